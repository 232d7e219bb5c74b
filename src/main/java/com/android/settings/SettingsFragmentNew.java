/*
 * Builds the same settings screen as a support Fragment, hosted inside MainActivity. Each time its
 * view is created it records a settings tag in AppController. It then replaces the host activity's
 * action bar with the custom settings bar, made transparent. The home row swaps the host's content
 * to a new Fragment1 through MainActivity.switchContent. The settings row starts
 * OldPasscodeController. The host must be a MainActivity for the home tap to work.
 */
package com.android.settings;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.slidingmenu.Fragment1;
import com.android.slidingmenu.MainActivity;
import com.dorterex.android.AppController;
import com.dorterex.android.controller.OldPasscodeController;
import com.dorterex.android.utils.FontUtils;
import com.calvetec.android.R;

public class SettingsFragmentNew extends Fragment {

	RelativeLayout settingshome,settingslayout;
	TextView settingTxt;
	private Drawable mActionBarBackgroundDrawable;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
	
		// Inflated with a null root, so the layout's root params are dropped and the caller
		// attaches the returned view.
		View view = inflater.inflate(R.layout.setting_fragment, null);
		
		
		
		// Set on every view creation, so the shared tag names this screen whenever it is rebuilt.
		AppController.getInstance().viewTag = getResources().getString(R.string.settings_fragment);
		
		settingTxt = (TextView) view.findViewById(R.id.settingTxt);
		settingslayout = (RelativeLayout) view.findViewById(R.id.settingslayout);
		settingTxt.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
		
		
		// Standard mode removes any tab or list navigation a previous screen left on the shared
		// action bar.
		getActivity().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		LayoutInflater mInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View mCustomView = mInflater.inflate(R.layout.settings_actionbar, null);
		getActivity().getActionBar().setCustomView(mCustomView);
		// setDisplayOptions with one flag clears every other option, so title and home icon are
		// hidden and only the custom view shows.
		getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		
		mActionBarBackgroundDrawable = new ColorDrawable(Color.parseColor("#19191b"));
		// Alpha 0 makes the bar background fully transparent.
		mActionBarBackgroundDrawable.setAlpha(0);
		getActivity().getActionBar().setBackgroundDrawable(mActionBarBackgroundDrawable);
		
		settingshome = (RelativeLayout) mCustomView.findViewById(R.id.settingshome);
		settingshome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Fragment newContent = new Fragment1();
				 
				// The cast throws ClassCastException if this fragment sits in any activity other
				// than MainActivity.
				MainActivity fca = (MainActivity) getActivity();
				fca.switchContent(newContent);

			}
		});

	
		settingslayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The intent is built from the application context but started through the host
				// activity.
				getActivity().startActivity(new Intent(getActivity().getApplicationContext(), OldPasscodeController.class));
			}
		});
		return view;
	}
	
	
}
