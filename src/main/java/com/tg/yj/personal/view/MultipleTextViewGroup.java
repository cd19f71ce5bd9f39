/*
 * RelativeLayout that turns a list of strings into clickable TextViews placed in wrapping rows.
 * The constructor reads styling and maxItemsPerLine from the MultipleTextViewGroup styleable, and
 * reads layout_width and the side margins to derive availableWidth. setTextViews lays out at once
 * when that width is known; otherwise it waits for the first global layout to read the real width.
 * layoutTextViews places each item by left and top margins, can widen items to fill each row, and
 * adds them; a click reports the item's list index to the listener.
 */
package com.tg.yj.personal.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tg.yj.personal.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultipleTextViewGroup extends RelativeLayout {

    private int textColor;
    private float textSize;
    private int horizontalSpacing;
    private int verticalSpacing;
    private int itemBackground;
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;
    private boolean autoSpread;
    private int maxItemsPerLine;
    private int leftMargin;
    private int rightMargin;

    OnMultipleTVItemClickListener listener; // click listener

    private Context context;
    /**
     * Width a row may use for wrapping; a negative value means the width is not yet known.
     */
    int availableWidth ;

    public MultipleTextViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Attributes are read by position in the styleable array, so the order of entries in the
        // declare-styleable must match indexes 0 to 10.
        TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.MultipleTextViewGroup);
        textColor = ta.getColor(0, 0xFF00FF00);
        textSize = ta.getDimension(1, 24);
        // px2sp rounds to an int, for example 24 px at scaledDensity 2 gives 24 / 2 + 0.5 = 12.5,
        // truncated to 12.
        textSize = px2sp(context, textSize); // convert px to sp,因为setTextSize的参数使用的是sp单位
        horizontalSpacing = ta.getDimensionPixelSize(2, 0);
        verticalSpacing = ta.getDimensionPixelSize(3, 0);
        itemBackground = ta.getResourceId(4, -1); // no background's id
        paddingLeft = ta.getDimensionPixelSize(5, 0);
        paddingRight = ta.getDimensionPixelSize(6, 0);
        paddingTop = ta.getDimensionPixelSize(7, 0);
        paddingBottom = ta.getDimensionPixelSize(8, 0);
        autoSpread = ta.getBoolean(9, false);
        maxItemsPerLine = ta.getInteger(10, 1000);
        ta.recycle();

        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {
                android.R.attr.id, android.R.attr.background,
                android.R.attr.layout_width, android.R.attr.layout_height,
                android.R.attr.layout_marginLeft, android.R.attr.layout_marginRight });
        // getLayoutDimension gives a pixel size for a fixed width and a negative value for
        // match_parent, wrap_content or a missing attribute. For example, match_parent (-1) with
        // margins 10 and 10 gives -21, still negative, so setTextViews waits for layout.
        availableWidth = a.getLayoutDimension(2, -1);
        leftMargin = a.getDimensionPixelSize(4, 0);
        rightMargin = a.getDimensionPixelSize(5, 0);
        computeAvailableWidth();
        a.recycle();
    }

    /**
     * Subtracts the margins from whatever availableWidth holds, so it must run once per fresh
     * width value; a second call would take the margins off twice.
     */
    final void computeAvailableWidth() {
        availableWidth -= (leftMargin + rightMargin);
    }

    final void layoutTextViews(List<String> data) {
        ViewGroup prarent = (ViewGroup) getParent();
        int parentWidth = prarent.getWidth();

        // Returns with nothing added for null or empty data. Earlier children are not removed, so
        // each call adds to what is already shown.
        if (data == null || data.size() == 0)
            return;

        // Row number (0 to curLine) maps to that row's TextViews, so the second pass can adjust
        // one row at a time.
        Map<Integer, List<TextView>> map = new HashMap<Integer, List<TextView>>();
        int curLine = 0;
        List<TextView> items = new ArrayList<TextView>();
        map.put(curLine, items);

        int curX = 0;
        int curY = 0;
        for (int i = 0; i < data.size(); i++) {
            TextView tv = new TextView(context);
            tv.setText(data.get(i));
            tv.setTextSize(textSize);
            if (itemBackground != -1)
                tv.setBackgroundResource(itemBackground);
            tv.setTextColor(textColor);
            tv.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            // The tag holds the index into data, which the click handler passes on as position.
            tv.setTag(Integer.valueOf(i));
            tv.setOnClickListener(new OnClickListener() { // 为View设置点击事件

                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onMultipleTVItemClick(v, (Integer) (v.getTag()));
                }

            });

            // UNSPECIFIED specs measure the text at its natural size, padding included,
            // independent of this layout's own size.
            tv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int viewHeight = tv.getMeasuredHeight();
            int viewWidth = getMeasuredWidth(tv);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Wraps when the item would overflow the width of a line that already has items, or
            // when the current line already holds maxItemsPerLine items.
            if ((curX + viewWidth > availableWidth && !map.get(curLine).isEmpty()) || map.get(curLine).size() >= maxItemsPerLine) { // next line
                // Example: availableWidth 300, curX 250, viewWidth 80 gives 330 > 300, so this
                // item starts a new row at x 0. A single item wider than 300 on an empty row stays
                // on that row. The y step uses the wrapping item's height.
                curLine++;
                items = new ArrayList<TextView>();
                map.put(curLine, items);
                curX = 0;
                curY += (viewHeight + verticalSpacing);

            }
            layoutParams.leftMargin = curX;
            layoutParams.topMargin = curY;
            curX += (viewWidth + horizontalSpacing); // left margin of the next item
            tv.setLayoutParams(layoutParams);
            map.get(curLine).add(tv);
        }

        // Second pass, one row at a time: with autoSpread, each row's leftover width is shared out
        // as extra padding on both sides of every item.
        for (int i = 0; i <= curLine; i++) {
            int paddingIncrement;
            if (autoSpread) {
                int storeyNum = map.get(i).size(); // 该行的TextView数量
                TextView bottomTV = map.get(i).get(storeyNum - 1); // 获得该行最后一个TextView
                RelativeLayout.LayoutParams lparams = (RelativeLayout.LayoutParams) bottomTV.getLayoutParams();
                int rightBorderX = lparams.leftMargin + getMeasuredWidth(bottomTV);
                int spaceRemain = availableWidth - rightBorderX; // 剩余的空间
                // Example: availableWidth 300, the last item ends at 240, 3 items: spaceRemain 60,
                // increment 60 / 6 = 10, so each item grows by 20. Integer division drops any
                // remainder.
                paddingIncrement = spaceRemain / (2 * storeyNum); // 每一片布局增加的padding值
            } else {
                paddingIncrement = 0;
            }
            int preAdjustedWidth = 0;
            for (int j = 0; j < map.get(i).size(); j++) {
                TextView targetTV = (TextView) map.get(i).get(j);
                if (autoSpread) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) targetTV.getLayoutParams();
                    // Item j moves right by the growth of the items before it, j * 2 *
                    // paddingIncrement; in the example above item 1 moves by 20 and item 2 by 40.
                    params.leftMargin += preAdjustedWidth;
                    preAdjustedWidth = (j + 1) * 2 * paddingIncrement;
                }
                targetTV.setPadding(targetTV.getPaddingLeft() + paddingIncrement, targetTV.getPaddingTop(), targetTV.getPaddingRight()
                                + paddingIncrement, targetTV.getPaddingBottom());
                // Children are added only here, after every margin and padding in the row is
                // final.
                addView(targetTV);
            }
        }

    }

    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the int cast rounds half up for positive values.
        return (int) (pxValue / fontScale + 0.5f); // 四舍五入法
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    public int getMeasuredWidth(View v) {
        return v.getMeasuredWidth();
    }

    public OnMultipleTVItemClickListener getOnMultipleTVItemClickListener() {
        return listener;
    }

    public void setOnMultipleTVItemClickListener(OnMultipleTVItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * pass valid data ( List<String> data ) to this ViewGroup that could
     * generate a Flow layout of texts
     *
     * @param data
     *            , pass List<String> , needs not be null
     *
     */
    public void setTextViews(final List<String> data) {
        // A known width (0 or more) lays out at once; otherwise the data is laid out after the
        // first global layout gives this view a real width.
        if(availableWidth >= 0){
            layoutTextViews(data);
        }else{
            ViewTreeObserver vto = this.getViewTreeObserver();
            if (vto.isAlive()) {
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ViewTreeObserver observer = getViewTreeObserver();
                        if (observer != null) {
                            availableWidth = MultipleTextViewGroup.this.getWidth();
                            computeAvailableWidth();
                            layoutTextViews(data);
                            // Removing the listener after the first pass keeps later layouts from
                            // adding the same items again.
                            observer.removeGlobalOnLayoutListener(this);
                        }
                    }
                });
            }
        }


    }

    /**
     * position is the item's index in the list passed to setTextViews.
     */
    public interface OnMultipleTVItemClickListener {
        void onMultipleTVItemClick(View view, int position);
    }

}
