/*
 * Shows a dialog that offers two ways to add a device: scanning a code opens MipcaActivityCapture,
 * manual entry opens AddDeviceActivity, and cancel just closes the dialog. Every constructor
 * funnels into the protected one. A style of 0 there makes MyDialogFragment fall back to its
 * default theme. The stored context is used by show to reach the support fragment manager and by
 * getContentView to inflate the layout.
 */
package com.tg.yj.personal.view.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.activity.AddDeviceActivity;
import com.tg.yj.personal.activity.MipcaActivityCapture;

public class AddDeviceDialog extends MyDialogFragment {
    public static final String TAG = "add_device";
    private Context context;

    public AddDeviceDialog() {
        this(null,0);
    }

    public AddDeviceDialog(Context context) {
        this(context,0);
    }
 
    @Override
    public void show() {
        // Requires that a constructor was given a FragmentActivity, because the context is cast to
        // one to get its fragment manager.
        show(((FragmentActivity) context).getSupportFragmentManager(), TAG);
    }

    protected AddDeviceDialog(Context context,int styleres) {
        super(styleres);
        this.context=context;
    }

    @SuppressLint("InflateParams")
    @Override
    View getContentView() {
        // When the framework recreates the fragment through the no-argument constructor, context
        // is null, so inflation falls back to the attached activity.
        View view = LayoutInflater.from(context != null ? context : getActivity()).inflate(
                R.layout.dialog_adddevice, null, false);
        TextView scanner = (TextView) view
                .findViewById(R.id.dialog_scanner);
        TextView series = (TextView) view
                .findViewById(R.id.dialog_input);
        TextView cancel = (TextView) view
                .findViewById(R.id.dialog_cancel);
        scanner.setOnClickListener(clickListener);
        series.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);
        return view;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_scanner:
                    doClick(MipcaActivityCapture.class);
                    break;
                case R.id.dialog_input:
                    doClick(AddDeviceActivity.class);
                    break;
                case R.id.dialog_cancel:
                    dismiss();
                    break;
                default:
                    break;
            }
        }

        public void doClick(Class<?> clz) {
            // Each navigation choice closes the dialog first and then launches clz from the host
            // activity.
            dismiss();
            Intent intent = new Intent();
            intent.setClass(getActivity(), clz);
            startActivity(intent);
        }
    };
}
