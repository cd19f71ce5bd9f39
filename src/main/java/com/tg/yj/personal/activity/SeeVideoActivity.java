/*
 * Shows a thumbnail of one video, found from the "path" extra within the "paths" list, and lets
 * the user move through that list with horizontal swipes. Moving wraps around at both ends. Two
 * play buttons hand the current file to an external viewer through ACTION_VIEW, and delete removes
 * the file from disk and from the list. The current position is an instance field, which swiping,
 * playing and deleting all read and update.
 */
package com.tg.yj.personal.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.adapter.CallBackInterface;
import com.tg.yj.personal.utils.ToolUtils;
import com.tg.yj.personal.utils.YDialogUtils;

import java.io.File;
import java.util.ArrayList;

public class SeeVideoActivity extends BaseActivity {
    private ImageView VideoView;
    ImageView iv_back;
    TextView tv_title;
    TextView tv_right;
    /**
     * Position in fileList of the video whose thumbnail is shown. Both play buttons open the file
     * at this position.
     */
    private int index = 0;
    private String title;
    private String path;
    private String time;
    private String camera;
    ArrayList<String> fileList = new ArrayList<String>();
    private Bitmap b;
    RelativeLayout rl_title;
    public static boolean isDelete = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_video);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        path = intent.getStringExtra("path");
        time = intent.getStringExtra("time");
        camera = intent.getStringExtra("camera");
        fileList = intent.getStringArrayListExtra("paths");
        // Reset on each launch and set true only after a delete confirmed on this screen.
        isDelete = false;
        initTitle();
        showView();
    }

    public void initTitle() {
        rl_title = (RelativeLayout) findViewById(R.id.include_see_video_title);
        rl_title.setBackgroundColor(getResources().getColor(R.color.dark_bg));
        iv_back = (ImageView) findViewById(R.id.iv_inner_title_left);
        iv_back.setImageResource(R.drawable.selector_btn_white_back);
        iv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_inner_title_center);
        tv_title.setTextColor(getResources().getColor(R.color.white));
        tv_title.setText(getString(R.string.default_video_name));
    }

    private void showView() {
        VideoView = (ImageView) findViewById(R.id.imageView);
        VideoView.setOnTouchListener(new TounchListener());
        // Thumbnails are fitted to the full screen width and a height of 500 pixels. The same call
        // is made again for each swipe and each delete.
        Bitmap bitmap = getVideoThumbnail(path, getWidth(), 500, 3);
        VideoView.setImageBitmap(bitmap);
        index = ToolUtils.getfilePostion(fileList, new File(path).getName());
        ImageView play1 = (ImageView) findViewById(R.id.imageView22);
        // Both play buttons run the same handler, so either one opens the current file.
        play1.setOnClickListener(new OnClickListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onClick(View v) {
                File file = new File(fileList.get(index).toString());
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(android.content.Intent.ACTION_VIEW);
                String type = getMIMEType(file);
                intent.setDataAndType(Uri.fromFile(file), type);
                startActivity(intent);
            }
        });
        ImageView play = (ImageView) findViewById(R.id.play);
        play.setOnClickListener(new OnClickListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onClick(View v) {
                File file = new File(fileList.get(index).toString());
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(android.content.Intent.ACTION_VIEW);
                String type = getMIMEType(file);
                intent.setDataAndType(Uri.fromFile(file), type);
                startActivity(intent);
            }
        });
        ImageView delete = (ImageView) findViewById(R.id.iv_delete_video);
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                YDialogUtils dialogUtils = YDialogUtils.getYDialogUtils();
                dialogUtils.setTilte("delete_title");
                dialogUtils.setContentId("delete_video");
                dialogUtils.setNegativeButton("cancel", false, null);
                dialogUtils.setPositiveButton("confirm", true, new CallBackInterface() {
                    @Override
                    public void callBack(int result) {
                        // Deletes the file on disk and removes it from the list, then closes the
                        // screen if none are left. Otherwise index now points at the next file,
                        // which has shifted into the freed slot, or at 0 if the removed entry was
                        // the last. For example, with 3 files, deleting index 2 moves to index 0.
                        isDelete = true;
                        ToolUtils.deleteFile(new File(fileList.get(index).toString()));
                        fileList.remove(index);
                        if (fileList.size() == 0) {
                            finish();
                        } else {
                            if (index >= fileList.size()) {
                                if (fileList.size() > 0) {
                                    index = 0;
                                }
                            }
                            Bitmap bitmap = getVideoThumbnail(fileList.get(index).toString(), getWidth(), 500, 3);
                            VideoView.setImageBitmap(bitmap);
                        }
                    }
                });
                dialogUtils.show();
            }
        });
    }

    @SuppressLint("DefaultLocale")
    private String getMIMEType(File file) {
        String type = "*/*";
        String fName = file.getName();
        String end = fName.substring(fName.lastIndexOf("."), fName.length()).toLowerCase();
        if (end.equals(".mp4")) {
            type = "video/*";
        }
        return type;
    }

    private int getWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Turns a horizontal swipe of more than 100 pixels into a move to the next or previous video.
     */
    private class TounchListener implements OnTouchListener {
        private float mStartMotionX;
        private float mEndMotionX;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Clearing the end point on each press means a tap with no move event is not
                    // read as a swipe.
                    mEndMotionX = 0;
                    mStartMotionX = event.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    mEndMotionX = event.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    // A leftward swipe goes to the next file and wraps from the last entry to 0;
                    // with 3 files, index 2 becomes 0.
                    if (mEndMotionX != 0 && (mEndMotionX - mStartMotionX) < -100) {
                        if (index + 1 > fileList.size() - 1) {
                            index = 0;
                        } else {
                            index++;
                        }
                        Bitmap bitmap = getVideoThumbnail(fileList.get(index).toString(), getWidth(), 500, 3);
                        VideoView.setImageBitmap(bitmap);
                    } else if (mEndMotionX != 0 && (mEndMotionX - mStartMotionX) > 100) {
                        if (index - 1 < 0) {
                            index = fileList.size() - 1;
                        } else {
                            index--;
                        }
                        Bitmap bitmap = getVideoThumbnail(fileList.get(index).toString(), getWidth(), 500, 3);
                        VideoView.setImageBitmap(bitmap);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
            }
            // Returning true consumes the gesture, so the move and up events of the same gesture
            // keep arriving here.
            return true;
        }

    }

    /**
     * Builds a frame from the video file, then center-crops it to the given width and height.
     * OPTIONS_RECYCLE_INPUT recycles the first bitmap once the cropped one has been made.
     */
    private Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
        Bitmap bitmap = null;
        bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }
}
