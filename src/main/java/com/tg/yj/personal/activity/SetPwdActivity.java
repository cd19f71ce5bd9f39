/*
 * Final step of registration: it takes a phone number from the intent, asks for a password twice
 * and registers the account on a background task. The submit button checks that both trimmed
 * entries are non-empty and equal before it shows the progress dialog and starts RegisterTask. The
 * task's result code decides the outcome. On success the screen returns the account and password
 * to its caller with RESULT_OK and closes; otherwise it shows a tip and stays open. Each password
 * field has a checkbox that switches it between plain and masked display.
 */
package com.tg.yj.personal.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.net.HttpUtil;
import com.tg.yj.personal.utils.ProgressDialog;
import com.tg.yj.personal.utils.ToolUtils;

public class SetPwdActivity extends BaseActivity {

    private ImageView iv_back;
    private TextView tv_title;
    private EditText et_pwd_1;
    private EditText et_pwd_2;
    private Button btn_finish;
    private CheckBox cb_show_pwd_1;
    private CheckBox cb_show_pwd_2;
    private String phone;
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpwd_activity);
        // May be null if the caller gave no phone extra. It is passed on unchanged to the task and
        // to the result intent.
        phone = getIntent().getStringExtra("phone");

        initTitle();
        initView();
    }

    public void initTitle() {
        iv_back = (ImageView) findViewById(R.id.iv_inner_title_left);
        iv_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tells the caller that no account was created.
                SetPwdActivity.this.setResult(RESULT_CANCELED);
                SetPwdActivity.this.finish();
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_inner_title_center);
        tv_title.setText(getString(R.string.register_finish));

    }


    public void initView() {
        et_pwd_1 = (EditText) findViewById(R.id.et_set_pwd_1);
        et_pwd_2 = (EditText) findViewById(R.id.et_set_pwd_2);
        cb_show_pwd_1 = (CheckBox) findViewById(R.id.cb_show_password_1);
        cb_show_pwd_2 = (CheckBox) findViewById(R.id.cb_show_password_2);
        // Changing the transformation method only changes how the text is drawn, not its content.
        cb_show_pwd_1.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 如果选中，显示密码
                    et_pwd_1.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    // 否则隐藏密码
                    et_pwd_1.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
            }
        });

        cb_show_pwd_2.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 如果选中，显示密码
                    et_pwd_2.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    // 否则隐藏密码
                    et_pwd_2.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
            }
        });
        btn_finish = (Button) findViewById(R.id.btn_register_submit);
        btn_finish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because of trimming, entries that differ only in surrounding spaces count as
                // equal, and an all-space entry counts as empty.
                String pwd1 = et_pwd_1.getText().toString().trim();
                String pwd2 = et_pwd_2.getText().toString().trim();
                if (!TextUtils.isEmpty(pwd1) && !TextUtils.isEmpty(pwd2)) {
                    if (pwd1.equals(pwd2)) {
                        pd.show(getString(R.string.registing));
                        // phone is passed as both the first and the third argument, in the order
                        // doInBackground hands them to HttpUtil.register.
                        new RegisterTask().execute(phone, pwd1, phone);
                    } else {
                        ToolUtils.showTip(SetPwdActivity.this, R.string.password_input_not_match);
                    }
                } else {
                    ToolUtils.showTip(SetPwdActivity.this, R.string.password_hint);
                }

            }
        });
        // pd is used only on a click or when the task completes, and both happen after initView
        // returns.
        pd = new ProgressDialog(this);
    }

    /**
     * Runs the network call off the main thread. onPostExecute runs back on the main thread, so it
     * can dismiss the dialog and touch views.
     */
    class RegisterTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            // Returns HttpUtil.register's code as it is. onPostExecute treats 0 as success and 1
            // as a phone number that is already registered.
            return HttpUtil.register(params[0], params[1], params[2]);
        }

        @Override
        protected void onPostExecute(Integer result) {
            pd.dismiss();
            // Any code other than 0 or 1 falls to the generic failure tip. In both failure cases
            // the screen stays open for another try.
            if (result == 0) {
                ToolUtils.showTip(SetPwdActivity.this, R.string.register_success);
                Intent intent = new Intent();
                intent.putExtra("account", phone);
                // Reads the password field again, trimmed as at submit, instead of keeping the
                // value that was sent.
                intent.putExtra("password", et_pwd_1.getText().toString().trim());
                setResult(RESULT_OK, intent);
                SetPwdActivity.this.finish();
            } else if (result == 1) {
                ToolUtils.showTip(SetPwdActivity.this, R.string.phone_registed);
            } else {
                ToolUtils.showTip(SetPwdActivity.this, R.string.register_fail);
            }
        }

    }
}
