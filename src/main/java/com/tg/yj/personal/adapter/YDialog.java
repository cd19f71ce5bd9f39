/*
 * A Dialog that uses the style named myDialog, looked up through ResourceUtils, and dims the
 * screen behind it. Callers supply the content through setView.
 */
package com.tg.yj.personal.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.tg.yj.personal.utils.ResourceUtils;

/**
 * Alert Dialog
 * 
 */
public class YDialog extends Dialog {

    public YDialog(Context context) {
        this(context, 0);
    }

    public YDialog(Context context, int theme) {
        super(context, ResourceUtils.parseStyleByResName("myDialog"));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 0.8 leaves the content behind the dialog mostly dark; the FLAG_DIM_BEHIND flag added
        // below is what makes dimAmount take effect.
        lp.dimAmount = 0.8f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public void setView(View view) {
        setContentView(view);
    }

}
