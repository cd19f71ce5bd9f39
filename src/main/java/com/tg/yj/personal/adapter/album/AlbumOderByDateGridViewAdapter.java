/*
 * Binds one date's CloudFileInfo items into grid cells. Each cell shows a picture taken from the
 * in-memory thumbnail, else from fileUrl through the Universal Image Loader, else a default icon,
 * along with a select mark and a cloud mark for type 1. Taps go to SelectListener. While the
 * owning activity's type_edit is not -1, a tap toggles the select mark and reports it through
 * SelectItemCallback. Otherwise a tap opens the image viewer at the file's index in
 * AlbumImageListActivity2.pathList, or, by AlbumVideoListActivity.activityType, plays the video or
 * opens a share dialog. The static selectAll, shared by every instance, forces all select marks
 * visible.
 */
package com.tg.yj.personal.adapter.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tg.yj.personal.R;
import com.tg.yj.personal.activity.PlayURLVideoActivity;
import com.tg.yj.personal.activity.album.AlbumImageListActivity2;
import com.tg.yj.personal.activity.album.AlbumVideoListActivity;
import com.tg.yj.personal.activity.album.ViewPagerActivity2;
import com.tg.yj.personal.entity.album.CloudFileInfo;
import com.tg.yj.personal.view.dialog.ShareDialog;
import com.tg.yj.personal.utils.LogUtil;

import java.util.ArrayList;

/**
 * 相册列表 -> ListView -> GridView adapter
 *
 */
public class AlbumOderByDateGridViewAdapter extends BaseAdapter {

    Context context;
    private ArrayList items;
    /**
     * Paths of the current items, rebuilt on each setImageList call.
     */
    public ArrayList paths;
    private SelectItemCallback selectCallback;
    private String currentClass;
    /**
     * Static, so it applies to every grid adapter at once; when true, every cell shows its select
     * mark whatever the callback says.
     */
    public static boolean selectAll;
    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;

    public AlbumOderByDateGridViewAdapter(Context context,SelectItemCallback callBack,String currentClass){
        this.context = context;
        this.selectCallback = callBack;
        this.currentClass = currentClass;

        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.iv_default_head)
            .showImageOnFail(R.drawable.iv_default_head).cacheInMemory(true).cacheOnDisc(true)
            .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : (CloudFileInfo)items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_albun_oderby_date, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Reset first so a recycled cell does not keep the previous file's picture; the loader
        // options set no stub image, so this icon stays while a URL loads.
        viewHolder.pictureView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_default_image));
        CloudFileInfo item = (CloudFileInfo) items.get(position);
        // Order of precedence: an in-memory thumbnail, then fileUrl, then the default icon.
        if(item.thumbnail != null){
            viewHolder.pictureView.setImageBitmap(item.thumbnail);
        }else if(!TextUtils.isEmpty(item.fileUrl)){
            imageLoader.displayImage(item.fileUrl, viewHolder.pictureView,options);
        }else{
            viewHolder.pictureView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_default_image));
        }
        viewHolder.pictureView.setOnClickListener(
                new SelectListener(viewHolder.selectView,position));
        // The callback must be non-null here; its default isSelected returns false, so only
        // implementations that track selection keep marks across rebinds.
        if(selectAll || selectCallback.isSelected(item)){
            viewHolder.selectView.setVisibility(View.VISIBLE);
        }else{
            viewHolder.selectView.setVisibility(View.GONE);
        }
        if (item.type == 1) {
            viewHolder.cloudView.setVisibility(View.VISIBLE);
        }else{
            viewHolder.cloudView.setVisibility(View.GONE);
        }
        return convertView;
    }

    public class SelectListener implements View.OnClickListener{
        int position;
        ImageView selectView;
        public SelectListener(ImageView selectView,int position){
            this.position = position;
            this.selectView = selectView;
        }

        @Override
        public void onClick(View view) {
            // -1 stands for not editing, and it also covers a currentClass that is neither album,
            // in which case the tap does nothing.
            int type = -1;
            if(currentClass.equals(AlbumImageListActivity2.TAG)){
                type =  AlbumImageListActivity2.type_edit;
            }else if(currentClass.equals(AlbumVideoListActivity.TAG)){
                type =  AlbumVideoListActivity.type_edit;
            }
            if(type != -1){
                // The mark's visibility is the cell's view of the selection; the tap flips it and
                // reports the matching add or remove.
                if (selectView.getVisibility() == View.VISIBLE) {
                    selectView.setVisibility(View.GONE);
                    selectCallback.removeItem((CloudFileInfo)items.get(position));
                    LogUtil.d("removeItem --- "+position+" : "+((CloudFileInfo) items.get(position)).sdPath);
                }else{
                    selectView.setVisibility(View.VISIBLE);
                    selectCallback.selectItem((CloudFileInfo)items.get(position));
                    LogUtil.d("selectItem --- "+position+" : "+((CloudFileInfo) items.get(position)).sdPath);
                }
            }else{
                if(currentClass.equals(AlbumImageListActivity2.TAG)){
                    Intent intent = new Intent(context, ViewPagerActivity2.class);
                    // indexOf gives -1 if the path is not in the static list, which happens if
                    // updatePathList did not run for this data.
                    intent.putExtra("position", AlbumImageListActivity2.pathList.indexOf(((CloudFileInfo)items.get(position)).sdPath));
                    intent.putStringArrayListExtra("filelist",  AlbumImageListActivity2.pathList);
                    context.startActivity(intent);
                }else if(currentClass.equals(AlbumVideoListActivity.TAG)){
                    // An activityType of 0 plays the video and 1 opens the share dialog; any other
                    // value does nothing.
                    if(AlbumVideoListActivity.activityType == 0){
                        Intent intent = new Intent(context, PlayURLVideoActivity.class);
                        intent.putExtra("EXTRA_VIDEO_PATH",((CloudFileInfo) items.get(position)).fileUrl);
                        intent.putExtra("deviceId",(long) ((CloudFileInfo) items.get(position)).deviceId);
                        intent.putExtra("fileId",((CloudFileInfo) items.get(position)).id);
                        context.startActivity(intent);
                    }else if(AlbumVideoListActivity.activityType == 1){
                        // The file id is narrowed to int for the share callback.
                        showShareDialog(((CloudFileInfo) items.get(position)).fileUrl,(int)((CloudFileInfo) items.get(position)).id);
                    }
                }
            }
        }
    }

    public class ViewHolder{
        ImageView pictureView;
        ImageView selectView;
        ImageView cloudView;

        public ViewHolder(View convertView){
            pictureView = (ImageView) convertView.findViewById(R.id.iv_picture);
            selectView = (ImageView) convertView.findViewById(R.id.iv_select);
            cloudView = (ImageView) convertView.findViewById(R.id.iv_cloud);
        }
    }

    /**
     * The list is kept by reference, and paths is rebuilt from it; a null list throws
     * NullPointerException in the loop.
     */
    public void setImageList(ArrayList items){
        this.items = items;
        paths = new ArrayList();
        for(CloudFileInfo item : (ArrayList<CloudFileInfo>) items){
            paths.add(item.sdPath);
        }
        notifyDataSetChanged();
    }

    /**
     * The context must be an Activity for the callback's cast. The dialog is shown before its
     * visibilities and callback are set.
     */
    private void showShareDialog(String url,int fileId){
        ShareDialog shareDialog = new ShareDialog(context);
        shareDialog.show();
        shareDialog.setVisibale(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
        shareDialog.setCallBack(new ShareDialogCallback((Activity) context,url,shareDialog,fileId));
    }
}
