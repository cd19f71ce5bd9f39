/*
 * Searches videos on a server by keyword and lists the matches, with tabs choosing the search
 * scope and up to ten past keywords stored in SharedPreferences. History is read on a background
 * thread and delivered through a main-thread Handler into historyList. Each search, typed or
 * tapped from history, is saved and then sent as a VideoListRequest by an AsyncTask. The task
 * parses the JSON reply through LiveInfoListUtils, refills resultList and switches from the
 * history panel to the results panel; tapping a result opens PlayLiveVideoActivity.
 */
package com.tg.yj.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.app.TgApplication;
import com.tg.yj.personal.entity.LiveInfo;
import com.tg.yj.personal.net.HttpUtil;
import com.tg.yj.personal.request.VideoListRequest;
import com.tg.yj.personal.utils.LiveInfoListUtils;
import com.tg.yj.personal.utils.ToolUtils;
import com.tg.yj.personal.view.MultipleTextViewGroup;
import com.tg.yj.personal.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, MultipleTextViewGroup.OnMultipleTVItemClickListener {

    EditText searchEdit;

    TextView cancelText;
    TextView searchTitle;

    ImageView clearButton;

    /**
     * Scope tabs; the selected one shows in the theme color and sets searchType 0 to 3 in the
     * order live, splendid, share, collect.
     */
    private TextView liveTab;

    private TextView splendidTab;

    private TextView shareTab;

    private TextView collectTab;

    ImageView searchButton;

    /**
     * typeLayout, historyLayout and searchLayout are alternative panels: history shows when the
     * text is emptied, and results show after a search that returns matches.
     */
    LinearLayout typeLayout;

    LinearLayout historyLayout;

    LinearLayout searchLayout;

    private TextView closeText;

    private LoadingDialog loadingDialog;
    private TextView clearHistoryText;

    /**
     * Clicks on its tags only show a tip with the position.
     */
    private MultipleTextViewGroup hotTagGroup;
    private ListView historyListView;
    HistoryAdapter historyAdapter;
    /**
     * SharedPreferences file whose keys are the indices "0" to "9" as strings, with the oldest
     * entry at "0".
     */
    public static final String SEARCH_HISTORY = "tongguan_shared_search";
    /**
     * Raw lists of String and LiveInfo; the adapters cast elements when they read them.
     */
    List historyList = new ArrayList<String>();
    List resultList = new ArrayList<LiveInfo>();

    private ListView resultListView;
    private LiveInfoAdapter resultAdapter;
    /**
     * Text of the last search submitted; getVideoList reads it, so it must be set before each
     * call.
     */
    String keyword;

    /**
     * Views, historyAdapter included, are created before the history thread starts, so the
     * handler's notify call always finds an adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);
        initViews();
        new HistorySaveThread(this).start();
    }

    /**
     * 0 live (the default), 1 splendid, 2 share, 3 collect, set by the tab clicks; getVideoList
     * maps it to request fields.
     */
    private int searchType = 0;

    /**
     * Runs on the main thread, so the background history load can refresh the adapter there.
     * Message 0 carries the loaded history, which is added to the list here.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    historyList.addAll((List) msg.obj);
                    historyAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reads stored history off the main thread and hands it to the handler, which adds it to
     * historyList on the main thread, where the adapter reads it.
     */
    class HistorySaveThread extends Thread {
        Context context;

        public HistorySaveThread(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            super.run();
            handler.obtainMessage(0, loadHistory(context)).sendToTarget();
        }
    }

    /**
     * Returns the entries newest-first by reading the keys from size-1 down to 0. This relies on
     * the keys being contiguous indices, as saveHistory writes them.
     */
    private List loadHistory(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SEARCH_HISTORY, Context.MODE_PRIVATE);
        Map map = preferences.getAll();
        List loaded = new ArrayList<String>();
        // For example, three stored keys "0", "1" and "2" give a map size of 3 and are read as
        // "2", "1", "0".
        for (int index = map.size(); index > 0; index--) {
            loaded.add(preferences.getString(index - 1 + "", ""));
        }
        return loaded;
    }

    /**
     * Finds every view and wires its listener; all clicks go to onClick.
     */
    private void initViews() {
        searchEdit = (EditText) findViewById(R.id.edit_search);
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean isFocus) {
                // Any focus change empties the results, and the list view is told so.
                resultList.clear();
                resultAdapter.notifyDataSetChanged();
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the empty case is handled; typed text leaves the panels unchanged until a
                // search runs.
                if (TextUtils.isEmpty(editable)) {
                    typeLayout.setVisibility(View.GONE);
                    historyLayout.setVisibility(View.VISIBLE);
                    searchLayout.setVisibility(View.GONE);
                }
            }
        });

        cancelText = (TextView) findViewById(R.id.cancel);
        cancelText.setOnClickListener(this);

        hotTagGroup = (MultipleTextViewGroup) findViewById(R.id.main_rl);
        hotTagGroup.setOnMultipleTVItemClickListener(this);

        historyListView = (ListView) findViewById(R.id.list_search_history);
        historyAdapter = new HistoryAdapter(this);
        historyListView.setAdapter(historyAdapter);

        searchTitle = (TextView) findViewById(R.id.tv_search_title);

        clearButton = (ImageView) findViewById(R.id.iv_clear);
        clearButton.setOnClickListener(this);

        liveTab = (TextView) findViewById(R.id.tv_live);
        liveTab.setOnClickListener(this);

        splendidTab = (TextView) findViewById(R.id.tv_splendid);
        splendidTab.setOnClickListener(this);

        shareTab = (TextView) findViewById(R.id.tv_share);
        shareTab.setOnClickListener(this);

        collectTab = (TextView) findViewById(R.id.tv_collect);
        collectTab.setOnClickListener(this);

        searchButton = (ImageView) findViewById(R.id.iv_search);
        searchButton.setOnClickListener(this);

        typeLayout = (LinearLayout) findViewById(R.id.ll_type);

        historyLayout = (LinearLayout) findViewById(R.id.ll_history);

        searchLayout = (LinearLayout) findViewById(R.id.ll_search);

        resultListView = (ListView) findViewById(R.id.lv_search);
        resultAdapter = new LiveInfoAdapter(this);
        resultListView.setAdapter(resultAdapter);

        closeText = (TextView) findViewById(R.id.tv_close);
        closeText.setOnClickListener(this);

        clearHistoryText = (TextView) findViewById(R.id.tv_clear_history);
        clearHistoryText.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.cancel:
                finish();
                break;
            case R.id.iv_clear:
                // Emptying the text triggers afterTextChanged, which brings back the history
                // panel.
                searchEdit.setText("");
                break;
            case R.id.tv_live:
                searchType = 0;
                resetTabColors();
                liveTab.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            case R.id.tv_splendid:
                searchType = 1;
                resetTabColors();
                splendidTab.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            case R.id.tv_share:
                searchType = 2;
                resetTabColors();
                shareTab.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            case R.id.tv_collect:
                searchType = 3;
                resetTabColors();
                collectTab.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            // Empty input only shows a tip. The trimmed text is saved to history, while the
            // untrimmed text becomes the keyword.
            case R.id.iv_search:
                if (!TextUtils.isEmpty(searchEdit.getText())) {
                    saveHistory(this, searchEdit.getText().toString().trim());
                    keyword = searchEdit.getText().toString();
                    getVideoList();
                } else {
                    ToolUtils.showTip(this, R.string.input_search);
                }
                break;
            // Drops the results and empties the field, which brings back the history panel.
            case R.id.tv_close:
                resultList.clear();
                searchEdit.setText("");
                break;
            // Clears both the stored keys and historyList, then refreshes the list.
            case R.id.tv_clear_history:
                clearHistory(this);
                historyAdapter.notifyDataSetChanged();
                break;

        }
    }

    /**
     * Resets all four tabs to the neutral color before the chosen one is highlighted.
     */
    private void resetTabColors() {
        liveTab.setTextColor(getResources().getColor(R.color.color_666));
        splendidTab.setTextColor(getResources().getColor(R.color.color_666));
        shareTab.setTextColor(getResources().getColor(R.color.color_666));
        collectTab.setTextColor(getResources().getColor(R.color.color_666));
    }

    @Override
    public void onMultipleTVItemClick(View view, int position) {
        ToolUtils.showTip(this, "position " + position, true);
    }

    /**
     * Caches the row's text view in the row tag so recycled rows skip findViewById; both adapters
     * share it and the same row layout.
     */
    class ViewHolder {
        private TextView titleText;
    }

    /**
     * Lists historyList entries, newest first as loaded; tapping one saves it again and runs a
     * search with it.
     */
    class HistoryAdapter extends BaseAdapter {

        Context context;

        public HistoryAdapter(Context context) {
            this.context = context;
        }


        @Override
        public int getCount() {
            return historyList.size();
        }

        @Override
        public Object getItem(int position) {
            return historyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_search_history, null);
                holder.titleText = (TextView) convertView.findViewById(R.id.txt_history);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.titleText.setText((CharSequence) historyList.get(position));
            holder.titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Saving a tapped entry appends it to storage as the newest; historyList in
                    // memory is not updated until the next load.
                    saveHistory(SearchActivity.this, (String) historyList.get(position));
                    keyword = (String) historyList.get(position);
                    getVideoList();
                }
            });

            return convertView;
        }
    }

    /**
     * Shows each result's description; tapping a row opens the live player for that item.
     */
    class LiveInfoAdapter extends BaseAdapter {

        Context context;

        public LiveInfoAdapter(Context context) {
            this.context = context;
        }


        @Override
        public int getCount() {
            return resultList.size();
        }

        @Override
        public Object getItem(int position) {
            return resultList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_search_history, null);
                holder.titleText = (TextView) convertView.findViewById(R.id.txt_history);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.titleText.setText(((LiveInfo)resultList.get(position)).getDescription());
            holder.titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openLiveInfo((LiveInfo) resultList.get(position));
                }
            });

            return convertView;
        }
    }

    /**
     * While fewer than 10 entries exist, the key is appended under the next index. At 10, each
     * entry moves down one key, "1" to "0" through "9" to "8", dropping the oldest, and the key is
     * written at "9". A repeated keyword is stored again as a new entry.
     */
    private void saveHistory(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(SEARCH_HISTORY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Map map = preferences.getAll();

        if (map.size() < 10) {
            editor.putString("" + map.size(), key);
            editor.commit();

        } else {
            for (int i = 0; i < map.size() - 1; i++) {
                String tmpValue = preferences.getString(i + 1 + "", "");
                editor.putString(i + "", tmpValue);
                editor.commit();
            }

            editor.putString((map.size() - 1) + "", key);
            editor.commit();

        }

    }

    /**
     * Removes every stored key and the in-memory list; the caller refreshes the adapter.
     */
    private void clearHistory(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SEARCH_HISTORY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
        historyList.clear();
    }


    /**
     * Shows a loading dialog and builds the request from searchType. Share type is "0" for tabs 0
     * and 2, "1" for tab 1 and "2" for tab 3. The current user's id fills the account id only for
     * tab 3 and the share account id only for tab 2, otherwise they are empty strings. Search type
     * is fixed at "3", and the client id comes from ToolUtils.getImei.
     */
    public void getVideoList() {
        showDialog(getString(R.string.loading));
        VideoListRequest request = new VideoListRequest();
        if (searchType == 0 || searchType == 2) {
            request.setShareType("0");
        } else if (searchType == 1) {
            request.setShareType("1");
        } else if (searchType == 3) {
            request.setShareType("2");
        }

        request.setSearchType("3");
        request.setKeyWord(keyword);
        request.setClientId(ToolUtils.getImei(getActivity()));
        if (searchType == 3) {
            request.setAccId("" + TgApplication.getCurrentUser().getId());
        } else {
            request.setAccId("");
        }

        if (searchType == 2) {
            request.setShareAccountId(TgApplication.getCurrentUser().getId()+"");
        }else {
            request.setShareAccountId("");
        }

        new VideoSearchTask(request).execute();
    }

    /**
     * Runs the HTTP query off the main thread and handles the reply on it; onPostExecute passes
     * the reply to handleResult, which dismisses the loading dialog first.
     */
    class VideoSearchTask extends AsyncTask<Void, Void, String> {

        VideoListRequest request;

        public VideoSearchTask(VideoListRequest request) {
            this.request = request;
        }

        @Override
        protected String doInBackground(Void... params) {
            return doQuery(params);
        }

        @Override
        protected void onPostExecute(String s) {
            handleResult(s);
        }

        protected String doQuery(Void... params) {

            return HttpUtil.queryVideoList(request);
        }

        /**
         * A null reply is treated as a network failure and shows a tip. A "result" of "0" means
         * success: the "msg" object is parsed by LiveInfoListUtils, whose list then replaces
         * resultList. Any other code shows the server's message, and a JSON parse error is only
         * printed.
         */
        protected void handleResult(String result) {
            super.onPostExecute(result);
            dissmissDialog();
            if (null != result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("result");
                    String message = jsonObject.getString("message");
                    if (code.equals("0")) {

                        JSONObject msgObject = jsonObject.getJSONObject("msg");
                        msgObject.optJSONArray("recordList");
                        //解析视频数据
                        LiveInfoListUtils.parseLoginJson(msgObject);

                        List results = LiveInfoListUtils.getLiveInfos();
                        // The results replace the previous ones; an empty result leaves the panels
                        // unchanged.
                        resultList.clear();
                        resultList.addAll(results);
                        resultAdapter.notifyDataSetChanged();
                        if (results.size() > 0) {
                            typeLayout.setVisibility(View.GONE);
                            historyLayout.setVisibility(View.GONE);
                            searchLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ToolUtils.showTip(BaseActivity.getActivity(), message, true);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                ToolUtils.showTip(SearchActivity.this, R.string.family_networkconnent);
            }
        }
    }

    /**
     * Passes the LiveInfo object itself, which putExtra needs to be Serializable or Parcelable,
     * and its source type under share_type.
     */
    private void openLiveInfo(LiveInfo liveInfo) {
        Intent intent = new Intent(this, PlayLiveVideoActivity.class);
        intent.putExtra("live_info", liveInfo);
        intent.putExtra("share_type", liveInfo.getSourceType());
        startActivity(intent);

    }

    /**
     * 显示请求提示框
     */
    public void showDialog(String hintContent) {
        // The reference is kept so dissmissDialog can close this dialog.
        loadingDialog = LoadingDialog.getInstance(this, hintContent);
        loadingDialog.show();
    }

    /**
     * 取消提示框
     */
    public void dissmissDialog() {

        // The null check makes the call harmless when no dialog is showing, and clearing the field
        // turns a second call into a no-op.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
