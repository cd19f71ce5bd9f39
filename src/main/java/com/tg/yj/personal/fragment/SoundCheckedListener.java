package com.tg.yj.personal.fragment;

import android.widget.CompoundButton;

import com.tg.yj.personal.utils.PlayVideoUtil;

/**
 * Sound box of the menu: turns the recording sound on or off.
 */
public class SoundCheckedListener implements CompoundButton.OnCheckedChangeListener {

	private SDCardFragment fragment;

	public SoundCheckedListener(SDCardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The box's new state is passed on, so a setChecked from code also reaches the player.
		PlayVideoUtil.getInstance().toggleSoundSwitcher(isChecked);
	}
}
