package com.tg.yj.personal.activity.album;

import android.view.View;

/**
 * Click listener of the album screens' dialog buttons (the dialogs take a View.OnClickListener).
 */
public interface OnClickListener extends View.OnClickListener {
}
