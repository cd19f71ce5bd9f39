/*
 * Shows one image file full screen and offers share and delete actions for it. The image path
 * arrives as "url" and the list of paths it can move among as "filelist", both in the launching
 * intent. The image is decoded downsampled to the screen size, and its position in the list is
 * kept in the static index that the share and delete actions use. The list is also handed to a
 * PhotoViewAttacher, which is rebuilt on resume and cleaned up on pause and stop. The title and
 * bottom bars are hidden in landscape and shown in portrait.
 */
package com.tg.yj.personal.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.adapter.CallBackInterface;
import com.tg.yj.personal.utils.ToolUtils;
import com.tg.yj.personal.utils.YDialogUtils;
import com.tg.yj.personal.zoom.PhotoViewAttacher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SeeImageActivity extends BaseActivity {
    private PhotoViewAttacher mAttacher;
    private ImageView imageView;
    ImageView iv_back;
    TextView tv_title;
    TextView tv_right;
    ArrayList<String> fileList = new ArrayList<String>();
    /**
     * Static so the static showPortraitView and showLandscapeView can reach the bars. showView
     * must assign them before either method runs.
     */
    private static RelativeLayout rl_title;
    private static RelativeLayout rl_bottom;
    /**
     * Position of the shown file in fileList. It is public static, so it is shared by every
     * instance of this class.
     */
    public static int index = 0;
    /**
     * Set once a file is deleted from this screen, and reset to false on each onCreate.
     */
    public static boolean isDelete = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDelete = false;
        setContentView(R.layout.activity_see_image);
        initTitle();
        showView();
    }

    private void showView() {
        rl_title = (RelativeLayout) findViewById(R.id.include_see_image_title);
        rl_bottom = (RelativeLayout) findViewById(R.id.imagebottom);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showLandscapeView();
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            showPortraitView();
        }
        imageView = (ImageView) findViewById(R.id.imageView);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        fileList = intent.getStringArrayListExtra("filelist");
        Bitmap bitmap = getLoacalBitmap(url);
        imageView.setImageBitmap(bitmap);
        // The position is looked up by file name only, not by full path.
        index = ToolUtils.getfilePostion(fileList, new File(url).getName());
        mAttacher = new PhotoViewAttacher(imageView, this, fileList);
        ImageView share = (ImageView) findViewById(R.id.share);
        share.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Sends the current file as an image stream, with a subject and a text, through a
                // chooser titled with this activity's title.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share));
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_tongguan_logo));
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(fileList.get(index))));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(intent, getTitle()));
            }
        });
        ImageView delete = (ImageView) findViewById(R.id.iv_delete_image);
        delete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                YDialogUtils dialogUtils = YDialogUtils.getYDialogUtils();
                dialogUtils.setTilte("delete_title");
                dialogUtils.setContentId("delete_picture");
                dialogUtils.setNegativeButton("cancel", false, null);
                dialogUtils.setPositiveButton("confirm", true, new CallBackInterface() {
                    @Override
                    public void callBack(int result) {
                        // Deletes the file on disk, then drops it from the list. With nothing left
                        // the screen closes. Otherwise the file that shifted into the freed slot
                        // is shown, or the first one if the last entry was removed. For example,
                        // deleting index 2 of 3 leaves size 2, so index becomes 0; deleting index
                        // 1 shows the file that was at index 2.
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
                            Bitmap bitmap = getLoacalBitmap(fileList.get(index).toString());
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
                dialogUtils.show();
            }
        });
    }

    public void initTitle() {
        iv_back = (ImageView) findViewById(R.id.iv_inner_title_left);
        iv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_inner_title_center);
        tv_title.setText(getString(R.string.picture));

    }

    /**
     * Counts the installed activities that can receive an image sent with ACTION_SEND in the
     * default category.
     */
    public int getShareApps(Context context) {
        List<ResolveInfo> mApps = new ArrayList<ResolveInfo>();
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("image/*");
        PackageManager pManager = context.getPackageManager();
        mApps = pManager.queryIntentActivities(intent, 0);
        if (!mApps.isEmpty()) {
            return mApps.size();
        }
        return 0;
    }

    private Bitmap getLoacalBitmap(String url) {
        return LoadImage(url);
    }

    /**
     * The screen's pixel size is the target that the decoded bitmap is scaled down toward.
     */
    private Bitmap LoadImage(String path) {

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The target is the screen size in physical pixels.
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        Options options = new Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, which
        // calculateInSampleSize needs.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options = new Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        // Full decode at the chosen sample size. If the file cannot be decoded the result is null;
        // it is logged and returned as is, so setImageBitmap receives null.
        Bitmap b = BitmapFactory.decodeFile(path, options);
        if (b == null) {
            Log.i("weiservice ", "bitmap == null");
        }
        return b;
    }

    /**
     * Returns the larger rounded ratio of image size to target size, or 1 when the image already
     * fits in both dimensions. For example, an image of 4000x3000 on a 1080x1920 screen gives a
     * height ratio of round(1.56) = 2 and a width ratio of round(3.70) = 4, so the result is 4.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        showLandscapeView();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume, which builds a new attacher each time the activity returns to the
        // foreground.
        mAttacher.cleanup();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so this replaces the attacher that showView has
        // just created.
        mAttacher = new PhotoViewAttacher(imageView, this, fileList);
    }

    @Override
    public void onStop() {
        super.onStop();
        mAttacher.cleanup();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Shows or hides the bars to match the new orientation before passing the change on to
        // super.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            showPortraitView();
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showLandscapeView();
        }
        super.onConfigurationChanged(newConfig);
    }

    public static void showPortraitView() {
        rl_title.setVisibility(View.VISIBLE);
        rl_bottom.setVisibility(View.VISIBLE);
    }

    public static void showLandscapeView() {
        rl_title.setVisibility(View.GONE);
        rl_bottom.setVisibility(View.GONE);
    }
}
