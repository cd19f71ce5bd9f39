/*
 * Screen with two tabs, new and hot live lists, switched by two header buttons. Each show method
 * restyles both buttons and hides whichever fragments exist. It then adds its own fragment on
 * first use or shows it again, so each fragment is created at most once and kept while hidden.
 * currentTab records the visible tab, so onActivityResult can pass a returned id to that tab's
 * fragment. The videoType from the launching intent is given to each fragment as a string
 * argument.
 */
package com.tg.yj.personal.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.fragment.HotLiveFragment;
import com.tg.yj.personal.fragment.NewLiveFragment;

public class HotLiveActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleView;
    private ImageView searchButton;

    private TextView newButton;
    private TextView hotButton;

    private FragmentManager fragmentManager;
    private NewLiveFragment newLiveFragment;
    private HotLiveFragment hotLiveFragment;

    /**
     * Always true here, so onCreate opens on the new tab.
     */
    private boolean showNewFirst = true;
    /**
     * 0 for the new tab and 1 for the hot tab; set by showNewLive and showHotLive and read in
     * onActivityResult.
     */
    private int currentTab = 0;
    private int videoType = 0;

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_head_title_left);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_head_title_center);
        titleView.setText(getString(R.string.hot_live));
        searchButton = (ImageView) findViewById(R.id.iv_head_title_right);
        searchButton.setOnClickListener(this);
        searchButton.setVisibility(View.VISIBLE);

        newButton = (TextView) findViewById(R.id.btn_new);
        newButton.setOnClickListener(this);
        hotButton = (TextView) findViewById(R.id.btn_hot);
        hotButton.setOnClickListener(this);
    }

    /**
     * Hiding both before showing one keeps a single fragment visible in R.id.id_content; a null
     * fragment has not been added yet and is skipped.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (newLiveFragment != null) {
            transaction.hide(newLiveFragment);
        }
        if (hotLiveFragment != null) {
            transaction.hide(hotLiveFragment);
        }
    }

    private void showNewLive() {
        currentTab = 0;

        newButton.setBackgroundResource(R.drawable.left_press);
        newButton.setTextColor(getResources().getColor(R.color.white));
        hotButton.setBackgroundResource(R.drawable.right_normal);
        hotButton.setTextColor(getResources().getColor(R.color.color_333));

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);

        // The first visit creates the fragment with videoType as a string, so 3 becomes "3", and
        // adds it; later visits only show the existing instance.
        if (newLiveFragment == null) {
            newLiveFragment = new NewLiveFragment();
            Bundle args = new Bundle();
            args.putString("videoType", videoType + "");
            newLiveFragment.setArguments(args);
            transaction.add(R.id.id_content, newLiveFragment);
        } else {
            transaction.show(newLiveFragment);
        }

        transaction.commit();
    }

    private void showHotLive() {
        currentTab = 1;

        newButton.setBackgroundResource(R.drawable.left_normal);
        newButton.setTextColor(getResources().getColor(R.color.color_333));
        hotButton.setBackgroundResource(R.drawable.right_press);
        hotButton.setTextColor(getResources().getColor(R.color.white));

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);

        if (hotLiveFragment == null) {
            hotLiveFragment = new HotLiveFragment();
            Bundle args = new Bundle();
            args.putString("videoType", videoType + "");
            hotLiveFragment.setArguments(args);
            transaction.add(R.id.id_content, hotLiveFragment);
        } else {
            transaction.show(hotLiveFragment);
        }

        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 11 with result code 12 is handled. The current tab's fragment exists
        // here, because currentTab is set only by the show method that creates it; the id defaults
        // to 0 when the extra is absent.
        if (requestCode == 11 && resultCode == 12) {
            if (currentTab == 0) {
                int id = data.getIntExtra("id", 0);
                newLiveFragment.setClickNum(id);
            } else if (currentTab == 1) {
                int id = data.getIntExtra("id", 0);
                hotLiveFragment.setClickNum(id);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_new:
            showNewLive();
            break;
        case R.id.btn_hot:
            showHotLive();
            break;
        case R.id.iv_head_title_left:
            finish();
            break;
        case R.id.iv_head_title_right:
            // Search opens on top without finishing this screen, so Back returns to the same tab.
            Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
            startActivity(searchIntent);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_live);
        // Read before the first show call, since the fragment arguments are built from it.
        videoType = getIntent().getIntExtra("videoType", 0);

        initViews();
        // Must be set before showNewLive or showHotLive, which both begin transactions on it.
        fragmentManager = getFragmentManager();
        if (showNewFirst) {
            showNewLive();
        } else {
            showHotLive();
        }
    }
}
