/*
 * Provides a dial pad and contact list. Typing into the phone field is driven by appendDigit and
 * deleteLastDigit instead of the soft keyboard, which is suppressed. The inner ContactListAdapter
 * reads the fragment's contacts field directly, so reloading that field from DatabaseStore and
 * notifying the adapter is how the list refreshes. dialPhone validates the number, rejects the
 * user's own stored number and opens DialOutActivity. onCreateView binds the views, and
 * onActivityCreated creates the adapter and loads contacts, so refreshData works only after
 * onActivityCreated.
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
import android.widget.ListView;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.activity.personal.DialOutActivity;
import com.tg.yj.personal.db.DatabaseStore;
import com.tg.yj.personal.entity.ContactsInfo;
import com.tg.yj.personal.utils.PreferencesHelper;
import com.tg.yj.personal.utils.ToolUtils;
import com.tg.yj.personal.view.DialogWhiteBGinCenter;
import com.tg.yj.personal.view.KeyboardPopupWindow;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class FriendListFragment extends Fragment {
    private ListView contactListView;
    ContactListAdapter contactAdapter;
    EditText phoneEditText;
    DialogWhiteBGinCenter dialogWindow;
    KeyboardPopupWindow keyboardWindow;
    /**
     * The adapter reads this field on every call, so replacing it is enough to change what the
     * list shows after a notify.
     */
    List contacts = new ArrayList();
    ImageButton clearButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_frend_list, container, false);
        phoneEditText = (EditText) view.findViewById(R.id.dial_phone);
        clearButton = (ImageButton) view.findViewById(R.id.btn_clear);
        phoneEditText.setOnClickListener(new phoneEditClickListener(this));
        phoneEditText.addTextChangedListener(new phoneTextWatcher(this));
        clearButton.setOnClickListener(clearClickListener);
        contactListView = (ListView) view.findViewById(R.id.list_frend_list);
        // Must run after phoneEditText is found, because it configures that field.
        disableShowSoftInput();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        contactAdapter = new ContactListAdapter(getActivity());
        // Contacts are loaded before setAdapter, so the first layout already sees them.
        contacts = DatabaseStore.getInstance(getActivity()).getContactsList();
        contactListView.setAdapter(contactAdapter);
    }

    public void setPhoneFocus() {
        if(phoneEditText!=null) {
            phoneEditText.setFocusable(true);
            phoneEditText.setFocusableInTouchMode(true);
            phoneEditText.requestFocus();
        }
    }

    /**
     * Field initializers run when the fragment is constructed, so this listener exists before
     * onCreateView attaches it.
     */
    View.OnClickListener clearClickListener = new clearClickListener(this);

    public void refreshData() {
        contacts = DatabaseStore.getInstance(getActivity()).getContactsList();
        // Needs contactAdapter, which exists only once onActivityCreated has run.
        contactAdapter.notifyDataSetChanged();
    }

    class ContactListAdapter extends BaseAdapter {
        private Context context;

        public ContactListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public Object getItem(int position) {
            return contacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ContactViewHolder viewHolder;
            // Rows are recycled: a fresh view gets a new holder stored in its tag, and a reused
            // view takes its holder back from the tag.
            if (convertView == null) {
                viewHolder = new ContactViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.frend_list_item, null);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.name);
                viewHolder.phoneView = (TextView) convertView.findViewById(R.id.phone);
                viewHolder.dialLogoView = (ImageView) convertView.findViewById(R.id.dial_logo);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ContactViewHolder) convertView.getTag();
            }
            if (contacts.size()>0){
                viewHolder.nameView.setText(((ContactsInfo) contacts.get(position)).getName());
                viewHolder.phoneView.setText(((ContactsInfo) contacts.get(position)).getPhone());
                // New listeners are attached on every bind, so a recycled row reports its current
                // position instead of the one it was first built for.
                convertView.setOnClickListener(new contactItemClickListener(this, position));
                convertView.setOnLongClickListener(new contactItemLongClickListener(this, position));
            }
            return convertView;
        }

        @Override
        public int getCount() {
            return contacts.size();
        }
    }

    class ContactViewHolder {
        TextView nameView;
        TextView phoneView;
        ImageView dialLogoView;

    }

    final void dialPhone(String phone) {
        if (ToolUtils.isPhone(phone)) {
            // The number is compared with the value stored under "lately_account", so a user
            // cannot dial their own number. A valid other number starts DialOutActivity with
            // dial_type 3 and closes the keypad window if it is showing.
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

    final void deleteLastDigit() {
        String input = phoneEditText.getText().toString();
        // Does nothing on empty input; "1381" becomes "138", and the cursor is moved to the end.
        if (input.length() > 0) {
            phoneEditText.setText(input.substring(0, input.length() - 1));
            phoneEditText.setSelection(phoneEditText.getText().length());
        }
    }

    final void appendDigit(String digit) {
        String input = phoneEditText.getText().toString();
        // The length is checked before appending, so a 10-character entry accepts one more digit
        // and an 11-character entry ignores input.
        if (input.length() < 11) {
            phoneEditText.setText(input + digit);
            phoneEditText.setSelection(phoneEditText.getText().length());
        }
    }

    public void closeWindow() {
        if (keyboardWindow != null && keyboardWindow.isShowing()) {
            keyboardWindow.dismiss();
        }
    }

    public void disableShowSoft(Context context) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides any soft keyboard attached to the phone field's window; the context must be
        // non-null.
        manager.hideSoftInputFromWindow(phoneEditText.getWindowToken(), 0);
    }

    /**
     * 禁用edittext上的软键盘
     */
    @SuppressLint("NewApi")
    public void disableShowSoftInput() {
        // On API 10 and below, input type TYPE_NULL blocks the keyboard. Later releases try two
        // method names by reflection, each in its own try, so the one that exists is called and a
        // missing one throws and is ignored.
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
            }
            try {
                method = cls.getMethod("setSoftInputShownOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(phoneEditText, false);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the keypad window field, which is null until something assigns it.
     */
    public KeyboardPopupWindow getMenuWindow() {
        return keyboardWindow;
    }
}
