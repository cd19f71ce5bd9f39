/*
 * Shows a fixed confirmation dialog for deleting a device. The constructor inflates dialog_delete,
 * fills its title and message from string resources, wires both buttons and installs the view. It
 * also makes the dialog non-cancelable, so only the buttons close it. Cancel dismisses directly,
 * while confirm goes through configmYes, which here only dismisses.
 */
package com.tg.yj.personal.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tg.yj.personal.R;

public class ConfirmDialog extends Dialog {

    private LayoutInflater inflater;
    private final int layoutResId=R.layout.dialog_delete;

    public ConfirmDialog(Context context,int theme){
        super(context, theme);
        inflater=LayoutInflater.from(context);
        setCancelable(false);
        setContentView(inflaterView());
    }
    public ConfirmDialog(Context context){
     this(context,R.style.myDialog);
    }

    private View inflaterView(){
        View dialogView=inflater.inflate(layoutResId,null);
        ((TextView)dialogView.findViewById(R.id.dialog_tv_picture_title)).setText(R.string.delete_title);
        ((TextView)dialogView.findViewById(R.id.dialog_tv_picture_content)).setText(R.string.whether_delete_device);
        Button btn_confirm=((Button)dialogView.findViewById(R.id.dialog_btn_delete_confirm));
        Button btn_cancel=(Button)dialogView.findViewById(R.id.dialog_btn_delete_cancel);
        btn_confirm.setOnClickListener(clickListener);
        btn_cancel.setOnClickListener(clickListener);
        return dialogView;
    }

    /**
     * Replaces the default message. This works at any time after construction because the
     * constructor has already set the content view.
     */
    public void setContent(int resId){
        ((TextView)findViewById(R.id.dialog_tv_picture_content)).setText(resId);
    }

    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.dialog_btn_delete_cancel:
                    dismiss();
                    break;
                case R.id.dialog_btn_delete_confirm:
                   configmYes();
                    break;
            }
        }
    };

    /**
     * Public, so a subclass or an anonymous instance can override it to carry out the confirmed
     * action; the base behaviour is the same as cancel.
     */
    public void configmYes(){
        this.dismiss();
    }
}
