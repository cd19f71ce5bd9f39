/*
 * Static agreement screen: it loads its layout, sets the title and closes when the title's left
 * arrow is tapped.
 */
package com.tg.yj.personal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tg.yj.personal.R;

public class AgreementCountActivity extends BaseActivity{
    private ImageView iv_inner_title_left;
    private TextView tv_inner_title_center;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement_content_activity);
        tv_inner_title_center= (TextView) findViewById(R.id.tv_inner_title_center);
        // The title uses the same string resource as the account management screen.
        tv_inner_title_center.setText(R.string.more_account);
        iv_inner_title_left= (ImageView) findViewById(R.id.iv_inner_title_left);
        // Closing pops this screen off the back stack.
        iv_inner_title_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }
}
