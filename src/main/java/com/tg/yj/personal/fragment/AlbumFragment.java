/*
 * Shows a three-tile album grid whose titles come from titleResIds and whose images come from two
 * sources filled at startup. onActivityCreated first runs loadAlbumData, which synchronously picks
 * the newest matching local picture into firstImagePath and starts ThumbnailTask. initData and
 * initView then build the adapter and the grid. ThumbnailTask fetches one cloud file record,
 * parses it with parseFileInfoResult, builds a bitmap from its URL off the main thread, stores it
 * in thumbnail and refreshes the adapter. When LoginActivity reports no login, the grid is hidden
 * and a login prompt is shown instead.
 */
package com.tg.yj.personal.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.activity.LoginActivity;
import com.tg.yj.personal.activity.MainActivity;
import com.tg.yj.personal.app.TgApplication;
import com.tg.yj.personal.entity.album.CloudFileInfo;
import com.tg.yj.personal.entity.album.CloudFileRequest;
import com.tg.yj.personal.net.HttpUtil;
import com.tg.yj.personal.utils.FileUtils;
import com.tg.yj.personal.utils.ToolUtils;
import com.tg.yj.personal.utils.LogUtil;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumFragment extends Fragment implements View.OnClickListener {

    private GridView gridView;
    private AlbumAdapter adapter;

    /**
     * Tile order is fixed by this array: the adapter's count, its items and the position cases in
     * getView all index into it.
     */
    private int[] titleResIds = {R.string.alarm, R.string.picture, R.string.video};

    Context context;
    private TextView titleView;
    /**
     * Empty means no local picture was found, and tile 1 then shows the default image.
     */
    private String firstImagePath = "";
    /**
     * Stays null until ThumbnailTask finishes, and also stays null if the server returns no usable
     * record.
     */
    private Bitmap thumbnail;

    //未登录视图
    private View noLoginLayout;
    private Button loginButton;

    private AdapterView.OnItemClickListener itemClickListener = new AlbumItemClickListener(this);
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_album, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before initData, because firstImagePath is read when the adapter first binds.
        // initView needs the context and adapter that initData sets up.
        loadAlbumData();
        initData();
        initView();
    }

    /**
     * 加载第一条相册数据
     */
    private void loadAlbumData() {
        List<CloudFileInfo> list = new ArrayList<CloudFileInfo>();
        // Each pass handles one tile: 0 needs no loading, 1 scans local files, and 2 starts the
        // background thumbnail fetch.
        for (int i = 0; i < 3; i++) {
            try {
                switch (i) {
                    case 0:
                        break;
                    //手机本地相册目录下文件列表信息
                    case 1:
                        // listFiles returns null when the directory is missing or unreadable,
                        // which the check below turns into an empty list.
                        File[] files = new File(FileUtils.getUserPath(getActivity(), false)).listFiles();
                        if (files != null && files.length > 0) {
                            for (int filePosition = files.length - 1; filePosition >= 0; filePosition--) {
                                File file = files[filePosition];
                                // Keeps only .jpg and .bmp files whose names contain "tg_", so
                                // other files in the directory never reach the list.
                                boolean fileFilter = (file.getAbsolutePath().endsWith(".jpg") || file.getAbsolutePath().endsWith(".bmp"));
                                if (fileFilter) {
                                    String filename = file.getName();
                                    if (filename.contains("tg_")) {
                                        CloudFileInfo cloudFileInfo = new CloudFileInfo();
                                        cloudFileInfo.fileName = file.getName();
                                        cloudFileInfo.sdPath = file.getPath();
                                        list.add(cloudFileInfo);
                                    }
                                }
                            }
                        }
                        // The sort, not the reverse loop above, decides the final order. The
                        // largest number in the name comes first, so element 0 is the newest
                        // picture, for example "tg_200.jpg" ahead of "tg_100.jpg".
                        CloudFileInfo.CloudFileInfoComparator comparator = new CloudFileInfo.CloudFileInfoComparator();
                        Collections.sort(list, comparator);
                        if (!list.isEmpty()) {
                            firstImagePath = list.get(0).sdPath;
                        }
                        break;
                    //视频目录下文件列表信息
                    case 2:
                        // Started without waiting; the result arrives later through onPostExecute.
                        ThumbnailTask task = new ThumbnailTask();
                        task.execute();
                        break;
                }
            } catch (Exception e) {
                LogUtil.e("Exception --- " + e.getMessage());
                // Returns from the whole method, so an exception while scanning tile 1 also skips
                // starting the tile 2 task.
                return;
            }
        }
    }

    private void initData() {
        context = getActivity();
        adapter = new AlbumAdapter();
    }

    private void initView() {
        rootView.findViewById(R.id.iv_head_title_left).setVisibility(View.GONE);
        titleView = (TextView) rootView.findViewById(R.id.tv_head_title_center);
        titleView.setText(context.getResources().getString(R.string.tab_album));

        gridView = (GridView) rootView.findViewById(R.id.gridview_album);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(itemClickListener);


        //未登录视图
        noLoginLayout = rootView.findViewById(R.id.ll_no_login);
        loginButton = (Button) rootView.findViewById(R.id.btn_click_login);
        loginButton.setOnClickListener(this);

        if (!LoginActivity.isLoginSuccess) {
            noLoginLayout.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }
    }

    /**
     * Serves the three tiles. Each bind rereads firstImagePath and thumbnail, so
     * notifyDataSetChanged is enough to show new images.
     */
    public class AlbumAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return titleResIds.length;
        }

        @Override
        public Object getItem(int position) {
            return titleResIds[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycles rows through a ViewHolder stored in the view tag, so findViewById runs only
            // when a new row is inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_album, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            switch (position) {
                case 0:
                    // The first tile has no loaded content and is bound to the default image on
                    // every bind.
                    holder.imageView.setImageResource(R.drawable.icon_default_image);
                    break;
                case 1:
                    if (TextUtils.isEmpty(firstImagePath)) {
                        holder.imageView.setImageResource(R.drawable.icon_default_image);
                    } else {
                        // Loads the local file directly by URI from the path chosen in
                        // loadAlbumData.
                        Uri photoPath = Uri.fromFile(new File(firstImagePath));
                        holder.imageView.setImageURI(photoPath);
                    }
                    break;
                case 2:
                    if (thumbnail != null) {
                        holder.imageView.setImageBitmap(thumbnail);
                    } else {
                        holder.imageView.setImageResource(R.drawable.icon_default_image);
                    }
                    break;
                default:
                    break;
            }
            holder.titleView.setText(context.getResources().getString(titleResIds[position]));
            // Counts are hidden on every tile.
            holder.countView.setVisibility(View.GONE);
            return convertView;
        }

        class ViewHolder {
            private ImageView imageView;
            private TextView titleView;
            private TextView countView;

            public ViewHolder(View view) {
                imageView = (ImageView) view.findViewById(R.id.iv_album_picture);
                titleView = (TextView) view.findViewById(R.id.tv_album_title);
                countView = (TextView) view.findViewById(R.id.tv_album_count);
            }
        }
    }

    /**
     * 云视频第一帧缩略图加载异步任务
     */
    private class ThumbnailTask extends AsyncTask<Void, Void, Bitmap> {

        /**
         * Asks for page 1 with a page size of 1, so at most one record comes back, ordered by the
         * JSON sort spec built below. Runs on the worker thread through doInBackground.
         */
        protected Bitmap loadThumbnail(final Void... file) {
            CloudFileRequest request = new CloudFileRequest();
            request.accountId = "" + TgApplication.getCurrentUser().getId();
            request.pageSize = String.valueOf(1);
            request.clientId = ToolUtils.getTerminalId(getActivity());
            request.fileType = "0";
            request.pageNum = "1";
            try {
                JSONArray array = new JSONArray();
                // The sort spec is a one-element JSON array holding a name and a direction. It is
                // URL-encoded before being placed in the request; if encoding fails, orderBy keeps
                // its empty default.
                JSONObject object = new JSONObject();
                object.put("name", "2");
                object.put("type", "desc");
                array.put(object);
                String orderBy = array.toString();
                orderBy.replaceAll("\"", "%22");
                request.orderBy = URLEncoder.encode(orderBy, "utf-8");
            } catch (Exception e) {
                LogUtil.e("Exception -- " + e.getMessage());
            }
            // The network call blocks, which is why it runs inside doInBackground rather than on
            // the main thread.
            String cloudFileJson = HttpUtil.getCloudFileList(request);
            Bitmap bitmap = null;
            List<CloudFileInfo> cloudFileInfoList = parseFileInfoResult(cloudFileJson);
            // parseFileInfoResult returns an empty list rather than null on any failure, so this
            // size check covers both errors and an empty reply.
            if (cloudFileInfoList.size() > 0) {
                String fileUrl = cloudFileInfoList.get(0).fileUrl;
                // Builds a thumbnail from the first record's URL, requested at 200 by 200.
                bitmap = ToolUtils.getNetWorkVideoThumbnail(fileUrl, 200, 200);
            }
            return bitmap;
        }

        /**
         * Runs on the main thread through onPostExecute. A null result leaves tile 2 on its
         * default image.
         */
        protected void onThumbnailLoaded(final Bitmap result) {
            super.onPostExecute(result);
            thumbnail = result;
            // Guards against the adapter not having been created yet when the task completes.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        protected Bitmap doInBackground(final Void... file) {
            return loadThumbnail(file);
        }

        @Override
        protected void onPostExecute(final Bitmap result) {
            onThumbnailLoaded(result);
        }
    }

    /***
     * 解析文件信息
     */
    protected List<CloudFileInfo> parseFileInfoResult(String result) {
        // Expects result equal to 0, then msg holding pageBean.recordCount and a recordList array,
        // and copies only each entry's fileUrl. Any parse error or null input is caught, and the
        // method returns the empty list.
        List<CloudFileInfo> cloudFileInfoList = new ArrayList<CloudFileInfo>();
        JSONObject object;
        try {
            object = new JSONObject(result);
            int code = object.getInt("result");
            if (code == 0) {
                object = object.getJSONObject("msg");
                if (object != null) {
                    JSONObject pageBeanObj = object.getJSONObject("pageBean");
                    int recordCount = pageBeanObj.getInt("recordCount");
                    // A recordCount of zero or less returns early without reading recordList.
                    if (recordCount <= 0) {
                        return cloudFileInfoList;
                    }
                    JSONArray fileArray = object.getJSONArray("recordList");
                    if (fileArray != null && fileArray.length() > 0) {
                        final int fileCount = fileArray.length();
                        for (int i = 0; i < fileCount; i++) {
                            CloudFileInfo cloudFile = new CloudFileInfo();
                            JSONObject fileObj = fileArray.getJSONObject(i);
                            cloudFile.fileUrl = fileObj.getString("fileUrl");
                            cloudFileInfoList.add(cloudFile);
                        }
                    }
                    return cloudFileInfoList;
                }
            } else {
                // On a nonzero result code, the server's message is logged when present, and the
                // empty list is returned.
                if (!object.isNull("message")) {
                    String errorMessage = object.getString("message");
                    LogUtil.e("message = " + errorMessage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cloudFileInfoList;
    }

    /**
     * Only the login button is handled, and it opens LoginActivity only while no login has
     * succeeded.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_click_login:
                if (!LoginActivity.isLoginSuccess) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
                break;
        }
    }
}
