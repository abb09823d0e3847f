/*
 * Loading dialog that shows an animated drawable through Fresco above an optional message. The
 * message can be set at any time: constructors and setText store it, onCreate applies it once the
 * views exist, and later setText calls update the text view directly. The one-argument constructor
 * makes a cancelable dialog in MyDialogStyle with no background dim, while the message
 * constructors make non-cancelable ones.
 */
package com.pelmetro.uuapp.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelmetro.uuapp.R;

public class LoadingDialog extends AlertDialog {
    private String message = null;
    private SimpleDraweeView car_gifImg;
    private TextView tips_loading_msg;
    private Context con;
    public LoadingDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        setCancelable(true);
        getWindow().setDimAmount(0f);
        this.con = context;
    }

    public LoadingDialog(Context context, int theme, String msg) {
        super(context, theme);
        this.message = msg;
        setCancelable(false);
        this.con = context;
    }

    public LoadingDialog(Context context, String msg) {
        super(context);
        this.message = msg;
        setCancelable(false);
        this.con = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_tips_loading);
        // 初始化提示消息Textview
        tips_loading_msg = (TextView) findViewById(R.id.tips_loading_msg);


        car_gifImg = (SimpleDraweeView) findViewById(R.id.image_loading);
        car_gifImg.setBackgroundColor(Color.TRANSPARENT);
        // Fresco must already be initialized; the drawable is addressed as a res URI built from
        // the package name and resource id, and its animation starts on its own once loaded.
        DraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(Uri.parse("res://" + con.getPackageName() + "/" + R.drawable.loading))
                .build();
        car_gifImg.setController(mDraweeController);

        // Unlike setText, this never hides the view, so a null message leaves it showing no text.
        tips_loading_msg.setText(message);
        System.out.println("ssssssssssssssssssssssssssssssssssssssssssss");
    }

    public void setText(String msg) {
        this.message = msg;

        // Before onCreate there is no view yet; onCreate shows the stored message.
        if (tips_loading_msg == null) {
            return;
        }

        // A null message hides the text view entirely instead of leaving an empty line.
        if (this.message != null) {
            tips_loading_msg.setVisibility(View.VISIBLE);
            tips_loading_msg.setText(this.message);
        } else {
            tips_loading_msg.setVisibility(View.GONE);
        }

    }

    public void setText(int resId) {
        String text = getContext().getResources().getString(resId);
        setText(text);
    }

}
