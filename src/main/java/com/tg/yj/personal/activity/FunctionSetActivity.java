/*
 * Settings screen that keeps three login options in PreferencesHelper and shows them in its views.
 * The auto-login and multi-user check boxes load their saved values on open and write each change
 * back under "autologin" and "morelogin". A multi-user change also sends a SetOnlineNumRequest
 * through PersonManager. The clear-password row sets the "clear" flag and overwrites
 * "lately_password", and on later opens that flag chooses the row's text and colour.
 */
package com.tg.yj.personal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.adapter.PDialogListener;
import com.tg.yj.personal.request.SetOnlineNumRequest;
import com.tg.yj.personal.service.PersonManager;
import com.tg.yj.personal.utils.PreferencesHelper;

public class FunctionSetActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_inner_title_left;
    private TextView tv_inner_title_center;
    private CheckBox cbx_autoLogin;
    private CheckBox cbx_multiUser;
    private TextView tv_clear_login;
    private LinearLayout ll_clear_password;
    private PreferencesHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper=new PreferencesHelper(this);
        setContentView(R.layout.activity_function_set_activity);
        iv_inner_title_left= (ImageView) findViewById(R.id.iv_inner_title_left);
        iv_inner_title_left.setOnClickListener(this);
        tv_inner_title_center= (TextView) findViewById(R.id.tv_inner_title_center);
        tv_inner_title_center.setText(R.string.more_function);
        cbx_autoLogin= (CheckBox) findViewById(R.id.cbx_auto_login);
        //判断是否为自动登录
        boolean autoLogin=helper.getBoolean("autologin",false);
        // The listener is attached before setChecked below, so restoring the saved value fires it
        // only when the box's initial state differs, and it then stores the same value again.
        cbx_autoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                helper.put("autologin",isChecked);
            }
        });
        cbx_autoLogin.setChecked(autoLogin);
        cbx_multiUser= (CheckBox) findViewById(R.id.cbx_multiuser_login);
        //判断是否允许多用户登录
        boolean multiLogin=helper.getBoolean("morelogin",true);
        // The saved state is applied before the listener is attached, so opening the screen never
        // sends an online-count request; only a user toggle does.
        cbx_multiUser.setChecked(multiLogin);
        cbx_multiUser.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                helper.put("morelogin",isChecked);
                SetOnlineNumRequest setOnlineNumRequest=new SetOnlineNumRequest();
                // Allowing multiple users asks for an online count of 5, and disallowing it asks
                // for 1.
                if(isChecked) setOnlineNumRequest.setOnlineNum(5);
                else setOnlineNumRequest.setOnlineNum(1);
                PersonManager.getPersonManager().doSetOnlineNum(setOnlineNumRequest, new PDialogListener());
            }
        });
        //清除记住的密码
        boolean clear=helper.getBoolean("clear",false);
        ll_clear_password= (LinearLayout) findViewById(R.id.ll_clear_password);
        tv_clear_login= (TextView) findViewById(R.id.tv_clear_login);
        // Once "clear" is true, later opens show the grey cleared text instead of the orange
        // action text.
        if(clear){
            ll_clear_password.setClickable(false);
            tv_clear_login.setText(R.string.cleared_pwd);
            tv_clear_login.setTextColor(getResources().getColor(R.color.title_Gray));
        }else{
            ll_clear_password.setClickable(true);
            tv_clear_login.setText(R.string.clear_pwd);
            tv_clear_login.setTextColor(getResources().getColor(R.color.loggin_orange));
        }
        ll_clear_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is updated first, then the flag is saved so the next open starts in the
                // same cleared state.
                tv_clear_login.setText(R.string.cleared_pwd);
                tv_clear_login.setTextColor(getResources().getColor(R.color.title_Gray));
                ll_clear_password.setClickable(false);
                helper.put("clear",true);
                helper.put("lately_password","");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener, and it closes the screen.
        switch (v.getId()){
            case R.id.iv_inner_title_left:
                finish();
                break;
            default:
                break;
        }
    }
}
