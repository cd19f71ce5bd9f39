package com.tg.yj.personal.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.adapter.CameraInfo;
import com.tg.yj.personal.request.GetCameraInfoRequest;
import com.tg.yj.personal.service.PersonManager;
import com.tg.yj.personal.utils.IPCListUtils;
import com.tg.yj.personal.utils.LogUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The camera tab: lists the account's cameras (kept by IPCListUtils from the login reply) with
 * their online and on/off state; a tap opens the live video.
 */
public class CameraFragment extends Fragment {
	private ListView lv_camera;
	private LinearLayout ll_noCamera;
	private CameraListAdapter cla;
	/**
	 * Service replies arrive off the main thread; list changes are posted here.
	 */
	Handler handler = new Handler();

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout params from the XML are ignored.
		View view = inflater.inflate(R.layout.fragment_camera_page, null);
		ll_noCamera = (LinearLayout) view.findViewById(R.id.ll_no_camera);
		lv_camera = (ListView) view.findViewById(R.id.lv_camera);
		cla = new CameraListAdapter();
		lv_camera.setAdapter(cla);
		lv_camera.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CameraInfo ci = (CameraInfo) cla.getItem(position);
				Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
				// The cast stores the extra as a long, so the player must read it with
				// getLongExtra; an int extra would not be found.
				intent.putExtra("ipc_id", (long) ci.getId());
				intent.putExtra("ipc_name", ci.getName());
				intent.putExtra("cid", ci.getCid());
				intent.putExtra("is_live", true);
				startActivity(intent);
			}
		});
		// Sets which view shows before the first refresh, empty view or list.
		hasCamera();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every return to the tab redraws from IPCListUtils, which picks up changes made on other
		// screens.
		refreshDeviceList();
	}

	/**
	 * Asks the platform for the cameras' state; the reply (message 8290) comes back through
	 * MainActivity to getCameraInfoSuccess or getCameraInfoFail.
	 */
	public static void getCameraStatus() {
		PersonManager.getPersonManager().doGetCameraInfo(new GetCameraInfoRequest(), null);
	}

	/**
	 * Reads the state of each camera from the reply, in the shape of the login reply's camera list:
	 * {"ipcinfo":[{"nid","cid","online","devicestatus"}]} (1 = online / switched on), and redraws
	 * the list.
	 */
	public void getCameraInfoSuccess(JSONObject data) {
		LogUtil.i("camera info " + data.toString());
		try {
			JSONArray cameras = data.getJSONArray("ipcinfo");
			for (int i = 0; i < cameras.length(); i++) {
				JSONObject camera = cameras.getJSONObject(i);
				// Cameras are matched by nid and cid; entries with no camera in the list are
				// skipped.
				CameraInfo ci = IPCListUtils.getCameraInfoById(camera.getString("nid"), camera.getInt("cid"));
				if (ci != null) {
					ci.setOnline(camera.getInt("online") == 1);
					ci.setOpen(camera.getInt("devicestatus") == 1);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		refreshDeviceList();
	}

	/**
	 * The state could not be read: the list stays as the login reply gave it.
	 */
	public void getCameraInfoFail() {
		refreshDeviceList();
	}

	/**
	 * Redraws the list from IPCListUtils, e.g. after the device list was loaded again.
	 */
	public void refreshDeviceList() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// cla is null until onCreateView has run, so a refresh posted before that does
				// nothing.
				if (cla != null) {
					cla.cameras = IPCListUtils.getCameraList();
					hasCamera();
					cla.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Changes views, so it must run on the main thread. It reads IPCListUtils directly rather than
	 * cla.cameras.
	 */
	private void hasCamera() {
		if (IPCListUtils.getCameraList().size() > 0) {
			lv_camera.setVisibility(View.VISIBLE);
			ll_noCamera.setVisibility(View.GONE);
		} else {
			lv_camera.setVisibility(View.GONE);
			ll_noCamera.setVisibility(View.VISIBLE);
		}
	}

	class CameraListAdapter extends BaseAdapter {
		/**
		 * The list drawn: the service replaces IPCListUtils' list off the main thread, so the
		 * adapter takes the new one only on the main thread, with its notifyDataSetChanged.
		 */
		List<CameraInfo> cameras = IPCListUtils.getCameraList();

		@Override
		public int getCount() {
			return cameras.size();
		}

		@Override
		public Object getItem(int position) {
			return cameras.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id; the ids are not stable across refreshes.
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_camera, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView.findViewById(R.id.list_item_tv_camera_name);
				holder.tv_status = (TextView) convertView.findViewById(R.id.list_item_tv_camera_status);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CameraInfo ci = (CameraInfo) getItem(position);
			holder.tv_name.setText(ci.getName());
			// Same wording as the device list: an online camera that is switched off shows "closed".
			if (ci.isOnline()) {
				holder.tv_status.setText(ci.isOpen() ? R.string.online : R.string.close_status);
			} else {
				holder.tv_status.setText(R.string.not_online);
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_name, tv_status;
		}
	}
}
