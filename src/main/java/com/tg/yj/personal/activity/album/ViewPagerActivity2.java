/*
 * Full-screen pager over picture paths passed in the intent, starting at a given position and
 * offering share and delete actions. Local pictures (type 0) are decoded downsampled to the screen
 * size, and network pictures (type 1) load through the image loader. The title and bottom bars are
 * held in static fields so that orientation handling can hide them in landscape and show them in
 * portrait. Deleting removes the file from the phone, sets the static isDelete flag, broadcasts
 * the path on AlbumImageListActivity2's action and drops the page, and it finishes the activity
 * when that was the last picture.
 */
package com.tg.yj.personal.activity.album;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tg.yj.personal.R;
import com.tg.yj.personal.activity.BaseActivity;
import com.tg.yj.personal.adapter.album.ShareDialogCallback;
import com.tg.yj.personal.utils.FileUtils;
import com.tg.yj.personal.utils.WeiChatShareUtils;
import com.tg.yj.personal.view.CustomDialog;
import com.tg.yj.personal.view.DialogWhiteBGinCenter;
import com.tg.yj.personal.view.dialog.SelectShareTypeCallBack;
import com.tg.yj.personal.view.dialog.ShareDialog;
import com.tg.yj.personal.zoom.PhotoView;
import com.tg.yj.personal.utils.LogUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;

public class ViewPagerActivity2 extends BaseActivity implements View.OnClickListener {

	ViewPager viewPager;
	DisplayImageOptions displayOptions;
	ImageLoader imageLoader;
	ArrayList<String> filePaths; // 图片路径
	
	int startPosition;

	/**
	 * Static so that the static show methods can reach them; they refer to the views of the most
	 * recently created instance.
	 */
	private static RelativeLayout titleLayout, bottomLayout;
	DialogWhiteBGinCenter centerDialog;
	ShareDialog shareDialog;
	
	/**
	 * 0 为本地图片（可删除）
	 * 1 为网络图片
	 */
	int shareType = 0;

	/** Set when a picture was deleted here, so the list that opened the pager reloads. */
	public static boolean isDelete = false;
	
	PictureAdapter pictureAdapter;

	/**
	 * Reads only the image bounds first, then decodes with the inSampleSize that
	 * calculateInSampleSize derives from the screen pixels. An Error such as running out of memory
	 * propagates to createPage, which catches it and leaves that page without an image.
	 */
	private Bitmap decodeSampledBitmap(String path) throws Error{
		DisplayMetrics dm = new DisplayMetrics();    
        getWindowManager().getDefaultDisplay().getMetrics(dm);    
		// The target is the screen size in pixels, e.g. 1080 wide stays 1080.
		int width = dm.widthPixels;
        int height = dm.heightPixels;
        LogUtil.i("screen  width:"+width + "  sreenheight: "+height);
        
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int originSize = calculateInSampleSize(options, width, height);
        
		final BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = originSize;
		opts.inJustDecodeBounds = false;
		
		return BitmapFactory.decodeFile(path, opts);
	}

	private void initPortraitViews() {
		titleLayout = (RelativeLayout) findViewById(R.id.include_picture_title);
		bottomLayout = (RelativeLayout) findViewById(R.id.rl_picture_bottom);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			showLandscapeView();
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			showPortraitView();
		}
		
		ImageView ivDelete = (ImageView) findViewById(R.id.iv_picture_delete);
		ivDelete.setOnClickListener(this);
		// The delete icon is shown only for local pictures.
		if (shareType != 0) {
			ivDelete.setVisibility(View.GONE);
		}
	}
	
	private void showShareDialog() {
		final String path = filePaths.get(viewPager.getCurrentItem());
		SelectShareTypeCallBack callBack = new ShareDialogCallback(this, path, shareDialog, 0) {
			@Override
			protected void share(SHARE_MEDIA media) {
				// Network pictures (shareType 1) are shared by their URL, local ones as a file.
				if (shareType == 1) {
					new WeiChatShareUtils(ViewPagerActivity2.this).shareImageUrl(media, path);
				} else {
					new WeiChatShareUtils(ViewPagerActivity2.this).shareImageLocal(media, new File(path), null);
				}
			}
		};
		
		// Hides the first and third share options and shows the second and fourth for the picture
		// on the current page.
		shareDialog.setVisibale(View.GONE,View.VISIBLE,View.GONE,View.VISIBLE);
		shareDialog.setCallBack(callBack);
		shareDialog.show();	
	}

	/**
	 * Returns 1 when the image fits, otherwise the larger of the rounded height and width ratios.
	 * E.g. a 4000x3000 image against 1080x1920 gives heightRatio round(3000/1920)=2 and widthRatio
	 * round(4000/1080)=4, so the result is 4 and the image decodes at 1000x750.
	 */
	public static int calculateInSampleSize(

			BitmapFactory.Options options, int reqWidth, int reqHeight) {

		// 源图片的高度和宽度

		final int height = options.outHeight;

		final int width = options.outWidth;

		int inSampleSize = 1;

		

		if (height > reqHeight || width > reqWidth) {

			// 计算出实际宽高和目标宽高的比率

			final int heightRatio = Math.round((float) height / (float) reqHeight);

			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// 选择宽和高中较大的比率作为inSampleSize的值，这样可以保证最终图片的宽和高

			// 大致不超过目标的宽和高。

			inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;

		}

		return inSampleSize;

	}

	public static void showLandscapeView() {
		titleLayout.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.GONE);
	}

	public static void showPortraitView() {
		titleLayout.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.VISIBLE);
	}

	public void initTitle() {
		ImageView iv_left = (ImageView) findViewById(R.id.iv_head_title_left);
		iv_left.setOnClickListener(this);

		TextView tv_center = (TextView) findViewById(R.id.tv_head_title_center);
		tv_center.setText(getString(R.string.album_look));

		ImageView iv_right = (ImageView) findViewById(R.id.iv_head_title_right);
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setImageResource(R.drawable.icon_share);
		iv_right.setOnClickListener(this);
	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_head_title_left:
			finish();
			break;
		case R.id.iv_head_title_right:
			showShareDialog();
			break;
		case R.id.iv_picture_delete:
			centerDialog.setTitle(R.string.dialog_tip);
			centerDialog.setContentText(getString(R.string.delete_tip, 1));
			centerDialog.setButtom1Text(R.string.sure, new CustomDialog.OnButtonClickListener() {
				public void onButtonClick(View buttonView) {
					centerDialog.dismiss();
					// the picture leaves the phone here; the cloud album also deletes it in the cloud and reloads
					FileUtils.deleteFile(new File(filePaths.get(viewPager.getCurrentItem())));
					isDelete = true;
					sendBroadcast(new Intent(AlbumImageListActivity2.ACTION_DELETE_PIC).putExtra("path",
							(String) filePaths.get(viewPager.getCurrentItem())).setPackage(getPackageName()));
					// With one path left the pager closes; otherwise the path is removed, and
					// because getItemPosition returns POSITION_NONE, every page is recreated.
					if (filePaths.size() <= 1) {
						finish();
						return;
					}
					if (filePaths != null && filePaths.size() > viewPager.getCurrentItem()) {
						filePaths.remove(viewPager.getCurrentItem());
					}
					pictureAdapter.notifyDataSetChanged();
				}
			});
			centerDialog.setButtom2Text(R.string.cancel, new CustomDialog.OnButtonClickListener() {
				public void onButtonClick(View buttonView) {
					centerDialog.dismiss();
				}
			});
			centerDialog.showDialog();
			
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape hides both bars for an unobstructed view; every other orientation shows them.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			showLandscapeView();
		} else {
			showPortraitView();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置 Layout
		this.setContentView(R.layout.activity_picture);

		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}

		// Paths come from "filelist", the start page from "position" (default 0), and the mode
		// from "type" (default 0, local).
		filePaths = intent.getStringArrayListExtra("filelist");
		startPosition = intent.getIntExtra("position", 0);
		shareType = intent.getIntExtra("type", 0);

		imageLoader = ImageLoader.getInstance();
		// Used only for network pictures: stub, empty and failure images are all no_image, with
		// memory and disk caching, RGB_565 and integer subsampling.
		displayOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.no_image)
				.showImageForEmptyUri(R.drawable.no_image).showImageOnFail(R.drawable.no_image)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();//display Options
		
		viewPager = (ViewPager) findViewById(R.id.pa_picture);
		pictureAdapter = new PictureAdapter();
		viewPager.setAdapter(pictureAdapter);
		
		viewPager.setCurrentItem(startPosition);

		// 初始化标题栏
		initTitle();
		// 初始化界面
		initPortraitViews();
		// The dialogs are created after the views and are used only from click handlers.
		centerDialog = new DialogWhiteBGinCenter(this);
		shareDialog = new ShareDialog(this);
	}

	class PictureAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return filePaths.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged rebuild all pages, so the page of a deleted
			// path disappears.
			return POSITION_NONE;
		}

		public View createPage(ViewGroup container, int position) {
			// A zoomable PhotoView per page; a shareType other than 0 or 1 leaves it empty.
			PhotoView v = new PhotoView(container.getContext());
			if (shareType == 0) {
				try {
					
					v.setImageBitmap(decodeSampledBitmap(filePaths.get(position)));
				} catch (Error e) {
					e.printStackTrace();
				}
			}else if (shareType == 1) {
				imageLoader.displayImage(filePaths.get(position), v, displayOptions);
			}
			container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			return v;

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are added directly to the container, so removing the view itself releases the
			// page.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return createPage(container, position);
		}
	}
	
}
