package com.tg.yj.personal.view.popuplist;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * Long-press menu for the rows of a list: a long press on a row shows the menu items in a row
 * over it; a tap on an item reports the list row and the item index to the listener.
 */
public class PopupList {

	public interface PopupListListener {
		/**
		 * @param contextView the list row pressed
		 * @param contextPosition its position in the list
		 * @param position the index of the menu item tapped
		 */
		void onPopupListClick(View contextView, int contextPosition, int position);
	}

	/**
	 * The one instance keeps no per-list state; everything lives in the listeners it installs.
	 */
	private static PopupList instance;

	private PopupList() {
	}

	public static PopupList getInstance() {
		if (instance == null) {
			instance = new PopupList();
		}
		return instance;
	}

	public void initPopupList(final Context context, ListView listView, final List<String> popupItems,
			final PopupListListener listener) {
		// This replaces any long-click listener already set on the list.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				showPopupWindow(context, view, position, popupItems, listener);
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
	}

	private void showPopupWindow(Context context, final View contextView, final int contextPosition,
			List<String> popupItems, final PopupListListener listener) {
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setBackgroundColor(0xee333333);
		// A focusable window takes the back key and keeps touches from the list while it is open.
		final PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		for (int i = 0; i < popupItems.size(); i++) {
			// The item's index is captured per item and reported as position.
			final int index = i;
			TextView item = new TextView(context);
			item.setText(popupItems.get(i));
			item.setTextColor(0xffffffff);
			item.setPadding(padding * 2, padding, padding * 2, padding);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					if (listener != null) {
						listener.onPopupListClick(contextView, contextPosition, index);
					}
				}
			});
			layout.addView(item);
		}
		popupWindow.setOutsideTouchable(true);
		// A background, even a transparent one, is set so that taps outside dismiss the window.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		// The offsets move the window up over the row and a third of the way in. For a 300 by 120
		// px row, the window starts 100 px right of the row's left edge, level with its top.
		popupWindow.showAsDropDown(contextView, contextView.getWidth() / 3, -contextView.getHeight());
	}
}
