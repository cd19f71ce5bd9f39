/*
 * Change-password form with old, new and confirm fields; a "done" text on the right of the title
 * starts the check. The check runs only with a network connection. The new password must differ
 * from the old one and match the confirmation, otherwise a tip is shown and the screen stays open.
 */
package com.tg.yj.personal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.utils.ToolUtils;

public class AccountPwdActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_inner_title_left;
    private TextView tv_inner_title_center,tv_inner_title_right;
    private EditText pwd_old,pwd_new,pwd_new_return;
    /**
     * Filled from the edit texts on each "done" tap, not when typed.
     */
    private String oldPwd,newPwd,newReturnPwd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_pwd_activity);
        iv_inner_title_left= (ImageView) findViewById(R.id.iv_inner_title_left);
        iv_inner_title_left.setOnClickListener(this);
        tv_inner_title_center= (TextView) findViewById(R.id.tv_inner_title_center);
        tv_inner_title_center.setText(R.string.pedup);
        tv_inner_title_right= (TextView) findViewById(R.id.tv_inner_title_right);
        tv_inner_title_right.setVisibility(View.VISIBLE);
        tv_inner_title_right.setText(R.string.successful);
        tv_inner_title_right.setOnClickListener(this);
        pwd_old= (EditText) findViewById(R.id.pwd_old);

        pwd_new= (EditText) findViewById(R.id.pwd_new);
        pwd_new_return= (EditText) findViewById(R.id.pwd_new_return);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_inner_title_left:
                finish();
                break;
            case R.id.tv_inner_title_right:
                // The network is checked before any field is read, so with no connection only the
                // network tip appears.
                if (ToolUtils.isNetworkAvailable(this)) {
                    oldPwd = pwd_old.getText().toString();
                    newPwd = pwd_new.getText().toString();
                    newReturnPwd = pwd_new_return.getText().toString();
                    // Plain string compare: for example old "abc" and new "abc" gives the
                    // not-equal-old tip, even when the confirm field differs too.
                    if (!oldPwd.equals(newPwd)) {
                        if (newPwd.equals(newReturnPwd)) {
                            // Valid input closes the screen.
                            finish();
                        } else {
                            // showTip is given a string key and false here, unlike the resource-id
                            // form used elsewhere.
                            ToolUtils.showTip(this, "newpwd_does_not_equal_newreturnpwd", false);
                        }
                    } else {
                        ToolUtils.showTip(this, "newpwd_does_not_equal_oldpwd", false);
                    }
                } else {
                    ToolUtils.showTip(this, "family_networkconnent", false);
                }
                break;
        }
    }

    /**
     * Back just finishes, the same as the title's left arrow.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
