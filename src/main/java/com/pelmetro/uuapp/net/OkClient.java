/*
 * Posts requests to paths under Constants.BASE_URL with OkGo, turning each request bean into JSON,
 * RSA-encrypting it into a data field and signing that ciphertext into a sign field. Before
 * sending, each method checks connectivity through CheckNetWork; when no network is connected
 * nothing is sent and the network-check text is shown as a toast. Requests are tagged with the
 * calling context.
 */
package com.pelmetro.uuapp.net;

import android.content.Context;

import com.pelmetro.uuapp.activity.BaseActivity;
import com.pelmetro.uuapp.activity.BaseFragmentActivity;
import com.pelmetro.uuapp.bean.ReqBean;
import com.pelmetro.uuapp.bean.model.ImageBean;
import com.pelmetro.uuapp.utils.AndroidUtils;
import com.pelmetro.uuapp.utils.CheckNetWork;
import com.pelmetro.uuapp.utils.Constants;
import com.pelmetro.uuapp.utils.RSA;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class OkClient {
    /**
     * 定义只做可能会掉线的网络连接标志的接口
     */
    public interface NetworkStatusCheck{
        /**
         * 当网络失去连接时需要做的工作
         */
        void disconnectTodo();
    }

    /**
     * Same as the full post with no disconnect callback, so offline only the toast and
     * loading-dialog update happen.
     */
    public static void post(Context context, ReqBean requestBean, String url, final StringCallback stringCallback){
        post(context,requestBean,url,stringCallback,null);
    }

    public static void post(Context context, ReqBean requestBean, String url, final StringCallback stringCallback, NetworkStatusCheck netStatus) {

        String RsaData = RSA.encryptData(AndroidUtils.toJson(requestBean));
        // The signature covers the encrypted string, not the plain JSON, so it must be checked
        // against data exactly as sent.
        String RsaSign = RSA.generateSignature(RsaData);

        JSONObject mObject = new JSONObject();
        try {
            mObject.put("data", RsaData);
            mObject.put("sign", RsaSign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(CheckNetWork.instance().checkNetWork(context)){
            OkGo.post(Constants.BASE_URL + url).tag(context).upJson(mObject.toString()).execute(stringCallback);
        }else{
            AndroidUtils.showToast(context,Constants.checkText);
            // Only the two activity base types get their loading dialog set to 3 when offline;
            // other contexts see just the toast.
            if(context instanceof BaseActivity){
                ((BaseActivity)context).setLoadingDialog(3);
            }else if(context instanceof BaseFragmentActivity){
                ((BaseFragmentActivity)context).setLoadingDialog(3);
            }
            if(netStatus!=null){
                netStatus.disconnectTodo();
            }
        }
    }

    /**
     * Nests the signed data and sign object under an outer data key and adds the imageBean
     * serialized by AndroidUtils.toJson under imageData; offline it only toasts, with no dialog
     * change or callback.
     */
    public static void postFile(Context context, ReqBean bean, ImageBean imageBean, String url, final StringCallback stringCallback){

        String RsaData = RSA.encryptData(AndroidUtils.toJson(bean));
        String RsaSign = RSA.generateSignature(RsaData);

        JSONObject mObject = new JSONObject();
        JSONObject jsPic = new JSONObject();
        try {
            mObject.put("data",RsaData);
            mObject.put("sign",RsaSign);
            jsPic = new JSONObject();
            jsPic.put("data", mObject);
            jsPic.put("imageData", AndroidUtils.toJson(imageBean));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(CheckNetWork.instance().checkNetWork(context)){
            OkGo.post(Constants.BASE_URL + url).tag(context).upJson(jsPic.toString()).execute(stringCallback);
        }else{
            AndroidUtils.showToast(context,Constants.checkText);
        }
    }

}
