/*
 * Shows a non-cancelable loading dialog with a spinning image and optional text, closed
 * automatically after a delay. The constructor inflates the layout and starts the image animation
 * once. Every show overload ends in show(String, long), which sets the text, schedules a delayed
 * message and shows the dialog; the Handler's only task is to call dismiss.
 */
package com.tg.yj.personal.utils;

import android.app.Dialog;
import android.content.Context;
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

public class ProgressDialog {

    private Dialog dialog;
    
    private ImageView iv_progress;
    
    private TextView tv_text;
    
    private static final long DEFAULT_SHOW_TIME = 8 * 1000;
    
    /**
     * The no-argument Handler binds to the creating thread's looper, so the dialog must be built
     * on a thread with a looper, such as the main thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            dismiss();
        }
    };
    
    public ProgressDialog(Context context) {
        initDialog(context);
    }
    
    public void initDialog(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
        LinearLayout ll_progress = (LinearLayout) view.findViewById(R.id.dialog_ll_progress);
        
        iv_progress = (ImageView) view.findViewById(R.id.dialog_iv_progress);
        
        tv_text = (TextView) view.findViewById(R.id.dialog_tv_text);
        
        Animation progressAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_loading);
        iv_progress.startAnimation(progressAnimation);
        
        
        
        dialog = new Dialog(context, R.style.loading_dialog);
        // Not cancelable, so only dismiss, directly or through the timed message, closes it.
        dialog.setCancelable(false);
        
        dialog.setContentView(ll_progress, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        
       
    }
    
    /**
     * 显示
     * @param text 文本
     * @param time 显示时间 -1有默认8秒消失
     */
    public void show(String text,long time){
        // Calling show while the dialog is already visible does nothing, so no second timeout is
        // queued.
        if (dialog != null && !dialog.isShowing()) {
            
            if (TextUtils.isEmpty(text)) {
                tv_text.setVisibility(View.GONE);
            }else {
                tv_text.setText(text);
                tv_text.setVisibility(View.VISIBLE);
            }
            
            // -1 becomes 8000 ms; any other value is used as the delay as given, and Handler
            // treats a negative delay as zero.
            if (time == -1) {
                handler.sendEmptyMessageDelayed(1, DEFAULT_SHOW_TIME);
            }else {
                handler.sendEmptyMessageDelayed(1, time);
            }
            
            dialog.show();
        }
    }
    
    /**
     * 显示
     * @param text 文本
     */
    public void show(String text){
        show(text, -1);
    }
    
    /**
     * 显示
     * @param time 显示时间
     */
    public void show(long time){
        show("", time);
    }
    
    /**
     * 显示
     */
    public void show(){
        show("", -1);
    }
    
    /**
     * 消失
     */
    public void dismiss(){
        // Safe to call when not showing; it then does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
