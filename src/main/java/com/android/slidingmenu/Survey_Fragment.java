/*
 * Shows a static survey screen with a custom font. It installs its own action bar view over a
 * transparent background and records survey_fragment as the current viewTag. The home button in
 * that action bar replaces the content with Fragment1 through MainActivity.switchContent. Nothing
 * in this class changes the background alpha, so the action bar stays transparent while this
 * screen is shown.
 */
package com.android.slidingmenu;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorterex.android.AppController;
import com.dorterex.android.utils.FontUtils;
import com.calvetec.android.R;

public class Survey_Fragment extends Fragment {
TextView surveys_text,surveys_heading;
RelativeLayout surveysshome;
private Drawable mActionBarBackgroundDrawable;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.survey_layout, null);
		surveys_text=(TextView)view.findViewById(R.id.surveys_text);
		surveys_text.setTypeface(Typeface.createFromAsset(getActivity()
				.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
		AppController.getInstance().viewTag = getResources()
				.getString(R.string.survey_fragment);

		getActivity().getActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_STANDARD);
		LayoutInflater inflater1 = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The custom view must be inflated and installed before its heading and home button can be
		// looked up below.
		View customView = inflater1.inflate(R.layout.surveys_actionbar, null);
		getActivity().getActionBar().setCustomView(customView);
		getActivity().getActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);
		getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		// A fresh drawable at alpha 0 replaces any background left by the previous screen, such as
		// a partly faded one.
		mActionBarBackgroundDrawable = new ColorDrawable(Color.parseColor("#19191b"));
		mActionBarBackgroundDrawable.setAlpha(0);
		getActivity().getActionBar().setBackgroundDrawable(mActionBarBackgroundDrawable);
		surveys_heading=(TextView)customView.findViewById(R.id.surveys_heading);
		surveys_heading.setTypeface(Typeface.createFromAsset(getActivity()
				.getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
		surveysshome=(RelativeLayout)customView.findViewById(R.id.surveysshome);
		surveysshome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Fragment newContent = new Fragment1();
				MainActivity fca = (MainActivity) getActivity();
				fca.switchContent(newContent);

			}
		});

		return view;
	}
}
