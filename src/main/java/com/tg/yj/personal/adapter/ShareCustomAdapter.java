/*
 * Shows each AppInfo in shareAppInfos as a row with its icon and name. The layout and view ids
 * come from ToolUtils.findIdByResName by resource type and name, which is why the activity is
 * kept. Each new row stores a holder in its tag, so recycled rows skip the id lookups.
 */
package com.tg.yj.personal.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tg.yj.personal.utils.ToolUtils;

import java.util.List;

public class ShareCustomAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<AppInfo> shareAppInfos;
    private Activity mActivity;

    public ShareCustomAdapter(Activity activity, List<AppInfo> shareappinfos) {
        mActivity = activity;
        shareAppInfos = shareappinfos;
        mInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return shareAppInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return shareAppInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids stay tied to items only while the list order does
        // not change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = (View) mInflater.inflate(ToolUtils.findIdByResName(mActivity, "layout", "family_share_item"), null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(ToolUtils.findIdByResName(mActivity, "id", "share_item_icon"));
            holder.text = (TextView) convertView.findViewById(ToolUtils.findIdByResName(mActivity, "id", "share_text"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every row, new or recycled, is rebound here, so a reused view never shows another item's
        // icon or name.
        holder.icon.setBackgroundDrawable(shareAppInfos.get(position).getAppIcon());
        holder.text.setText(shareAppInfos.get(position).getAppName());
        return convertView;
    }

    private class ViewHolder {
        ImageView icon;
        TextView text;
    }


}
