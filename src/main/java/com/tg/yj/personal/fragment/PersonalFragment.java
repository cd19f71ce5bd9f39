/*
 * Shows the signed-in user's header (avatar, blurred background, nickname, sex, account) above a
 * grid of five menu entries, and offers exit and logout actions. onActivityCreated creates the
 * dialog, binds the views and calls initData, which starts FetchUserInfoTask when there is a
 * current user. That task fetches the user over HTTP and loads and blurs a local head image off
 * the main thread, then redraws the header and may download the icon URL and redraw again. Login
 * state comes from the static LoginActivity.isLoginSuccess flag, and userInfo and headBitmap are
 * shared by the fragment, its tasks and the download callback.
 */
package com.tg.yj.personal.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.activity.LoginActivity;
import com.tg.yj.personal.activity.MainActivity;
import com.tg.yj.personal.activity.personal.AboutActivity;
import com.tg.yj.personal.activity.personal.FeedbackActivity;
import com.tg.yj.personal.activity.personal.MessageListActivity;
import com.tg.yj.personal.activity.personal.PersonalInfoSettingActivity;
import com.tg.yj.personal.activity.personal.ProtocolActivity;
import com.tg.yj.personal.activity.personal.SystemSettingActivity;
import com.tg.yj.personal.app.TgApplication;
import com.tg.yj.personal.db.DatabaseStore;
import com.tg.yj.personal.entity.UserInfo;
import com.tg.yj.personal.net.HttpUtil;
import com.tg.yj.personal.utils.DownLoadUtil;
import com.tg.yj.personal.utils.FileUtils;
import com.tg.yj.personal.utils.ToolUtils;
import com.tg.yj.personal.view.CircleImageView;
import com.tg.yj.personal.view.CustomGridView;
import com.tg.yj.personal.view.DialogWhiteBGinCenter;
import com.tg.yj.personal.view.ProgressDialog;
import com.tg.yj.personal.utils.LogUtil;
import com.umeng.socialize.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的
 */
public class PersonalFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = PersonalFragment.class.getSimpleName();

    private ImageView ivHeadBg;
    private CircleImageView ivDefaultHead;
    private TextView tvHeadTitleRight;

    private TextView tvUserNick;
    private TextView tvUserSex;
    private TextView tvUserAccount;

    private MoreGridAdapter gridAdapter;
    /**
     * Avatar bitmap written by the background tasks, the download callback and the logged-out
     * branch of updateHeader; the logged-in branch of updateHeader displays it, so it must be set
     * before that call.
     */
    private Bitmap headBitmap;
    private View rootView;
    /**
     * Set to the hosting activity in onAttach and cast to Activity in several places, so it must
     * not be used before attachment.
     */
    Context context;
    /**
     * Current user shown in the header; FetchUserInfoTask replaces it with the fetched user when
     * the request returns one.
     */
    UserInfo userInfo;
    /**
     * Passed to the activity's startActivityForResult when opening the info settings screen;
     * onActivityResult matches it before refetching.
     */
    public static final int REQUEST_CODE_UPDATE_INFO = 0;

    /**
     * One dialog serves both exit and logout: each show method resets its title, text and both
     * button listeners, so the last method called decides what the buttons do.
     */
    DialogWhiteBGinCenter dialog;

    private ProgressDialog progressDialog;

    /**
     * Needs rootView from onCreateView and context from onAttach. The left title becomes the exit
     * action and the right title the logout action; both are handled in onClick.
     */
    private void initViews() {
        TextView tvHeadTitleLeft = (TextView) rootView.findViewById(R.id
                .tv_head_title_left);
        tvHeadTitleLeft.setText(context.getResources().getString(R.string.exit));
        tvHeadTitleLeft.setOnClickListener(this);

        tvHeadTitleRight = (TextView) rootView.findViewById(R.id
                .tv_head_title_right);
        tvHeadTitleRight.setText(context.getResources().getString(R.string.logout));
        tvHeadTitleRight.setOnClickListener(this);


        ivHeadBg = (ImageView) rootView.findViewById(R.id.iv_head_bg);
        ivDefaultHead = (CircleImageView) rootView.findViewById(R.id
                .iv_default_head);
        ivDefaultHead.setOnClickListener(this);

        tvUserNick = (TextView) rootView.findViewById(R.id.tv_user_nick);
        tvUserSex = (TextView) rootView.findViewById(R.id.tv_user_sex);
        tvUserAccount = (TextView) rootView.findViewById(R.id.tv_user_account);



        TextView tvGoTo = (TextView) rootView.findViewById(R.id.tv_go_to);
        tvGoTo.setOnClickListener(this);

        // gridAdapter must exist before onActivityCreated's unread check or hasUnReadMessage use
        // it.
        gridAdapter = new MoreGridAdapter(getActivity());
        CustomGridView gridView = (CustomGridView) rootView.findViewById(R.id
                .gv_center);
        gridView.setAdapter(gridAdapter);
    }

    @SuppressLint("SetTextI18n")
    private void updateHeader(Bitmap fastBlurBitmap) {
        showProgressDialog();
        if (LoginActivity.isLoginSuccess) {

            tvHeadTitleRight.setVisibility(View.VISIBLE);

            ivDefaultHead.setImageBitmap(headBitmap);
            if (fastBlurBitmap == null) {
                ivHeadBg.setVisibility(View.GONE);

            } else {
                ivHeadBg.setImageBitmap(fastBlurBitmap);
            }

            tvUserNick.setText(userInfo.getAccNickName());
            // Sex code 0 hides the label, 1 shows male, and any other value shows female, e.g. 2
            // gives female.
            if(userInfo.getAccSex()==0)
            {
                tvUserSex.setVisibility(View.GONE);
            }
            else if(userInfo.getAccSex()==1)
            {
                tvUserSex.setVisibility(View.VISIBLE);
                tvUserSex.setText(context.getString(R.string.male));
            }
            else
            {
                tvUserSex.setVisibility(View.VISIBLE);
                tvUserSex.setText(context.getString(R.string.female));
            }
            tvUserAccount.setVisibility(View.VISIBLE);
            tvUserAccount.setText(context.getResources().getString(R.string.acount_str)+userInfo
                    .getAccount());
        } else {
            tvHeadTitleRight.setVisibility(View.GONE);

            // In the logged-out branch the passed bitmap is ignored: the default drawable is
            // converted and blurred with radius 20 here on the calling thread.
            headBitmap = FileUtils.drawableToBitmap((Activity) context,
                    R.drawable.iv_default_head);
            tvUserNick.setText(context.getResources().getString(R.string.not_login));
            tvUserSex.setVisibility(View.GONE);
            tvUserAccount.setVisibility(View.GONE);
            ivDefaultHead.setImageBitmap(headBitmap);
            fastBlurBitmap = FileUtils.fastblur(context, headBitmap, 20);
            if (fastBlurBitmap == null) {
                ivHeadBg.setVisibility(View.GONE);
            } else {
                ivHeadBg.setImageBitmap(fastBlurBitmap);
            }
        }
        // Stretches the background to its parent's size; the cast inside requires the view's
        // parent to be a RelativeLayout.
        fillParentLayout(ivHeadBg);
    }

    private void fillParentLayout(View v) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v
                .getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        v.setLayoutParams(params);
    }

    /**
     * Three parallel lists indexed by grid position: entry i uses icon i, title i and intent i, so
     * adding an entry needs an add to all three in the same order.
     */
    public class MoreGridAdapter extends BaseAdapter {

        private List iconList = new ArrayList();
        private List titleList = new ArrayList();
        private List intentList = new ArrayList();
        private Context context;
        private boolean hasUnRead = false;

        public MoreGridAdapter(Context context) {
            this.context = context;
            initItems();
        }

        private void initItems() {
            iconList.add(R.drawable.icon_message_notifi);
            titleList.add(R.string.message_notifi);
            intentList.add(new Intent(context, MessageListActivity.class));

            iconList.add(R.drawable.icon_system_setting);
            titleList.add(R.string.system_setting);
            intentList.add(new Intent(context, SystemSettingActivity.class));

            iconList.add(R.drawable.icon_feedback);
            titleList.add(R.string.feedback);
            intentList.add(new Intent(context, FeedbackActivity.class));

            iconList.add(R.drawable.icon_help_center);
            titleList.add(R.string.help_center);
            Intent protocolIntent = new Intent(context, ProtocolActivity.class);
            // Extra with value 1 handed to ProtocolActivity; its meaning is decided by that
            // activity.
            protocolIntent.putExtra("EXTRA_TYPEA_CTIVITY", 1);
            intentList.add(protocolIntent);

            iconList.add(R.drawable.icon_about);
            titleList.add(R.string.about);
            intentList.add(new Intent(context, AboutActivity.class));
        }

        @Override
        public int getCount() {
            return iconList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GridItemHolder holder;
            // View-holder reuse: a new row is inflated and tagged only when no recycled view is
            // given, otherwise the tagged holder is reused.
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout
                        .item_gridview_personal, null);
                holder = new GridItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GridItemHolder) convertView.getTag();
            }

            holder.icon.setImageResource((Integer) iconList.get(position));
            holder.label
                    .setText(getString((Integer) titleList.get(position)));

            holder.layout.setClickable(true);
            // The listener is set on every bind so a recycled view opens the entry for its current
            // position, not the one it was first bound to.
            holder.layout.setOnClickListener(new View
                    .OnClickListener() {

                @Override
                public void onClick(View view) {
                    startActivity(position);
                }
            });
            // The unread dot is tied to the message entry by its title resource rather than by
            // position, so reordering initItems keeps it on the right entry.
            if(hasUnRead&&(Integer) titleList.get(position)==R.string.message_notifi)
            {
                holder.readDot.setVisibility(View.VISIBLE);
            }
            else {
                holder.readDot.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Stores the flag and calls notifyDataSetChanged so getView rebinds and the dot shows or
         * hides.
         */
        public void hasUnReadMsg(boolean hasUnRead) {
            this.hasUnRead = hasUnRead;
            notifyDataSetChanged();
        }

        /**
         * When not logged in, every entry opens LoginActivity instead; otherwise the stored Intent
         * for that position is started, and the same Intent object is reused on each tap.
         */
        protected void startActivity(int position) {
            if (!LoginActivity.isLoginSuccess) {
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
            } else {
                if (intentList.get(position) != null) {
                    context.startActivity((Intent) intentList.get(position));
                }
            }

        }


        class GridItemHolder {
            ImageView icon;
            TextView label;
            RelativeLayout layout;
            ImageView readDot;

            public GridItemHolder(View view) {
                icon = (ImageView) view.findViewById(R.id
                        .grid_item_iv_more_icon);
                label = (TextView) view.findViewById(R.id
                        .grid_item_tv_more_label);
                layout = (RelativeLayout) view.findViewById(R.id
                        .grid_item_ll);
                readDot = (ImageView) view.findViewById(R.id
                        .img_read);
            }
        }

    }

    /**
     * On confirm, the current user and the static login flag are cleared before updateHeader(null)
     * draws the logged-out header; updateHeader opens the progress dialog, so closeProgressDialog
     * follows it.
     */
    private void showLogoutDialog() {
        dialog.setTitle(R.string.dialog_tip);
        dialog.setContentText(R.string.is_logout);
        dialog.setButtom1Text(R.string.sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TgApplication.setCurrentUser(null);
                LoginActivity.isLoginSuccess = false;
                updateHeader(null);
                closeProgressDialog();
                dialog.dismiss();
            }

        });
        dialog.setButtom2Text(R.string.cancel, new View.OnClickListener
                () {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.showDialog();
    }

    /**
     * Confirming finishes the hosting activity; cancelling only dismisses the dialog.
     */
    private void showExitDialog() {

        dialog.setTitle(R.string.dialog_tip);
        dialog.setContentText(R.string.is_exit_app);
        dialog.setButtom1Text(R.string.sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ((Activity) context).finish();
            }

        });
        dialog.setButtom2Text(R.string.cancel, new View.OnClickListener
                () {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.showDialog();
    }

    /**
     * Dismisses only while the fragment is visible; a progress dialog still open when the fragment
     * is hidden stays showing.
     */
    public void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing() &&
                this.isVisible()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Callable from outside once onActivityCreated has created gridAdapter.
     */
    public void hasUnReadMessage(boolean hasUnRead) {
        gridAdapter.hasUnReadMsg(hasUnRead);
    }

    /**
     * The new UserInfo is replaced at once by the application's current user; FetchUserInfoTask
     * reads its id on a background thread, so it runs only when that user is non-null.
     */
    public void initData() {
        userInfo = new UserInfo();
        userInfo = TgApplication.getCurrentUser();
        if (userInfo != null) {
            new FetchUserInfoTask().execute();
        }
    }

    /**
     * Decodes the file at userInfo's icon path, bounded to 200x200, falls back to the default
     * drawable, and returns a radius-20 blur; onPostExecute shows both bitmaps and closes the
     * progress dialog.
     */
    class LoadHeadTask extends AsyncTask<Void, Integer, Bitmap> {

        protected Bitmap loadBitmap(Void... params) {
            String headPath = userInfo.getAccIcon();
            headBitmap = BitmapUtils.getBitmapFromFile(headPath, 200, 200);
            if (headBitmap == null) {
                headBitmap = FileUtils.drawableToBitmap((Activity) context,
                        R.drawable.iv_default_head);
            }
            return FileUtils.fastblur(context, headBitmap, 20);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return loadBitmap(params);
        }

        protected void applyHead(Bitmap fastBlurBitmap) {
            super.onPostExecute(fastBlurBitmap);
            ivDefaultHead.setImageBitmap(headBitmap);
            if (fastBlurBitmap == null) {
                ivHeadBg.setVisibility(View.GONE);

            } else {
                ivHeadBg.setImageBitmap(fastBlurBitmap);
            }
            closeProgressDialog();
        }

        @Override
        protected void onPostExecute(Bitmap fastBlurBitmap) {
            applyHead(fastBlurBitmap);
        }

    }

    class FetchUserInfoTask extends AsyncTask<Void, Integer, Bitmap> {
        UserInfo fetchedUser;
        String headPath;

        @Override
        protected Bitmap doInBackground(Void... params) {
            return fetchAndLoad(params);
        }

        protected Bitmap fetchAndLoad(Void... params) {
            // Runs off the main thread and needs a non-null userInfo for its id; the device IMEI
            // is sent with the request.
            fetchedUser = HttpUtil.getUserInfo(userInfo.getId(), ToolUtils.getImei(getActivity()));
            if(TextUtils.isEmpty(userInfo.getAccIcon()))
            {
                // The path is the same whether or not an icon URL exists: the user's head
                // directory + "/head" + account name + ".jpg", e.g. name "abc" gives
                // ".../headabc.jpg".
                headPath = FileUtils.getUserHeadParh(context, userInfo.getAccount()) + "/head"
                        + userInfo.getAccName() + ".jpg";
            }
            else {
                headPath = FileUtils.getUserHeadParh(context, userInfo.getAccount()) + "/head"
                        + userInfo.getAccName() + ".jpg";
            }
            // A null result leaves both the application's current user and userInfo unchanged.
            if(fetchedUser!=null)
            {
                TgApplication.setCurrentUser(fetchedUser);
                userInfo = fetchedUser;

            }

            // A missing or unreadable file falls back to the default drawable; the blurred copy is
            // returned to onPostExecute while headBitmap keeps the sharp avatar.
            headBitmap = BitmapUtils.getBitmapFromFile(headPath, 200, 200);
            if (headBitmap == null) {
                headBitmap = FileUtils.drawableToBitmap((Activity) context,
                        R.drawable.iv_default_head);
            }
            return FileUtils.fastblur(context, headBitmap, 20);
        }

        protected void applyFetchedHead(Bitmap fastBlurBitmap) {
            super.onPostExecute(fastBlurBitmap);
            // updateHeader opens the progress dialog; every branch below closes it, either
            // directly or in a download callback.
            updateHeader(fastBlurBitmap);
            if(TextUtils.isEmpty(headPath))
            {
                // Fallback to the user's head directory alone, used only if no path was built in
                // the background.
                headPath = FileUtils.getUserHeadParh(context, userInfo.getAccount());
            }
            if(TextUtils.isEmpty(userInfo.getAccIcon()))
            {
                closeProgressDialog();
            }
            else {
                // Downloads the icon URL to headPath; on success the written file is decoded,
                // blurred and drawn again, and on failure the dialog is simply closed.
                DownLoadUtil.download(userInfo.getAccIcon(), headPath, new DownLoadUtil
                        .DownLoadCallBack() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onDoing(int len) {

                    }

                    @Override
                    public void onSuccess(String path) {
                        // Same decode, default fallback and radius-20 blur as in the background
                        // step, applied to the downloaded file.
                        headBitmap = BitmapUtils.getBitmapFromFile(path, 200, 200);
                        if (headBitmap == null) {
                            headBitmap = FileUtils.drawableToBitmap((Activity) context,
                                    R.drawable.iv_default_head);
                        }
                        Bitmap fastBlurBitmap = FileUtils.fastblur(context, headBitmap, 20);
                        updateHeader( fastBlurBitmap);
                        closeProgressDialog();

                    }

                    @Override
                    public void onFailed(String msg) {
                        closeProgressDialog();
                    }
                });
            }

        }

        @Override
        protected void onPostExecute(Bitmap fastBlurBitmap) {
            applyFetchedHead(fastBlurBitmap);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    /**
     * The dialog is created before initViews and initData because those paths show it. The unread
     * check requires a current user and is skipped when there is none.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dialog = new DialogWhiteBGinCenter(context);
        initViews();
        initData();


        if (TgApplication.getCurrentUser() != null) {
        // Unread messages are looked up by account; a non-empty list turns on the dot on the
        // message entry.
        List unReadMsgList = DatabaseStore.getInstance(context).hasUnReadMessage(TgApplication.getCurrentUser().getAccount());
        LogUtil.e("-- has un read message --");
        gridAdapter.hasUnReadMsg(unReadMsgList.size()>0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_head_title_left:
                showExitDialog();
                break;
            case R.id.tv_head_title_right:
                showLogoutDialog();
                break;
            // Avatar and the go-to text share one action: when logged in they open info settings
            // for a result, otherwise the login screen.
            case R.id.iv_default_head:
            case R.id.tv_go_to:
                Intent intent = new Intent();
                if (LoginActivity.isLoginSuccess) {
                    intent.setClass(context, PersonalInfoSettingActivity.class);
                    ((Activity) context).startActivityForResult(intent, REQUEST_CODE_UPDATE_INFO);
                }else {
                    intent.setClass(context, LoginActivity.class);
                    context.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result carrying EXTRA_UPDATE_RESULT true reloads the current user and refetches;
        // a null intent or a false extra is ignored.
        if (requestCode == REQUEST_CODE_UPDATE_INFO && data != null) {
            if (data.getBooleanExtra("EXTRA_UPDATE_RESULT", false)) {
                userInfo = TgApplication.getCurrentUser();
                new FetchUserInfoTask().execute();
            }
        }
    }

    public void showProgressDialog() {
        // Created lazily and shown only while the fragment is visible; when hidden and not yet
        // created, both checks fail and nothing is shown.
        if (progressDialog == null && this.isVisible())
            progressDialog = new ProgressDialog(true, context);
        if (this.isVisible())
            progressDialog.show();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; rootView is kept for initViews.
        rootView = inflater.inflate(R.layout.fragment_personal, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
