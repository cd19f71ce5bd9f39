/*
 * Binds a list of LiveAdapterInfo entries into a list view, where each row shows a category label
 * and up to two videos taken from that entry's own LiveInfo list. getView inflates item_live only
 * when there is no recycled view to reuse, and keeps the row's child views in a LiveViewHolder. It
 * then rebinds the descriptions, hit counts and thumbnails for the position, loading thumbnails
 * through the shared ImageLoader with a single set of display options. Click listeners are built
 * on every bind from this adapter plus the position or video list. startHotLive and startPlayLive
 * open the category and player screens from the adapter's context.
 */
package com.tg.yj.personal.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.tg.yj.personal.activity.HotLiveActivity;
import com.tg.yj.personal.activity.PlayLiveVideoActivity;
import com.tg.yj.personal.entity.LiveAdapterInfo;
import com.tg.yj.personal.entity.LiveInfo;
import com.tg.yj.personal.utils.ToolUtils;

import java.util.List;

public class LiveAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private Context context;
	/**
	 * Each element is cast to LiveAdapterInfo in getView. The list reference is kept as passed in,
	 * so changes made by its owner appear after notifyDataSetChanged.
	 */
	List items;

	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	
	public LiveAdapter(Context context, List items) {
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.items = items;
		// The live_icon drawable is shown while loading, for an empty URI and on failure. Images
		// are cached in memory and on disc, decoded as RGB_565 (two bytes per pixel) and
		// subsampled by an integer factor to reduce memory.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		LiveViewHolder holder;
		// A recycled view already carries its holder as its tag, so the findViewById lookups run
		// only once per inflated view.
		if (convertView == null) {
			holder = new LiveViewHolder();
			convertView = inflater.inflate(R.layout.item_live, null);

			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_item);
			holder.moreText = (TextView) convertView.findViewById(R.id.txt_more);
			holder.moreImage =(ImageView) convertView.findViewById(R.id.img_more);
			holder.labelImage = (ImageView)convertView.findViewById(R.id.img_lable);
			holder.video1Layout = (FrameLayout) convertView.findViewById(R.id.layout_video1);
			holder.video2Layout =(FrameLayout)convertView.findViewById(R.id.layout_video2);
			holder.name1Text = (TextView) convertView.findViewById(R.id.tv_name1);
			holder.name2Text = (TextView) convertView.findViewById(R.id.tv_name2);
			holder.typeText= (TextView) convertView.findViewById(R.id.tv_type);
			holder.typeImage = (ImageView) convertView.findViewById(R.id.iv_type);
			holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.ll_right);
			holder.shareDesc1Text = (TextView) convertView.findViewById(R.id.tv_shareDesc1);
			holder.shareDesc2Text = (TextView) convertView.findViewById(R.id.tv_shareDesc2);
			holder.pv1Text = (TextView) convertView.findViewById(R.id.tv_pv1);
			holder.pv2Text = (TextView) convertView.findViewById(R.id.tv_pv2);
			holder.shareThumb1 = (ImageView) convertView.findViewById(R.id.iv_shareThumb1);
			holder.shareThumb2 = (ImageView) convertView.findViewById(R.id.iv_shareThumb2);

			convertView.setTag(holder);
		} else {
			holder = (LiveViewHolder) convertView.getTag();
		}
		
		// These listeners are attached before the empty checks below, so they are set even on rows
		// that return early.
		holder.moreText.setOnClickListener(new LiveMoreTextClickListener(this, position));
		holder.moreImage.setOnClickListener(new LiveMoreImageClickListener(this, position));
		
		if(items.size()<=0){
			return convertView;
		}
		
		// Index 0 of the row's video list fills the left slot, and index 1, when present, fills
		// the right slot.
		final List liveInfos = ((LiveAdapterInfo) items.get(position))
				.getLiveInfos();
		if(liveInfos.size()<=0){
			return convertView;
		}
		
		
		// Types 1 to 4 choose the label text and icon. Any other value leaves both unchanged,
		// which on a recycled view means the label of the row last bound to it.
		if (((LiveAdapterInfo) items.get(position)).getType() == 1) {
			holder.typeText.setText(context.getString(R.string.type_pet));
			holder.typeImage.setImageResource(R.drawable.type_pet);
		} else if (((LiveAdapterInfo) items.get(position)).getType() == 2) {
			holder.typeText.setText(context.getString(R.string.type_food));
			holder.typeImage.setImageResource(R.drawable.type_food);
		} else if (((LiveAdapterInfo) items.get(position)).getType() == 3) {
			holder.typeText.setText(context.getString(R.string.type_work));
			holder.typeImage.setImageResource(R.drawable.type_work);
		} else if (((LiveAdapterInfo) items.get(position)).getType() == 4) {
			holder.typeText.setText(context.getString(R.string.type_passion));
			holder.typeImage.setImageResource(R.drawable.type_passion);
		}
		
		/*左边的视频*/
		holder.shareDesc1Text.setText(((LiveInfo) liveInfos.get(0))
				.getDescription());
		holder.pv1Text.setText(ToolUtils
				.conversion(((LiveInfo) liveInfos.get(0)).getHits(),1));
		imageLoader.displayImage(((LiveInfo) liveInfos.get(0))
				.getShareThumb(), holder.shareThumb1, displayOptions);

		/*右边的视频*/
		if (liveInfos.size() > 1) {
			holder.rightLayout.setVisibility(View.VISIBLE);
			holder.shareDesc2Text.setText(((LiveInfo) liveInfos.get(1))
					.getDescription());
			holder.pv2Text.setText(ToolUtils
					.conversion(((LiveInfo) liveInfos.get(1)).getHits(),1));
			imageLoader.displayImage(((LiveInfo) liveInfos.get(1))
					.getShareThumb(), holder.shareThumb2, displayOptions);
			holder.itemLayout.setBackgroundColor(context.getResources()
					.getColor(R.color.main_bg));
		} else {
			holder.rightLayout.setVisibility(View.INVISIBLE);
			holder.itemLayout.setBackgroundColor(context.getResources()
					.getColor(R.color.white));
		}

		// 左边的视频被点击
		holder.video1Layout.setOnClickListener(new LiveVideo1ClickListener(this, liveInfos));

		// 右边的视频被点击
		holder.video2Layout.setOnClickListener(new LiveVideo2ClickListener(this, liveInfos));
		
		return convertView;
	}

	class LiveViewHolder {
		private LinearLayout itemLayout;
		private TextView moreText;
		private ImageView moreImage;
		private ImageView labelImage;
		private FrameLayout video1Layout;
		private FrameLayout video2Layout;
		private TextView name1Text;
		private TextView name2Text;
		private TextView typeText;
		private ImageView typeImage;
		private LinearLayout rightLayout;
		private TextView shareDesc1Text;
		private TextView shareDesc2Text;
		private TextView pv1Text;
		private TextView pv2Text;
		private ImageView shareThumb1;
		private ImageView shareThumb2;
	}

	/**
	 * Opens HotLiveActivity with the category number under "videoType". The method is
	 * package-private, so other classes in this package can call it.
	 */
	void startHotLive(int type) {
		Intent intent = new Intent(context, HotLiveActivity.class);
		intent.putExtra("videoType", type);
		context.startActivity(intent);
	}

	/**
	 * Starts the player for a result with request code 11, so the result reaches the hosting
	 * Activity's onActivityResult. The context is cast to Activity here, so it must be one.
	 */
	void startPlayLive(LiveInfo liveInfo) {
		Intent intent = new Intent(context, PlayLiveVideoActivity.class);
		intent.putExtra("live_info", liveInfo);
		intent.putExtra("share_type", 0);
		Activity activity = (Activity) context;
		if (activity != null) {
			activity.startActivityForResult(intent, 11);
		}
	}

}
