/*
 * Lets the user crop a picked or captured image and upload the cropped result. initView reads the
 * image URI from the intent and resolves a file path and format suffix. init then loads a
 * screen-sized, EXIF-rotated bitmap into the zoomable view, with scale limits that make the image
 * cover the crop window. Tapping the title-bar right button snapshots the view, cuts out the
 * crop-window area, writes it as JPEG, decodes it again and Base64-encodes it on an AsyncTask.
 * savePhoto posts the image with an RSA-encrypted, signed token payload, and a new task starts
 * only when none exists or the last one has finished.
 */
package com.pelmetro.uuapp.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.albinmathew.photocrop.cropoverlay.edge.Edge;
import com.albinmathew.photocrop.cropoverlay.utils.ImageViewUtil;
import com.albinmathew.photocrop.photoview.PhotoView;
import com.albinmathew.photocrop.photoview.PhotoViewAttacher;
import com.pelmetro.uuapp.R;
import com.pelmetro.uuapp.bean.UploadPhotoReqBean;
import com.pelmetro.uuapp.bean.UploadPhotoResBean;
import com.pelmetro.uuapp.bean.model.ImageBean;
import com.pelmetro.uuapp.utils.AndroidUtils;
import com.pelmetro.uuapp.utils.CheckNetWork;
import com.pelmetro.uuapp.utils.DeviceUtils;
import com.pelmetro.uuapp.utils.ImageUtil;
import com.pelmetro.uuapp.utils.RSA;
import com.pelmetro.uuapp.utils.SharedPrefUtils;
import com.pelmetro.uuapp.volley.HttpUtils;
import com.pelmetro.uuapp.volley.ResponseListeners;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 裁剪界面
 */
public class CutImageActivity extends BaseActivity {

    /**
     * Intent extras: the image URI as a string, and a boolean that defaults to true and says
     * whether the URI must first be resolved to an absolute file path.
     */
    public static final String KEY_EXTRA_IMAGE_URI = "image_key";
    public static final String KEY_EXTRA_IMAGE_IS_SELECT = "select_image_type_key";

    public static final String TAG = MainActivity.class.getName();

    private PhotoView mImageView;
    /**
     * Smallest zoom, computed in init so the image's shorter side just exceeds the crop window;
     * medium and maximum zoom are 2x and 3x this value.
     */
    private float minScale = 1f;
    /**
     * Holds a file path as a Uri; later code only uses getPath() to decode, read EXIF and save.
     */
    private Uri mImageUri;
    /**
     * Kept so a second tap is ignored while an earlier encode task is still pending or running.
     */
    private AsyncTask<Bitmap, Integer, String> uploadTask;
    //后缀名
    private String suffix;
    /**
     * True: the crop is written to a cache file. False: the crop overwrites the file at mImageUri.
     */
    private boolean isSelectImage = true;

    @Override
    protected void initView() {
        mImageView = (PhotoView) findViewById(R.id.iv_photo);
        // Supplies the attacher with the crop-window rectangle, taken from the static Edge
        // coordinates each time it asks.
        mImageView.addListener(new PhotoViewAttacher.IGetImageBounds() {
            @Override
            public Rect getImageBounds() {
                return new Rect((int) Edge.LEFT.getCoordinate(), (int) Edge.TOP.getCoordinate(), (int) Edge.RIGHT.getCoordinate(),
                        (int) Edge.BOTTOM.getCoordinate());
            }
        });
        // Without this extra nothing is loaded and the submit button gets no click listener.
        if (getIntent().hasExtra(KEY_EXTRA_IMAGE_URI)) {
            String uri = getIntent().getStringExtra(KEY_EXTRA_IMAGE_URI);
            Uri getUri = Uri.parse(uri);
            isSelectImage = getIntent().getBooleanExtra(KEY_EXTRA_IMAGE_IS_SELECT, true);
            Log.e(TAG, "Image uri--" + uri);
            if (isSelectImage) {
                // The suffix comes from the resolved file's type and is sent later as "image/" +
                // suffix.
                suffix = ImageUtil.getImagType(ImageUtil.getImageAbsolutePath19(this, getUri));
                mImageUri = Uri.parse(ImageUtil.getImageAbsolutePath19(this, getUri));
            } else {
                // Images that were not picked are always labelled jpg.
                suffix = "jpg";
                mImageUri = Uri.parse(uri);
            }

            // Must run after mImageUri is set, because init decodes from its path.
            init();
            this.findViewById(R.id.txtTitleRight).setOnClickListener(this);
        }
    }

    private void init() {
        Bitmap b = getBitmap(mImageUri.getPath());

        Drawable bitmap = new BitmapDrawable(getResources(), b);
        final int h = bitmap.getIntrinsicHeight();
        final int w = bitmap.getIntrinsicWidth();
        float cropWindowWidth = Edge.getWidth();
        float cropWindowHeight = Edge.getHeight();
        // The shorter side drives the scale; e.g. a 1000x600 image with a 300x300 window gives
        // h<=w, so minScale = 301/600 ≈ 0.50 and the 600px height shows as about 301px.
        if (h <= w) {
            minScale = (cropWindowHeight + 1) / h;
        } else if (w < h) {
            minScale = (cropWindowWidth + 1) / w;
        }
        // Limits are derived from minScale before the drawable is set, and the view starts fully
        // zoomed out at minScale.
        mImageView.setMaximumScale(minScale * 3);
        mImageView.setMediumScale(minScale * 2);
        mImageView.setMinimumScale(minScale);
        mImageView.setImageDrawable(bitmap);
        mImageView.setScale(minScale);
    }

    /**
     * Decodes in two passes, bounds only and then subsampled to the screen size, so a large photo
     * is never decoded at full resolution, and then corrects its rotation.
     */
    private Bitmap getBitmap(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        o.inSampleSize = calculateInSampleSize(o, DeviceUtils.getScreenSize(this).x, DeviceUtils.getScreenSize(this).y);
        o.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, o);
        return fixOrientationBugOfProcessedBitmap(bitmap);
    }


    /**
     * Returns 1 or a power of two. For a 4000x6000 (w x h) image and a 1080x1920 target, the
     * halves are 2000 and 3000; 3000>1920 and 2000>1080 give 2, then 1500 is not above 1920, so
     * the result is 2.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height / 2 > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Doubling stops as soon as either halved dimension, divided by the current factor, no
            // longer exceeds its target.
            while ((halfHeight / inSampleSize) > (reqHeight) && (halfWidth / inSampleSize) > (reqWidth)) {
                inSampleSize *= 2;

            }
        }

        return inSampleSize;
    }

    /**
     * Any exception during the lookup or the rotation returns the unrotated bitmap.
     */
    private Bitmap fixOrientationBugOfProcessedBitmap(Bitmap bitmap) {
        try {
            if (getCameraPhotoOrientation(this, Uri.parse(mImageUri.getPath())) != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(getCameraPhotoOrientation(this, mImageUri));
                // Creates a new rotated bitmap with filtering enabled; a zero angle returns the
                // input unchanged.
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                        matrix, true);
            } else {
                return bitmap;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return bitmap;
        }
    }

    /**
     * Maps the EXIF orientation tag to 90, 180 or 270 degrees. Normal, mirrored or transposed
     * values, a missing tag and any read failure all give 0. EXIF is read from imageUri.getPath(),
     * so the Uri must hold a file path.
     */
    public static int getCameraPhotoOrientation(@NonNull Context context,
                                                Uri imageUri) {
        int rotate = 0;
        try {
            context.getContentResolver().notifyChange(imageUri, null);
            ExifInterface exif = new ExifInterface(imageUri.getPath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cut_image;
    }

    @Override
    public void onClick(View view) {
        // 提交照片
        if (view.getId() == R.id.txtTitleRight) {
            // A task that is pending or running blocks a new upload.
            if (uploadTask == null
                    || uploadTask.getStatus() == AsyncTask.Status.FINISHED) {
                // The crop is taken from what the view currently shows, so the user's zoom and pan
                // are already applied.
                Bitmap circularBitmap = getCroppedImage();
                String imgPath = "";
                // Non-picked images: the cropped bitmap replaces the source file in place.
                if (!isSelectImage) {
                    imgPath = mImageUri.getPath();
                    try {
                        saveBitmapToLocal(circularBitmap, imgPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AndroidUtils.showToast(self, "上传失败");
                        return;
                    }

                } else {
                    // Picked images: the fixed cache filename is deleted and recreated on each
                    // submit, so no earlier crop survives.
                    String savePath = getExternalCacheDir() + File.separator + "icon_create.jpg";
                    File file = new File(savePath);
                    if (file.exists()) {
                        file.delete();
                    }
                    try {
                        file.createNewFile();
                        saveBitmapToLocal(circularBitmap, savePath);
                        imgPath = savePath;
                    } catch (IOException e) {
                        e.printStackTrace();
                        AndroidUtils.showToast(self, "上传失败");
                        return;

                    }
                }
                // Covers a null or empty path returned by the Uri.
                if (TextUtils.isEmpty(imgPath)) {
                    AndroidUtils.showToast(this, "无法打开");
                } else {
                    // Decodes the saved JPEG again so the uploaded pixels match the compressed
                    // file.
                    Bitmap newbitmap = BitmapFactory.decodeFile(imgPath);
                    // Base64 encoding runs off the main thread, and savePhoto runs on the main
                    // thread in onPostExecute.
                    uploadTask = new AsyncTask<Bitmap, Integer, String>() {
                        @Override
                        protected String doInBackground(Bitmap... params) {
                            return ImageUtil.Bitmap2StrByBase64(params[0]);
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            super.onPostExecute(s);
                            savePhoto(s);
                        }
                    };
                    uploadTask.execute(newbitmap);
                    // Paired with setLoadingDialog(3), which every path through savePhoto calls.
                    setLoadingDialog(2);
                }
            }

        }

    }


    /**
     * @param bitmap 图片资源
     * @throws IOException 文件写入异常
     */
    private void saveBitmapToLocal(Bitmap bitmap, String filePath) throws IOException {
        // Writes a JPEG at quality 100, and the finally block closes the stream even if
        // compression or flushing throws.
        FileOutputStream outputStream = new FileOutputStream(new File(filePath));
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
        } finally {
            outputStream.close();
        }
    }

    /**
     * Crops the area inside the crop window from the currently displayed image.
     *
     * @return the freshly cropped image
     */
    public Bitmap getCroppedImage() {

        // Uses a snapshot of the drawn view rather than the source bitmap, so the crop coordinates
        // are in view space.
        Bitmap mCurrentDisplayedBitmap = getCurrentDisplayedImage();
        final Rect displayedImageRect = ImageViewUtil.getBitmapRectCenterInside(mCurrentDisplayedBitmap, mImageView);

        // Get the scale factor between the actual Bitmap dimensions and the
        // displayed dimensions for width.
        final float actualImageWidth = mCurrentDisplayedBitmap.getWidth();
        final float displayedImageWidth = displayedImageRect.width();
        // E.g. a 1080px-wide bitmap shown in a 540px-wide rect gives factor 2, so a window 80px
        // right of rect.left starts at x=160 in the bitmap.
        final float scaleFactorWidth = actualImageWidth / displayedImageWidth;
        // Get the scale factor between the actual Bitmap dimensions and the
        // displayed dimensions for height.
        final float actualImageHeight = mCurrentDisplayedBitmap.getHeight();
        final float displayedImageHeight = displayedImageRect.height();
        final float scaleFactorHeight = actualImageHeight / displayedImageHeight;
        // Get crop window position relative to the displayed image.
        final float cropWindowX = Edge.LEFT.getCoordinate() - displayedImageRect.left;
        final float cropWindowY = Edge.TOP.getCoordinate() - displayedImageRect.top;
        final float cropWindowWidth = Edge.getWidth();
        final float cropWindowHeight = Edge.getHeight();
        // Scale the crop window position to the actual size of the Bitmap.
        float actualCropX = cropWindowX * scaleFactorWidth;
        float actualCropY = cropWindowY * scaleFactorHeight;
        float actualCropWidth = cropWindowWidth * scaleFactorWidth;
        // The float values are truncated to int when the crop is cut, so fractional pixels are
        // dropped.
        float actualCropHeight = cropWindowHeight * scaleFactorHeight;
        // Crop the subset from the displayed Bitmap.

        return Bitmap.createBitmap(mCurrentDisplayedBitmap, (int) actualCropX, (int) actualCropY, (int) actualCropWidth, (int) (actualCropHeight));
    }

    private Bitmap getCurrentDisplayedImage() {
        // The view must already be laid out, because Bitmap.createBitmap throws on a zero width or
        // height. RGB_565 drops alpha, which JPEG output discards anyway.
        Bitmap result = Bitmap.createBitmap(mImageView.getWidth(), mImageView.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(result);
        mImageView.draw(c);
        return result;
    }

    /**
     * 上传图片
     *
     * @param dataStr 图片的base64编码
     */
    private void savePhoto(final String dataStr) {
        // The suffix is sent as a MIME-style string such as "image/jpg".
        ImageBean bean = new ImageBean();
        bean.setSuffix("image/" + suffix);
        bean.setData(dataStr);
        // base
        UploadPhotoReqBean baseBean = new UploadPhotoReqBean();
        baseBean.setDeviceid(DeviceUtils.getDeviceId(self));
        baseBean.setAccess_token(SharedPrefUtils.getEntity("access_token"));
        // 加密
        String RsaData = RSA.encryptData(AndroidUtils.toJson(baseBean));
        String RsaSign = RSA.generateSignature(RsaData);
        JSONObject mObject = new JSONObject();
        JSONObject jsPic = new JSONObject();
        try {
            mObject.put("data", RsaData);
            mObject.put("sign", RsaSign);
            jsPic.put("data", mObject);
            JSONObject imageData = new JSONObject();
            imageData.put("suffix", bean.getSuffix());
            imageData.put("data", bean.getData());
            jsPic.put("imageData", imageData);
        } catch (JSONException e) {
            e.printStackTrace();
            // After a JSON error the method still goes on to send whatever was already put into
            // jsPic.
            setLoadingDialog(3);
        }
        if (CheckNetWork.instance().checkNetWork(this)) {

            // The endpoint comes from the uuapp.upload_url system property, with a built-in
            // default when it is unset.
            HttpUtils.getInstance(this).sendPostJsonRequest(System.getProperty("uuapp.upload_url", "http://www.app-server.example/index.php/App/Api/uploadPic"), jsPic, new ResponseListeners<JSONObject>() {
                @Override
                public void onSuccess(JSONObject values, String action) {
                    setLoadingDialog(3);
                    UploadPhotoResBean bean = AndroidUtils.parseJson(values.toString(), UploadPhotoResBean.class);
                    // Status "1000" sets the static flags read by the person screens and closes
                    // this one. "1005" sends the user to login, and any other status shows the
                    // server's message.
                    if (bean.getStatus().equals("1000")) {
                        PersonInfoActivity.isUploadIcon = true;
                        PersonActivity.isUpdateIcon = true;
                        finish();
                    } else if (bean.getStatus().equals("1005")) {
                        AndroidUtils.ToLogin(self);
                    } else {
                        AndroidUtils.showToast(CutImageActivity.this, bean.getMessage());
                    }
                }

                @Override
                public void onFails(String errorMsg) {
                    setLoadingDialog(3);
                    AndroidUtils.showToast(self, "上传失败");
                }
            });
        } else {
            // With no network the dialog is closed and no request is sent.
            setLoadingDialog(3);
            AndroidUtils.showToast(this, "请检查网络连接");
        }
    }
}
