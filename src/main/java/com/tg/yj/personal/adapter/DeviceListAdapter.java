/*
 * Binds a device list to cards showing status, name and a 16:9 thumbnail as wide as the screen,
 * with four action areas per card. Each area gets a listener built with this adapter and the row
 * position. Sharing runs in two steps: showShareDialog opens a ShareDialog with a callback for the
 * row, and getShareVideoList stores device id, share type, IMEI and user id in adapter fields,
 * then starts ShareVideoTask. The task sends those fields through HttpUtil.shareWeichat on a
 * worker thread, and on the UI thread either shares a player link built from the reply and
 * dismisses the dialog, or shows the server message.
 */
package com.tg.yj.personal.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.app.TgApplication;
import com.tg.yj.personal.entity.DeviceInfo;
import com.tg.yj.personal.net.HttpUtil;
import com.tg.yj.personal.utils.ToolUtils;
import com.tg.yj.personal.utils.WeiChatShareUtils;
import com.tg.yj.personal.view.dialog.ShareDialog;
import com.tg.yj.personal.utils.LogUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceListAdapter extends BaseAdapter {
	/**
	 * Untyped list; every read casts its elements to DeviceInfo.
	 */
	List devices;
	private LayoutInflater inflater;
	/**
	 * Reassigned on every getView call to the holder of the row being bound.
	 */
	private ViewHolder viewHolder = null;
	Context context;
	private int screenWidth;
	ShareDialog shareDialog;
	/**
	 * deviceId, shareType, imei and userId are written by getShareVideoList and read later by
	 * ShareVideoTask when it runs.
	 */
	private int deviceId;
	private int shareType;
	
	private String imei;
	
	private int  userId;

	public DeviceListAdapter(Context context, List deviceInfoList) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.devices = deviceInfoList;
		DisplayMetrics outMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
	}
	
	/**
	 * A new dialog is built on each call and kept in shareDialog so a successful share can dismiss
	 * it; the third area passed to setVisibale is hidden.
	 */
	final void showShareDialog(int index){
		ShareDialogCallback callback=new ShareDialogCallback(this, index);
		shareDialog=new ShareDialog(context);
		shareDialog.setVisibale(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
		shareDialog.setCallBack(callback);
		shareDialog.show();
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	/**
	 * 分享微信视频链接
	 */
	public void getShareVideoList(int index,SHARE_MEDIA share_MEDIA){
    	 // Ids are narrowed from long to int before being sent; share type 7 is sent as given.
    	 deviceId=(int) ((DeviceInfo)devices.get(index)).getId();
 		 shareType=7;
 		 imei=ToolUtils.getImei(context);
 		 userId=(int) TgApplication.getCurrentUser().getId();
	     ShareVideoTask taskShare=new ShareVideoTask(share_MEDIA);
	     taskShare.execute();
	}
	
	
    class ShareVideoTask extends AsyncTask<Void, Void, String> {
    	
    	private SHARE_MEDIA shareMedia;
    	
        public ShareVideoTask(SHARE_MEDIA share_MEDIA){
        	this.shareMedia=share_MEDIA;
        }

        /**
         * Runs on the worker thread through doInBackground.
         */
        protected String doShare(Void... params) {
       	  return HttpUtil.shareWeichat(deviceId, userId, shareType, imei);
        }

        /**
         * Runs on the UI thread through onPostExecute; a null reply does nothing.
         */
        protected void onShareResult(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    JSONObject json = new JSONObject(result);
                    // A missing result field counts as -1, so only an explicit 0 is success.
                    int intResult = json.optInt("result", -1);
                    String strUrl=json.optString("datas");
                    String message=json.optString("message");
                    LogUtil.d("devices  list : " + result+" , intResult : "+intResult+", strUrl :"+strUrl);
                    if(intResult==0){
                    	WeiChatShareUtils shareUtils=new WeiChatShareUtils((Activity)context);
                    	// The datas string from the reply is appended as the hls query value of
                    	// the player page link.
                    	shareUtils.shareVideo(shareMedia, "http://hlsplayer.streaming.example/hls.htm?hls="+strUrl);
                    	// Dismissed only on success; on failure the dialog stays open under the
                    	// tip.
                    	shareDialog.dismiss();
                    }else{
                    	ToolUtils.showTip(context, message, true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

		@Override
		protected String doInBackground(Void... params) {
			return doShare(params);
		}
		
		@Override
		protected void onPostExecute(String result) {
			onShareResult(result);
		}
		
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_device, null);
			viewHolder.eventLayout = (LinearLayout) convertView.findViewById(R.id.ll_event);
			viewHolder.chatLayout = (LinearLayout) convertView.findViewById(R.id.ll_chat);
			viewHolder.setLayout = (LinearLayout) convertView.findViewById(R.id.ll_set);
			viewHolder.shareLayout = (LinearLayout) convertView.findViewById(R.id.ll_share);
			viewHolder.onlineText = (TextView) convertView.findViewById(R.id.tv_online);
			viewHolder.cameraText = (TextView) convertView.findViewById(R.id.tv_camera);
			viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_item);

			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewHolder.thumbnail.getLayoutParams();
			params.width = screenWidth;
			// Height is 9/16 of width by integer division: a 1080-pixel screen gives 1080*9/16 =
			// 607.
			params.height = screenWidth * 9 / 16;
			viewHolder.thumbnail.setLayoutParams(params);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// With an empty list, status, name and thumbnail are not set, but the listeners below are
		// still attached.
		if (devices.size() > 0) {
			// Online and open shows online; online but closed shows the closed label; offline
			// shows not online, whatever isOpen returns.
			if (((DeviceInfo) devices.get(position)).isOnline()) {
				if (((DeviceInfo) devices.get(position)).isOpen()) {
					viewHolder.onlineText.setText(context.getString(R.string.online));
					viewHolder.onlineText.setBackgroundResource(R.drawable.online_bg);
				} else {
					viewHolder.onlineText.setText(context.getString(R.string.close_status));
					viewHolder.onlineText.setBackgroundResource(R.drawable.not_online_bg);
				}
			} else {
				viewHolder.onlineText.setText(context.getString(R.string.not_online));
				viewHolder.onlineText.setBackgroundResource(R.drawable.not_online_bg);
			}
			// Concatenating with "" turns a null name into the text "null" instead of failing.
			viewHolder.cameraText.setText("" + ((DeviceInfo) devices.get(position)).getDeviceName());

			if (new File(((DeviceInfo) devices.get(position)).getThumbnailPath()).exists()) {
				BitmapFactory.Options op = new BitmapFactory.Options();
				// Decodes at a reduced size to save memory, since the full-width view does not
				// need the full file.
				op.inSampleSize = 3;
				Bitmap bitmap = BitmapFactory.decodeFile(((DeviceInfo) devices.get(position)).getThumbnailPath(), op);
				viewHolder.thumbnail.setImageBitmap(bitmap);
			} else {
				viewHolder.thumbnail.setImageResource(R.drawable.device_normal_icon);
			}
			
		}

		// New listeners on every bind, so a recycled row always carries its current position.
		viewHolder.eventLayout.setOnClickListener(new DeviceEventClickListener(this, position));
		viewHolder.chatLayout.setOnClickListener(new DeviceChatClickListener(this, position));
		viewHolder.setLayout.setOnClickListener(new DeviceSetClickListener(this, position));
		viewHolder.shareLayout.setOnClickListener(new DeviceShareClickListener(this, position));
		return convertView;
	}

	class ViewHolder {
		private LinearLayout setLayout, eventLayout, shareLayout, chatLayout;
		private TextView onlineText, cameraText;
		private ImageView thumbnail;
	}

}
