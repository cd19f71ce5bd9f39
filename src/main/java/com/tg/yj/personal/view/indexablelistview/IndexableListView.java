/*
 * After the rows are drawn, paints a column of section labels over the right edge of the list, and
 * captures touches that start in that column to scroll to the touched section. Sections are
 * fetched from the adapter each time. When the adapter is not a SectionIndexer or has no sections,
 * nothing is drawn and touches go to the list. The index is switched on and off through
 * setFastScrollEnabled, which is overridden here without calling super.
 */
package com.tg.yj.personal.view.indexablelistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A ListView with an index bar at its right edge listing the adapter's sections (the adapter must
 * be a SectionIndexer); touching a section jumps the list to its first row. The bar shows while
 * fast scrolling is enabled.
 */
public class IndexableListView extends ListView {

	/**
	 * Set only by setFastScrollEnabled and false by default, so the bar stays off until that is
	 * called.
	 */
	private boolean indexEnabled;
	private final Paint indexPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float indexBarWidth;
	/**
	 * True from an ACTION_DOWN inside the bar until UP or CANCEL. A drag that wanders off the bar
	 * therefore keeps jumping between sections instead of scrolling the list.
	 */
	private boolean touchingIndex;

	public IndexableListView(Context context) {
		super(context);
		init();
	}

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		// The 20 dp bar width and 12 dp text size become 40 px and 24 px at density 2.0.
		indexBarWidth = 20 * density;
		indexPaint.setColor(0xff666666);
		indexPaint.setTextSize(12 * density);
	}

	@Override
	public void setFastScrollEnabled(boolean enabled) {
		// The index bar takes the place of the platform's fast-scroll thumb
		indexEnabled = enabled;
		invalidate();
	}

	private Object[] getSections() {
		ListAdapter adapter = getAdapter();
		if (adapter instanceof SectionIndexer) {
			Object[] sections = ((SectionIndexer) adapter).getSections();
			// Returns an empty array instead of null, so callers can read length without a check.
			return sections != null ? sections : new Object[0];
		}
		return new Object[0];
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!indexEnabled) {
			return;
		}
		Object[] sections = getSections();
		if (sections.length == 0) {
			return;
		}
		// Sections share the full view height evenly: 26 sections in 520 px get 20 px each.
		float sectionHeight = (float) getHeight() / sections.length;
		for (int i = 0; i < sections.length; i++) {
			String text = String.valueOf(sections[i]);
			// Centres each label horizontally within the bar's width.
			float x = getWidth() - indexBarWidth / 2 - indexPaint.measureText(text) / 2;
			// ascent is negative, so subtracting the mean of ascent and descent moves the baseline
			// down until the text is centred vertically in its slot.
			float y = sectionHeight * i + sectionHeight / 2 - (indexPaint.ascent() + indexPaint.descent()) / 2;
			canvas.drawText(text, x, y, indexPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (indexEnabled) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Index tracking starts only when the press lands in the rightmost indexBarWidth
				// pixels and there are sections; any other press goes to the ListView.
				if (ev.getX() >= getWidth() - indexBarWidth && getSections().length > 0) {
					touchingIndex = true;
					jumpToSection(ev.getY());
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (touchingIndex) {
					jumpToSection(ev.getY());
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (touchingIndex) {
					touchingIndex = false;
					return true;
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void jumpToSection(float y) {
		Object[] sections = getSections();
		// Maps y to a section by proportion: y 250 in 520 px with 26 sections gives 250/520*26 =
		// 12.5, truncated to 12. The clamp is there because move events can report a y above the
		// view or below its bottom.
		int section = (int) (y / getHeight() * sections.length);
		section = Math.max(0, Math.min(section, sections.length - 1));
		int position = ((SectionIndexer) getAdapter()).getPositionForSection(section);
		// A negative position from the indexer is ignored, so the list stays where it is.
		if (position >= 0) {
			setSelection(position);
		}
	}
}
