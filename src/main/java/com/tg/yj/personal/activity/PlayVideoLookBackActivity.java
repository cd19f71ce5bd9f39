/*
 * Plays a URL video the same way as PlayURLVideoActivity but hides the share button once the views
 * are set up.
 */
package com.tg.yj.personal.activity;

import android.os.Bundle;
import android.view.View;

public class PlayVideoLookBackActivity extends PlayURLVideoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        share.setVisibility(View.GONE);
    }
}
