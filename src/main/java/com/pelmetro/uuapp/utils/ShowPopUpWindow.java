/*
 * Shows one popup at a time from a layout resource, in several placements: dropped below an
 * anchor, at computed window coordinates, or pinned to the bottom of the window. Every show method
 * first dismisses whatever popup the shared static field still holds. It then inflates the layout,
 * builds and shows a new PopupWindow, and returns the inflated view for the caller to fill; all
 * but showPopUpWindowTopCommon also attach one click listener to each listed child id. The variant
 * taking an Activity also dims that activity's window while open and restores it on dismissal, and
 * dismissPopWindow closes whichever popup is current.
 */
package com.pelmetro.uuapp.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class ShowPopUpWindow
{

    /**
     * Lazily created by instance(); the class holds only static fields, so every caller shares the
     * same popup state regardless of which object it uses.
     */
    private static  ShowPopUpWindow instance ;

    /**
     * Static, so it is shared by all callers and all show methods; it holds the popup currently
     * shown, or null after a dismissal, which is how each method keeps only one popup open.
     */
    private static PopupWindow popupWindow;

    /**
     * Synchronized so two threads calling at once cannot both see null and create two objects.
     */
    public static synchronized ShowPopUpWindow instance(){
        if(instance == null){
            instance = new ShowPopUpWindow();
        }
        return instance;
    }

    public View showPopUpWindow(Context context, int pop_id, View angel, int[] list_id,
                                android.view.View.OnClickListener onclick)
    {
        // Closing the previous popup first keeps a single popup on screen; nulling the field also
        // makes dismissPopWindow report false until a new one is shown.
        if (popupWindow != null)
        {
            popupWindow.dismiss();
            popupWindow = null;
        }

        // Inflating with a null parent drops the layout root's size attributes, so the popup's
        // size comes only from the width and height passed to the PopupWindow constructor below.
        View popuview = LayoutInflater.from(context).inflate(pop_id, null, false);
        popupWindow = new PopupWindow(popuview, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Places the popup's top-left at the anchor's bottom-left corner, with no extra offset.
        popupWindow.showAsDropDown(angel, 0, 0);
        // list_id must not be null; ids not found in the inflated layout are skipped, and every
        // found view shares the same listener, which can tell them apart by v.getId().
        for (int id : list_id)
        {
            View view = popuview.findViewById(id);
            if (view != null)
            {
                view.setOnClickListener(onclick);

            }
        }
        return popuview;
    }
    /**
     * Same as showPopUpWindow but wires no click listeners, leaving all handling to the caller
     * through the returned view.
     */
    public View showPopUpWindowTopCommon(Context context, int pop_id, View angel)
    {
        if (popupWindow != null)
        {
            popupWindow.dismiss();
            popupWindow = null;
        }

        View popuview = LayoutInflater.from(context).inflate(pop_id, null, false);
        popupWindow = new PopupWindow(popuview, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        popupWindow.showAsDropDown(angel,0,0);
        return popuview;
    }


    public View showPopUpWindowLeft(Context context, int pop_id, View angel, int[] list_id,
                                    android.view.View.OnClickListener onclick)
    {
        if (popupWindow != null)
        {
            popupWindow.dismiss();
            popupWindow = null;
        }

        View popuview = LayoutInflater.from(context).inflate(pop_id, null, false);
        popupWindow = new PopupWindow(popuview, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

                // An empty background plus focus lets the popup take key events, so back presses
                // and outside touches can close it.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setFocusable(true);
                int[] location = new int[2];
                popuview.getLocationOnScreen(location);
                // With NO_GRAVITY, x and y are measured from the top-left of the anchor's window;
                // here x is the inflated view's screen x minus the popup's getWidth() value, and y
                // is its screen y.
                popupWindow.showAtLocation(angel, Gravity.NO_GRAVITY, location[0]-popupWindow.getWidth(), location[1]);

        for (int id : list_id)
        {
            View view = popuview.findViewById(id);

            if (view != null)
            {
                view.setOnClickListener(onclick);
            }
        }
        return popuview;
    }

    public View showPopUpWindowRigent(Context context, int pop_id, View angel, int[] list_id,
                                      android.view.View.OnClickListener onclick)
    {
        if (popupWindow != null)
        {
            popupWindow.dismiss();
            popupWindow = null;
        }

        View popuview = LayoutInflater.from(context).inflate(pop_id, null, false);
        popupWindow = new PopupWindow(popuview, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        int[] location = new int[2];
        popuview.getLocationOnScreen(location);
        // Unlike the left variant, x is moved right by the anchor's measured width rather than by
        // the popup's width.
        popupWindow.showAtLocation(angel, Gravity.NO_GRAVITY, location[0]+angel.getWidth(), location[1]);
        for (int id : list_id)
        {
            View view = popuview.findViewById(id);
            if (view != null)
            {
                view.setOnClickListener(onclick);
            }
        }
        return popuview;
    }

    public View showPopUpWindowTop(Context context, int pop_id, View angel, int[] list_id,
                                   android.view.View.OnClickListener onclick)
    {
        if (popupWindow != null)
        {
            popupWindow.dismiss();
            popupWindow = null;
        }
        View popuview = LayoutInflater.from(context).inflate(pop_id, null, false);
        // Height is WRAP_CONTENT here, so the popup is only as tall as its content, unlike the
        // full-size popups of the other coordinate-based variants.
        popupWindow = new PopupWindow(popuview, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        int[] location = new int[2];
        popuview.getLocationOnScreen(location);
        // The y coordinate is the inflated view's screen y minus the popup's getHeight() value,
        // with x unchanged.
        popupWindow.showAtLocation(angel, Gravity.NO_GRAVITY, location[0], location[1]-popupWindow.getHeight());
        for (int id : list_id)
        {
            View view = popuview.findViewById(id);
            if (view != null)
            {
                view.setOnClickListener(onclick);
            }
        }
        return popuview;
    }

    public View showPopupWindowGravityBOTTOM(
            Context context, int pop_id, View angel, int[] list_id,
            android.view.View.OnClickListener onclick)
    {
        if (popupWindow != null)
        {
            popupWindow.dismiss();
            popupWindow = null;
        }
        View popuview = LayoutInflater.from(context).inflate(pop_id, null, false);
        // The fourth argument makes the window focusable from construction; setFocusable below
        // sets the same flag again.
        popupWindow = new PopupWindow(popuview, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        // Uses the platform's input-method animation, so the popup slides in and out like the soft
        // keyboard.
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // ADJUST_RESIZE lets the popup's content shrink when the soft keyboard opens over it.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Gravity.BOTTOM with zero offsets pins the popup to the bottom edge of the anchor's
        // window; the anchor only identifies that window.
        popupWindow.showAtLocation(angel, Gravity.BOTTOM, 0, 0);

        for (int id : list_id)
        {
            View view = popuview.findViewById(id);
            if (view != null)
            {
                view.setOnClickListener(onclick);
            }
        }
        return popuview;
    }

    /*
     * 在底部弹出一个popwind
     */

    public View showPopWindow(final Activity context, View anchnorView, int pop_id, int[] list_id,
                              android.view.View.OnClickListener onclick) {
        // Convenience overload that enables dismissal by tapping the popup's root or pressing
        // back.
        return showPopWindow(context, anchnorView, pop_id, list_id, onclick, true);
    }

    /**
     * When touchOtherAreaToDisappear is true, taps that reach the root view without being consumed
     * by a child, and the back key, both close the popup through dismissPopWindow; when false, the
     * root gets neither listener.
     */
    public View showPopWindow(final Activity context, View anchnorView, int pop_id, int[] list_id,
                              android.view.View.OnClickListener onclick, boolean touchOtherAreaToDisappear) {

        // If the previous popup came from this method, dismissing it here runs its dismiss
        // listener, which sets the window alpha back to 1 before this call dims the window again.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        View view = LayoutInflater.from(context).inflate(pop_id, null, false);
        if (touchOtherAreaToDisappear) {
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismissPopWindow(context);
                }
            });
            // The root must be focusable in touch mode to receive key events, or the back-key
            // listener below would never be called.
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the back key is consumed; returning false for every other key lets it
                    // propagate normally.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismissPopWindow(context);
                        return true;
                    }
                    return false;
                }
            });
        }


        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置背景透明度
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        // 0.7 keeps the activity visible but darker behind the popup; this changes the whole
        // activity window, not the popup itself.
        params.alpha = 0.7f;
        context.getWindow().setAttributes(params);

        popupWindow.setFocusable(true);
        // Runs whenever this popup is dismissed, whether by a tap, the back key, dismissPopWindow
        // or the next show call, so the dimming never outlives the popup.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 点击其它地方是 背景透明度恢复
                WindowManager.LayoutParams params = context.getWindow().getAttributes();
                params.alpha = 1f;
                context.getWindow().setAttributes(params);
            }
        });
        // 弹出时隐藏软键盘
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Centered at the bottom of the window that contains anchnorView, with no offset.
        popupWindow.showAtLocation(anchnorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        for (int id : list_id)
        {
            View tempView = view.findViewById(id);
            if (tempView != null)
            {
                tempView.setOnClickListener(onclick);

            }
        }
        return view;
    }

    /**
     * Returns true only when a popup was open and has now been closed; a second call in a row
     * returns false. Closing a popup from showPopWindow also restores the window alpha through its
     * dismiss listener.
     */
    public boolean dismissPopWindow(final Activity context) {
        boolean result = false;
        if (popupWindow != null)
        {
            popupWindow.dismiss();
            popupWindow = null;
            result = true;
        }
        return result;
    }
}
