/*
 * Searches the local network for devices and lists each one with an add button. getDeviceList
 * shows a loading dialog and starts FindDevices2 with findCallback. The callback parses each reply
 * and posts it to handler, which drops replies whose IP is already listed, appends new ones to
 * foundDevices and refreshes DeviceAdapter. A completion message refreshes once more and closes
 * the dialog. Rows hide the add button for serials already in the camera list read in onCreate,
 * and tapping add opens AddDeviceActivity with the device's IP and name.
 */
package com.tg.yj.personal.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tg.yj.personal.R;
import com.tg.yj.personal.entity.DeviceInfo;
import com.tg.yj.personal.inet.FindDevices2;
import com.tg.yj.personal.inet.IFindDevCallback;
import com.tg.yj.personal.inet.protocol.FindDevReply;
import com.tg.yj.personal.utils.DeviceListUtils;
import com.tg.yj.personal.utils.ToolUtils;
import com.tg.yj.personal.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LanSearchActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleView;
    private Button searchButton;
    private ListView deviceListView;
    DeviceAdapter deviceAdapter;
    /**
     * Read once in onCreate and compared by serial in getView; when it is null or empty, every row
     * shows the add button.
     */
    private List cameraList;
    /**
     * Holds FindDevReply items, at most one per IP. Only the handler adds to it, on the main
     * thread, and it is never cleared, so a repeated search keeps earlier results.
     */
    List foundDevices = new ArrayList();
    LoadingDialog loadingDialog;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                FindDevReply dev = (FindDevReply) msg.obj;
                // Linear scan by IP: the first reply for an address wins, and a later reply from
                // that IP with another name or type is dropped.
                if (foundDevices.size() > 0) {
                    boolean has = false;
                    for (int i = 0; i < foundDevices.size(); i++) {
                        if (((FindDevReply) foundDevices.get(i)).getIp().equals(dev.getIp())) {
                            has = true;
                            break;
                        }
                    }
                    if (!has) {
                        foundDevices.add(dev);
                    }
                } else {
                    foundDevices.add(dev);
                }
                deviceAdapter.notifyDataSetChanged();
                break;
            case 1:
                // Sent by onSearchCompleted: a final refresh, then the dialog opened in
                // getDeviceList is closed.
                deviceAdapter.notifyDataSetChanged();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };

    IFindDevCallback findCallback = new IFindDevCallback() {
        @Override
        public void onFindSuccess(String devIp, String devInfo) {
            // The message is taken before parsing; for a rejected reply it is simply never sent.
            Message msg = handler.obtainMessage();
            if (msg != null) {
                FindDevReply dev = new FindDevReply();
                // devInfo is split as "type:name", with anything from the first '/' onward cut
                // off. For example, "2:ABC123/x" gives type 2 and name "ABC123". A reply with no
                // ':' before the '/' or with a non-numeric type is ignored.
                int index = devInfo.indexOf(":");
                int index2 = devInfo.indexOf("/");
                if (index2 != -1) {
                    devInfo = devInfo.substring(0, index2);
                }
                if (index < 0 || index >= devInfo.length()) {
                    return;
                }
                int type;
                try {
                    type = Integer.parseInt(devInfo.substring(0, index));
                } catch (NumberFormatException e) {
                    return;
                }
                dev.setIp(devIp);
                dev.setDevType(type);
                // The name is everything after the first ':' up to the cut, and it can be empty,
                // as with "2:".
                dev.setDeviceName(devInfo.substring(index + 1, devInfo.length()));
                // The callback may run off the main thread, so the device is passed to the
                // handler, which adds it and refreshes the list. Message 0 means a device was
                // found, and 1 means the search finished and the loading dialog should close.
                msg.obj = dev;
                msg.what = 0;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onSearchCompleted() {
            Message msg = handler.obtainMessage();
            if (msg != null) {
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }
    };

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_head_title_left);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_head_title_center);
        titleView.setText(R.string.device_list);
        searchButton = (Button) findViewById(R.id.btn_search_device);
        searchButton.setOnClickListener(this);

        deviceListView = (ListView) findViewById(R.id.lv_device);
        deviceAdapter = new DeviceAdapter();
        deviceListView.setAdapter(deviceAdapter);
    }

    /**
     * Each call opens a new loading dialog and starts a new search; without a network it only
     * shows a toast and the list is left as it was.
     */
    public void getDeviceList() {
        if (ToolUtils.isNetworkAvailable(this)) {
            loadingDialog = LoadingDialog.getInstance(this, getString(R.string.loading_device));
            loadingDialog.show();
            new FindDevices2(this, findCallback).start();
        } else {
            Toast.makeText(this, R.string.family_networkconnent, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_head_title_left:
            finish();
            break;
        case R.id.btn_search_device:
            getDeviceList();
            break;

        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lan_search);

        cameraList = DeviceListUtils.getCameraList();

        initViews();
        // A search starts as soon as the screen opens; the search button runs it again.
        getDeviceList();
    }

    class DeviceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return foundDevices.size();
        }

        @Override
        public Object getItem(int arg0) {
            return foundDevices.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView , ViewGroup parent) {
            ViewHolder holder = null;
            // A row is inflated only when no recycled view is passed in; otherwise its holder is
            // read back from the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(LanSearchActivity.this).inflate(
                        R.layout.list_item_lan_search, null);
                holder.ipText = (TextView) convertView.findViewById(R.id.tv_ip);
                holder.serialText = (TextView) convertView.findViewById(R.id.tv_serial_number);
                holder.addButton = (ImageView) convertView.findViewById(R.id.iv_add_device);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.ipText.setText(((FindDevReply) foundDevices.get(position)).getIp());

            // Type 2 names without "LVS" are shown with "ELVS" in front. For example, name "123"
            // shows as the device_type text plus "ELVS123", while "LVS123" is shown unchanged.
            // Other types show the name as it is.
            if (((FindDevReply) foundDevices.get(position)).getDevType() == 2) {
                if (!((FindDevReply) foundDevices.get(position)).getDeviceName().contains("LVS")) {
                    holder.serialText.setText(getString(R.string.device_type) + "ELVS"
                            + ((FindDevReply) foundDevices.get(position)).getDeviceName());
                } else {
                    holder.serialText.setText(getString(R.string.device_type)
                            + ((FindDevReply) foundDevices.get(position)).getDeviceName());
                }
            } else {
                holder.serialText.setText(getString(R.string.device_type)
                        + ((FindDevReply) foundDevices.get(position)).getDeviceName());
            }

            // The match compares each saved camera's serial with the raw device name, not the
            // prefixed display text; a match hides the add button.
            if (null != cameraList && cameraList.size() > 0) {
                boolean has = false;
                for (Iterator iterator = cameraList.iterator(); iterator.hasNext();) {
                    if (((DeviceInfo) iterator.next()).getSerialNum().equals(
                            ((FindDevReply) foundDevices.get(position)).getDeviceName())) {
                        has = true;
                        break;
                    }
                }
                // Visibility is set in both branches because a recycled row may still carry the
                // state of another device.
                if (has) {
                    holder.addButton.setVisibility(View.GONE);
                } else {
                    holder.addButton.setVisibility(View.VISIBLE);
                }
            } else {
                holder.addButton.setVisibility(View.VISIBLE);
            }

            // A new listener is set on each bind so it captures this row's position; the reply is
            // read from the list at tap time.
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent addIntent = new Intent(LanSearchActivity.this, AddDeviceActivity.class);
                    // The IP and the raw device name are passed on, the name under the serial-name
                    // key.
                    addIntent.putExtra("ip", ((FindDevReply) foundDevices.get(position)).getIp());
                    addIntent.putExtra(AppConfig.KEY_DEVICE_SERIAL_NAME, ((FindDevReply) foundDevices
                            .get(position)).getDeviceName());
                    LanSearchActivity.this.startActivity(addIntent);
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView ipText;
            TextView serialText;
            ImageView addButton;
        }
    }

}
