/*
 * Lists the strings in mData, one row each, and shows a row's check image only when isCheckedMap
 * holds true at the same index. The layout and view ids are looked up by resource name through
 * ResourceUtils. Rows reuse recycled views through a holder stored in the view's tag.
 */
package com.tg.yj.personal.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tg.yj.personal.utils.ResourceUtils;

import java.util.ArrayList;

public class RepeatListAdapter extends BaseAdapter {
    public ArrayList<String> mData;
    private LayoutInflater mInflater;
    /**
     * Static, so one list serves every instance. It must be set, and must have at least as many
     * entries as mData, before rows are drawn, because getView reads it by position.
     */
    public static ArrayList<Boolean> isCheckedMap;

    public RepeatListAdapter(Activity activity, ArrayList<String> DATAS) {
        mInflater = LayoutInflater.from(activity);
        // Keeps the caller's list rather than a copy, so later changes show after
        // notifyDataSetChanged.
        mData = DATAS;
    }


    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(ResourceUtils.parseLayoutByResName("family_repeat_list_adapter"), null);
            holder.repeatName = (TextView) convertView.findViewById(ResourceUtils.parseIdByResName("list_name"));
            holder.repeatimage = (ImageView) convertView.findViewById(ResourceUtils.parseIdByResName("repeatimage"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Text and check state are set on every call, so a recycled row never keeps another
        // position's values.
        holder.repeatName.setText(mData.get(position));
        if (isCheckedMap.get(position)) {
            holder.repeatimage.setVisibility(View.VISIBLE);
        } else {
            holder.repeatimage.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        public TextView repeatName;
        public ImageView repeatimage;
    }
}
