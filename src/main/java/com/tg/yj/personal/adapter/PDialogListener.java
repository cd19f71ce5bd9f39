/*
 * Shows a loading dialog that the user cannot cancel when the listener is built with an activity.
 * The dialog closes either when a request finishes through onPostExecute, or after 9000 ms through
 * a delayed handler message. The timeout path also clears MsgService.isUserLogin and shows the
 * no-response tip; the normal path only dismisses. Both paths set loadingDialog to null, so
 * whichever runs first closes the dialog and the other then leaves it alone.
 */
package com.tg.yj.personal.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.service.MsgService;
import com.tg.yj.personal.utils.ToolUtils;

/**
 * dialog显示操作类
 *
 */
public class PDialogListener {
    private Activity activity;
    private Dialog loadingDialog;

    /**
     * Shows no dialog, so dismissPD only clears pending messages and isShowing returns false.
     */
    public PDialogListener() {
    }

    public PDialogListener(Activity activity) {
        this(activity, null);
    }

    // 超时未响应时关闭加载框并提示
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (loadingDialog != null) {
                MsgService.isUserLogin = false;
                loadingDialog.dismiss();
                loadingDialog = null;
                ToolUtils.showTip(activity, R.string.no_response);
            }
        }
    };

    public PDialogListener(Activity activity, String text) {
        this.activity = activity;
        ToolUtils.cancelToast();
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(R.layout.dialog_login_loading, null);
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
        TextView tv_text = (TextView) v.findViewById(R.id.tv_pd_text);
        tv_text.setText(text);
        // A null text, as the one-argument constructor passes, counts as empty and hides the
        // label.
        if (TextUtils.isEmpty(text)) {
            tv_text.setVisibility(View.GONE);
        } else {
            tv_text.setVisibility(View.VISIBLE);
        }
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_loading);
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        loadingDialog = new Dialog(activity, R.style.loading_dialog);// 创建自定义样式dialog
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        loadingDialog.show();
        handler.sendEmptyMessageDelayed(0, 9000);
    }

    /**
     * The base version ignores the result and only closes the dialog.
     */
    public void onPostExecute(int result) {
        dismissPD();
    }

    public void dismissPD() {
        // Cancels the pending timeout first, so it cannot fire after a normal finish and clear the
        // login flag.
        handler.removeMessages(0);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public boolean isShowing() {
        if (loadingDialog != null) {
            return loadingDialog.isShowing();
        }
        return false;
    }

}
