/*
 * Shows a list of CloudFileInfo entries as rows with the file name and begin time. The list starts
 * unset and is supplied through setInfoList, which also refreshes the view.
 */
package com.tg.yj.personal.adapter.album;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.entity.album.CloudFileInfo;

import java.util.List;

/**
 * 告警录像列表adapter
 *
 */
public class AlarmVideoListAdapter extends BaseAdapter {

    Context context;
    /**
     * Null until setInfoList is called; getCount then reports 0, so getView is not asked for rows.
     */
    List<CloudFileInfo> infoList;

    public AlarmVideoListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return infoList == null ? 0 : infoList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null while no list is set, and otherwise throws on a position outside the list.
        return infoList == null ? null :infoList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        AlarmViewHolder holder;
        if(convertView == null){
            // Inflated without a parent view.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_alarm, null);
            holder = new AlarmViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (AlarmViewHolder) convertView.getTag();
        }
        holder.titleView.setText(infoList.get(position).fileName);
        holder.contentView.setText(infoList.get(position).beginTime);
        // A new listener is set on every bind because convertView is recycled across positions.
        holder.goToIcon.setOnClickListener(new GoToClickListener(this));
        return convertView;
    }

    /**
     * The list is kept by reference, so later changes to it need another notifyDataSetChanged to
     * show up.
     */
    public void setInfoList(List<CloudFileInfo> infoList) {
        this.infoList = infoList;
        notifyDataSetChanged();
    }

    class AlarmViewHolder{
        ImageView thumbView;
        TextView titleView;
        TextView contentView;
        ImageView goToIcon;
        public AlarmViewHolder(View convertView){
            thumbView = (ImageView) convertView.findViewById(R.id.iv_alarm_thumb);
            titleView = (TextView) convertView.findViewById(R.id.tv_alarm_title);
            contentView = (TextView) convertView.findViewById(R.id.tv_alarm_content);
            goToIcon = (ImageView) convertView.findViewById(R.id.iv_go_to);
        }
    }
}
