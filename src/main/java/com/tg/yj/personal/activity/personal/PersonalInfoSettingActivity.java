/*
 * Shows the current user's profile and lets the user switch into an edit mode to change the
 * nickname, age and sex, or to replace the head picture. The editing flag drives refreshView.
 * refreshView reloads the fields from TgApplication.getCurrentUser() and swaps between read-only
 * TextViews and EditTexts. Saving runs SaveInfoThread, which sends the edited values through
 * HttpUtil.updateAccount and reports back to the handler with EVENT_SAVE_INFO_COMPELETE. A new
 * picture comes back through onActivityResult and is decoded and saved on a worker thread by
 * saveHeadImage. EVENT_INIT_BITMAP_COMPELETE then starts UploadIconRuuable, which redraws the head
 * view on the main thread.
 */
package com.tg.yj.personal.activity.personal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.activity.BaseActivity;
import com.tg.yj.personal.app.TgApplication;
import com.tg.yj.personal.entity.UserInfo;
import com.tg.yj.personal.net.HttpUtil;
import com.tg.yj.personal.utils.FileUtils;
import com.tg.yj.personal.utils.ToolUtils;
import com.tg.yj.personal.view.CircleImageView;
import com.tg.yj.personal.view.DialogWhiteBGinBottom;
import com.tg.yj.personal.view.DialogWhiteBGinCenter;
import com.tg.yj.personal.view.dialog.LoadingDialog;
import com.tg.yj.personal.utils.LogUtil;
import com.umeng.socialize.utils.BitmapUtils;

import java.io.File;

/**
 * 
 * @ClassName: PersonalInfoSettingActivity
 * @Description: 个人信息设置界面
 * 
 */
public class PersonalInfoSettingActivity extends BaseActivity implements
		View.OnClickListener {

	public static final int EVENT_SAVE_INFO_COMPELETE = 0; // 保存信息完成
	public static final int EVENT_INIT_BITMAP_COMPELETE = 1; // 解析位图完成
	public static final int EVENT_UPLOAD_HEAD_COMPELETE = 2; // 上传头像完成
	public static final String EXTRA_UPDATE_RESULT = "EXTRA_UPDATE_RESULT"; // 返回用户信息更新标志
	public static final int REQUEST_CODE_OPEN_CAMERA = 0; // 打开照相机程序
	public static final int REQUEST_CODE_OPEN_GALLERY = 1; // 打开相册程序
	/**
	 * Static, and set only while it is null, so it keeps the head path for the account of the
	 * first openCamera or openGallery call for as long as the class stays loaded. saveHeadImage
	 * decodes this file when the result intent carries neither a data URI nor a "data" extra.
	 */
	public static Uri cropImageUri;

	/**
	 * Used once to rotate the pull-down arrow by 180 degrees for the open state.
	 */
	private Matrix matrix = new Matrix();
	/**
	 * Read by refreshView to choose between the edit layout and the read-only layout. It is
	 * flipped by the title buttons, by a successful save and by the "do not save" choice.
	 */
	private boolean editing; // 是否处于编辑状态
	/**
	 * Set after a successful save. handleExit then returns RESULT_OK with EXTRA_UPDATE_RESULT so
	 * the caller can refresh its user data.
	 */
	boolean headChanged; // 标记用户是否修改头像
	UserInfo userInfo; // 用户信息

	String account; // 用户帐号
	private String nickName; // 用户昵称
	private String sexText; // 用户性别
	private String ageText; // 用户年龄
	private String sexUnknownText;
	private String sexFemaleText;
	private String sexMaleText;
	/**
	 * Copied from userInfo.getAccIcon() in refreshView. setHeadImageView decodes this path.
	 */
	String iconUrl; // 用户头像本地路径

	private ImageView editIcon;
	private TextView cancelView;
	private TextView saveView;
	private CircleImageView headImage;
	private TextView accountView;
	private TextView nickView;
	private EditText nickEdit;
	private TextView sexView1;
	private TextView sexView2;
	private EditText ageEdit;
	private TextView ageView;
	private ImageView pullDownIcon;
	/**
	 * The rotated arrow, built on the first open of the sex drop-down and reused after that.
	 */
	private Bitmap pullDownBitmap;

	DialogWhiteBGinBottom bottomDialog;
	DialogWhiteBGinCenter centerDialog;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// msg.obj is a file path. The file is renamed to the account's head path. The result
			// is set and the head redrawn only if the rename succeeds. The redraw reads the
			// iconUrl field, not the renamed file.
			case EVENT_UPLOAD_HEAD_COMPELETE:
				String headUrl = (String) msg.obj;
				if (!TextUtils.isEmpty(headUrl)) {
					File file = new File(headUrl);
					boolean result = file.renameTo(new File(FileUtils
							.getUserHeadParh(PersonalInfoSettingActivity.this,
									account)));
					if (result) {
						Intent intent = new Intent();
						intent.putExtra(EXTRA_UPDATE_RESULT, true);
						setResult(RESULT_OK, intent);
						setHeadImageView();
					}
				}
				break;
			case EVENT_SAVE_INFO_COMPELETE:
				hideProgressDialog();
				// SaveInfoThread always sends a Boolean here, true when the server returned 0.
				boolean success = (Boolean) msg.obj;
				if (success) {
					ToolUtils.showTip(getActivity(), R.string.success);
					headChanged = true;
					// Flips editing back off after the save, and refreshView then shows the values
					// just stored in the current user.
					editing = !editing;
					refreshView();
				} else {
					ToolUtils.showTip(getActivity(), R.string.failure);
				}
				break;
			case EVENT_INIT_BITMAP_COMPELETE:
				hideProgressDialog();
				// This local shadows the field. It holds the cached picture path, or "" when
				// decoding failed, and UploadIconRuuable does nothing for "".
				String iconUrl = (String) msg.obj;
				new Thread(new UploadIconRuuable(account, iconUrl)).start();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * @Description: 初始化数据
	 **/
	private void initData() {
		sexUnknownText = getResources().getString(R.string.unknow_sex);
		sexFemaleText = getResources().getString(R.string.female);
		sexMaleText = getResources().getString(R.string.male);

		userInfo = TgApplication.getCurrentUser();
	}

	private class UploadIconRuuable implements Runnable {
		private String acc;
		private String headUrl;

		public UploadIconRuuable(String acc, String headUrl) {
			this.acc = acc;
			this.headUrl = headUrl;
		}

		public void run() {
			// Runs only when saveHeadImage produced a path and that file exists on disk.
			if (!TextUtils.isEmpty(this.headUrl)) {
				File file = new File(this.headUrl);
				if (file.exists()) {
					Intent intent = new Intent();
					intent.putExtra(EXTRA_UPDATE_RESULT, true);
					setResult(RESULT_OK, intent);
					// This runs on a worker thread; the view is set on the main thread.
					handler.post(new Runnable() {
						public void run() {
							setHeadImageView();
						}
					});
				}
			}
		}
	}

	final void saveHeadImage(Intent data) {
		// Runs on a worker thread started from onActivityResult, so the decode and the file write
		// stay off the main thread. The picture source is chosen in order: a content URI from the
		// result, then a "data" Bitmap extra, then the file at cropImageUri.
		Bitmap userIconBitmap = null;
		try {
			if (data != null && data.getData() != null) {
				// 如果返回uri（获取uri）
				userIconBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
						data.getData());
			} else if (data != null && data.getExtras() != null
					&& data.getExtras().getParcelable("data") != null) {
				// 如果返回本地路径（获取bitmap）
				userIconBitmap = data.getExtras().getParcelable("data");
			} else {
				// Fallback when the intent is null or carries neither form. It decodes whatever
				// file cropImageUri points to.
				userIconBitmap = BitmapUtils.getBitmapFromFile(cropImageUri
						.getPath());
			}
			// The bitmap is written to the user cache folder as "head" plus the account plus
			// ".jpg". For account "u1" that gives ".../headu1.jpg".
			String savedPath = FileUtils.savePicToSdcard(userIconBitmap,
					FileUtils.getUserCacheParh(PersonalInfoSettingActivity.this)
							+ "/head" + account + ".jpg");
			handler.sendMessage(handler.obtainMessage(EVENT_INIT_BITMAP_COMPELETE,
					savedPath));
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure still posts the event, with "", so the handler hides the progress dialog
			// shown in onActivityResult.
			handler.sendMessage(handler.obtainMessage(EVENT_INIT_BITMAP_COMPELETE,
					""));
		}
	}

	private void initView() {
		ImageView titleLeftView = (ImageView) findViewById(R.id.iv_head_title_left);
		TextView titleCenterView = (TextView) findViewById(R.id.tv_head_title_center);
		// editIcon and cancelView share the right side of the title bar. refreshView makes exactly
		// one of them visible.
		editIcon = (ImageView) findViewById(R.id.iv_head_title_right);
		cancelView = (TextView) findViewById(R.id.tv_head_title_right);

		titleCenterView.setText(R.string.my_info);
		editIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_edit));
		cancelView.setText(R.string.cancel);

		titleLeftView.setOnClickListener(this);
		editIcon.setOnClickListener(this);
		cancelView.setOnClickListener(this);

		headImage = (CircleImageView) findViewById(R.id.iv_default_head);
		headImage.setOnClickListener(this);
		accountView = (TextView) findViewById(R.id.tv_account);

		nickEdit = (EditText) findViewById(R.id.et_nick);
		nickEdit.addTextChangedListener(nickWatcher);
		nickEdit.setOnClickListener(this);
		nickView = (TextView) findViewById(R.id.tv_nick);

		pullDownIcon = (ImageView) findViewById(R.id.iv_pull_down);
		sexView1 = (TextView) findViewById(R.id.tv_sex_1);
		sexView2 = (TextView) findViewById(R.id.tv_sex_2);
		pullDownIcon.setOnClickListener(this);
		sexView1.setOnClickListener(this);
		sexView2.setOnClickListener(this);

		ageEdit = (EditText) findViewById(R.id.et_age);
		ageEdit.addTextChangedListener(ageWatcher);
		ageView = (TextView) findViewById(R.id.tv_age);

		saveView = (TextView) findViewById(R.id.tv_save);
		saveView.setOnClickListener(this);
		bottomDialog = new DialogWhiteBGinBottom(this);
		centerDialog = new DialogWhiteBGinCenter(this);
		// Must come after every findViewById above, because refreshView sets visibility and text
		// on all these views.
		refreshView();

	}

	/**
	 * @Description: 刷新视图
	 **/
	private void refreshView() {
		// Re-reads the stored user every time. After a cancel or a "do not save", the screen
		// therefore returns to the saved values and drops any typed edits.
		userInfo = TgApplication.getCurrentUser();
		account = userInfo.getAccount();
		nickName = userInfo.getAccNickName();

		// Sex codes: 0 is unknown, 1 is male, and any other value is shown as female.
		// SaveInfoThread writes 2 for female.
		if (userInfo.getAccSex() == 0) {
			sexText = sexUnknownText;
		} else if (userInfo.getAccSex() == 1) {
			sexText = sexMaleText;
		} else {
			sexText = sexFemaleText;
		}

		ageText = String.valueOf(userInfo.getAccAge());

		iconUrl = userInfo.getAccIcon();

		if (editing) {
			editIcon.setVisibility(View.GONE);
			cancelView.setVisibility(View.VISIBLE);
			pullDownIcon.setVisibility(View.VISIBLE);
			pullDownIcon.setClickable(true);
			sexView1.setClickable(true);
			nickEdit.setVisibility(View.VISIBLE);
			ageEdit.setVisibility(View.VISIBLE);
			nickView.setVisibility(View.GONE);
			ageView.setVisibility(View.GONE);
			saveView.setVisibility(View.VISIBLE);
		} else {
			editIcon.setVisibility(View.VISIBLE);
			cancelView.setVisibility(View.GONE);
			pullDownIcon.setVisibility(View.GONE);
			pullDownIcon.setClickable(false);
			sexView1.setClickable(false);
			nickEdit.setVisibility(View.GONE);
			ageEdit.setVisibility(View.GONE);
			nickView.setVisibility(View.VISIBLE);
			ageView.setVisibility(View.VISIBLE);
			saveView.setVisibility(View.GONE);
		}
		fillViews();
	}

	/**
	 * @Description: 填充视图
	 **/
	private void fillViews() {
		setHeadImageView();
		accountView.setText(account);
		nickView.setText(nickName);
		nickEdit.setText(nickName);

		// sexView1 always shows the selected sex and sexView2 the alternative. An unknown sex
		// shows female first, so saving a user with code 0 without touching the drop-down stores
		// 2.
		if (!TextUtils.isEmpty(sexText) && sexText.equals(sexFemaleText)) {
			sexView1.setText(sexFemaleText);
			sexView2.setText(sexMaleText);
		} else if (!TextUtils.isEmpty(sexText) && sexText.equals(sexMaleText)) {
			sexView1.setText(sexMaleText);
			sexView2.setText(sexFemaleText);
		} else {
			sexView1.setText(sexFemaleText);
			sexView2.setText(sexMaleText);
		}
		ageView.setText(ageText);
		ageEdit.setText(ageText);
	}

	/**
	 * @Description: 检查用户输入
	 **/
	private boolean checkInput() {
		// Rejects only empty fields. The length and range limits are enforced while typing by
		// nickWatcher and ageWatcher.
		boolean valid = false;
		if (TextUtils.isEmpty(nickEdit.getText().toString())) {
			ToolUtils.showTip(getActivity(), R.string.empty_nick_tip);
		} else if (TextUtils.isEmpty(ageEdit.getText().toString())) {
			ToolUtils.showTip(getActivity(), R.string.empty_age_tip);
		} else {
			valid = true;
		}
		return valid;
	}

	class SaveInfoThread extends Thread {

		@Override
		public void run() {
			// This is the same object as userInfo, not a copy. The setters below change the
			// current user's fields whatever the server returns.
			UserInfo newUserInfo = userInfo;
			newUserInfo.setAccNickName(nickEdit.getText().toString());
			// An empty age is sent as 0. The "save" choice in handleExit reaches here without
			// checkInput, so empty fields are possible.
			newUserInfo
					.setAccAge(Integer
							.parseInt(TextUtils.isEmpty(ageEdit.getText()
									.toString()) ? "0" : ageEdit.getText()
									.toString()));
			// Sex comes from the text of sexView1: female text gives 2, male text gives 1,
			// anything else gives 0.
			if (sexView1.getText().toString().equals(sexFemaleText)) {
				newUserInfo.setAccSex(2);
			} else if (sexView1.getText().toString().equals(sexMaleText)) {
				newUserInfo.setAccSex(1);
			} else {
				newUserInfo.setAccSex(0);
			}
			int ret = HttpUtil.updateAccount(newUserInfo,
					ToolUtils.getImei(getActivity()));
			// A return value of 0 counts as success. Any other value reports failure and leaves
			// the stored user object unchanged.
			if (ret == 0) {
				// Also copies the current iconUrl before storing the user with setCurrentUser, so
				// the next refreshView reads these values.
				userInfo.setAccIcon(iconUrl);
				userInfo.setAccNickName(nickEdit.getText().toString());
				userInfo.setAccAge(Integer
						.parseInt(TextUtils.isEmpty(ageEdit.getText()
								.toString()) ? "0" : ageEdit.getText()
								.toString()));
				if (sexView1.getText().toString().equals(sexFemaleText)) {
					userInfo.setAccSex(2);
				} else if (sexView1.getText().toString().equals(sexMaleText)) {
					userInfo.setAccSex(1);
				} else {
					userInfo.setAccSex(0);
				}
				TgApplication.setCurrentUser(userInfo);
				handler.sendMessage(handler.obtainMessage(
						EVENT_SAVE_INFO_COMPELETE, true));
			} else {
				handler.sendMessage(handler.obtainMessage(
						EVENT_SAVE_INFO_COMPELETE, false));
			}
		}
	}

	SaveInfoThread saveThread;

	/**
	 * @Description: 处理退出页面
	 **/
	private void handleExit() {
		LogUtil.e("updateHead-- " + headChanged);
		// While editing, leaving first asks whether to save. "Save" starts the save without
		// finishing the activity, so the user must leave again afterwards. "Do not save" returns
		// to read-only mode with the stored values.
		if (editing) {
			centerDialog.setTitle(R.string.dialog_tip);
			centerDialog.setContentText(R.string.unsaved_tip);
			centerDialog.setButtom1Text(R.string.save,
					new View.OnClickListener() {
						public void onClick(View v) {
							centerDialog.dismiss();
							showProgressDialog(false);
							saveThread = null;
							saveThread = new SaveInfoThread();
							saveThread.start();
						}
					});
			centerDialog.setButtom2Text(R.string.do_not_save,
					new View.OnClickListener() {
						public void onClick(View v) {
							centerDialog.dismiss();
							editing = !editing;
							refreshView();
						}
					});
			centerDialog.showDialog();
		} else {
			// When not editing, the activity closes and reports through EXTRA_UPDATE_RESULT
			// whether a save succeeded during this visit.
			if (headChanged) {
				Intent intent = new Intent();
				intent.putExtra(EXTRA_UPDATE_RESULT, true);
				setResult(RESULT_OK, intent);
			} else {
				setResult(RESULT_CANCELED);
			}
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.i("requestCode = " + requestCode + ", resultCode = "
				+ resultCode + ", data = " + data);
		// A cancelled camera or gallery result is ignored. Both request codes lead to the same
		// background decode, and the progress dialog shown here is hidden by
		// EVENT_INIT_BITMAP_COMPELETE.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			// 当选择拍照时调用
			case REQUEST_CODE_OPEN_CAMERA:
				showProgressDialog(false);
				new Thread(new PersonalInfoSettingActivity.ProcessIconRuuable(data)).start();
				break;
			// 当选择照片时调用
			case REQUEST_CODE_OPEN_GALLERY:
				showProgressDialog(false);
				new Thread(new PersonalInfoSettingActivity.ProcessIconRuuable(data)).start();
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_head_title_left:
			handleExit();
			break;
		case R.id.tv_head_title_right:
			// Cancelling leaves edit mode. refreshView then reloads the saved values, discarding
			// the edits.
			editing = false;
			refreshView();
			break;
		case R.id.iv_head_title_right:
			editing = true;
			refreshView();
			break;
		case R.id.tv_save:
			if (checkInput()) {
				showProgressDialog(false);
				saveThread = null;
				saveThread = new SaveInfoThread();
				saveThread.start();
			}
			break;
		case R.id.iv_pull_down:
			// Toggles the alternative sex row. The closed state uses the plain arrow, the open
			// state the rotated copy.
			if (sexView2.getVisibility() == View.VISIBLE) {
				sexView2.setVisibility(View.GONE);
				pullDownIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_pull_down));
			} else {
				if (pullDownBitmap == null) {
					BitmapDrawable bd = (BitmapDrawable) getResources()
							.getDrawable(R.drawable.icon_pull_down);
					if (bd != null) {
						pullDownBitmap = bd.getBitmap();
						// A 180-degree rotation turns the down arrow into an up arrow. The copy is
						// made once and cached in pullDownBitmap.
						matrix.setRotate(180);
						pullDownBitmap = Bitmap.createBitmap(pullDownBitmap, 0,
								0, pullDownBitmap.getWidth(),
								pullDownBitmap.getHeight(), matrix, true);
					}
				}
				pullDownIcon.setImageBitmap(pullDownBitmap);
				sexView2.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_sex_1:
			pullDownIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_pull_down));
			sexView2.setVisibility(View.GONE);
			break;
		case R.id.tv_sex_2:
			// Swapping the two texts moves the chosen sex into sexView1, which is the value
			// SaveInfoThread reads.
			String str1 = sexView1.getText().toString();
			String str2 = sexView2.getText().toString();
			sexView1.setText(str2);
			sexView2.setText(str1);
			sexView2.setVisibility(View.GONE);
			pullDownIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_pull_down));
			break;
		case R.id.iv_default_head:

			// Tapping the head offers camera, gallery or cancel. Each button dismisses the dialog
			// before acting.
			bottomDialog.setPositiveButton1(R.string.take_photos,
					new View.OnClickListener() {
						public void onClick(View v) {
							bottomDialog.dismiss();
							openCamera();
						}
					});
			bottomDialog.setPositiveButton2(R.string.photo_album,
					new View.OnClickListener() {
						public void onClick(View v) {
							bottomDialog.dismiss();
							openGallery();
						}
					});
			bottomDialog.setCancelButton(R.string.cancel,
					new View.OnClickListener() {
						public void onClick(View v) {
							bottomDialog.dismiss();
						}
					});
			bottomDialog.show();

			break;

		default:

			break;
		}
	}

	private TextWatcher ageWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Any value above 255 loses its last character and the cursor moves to the end.
			// Example: typing "6" after "25" gives 256, which is cut back to "25" with the cursor
			// at 2. The setText call runs this watcher again, but "25" passes.
			if (!TextUtils.isEmpty(ageEdit.getText().toString())) {
				if (Integer.parseInt(ageEdit.getText().toString()) > 255) {
					int len = ageEdit.getText().toString().length();
					ageEdit.setText(ageEdit.getText().toString()
							.substring(0, len - 1));
					ageEdit.setSelection(len - 1);
					ToolUtils.showTip(getActivity(), R.string.age_tip);
				}
			}
		}
	};

	private TextWatcher nickWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (!TextUtils.isEmpty(nickEdit.getText().toString())) {
				// Caps the nickname at 10 characters by dropping the last one. An 11-character
				// text becomes 10, and the repeat call caused by setText passes.
				if (nickEdit.getText().toString().length() > 10) {
					int len = nickEdit.getText().toString().length();
					nickEdit.setText(nickEdit.getText().toString()
							.substring(0, len - 1));
					nickEdit.setSelection(len - 1);
					ToolUtils.showTip(getActivity(), R.string.nick_tip);
				}
			}
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info);
		LogUtil.e("---onCreate---");
		initData();
		initView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key goes through the same exit handling as the title bar's back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleExit();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public void openCamera() {
		// Fixes the head file path before the camera starts. The capture intent carries no
		// EXTRA_OUTPUT, so the picture comes back in the result intent.
		if (cropImageUri == null) {
			cropImageUri = Uri.fromFile(new File(FileUtils.getUserHeadParh(
					this, account)));
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, REQUEST_CODE_OPEN_CAMERA);
	}

	public void openGallery() {
		if (cropImageUri == null) {
			cropImageUri = Uri.fromFile(new File(FileUtils.getUserHeadParh(
					this, account)));
		}
		// 调用相册
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		// The extras ask for a square 400x400 JPEG written to cropImageUri, with no returned
		// bitmap. If the picker returns a URI instead, saveHeadImage reads that.
		intent.setData(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
		intent.setType("image/*");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 400);
		intent.putExtra("outputY", 400);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", false);
		startActivityForResult(intent, REQUEST_CODE_OPEN_GALLERY);
	}

	class ProcessIconRuuable implements Runnable {
		private final Intent data;

		public ProcessIconRuuable(Intent paramIntent) {
			this.data = paramIntent;
		}

		public void run() {
			PersonalInfoSettingActivity.this.saveHeadImage(this.data);
		}
	}

	protected void setHeadImageView() {
		// Decodes iconUrl at 200x200. When decoding yields null, the default head drawable is
		// shown instead.
		Bitmap bitmap = BitmapUtils.getBitmapFromFile(iconUrl, 200, 200);
		if (bitmap == null) {
			bitmap = FileUtils.drawableToBitmap(this, R.drawable.iv_default_head);
		}
		headImage.setImageBitmap(bitmap);
	}

	private LoadingDialog progressDialog;

	/** Shows the loading dialog while the profile is saved or the picture processed. */
	void showProgressDialog(boolean cancelable) {
		// The dialog is created once and reused. Every caller in this class passes false, so only
		// hideProgressDialog closes it.
		if (progressDialog == null) {
			progressDialog = LoadingDialog.getInstance(this);
		}
		progressDialog.setCancelable(cancelable);
		progressDialog.show();
	}

	void hideProgressDialog() {
		// Does nothing when the dialog was never created or is already closed, so each completion
		// event can call it.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
