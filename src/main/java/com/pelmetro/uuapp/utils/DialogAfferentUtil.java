/*
 * Builds and shows full-screen dialogs from a layout resource, attaching one click listener to the
 * given view ids and optionally dismissing on touches outside the view with id
 * layout_dialog_content. The dialog and its inflated root live in static fields, so only the most
 * recent dialog is tracked: each showDialog call replaces them, and dismissDialog closes that one.
 * The context passed in must be an Activity, because its window manager is read through a cast.
 */
package com.pelmetro.uuapp.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.pelmetro.uuapp.R;

public class DialogAfferentUtil {
    public static Dialog dialog;
    private static DialogAfferentUtil instance;
    public static View contentView;

    public static synchronized DialogAfferentUtil instance() {
        if (instance == null) {
            instance = new DialogAfferentUtil();
        }
        return instance;
    }

    /**
     * Same as the full overload with outside-touch dismissal turned off.
     */
    public Dialog showDialog(Context activity, int layoutId, final int[] cliCkIds, View.OnClickListener onClickListener, boolean cancelable) {
        return showDialog(activity, layoutId, cliCkIds, onClickListener, cancelable, false);
    }

    public Dialog showDialog(Context activity, int layoutId, final int[] cliCkIds, View.OnClickListener onClickListener, boolean cancelable, boolean cancelonTouchOutsize) {
        dialog = new Dialog(activity, R.style.MyDialogStyle);
        if (cancelable) {
            dialog.setCancelable(true);
        } else {
            dialog.setCancelable(false);
        }
        View v = LayoutInflater.from(activity).inflate(layoutId, null, false);
        contentView = v;
        dialog.setContentView(v);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        WindowManager m = ((Activity) activity).getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高

        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;


        // Every listed id found in the layout gets the same listener, which must tell views apart
        // by id; ids missing from the layout are skipped.
        for (int ids : cliCkIds) {
            View view1 = v.findViewById(ids);
            if (view1 != null) {
                view1.setOnClickListener(onClickListener);
            }
        }
        dialog.show();

        cancelOnTouchOutSide(cancelonTouchOutsize);

        return dialog;
    }

    /**
     * Touches inside the content view's bounds widened by 10 pixels per side pass through; for
     * content at x 50 and width 200, x from 40 to 260 exclusive counts as inside. Outside touches
     * dismiss and are consumed only when val is true. No listener is set if the layout lacks that
     * view.
     */
    private void cancelOnTouchOutSide(final boolean val) {
        final View contetnView = contentView.findViewById(R.id.layout_dialog_content);
        if (contetnView != null) {
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    float x = motionEvent.getX();
                    float y = motionEvent.getY();
                    float _x = contetnView.getX() - 10;
                    float x_ = contetnView.getX() + contetnView.getWidth() + 10;
                    float _y = contetnView.getY() - 10;
                    float y_ = contetnView.getY() + contetnView.getHeight() + 10;
                    if (_x < x && x < x_ && _y < y && y < y_) {
                        return false;
                    }
                    if (val) {
                        dismissDialog();
                        return true;
                    }
                    return false;
                }
            });
        }

    }


    /**
     * Dismisses only a showing dialog but always clears contentView; the dialog field keeps its
     * last value.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        contentView = null;
    }
}
