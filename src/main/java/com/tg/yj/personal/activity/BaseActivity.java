/*
 * Base for the app's screens. Each instance registers with ActivityManager from creation until
 * destruction, and marks itself as the static current activity on create and on resume. It
 * subscribes to network-state changes only between onResume and onPause, and shows each new
 * state's name as a tip.
 */
package com.tg.yj.personal.activity;

import android.app.Activity;
import android.os.Bundle;

import cn.jpush.android.api.InstrumentedActivity;

import com.tg.yj.personal.inject.ContentView;
import com.tg.yj.personal.inject.InjectView;
import com.tg.yj.personal.utils.CrashHandler;
import com.tg.yj.personal.utils.NetReceiver;
import com.tg.yj.personal.utils.ToolUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;

public class BaseActivity extends InstrumentedActivity implements NetReceiver.OnNetStateChangeListener {
	public static Activity getActivity() {
		return activity;
	}

	/**
	 * Holds the last activity created or resumed; it is not cleared on pause or destroy.
	 */
	private static Activity activity;
	private ActivityManager manager = ActivityManager.getActivityManager(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager.putActivity(this);
		activity = this;
		// Installed again on every activity creation, replacing any handler set earlier in the
		// process.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		activity = this;
		NetReceiver.add(this);
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		manager.removeActivity(this);
	}

	public void exitActivity() {
		manager.exitActivity();
	}

	@Override
	protected void onPause() {
		super.onPause();
		NetReceiver.remove(this);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void injectContentView() {
		Class<?> clazz = this.getClass();
		ContentView cvAnnotation = clazz.getAnnotation(ContentView.class);
		if (cvAnnotation == null) {
			throw new NullPointerException("没有指定ContentView或指定的ContentView不存在");
		}
		int _cvId = cvAnnotation.value();
		setContentView(_cvId);
	}

	private void injectView() {
		Class<?> clazz = this.getClass();
		// getDeclaredFields covers only the runtime class's own fields, so annotated fields
		// declared in superclasses are not filled.
		Field[] fields = clazz.getDeclaredFields();
		for (Field field : fields) {
			if (field.isAnnotationPresent(InjectView.class)) {
				InjectView inject = field.getAnnotation(InjectView.class);
				int _value = inject.value();
				field.setAccessible(true);
				try {
					// This must run after setContentView; otherwise findViewById finds nothing and
					// the field is set to null.
					field.set(this, findViewById(_value));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onNetStateChanged(NetReceiver.NetState state) {
		switch (state) {
		default:
			ToolUtils.showTip(this, state.name(), true);
			break;
		}
	}

}
