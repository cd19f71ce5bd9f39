/*
 * Groups album files by date: each row is a date header over a GridView of that date's files,
 * bound through a nested AlbumOderByDateGridViewAdapter. setAllImageHash takes a map from date key
 * to ArrayList of CloudFileInfo, keeps the non-empty keys and then calls updatePathList.
 * updatePathList sorts the keys with DateKeyComparator and refills the static pathList of the
 * activity named by currentClass in that same row order. The grid's click handler looks up a
 * file's index in AlbumImageListActivity2.pathList, so that list has to be filled in display
 * order.
 */
package com.tg.yj.personal.adapter.album;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.activity.album.AlbumImageListActivity2;
import com.tg.yj.personal.activity.album.AlbumVideoListActivity;
import com.tg.yj.personal.entity.album.CloudFileInfo;
import com.tg.yj.personal.utils.ToolUtils;
import com.tg.yj.personal.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 相册列表按日期排序Adapter
 *
 */
public class AlbumOderByDateAdapter extends BaseAdapter {

    /**
     * Null until setAllImageHash is called, so getCount reports 0 before then.
     */
    private ArrayList dateKeys;
    private Context context;
    private SelectItemCallback selectCallback;
    /**
     * The caller's map, held by reference; its values are cast to ArrayList of CloudFileInfo.
     */
    private HashMap imagesByDate;
    public String currentClass;

    public AlbumOderByDateAdapter(Context context,SelectItemCallback callBack,String currentClass){
        this.context = context;
        this.selectCallback = callBack;
        this.currentClass = currentClass;
    }

    private void updatePathList() {
        // The keys are sorted before the paths are copied, so pathList follows row order. For
        // example, two dates holding 3 and 2 files give a pathList of 5 paths, with the 3 first if
        // their date sorts first.
        Collections.sort(dateKeys,new DateKeyComparator(this));
        if (currentClass.equals(AlbumImageListActivity2.TAG)) {
            // The static list is cleared and then refilled, so it only ever holds the files of the
            // latest map. Image files were already sorted within each date by setAllImageHash.
            AlbumImageListActivity2.pathList.clear();
            for (String key : (ArrayList<String>) dateKeys) {
                ArrayList<CloudFileInfo> items = (ArrayList<CloudFileInfo>) imagesByDate.get(key);
                for (CloudFileInfo item : items)
                    AlbumImageListActivity2.pathList.add(item.sdPath);
            }
        }else if (currentClass.equals(AlbumVideoListActivity.TAG)) {
            // Video files keep the order their lists had in the map.
            AlbumVideoListActivity.pathList.clear();
            for (String key : (ArrayList<String>) dateKeys) {
                ArrayList<CloudFileInfo> items = (ArrayList<CloudFileInfo>) imagesByDate.get(key);
                for (CloudFileInfo item : items)
                    AlbumVideoListActivity.pathList.add(item.sdPath);
            }
        }
    }

    @Override
    public int getCount() {
        return dateKeys == null ? 0 : dateKeys.size();
    }

    @Override
    public Object getItem(int position) {
        return dateKeys == null ? null : dateKeys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_albun_oderby_date,null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.dateView.setText((String)dateKeys.get(position));

        // This date's files go into the grid adapter owned by the holder, so a recycled row reuses
        // the adapter for another date.
        ArrayList dataSet = (ArrayList) imagesByDate.get(dateKeys.get(position));
        viewHolder.gridAdapter.setImageList(dataSet);
        viewHolder.gridView.setAdapter(viewHolder.gridAdapter);
        ToolUtils.setGridViewHeightBasedOnChildren(viewHolder.gridView);
        return convertView;
    }

    public void setAllImageHash(HashMap hash){
        // Every call starts a new key list. A null or empty key is dropped, so its files appear
        // neither in the rows nor in pathList.
        dateKeys = new ArrayList();
        Iterator it = hash.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry cloudFile =(Map.Entry) it.next();
            String key = (String) cloudFile.getKey();
            ArrayList<CloudFileInfo> items = (ArrayList<CloudFileInfo>) cloudFile.getValue();

            if (currentClass.equals(AlbumImageListActivity2.TAG)) {
                // Only the image album sorts files within a date, using CloudFileInfoComparator.
                Collections.sort(items,new CloudFileInfo.CloudFileInfoComparator());
            }
            LogUtil.d("---"+key);
            if(!TextUtils.isEmpty(key)){
                dateKeys.add(key);
            }
        }


        // Assigned before updatePathList, which reads the map.
        imagesByDate = hash;
        updatePathList();
        notifyDataSetChanged();
    }

    public class ViewHolder{
        TextView dateView;
        GridView gridView;

        /**
         * Each row holder owns one grid adapter, which shares this adapter's callback and
         * currentClass.
         */
        AlbumOderByDateGridViewAdapter gridAdapter;

        public ViewHolder(View convertView){
            dateView = (TextView) convertView.findViewById(R.id.tv_date);
            gridView = (GridView) convertView.findViewById(R.id.gv_album);
            gridAdapter = new AlbumOderByDateGridViewAdapter(context,selectCallback,currentClass);
        }
    }
}
