/*
 * Binds a list of LiveInfo items into rows that show a 16:9 thumbnail, a description and a play
 * count, with images loaded through the shared Universal Image Loader instance. getOpreaShareVideo
 * builds a share request for one position and runs it on OperaShareVideoTask. When the server
 * answers with result "0", the task asks the RemoveCallBack to drop that position if the list is
 * not the user's own, and then refreshes the adapter. The context must be an Activity, because the
 * constructor casts it to read the screen width. getView rewrites the holder and currentItem
 * fields on every call, and the task's success path reads currentItem.
 */
package com.tg.yj.personal.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tg.yj.personal.R;
import com.tg.yj.personal.app.TgApplication;
import com.tg.yj.personal.entity.LiveInfo;
import com.tg.yj.personal.net.HttpUtil;
import com.tg.yj.personal.request.OpreaShareVideoRequest;
import com.tg.yj.personal.utils.DensityUtils;
import com.tg.yj.personal.utils.ToolUtils;
import com.tg.yj.personal.utils.LogUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精彩时刻适配器
 */
public class WonderfulMomentAdapter extends BaseAdapter{

	/**
	 * Rebound on each getView call to the holder of the row being bound, so it never keeps per-row
	 * state between calls.
	 */
	WonderfulMomentViewHolder holder = null;
	Context context;
	List dataList;
	private RemoveCallBack removeCallBack;
	private LayoutInflater inflater;
	/**
	 * Holds whichever item getView bound last, not the item being shared; the share task's success
	 * path logs it.
	 */
	private LiveInfo currentItem;
	/**
	 * Each share gets a new request object, whose fields are set before the task is started with
	 * it.
	 */
	private OpreaShareVideoRequest shareRequest=new OpreaShareVideoRequest();
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;
	/**
	 * Row image width in pixels: the display width minus DensityUtils.dp2px(context, 33), computed
	 * once in the constructor.
	 */
	private int itemWidth;

	/**
	 * 判断是否是我的精彩时刻
	 */
	boolean isOwnList;

	/**
	 * The caller's list is kept by reference, so changes made to it show up after
	 * notifyDataSetChanged; a context that is not an Activity throws ClassCastException at the
	 * cast below.
	 */
	public WonderfulMomentAdapter(Context context,List dataList) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dataList = dataList;

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		itemWidth = dm.widthPixels- DensityUtils.dp2px(context, 33);

		displayOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.video_normal_icon)  // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.video_normal_icon)  // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.video_normal_icon)  // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)  // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)  // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();  // 构建完成
		// Universal Image Loader's singleton, which has to be configured with init before
		// displayImage is called.
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they do not stay stable when a row is removed.
		return position;
	}

	class WonderfulMomentViewHolder {
		public ImageView imageView;// 背景图片
		public ImageView zanButton;// 点赞按钮
		public TextView titleView;// 标题
		public TextView contentView;// 显示文字
		public TextView playCountView;// 播放次数
	}

	/**
	 * Lets the host remove a row after a successful share of someone else's moment; the adapter
	 * itself never removes anything from dataList.
	 */
	public interface RemoveCallBack {
		void removeItem(int position);
	}
    
	/**
	 * 分享我的视频/精彩视频
	 */
	 public void getOpreaShareVideo(int position,ImageView imageView){
		// A fresh request for every call keeps a task that is still running on its own object, so
		// a later share does not change the request it sends.
		shareRequest=new OpreaShareVideoRequest();
		//我的精彩视频
		if(isOwnList){
			shareRequest.setType(2);
		}else{
			//其他人的精彩视频
			shareRequest.setType(4);
		}
		// Only source types 0 and 1 are mapped. Any other value keeps the new request's default
		// share type.
		if(((LiveInfo) dataList.get(position)).getSourceType()==0){
			shareRequest.setShareType(0);
		}else if(((LiveInfo) dataList.get(position)).getSourceType()==1){
			shareRequest.setShareType(1);
		}
		// The current user's id is narrowed to int by the cast, and the client id comes from
		// ToolUtils.getImei.
		shareRequest.setShareId(((LiveInfo) dataList.get(position)).getId());
		shareRequest.setAccountId((int)TgApplication.getCurrentUser().getId());
		shareRequest.setClientId(ToolUtils.getImei(context));
		// The task keeps the position as it was at the time of the call, and the success path
		// passes that position to removeItem.
		new OperaShareVideoTask(shareRequest,imageView,position).execute(new Void[0]);
	 }
	
	@SuppressWarnings("rawtypes")
	class OperaShareVideoTask extends AsyncTask {
		OpreaShareVideoRequest request;
		ImageView imageView;
		int position=-1;
			public OperaShareVideoTask(OpreaShareVideoRequest requestParam,ImageView imageViewParam,int positionParam) {
				this.imageView=imageViewParam;
				this.request = requestParam;
				this.position=positionParam;
			}
			
			protected String requestShareVideo(Void... params){
				return HttpUtil.getOperaShareVideo(request);
			}
			
			protected void handleResult(String result){
				super.onPostExecute(result);
				try{
					// A null reply is dropped with no tip and no refresh.
					if(result!=null){
							JSONObject jsonObj = new JSONObject(result);
							// getString throws JSONException if "result" or "message" is missing;
							// the catch below only prints it, so the user sees nothing.
							String codeValue = jsonObj.getString("result");
							String message = jsonObj
									.getString("message");
							if(!codeValue.equals("0")){
								ToolUtils.showTip(context, message, true);
							}else{
								// Only someone else's list loses the shared row; the own list is
								// just refreshed.
								if (!isOwnList) {
									if (removeCallBack != null) {
										removeCallBack.removeItem(position);
									}else{
										LogUtil.i("removeItem  null  position :  "+position);
									}
								}
								LogUtil.i(" info : "+currentItem.toString());
								WonderfulMomentAdapter.this.notifyDataSetChanged();
							}
						}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}

			@Override
			protected Object doInBackground(Object[] params) {
				// The cast holds because getOpreaShareVideo calls execute with new Void[0].
				return requestShareVideo((Void[]) params);
			}

			@Override
			protected void onPostExecute(Object result) {
				handleResult((String) result);
			}
		
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		currentItem = (LiveInfo) dataList.get(position);

		if (convertView == null) {
			holder = new WonderfulMomentViewHolder();
			// Inflated without a parent, so the layout params read below come from the item
			// layout's own root.
			convertView = inflater.inflate(R.layout.item_wonderfulmoment, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			holder.zanButton=  (ImageView) convertView.findViewById(R.id.zan);
			holder.titleView= (TextView) convertView.findViewById(R.id.tv_title);
			holder.contentView= (TextView) convertView.findViewById(R.id.tv_content);
			holder.playCountView= (TextView) convertView.findViewById(R.id.play_count);
			// The cast requires the image view's parent in item_wonderfulmoment to be a
			// FrameLayout. The size is set only when the row is inflated, since recycled rows
			// already carry it.
			FrameLayout.LayoutParams linearParams =(FrameLayout.LayoutParams) holder.imageView.getLayoutParams(); //取图片控件当前的布局参数
			// Integer math, for example an itemWidth of 960 gives a height of 960*9/16 = 540;
			// widths that are not multiples of 16 round down.
			linearParams.height = itemWidth*9/16;// 高按16:9比例
			linearParams.width = itemWidth;// 宽为屏幕宽度减去边距
			holder.imageView.setLayoutParams(linearParams); //使设置好的布局参数应用到图片控件
			convertView.setTag(holder);
		} else {
			holder = (WonderfulMomentViewHolder) convertView.getTag();
		}

		//点赞
		holder.zanButton.setOnClickListener(new ZanClickListener(this,position));

		//播放视频
		holder.imageView.setOnClickListener(new ImageClickListener(this,position));

		holder.contentView.setText(currentItem.getDescription());
		holder.playCountView.setText(ToolUtils.conversion(currentItem.getHits(), 1));

		// The stub, empty-URI and failure images are the same icon, so a row shows
		// video_normal_icon until the thumbnail arrives or if it fails.
		imageLoader.displayImage(currentItem.getShareThumb(), holder.imageView, displayOptions);

		return convertView;
	}

	/**
	 * Without a callback, a successful share of someone else's moment only logs the position and
	 * refreshes.
	 */
	public void setCallBack(RemoveCallBack callBack) {
		this.removeCallBack = callBack;
	}


}
