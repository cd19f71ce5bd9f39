/*
 * Binds a flat list of LiveInfo items, one video per row, showing its description, hit count,
 * thumbnail and a collect icon. getView reuses recycled views through NewLiveViewHolder and
 * attaches fresh listeners to the video area and the collect icon on every bind. shareVideo fills
 * the single shared OpreaShareVideoRequest and sends it on a new thread, which passes the JSON
 * reply to NewLiveShareHandler as message 456. startPlayLive opens the player for one item.
 */
package com.tg.yj.personal.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tg.yj.personal.R;
import com.tg.yj.personal.activity.PlayLiveVideoActivity;
import com.tg.yj.personal.app.TgApplication;
import com.tg.yj.personal.entity.LiveInfo;
import com.tg.yj.personal.net.HttpUtil;
import com.tg.yj.personal.request.OpreaShareVideoRequest;
import com.tg.yj.personal.utils.ToolUtils;

import java.util.List;

public class NewLiveAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	Context context;
	List items;

	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	
	public NewLiveAdapter(Context context, List items) {
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.items = items;
		displayOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.live_icon)
				.showImageForEmptyUri(R.drawable.live_icon)
				.showImageOnFail(R.drawable.live_icon).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		NewLiveViewHolder holder;
		if (convertView == null) {
			holder = new NewLiveViewHolder();
			convertView = inflater.inflate(R.layout.item_new_live, null);

			holder.labelImage = (ImageView)convertView.findViewById(R.id.img_lable);
			holder.videoLayout = (FrameLayout) convertView.findViewById(R.id.layout_video);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.shareDescText = (TextView) convertView.findViewById(R.id.tv_shareDesc);
			holder.pvText = (TextView) convertView.findViewById(R.id.tv_pv);
			holder.shareThumb = (ImageView) convertView.findViewById(R.id.iv_shareThumb);
			holder.collectImage = (ImageView) convertView.findViewById(R.id.iv_collect);
			
			convertView.setTag(holder);
		} else {
			holder = (NewLiveViewHolder) convertView.getTag();
		}
		
		// 视频被点击
		holder.videoLayout.setOnClickListener(new NewLiveVideoClickListener(this, position));

		holder.shareDescText.setText(((LiveInfo) items.get(position)).getDescription());
		holder.pvText.setText(ToolUtils.conversion(((LiveInfo) items.get(position)).getHits(),1));
		
		imageLoader.displayImage(((LiveInfo) items.get(position)).getShareThumb(), holder.shareThumb, displayOptions);
		// Only a value of 1 shows the selected icon. Both branches set the image, so a recycled
		// view never keeps the previous row's icon.
		if(((LiveInfo) items.get(position)).isCollected()==1){
			holder.collectImage.setImageResource(R.drawable.collect_selected);
		}else{
			holder.collectImage.setImageResource(R.drawable.collect_normal);
		}
		holder.collectImage.setOnClickListener(new NewLiveCollectClickListener(this, position));
		return convertView;
	}
	
	class NewLiveViewHolder {
		private ImageView labelImage;
		private FrameLayout videoLayout;
		private TextView nameText;
		private TextView shareDescText;
		private TextView pvText;
		private ImageView shareThumb;
		private ImageView collectImage;
	}

	
	/**
	 * Holds the same key as the literal "share_type" extra put in startPlayLive.
	 */
	public static final String SHARE_TYPE = "share_type";
	int lastPosition;
	/**
	 * Created when the adapter is constructed; ShareVideoTask posts its result to it from the
	 * worker thread.
	 */
	private Handler handler = new NewLiveShareHandler(this);
	
	/**
	 * Uses the same request code 11 and share_type 0 as LiveAdapter.startPlayLive. The context is
	 * cast to Activity, so it must be one.
	 */
	final void startPlayLive(LiveInfo liveInfo) {
		Intent intent = new Intent(context, PlayLiveVideoActivity.class);
		intent.putExtra("live_info", liveInfo);
		intent.putExtra("share_type", 0);
		Activity activity = (Activity) context;
		if (activity != null) {
			activity.startActivityForResult(intent, 11);
		}
	}
	
	/**
	 * One request object is reused by every shareVideo call and read later on the worker thread,
	 * so it holds the values of the most recent call.
	 */
	private OpreaShareVideoRequest shareRequest =new OpreaShareVideoRequest();
	final void shareVideo(LiveInfo item){
		shareRequest.setShareType(1);
		shareRequest.setShareId(item.getId());
		// The type is chosen from the current collect state: 3 when isCollected is 0, and 4 for
		// any other value. For example, an item with isCollected 1 sends type 4.
		if(item.isCollected()==0){
			shareRequest.setType(3);
		}else{
			shareRequest.setType(4);
		}
		shareRequest.setAccountId((int) TgApplication.getCurrentUser().getId());
		shareRequest.setClientId(ToolUtils.getImei(context));
		Thread thread = new Thread(new ShareVideoTask());
		thread.start();
	}
	
	/**
	 * Runs the blocking HTTP call off the main thread. The reply string goes into msg.obj with
	 * what set to 456, and the handler reads it there.
	 */
	class ShareVideoTask implements Runnable {
		@Override
		public void run() {
			String jsonString = HttpUtil.getOperaShareVideo(shareRequest);
			Message msg = handler.obtainMessage();
			msg.what = 456;
			msg.obj = jsonString;
			handler.sendMessage(msg);
		}
	}
}
