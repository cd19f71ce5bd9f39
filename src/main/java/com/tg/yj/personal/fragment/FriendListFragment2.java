/*
 * Provides a dial pad over a contact list indexed by first letter. Setup waits for
 * onActivityCreated, which runs bindViews, initAdapter and refreshData in that order, because each
 * step uses what the previous one created. FrendListAdapter sorts contacts with
 * ContactsInfo.ContactsInfoComparator and shows a letter header at the first row of each letter.
 * As a SectionIndexer, it maps the "#A–Z" index bar onto rows for the fast-scroll list. Digit
 * entry, dialing and soft-keyboard suppression follow the same rules as the unindexed contact
 * fragment.
 */
package com.tg.yj.personal.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.activity.personal.DialOutActivity;
import com.tg.yj.personal.db.DatabaseStore;
import com.tg.yj.personal.entity.ContactsInfo;
import com.tg.yj.personal.entity.UserName;
import com.tg.yj.personal.utils.PreferencesHelper;
import com.tg.yj.personal.utils.StringMatcher;
import com.tg.yj.personal.utils.ToolUtils;
import com.tg.yj.personal.view.DialogWhiteBGinCenter;
import com.tg.yj.personal.view.KeyboardPopupWindow;
import com.tg.yj.personal.view.indexablelistview.IndexableListView;
import com.tg.yj.personal.utils.LogUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FriendListFragment2 extends Fragment {
    private IndexableListView contactListView;
    FrendListAdapter contactAdapter;
    EditText phoneEditText;
    DialogWhiteBGinCenter dialogWindow;
    KeyboardPopupWindow keyboardWindow;
    /**
     * After refreshData, this field and the adapter's own list are the same object, and
     * setDataList sorts that object in place.
     */
    List contacts = new ArrayList();
    ImageButton clearButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView only inflates; the root is kept so bindViews can look up children later.
        rootView = inflater.inflate(R.layout.fragment_frend_list, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: initAdapter needs contactListView from bindViews, and refreshData
        // needs contactAdapter from initAdapter.
        bindViews();
        initAdapter();
        refreshData();
    }

    private void bindViews() {
        phoneEditText = (EditText) rootView.findViewById(R.id.dial_phone);
        clearButton = (ImageButton) rootView.findViewById(R.id.btn_clear);
        phoneEditText.setOnClickListener(new phoneEditClickListener2(this));
        phoneEditText.addTextChangedListener(new phoneTextWatcher2(this));
        clearButton.setOnClickListener(clearClickListener);
        contactListView = (IndexableListView) rootView.findViewById(R.id.list_frend_list);
        disableShowSoftInput();
    }

    private void initAdapter() {
        contactAdapter = new FrendListAdapter(getActivity());
        contactListView.setAdapter(contactAdapter);
        // Fast scrolling gets its section letters from the adapter's SectionIndexer methods.
        contactListView.setFastScrollEnabled(true);
    }

    public void setPhoneFocus() {
        if(phoneEditText!=null) {
            phoneEditText.setFocusable(true);
            phoneEditText.setFocusableInTouchMode(true);
            phoneEditText.requestFocus();
        }
    }

    /**
     * Initialized at construction, before bindViews attaches it, even though it is declared below.
     */
    View.OnClickListener clearClickListener = new clearClickListener2(this);
    private View rootView;

    public void refreshData() {
        contacts = DatabaseStore.getInstance(getActivity()).getContactsList();
        // Rereads contacts from the database and hands them to the adapter, which sorts and
        // redisplays them; initAdapter must have run first.
        contactAdapter.setDataList(contacts);
    }

    public class FrendListAdapter extends BaseAdapter implements SectionIndexer {
        /**
         * Inside the adapter, "contacts" means this field, not the fragment's.
         */
        List<ContactsInfo> contacts = new ArrayList();//数据集合
        Context context;
        /**
         * Index 0 is '#', which collects names starting with a digit, and indices 1 to 26 are A to
         * Z.
         */
        private String sectionLetters = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

        public FrendListAdapter(Context context) {
            this.context = context;
        }

        /**
         * Gives the row listener classes a way to reach the enclosing fragment.
         */
        FriendListFragment2 getFragment() {
            return FriendListFragment2.this;
        }


        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public ContactsInfo getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setDataList(List<ContactsInfo> contacts) {
            // The sort happens in place on the list the caller passed, before it is stored, so the
            // caller's list is reordered too.
            Collections.sort(contacts, new ContactsInfo.ContactsInfoComparator());
            this.contacts = contacts;
            notifyDataSetChanged();
        }


        @SuppressLint("InflateParams")
        @SuppressWarnings({"SetTextI18n", "NewApi"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.frend_list_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (contacts.size() > 0) {
                ContactsInfo info = contacts.get(position);
                UserName name = info.getNameObject();
                holder.nameView.setText("" + name.getName());
                holder.markView.setText("" + name.getFirstPY());
                // A header shows on row 0 and on any row whose first letter differs from the row
                // above. For first letters A, B, B, headers show on rows 0 and 1 and are hidden on
                // row 2. This relies on the sort placing equal letters next to each other. The ""
                // + char concatenation compares the letters as strings.
                if (position == 0) {//第一个要显示
                    holder.markView.setVisibility(View.VISIBLE);
                } else if (("" + getItem(position - 1).getNameObject().getFirstPY()).equals("" + getItem(position).getNameObject().getFirstPY())) {//和上个首字母相同的不显示
                    holder.markView.setVisibility(View.GONE);
                } else {
                    holder.markView.setVisibility(View.VISIBLE);
                }
                holder.nameView.setText(((ContactsInfo) contacts.get(position)).getName());
                holder.phoneView.setText(((ContactsInfo) contacts.get(position)).getPhone());
                // Listeners are re-created on every bind so that a recycled row carries its
                // current position and holder.
                holder.itemLayout.setOnClickListener(new contactItemClickListener2(this, holder, position));
                holder.itemLayout.setOnLongClickListener(new contactItemLongClickListener2(this, position));
            }
            return convertView;
        }

        /**
         * 返回固定的索引字母数组
         *
         * @return sections
         */
        @Override
        public Object[] getSections() {
            // Builds 27 one-character strings from sectionLetters, in order.
            String[] sections = new String[sectionLetters.length()];
            for (int i = 0; i < sectionLetters.length(); i++)
                sections[i] = String.valueOf(sectionLetters.charAt(i));
            return sections;
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // 找不到当前字母时依次向前面的字母查找
            for (int i = sectionIndex; i >= 0; i--) {
                for (int j = 0; j < getCount(); j++) {
                    char firstName = getItem(j).getNameObject().getFirstPY();
                    if (i == 0) {//如果是数字，都归类在#
                        for (int ii = 0; ii <= 9; ii++) {
                            if (StringMatcher.match(String.valueOf(firstName), String.valueOf(ii))) {
                                return j;
                            }
                        }
                    } else {
                        if (StringMatcher.match(String.valueOf(firstName), String.valueOf(sectionLetters.charAt(i)))) {
                            return j;
                        }
                    }
                }
            }
            return 0;
        }

        @SuppressWarnings("EmptyMethod")
        @Override
        public int getSectionForPosition(int position) {
            // Every position maps to section 0.
            return 0;
        }

        public class ViewHolder {
            TextView nameView;
            TextView phoneView;
            TextView markView;
            ImageView dialLogoView;
            View dialLogoLayout;
            View itemLayout;

            /**
             * Looks up all six child views once per inflated row, so later binds reuse them
             * through the tag.
             */
            public ViewHolder(View itemView) {
                markView = (TextView) itemView.findViewById(R.id.tv_mark);
                nameView = (TextView) itemView.findViewById(R.id.name);
                phoneView = (TextView) itemView.findViewById(R.id.phone);
                dialLogoView = (ImageView) itemView.findViewById(R.id.dial_logo);
                dialLogoLayout = itemView.findViewById(R.id.rl_dial_logo);
                itemLayout = itemView.findViewById(R.id.layout_friend_list);
            }
        }
    }

    final void dialPhone(String phone) {
        // Rejects invalid numbers and the number stored under "lately_account". Any other valid
        // number opens DialOutActivity with dial_type 3, then the keypad window is closed if it is
        // showing.
        if (ToolUtils.isPhone(phone)) {
            String accPhone = new PreferencesHelper(getActivity()).getString("lately_account");
            if (phone.equals(accPhone)) {
                ToolUtils.showTip(getActivity(), R.string.myself_phone);
            } else {
                Intent intent = new Intent(getActivity(), DialOutActivity.class);
                intent.putExtra("phone", phone);
                intent.putExtra("dial_type", 3);
                startActivity(intent);
                if (keyboardWindow != null && keyboardWindow.isShowing()) {
                    keyboardWindow.dismiss();
                }
            }
        } else {
            ToolUtils.showTip(getActivity(), R.string.right_phone);
        }
    }

    @SuppressLint("SetTextI18n")
    final void deleteLastDigit()

    {
        String input = phoneEditText.getText().toString();
        // Empty input is left as is; otherwise one character is removed and the cursor is moved to
        // the end.
        if (input.length() > 0) {
            phoneEditText.setText(input.substring(0, input.length() - 1));
            phoneEditText.setSelection(phoneEditText.getText().length());
        }
    }

    @SuppressLint("SetTextI18n")
    final void appendDigit(String digit)

    {
        String input = phoneEditText.getText().toString();
        // The length is checked before appending, capping normal entry at 11 characters.
        if (input.length() < 11) {
            phoneEditText.setText(input + digit);
            phoneEditText.setSelection(phoneEditText.getText().length());
        }
    }

    public void closeWindow()

    {
        if (keyboardWindow != null && keyboardWindow.isShowing()) {
            keyboardWindow.dismiss();
        }
    }

    public void disableShowSoft(Context context)

    {
        // Hides the soft keyboard for the phone field's window; it needs a non-null context.
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(phoneEditText.getWindowToken(), 0);
    }

    /**
     * 禁用edittext上的软键盘
     */
    @SuppressLint("NewApi")
    public void disableShowSoftInput()

    {
        // On API 10 and below, input type TYPE_NULL is used. Later releases try both reflective
        // names, and a failure of either one is logged and skipped.
        if (android.os.Build.VERSION.SDK_INT <= 10) {
            phoneEditText.setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> cls = EditText.class;
            Method method;
            try {
                method = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(phoneEditText, false);
            } catch (Exception e) {
                LogUtil.e("Exception -- " + e.getMessage());
            }
            try {
                method = cls.getMethod("setSoftInputShownOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(phoneEditText, false);
            } catch (Exception e) {
                LogUtil.e("Exception -- " + e.getMessage());
            }
        }
    }

    public KeyboardPopupWindow getMenuWindow()

    {
        // Returns the keypad window field as it stands, possibly null.
        return keyboardWindow;
    }
}
