/*
 * Lists the .jpg and .bmp pictures in the user's picture folder as a grid, newest first, and lets
 * them be viewed or deleted. getImageList fills two parallel lists, lii with ImageInfo entries and
 * paths with their file paths in the same order, and then starts a thumbnail chain. In that chain
 * GetImageRunnable loads one thumbnail on a worker thread and posts the next index to handler,
 * which redraws the grid and starts the next load until the list ends. A long press toggles edit
 * mode, in which taps check items and the ActionModePopupBar actions arrive through doSelectAll,
 * doSelectNone, doDelete and doCancel.
 */
package com.tg.yj.personal.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.adapter.ActionModePopupBar;
import com.tg.yj.personal.activity.album.ViewPagerActivity2;
import com.tg.yj.personal.entity.ImageInfo;
import com.tg.yj.personal.utils.ToolUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 图片列表
 */
public class ImageListActivity extends BaseActivity implements ActionModePopupBar.OnPopupModeActionListeners {
    /**
     * Message code for a finished thumbnail load; arg1 carries the next index to load.
     */
    private static final int MSG_WHAT_UPDATE_THUMBNAIL = 0;
    private GridView gv_image;
    private ImageListAdapter ila;
    PopupWindow pop_top;
    PopupWindow pop_bottom;
    private ImageView iv_noImage;
    private ImageView iv_back;
    private TextView tv_title;

    /**
     * A scan or a delete replaces this list with a new one rather than editing it in place, and
     * the adapter reads the field on every call.
     */
    private List<ImageInfo> lii;

    /**
     * Edit-mode flag: it decides whether a tap toggles a check or opens the viewer, and whether
     * the adapter draws the check overlay.
     */
    boolean isEdit;
    private ActionModePopupBar ampb;
    /**
     * Paths of lii in the same order, so a grid position is also that picture's index in the
     * viewer's list.
     */
    private ArrayList<String> paths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_list);
        initTitle();
        showView();
    }

    private void showView() {
        iv_noImage = (ImageView) findViewById(R.id.iv_no_image);
        gv_image = (GridView) findViewById(R.id.gv_image);
        ila = new ImageListAdapter();
        lii = new ArrayList<>();
        gv_image.setAdapter(ila);
        gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                if (isEdit) {
                    // Toggles the check and passes the new checked count to the bar; the grid is
                    // then redrawn to show or hide the overlay.
                    lii.get(position).setCheck(
                            !lii.get(position).isCheck());
                    ampb.changeChecked(getSelectedItem());
                    ila.notifyDataSetChanged();
                } else {
                    Intent intent = new Intent(ImageListActivity.this, ViewPagerActivity2.class);
                    intent.putExtra("position", position);
                    intent.putStringArrayListExtra("filelist", paths);
                    startActivity(intent);
                }
            }
        });

        gv_image.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so no item click follows it. Leaving
                // edit mode keeps the checks, but the adapter hides them.
                if (isEdit) {
                    isEdit = false;
                    ila.notifyDataSetChanged();
                    ampb.dismiss();
                } else {
                    isEdit = true;
                    ila.notifyDataSetChanged();
                    ampb.show();
                }
                return true;
            }
        });
        getImageList();
        ampb = new ActionModePopupBar(this);

    }

    /**
     * Counts checked entries with a full scan and returns 0 for an empty list.
     */
    public int getSelectedItem() {
        int i = 0;
        for (int j = 0; j < lii.size(); j++) {
            if (lii.get(j).isCheck())
                i++;
        }
        return i;
    }

    /*
     * select
     * all
     * /
     * none
     */
    public void selectAllOrNone(boolean check) {
        // Only changes the flags; callers update the bar's count and redraw the grid.
        for (int i = 0; i < lii.size(); i++) {
            lii.get(i).setCheck(check);
        }
    }

    /**
     * 初始化标题
     */
    public void initTitle() {
        iv_back = (ImageView) findViewById(R.id.iv_inner_title_left);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_inner_title_center);
        tv_title.setText(getString(R.string.picture));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The flag is reset before rescanning so the folder is reloaded once per set flag.
        if (ViewPagerActivity2.isDelete) {
            ViewPagerActivity2.isDelete = false;
            getImageList();
        }
    }

    private void getImageList() {
        // Only .jpg and .bmp files are kept; the listing has no set order, so the pictures are
        // sorted newest first with FileComparator and the viewer's paths follow that order.
        File f = new File(ToolUtils.getSDPath(this) + ToolUtils.getUserParh(this, false));
        lii = new ArrayList<>();
        paths = new ArrayList<>();
        // listFiles returns null when the path is not a directory or cannot be read; that case and
        // an empty folder both show the no-image placeholder.
        File[] fi = f.listFiles();
        ImageInfo ii;
        if (fi != null && fi.length > 0) {
            for (int i = fi.length - 1; i >= 0; i--) {
                File file = fi[i];
                if (file.getAbsolutePath().endsWith(".jpg") || file.getAbsolutePath().endsWith(".bmp")) {
                    ii = new ImageInfo();
                    ii.setPath(file.getPath());
                    ii.setLastModifyTime(file.lastModified());
                    lii.add(ii);
                }
            }
            Collections.sort(lii, new FileComparator());
            for (ImageInfo info : lii) {
                paths.add(info.getPath());
            }
            ila.notifyDataSetChanged();
            // Starts the thumbnail chain at index 0; each finished load asks for the next index.
            getImage(0);
        } else {
            iv_noImage.setVisibility(View.VISIBLE);
            gv_image.setVisibility(View.GONE);
        }
    }

    /**
     * The bounds check ends the chain: after the last entry the posted index equals lii.size(), so
     * no thread is started.
     */
    public void getImage(int position) {
        Log.i("image list", " position : " + position);
        if (position < lii.size())
            new Thread(new GetImageRunnable(position)).start();
    }

    /**
     * 按文件最新修改时间排序
     *
     */
    public class FileComparator implements Comparator<ImageInfo> {

        /**
         * A larger modification time sorts first: 200 against 100 gives -1, so the file changed at
         * 200 comes before the one at 100.
         */
        @Override
        public int compare(ImageInfo arg0,
                           ImageInfo arg1) {
            // Equal times compare as equal.
            return (arg0.getLastModifyTime() > arg1.getLastModifyTime() ? -1
                    : (arg0.getLastModifyTime() < arg1.getLastModifyTime() ? 1 : 0));
        }

    }

    class ImageListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return lii.size();
        }

        @Override
        public Object getItem(int position) {
            // The item click listeners work from position alone, so no item or id is provided.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in the tag instead of inflating and
            // looking up views again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ImageListActivity.this).inflate(R.layout.grid_item_image, null);
                holder.itemimage = (ImageView) convertView.findViewById(R.id.grid_item_iv_image);
                holder.rl_select = (RelativeLayout) convertView.findViewById(R.id.grid_item_rl_select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The image stays null until the worker has loaded its thumbnail, so the placeholder
            // shows meanwhile and also when the file was missing.
            if (lii.get(position).getImage() != null) {
                holder.itemimage.setImageBitmap(lii.get(position).getImage());
            } else {
                holder.itemimage.setImageResource(R.drawable.no_image);
            }
            if (isEdit && lii.get(position).isCheck()) {
                holder.rl_select.setVisibility(View.VISIBLE);
            } else {
                holder.rl_select.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            public ImageView itemimage;
            public RelativeLayout rl_image;
            public RelativeLayout rl_select;
        }
    }

    class GetImageRunnable implements Runnable {
        int position;
        /**
         * Captures the list that is current when the task is created, so the task keeps indexing
         * that list even if a rescan or a delete replaces lii.
         */
        private final List<ImageInfo> list = lii;

        public GetImageRunnable(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            File mFile = new File(list.get(position).getPath());
            // A missing file leaves the image null, but the chain still advances.
            if (mFile.exists()) {
                Bitmap bm = ToolUtils.getImageThumbnail(list.get(position).getPath(), 240, 180);
                list.get(position).setImage(bm);
            }
            // ++position makes arg1 the next index, and sendToTarget hands it to handler.
            handler.obtainMessage(MSG_WHAT_UPDATE_THUMBNAIL, ++position, 0).sendToTarget();
        }
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and can touch the
     * adapter; each message redraws the grid and requests the next thumbnail.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_UPDATE_THUMBNAIL:
                    ila.notifyDataSetChanged();
                    getImage(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Drops any queued thumbnail message so no further load is started from it while paused.
        handler.removeMessages(MSG_WHAT_UPDATE_THUMBNAIL);
    }

    @Override
    public void onBackPressed() {
        // In edit mode, Back dismisses the action bar instead of closing the screen.
        if (isEdit)
            ampb.dismiss();
        else
            super.onBackPressed();
    }

    @Override
    public void doCancel() {
        // Leaves edit mode without clearing the checks; the adapter simply stops drawing them.
        isEdit = false;
        ila.notifyDataSetChanged();
    }

    Dialog d;

    @Override
    public void doDelete() {
        // Asks for confirmation only when at least one picture is checked; with none checked, a
        // tip is shown instead.
        if (getSelectedItem() > 0) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_delete, null);
            TextView tv_title = (TextView) view.findViewById(R.id.dialog_tv_picture_title);
            tv_title.setText(getString(R.string.delete_title));
            TextView tv_content = (TextView) view.findViewById(R.id.dialog_tv_picture_content);
            tv_content.setText(getString(R.string.delete_picture));
            Button btn_confirm = (Button) view.findViewById(R.id.dialog_btn_delete_confirm);
            Button btn_cancel = (Button) view.findViewById(R.id.dialog_btn_delete_cancel);
            btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebuilds the lists from the unchecked entries and deletes the file of each
                    // checked one; assigning new lists leaves any running thumbnail task on the
                    // old list.
                    ArrayList<ImageInfo> aii = new ArrayList<>();
                    ArrayList<String> remainingPaths = new ArrayList<>();
                    for (int i = 0; i < lii.size(); i++) {
                        ImageInfo ii = lii.get(i);
                        if (!ii.isCheck()) {
                            aii.add(ii);
                            remainingPaths.add(ii.getPath());
                        } else {
                            ToolUtils.deleteFile(new File(ii.getPath()));
                        }
                    }
                    lii = aii;
                    // keep the viewer's path list aligned with the remaining images
                    paths = remainingPaths;
                    // With nothing left there is nothing to select, so the action bar is closed.
                    if (lii.size() <= 0) {
                        ampb.dismiss();
                    }
                    ila.notifyDataSetChanged();
                    // Every checked entry was removed, so the checked count is reset to 0.
                    ampb.changeChecked(0);
                    d.dismiss();
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.dismiss();
                }
            });
            // The dialog is kept in d so both button listeners created above can dismiss it; it
            // exists before either button can be pressed.
            d = new Dialog(this, android.R.style.Theme_Holo_Light_Dialog);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.setContentView(view);
            d.show();

        } else {
            ToolUtils.showTip(this, R.string.select_cannot_none);
        }


    }

    @Override
    public void doSelectAll() {
        selectAllOrNone(true);
        // After selecting all, the checked count equals the list size.
        ampb.changeChecked(lii.size());
        ila.notifyDataSetChanged();
    }

    @Override
    public void doSelectNone() {
        selectAllOrNone(false);
        ampb.changeChecked(0);
        ila.notifyDataSetChanged();
    }

}
