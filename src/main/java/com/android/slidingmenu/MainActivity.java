package com.android.slidingmenu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;

import com.android.settings.SettingsFragmentNew;
import com.calvetec.android.R;
import com.calvetec.android.chats.controller.ListGroups;
import com.calvetec.android.chats.controller.RecentChats;
import com.dorterex.android.AppController;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * The main screen: one content frame that every screen replaces, with the side menu
 * (SampleListFragment) behind it. The "push" extra of the starting intent picks the first screen:
 * "settings" the settings, "Mypush" the notifications, "ADDGROUP" the chat groups,
 * "NOTIFICATION" the recent chats, anything else ("test", "mp_push") the dashboard.
 */
public class MainActivity extends FragmentActivity {

	private SlidingMenu menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);

		// The menu wraps the content view, so findViewById also finds the menu's views.
		menu = new SlidingMenu(this);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.menu_frame);

		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.menu_frame, new SampleListFragment()).commit();
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, firstContent(getIntent().getStringExtra("push"))).commit();
		}
	}

	private Fragment firstContent(String push) {
		if ("settings".equals(push)) {
			return new SettingsFragmentNew();
		} else if ("Mypush".equals(push)) {
			return new NotifiactionFragment();
		} else if ("ADDGROUP".equals(push)) {
			return new ListGroups();
		} else if ("NOTIFICATION".equals(push)) {
			return new RecentChats();
		}
		return new Fragment1();
	}

	/** Replaces the content with this screen and closes the menu. Screens opened on top are dropped. */
	public void switchContent(Fragment fragment) {
		getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, fragment).commit();
		menu.showContent();
	}

	/** Opens a viewer (the PDF screens) on top of the current screen; back returns to it. */
	public void switchContent1(Fragment fragment) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, fragment).addToBackStack(null).commit();
		menu.showContent();
	}

	public void switchcontent_dashboard(Fragment fragment) {
		switchContent(fragment);
	}

	public void switchContent_frofile(Fragment fragment) {
		switchContent(fragment);
	}

	public void togelemenu() {
		menu.toggle();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			menu.toggle();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Back closes an open menu, then leaves a viewer opened on top, then returns to the dashboard;
	 * on the dashboard it leaves the app.
	 */
	@Override
	public void onBackPressed() {
		if (menu.isMenuShowing()) {
			menu.showContent();
		} else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			super.onBackPressed();
		} else if (!getString(R.string.dashboard).equals(AppController.getInstance().viewTag)) {
			switchContent(new Fragment1());
		} else {
			super.onBackPressed();
		}
	}
}
