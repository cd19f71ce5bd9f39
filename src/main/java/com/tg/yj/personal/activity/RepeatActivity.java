/*
 * Lets the user pick which of the seven weekdays repeat, for either the alarm or the camera
 * settings depending on the "jumpto" extra. On start, seven day flags and a selected-day count are
 * loaded from preferences into the adapter's shared checked list. Each list tap flips one entry
 * and moves the count. The confirm button writes the flags and count back under the same key
 * prefix and then finishes; the back button finishes without saving.
 */
package com.tg.yj.personal.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.tg.yj.personal.adapter.RepeatListAdapter;
import com.tg.yj.personal.utils.PreferencesHelper;
import com.tg.yj.personal.utils.ResourceUtils;

import java.util.ArrayList;

public class RepeatActivity extends BaseActivity
{   
	/**
	 * Created in onCreate before showView, because showView reads stored values with it and the
	 * confirm listener writes them back with it.
	 */
	private PreferencesHelper Helper;
	private RepeatListAdapter adapter;
	private String jumpto = "";
	/**
	 * Count of checked days. It starts from the stored count, whose default of 7 matches every day
	 * defaulting to checked. Each tap moves it by one, and confirm saves it as it stands.
	 */
	private int selectCount;
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Helper = new PreferencesHelper(RepeatActivity.this);
		showView();
	}
    	
    private void showView()
	{
		ViewGroup rootView = (ViewGroup)getLayoutInflater().inflate(ResourceUtils.parseLayoutByResName("family_repeat_activity"), null);
		setContentView(rootView);
		
		TextView common_title = (TextView) rootView.findViewById(ResourceUtils.parseIdByResName("common_title_text"));
		common_title.setText(ResourceUtils.parseStringByResName("family_repeat"));
		
		ImageButton common_back = (ImageButton) rootView.findViewById(ResourceUtils.parseIdByResName("common_back"));
		common_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				RepeatActivity.this.finish();
			}
		});
		// Without extras jumpto stays empty. Any value other than "alarm", compared ignoring case,
		// selects the camera keys.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			jumpto = extras.getString("jumpto");
		}
		
		if (jumpto.equalsIgnoreCase("alarm")) {
			selectCount = Helper.getInt("alarmrepeatcount",7);
		}else {
			selectCount = Helper.getInt("camrepeatcount",7);
		}
		ImageButton common_sure = (ImageButton) rootView.findViewById(ResourceUtils.parseIdByResName("common_sure"));
		common_sure.setVisibility(View.VISIBLE);
		common_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (jumpto.equalsIgnoreCase("alarm")) {
					Helper.put("alarmrepeatcount", selectCount);
					// Day i is saved from list position i-1, so the keys _1 to _7 map to positions
					// 0 to 6.
					for (int i = 1; i <= 7; i++)
					{
						Helper.put("alarmrepeatweek_"+i,RepeatListAdapter.isCheckedMap.get(i-1));
					}
				}else {
					Helper.put("camrepeatcount", selectCount);
					for (int i = 1; i <= 7; i++)
					{
						Helper.put("camrepeatweek_"+i,RepeatListAdapter.isCheckedMap.get(i-1));
					}
				}
				RepeatActivity.this.finish();
			}
		});
		ListView repeatlist = (ListView)findViewById(ResourceUtils.parseIdByResName("repeatlist"));
		ArrayList<String> repeatContext = new ArrayList<String>();
		// The checked list is a static field on the adapter class. Replacing it here on every
		// showView discards state left from an earlier screen. The confirm and item-click handlers
		// both work on this same list.
		RepeatListAdapter.isCheckedMap = new ArrayList<Boolean>();
		for (int i = 1; i <= 7; i++)
		{
			repeatContext.add(this.getString(ResourceUtils.parseStringByResName("family_week_"+i)));
			if (jumpto.equalsIgnoreCase("alarm")) {
				RepeatListAdapter.isCheckedMap.add(i-1,Helper.getBoolean("alarmrepeatweek_"+i, true));
			} else {
				RepeatListAdapter.isCheckedMap.add(i-1,Helper.getBoolean("camrepeatweek_"+i, true));
			}
		}
		adapter = new RepeatListAdapter(this, repeatContext);
		repeatlist.setAdapter(adapter);
		repeatlist.setOnItemClickListener(new onItemClickListener());
	}
	private final class onItemClickListener implements OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long arg3) 
		{
			// Flip the tapped day, then adjust the count from its new state: unchecking one of
			// seven checked days takes the count from 7 to 6. notifyDataSetChanged then redraws
			// the rows from the changed list.
			RepeatListAdapter.isCheckedMap.set(position, !(RepeatListAdapter.isCheckedMap.get(position)));
			if (RepeatListAdapter.isCheckedMap.get(position)) {
				selectCount++;
			} else {
				selectCount--;
			}
			adapter.notifyDataSetChanged();
		}
	}
}
