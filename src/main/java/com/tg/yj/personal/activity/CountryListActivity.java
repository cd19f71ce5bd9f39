/*
 * Shows a searchable country list sorted by pinyin initial and returns the chosen name and dialing
 * code to the caller. Entries come from a string array of "name*code" items. Each entry gets a
 * section letter, the list is sorted with PinyinComparator and handed to SortAdapter. A side bar
 * jumps to a letter's section, the search box filters on every keystroke, and a click returns
 * "country" and "+code" with RESULT_OK.
 */
package com.tg.yj.personal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.adapter.Country;
import com.tg.yj.personal.adapter.SortAdapter;
import com.tg.yj.personal.utils.CharacterParser;
import com.tg.yj.personal.utils.PinyinComparator;
import com.tg.yj.personal.view.ClearEditText;
import com.tg.yj.personal.view.SideBarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CountryListActivity extends Activity {

	private ListView sortListView;
	private SideBarView sideBar;
	private TextView tv_dialog;
	private SortAdapter adapter;
	ImageView iv_back;
	TextView tv_title;
	private ClearEditText mClearEditText;
	private List<Country> lc;

	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_country_list);
		initTitle();
		initViews();
		// Runs after initViews, because it uses characterParser, pinyinComparator and adapter,
		// which are created there.
		getCountryList();
	}

	private void getCountryList() {
		String[] countryList = getResources().getStringArray(
				R.array.country_code_list_ch);
		lc = new ArrayList<Country>();
		for (String countryItem : countryList) {
			// entries have the form "name*code"
			String[] country = countryItem.split("\\*");
			String countryName = country[0];
			String code = country[1];
			if (!TextUtils.isEmpty(countryName)) {
				Country c = new Country();
				c.setName(countryName);
				c.setCode(code);
				String pinyin = characterParser.getSelling(countryName);
				String sortString = null;
				// The section letter is the uppercased first pinyin letter, so a name whose pinyin
				// starts with "z" files under "Z". A missing pinyin or a first character outside
				// A–Z files under "#".
				if (pinyin == null || pinyin.length() < 1) {
					sortString = "#";
				} else {
					sortString = pinyin.substring(0, 1).toUpperCase();
				}

				if (sortString.matches("[A-Z]")) {
					c.setSortLetters(sortString.toUpperCase());
				} else {
					c.setSortLetters("#");
				}
				lc.add(c);
			}
		}
		Collections.sort(lc, pinyinComparator);
		// lc is replaced here; the filter reads it, and the item click reads the adapter's list.
		adapter.updateListView(lc);
	}

	public void initTitle() {
		iv_back = (ImageView) findViewById(R.id.iv_inner_title_left);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CountryListActivity.this.setResult(RESULT_CANCELED);
				CountryListActivity.this.finish();
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_inner_title_center);
		tv_title.setText(getString(R.string.choose_country_area));
	}

	private void initViews() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBarView) findViewById(R.id.sidebar);
		tv_dialog = (TextView) findViewById(R.id.tv_dialog);
		sideBar.setTextView(tv_dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBarView.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// getPositionForSection returns -1 for a letter with no entries, and the list is
				// then left where it is.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}
			}
		});
		sortListView = (ListView) findViewById(R.id.lv_country_list);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The item click indexes the list currently shown, filtered or full.
				Intent data = new Intent();
				data.putExtra("country", ((Country) adapter.getItem(position)).getName());
				// PhoneRegisterActivity shows the code as "+86" and splits it on '+'.
				data.putExtra("code", "+" + ((Country) adapter.getItem(position)).getCode());
				setResult(Activity.RESULT_OK, data);
				finish();
			}

		});

		// Starts as an empty list so the adapter exists before getCountryList fills it.
		lc = new ArrayList<Country>();
		adapter = new SortAdapter(this, lc);
		sortListView.setAdapter(adapter);
		mClearEditText = (ClearEditText) findViewById(R.id.cet_search_country);
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filtering runs on every change, including when the text is cleared, which
				// restores the full list.
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void filterData(String filterStr) {
		List<Country> filterDateList = new ArrayList<Country>();

		if (TextUtils.isEmpty(filterStr)) {
			// Empty text reuses lc itself, so the sort below re-sorts the master list in place.
			filterDateList = lc;
		} else {
			filterDateList.clear();
			for (Country sortModel : lc) {
				String name = sortModel.getName();
				// A match is a substring of the name or a prefix of its pinyin, both
				// case-sensitive. For example, "zh" matches names whose pinyin begins "zh" but
				// "ZH" does not.
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
