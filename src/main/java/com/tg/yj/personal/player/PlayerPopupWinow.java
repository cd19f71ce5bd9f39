/*
 * Builds the player's bottom-menu view and acts as a play-state observer. playStateChanged only
 * stores the state, which is read when the portrait view is first inflated to pick the play or
 * stop button background. The sound checkbox is bound to a boolean preference; on a click it asks
 * the registered listener whether the switch worked before flipping the stored value. Each
 * orientation's view is inflated lazily and cached, so these methods build it at most once per
 * instance.
 */
package com.tg.yj.personal.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tg.yj.personal.R;
import com.tg.yj.personal.utils.PreferencesHelper;

public class PlayerPopupWinow implements PlayerObserver{

	private LayoutInflater mLayoutInfalter;

	private PopupWindow pw;

	private View landscapeView;

	private View portraitView;

	private PlayerBottomMenuListeners mListeners;

	private PreferencesHelper Helper;

	private PlayerSubject.PlayState playState;
	
	private CheckBox stopplay;
	private CheckBox sound;
	private TextView pmaliu;
	
	private  boolean isShowPW;
	
	private Context context;

	/**
	 * Implementations receive the sound flag as it was stored before the click, and return true to
	 * let the button and the preference toggle.
	 */
	public interface PlayerBottomMenuListeners {
		public boolean onSoundSwitched(boolean open);
	}

	public PlayerPopupWinow(Context context) {
		this.context=context;
		mLayoutInfalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		pw = new PopupWindow();
		Helper = new PreferencesHelper(context);
	}

	public void showPortraitBottomMenu() {
		// Later calls reuse the cached view, so play-state changes after the first call do not
		// restyle its button.
		if (portraitView == null) {
			portraitView = getPortraitBottomMenuView();
		}
	}

	public void showLandscapeBottomMenu() {
		if (landscapeView == null) {
			landscapeView = getLandscapeBottomMenuView();
		}
	}

	@SuppressLint("InflateParams")
	private View getPortraitBottomMenuView() {
		View view = mLayoutInfalter.inflate(R.layout.menu_play_video, null);
		stopplay = (CheckBox) view.findViewById(R.id.cb_menu_play);
		sound = (CheckBox) view.findViewById(R.id.cb_menu_sound);
		pmaliu = (TextView) view.findViewById(R.id.tv_menu_traffic);
		initSoundSwitch(sound);
		if (playState == PlayerSubject.PlayState.PLAYING) {
			stopplay.setBackgroundResource(R.drawable.selector_btn_stop_play_portrait);

		} else {
			stopplay.setBackgroundResource(R.drawable.selector_btn_play_portrait);

		}
		return view;

	}

	private View getLandscapeBottomMenuView() {
		View view = mLayoutInfalter.inflate(R.layout.menu_play_video, null);
		return view;
	}

	public void setListeners(PlayerBottomMenuListeners listener) {
		mListeners = listener;
	}

	private void initSoundSwitch(CheckBox soundbtn) {
		boolean soundSwitch = Helper.getBoolean("sound_switch", false);
		soundbtn.setChecked(soundSwitch);
		soundbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Read again on each click rather than captured, because earlier clicks change the
				// stored value after the view is built. Example: stored false and the listener
				// returns true, so the button gets sound_on_blue and the preference becomes true;
				// with no listener set, nothing changes.
				boolean soundSwitch = Helper.getBoolean("sound_switch", false);
				boolean _soundRes = false;
				if (mListeners != null)
					_soundRes = mListeners.onSoundSwitched(soundSwitch);
				if (_soundRes) {
					if (soundSwitch) {
						v.setBackgroundResource(R.drawable.sound_off_selected);
					} else {
						v.setBackgroundResource(R.drawable.sound_on_blue);
					}
					Helper.put("sound_switch", soundSwitch ? false : true);
				}
			}
		});
	}

	private void initStopPlay(ImageButton stopbtn) {
		

		stopbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	@Override
	public void playStateChanged(PlayerSubject.PlayState state) {
		this.playState = state;
	}
	

}
