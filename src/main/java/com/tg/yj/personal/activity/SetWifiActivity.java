/*
 * Lets the user enter the Wi-Fi name and password. The name is prefilled from the current
 * connection and the password from the saved "wifi_pwd" preference. onCreate reads the intent
 * extras and the WifiManager connection info before initView runs, because initView reads the SSID
 * from that info. The inner adapter draws scanResults as a list of names with signal icons. Clicks
 * on the back icon, the switch link, list items, the next button and the error link go to separate
 * listener classes, each given this activity.
 */
package com.tg.yj.personal.activity;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.utils.PreferencesHelper;
import com.tg.yj.personal.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SetWifiActivity extends BaseActivity {
    CheckBox savePwdCheck;
    Button nextButton;
    TextView switchWifiText;
    EditText ssidEdit;
    EditText pwdEdit;
    CheckBox showPwdCheck;
    boolean changeWifiMode;
    WifiManager wifiManager;
    WifiInfo wifiInfo;
    /**
     * Raw list of ScanResult objects backing WifiListAdapter; the adapter casts each element to
     * ScanResult. onCreate sets it to an empty list, so the list view starts with no rows.
     */
    List scanResults;
    WifiListAdapter wifiAdapter;
    ListView wifiListView;

    PreferencesHelper preferences;
    String qrCode;

    private TextView connectErrorText;

    private TextView titleText;

    private ImageView backIcon;

    public void initTitle() {
        backIcon = (ImageView) findViewById(R.id.iv_head_title_left);
        backIcon.setOnClickListener(new BackClickListener(this));
        titleText = (TextView) findViewById(R.id.tv_head_title_center);
        titleText.setText(this.getString(R.string.lan));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_wifi);
        qrCode = getIntent().getStringExtra("qr_code");
        changeWifiMode = getIntent().getBooleanExtra("changeWifi", false);
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        // Must be read before initView, which calls getSSID on this object to prefill the name
        // field.
        wifiInfo = wifiManager.getConnectionInfo();
        scanResults = new ArrayList();
        preferences = new PreferencesHelper(this);
        initTitle();
        initView();
    }

    public void initView() {
        ssidEdit = (EditText) findViewById(R.id.et_wifi_ssid);

        String ssid = wifiInfo.getSSID();
        // getSSID can return the name wrapped in double quotes; for example "\"Home\"" becomes
        // Home, while an unquoted name is left as is.
        if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        ssidEdit.setText(ssid);
        pwdEdit = (EditText) findViewById(R.id.et_wifi_pwd);
        showPwdCheck = (CheckBox) findViewById(R.id.cb_wifi_show_password);
        showPwdCheck.setOnCheckedChangeListener(new ShowPasswordCheckListener(this));
        // The listener is attached before this call, so if checking changes the state, the change
        // goes through ShowPasswordCheckListener.
        showPwdCheck.setChecked(true);
        switchWifiText = (TextView) findViewById(R.id.tv_switch_wifi);
        // Flag value 8 is Paint.UNDERLINE_TEXT_FLAG; setFlags replaces every paint flag with it,
        // so anti-aliasing is turned back on in the next line.
        switchWifiText.getPaint().setFlags(8);
        switchWifiText.getPaint().setAntiAlias(true);
        switchWifiText.setOnClickListener(new SwitchWifiClickListener(this));
        wifiListView = (ListView) findViewById(R.id.lv_wifi);
        wifiAdapter = new WifiListAdapter();
        wifiListView.setAdapter(wifiAdapter);
        wifiListView.setOnItemClickListener(new WifiItemClickListener(this));
        nextButton = (Button) findViewById(R.id.btn_wifi_next);
        nextButton.setOnClickListener(new NextStepClickListener(this));
        savePwdCheck = (CheckBox) findViewById(R.id.cb_wifi_save_pwd);
        savePwdCheck.setChecked(true);
        // The saved password is applied only when it is non-empty; otherwise the field keeps
        // whatever the layout gives it.
        if (!TextUtils.isEmpty(preferences.getString("wifi_pwd"))) {
            pwdEdit.setText(preferences.getString("wifi_pwd"));
        }

        connectErrorText = (TextView) findViewById(R.id.tv_connect_error);
        // Underlines the error link the same way, by replacing the paint flags with the underline
        // flag.
        connectErrorText.getPaint().setFlags(8);
        connectErrorText.setOnClickListener(new ConnectErrorClickListener(this));
    }

    class WifiListAdapter extends BaseAdapter {

        class WifiItemViewHolder {
            public TextView nameText;
            public ImageView signalIcon;

            WifiItemViewHolder() {
            }
        }

        WifiListAdapter() {
        }

        @Override
        public int getCount() {
            return scanResults.size();
        }

        @Override
        public Object getItem(int position) {
            return scanResults.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        /**
         * Uses the view-holder pattern: a new row is inflated only when convertView is null, and
         * its two child views are stored in the tag. A recycled row gets its holder back from the
         * tag and is refilled for the new position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WifiItemViewHolder holder;
            if (convertView == null) {
                holder = new WifiItemViewHolder();
                convertView = LayoutInflater.from(SetWifiActivity.this).inflate(R.layout.list_item_wifi, null);
                holder.signalIcon = (ImageView) convertView.findViewById(R.id.list_item_iv_wifi_signal);
                holder.nameText = (TextView) convertView.findViewById(R.id.list_item_tv_wifi_name);
                convertView.setTag(holder);
            } else {
                holder = (WifiItemViewHolder) convertView.getTag();
            }
            holder.nameText.setText(((ScanResult) scanResults.get(position)).SSID);
            // ScanResult.level is in dBm and usually negative, so its absolute value is used; a
            // level of -62 gives 62.
            int signal = Math.abs(((ScanResult) scanResults.get(position)).level);
            LogUtil.i("aaaaaaaaaaaa level : " + signal);

            // Picks the icon from the absolute level: 0 gives wifi_0, 1–24 gives wifi_1, 25–49
            // gives wifi_2, 50–74 gives wifi_3 and 75–99 gives wifi_4. For example, 62 falls in
            // the wifi_3 band.
            if (signal == 0)
                holder.signalIcon.setImageResource(R.drawable.wifi_0);
            else if (signal < 25)
                holder.signalIcon.setImageResource(R.drawable.wifi_1);
            else if (signal < 50)
                holder.signalIcon.setImageResource(R.drawable.wifi_2);
            else if (signal < 75)
                holder.signalIcon.setImageResource(R.drawable.wifi_3);
            else if (signal < 100)
                holder.signalIcon.setImageResource(R.drawable.wifi_4);

            return convertView;
        }

    }
}
