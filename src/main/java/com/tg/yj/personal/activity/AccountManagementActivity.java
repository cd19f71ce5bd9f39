/*
 * Account settings screen. It shows the last saved nickname from preferences and links to the
 * real-name and password screens. The password screen is opened in update mode and receives the
 * saved account name. The back arrow and the password row share the activity's onClick; the
 * real-name row has its own listener.
 */
package com.tg.yj.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.utils.PreferencesHelper;

public class AccountManagementActivity extends BaseActivity implements View.OnClickListener{
    private ImageView iv_inner_title_left;
    private TextView tv_inner_title_center,tv_nickname;
    private LinearLayout ll_nickname;
    private RelativeLayout pwd_layout,true_name_lay;
    /**
     * Preferences wrapper created first in onCreate, before any read of the saved nickname or
     * account.
     */
    private PreferencesHelper Helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Helper=new PreferencesHelper(this);
        setContentView(R.layout.activity_account_registration_activity);
        tv_inner_title_center= (TextView) findViewById(R.id.tv_inner_title_center);
        tv_inner_title_center.setText(R.string.more_account);
        iv_inner_title_left= (ImageView) findViewById(R.id.iv_inner_title_left);
        iv_inner_title_left.setOnClickListener(this);

        tv_nickname = (TextView) findViewById(R.id.nickname_tv);
        // Reads the value stored under the key "lately_nickname" and shows it unchanged.
        String nickname = Helper.getString("lately_nickname");
        tv_nickname.setText(nickname);

        ll_nickname = (LinearLayout) findViewById(R.id.ll_acount_nickname);

        ll_nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        pwd_layout= (RelativeLayout) findViewById(R.id.layout6);
        pwd_layout.setOnClickListener(this);
        true_name_lay = (RelativeLayout) findViewById(R.id.layout3);//设置真实姓名
        TextView truename = (TextView) findViewById(R.id.textview2);
        // The real-name row opens ReNameActivity without extras and leaves this screen on the back
        // stack.
        true_name_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(AccountManagementActivity.this,ReNameActivity.class);
                startActivity(mIntent);
            }
        });
    }


    /**
     * Dispatches on view id, so only the password row (layout6) and the back arrow get here; other
     * ids fall through silently.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.layout6:
                // Sends the account stored under "lately_account" with the key "EXART_ACCOUNT",
                // plus SetPassWordActivity's type extra set to TYPE_UPDATE_PSW.
                startActivity(new Intent(this,SetPassWordActivity.class).putExtra("EXART_ACCOUNT", Helper.getString("lately_account"))
                        .putExtra(SetPassWordActivity.EXART_ACTIVITY_TYPE, SetPassWordActivity.TYPE_UPDATE_PSW));
                break;
            case R.id.iv_inner_title_left:
                finish();
                break;

        }


    }
}
