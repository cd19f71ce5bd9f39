/*
 * Package-private holder that caches one row's image view and text view.
 */
package com.tg.yj.personal.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    ImageView imageView;
    TextView textView;
}
