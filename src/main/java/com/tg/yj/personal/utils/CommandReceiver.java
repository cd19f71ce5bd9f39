/*
 * Reacts to two app broadcasts. On a login-elsewhere notice for this package, it logs the user out
 * and opens the login screen flagged with that reason. On an incoming call request, it opens the
 * call screen with the broadcast's extras unless a call is already showing.
 */
package com.tg.yj.personal.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tg.yj.personal.activity.LoginActivity;
import com.tg.yj.personal.activity.personal.DialInActivity;
import com.tg.yj.personal.app.TgApplication;
import com.tg.yj.personal.service.PersonManager;

public class CommandReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("action_account_login_in_other_place")) {
            // The notice is acted on only when it names this app's own package.
            if (context.getPackageName().equals(intent.getStringExtra("package_name"))) {
                PersonManager.getPersonManager().doLogout(null);
                Intent intent1 = new Intent(context, LoginActivity.class);
                // NEW_TASK is needed to start an activity from a receiver's context, and CLEAR_TOP
                // drops any screens above an existing login screen.
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent1.putExtra("account_login_in_other_place", true);
                context.startActivity(intent1);
            }
        } else if (intent.getAction().equals("action_receive_call_request")) {
            //接收语音电话
            // a call screen that is up answers the caller "busy" through its own callback
            if (!TgApplication.isDial()) {
                Intent dialIn = new Intent(context, DialInActivity.class);
                dialIn.putExtras(intent);
                dialIn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(dialIn);
            }
        }
    }
}
