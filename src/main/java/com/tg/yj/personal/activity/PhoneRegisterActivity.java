/*
 * Runs phone-number registration through SMSSDK: the user picks an area code from
 * CountryListActivity, types a mobile number, asks for an SMS code and then submits the code they
 * received. SMSSDK reports results to the event handler registered in initSDK. That handler
 * reposts each result onto the main thread, where it closes the progress dialog, starts the
 * 60-second resend countdown, or opens SetPwdActivity once the code is verified. The isFinish flag
 * is shared by the countdown and the phone-field watcher, so the get-code button stays disabled
 * while a countdown runs. SetPwdActivity's result is passed back to this activity's caller, and
 * onDestroy unregisters every SMSSDK handler.
 */
package com.tg.yj.personal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.tg.yj.personal.R;
import com.tg.yj.personal.utils.ProgressDialog;
import com.tg.yj.personal.utils.ToolUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneRegisterActivity extends Activity {

    /**
     * The two request codes tell onActivityResult whether a result came from the area-code list or
     * from the password screen.
     */
    private static final int REQUEST_CODE_LOCAITON = 1;// 区号选择请求码
    private static final int REQUEST_CODE_FINISH = 2;// 设置密码请求码
    TextView tv_title, tv_location, tv_area_code;// 标题和区号显示
    EditText et_phone_num, et_vertify_code;// 手机号与验证码输入框
    Button btn_get_vertify_code, btn_next;
    ImageView iv_back;

    TimeCount timer;
    ProgressDialog pd_progress;

    /**
     * This is true only when no resend countdown is running. TimeCount sets it false when a
     * countdown starts and true when it ends, and the phone watcher checks it so that typing
     * cannot re-enable the button mid-countdown.
     */
    boolean isFinish = true;

    /**
     * The handler is built with the activity, on the main thread, so the Runnables posted from
     * afterEvent run on the main thread.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is set up and the event handler registered before any view exists. That handler
        // uses views and pd_progress only when an SMSSDK event arrives, and an event only follows
        // a request made by a button click after initView.
        initSDK();
        setContentView(R.layout.activity_phone_register);
        // The countdown lasts 60000 ms and ticks every 1000 ms, so the button label counts down
        // about 60 whole seconds.
        timer = new TimeCount(60000, 1000);// 构造CountDownTimer对象
        initTitle();
        initView();
    }

    public void initTitle() {
        iv_back = (ImageView) findViewById(R.id.iv_inner_title_left);
        // 返回键
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_CANCELED tells the caller that registration was abandoned.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        // 标题
        tv_title = (TextView) findViewById(R.id.tv_inner_title_center);
        tv_title.setText(getString(R.string.register));

    }

    public void initView() {

        // 区号地区显示
        tv_location = (TextView) findViewById(R.id.tv_register_location);
        tv_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(PhoneRegisterActivity.this,
                        CountryListActivity.class);
                // The area-code text must hold a '+' before the code. For example, "+86" split on
                // "+" gives ["", "86"], so index 1 is "86". The current code and country are
                // passed to the list screen.
                String code = tv_area_code.getText().toString().split("\\+")[1];
                String location = tv_location.getText().toString();
                in.putExtra("area_code", code);
                in.putExtra("country", location);
                startActivityForResult(in, REQUEST_CODE_LOCAITON);
            }
        });

        // The location listener reads this view only when clicked, and by then this assignment has
        // run.
        tv_area_code = (TextView) findViewById(R.id.tv_register_area_code);

        // 手机号输入框
        et_phone_num = (EditText) findViewById(R.id.et_register_phone_num);

        // 验证码输入框
        et_vertify_code = (EditText) findViewById(R.id.et_register_verification_code);

        // 获取验证码
        btn_get_vertify_code = (Button) findViewById(R.id.btn_get_verification_code);
        et_phone_num.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // An empty number always disables the button. A non-empty number enables it only
                // when no countdown is running.
                if (TextUtils.isEmpty(s.toString())) {
                    btn_get_vertify_code.setEnabled(false);
                } else if (isFinish) {
                    btn_get_vertify_code.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btn_get_vertify_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless the whole input matches isPhone; otherwise a tip is shown
                // instead.
                if (isPhone(et_phone_num.getText().toString())) {
                    // 显示进度对话框
                    pd_progress.show(getString(R.string.sending_vertify_code));
                    // The button stays disabled while the request is pending. TimeCount.onFinish
                    // re-enables it after a successful send, and so does the phone watcher when
                    // the number is edited while isFinish is true.
                    btn_get_vertify_code.setEnabled(false);
                    // 获取区号与电话
                    String areacode = tv_area_code.getText().toString().split("\\+")[1];
                    String phone = et_phone_num.getText().toString().trim();
                    // 向后台请求验证码
                    SMSSDK.getVerificationCode(areacode, phone);
                } else {
                    ToolUtils.showTip(PhoneRegisterActivity.this,
                            R.string.right_phone);
                }
            }
        });

        // 下一步按钮
        btn_next = (Button) findViewById(R.id.btn_register_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断验证码是否为空
                if (TextUtils.isEmpty(et_vertify_code.getText())) {
                    ToolUtils.showTip(PhoneRegisterActivity.this,
                            R.string.vertify_code_null);
                } else if (TextUtils.isEmpty(et_phone_num.getText())) {
                    ToolUtils.showTip(PhoneRegisterActivity.this,
                            R.string.phone_num_null);
                } else {
                    // handleEvent dismisses this dialog when the EVENT_SUBMIT_VERIFICATION_CODE
                    // result arrives.
                    pd_progress.show(getString(R.string.vertifying));
                    vertifySMSCode();
                }
            }
        });
        // The dialog is created last. The click handlers above touch it only when they run, which
        // is after initView returns.
        pd_progress = new ProgressDialog(this);
    }

    /**
     * *初始化SMSSDK
     */
    public void initSDK() {
        SMSSDK.initSDK(PhoneRegisterActivity.this, "YOUR_SMSSDK_APP_KEY",
                "YOUR_SMSSDK_APP_SECRET");
        // afterEvent may arrive off the main thread, so the event is handled on the main thread,
        // through handler, where its views and dialogs can be touched.
        EventHandler eh = new EventHandler() {
            @Override
            public void afterEvent(final int event, final int result, final Object data) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleEvent(event, result, data);
                    }
                });
            }

            // Only the submit and get-code events are acted on; any other event is ignored. After
            // a verified submit, only the trimmed number, without the area code, goes to
            // SetPwdActivity.
            private void handleEvent(int event, int result, Object data) {
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    pd_progress.dismiss();
                    // 短信验证成功
                    if (result == SMSSDK.RESULT_COMPLETE) {
                        ToolUtils.showTip(PhoneRegisterActivity.this,
                                R.string.vertify_successful);
                        Intent in = new Intent(PhoneRegisterActivity.this,
                                SetPwdActivity.class);
                        in.putExtra("phone", et_phone_num.getText().toString()
                                .trim());
                        startActivityForResult(in, REQUEST_CODE_FINISH);
                    } else {
                        ToolUtils.showTip(PhoneRegisterActivity.this,
                                R.string.vertify_failure);
                    }
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    // 请求验证码成功后开始倒计时
                    pd_progress.dismiss();
                    // If the request did not complete, the dialog closes with no tip and no
                    // countdown.
                    if (result == SMSSDK.RESULT_COMPLETE) {
                        timer.startCount();
                        ToolUtils.showTip(PhoneRegisterActivity.this,
                                R.string.send_successful);
                    }
                }

            }
        };
        // The handler stays registered until destroySDK unregisters all handlers in onDestroy.
        SMSSDK.registerEventHandler(eh);
    }

    public void vertifySMSCode() {
        // 提交验证码
        String vertify_code = et_vertify_code.getText().toString().trim();
        // The area code and number are parsed the same way as in the get-code click, with the same
        // '+' precondition.
        String areacode = tv_area_code.getText().toString().split("\\+")[1];
        String phone = et_phone_num.getText().toString().trim();
        SMSSDK.submitVerificationCode(areacode, phone, vertify_code);

    }

    /**
     * This countdown drives the get-code button label. As an inner class it writes the activity's
     * isFinish and button directly.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        /**
         * isFinish is cleared before start() so that the watcher cannot re-enable the button from
         * the first tick onward.
         */
        public void startCount() {
            isFinish = false;
            this.start();
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            btn_get_vertify_code.setText(getResources().getString(
                    R.string.send_again));
            btn_get_vertify_code.setEnabled(true);
            isFinish = true;
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // The label is the get_verify_code text followed by whole seconds left. For example,
            // 42500 ms left shows 42, because of integer division.
            btn_get_vertify_code.setText(getResources().getString(
                    R.string.get_verify_code)
                    + millisUntilFinished / 1000);
        }
    }

    /**
     * A number matches when it is 11 digits: a leading "1", then one of 30-39, 45, 47, 50-53,
     * 55-59, 80-89 or 70, then eight more digits. "13812345678" matches and "15412345678" does
     * not. matches() needs the whole string, so untrimmed spaces fail.
     */
    private boolean isPhone(String inputText) {
        Pattern p = Pattern
                .compile("^1(3[0-9]|4[57]|5[0-35-9]|8[0-9]|70)\\d{8}$");
        Matcher m = p.matcher(inputText);
        return m.matches();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled. A cancelled area-code pick leaves the current code and
        // country as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_LOCAITON:
                    // The list screen returns the code under "code", not "area_code". It is stored
                    // as is, so it must keep the '+' that later splits expect.
                    tv_area_code.setText(data.getStringExtra("code"));
                    tv_location.setText(data.getStringExtra("country"));
                    break;
                case REQUEST_CODE_FINISH:
                    // SetPwdActivity's result data is forwarded unchanged to this activity's
                    // caller, and then this screen closes.
                    setResult(RESULT_OK, data);
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroySDK();
    }

    public void destroySDK() {
        // 销毁发请求的监听
        SMSSDK.unregisterAllEventHandler();
    }

}
