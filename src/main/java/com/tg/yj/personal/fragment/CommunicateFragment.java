/*
 * A dial screen: a number field with the system keyboard suppressed, a KeyboardPopupWindow keypad
 * that edits it, and a call log read from DatabaseStore. Tapping the field opens the keypad; its
 * keys append or delete digits (up to 11) or pass the number to dialNumber. dialNumber starts
 * DialOutActivity for a valid phone number that differs from the saved "lately_account". Each
 * call-log row dials its stored number when tapped, and the log and its adapter are rebuilt on
 * every onResume.
 */
package com.tg.yj.personal.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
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
import com.tg.yj.personal.entity.DialInfo;
import com.tg.yj.personal.utils.PreferencesHelper;
import com.tg.yj.personal.utils.ToolUtils;
import com.tg.yj.personal.view.DialogWhiteBGinCenter;
import com.tg.yj.personal.view.KeyboardPopupWindow;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class CommunicateFragment extends Fragment{

	private ListView listView;

    EditText dial_phone;
    ImageButton clear;
    /**
     * Replaced on every onResume; the adapter and row listeners read it by position at call time,
     * so they always see the current list.
     */
    List dialList = new ArrayList();
    CallLogAdapter callLogAdapter;
    DialogWhiteBGinCenter dialog;
    /**
     * Created on the first tap of the number field and reused afterwards.
     */
    KeyboardPopupWindow menuWindow;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.fragment_communicate, container,false);
		dial_phone = (EditText) view.findViewById(R.id.dial_phone);
		clear = (ImageButton) view.findViewById(R.id.btn_clear);
		dial_phone.setOnClickListener(new DialClickListener());
		dial_phone.addTextChangedListener(new DialTextWatcher());
		
	    clear.setOnClickListener(clearListener);
		listView = (ListView) view.findViewById(R.id.list_communicate);
		
    	disableShowSoftInput();
    	return view;
    }

    @Override
	public void onResume() {
		super.onResume();
		// The adapter reads dialList only when the list asks for rows, so loading the list after
		// building the adapter is fine.
		callLogAdapter = new CallLogAdapter(getActivity());
	    dialList = DatabaseStore.getInstance(getActivity()).getDialList();
	    listView.setAdapter(callLogAdapter);

	}

    
    public void setPhoneFocus(){
    	// Does nothing before onCreateView has set dial_phone.
    	if(dial_phone !=null){
    	dial_phone.setFocusable(true);
    	dial_phone.setFocusableInTouchMode(true);
    	dial_phone.requestFocus();
    	}
    }
    View.OnClickListener clearListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			deleteLastDigit();
		}
	};
    public void disableShowSoft(Context context)
    {
    
      // Hides any open soft keyboard using the number field's window token.
      InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(dial_phone.getWindowToken(),0);
    
    }
    
    public void disableShowSoftInput()
    {
        
    	// On API 10 and lower, TYPE_NULL keeps the keyboard away; newer releases are handled by
    	// calling the hidden setter by name through reflection.
    	if (Build.VERSION.SDK_INT <= 10) 
    	{
    		dial_phone.setInputType(InputType.TYPE_NULL); 
    	} 
    	else 
    	{
    		// Each reflective attempt ignores its own failure, so whichever of the two method
    		// names exists takes effect.
    		try{
        		Method setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class); 
    			setShowSoftInputOnFocus.setAccessible(true);
    			setShowSoftInputOnFocus.invoke(dial_phone, false); 
    		}catch(Exception e){}
    		
    		try{
        		Method setShowSoftInputOnFocus = EditText.class.getMethod("setSoftInputShownOnFocus", boolean.class); 
        		setShowSoftInputOnFocus.setAccessible(true); 
    			setShowSoftInputOnFocus.invoke(dial_phone, false); 
    		}catch(Exception e){}
    	} 

    }
	/**
	 * Every callback is empty; text changes trigger no action.
	 */
	final class DialTextWatcher implements TextWatcher {
		public void afterTextChanged(Editable arg0) {}

		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}
	
	final class DialClickListener implements View.OnClickListener{
		
		// the number field opens the dial keypad (the system keyboard is kept off it)
		public void onClick(View v) {
			// The keypad is built once with keyListener and only shown again if it is not already
			// open.
			if (menuWindow == null) {
				menuWindow = new KeyboardPopupWindow(getActivity(), keyListener);
			}
			if (!menuWindow.isShowing()) {
				menuWindow.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
			}
		}
	}

	/**
	 * Maps keypad ids to actions: hide closes the keypad, call dials the current text, delete
	 * drops the last character and the digit keys append their digit.
	 */
	View.OnClickListener keyListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_hide_keboard: menuWindow.dismiss(); break;
			case R.id.btn_call: dialNumber(dial_phone.getText().toString()); break;
			case R.id.btn_delete: deleteLastDigit(); break;
			case R.id.num0: appendDigit("0"); break;
			case R.id.num1: appendDigit("1"); break;
			case R.id.num2: appendDigit("2"); break;
			case R.id.num3: appendDigit("3"); break;
			case R.id.num4: appendDigit("4"); break;
			case R.id.num5: appendDigit("5"); break;
			case R.id.num6: appendDigit("6"); break;
			case R.id.num7: appendDigit("7"); break;
			case R.id.num8: appendDigit("8"); break;
			case R.id.num9: appendDigit("9"); break;
			default: break;
			}
		}
	};
	
    
	/**
	 * Holds the row position from bind time and looks the entry up in dialList when clicked.
	 */
	class LogClickListener implements View.OnClickListener {
		private int position;
		
		LogClickListener(int position) {
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {		
			DialInfo dialInfo=((DialInfo)dialList.get(position));
			dialNumber(dialInfo.getPhone());
		}
	}
	
	class LogLongClickListener implements View.OnLongClickListener {
		private int position;
		
		LogLongClickListener(int position) {
			this.position = position;
		}
		
		@Override
		public boolean onLongClick(View v) {
			// Returning false leaves the long press unconsumed.
			return false;
		}
	}

   
	
	final void appendDigit(String digit) {
		String string = dial_phone.getText().toString();
		// The field holds at most 11 characters; with 11 already entered, another key press is
		// ignored. The cursor is moved to the end after each change.
		if (string.length() < 11) {
			dial_phone.setText(string + digit);
			dial_phone.setSelection(dial_phone.getText().length());
		}
	}
   
    final void deleteLastDigit() {
    	String string = dial_phone.getText().toString();
    	// An empty field is left as is.
    	if( string.length() >0 ){
    		dial_phone.setText( string.substring(0, string.length()-1) );
    		dial_phone.setSelection( dial_phone.getText().length() );
    	}
    }
    
    class CallLogHolder{
    	TextView nameText;
    	TextView phoneText;
    	TextView timeText;
    	ImageView logoView;
    }
    
	public void closeWindow()
	{
		// Only dismisses the keypad when it exists and is open.
		if(menuWindow!=null && menuWindow.isShowing()){
		 	menuWindow.dismiss();
		}
	}
    public KeyboardPopupWindow getMenuWindow(){
    	return menuWindow;
    }
    public EditText getDial_phone(){
    	return dial_phone;
    }
    
    class CallLogAdapter extends BaseAdapter{
    	private Context context;
    	
    	public CallLogAdapter(Context context){
    		this.context = context;
    	}
		@Override
		public int getCount() {
			return dialList.size();
		}
		
		@Override
		public Object getItem(int position) {
			return dialList.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CallLogHolder holder;
			if(convertView == null){
				holder = new CallLogHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.communicate_list_item, null);
				holder.nameText =  (TextView) convertView.findViewById(R.id.name);
				holder.phoneText =  (TextView) convertView.findViewById(R.id.phone);
				holder.timeText = (TextView) convertView.findViewById(R.id.time);
				holder.logoView = (ImageView)convertView.findViewById(R.id.dial_logo); 
				convertView.setTag(holder);
			}else{
				holder = (CallLogHolder) convertView.getTag();
			}

				if(dialList.size()>0){
					// A blank name hides the name view and a real one makes it visible again, so a
					// recycled row never keeps the previous row's name.
					if(TextUtils.isEmpty(((DialInfo)dialList.get(position)).getName())){
						holder.nameText.setVisibility(View.GONE);
					}else{
						holder.nameText.setVisibility(View.VISIBLE);
						holder.nameText.setText(((DialInfo)dialList.get(position)).getName());
					}
					holder.phoneText.setText(((DialInfo)dialList.get(position)).getPhone());
					holder.timeText.setText(((DialInfo)dialList.get(position)).getTime());
					// Status 1 to 6 each pick their own icon; 3 and 6 also turn the name red, and
					// any other status falls back to the dial_video_out icon with normal text
					// color.
					if(((DialInfo)dialList.get(position)).getStatus()==1){
						holder.logoView.setBackgroundResource(R.drawable.dial_video_out);
						holder.nameText.setTextColor(context.getResources().getColor(R.color.text_medium_black_2));
					}else if(((DialInfo)dialList.get(position)).getStatus()==2){
						holder.logoView.setBackgroundResource(R.drawable.dial_video_in);
						holder.nameText.setTextColor(context.getResources().getColor(R.color.text_medium_black_2));

					}else if(((DialInfo)dialList.get(position)).getStatus()==3){
						holder.logoView.setBackgroundResource(R.drawable.dial_video_in_off);
						holder.nameText.setTextColor(context.getResources().getColor(R.color.red_dial));

					}else if(((DialInfo)dialList.get(position)).getStatus()==4){
						holder.logoView.setBackgroundResource(R.drawable.dial_voice_out);
						holder.nameText.setTextColor(context.getResources().getColor(R.color.text_medium_black_2));

					}else if(((DialInfo)dialList.get(position)).getStatus()==5){
						holder.logoView.setBackgroundResource(R.drawable.dial_voice_in);
						holder.nameText.setTextColor(context.getResources().getColor(R.color.text_medium_black_2));

					}else if(((DialInfo)dialList.get(position)).getStatus()==6){
						holder.logoView.setBackgroundResource(R.drawable.dial_voice_in_off);
						holder.nameText.setTextColor(context.getResources().getColor(R.color.red_dial));

					}else{
						holder.nameText.setTextColor(context.getResources().getColor(R.color.text_medium_black_2));

						holder.logoView.setBackgroundResource(R.drawable.dial_video_out);

					}
					// Listeners are reattached on each bind so a recycled row points at its new
					// position.
					convertView.setOnClickListener(new LogClickListener(position));
					
					convertView.setOnLongClickListener(new LogLongClickListener(position));
				}
				return convertView ;
		}
    }

	/**
	 * 启动外呼界面
	 */
	final void dialNumber(String phoneNum){
		// The number must pass ToolUtils.isPhone; dialing the saved own account shows a tip
		// instead of calling.
		if(ToolUtils.isPhone(phoneNum)){
			if(phoneNum.equals(new PreferencesHelper(getActivity()).getString("lately_account"))){
				ToolUtils.showTip(getActivity(), R.string.myself_phone);
			}else{
				Intent phoneIntent = new Intent(getActivity(), DialOutActivity.class);
				phoneIntent.putExtra("phone", phoneNum);
				// The outgoing call is started with dial_type 3, and the keypad is closed once the
				// call screen is launched.
				phoneIntent.putExtra("dial_type", 3);
				startActivity(phoneIntent);
				if(menuWindow!=null && menuWindow.isShowing()){
					menuWindow.dismiss();
				}
			}
			
		}else{
			ToolUtils.showTip(getActivity(), R.string.right_phone);
			}
	}
}
