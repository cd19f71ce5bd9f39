/*
 * Popup window holding a numeric keypad from the keyboard layout: ten digit buttons plus hide,
 * call and delete image buttons. One listener passed to the constructor receives clicks from all
 * thirteen buttons, so it must tell them apart, for example by view id. The window spans the full
 * width, wraps its height, takes no focus and does not receive outside touches. Showing and
 * dismissing it is left to the caller.
 */
package com.tg.yj.personal.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.tg.yj.personal.R;

public class KeyboardPopupWindow extends PopupWindow {

    private View mContentView;

    private ImageButton hideKeyboardButton;
    private ImageButton callButton;
    private ImageButton deleteButton;
    private Button num0Button;
    private Button num1Button;
    private Button num2Button;
    private Button num3Button;
    private Button num4Button;
    private Button num5Button;
    private Button num6Button;
    private Button num7Button;
    private Button num8Button;
    private Button num9Button;

    /**
     * The Activity supplies the popup's context and the inflater; the layout is inflated with a
     * null parent, so the size comes from setWidth and setHeight below.
     */
    public KeyboardPopupWindow(Activity activity, View.OnClickListener onClickListener) {
        super(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentView = inflater.inflate(R.layout.keyboard, null);
        hideKeyboardButton = (ImageButton) mContentView.findViewById(R.id.btn_hide_keboard);
        hideKeyboardButton.setOnClickListener(onClickListener);
        callButton = (ImageButton) mContentView.findViewById(R.id.btn_call);
        callButton.setOnClickListener(onClickListener);
        deleteButton = (ImageButton) mContentView.findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(onClickListener);
        num0Button = (Button) mContentView.findViewById(R.id.num0);
        num0Button.setOnClickListener(onClickListener);
        num1Button = (Button) mContentView.findViewById(R.id.num1);
        num1Button.setOnClickListener(onClickListener);
        num2Button = (Button) mContentView.findViewById(R.id.num2);
        num2Button.setOnClickListener(onClickListener);
        num3Button = (Button) mContentView.findViewById(R.id.num3);
        num3Button.setOnClickListener(onClickListener);
        num4Button = (Button) mContentView.findViewById(R.id.num4);
        num4Button.setOnClickListener(onClickListener);
        num5Button = (Button) mContentView.findViewById(R.id.num5);
        num5Button.setOnClickListener(onClickListener);
        num6Button = (Button) mContentView.findViewById(R.id.num6);
        num6Button.setOnClickListener(onClickListener);
        num7Button = (Button) mContentView.findViewById(R.id.num7);
        num7Button.setOnClickListener(onClickListener);
        num8Button = (Button) mContentView.findViewById(R.id.num8);
        num8Button.setOnClickListener(onClickListener);
        num9Button = (Button) mContentView.findViewById(R.id.num9);
        num9Button.setOnClickListener(onClickListener);

        setContentView(mContentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable, so the window beneath keeps focus and key input; with outside touch off,
        // taps outside the keypad are not delivered to the popup.
        setFocusable(false);
        setOutsideTouchable(false);
        // A fully transparent ColorDrawable is set as the background, so only the layout's own
        // background shows.
        setBackgroundDrawable(new ColorDrawable(0));
    }
}
