/*
 * Shows the stored messages in a list and reloads them from the message DAO each time the handler
 * gets EVENT_UPDATE_LIST. That event is sent once at start, after the user confirms clearing all
 * messages, and whenever an ACTION_NOTIFI_MESSAGE broadcast arrives while the screen exists.
 * Tapping a row opens ProtocolActivity with that message's title and content. Leaving the screen
 * broadcasts ACTION_NOTIFI_MESSAGE_READ. initData must run before initView, because the list view
 * is given the adapter that initData creates.
 */
package com.tg.yj.personal.activity.personal;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.activity.BaseActivity;
import com.tg.yj.personal.adapter.personal.MessageListAdapter;
import com.tg.yj.personal.db.DBService;
import com.tg.yj.personal.entity.MessageEntity;
import com.tg.yj.personal.view.DialogWhiteBGinCenter;

import java.util.List;

/**
 * 
 * @ClassName: MessageListActivity
 * @Description: 消息列表界面
 */
public class MessageListActivity extends BaseActivity implements View.OnClickListener {
	DialogWhiteBGinCenter dialog;

	public static final int EVENT_UPDATE_LIST = 0; // 更新列表事件
	public static final String EXTRA_MESSAGE_ENTITY = "EXTRA_MESSAGE_ENTITY"; // 消息实体Extra
	public static final String ACTION_NOTIFI_MESSAGE = "com.tg.yj.personal.NOTIFI_MESSAGE";
	public static final String ACTION_NOTIFI_MESSAGE_READ = "com.tg.yj.personal.NOTIFI_MESSAGE_READ";

	/**
	 * Holds the list from the last query. Row clicks index into it by position, so it must be the
	 * same list the adapter shows. It stays null until the first update event is handled.
	 */
	List messages; // 消息列表
	MessageListAdapter adapter;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case EVENT_UPDATE_LIST:
				// The query runs on the main thread. The one result is stored in messages and also
				// handed to the adapter, which keeps click positions matched to the visible rows.
				adapter.setList(messages = DBService.getInstance()
						.getMessageDao().query());
				break;
			default:
				break;
			}
		}
	};

	/** 初始化数据 */
	private void initData() {
		adapter = new MessageListAdapter(this);
		// Sending a message instead of querying directly delays the first load until the main
		// looper runs after onCreate. Until then messages is null and row clicks are ignored.
		handler.sendEmptyMessage(EVENT_UPDATE_LIST);
		dialog = new DialogWhiteBGinCenter(this);
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		ImageView leftView = (ImageView) findViewById(R.id.iv_head_title_left);
		TextView centerView = (TextView) findViewById(R.id.tv_head_title_center);
		TextView rightView = (TextView) findViewById(R.id.tv_head_title_right);

		centerView.setText(R.string.system_message);
		rightView.setText(getResources().getString(R.string.clear_message));
		rightView.setVisibility(View.VISIBLE);

		leftView.setOnClickListener(this);
		rightView.setOnClickListener(this);

		ListView listView = (ListView) findViewById(R.id.lv_message);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Guards against clicks that arrive before the first load has filled messages.
				if (messages != null) {
					MessageEntity msg = (MessageEntity) messages.get(position);

					if (msg != null) {
						Intent intent = new Intent(MessageListActivity.this,
								ProtocolActivity.class);
						// TYPE_NOTIFI_MASSAGE makes ProtocolActivity show the title and content
						// extras instead of a raw text resource.
						intent.putExtra(ProtocolActivity.EXTRA_TYPE_ACTIVITY,
								ProtocolActivity.TYPE_NOTIFI_MASSAGE);
						intent.putExtra(ProtocolActivity.EXTRA_MESSAGE_CONTENT,
								msg.content);
						intent.putExtra(ProtocolActivity.EXTRA_MESSAGE_TITLE,
								msg.title);

						startActivity(intent);
					}
				}
			}
		});// 监听
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_head_title_left:
			finish();
			break;
		case R.id.tv_head_title_right:

			dialog.setTitle(R.string.dialog_tip);
			dialog.setContentText(R.string.clear_tip);
			dialog.setButtom1Text(R.string.sure, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Deletes every stored message, then requests a re-query so the list redraws
					// empty before the dialog closes.
					DBService.getInstance().getMessageDao().deleteAll();
					handler.sendEmptyMessage(EVENT_UPDATE_LIST);
					dialog.dismiss();

				}
			});
			dialog.setButtom2Text(R.string.cancel, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();

				}
			});
			dialog.showDialog();

			break;
		default:
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);

		initData();
		initView();

		IntentFilter intentFilter = new IntentFilter(ACTION_NOTIFI_MESSAGE);
		receiver = new MessageReceiver();
		// The receiver registered here is unregistered in onDestroy. The two calls must stay
		// paired so the receiver is not leaked and not unregistered twice.
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		// 已读消息推送
		Intent intent = new Intent(ACTION_NOTIFI_MESSAGE_READ);
		// Tells other components that the user has seen the messages, whether or not any row was
		// opened.
		sendBroadcast(intent);
	}

	private MessageReceiver receiver;

	private class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter registers only this action, so each broadcast that gets here triggers one
			// reload.
			if (ACTION_NOTIFI_MESSAGE.equals(intent.getAction())) {
				handler.sendEmptyMessage(EVENT_UPDATE_LIST);
			}
		}

	}
}
