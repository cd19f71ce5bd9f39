/*
 * Static helpers that show or hide the soft keyboard for a given view through the
 * InputMethodManager system service.
 */
package com.tg.yj.personal.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardUtils {
    /**
     * 打开键盘
     * @param mEditText 输入框
     * @param mContext  上下文
     */
    public static void openKeybord( View mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Requests the keyboard for this view, then also toggles the soft input with the
        // forced-show flags.
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * 关闭键盘
     * @param mEditText 输入框
     * @param mContext  上下文
     */
    public static void closeKeybord(View mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard for the window that holds the view; flag 0 adds no conditions to the
        // hide.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }
}
