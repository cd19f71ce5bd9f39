/*
 * Lists shared LiveInfo videos with a wide 16:9 thumbnail, description, hit count and start time,
 * and supports an edit mode backed by a per-position selection map. The constructor sizes
 * thumbnails from the screen width and builds the map. getView binds each row and shows its
 * CheckBox only when edit mode is on and that position is selected. setEdit switches the mode and
 * rebuilds the map, and getIsSelected returns the map itself, so callers change the adapter's own
 * state.
 */
package com.tg.yj.personal.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tg.yj.personal.R;
import com.tg.yj.personal.entity.LiveInfo;
import com.tg.yj.personal.utils.DensityUtils;
import com.tg.yj.personal.utils.ToolUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ShareAdapter extends BaseAdapter implements View.OnClickListener {

	boolean editMode = false;
	private LayoutInflater inflater;

	Context context;
	List items;
	/**
	 * Maps an Integer position to a Boolean, with keys only for the positions that existed at the
	 * last initSelection.
	 */
	HashMap isSelected;
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;

	private int itemWidth;

	public ShareAdapter(Context context, List items) {
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.items = items;
		initSelection();
		// Reading the display size requires casting the context to Activity, so the adapter must
		// be constructed with an Activity.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// Thumbnail width is the screen width minus 33dp. For example, on a 1080px screen where
		// dp2px returns 99, itemWidth is 981.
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

	private void initSelection() {
		isSelected = new HashMap();
		for (int i = 0; i < items.size(); i++) {
			isSelected.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public HashMap getIsSelected() {
		return isSelected;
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
		ShareViewHolder holder;
		if (convertView == null) {
			holder = new ShareViewHolder();
			convertView = inflater.inflate(R.layout.item_share, null);
			holder.chooseBox = (CheckBox) convertView.findViewById(R.id.cb_choose);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_item);
			holder.thumbImage = (ImageView) convertView.findViewById(R.id.iv_item);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.thumbImage.getLayoutParams();
			params.width = itemWidth;
			// Keeps a 16:9 shape using integer division: 981 * 9 / 16 = 8829 / 16 = 551. The size
			// is set only at inflation, because recycled views keep their layout params.
			params.height = itemWidth * 9 / 16;
			holder.thumbImage.setLayoutParams(params);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.shareDescText = (TextView) convertView.findViewById(R.id.tv_shareDesc);
			holder.pvText = (TextView) convertView.findViewById(R.id.tv_pv);
			holder.shareTimeText = (TextView) convertView.findViewById(R.id.tv_shareTime);
			convertView.setTag(holder);
		} else {
			holder = (ShareViewHolder) convertView.getTag();
		}
		
		imageLoader.displayImage(((LiveInfo) items.get(position))
				.getShareThumb(), holder.thumbImage, displayOptions);

		holder.shareDescText.setText(((LiveInfo) items.get(position))
				.getDescription());
		holder.pvText.setText(ToolUtils
				.conversion(((LiveInfo) items.get(position)).getHits(),1));
		// startTime must match "yyyy-MM-dd HH:mm:ss". On a ParseException, date stays null and
		// that null is passed to ToolUtils.format.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = sdf.parse(((LiveInfo) items.get(position)).getStartTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		holder.shareTimeText.setText(ToolUtils.format(date));

		holder.itemLayout.setOnClickListener(new ShareItemClickListener(this, position));

		if (editMode) {
			// The cast unboxes the stored Boolean, so the map must hold a key for every position
			// that edit mode draws. A position added after the last initSelection has no key, and
			// get returns null.
			if ((Boolean) isSelected.get(position)) {
				holder.chooseBox.setVisibility(View.VISIBLE);
			} else {
				holder.chooseBox.setVisibility(View.GONE);
			}
		} else {
			holder.chooseBox.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ShareViewHolder {
		private CheckBox chooseBox;
		private LinearLayout itemLayout;
		private ImageView thumbImage;
		private TextView nameText;
		private TextView shareDescText;
		private TextView pvText;
		private TextView shareTimeText;
	}

	@Override
	public void onClick(View view) {
		view.getId();
	}

	/**
	 * The map is rebuilt on every call, so each mode change, entering or leaving edit mode, resets
	 * all positions to unselected.
	 */
	public void setEdit(boolean isEdit) {
		editMode = isEdit;
		initSelection();
	}

}
