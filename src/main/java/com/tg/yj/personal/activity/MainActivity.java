/*
 * Runs the main screen: a three-tab host (camera, info, more) under a custom title bar. The title
 * checkbox opens an account popup, and the title's right button does something different on each
 * tab. Tab tags are the localized labels in mTextViewArray, and every fragment lookup, title
 * update and intent routing compares against those strings. While the activity is in the
 * foreground it listens for alarm broadcasts and binds MsgService, whose MainCallback results are
 * passed to CameraFragment or InfoFragment, found by tag. InfoFragment drives the
 * ActionModePopupBar through the OnFragmentService callbacks, and the bar's actions go back to
 * that fragment.
 */
package com.tg.yj.personal.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.adapter.ActionModePopupBar;
import com.tg.yj.personal.adapter.BaseRequest;
import com.tg.yj.personal.alarm.AlarmListUtils;
import com.tg.yj.personal.service.MainCallback;
import com.tg.yj.personal.service.MsgService;
import com.tg.yj.personal.service.PersonManager;
import com.tg.yj.personal.utils.IPCListUtils;
import com.tg.yj.personal.utils.LogUtil;
import com.tg.yj.personal.utils.PreferencesHelper;
import com.tg.yj.personal.view.CustomFragmentTabHost;
import com.tg.yj.personal.view.dialog.AddDeviceDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements TabFragment.OnFragmentService{
    private LayoutInflater layoutInflater;
    /**
     * Tab content classes. Index i pairs with mImageViewArray[i] and mTextViewArray[i], so all
     * three arrays must keep the same order and length; initView loops over this array's length.
     */
    private Class<?> fragmentarray[] = {CameraFragment.class,InfoFragment.class,MoreFragment.class};
    private CustomFragmentTabHost mtabhost;
    private int mImageViewArray[] = {R.drawable.selector_tab_camera, R.drawable.selector_tab_info, R.drawable.selector_tab_more};
    public static final String ALARM_NOTIFY_ACTION = "com.tg.yj.personal.ALARM_NOTIFY_ACTION";
    
    /**
     * Filled by initTabTagId. Each entry is both a tab label and its tag: index 0 is the camera
     * tab, 1 the info tab and 2 the more tab.
     */
    private String[] mTextViewArray = new String[3];
  
    private PopupWindow popupWindow;
    private CheckBox cb_pop;
    private TextView tv_personalInfo,tv_exit;
    private static String username;
    private LinearLayout ll_pop;
    private TextView tv_title;
    private ImageView iv_right;
    private PreferencesHelper preference;
    private MessageReceiver msgReceiver;
	private ActionModePopupBar popupBar;
	private AddDeviceDialog dialog;
    /**
     * Set true in onCreate and cleared on the first service connection. The first camera status
     * and alarm queries therefore run once per activity instance, not on every rebind in onResume.
     */
    private boolean isFirst = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		ActivityManager.getActivityManager(this).putActivity(this);
		
		layoutInflater = LayoutInflater.from(this);
		preference=new PreferencesHelper(this);
		// initTabTagId must run before initView, because initView builds tabs from the tag
		// strings. initTitle and initPopWindow set up tv_title, iv_right, cb_pop and popupWindow,
		// which the tab-change listener and the checkbox handler use.
		initTabTagId();
		initTitle();
		initPopWindow();
		initView();
		
		popupBar = new ActionModePopupBar(this);
		popupBar.setOnPopupModeActionListener(popupListener);
		isFirst = true;
	}
	
    /**
     * 注册广播
     */
    private void registerMessageReceiver() {
    	// Reuses one receiver instance, so onPause can unregister the same object that onResume
    	// registered.
    	if(msgReceiver == null){
            msgReceiver = new MessageReceiver();
    	}
    	
		IntentFilter intentFilter = new IntentFilter(ALARM_NOTIFY_ACTION);
		// Called from every onResume; onPause unregisters it, so it is registered once while in the
		// foreground.
		registerReceiver(msgReceiver, intentFilter);
    }
	
	
	/**
     * 初始化每个tab的标签文本
     */
	private void initTabTagId(){
		mTextViewArray[0]=getResources().getString(R.string.tab_indicator_mycam);
		mTextViewArray[1]=getResources().getString(R.string.info);
        mTextViewArray[2]=getResources().getString(R.string.tab_indicator_more);
	}
	
    /**
     * 初始化TabHost
     */
    private void initView() {
        mtabhost = (CustomFragmentTabHost)findViewById(android.R.id.tabhost);
        // Tab fragments are placed into the R.id.realtabcontent container and managed by the
        // support fragment manager; the later findFragmentByTag lookups depend on this.
        mtabhost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);      
        
        //得到fragment的个数
        int count = fragmentarray.length;      
        
        for(int i = 0; i < count; i++){      
            //为每一个Tab按钮设置图标、文字和内容
            TabHost.TabSpec mTabSpec = mtabhost.newTabSpec(mTextViewArray[i]).setIndicator(tablehostItemView(i));
            //将Tab按钮添加进Tab选项卡中
            mtabhost.addTab(mTabSpec, fragmentarray[i], null);    
        }
		mtabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
	    	@Override
			public void onTabChanged(String tabId) {
				// Matches on the tag string, so the title text and the right button's icon follow
				// the selected tab. The same listener object, right, is reattached and branches
				// again on click.
				if(tabId.equals(mTextViewArray[0])){//相机页面
					tv_title.setText(getString(R.string.tab_indicator_mycam));
					iv_right.setImageResource(R.drawable.selector_btn_add);
					iv_right.setOnClickListener(right);
					iv_right.setVisibility(View.VISIBLE);
				}else if(tabId.equals(mTextViewArray[1])){//信息页面
					tv_title.setText(getString(R.string.info));
					iv_right.setVisibility(View.VISIBLE);
					iv_right.setImageResource(R.drawable.selector_btn_search);
					iv_right.setOnClickListener(right);
				}if(tabId.equals(mTextViewArray[2])){//更多页面
					// The right button is hidden on the more tab, so the empty more branch in the
					// right listener is not reached from the title bar.
					tv_title.setText(getString(R.string.tab_indicator_more));
					iv_right.setVisibility(View.GONE);
				}
			}
		});

    }
    
    /**
     * 初始化自定义标题栏
     */
    public void initTitle(){
    	cb_pop=(CheckBox)findViewById(R.id.cb_title_pop_window);
    	// Shows the last nickname stored under "lately_nickname" as the checkbox text.
    	username=preference.getString("lately_nickname");
		cb_pop.setText(username);
    	cb_pop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only checking the box opens the popup. The popup's dismiss listener unchecks the
				// box, so the next tap checks it and opens the popup again.
				if(isChecked){					
					popupWindow.showAsDropDown(cb_pop);
				}
			}
		});
    	tv_title=(TextView)findViewById(R.id.tv_tab_title);
    	tv_title.setText(getString(R.string.tab_indicator_mycam));
    	iv_right=(ImageView)findViewById(R.id.iv_title_right);
    	iv_right.setImageResource(R.drawable.selector_btn_add);
    	iv_right.setOnClickListener(right);
    }
    
    View.OnClickListener right = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    // Picks an action from the current tab's tag: the camera tab opens the add-device
		    // dialog, and the info tab opens the alarm query screen.
		    String tag = mtabhost.getCurrentTabTag();
			if(tag.equals(mTextViewArray[0])){//相机页面
				// The dialog is created once, on first use, and the same instance is shown on
				// later clicks.
				if(dialog == null){
					dialog = new AddDeviceDialog(MainActivity.this);
				}
				dialog.show();
			}else if(tag.equals(mTextViewArray[1])){//信息页面
				Intent mIntent = new Intent(MainActivity.this, AlarmQueryActivity.class);
				// Request code 1 is what onActivityResult checks before passing the result to
				// InfoFragment.
				mIntent.putExtra("requestCode", 1);
				startActivityForResult(mIntent, 1);
			}else if(tag.equals(mTextViewArray[2])){//更多页面
				
			}

		}
	};
	
	//actionpopupbar item的事件监听
	private ActionModePopupBar.OnPopupModeActionListeners popupListener = new ActionModePopupBar.OnPopupModeActionListeners() {
		
		@Override
		public void doSelectNone() {
			// Every bar action finds InfoFragment by the info tab's tag. doCancel clears the
			// selection the same way as doSelectNone.
			InfoFragment infoFragment = (InfoFragment) getSupportFragmentManager().findFragmentByTag(mTextViewArray[1]);
			infoFragment.selectAllOrNone(false);
		}
		
		@Override
		public void doSelectAll() {
			InfoFragment infoFragment = (InfoFragment) getSupportFragmentManager().findFragmentByTag(mTextViewArray[1]);
			infoFragment.selectAllOrNone(true);
		}
		
		@Override
		public void doDelete() {
			InfoFragment infoFragment = (InfoFragment) getSupportFragmentManager().findFragmentByTag(mTextViewArray[1]);
			infoFragment.delectSelected();
		}
		
		@Override
		public void doCancel() {
			InfoFragment infoFragment = (InfoFragment) getSupportFragmentManager().findFragmentByTag(mTextViewArray[1]);
			infoFragment.selectAllOrNone(false);
		}
	};
    
    /**
     * 初始化自定义标题栏弹出的pop
     */
    public void initPopWindow(){
    	View popView=layoutInflater.inflate(R.layout.dialog_pop, null);
    	// The popup covers the whole screen. A background drawable is needed so the focusable
    	// window can be dismissed by outside touches and the back key; a fully transparent color
    	// keeps it invisible.
    	popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));	
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				cb_pop.setChecked(false);
			}
		});
        // This root layout fills the popup, so a tap on it outside the menu items dismisses the
        // window.
        ll_pop = (LinearLayout) popView.findViewById(R.id.ll_pop_main);  
        ll_pop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();			
			}
		});
        tv_personalInfo=(TextView)popView.findViewById(R.id.tv_pop_personal_message);
        tv_personalInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent intent = new Intent(MainActivity.this,AccountManagementActivity.class);
				startActivity(intent);
			}
		});
        tv_exit=(TextView)popView.findViewById(R.id.tv_exit_app);
        tv_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				ShowMessageDialogUtil smdu = new ShowMessageDialogUtil(MainActivity.this);
				smdu.setTitle(getString(R.string.back));
				smdu.setMessage(getString(R.string.is_logout));
				smdu.setCancelButtonListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ShowMessageDialogUtil.dismiss();
					}
				});
				smdu.setConfirmButtonListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Logout clears the cached alarm list and the login flag, destroys the
						// camera list and logs out through PersonManager. It then calls
						// ActivityManager.logout and finishes this activity.
						ShowMessageDialogUtil.dismiss();
						AlarmListUtils.alarmListUtils = null;
						LoginActivity.isLoginSuccess = false;
						IPCListUtils.destroy();
						PersonManager.getPersonManager().doLogout(null, null);
						ActivityManager.getActivityManager(MainActivity.this).logout();
						finish();
					}
				});
				smdu.showDialog();
			}
		});
    }
    
    
    /**
     * 对指定tab设置对应tag标识的页面页面
     */
    public void setCurrentTabByTag(String tag){
    	// Switches tabs only when the tag differs, so the tab is not selected again when it is
    	// already showing.
    	if(!mtabhost.getCurrentTabTag().equals(tag)){
    		mtabhost.setCurrentTabByTag(tag);
    	}
    }
    
    /**
     * 对每个tab中显示内容进行初始化或修改，包括图标和文字
     */
    private View tablehostItemView(int index){
        // Builds one tab indicator from item_tab, with the icon and label at the same index.
        View view = layoutInflater.inflate(R.layout.item_tab, null);   
        
        ImageView imageview = (ImageView) view.findViewById(R.id.imageview);
        imageview.setImageResource(mImageViewArray[index]);
        
        TextView textview = (TextView) view.findViewById(R.id.textview);
        textview.setText(mTextViewArray[index]);
        
        return view;
    }
	
    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Handles the alarm action when an intent reaches this existing instance. It does what
		// MessageReceiver does: switch to the info tab and query alarms.
		if (ALARM_NOTIFY_ACTION.equals(intent.getAction())) {
			// R.string.info is the same resource initTabTagId stores in mTextViewArray[1], so this
			// string equals the info tab's tag.
			String _tag = getResources().getString(R.string.info);
			setCurrentTabByTag(_tag);
			InfoFragment.alarmNotifyQuery();
		}		
		// A "device" extra of "refresh" sets MsgService.isRefresh and then asks PersonManager to
		// refresh the device list with an empty BaseRequest.
		if("refresh".equals(intent.getStringExtra("device"))){
			MsgService.isRefresh = true;
			PersonManager.getPersonManager().doRefreshDeviceList(new BaseRequest(), null);
		}
		
	}
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results for request code 1 (the alarm query started from the info tab's
		// button) are passed on. They go to InfoFragment because this activity, not the fragment,
		// started the request.
		if(resultCode == RESULT_OK){
			if(requestCode == 1){
				Fragment f=(Fragment) getSupportFragmentManager().findFragmentByTag(mTextViewArray[1]);
				f.onActivityResult(requestCode, resultCode, data);
			}
		}		
	}
	
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked, int count) {
		// Called from TabFragment.OnFragmentService. A check shows the bar, and every call updates
		// its count, including unchecks.
		if(isChecked){
			popupBar.show();
		}
		popupBar.changeChecked(count);

	}
	
	@Override
	public void onNotifyCheckedCount(int count) {
		// A count of zero closes the bar with dismiss(true); any other count just updates the
		// bar's counter.
		if(count == 0){
			popupBar.dismiss(true);
		}else{
			popupBar.changeChecked(count);
		}
	}
	
    @Override  
    protected void onSaveInstanceState(Bundle outState) {  
      LogUtil.i("aaaaaaaaaaa  onSaveInstanceState ");	
      super.onSaveInstanceState(outState);
      // The camera list is wrapped as the only element of a one-item list so it fits
      // putParcelableArrayList. onRestoreInstanceState reads element 0 back; for example, a saved
      // list L is stored as [L] and restored as L.
      ArrayList list = new ArrayList<>();
      list.add(IPCListUtils.getCameraList());
      outState.putParcelableArrayList("camera_list", list);
    }  
    @Override  
    protected void onRestoreInstanceState(Bundle savedInstanceState) {  
      LogUtil.i("aaaaaaaaaaa  onRestoreInstanceState ");	
      super.onRestoreInstanceState(savedInstanceState);  
      // Puts back the camera list saved in onSaveInstanceState into IPCListUtils.
      IPCListUtils.setIPCList((ArrayList) savedInstanceState.getParcelableArrayList("camera_list").get(0));
    }
    
    @Override
	protected void onDestroy() {
    	// Removes the entry that onCreate added to ActivityManager.
    	ActivityManager.getActivityManager(this).removeActivity(this);
		super.onDestroy();
	}
    
   
	@Override
	protected void onResume() {
		super.onResume();
		// The receiver registration and service binding are undone in onPause, so both are active
		// only while the activity is resumed.
		registerMessageReceiver();
	  	bindService(new Intent(this,MsgService.class),sc , Context.BIND_AUTO_CREATE);	  	
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregisters the same receiver object that registerMessageReceiver keeps in msgReceiver.
		unregisterReceiver(msgReceiver);
		unbindService(sc);
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Bound in onResume and unbound in onPause. On connection it hands the service mainCallback,
	 * so service results arrive in this activity.
	 */
	ServiceConnection sc = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			msgService.removeCallback(null);		
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is cast to MsgService.MyBinder to get the service object directly.
			msgService = ((MsgService.MyBinder)service).getService();
			msgService.setCallback(mainCallback);
			
			// isFirst limits these first queries to the first connection after onCreate.
			if(isFirst){		
				isFirst = false;
				CameraFragment.getCameraStatus();
				InfoFragment.alarmNotifyQuery();
			}
		}
		
	};
	
	/**
	 * Passes MsgService results to the tab fragments, found by their tab tags. findFragmentByTag
	 * returns null until a tab's fragment has been added, and the null checks drop results in that
	 * case.
	 */
	MainCallback mainCallback = new MainCallback() {
		
		@Override
		public void onStartRealPlaySuccess(JSONObject data) {

		}
		
		@Override
		public void onQueryAlarmRecordsSuccess(JSONObject data) {
			InfoFragment af=(InfoFragment) getSupportFragmentManager().findFragmentByTag(mTextViewArray[1]);
			LogUtil.i("aaaaaaaaaaaaa main onQueryAlarmRecordsSuccess");
			if(af!=null){
				af.getAlarmSuccess(data);
			}
		}

		@Override
		public void onError(int errcode) {
			// One error code reaches both fragments: the camera tab is told its info load failed,
			// and the info tab gets the code.
			CameraFragment cf = (CameraFragment) getSupportFragmentManager().findFragmentByTag(mTextViewArray[0]);
			if(cf != null){
			cf.getCameraInfoFail();
			}
			InfoFragment af=(InfoFragment) getSupportFragmentManager().findFragmentByTag(mTextViewArray[1]);
			if(af != null){
				af.getAlarmFail(errcode);
			}
		}
		
		@Override
		public void onGetCameraInfo(JSONObject data) {
			CameraFragment cf=(CameraFragment) getSupportFragmentManager().findFragmentByTag(mTextViewArray[0]);
			LogUtil.i("aaaaaaaaaaaaa main onGetCameraInfo");
			if(cf!=null){
				cf.getCameraInfoSuccess(data);
			}
			
		}
		
	    /**
	     * 刷新摄像机列表广播回调
	     */
		@Override
		public void onRefreshDeviceList() {
			CameraFragment cf=(CameraFragment) getSupportFragmentManager().findFragmentByTag(mTextViewArray[0]);
	        LogUtil.i("onRefreshDeviceList lci size " );
	        cf.refreshDeviceList();  
		}

		@Override
		public void onCloudStorageQuery(
				JSONObject data) {
	
		}

	};
	
	private MsgService msgService;
	
	
    /**
     * Listens for ALARM_NOTIFY_ACTION while the activity is resumed. It switches to the info tab
     * and starts an alarm query.
     */
    private class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (ALARM_NOTIFY_ACTION.equals(intent.getAction())) {
				String _tag = context.getResources().getString(R.string.info);
				setCurrentTabByTag(_tag);
				InfoFragment.alarmNotifyQuery();
			}
		}
	}
    
	/**
	 * 监听返回键事件
	 * 
	 * @param keyCode
	 *            按键值
	 * @param event
	 *            事件
	 * @return true 不继续监听事件 false 继续监听事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean _returnFlag = true;
		// Only the first back-key press is handled here. Repeats and other keys go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
			// A visible action bar takes the back press first, which ends the selection mode
			// instead of leaving the screen.
			if(null != popupBar && popupBar.isShowing()){
				popupBar.dismiss();
			}else{ //返回home
				//退回到系统界面
				Intent home = new Intent(Intent.ACTION_MAIN);
				// Launches the home screen instead of finishing, so this activity stays in its
				// task in the background. The method then returns true, which consumes the key.
				home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				home.addCategory(Intent.CATEGORY_HOME);
				startActivity(home);
			}
		} else {
			_returnFlag = super.onKeyDown(keyCode, event);
		}
		return _returnFlag;
	}
	
}
