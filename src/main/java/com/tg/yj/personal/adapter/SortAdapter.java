/*
 * Each row is built in code as a grey letter header above a country's name and code, and reused
 * through a ViewHolder. A row shows its header only when it is the first position carrying its
 * letter, which getPositionForSection finds by a linear scan. The list must already be grouped by
 * letter for each header to appear once. Every country needs a non-empty sort string, since
 * charAt(0) throws on an empty one.
 */
package com.tg.yj.personal.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.List;

/**
 * Countries sorted by the first pinyin letter of their names; the first row of each letter shows
 * the letter above it.
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {
	private Context context;
	private List<Country> list;

	public SortAdapter(Context context, List<Country> list) {
		this.context = context;
		this.list = list;
	}

	/** Shows another list, e.g. the filtered one. */
	public void updateListView(List<Country> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when updateListView swaps the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.VERTICAL);
			// 10 dp in pixels; the header uses half of it vertically, e.g. 10 px at density 2.0.
			int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
			holder = new ViewHolder();
			holder.letterView = new TextView(context);
			holder.letterView.setBackgroundColor(Color.LTGRAY);
			holder.letterView.setPadding(padding, padding / 2, padding, padding / 2);
			row.addView(holder.letterView);
			LinearLayout line = new LinearLayout(context);
			line.setOrientation(LinearLayout.HORIZONTAL);
			line.setPadding(padding, padding, padding, padding);
			holder.nameView = new TextView(context);
			// The weighted name fills the row, which pushes the code to the right edge.
			line.addView(holder.nameView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			holder.codeView = new TextView(context);
			line.addView(holder.codeView);
			row.addView(line);
			convertView = row;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Country country = list.get(position);
		int section = getSectionForPosition(position);
		// Example: with letters A, A, B, position 2 has section 'B', whose first row is 2, so its
		// header shows; position 1 finds 'A' first at 0, so its header stays hidden.
		if (position == getPositionForSection(section)) {
			holder.letterView.setVisibility(View.VISIBLE);
			holder.letterView.setText(country.getSortLetters());
		} else {
			// Hidden explicitly, because a recycled row may have shown its header before.
			holder.letterView.setVisibility(View.GONE);
		}
		holder.nameView.setText(country.getName());
		holder.codeView.setText(country.getCode());
		return convertView;
	}

	/** The letter (as a char) of the row at position. */
	@Override
	public int getSectionForPosition(int position) {
		return list.get(position).getSortLetters().charAt(0);
	}

	/** The first row whose letter is section, -1 when none has it. */
	@Override
	public int getPositionForSection(int section) {
		// A linear scan per call, so binding each row costs time in proportion to the list size.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	class ViewHolder {
		TextView letterView;
		TextView nameView;
		TextView codeView;
	}
}
