/*
 * Feeds an endless banner carousel. getCount reports Integer.MAX_VALUE, and every position is
 * reduced modulo the real count to pick a drawable and a stream address. getSize gives the real
 * count. Each bound image gets a BannerClickListener carrying the raw, unreduced position.
 */
package com.tg.yj.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tg.yj.personal.R;

public class BannerAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * banners, videoUrls, titles and videoIds are matched by index; all hold three entries.
	 */
	private static final int banners[] = { R.drawable.banner_icon_0,R.drawable.banner_icon1,R.drawable.banner_icon2};
	static String[] videoUrls=new String[]{"http://hls.streaming.example:9000/0_1_2032725779_3521_144115188075866244_1.m3u8","http://hls.streaming.example:8000/0_1_2032725779_3521_144115188075856110_1.m3u8","http://hls.streaming.example:8000/0_1_2032725779_3521_144115188075856982_1.m3u8"};
	String[] titles=new String[]{"科苑路口","幼儿园","生态农牧业"};
	String[] videoIds=new String[]{"144115188075866244_1","144115188075856110_1","144115188075856982_1"};
	Context context;
	public BannerAdapter(Context context) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context=context;
	}
	/**
	 * Real number of banners (3 here), unlike getCount.
	 */
	public static int getSize(){
		return videoUrls.length;
	}
	
	@Override
	public int getCount() {
		// Lets the list scroll almost without end.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// 无限循环列表，按位置取模
		return videoUrls[position % videoUrls.length];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.item_banner, null);
			holder.image=(ImageView) convertView.findViewById(R.id.img_banner);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Same modulo as getItem, so position 7 shows entry 7 % 3 = 1.
		holder.image.setImageResource(banners[position % banners.length]);
		// The raw position is passed, so the listener receives values above 2 as well.
		holder.image.setOnClickListener(new BannerClickListener(this, position));
		return convertView;
	}
	class ViewHolder{
		private ImageView image;
	}
	
}
