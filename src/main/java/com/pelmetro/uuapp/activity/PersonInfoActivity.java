/*
 * Shows and edits the signed-in member's profile: avatar, nickname, real-name status and WeChat
 * binding. initView first fills the avatar and nickname from PersonActivity's static fields, then
 * getMemberInfo posts to the memberInfo endpoint. On status 2000 it caches the response under
 * "member_info" and showData fills the views; the network-status callback replays that cache
 * instead. Dialogs lead to photo picking or capture (both handed to CutImageActivity), a nickname
 * update or WeChat unbinding. The last two call getMemberInfo again on success, and the static
 * isUploadIcon flag asks for a reload on the next onResume.
 */
package com.pelmetro.uuapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelmetro.uuapp.R;
import com.pelmetro.uuapp.bean.MemberInfoReqBean;
import com.pelmetro.uuapp.bean.MemberInfoResBean;
import com.pelmetro.uuapp.bean.ResBean;
import com.pelmetro.uuapp.bean.UpdataNickNameResBean;
import com.pelmetro.uuapp.bean.UpdateNickname;
import com.pelmetro.uuapp.bean.WeixinUnbindReqBean;
import com.pelmetro.uuapp.net.OkClient;
import com.pelmetro.uuapp.utils.AndroidUtils;
import com.pelmetro.uuapp.utils.Constants;
import com.pelmetro.uuapp.utils.DeviceUtils;
import com.pelmetro.uuapp.utils.DialogAfferentUtil;
import com.pelmetro.uuapp.utils.L;
import com.pelmetro.uuapp.utils.SharedPrefUtils;
import com.lzy.okgo.callback.StringCallback;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class PersonInfoActivity extends BaseActivity {

    private TextView nick_name;
    /**
     * Besides showing the binding, its text is read back in onClick to choose between a toast and
     * the unbind dialog.
     */
    private TextView bind_open_id;
    public SimpleDraweeView icon;
    /**
     * Public and static, and not set to true in this class; when true at onResume the member info
     * is reloaded, and it is then cleared.
     */
    public static boolean isUploadIcon;
    /**
     * View ids handed to DialogAfferentUtil.showDialog together with each dialog layout; the
     * listeners below switch on these same ids.
     */
    private int[] res = {R.id.album, R.id.photo};
    private int[] dialog_res = {R.id.submit, R.id.cancel};
    private int[] nickname_res = {R.id.contact, R.id.contact_cancel};

    /**
     * Request codes for the gallery and camera intents, matched in onActivityResult.
     */
    private static final int SELECT_PHOTO = 1;
    private static final int TAKE_PHOTO = 2;
    private static final int CUT_PHOTO = 3;
    /**
     * Absolute path of icon_create.jpg in the external cache dir, set by isPreparePhotoFile and
     * null after a failed creation; the camera intent writes its output here.
     */
    private String createFileName;
    /**
     * Passed only to the memberInfo request, so only that request can fall back to cached data.
     */
    private GetMemberInfoNetworkStatusCheck networkStatusCheck;
    private TextView name;
    private TextView real_name;
    private ImageView name_vertify;
    private ImageView real_name_vertify;

    @Override
    protected void initView() {
        setRightLable(null);
        setTitle("个人信息");
        findViewById(R.id.layout_icon_change).setOnClickListener(this);
        findViewById(R.id.layout_nickname_change).setOnClickListener(this);
        findViewById(R.id.layout_name_vertify).setOnClickListener(this);
        findViewById(R.id.layout_real_name_vertify).setOnClickListener(this);
        findViewById(R.id.layout_open_id_status).setOnClickListener(this);
        bind_open_id = (TextView) findViewById(R.id.open_id_vertify_status);
        icon = (SimpleDraweeView) findViewById(R.id.person_icon);
        nick_name = (TextView) findViewById(R.id.nickname);
        name = (TextView) findViewById(R.id.name_vertify_status);
        real_name = (TextView) findViewById(R.id.real_name_vertify_status);
        name_vertify = (ImageView) findViewById(R.id.name_vertify_action);
        real_name_vertify = (ImageView) findViewById(R.id.real_name_vertify_action);
        networkStatusCheck = new GetMemberInfoNetworkStatusCheck();
        // PersonActivity's static iconUri and phone view give an immediate avatar and nickname
        // before the request returns. Backslashes are stripped from the URI, e.g. "a\/b.jpg"
        // becomes "a/b.jpg". The catch absorbs anything thrown here, such as an unset phone view,
        // so getMemberInfo below still runs.
        try {
            if(!TextUtils.isEmpty(PersonActivity.iconUri)){
                icon.setImageURI(Uri.parse(PersonActivity.iconUri.replace("\\", "")));
            }
            nick_name.setText(PersonActivity.phone.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        getMemberInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared whether or not it was set, so one request to reload triggers exactly
        // one reload.
        if (isUploadIcon) {
            getMemberInfo();
        }
        isUploadIcon = false;
    }

    // 网络连接加载
    private class GetMemberInfoNetworkStatusCheck implements OkClient.NetworkStatusCheck {

        /**
         * Given to OkClient.post by getMemberInfo through the NetworkStatusCheck interface. It
         * re-displays the JSON that getMemberInfo cached under "member_info", and leaves the views
         * unchanged when parsing yields null.
         */
        @Override
        public void disconnectTodo() {
            MemberInfoResBean resBean = AndroidUtils.parseJson(SharedPrefUtils.getEntity("member_info"), MemberInfoResBean.class);
            if (null != resBean) {
                showData(resBean);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_person_info;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Either choice goes through isPreparePhotoFile first, and the dialog is dismissed
            // after any click on its two ids.
            case R.id.layout_icon_change:
                DialogAfferentUtil.instance().showDialog(self, R.layout.pop_select_photo, res, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.album:
                                selectPhoto();
                                DialogAfferentUtil.instance().dismissDialog();
                                break;
                            case R.id.photo:
                                takePhoto();
                                break;
                        }
                        DialogAfferentUtil.instance().dismissDialog();
                    }
                }, true, true);
                break;
            case R.id.layout_nickname_change:
                DialogAfferentUtil.instance().showDialog(self, R.layout.pop_modify_nickname, nickname_res, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.contact) {
                            EditText editText = (EditText) DialogAfferentUtil.contentView.findViewById(R.id.nickname_et);
                            String newNickname = editText.getText().toString().trim();
                            // An empty or whitespace-only entry returns before the dismiss call,
                            // so the dialog stays open for another try.
                            if (TextUtils.isEmpty(newNickname)) {
                                return;
                            }
                            updateNickname(newNickname);
                        }
                        DialogAfferentUtil.instance().dismissDialog();
                    }
                }, true);
                break;
            case R.id.layout_name_vertify:
            case R.id.layout_real_name_vertify:
                // Both verification rows open RealNameActivity; showData makes these rows
                // unclickable once the status is anything other than 未认证.
                startActivityForResult(RealNameActivity.class);
                break;
            case R.id.layout_open_id_status:
                // The action depends on the label showData wrote: 未绑定 only toasts, 微信 opens the
                // unbind confirmation, and any other text does nothing.
                String name = bind_open_id.getText().toString().trim();
                if (name.equals("未绑定")) {
                    AndroidUtils.showToast(this, "未绑定");
                } else if (name.equals("微信")) {
                    DialogAfferentUtil.instance().showDialog(self, R.layout.pop_weixin_unbind_layout, dialog_res, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == R.id.submit) {
                                unBindWeixin();
                            }
                            DialogAfferentUtil.instance().dismissDialog();
                        }
                    }, true);
                }
                break;
        }
    }

    private void selectPhoto() {
        // The gallery pick does not read createFileName, but preparing the file still makes the
        // same storage check gate both sources.
        if (isPreparePhotoFile()) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, SELECT_PHOTO);
        }
    }

    /**
     * Returns true only when external storage is mounted and icon_create.jpg already exists or
     * could be created; an existing file is reused as it is.
     */
    private boolean isPreparePhotoFile() {
        boolean isCreated = false;
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            AndroidUtils.showToast(this, "sdcard不可用");
        } else {
            createFileName = getExternalCacheDir() + File.separator + "icon_create.jpg";
            try {
                File file = new File(createFileName);
                if (!file.exists()) {
                    file.createNewFile();
                }
                isCreated = true;
            } catch (IOException e) {
                e.printStackTrace();
                createFileName = null;
                AndroidUtils.showToast(this, "无法创建文件");
            }
        }
        return isCreated;
    }

    private void takePhoto() {
        if (isPreparePhotoFile()) {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // With EXTRA_OUTPUT the camera writes the full image to the prepared file instead of
            // returning it in the result intent, which is why onActivityResult reads the file.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(createFileName)));
            startActivityForResult(intent, TAKE_PHOTO);
        }
    }

    //在这里处理相册选图、拍照及实名认证返回的数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_PHOTO) {
                try {
                    // A missing intent or URI throws here or in cutPhoto, and the catch turns it
                    // into the not-found toast.
                    Uri uri = data.getData();
                    cutPhoto(true, uri);
                } catch (Exception e) {
                    e.printStackTrace();
                    AndroidUtils.showToast(this, "找不到图片");
                }
            } else if (requestCode == TAKE_PHOTO) {
                // The path is recomputed from the cache dir, giving the same file the camera wrote
                // to even if createFileName no longer holds it.
                createFileName = getExternalCacheDir() + File.separator + "icon_create.jpg";
                File file = new File(createFileName);
                // A zero-length file means nothing was written over the empty file
                // isPreparePhotoFile created, so the crop step is skipped.
                if (file.exists() && file.length() > 0) {
                    // The bare path is parsed into a URI without a scheme; false marks the camera
                    // source, where the gallery branch passes true.
                    cutPhoto(false, Uri.parse(createFileName));
                } else {
                    AndroidUtils.showToast(this, "找不到图片");
                }
            }
        } else if (requestCode == Constants.reqcode_address) {
            if (null == data) {
                return;
            } else {
                getMemberInfo();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts CutImageActivity without expecting a result; the URI travels as a string under
     * image_key and the source flag under select_image_type_key.
     */
    public void cutPhoto(boolean selectImageType, Uri imageUri) {
        Intent intent = new Intent(this, CutImageActivity.class);
        intent.putExtra("image_key", imageUri.toString());
        intent.putExtra("select_image_type_key", selectImageType);
        startActivity(intent);
    }

    /**
     * Sends the new name as wechat_nickname with the device id and stored access token. The body
     * passes through AndroidUtils.jie before parsing. Status 2000 reloads member info and sets
     * PersonActivity.isVertifyRealName, 1005 goes to login, and any other status changes nothing.
     */
    private void updateNickname(String nickName) {
        UpdateNickname bean = new UpdateNickname();
        bean.setWechat_nickname(nickName);
        bean.setDeviceid(DeviceUtils.getDeviceId(self));
        bean.setAccess_token(SharedPrefUtils.getEntity("access_token"));
        OkClient.post(this, bean, "/index.php/App/UuApi/updateNickname", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                L.e(s);
                setLoadingDialog(3);
                UpdataNickNameResBean resBean = AndroidUtils.parseJson(AndroidUtils.jie(s), UpdataNickNameResBean.class);
                if (resBean.getStatus().equals("2000")) {
                    getMemberInfo();
                    PersonActivity.isVertifyRealName = true;
                } else if (resBean.getStatus().equals("1005")) {
                    AndroidUtils.ToLogin(self);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                setLoadingDialog(3);
                AndroidUtils.showToast(self, "修改失败");
            }
        });
    }

    //获取用户信息
    private void getMemberInfo() {
        MemberInfoReqBean bean = new MemberInfoReqBean();
        bean.setDeviceid(DeviceUtils.getDeviceId(self));
        bean.setAccess_token(SharedPrefUtils.getEntity("access_token"));
        OkClient.post(this, bean, "/index.php/App/UuApi/memberInfo", new StringCallback() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                L.e(s);
                setLoadingDialog(3);
                MemberInfoResBean resBean = AndroidUtils.parseJson(AndroidUtils.jie(s), MemberInfoResBean.class);
                if (resBean.getStatus().equals("2000")) {
                    // The parsed bean is serialised again and stored, so disconnectTodo can show
                    // the last successful state.
                    SharedPrefUtils.saveEntity("member_info", AndroidUtils.toJson(resBean));
                    showData(resBean);
                } else if (resBean.getStatus().equals("1005")) {
                    AndroidUtils.ToLogin(self);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                setLoadingDialog(3);
            }
        }, networkStatusCheck);
    }

    //填充数据
    private void showData(MemberInfoResBean resBean) {
        String iconUrl = resBean.getDatalist().getWechat_photo();
        if (!TextUtils.isEmpty(iconUrl)) {
            icon.setImageURI(Uri.parse(iconUrl.replace("\\", "")));
        }
        nick_name.setText(resBean.getDatalist().getWechat_nickname());
        real_name.setText(resBean.getDatalist().getStatus());
        // Only the exact status 未认证 keeps both verification rows clickable with their arrows shown
        // and the name cleared; any other status shows the username and hides the arrows.
        if (resBean.getDatalist().getStatus().equals("未认证")) {
            findViewById(R.id.layout_name_vertify).setClickable(true);
            findViewById(R.id.layout_real_name_vertify).setClickable(true);
            name.setText("");
            name_vertify.setVisibility(View.VISIBLE);
            real_name_vertify.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_name_vertify).setClickable(false);
            findViewById(R.id.layout_real_name_vertify).setClickable(false);
            name.setText(resBean.getDatalist().getUsername());
            name_vertify.setVisibility(View.INVISIBLE);
            real_name_vertify.setVisibility(View.INVISIBLE);
        }
        // openid_exists equal to 1 gives the 微信 label; every other value gives 未绑定, which onClick
        // later reads back.
        if (resBean.getDatalist().getOpenid_exists() == 1) {
            bind_open_id.setText("微信");
        } else {
            bind_open_id.setText("未绑定");
        }

    }

    //解绑微信
    private void unBindWeixin() {
        // Unlike the other requests in this class, it raises the loading dialog itself before
        // posting. On 2000 it reloads member info so the binding label updates, on 1005 it goes to
        // login, and otherwise it toasts the server message.
        setLoadingDialog(2);
        WeixinUnbindReqBean reqBean = new WeixinUnbindReqBean();
        reqBean.setDeviceid(DeviceUtils.getDeviceId(self));
        reqBean.setAccess_token(SharedPrefUtils.getEntity("access_token"));
        OkClient.post(this, reqBean, "/index.php/App/UuApi/wechatremove", new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                setLoadingDialog(3);
                ResBean resBean = AndroidUtils.parseJson(AndroidUtils.jie(s), ResBean.class);
                if (resBean.getStatus().equals("2000")) {
                    getMemberInfo();
                    AndroidUtils.showToast(PersonInfoActivity.this, "成功解绑");
                } else if (resBean.getStatus().equals("1005")) {
                    AndroidUtils.ToLogin(self);
                } else {
                    AndroidUtils.showToast(PersonInfoActivity.this, resBean.getMessage());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                setLoadingDialog(3);
            }
        });
    }
}
