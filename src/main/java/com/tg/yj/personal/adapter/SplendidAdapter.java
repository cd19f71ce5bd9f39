/*
 * Lists LiveInfo videos as screen-wide 16:9 cards with description, hit count, start time and a
 * collect icon. Recycled views keep their holder and their thumbnail size, and each bind
 * reattaches an item listener and a collect listener for the current position. requestShare fills
 * one shared OpreaShareVideoRequest from the item and the current user and sends it on a new
 * thread. That thread passes the JSON reply to SplendidShareHandler as message 456.
 */
package com.tg.yj.personal.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tg.yj.personal.R;
import com.tg.yj.personal.app.TgApplication;
import com.tg.yj.personal.entity.LiveInfo;
import com.tg.yj.personal.net.HttpUtil;
import com.tg.yj.personal.request.OpreaShareVideoRequest;
import com.tg.yj.personal.utils.DensityUtils;
import com.tg.yj.personal.utils.ToolUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SplendidAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	Context context;
	List items;

	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private int itemWidth;
	
	public SplendidAdapter(Context context, List items) {
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.items = items;

		// Reading the screen metrics requires casting the context to Activity, so the adapter must
		// be created with an Activity.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// For example, on a 720px screen where dp2px(33) returns 66, itemWidth is 654 and the
		// thumbnail height is 654 * 9 / 16 = 5886 / 16 = 367 after integer division.
		itemWidth = dm.widthPixels - DensityUtils.dp2px(context, 33);
		displayOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.video_normal_icon)
				.showImageForEmptyUri(R.drawable.video_normal_icon)
				.showImageOnFail(R.drawable.video_normal_icon)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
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
		SplendidViewHolder holder;
		if (convertView == null) {
			holder = new SplendidViewHolder();
			convertView = inflater.inflate(R.layout.item_splendid, null);
			
			holder.thumbImage = (ImageView) convertView.findViewById(R.id.iv_item);
			// The cast requires iv_item's parent to be a FrameLayout. The size is set only at
			// inflation, because recycled views keep it.
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.thumbImage.getLayoutParams();
			params.width = itemWidth;
			params.height = itemWidth * 9 / 16;
			holder.thumbImage.setLayoutParams(params);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_item);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.shareDescText = (TextView) convertView.findViewById(R.id.tv_shareDesc);
			holder.pvText = (TextView) convertView.findViewById(R.id.tv_pv);
			holder.shareTimeText = (TextView) convertView.findViewById(R.id.tv_shareTime);
			holder.collectImage = (ImageView) convertView.findViewById(R.id.iv_collect);
			
			convertView.setTag(holder);
		} else {
			holder = (SplendidViewHolder) convertView.getTag();
		}
		
		
		imageLoader.displayImage(((LiveInfo) items.get(position)).getShareThumb(), holder.thumbImage, displayOptions);
		holder.shareDescText.setText(((LiveInfo) items.get(position)).getDescription());
		holder.pvText.setText(ToolUtils.conversion(((LiveInfo) items.get(position)).getHits(),1));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			// If parsing fails, date stays null and is passed to ToolUtils.format unchanged.
			date = sdf.parse(((LiveInfo) items.get(position)).getStartTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		holder.shareTimeText.setText(ToolUtils.format(date));
		
		// 条目被点击
		holder.itemLayout.setOnClickListener(new SplendidItemClickListener(this, position));
		
		// Only a value of 1 shows the selected icon. Both branches set the image, so a recycled
		// view never keeps the previous row's icon.
		if(((LiveInfo) items.get(position)).isCollected()==1){
			holder.collectImage.setImageResource(R.drawable.collect_selected);
		}else{
			holder.collectImage.setImageResource(R.drawable.collect_normal);
		}
		holder.collectImage.setOnClickListener(new SplendidCollectClickListener(this, position));
		return convertView;
	}

	
	/**
	 * Holds the same key as the "share_type" extra that LiveAdapter and NewLiveAdapter put in
	 * their player intents.
	 */
	public static final String SHARE_TYPE = "share_type";
	int lastPosition;
	/**
	 * Built when the adapter is constructed; SplendidShareTask posts its result to it from the
	 * worker thread.
	 */
	private Handler handler = new SplendidShareHandler(this);
	
	/**
	 * One request object is shared by every requestShare call and read later on the worker thread,
	 * so it holds the values of the most recent call.
	 */
	private OpreaShareVideoRequest shareRequest =new OpreaShareVideoRequest();
	final void requestShare(LiveInfo item){
		shareRequest.setShareType(1);
		shareRequest.setShareId(item.getId());
		// The type is chosen from the current collect state: 3 when isCollected is 0, and 4 for
		// any other value.
		if(item.isCollected()==0){
			shareRequest.setType(3);
		}else{
			shareRequest.setType(4);
		}
		// The account id comes from TgApplication's current user and is narrowed to int. The
		// client id comes from ToolUtils.getImei for this context.
		shareRequest.setAccountId((int) TgApplication.getCurrentUser().getId());
		shareRequest.setClientId(ToolUtils.getImei(context));
		Thread thread = new Thread(new SplendidShareTask());
		thread.start();
	}
	
	/**
	 * Runs the blocking HTTP call off the main thread. The reply string is sent to the handler in
	 * msg.obj with what set to 456.
	 */
	class SplendidShareTask implements Runnable {
		@Override
		public void run() {
			String jsonString = HttpUtil.getOperaShareVideo(shareRequest);
			Message msg = handler.obtainMessage();
			msg.what = 456;
			msg.obj = jsonString;
			handler.sendMessage(msg);
		}
	}

	class SplendidViewHolder {
		private ImageView thumbImage;
		private TextView nameText;
		private LinearLayout itemLayout;
		private TextView shareDescText;
		private TextView pvText;
		private TextView shareTimeText;
		private ImageView collectImage;
	}

}
