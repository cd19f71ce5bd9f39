package com.tg.yj.personal.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tg.yj.personal.R;

/**
 * Bottom dialog listing the share targets: WeChat friends, WeChat moments, add to collection, and a
 * cancel button. setVisibale shows or hides each of the four rows; a tap dismisses the dialog and
 * reports the row's type to the callback set with setCallBack.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

	/**
	 * These values are both the rows' tags and their indexes in items, so they must stay 0 to 3.
	 */
	public static final int TYPE_WECHAT = 0;
	public static final int TYPE_WECHAT_MOMENTS = 1;
	public static final int TYPE_COLLECT = 2;
	/** The cancel row: closes the dialog. */
	public static final int TYPE_CLOSE = 3;

	/**
	 * Callback of the video square: the collect row calls onAddCollect, the share rows onShare.
	 */
	public interface ShareCallBack {
		void onAddCollect();

		void onShare(int position);
	}

	/**
	 * Callback told of every row tapped, including TYPE_CLOSE.
	 */
	public interface shareDialogCallBack {
		void onShareTypeClick(int type);
	}

	/**
	 * There is one row per TYPE_* value, in the same order.
	 */
	private final TextView[] items = new TextView[4];
	private SelectShareTypeCallBack selectCallBack;
	private ShareCallBack shareCallBack;
	private shareDialogCallBack typeCallBack;

	public ShareDialog(Context context) {
		super(context, R.style.MMTheme_DataSheet);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(0xffffffff);
		int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
		// The label order must match TYPE_*. The third label is a fixed string, not a resource.
		String[] texts = { context.getString(R.string.wechat), context.getString(R.string.wechat_moments),
				"\u6536\u85cf", context.getString(R.string.cancel) };
		for (int i = 0; i < items.length; i++) {
			TextView item = new TextView(context);
			item.setText(texts[i]);
			item.setGravity(Gravity.CENTER);
			item.setPadding(padding, padding, padding, padding);
			// The boxed index is read back in onClick as the row's type.
			item.setTag(i);
			item.setOnClickListener(this);
			layout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			items[i] = item;
		}
		setContentView(layout);
		// Tapping outside closes the dialog without telling any callback.
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		if (window != null) {
			// The dialog sits at the bottom, full width, as tall as its rows.
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * Visibility (View.VISIBLE / GONE) of the WeChat, moments, collect and cancel rows.
	 */
	public void setVisibale(int wechat, int moments, int collect, int cancel) {
		// Each argument is View.VISIBLE, INVISIBLE or GONE. INVISIBLE keeps the row's space.
		items[TYPE_WECHAT].setVisibility(wechat);
		items[TYPE_WECHAT_MOMENTS].setVisibility(moments);
		items[TYPE_COLLECT].setVisibility(collect);
		items[TYPE_CLOSE].setVisibility(cancel);
	}

	/**
	 * Each overload fills its own slot, and every slot that is set is called. A bare
	 * setCallBack(null) does not compile because it is ambiguous, so a cast is needed.
	 */
	public void setCallBack(SelectShareTypeCallBack callBack) {
		selectCallBack = callBack;
	}

	public void setCallBack(ShareCallBack callBack) {
		shareCallBack = callBack;
	}

	public void setCallBack(shareDialogCallBack callBack) {
		typeCallBack = callBack;
	}

	@Override
	public void onClick(View v) {
		int type = (Integer) v.getTag();
		// The dialog closes first. Then typeCallBack, selectCallBack and shareCallBack are called,
		// in that order.
		dismiss();
		if (typeCallBack != null) {
			typeCallBack.onShareTypeClick(type);
		}
		// The cancel row reaches only typeCallBack.
		if (type == TYPE_CLOSE) {
			return;
		}
		if (selectCallBack != null) {
			selectCallBack.selectShareType(type);
		}
		if (shareCallBack != null) {
			if (type == TYPE_COLLECT) {
				shareCallBack.onAddCollect();
			} else {
				// position is the type: 0 for the first share row, 1 for the second.
				shareCallBack.onShare(type);
			}
		}
	}
}
