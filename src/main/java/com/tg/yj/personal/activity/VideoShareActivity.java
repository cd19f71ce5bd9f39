/*
 * Collects share details for a video (name, description, free-text and preset tags, and a category
 * chosen from a popup) and uploads them through a ShareVideoRequest. readIntentExtras must run
 * before initViews, because initViews uses fileUrl and imagePath to fill the thumbnail; a fileUrl
 * triggers a background thumbnail fetch. Pressing share rebuilds the tag string, fills the shared
 * request and shows a progress dialog. If imagePath names an existing file, the image is
 * compressed with Luban and the result goes to CompressCallback; otherwise ShareVideoTask starts
 * at once. The task parses the JSON reply into a hint dialog, or shows a failure tip when there is
 * no reply.
 */
package com.tg.yj.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.app.TgApplication;
import com.tg.yj.personal.net.HttpUtil;
import com.tg.yj.personal.request.ShareVideoRequest;
import com.tg.yj.personal.utils.ToolUtils;
import com.tg.yj.personal.view.dialog.VideoShareHintDialog;
import com.tg.yj.personal.utils.LogUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;

/**
 * 视频分享
 */
public class VideoShareActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Intent key for the source type, which readIntentExtras reads into sourceType with a default
     * of -1 and getShareVideoList copies into the request.
     */
    public static final String SOURCE_TYPE = "source_type";
    TextView videoTypeText;
    private ImageView backIcon;
    private ImageView pullDownIcon;
    private TextView titleText, tourTag, petTag, interestTag, sightTag;
    private Button shareButton;
    private EditText customLabelEdit, briefEdit, nameEdit;
    private String briefText = "";
    private PopupWindow typePopup;
    private TextView typePetText;
    private TextView typeFoodText;
    private TextView typeWorkText;
    private TextView typePassionText;
    private TextView typeTripText;
    private TextView typeLoveText;
    private TextView typeLessonText;
    private TextView typeOtherText;
    /**
     * Selection flags for the four preset tag views; onClick toggles them, and only the share
     * press reads them.
     */
    private boolean tourSelected;
    private boolean petSelected;
    private boolean interestSelected;
    private boolean sightSelected;
    private View popupView;
    private boolean firstTag = true;
    /**
     * 拼接选中的标签
     *
     * @param tagTextView
     * @return
     */
    private String appendTag(TextView tagTextView) {
        // Empty text is skipped. contains is a substring test, so a tag whose text already appears
        // anywhere in labelTags is not added again. For example, with "dog" already present, a tag
        // reading "dog" returns labelTags unchanged.
        if (!TextUtils.isEmpty(tagTextView.getText().toString())) {
            if (labelTags.contains(tagTextView.getText().toString())) {
                return labelTags;
            }
            // firstTag is cleared by the first non-empty tag and set again on each press of share,
            // so every press builds the tags anew.
            if (firstTag) {
                labelTags = tagTextView.getText().toString();
                firstTag = false;
            } else {
                labelTags = labelTags + "," + tagTextView.getText().toString();
            }
        }
        return labelTags;
    }
    /**
     * Comma-joined tag text built by appendTag. It is reset on each share press and sent with
     * setShareTags.
     */
    private String labelTags = "";
    private int deviceId;
    String imagePath;
    private String fileUrl;
    private int fileId;
    private int sourceType;
    private void readIntentExtras() {
        Intent intent = getIntent();
        // The long extra is narrowed to int; with no extra the value is 1.
        deviceId = (int) intent.getLongExtra("deviceId", 1L);
        if(intent.getStringExtra("imagePath")!=null){
            imagePath = intent.getStringExtra("imagePath");
        }
        if(intent.getStringExtra("fileUrl")!=null){
            fileUrl = intent.getStringExtra("fileUrl");
            LogUtil.e("fileUrl-----"+fileUrl);
        }
        // -1 marks a missing extra, and fileId then stays 0. getShareVideoList sets it on the
        // request only when it is positive.
        if(intent.getIntExtra("fileId",-1)!=-1){
            fileId = intent.getIntExtra("fileId",-1);
            LogUtil.e("fileId--share---"+fileId);
        }
        sourceType = intent.getIntExtra(SOURCE_TYPE,-1);
        LogUtil.e("res  deviceId : " + deviceId);
    }
    private ImageView thumbnailView;

    private void initViews() {
        backIcon = (ImageView) findViewById(R.id.iv_head_title_left);
        titleText = (TextView) findViewById(R.id.tv_head_title_center);
        titleText.setText(getResources().getString(R.string.share));
        backIcon.setOnClickListener(this);
        videoTypeText = (TextView) findViewById(R.id.video_type);
        pullDownIcon = (ImageView) findViewById(R.id.pull_down);
        thumbnailView = (ImageView) findViewById(R.id.image);
        customLabelEdit = (EditText) findViewById(R.id.custom_lable);
        briefEdit = (EditText) findViewById(R.id.et_video_brief);
        nameEdit = (EditText) findViewById(R.id.video_name);
        shareButton = (Button) findViewById(R.id.bt_share);
        tourTag = (TextView) findViewById(R.id.video_tour);
        petTag = (TextView) findViewById(R.id.video_pet);
        interestTag = (TextView) findViewById(R.id.video_interest);
        sightTag = (TextView) findViewById(R.id.video_sight);
        customLabelEdit = (EditText) findViewById(R.id.custom_lable);
        briefEdit = (EditText) findViewById(R.id.et_video_brief);
        // When fileUrl is present, the thumbnail is fetched off the main thread behind a
        // non-cancelable progress dialog, closed when the fetch ends.
        if(fileUrl!=null){
            showProgressDialog(false);
            new ThumbnailThread(thumbnailView,fileUrl).start();
        }
        if(!TextUtils.isEmpty(imagePath)){
            // The path "0" selects the default device icon. Any other path is decoded as a file;
            // decodeFile returns null when it cannot decode, which leaves the image view empty.
            if(imagePath.equals("0")){
                thumbnailView.setImageResource(R.drawable.device_normal_icon);
            }else{
                BitmapFactory.Options options = new BitmapFactory.Options();
                Bitmap bm  = BitmapFactory.decodeFile(imagePath);
                thumbnailView.setImageBitmap(bm);
            }
        }
        shareButton.setOnClickListener(this);
        pullDownIcon.setOnClickListener(this);
        videoTypeText.setOnClickListener(this);
        tourTag.setOnClickListener(this);
        petTag.setOnClickListener(this);
        interestTag.setOnClickListener(this);
        sightTag.setOnClickListener(this);

        // Default category 1, the same value the type_pet entry sets; choosing an entry in the
        // popup replaces it with a value from 1 to 8.
        shareRequest.setShareType(1);
        // Inflated once; each showTypePopup wraps this same view in a new PopupWindow.
        popupView = View.inflate(getApplication(), R.layout.pop_video_type, null);
        // TypePopupLayoutListener receives this activity and runs after a layout pass, when
        // videoTypeText's size is known.
        videoTypeText.getViewTreeObserver().addOnGlobalLayoutListener(new TypePopupLayoutListener(this));
        LogUtil.e("initView finied----");
    }
int popupWidth;
    private void showTypePopup() {
        // Creates a new window on each call, with width popupWidth and height -2
        // (ViewGroup.LayoutParams.WRAP_CONTENT).
        typePopup = new PopupWindow(popupView, popupWidth, -2);
        int[] location = new int[2];
        videoTypeText.getLocationInWindow(location);  //获取在当前窗口内的绝对坐标
        int x = location[0];
        int y = location[1];
         //控件左上角坐标
        LogUtil.i(" x  :" + x + "  y :" + y+" ; ");

        // The background drawable together with setFocusable(true) lets the popup take key events,
        // so the back key closes it.
        typePopup.setBackgroundDrawable(new BitmapDrawable());
//设置为true popWindow 才能监听返回键
        typePopup.setFocusable(true);

        int offY = y - typePopup.getHeight() + px2dip(getApplicationContext(), 5);

        // The popup is placed below videoTypeText with showAsDropDown; the coordinates read above
        // are only logged and used to compute offY.
        typePopup.showAsDropDown(videoTypeText);

        // popupView is reused, so its entries are looked up and wired to this click handler only
        // on the first call; typePetText being null marks that first call.
        if(typePetText==null){
            typePetText = (TextView) popupView.findViewById(R.id.type_pet);
            typeFoodText = (TextView) popupView.findViewById(R.id.type_food);
            typeWorkText = (TextView) popupView.findViewById(R.id.type_work);
            typePassionText = (TextView) popupView.findViewById(R.id.type_passion);
            typeTripText = (TextView) popupView.findViewById(R.id.type_trip);
            typeLoveText = (TextView) popupView.findViewById(R.id.type_love);
            typeLessonText = (TextView) popupView.findViewById(R.id.type_lesson);
            typeOtherText = (TextView) popupView.findViewById(R.id.type_other);
            typePetText.setOnClickListener(this);
            typeFoodText.setOnClickListener(this);
            typeWorkText.setOnClickListener(this);
            typePassionText.setOnClickListener(this);
            typeTripText.setOnClickListener(this);
            typeLoveText.setOnClickListener(this);
            typeLessonText.setOnClickListener(this);
            typeOtherText.setOnClickListener(this);
        }
    }
    /**
     * Multiplies by screen density and rounds half up; for example, 5 at density 1.5 gives 7.5 +
     * 0.5 = 8.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue * scale + 0.5f);
    }

    /**
     * Holds -1 until a reply is parsed; optInt also yields -1 when the reply has no "result" key.
     */
    int uploadResult = -1;
    /**
     * One request object is kept for the activity's lifetime, so values set earlier, such as the
     * category or description, carry over to later share presses.
     */
    ShareVideoRequest shareRequest = new ShareVideoRequest();

    /**
     * Builds the request and sends it, compressing the image first when imagePath names an
     * existing file. Otherwise, including when imagePath is null, it uploads with an empty File.
     */
    public void getShareVideoList() {
        shareRequest.setType(0);
        shareRequest.setSourceType(sourceType);
        shareRequest.setShareTo(0);
        shareRequest.setShareName(nameEdit.getText().toString());

        // deviceId and fileId are set only when positive, so a zero or negative value leaves the
        // request's own value unchanged.
        if(deviceId>0){
            shareRequest.setDeviceId(deviceId);
        }
        if(fileId>0){
            shareRequest.setFileId(fileId);
        }
        LogUtil.i("deviceId--------"+deviceId+" imagePaht ---"+imagePath+" , fileUrl : "+fileUrl+" fileId :"+fileId);

        shareRequest.setShareTags(labelTags);
        shareRequest.setShareStatus(1);
        shareRequest.setExpired(31536000);
        shareRequest.setAccountId((int) TgApplication.getCurrentUser().getId());
        shareRequest.setClientId(ToolUtils.getImei(this));
        LogUtil.i("request : " + shareRequest.toString());
        // A null imagePath becomes an empty path, which names no existing file, so the upload goes
        // ahead without compression.
        File file = new File(imagePath == null ? "" : imagePath);
        if (file.exists()) {
            LogUtil.d("file exists");
            // Compression runs through Luban; the compressed file is handled in CompressCallback,
            // which receives this activity.
            Luban.get(this)
                    .load(file)
                    .putGear(3)
                    .setCompressListener(new CompressCallback(this))
                    .launch();
        } else {
            LogUtil.d("file not exists");
            // Passes a Void array so that doInBackground's cast of params to Void[] holds.
            new ShareVideoTask(shareRequest, new File("")).execute(new Void[0]);
        }
    }

    VideoShareHintDialog hintDialog;

    private com.tg.yj.personal.view.ProgressDialog progressDialog;

    private void showProgressDialog(boolean cancelable) {
        // Closes any existing dialog first, so at most one progress dialog is referenced at a
        // time.
        closeProgressDialog();
        progressDialog = new com.tg.yj.personal.view.ProgressDialog(cancelable, this);
        progressDialog.show();
    }

    private void showProgressDialog() {
        showProgressDialog(true);
    }

    private void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next show creates a fresh dialog.
        progressDialog = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pull_down:
                showTypePopup();
                break;
            case R.id.video_tour:
                // Each preset tag toggles between selected (red text) and unselected (color_666
                // text); the flag, not the color, decides whether the tag is sent.
                if (tourSelected) {
                    tourSelected = false;
                    tourTag.setTextColor(getResources().getColor(R.color.color_666));
                } else {
                    tourSelected = true;
                    tourTag.setTextColor(Color.RED);
                }
                break;
            case R.id.video_pet:
                if (petSelected) {
                    petSelected = false;
                    petTag.setTextColor(getResources().getColor(R.color.color_666));
                } else {
                    petSelected = true;
                    petTag.setTextColor(Color.RED);
                }
                break;
            case R.id.video_interest:
                if (interestSelected) {
                    interestSelected = false;
                    interestTag.setTextColor(getResources().getColor(R.color.color_666));
                } else {
                    interestSelected = true;
                    interestTag.setTextColor(Color.RED);
                }
                break;
            case R.id.video_sight:
                if (sightSelected) {
                    sightSelected = false;
                    sightTag.setTextColor(getResources().getColor(R.color.color_666));
                } else {
                    sightSelected = true;
                    sightTag.setTextColor(Color.RED);
                }
                break;
            case R.id.bt_share:
                //获取标签
                labelTags = "";
                firstTag = true;
                labelTags = appendTag(customLabelEdit);
                if (tourSelected)
                    labelTags = appendTag(tourTag);
                if (petSelected)
                    labelTags = appendTag(petTag);
                if (sightSelected)
                    labelTags = appendTag(sightTag);
                if (interestSelected)
                    labelTags = appendTag(interestTag);
                // The description is set only when non-empty, so clearing the field keeps an
                // earlier description in the reused request.
                if (!TextUtils.isEmpty(briefEdit.getText().toString())) {
                    briefText = briefEdit.getText().toString();
                    shareRequest.setShareDesc(briefText);
                }
                LogUtil.i("strCustonLable : " + labelTags + " , strVedioBrief : " + briefText);

                // A cancelable dialog; handleResult closes it when a reply arrives.
                showProgressDialog();

                getShareVideoList();
                // Created after the upload starts but still within this main-thread call, so it
                // exists before ShareVideoTask's onPostExecute, which is posted to the main
                // thread, can use it.
                hintDialog = new VideoShareHintDialog(this);
                break;
            case R.id.iv_head_title_left:
                finish();
                break;
            // Each popup entry copies its text into videoTypeText, sets category 1–8 in this order
            // and closes the popup.
            case R.id.type_pet:
                videoTypeText.setText(typePetText.getText().toString());
                shareRequest.setShareType(1);
                typePopup.dismiss();
                break;
            case R.id.type_food:
                videoTypeText.setText(typeFoodText.getText().toString());
                shareRequest.setShareType(2);
                typePopup.dismiss();
                break;
            case R.id.type_work:
                videoTypeText.setText(typeWorkText.getText().toString());
                shareRequest.setShareType(3);
                typePopup.dismiss();
                break;
            case R.id.type_passion:
                videoTypeText.setText(typePassionText.getText().toString());
                shareRequest.setShareType(4);
                typePopup.dismiss();
                break;
            case R.id.type_trip:
                videoTypeText.setText(typeTripText.getText().toString());
                shareRequest.setShareType(5);
                typePopup.dismiss();
                break;
            case R.id.type_love:
                videoTypeText.setText(typeLoveText.getText().toString());
                shareRequest.setShareType(6);
                typePopup.dismiss();
                break;
            case R.id.type_lesson:
                videoTypeText.setText(typeLessonText.getText().toString());
                shareRequest.setShareType(7);
                typePopup.dismiss();
                break;
            case R.id.type_other:
                videoTypeText.setText(typeOtherText.getText().toString());
                shareRequest.setShareType(8);
                typePopup.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_share);
        readIntentExtras();
        initViews();
    }
    /**
     * Created while the activity is constructed on the main thread, so it posts to the UI thread's
     * looper; ThumbnailThread uses it to touch views.
     */
    private Handler mainHandler = new Handler();
    class ThumbnailThread extends Thread {

        Bitmap thumbnail = null;
        private String thumbnailUrl;
        ImageView thumbnailTarget;
        public ThumbnailThread(ImageView imageView, String url) {
            this.thumbnailTarget = imageView;
            this.thumbnailUrl = url;
        }

        @Override
        public void run() {
            super.run();
            // Network thumbnail fetch, sized with 300 and 300, run off the UI thread.
            thumbnail = ToolUtils.getNetWorkVideoThumbnail(thumbnailUrl, 300, 300);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The image is set only when the fetch produced a bitmap, but the progress
                    // dialog is closed either way.
                    if(thumbnail!=null && thumbnailTarget!=null){
                        thumbnailTarget.setImageBitmap(thumbnail);
                    }
                    closeProgressDialog();
                }
            });
        }
    }

    /**
     * Raw AsyncTask whose doInBackground and onPostExecute pass their arguments to uploadVideo and
     * handleResult.
     */
    class ShareVideoTask extends AsyncTask {

        VideoShareActivity getOwner() {
            return VideoShareActivity.this;
        }
        ShareVideoRequest request;
        File file;

        public ShareVideoTask(ShareVideoRequest request, File file) {
            this.request = request;
            this.file = file;
        }

        protected String uploadVideo(Void... params) {
            // Sends the request together with imagePath and the file passed to the constructor,
            // which is an empty File when no image existed.
            return HttpUtil.saveShareVideo(request, imagePath, file);
        }

        protected void handleResult(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A reply of 0 counts as success; any other value, including -1 for a missing
                    // key, counts as failure.
                    uploadResult = jsonObject.optInt("result", -1);
                    // getString throws JSONException when "message" is missing; the catch below
                    // only prints the stack trace, so the hint dialog and the dialog closing below
                    // are skipped.
                    String errorMsg = jsonObject.getString("message");
                    LogUtil.e("share video list : " + result);
                    // The hint is shown only when the name returned by getTopActivity equals this
                    // class's simple name.
                    String topClassName = ToolUtils.getTopActivity(VideoShareActivity.this);
                    if (topClassName != null) {
                        if (topClassName.equals(VideoShareActivity.class.getSimpleName())) {
                            if (uploadResult == 0) {
                                hintDialog.setText("\u5206\u4eab\u6210\u529f");
                                hintDialog.show();
                            } else {
                                hintDialog.setText("\u5206\u4eab\u5931\u8d25");
                                hintDialog.show();
                            }
                            closeProgressDialog();
                            // The callback is attached after show, and receives this task.
                            hintDialog.setCallBack(new HintDialogCallBack(this));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }

            } else {
                // A null reply means the upload gave no response; the progress dialog is closed
                // and the share_failure tip is shown.
                closeProgressDialog();
                ToolUtils.showTip(VideoShareActivity.this, R.string.share_failure);
            }

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return uploadVideo((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }
    }
}
