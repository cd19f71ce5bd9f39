/*
 * Shows the More tab: an eight-cell grid of icons and labels, plus logout and exit buttons that
 * each ask for confirmation through ShowMessageDialogUtil. Each grid cell launches a prepared
 * Intent. onCreate saves the hosting activity as context and builds the intents and the adapter,
 * so the adapter exists when onCreateView attaches it. The icon, label and intent arrays share
 * indexes.
 */
package com.tg.yj.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.tg.yj.personal.R;
import com.tg.yj.personal.activity.personal.AboutActivity;
import com.tg.yj.personal.activity.personal.FeedbackActivity;
import com.tg.yj.personal.activity.personal.ProtocolActivity;
import com.tg.yj.personal.alarm.AlarmListUtils;
import com.tg.yj.personal.service.PersonManager;
import com.tg.yj.personal.utils.IPCListUtils;
import com.tg.yj.personal.view.CustomGridView;
import com.tongguan.yuanjian.family.Utils.TGClientSDK;

public class MoreFragment extends Fragment {
	private CustomGridView cgv_more;
	private Context context;
	private MoreGridAdapter mga;
	private Button btn_logout,btn_exit;

	/**
	 * Parallel to label and to the intents built in initIntent. getCount returns this array's
	 * length, so label must have at least as many entries.
	 */
	private int[] icon={
			R.drawable.more_account,
			R.drawable.more_function,
			R.drawable.more_picture,
			R.drawable.more_record,
			R.drawable.more_mall,
			R.drawable.more_help,
			R.drawable.more_advice,
			R.drawable.more_aboutus
	};
	
	private int[] label={
			R.string.more_account,
			R.string.more_function,
			R.string.more_image,
			R.string.more_record,
			R.string.more_mall,
			R.string.more_help,
			R.string.more_advice,
			R.string.more_about
	};
	
	/**
	 * These nulls are replaced by initIntent in onCreate, before any grid cell can be clicked.
	 */
	private Intent[] intent ={
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null
		
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_more_page, null);
		cgv_more = (CustomGridView) view.findViewById(R.id.gv_more);
		// mga is created in onCreate, which runs before onCreateView, so the adapter set here is
		// not null.
		cgv_more.setAdapter(mga);
		btn_logout = (Button)view.findViewById(R.id.btn_more_logout);
		btn_logout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShowMessageDialogUtil smdu = new ShowMessageDialogUtil(getActivity());
				smdu.setTitle(getString(R.string.more_logout));
				smdu.setMessage(getString(R.string.is_logout));
				smdu.setCancelButtonListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ShowMessageDialogUtil.dismiss();
					}
				});
				smdu.setConfirmButtonListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ShowMessageDialogUtil.dismiss();
						// Logout clears the camera list, the cached alarm list and the login flag,
						// then logs out and ends the host activity after ActivityManager.logout.
						IPCListUtils.destroy();
						AlarmListUtils.alarmListUtils = null;
						LoginActivity.isLoginSuccess = false;
						PersonManager.getPersonManager().doLogout(null, null);
						ActivityManager.getActivityManager(getActivity()).logout();
						getActivity().finish();
					}
				});
				smdu.showDialog();
			}
		});
		btn_exit = (Button) view.findViewById(R.id.btn_more_exit);
		btn_exit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShowMessageDialogUtil smdu = new ShowMessageDialogUtil(getActivity());
				smdu.setTitle(getString(R.string.is_exit_app));
				smdu.setMessage(getString(R.string.is_exit_app));
				smdu.setCancelButtonListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ShowMessageDialogUtil.dismiss();
					}
				});
				smdu.setConfirmButtonListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ShowMessageDialogUtil.dismiss();
						// Exit logs out of the SDK and stops push before closing activities through
						// ActivityManager.
						PersonManager.getPersonManager().doLogout(null, null);
						IPCListUtils.destroy();
						JPushInterface.stopPush(getActivity());
						// Exit does not reset the login flag or the alarm list; it also stops push
						// and closes activities with exitActivity instead of logging out and
						// finishing one activity.
						ActivityManager.getActivityManager(getActivity()).exitActivity();
					}
				});
				smdu.showDialog();
			}
		});
		return view;
	}

	/**
	 * Fills the grid from icon and label. Each cell's click starts the Intent with the same index.
	 */
	class MoreGridAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return icon.length;
		}

		@Override
		public Object getItem(int position) {
			return label[position];
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			// convertView is ignored, so every call inflates a new cell and attaches a new click
			// listener.
			View view = LayoutInflater.from(context).inflate(R.layout.grid_item_more, null);
			ImageView iv_icon = (ImageView) view.findViewById(R.id.grid_item_iv_more_icon);
			iv_icon.setImageResource(icon[position]);
			TextView tv_label = (TextView) view.findViewById(R.id.grid_item_tv_more_label);
			tv_label.setText(getString(label[position]));
			LinearLayout ll_item = (LinearLayout)view.findViewById(R.id.grid_item_ll);
			ll_item.setClickable(true);
			ll_item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// position is final so the listener starts the intent for this cell, for
					// example position 6 opens FeedbackActivity.
					startActivity(intent[position]);
				}
			});
			return view;
		}

	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=getActivity();
		initIntent();
		mga = new MoreGridAdapter();
	}

	public void initIntent(){
		// Holds ten slots, but only 0 to 7 are filled, one for each grid cell. Slots 8 and 9 stay
		// null and are never reached, because getCount returns icon.length, which is 8.
		intent=new Intent[10];
		intent[0]=new Intent(context, AccountManagementActivity.class);
		intent[1]=new Intent(context, FunctionSetActivity.class);
		intent[2]=new Intent(context, ImageListActivity.class);
		intent[3]=new Intent(context, VideoListActivity.class);
		intent[4]=new Intent(context, YuanJianWebViewActivity.class);
		intent[5]=new Intent(context, ProtocolActivity.class);
		// The help cell opens ProtocolActivity with a "help" page extra and the helper type, so
		// the same activity can show help content.
		intent[5].putExtra("protocolpage", "help");
		intent[5].putExtra(ProtocolActivity.EXTRA_TYPE_ACTIVITY, ProtocolActivity.TYPE_HELPER);
		intent[6]=new Intent(context, FeedbackActivity.class);
		intent[7]=new Intent(context, AboutActivity.class);
	}
}
