/*
 * Shows the user's chat groups in a grid and routes taps to group chat, group creation or back to
 * recent chats, all through MainActivity.switchContent. onCreateView installs a custom action bar,
 * then onActivityCreated wires views, loads groups from ChatDb and reads them through the shared
 * GroupListWrapper. The search icon swaps in a second action bar whose text filters the adapter.
 * AppController's search_fargment string marks search mode and decides whether the keyboard is
 * hidden when leaving. The fragment registers itself on AppController only between onStart and
 * onStop.
 */
package com.calvetec.android.chats.controller;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.slidingmenu.MainActivity;
import com.dorterex.android.AppController;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.FontUtils;
import com.calvetec.android.R;
import com.calvetec.android.chats.adapter.ListGroupsAdapter;
import com.calvetec.android.chats.apis.GetGroupsApi;
import com.calvetec.android.chats.db.ChatDb;
import com.calvetec.android.chats.models.GroupListWrapper;
import com.calvetec.android.chats.utils.ChatDataUtils;
import com.calvetec.android.chats.utils.RegistrationLoginManager;

public class ListGroups extends Fragment {

	GridView gridview;
	/**
	 * Log tag used by the search filter and by getGroups.
	 */
	private String TAG = "TAG";
	ListGroupsAdapter adapter;
	GroupListWrapper groupListWrapper;
	ChatDataUtils chatDataUtils;
	ChatDb chatDb;
	TextView newGroup,actionbar_title, firstgrouphint,secondgrouphint;

	RelativeLayout actionbar_home;
	private RelativeLayout actionbar_search_layout_groups, search_home, groupnoitemlayout;
	private EditText recent_search_editTextGroups;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		
		// The action bar is set up here, before the layout is returned, so the custom bar is
		// already in place when the grid appears.
		setUpActionbarCode();
		return inflater
				.inflate(R.layout.chat_fragment_list_groups, container, false);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// initiation runs first because getGroupsList needs chatDb and adapter. Views are looked
		// up through getActivity().findViewById, which finds them only once the inflated layout is
		// attached, so this wiring belongs here and not in onCreateView.
		initiation();
		getGroupsList();
		gridview.setAdapter(adapter);
		AppController.getInstance().position = 0;
		gridview.setOnItemClickListener(clickListener);
		
		// With zero groups, the hint layout replaces the grid; otherwise the grid is shown and the
		// hint hidden.
		if (groupListWrapper.getNumberOfGroupsInList() == 0) {
			groupnoitemlayout.setVisibility(View.VISIBLE);
			gridview.setVisibility(View.GONE);
		} else {
			groupnoitemlayout.setVisibility(View.GONE);
			gridview.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onStart() {
		super.onStart();
		// The fragment is reachable through AppController while started.
		AppController.getInstance().listGroups = this;
	}

	@Override
	public void onStop() {
		super.onStop();
		// The reference is cleared on stop so AppController never keeps a stopped fragment.
		AppController.getInstance().listGroups = null;
	}

	private void initiation() {
		groupnoitemlayout = (RelativeLayout) getActivity().findViewById(
				R.id.groupnoitemlayout);
		firstgrouphint = (TextView)getActivity().findViewById(R.id.firstgrouphint);
		secondgrouphint = (TextView) getActivity().findViewById(R.id.secondgrouphint);
		
		firstgrouphint.setTypeface(Typeface.createFromAsset(
				getActivity().getAssets(),
				FontUtils.PRIMARY_FONT_REGULAR)); 
		
		secondgrouphint.setTypeface(Typeface.createFromAsset(
				getActivity().getAssets(),
				FontUtils.PRIMARY_FONT_REGULAR)); 
		firstgrouphint.setText("Connect with many members at once");
		secondgrouphint.setText("Tap ‘New Group’ and form your first group");
		
		chatDataUtils = new ChatDataUtils(getActivity());
		groupListWrapper = GroupListWrapper.getInstance();
		gridview = (GridView) getActivity().findViewById(R.id.gridview);
		adapter = new ListGroupsAdapter( getActivity(),getActivity());
		chatDb = new ChatDb(getActivity());
		newGroup = (TextView) getActivity().findViewById(R.id.newGroup);
		newGroup.setTypeface(Typeface.createFromAsset(
				getActivity().getAssets(),
				FontUtils.PRIMARY_FONT_REGULAR));
		newGroup.setOnClickListener(newGroupClick);

	}

	
	/**
	 * Replaces this screen with RecentChats; the host must be a MainActivity or the cast throws
	 * ClassCastException.
	 */
	public void removeThisView() {
		Fragment newContent = new RecentChats();
		MainActivity fca = (MainActivity) getActivity();
		fca.switchContent(newContent);

	}
	
	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {

			// The chat target is the group's web id plus "@" plus CONF_SERVICE, so a web id of 42
			// yields "42@" followed by that service value.
			chatDataUtils.setOtherUserId(groupListWrapper
					.getGroupAtPositionInList(position).getGroupWebId()
					+ "@" + com.calvetec.android.chats.utils.Cts.CONF_SERVICE);

			RegistrationLoginManager loginManager = new RegistrationLoginManager(
					getActivity(), getActivity()) {

				@Override
				public void onCompletion(Boolean success) {

					// Equality with the group-list string means search mode was active, so the
					// search keyboard is hidden before leaving.
					if (AppController.getInstance().search_fargment
							.equals(getResources().getString(
									R.string.group_list_fragment))) {
						AndroidUtils.removeKeyboard(getActivity());
					}

					// Names shorter than 19 characters use their length as the colour value (for
					// example "Family" gives 6). Names of 19 characters or more use 8.
					if (groupListWrapper.getGroupAtPositionInList(position)
							.getGroupName().length() < 19) {
						chatDataUtils.setUsercolor(groupListWrapper
								.getGroupAtPositionInList(position)
								.getGroupName().length());

					} else {
						chatDataUtils.setUsercolor(8);

					}

					// Search mode is cleared before opening the chat, so a later tap does not
					// treat the list as being searched.
					AppController.getInstance().search_fargment = getResources()
							.getString(R.string.empty);

					AppController.getInstance().isGroupChat = true;
					Fragment newContent = new InitiateSingleChat();
					MainActivity fca = (MainActivity) getActivity();
					fca.switchContent(newContent);

				}

			};

			// Starts the login. The navigation to InitiateSingleChat happens in onCompletion
			// above, which does not read the success flag.
			loginManager.logMeIn(true);

		}
	};

	/**
	 * Opens the database, fetches all groups, closes it and then refreshes the adapter. Any
	 * exception is printed and swallowed, in which case the adapter is not notified.
	 */
	public void getGroupsList() {

		try {
			chatDb.open();
			chatDb.fetchAllGroups();
			chatDb.close();
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	OnClickListener newGroupClick = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Search mode is cleared before switching to CreateGroup.
			AppController.getInstance().search_fargment = getResources()
					.getString(R.string.empty);

			Fragment newContent = new CreateGroup();
			MainActivity fca = (MainActivity) getActivity();
			fca.switchContent(newContent);

		}
	};

	private void setUpActionbarCode() {
		// Records the group-list string as both viewTag and chatfrom on the shared AppController.
		AppController.getInstance().viewTag = getResources().getString(
				R.string.group_list_fragment);
		AppController.getInstance();
		AppController.getInstance().chatfrom = getResources().getString(
				R.string.group_list_fragment);

		getActivity().getActionBar()
				.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		LayoutInflater mInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated with no parent because the view is handed to the action bar as its custom view.
		View mCustomView = mInflater.inflate(R.layout.group_actionbar, null);

		getActivity().getActionBar().setCustomView(mCustomView);
		getActivity().getActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);

		actionbar_title = (TextView) mCustomView
				.findViewById(R.id.actionbar_chatText);
		actionbar_title.setTypeface(Typeface.createFromAsset(getActivity()
				.getAssets(), FontUtils.PRIMARY_FONT_LIGHT));

		actionbar_search_layout_groups = (RelativeLayout) mCustomView
				.findViewById(R.id.actionbar_search_layout_groups);

		actionbar_home = (RelativeLayout) mCustomView
				.findViewById(R.id.actionbar_group_home);

		// The home area returns to RecentChats.
		actionbar_home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Fragment newContent = new RecentChats();
				MainActivity fca = (MainActivity) getActivity();
				fca.switchContent(newContent);

			}
		});

		actionbar_search_layout_groups.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Marks search mode so a later group tap knows to hide the keyboard.
				AppController.getInstance().search_fargment = getResources()
						.getString(R.string.group_list_fragment);

				setUpSearchableActionBar();

			}
		});

	}

	/**
	 * Replaces the action bar with the search layout. Only afterTextChanged acts: it passes the
	 * whole current text to the adapter's filter on every edit.
	 */
	private void searchActionbar() {

		getActivity().getActionBar()
				.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		LayoutInflater mInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View mCustomView_grid = mInflater.inflate(
				R.layout.chat_actionbar_groups_search_layout, null);

		getActivity().getActionBar().setCustomView(mCustomView_grid);
		getActivity().getActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);

		search_home = (RelativeLayout) mCustomView_grid
				.findViewById(R.id.actionbar_search_homeGroups);
		recent_search_editTextGroups = (EditText) mCustomView_grid
				.findViewById(R.id.recent_search_editTextGroups);

		recent_search_editTextGroups.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.d(TAG, "filtering data with " + s.toString());
				adapter.getFilter().filter(s);
			}
		});

	}

	/**
	 * searchActionbar must run first because it assigns search_home. Setting the listener before
	 * that would throw a NullPointerException.
	 */
	public void setUpSearchableActionBar() {
		searchActionbar();

		search_home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Leaving search clears the flag, hides the keyboard and swaps in a new
				// ListGroups, which rebuilds the normal action bar and an unfiltered grid.
				AppController.getInstance().search_fargment = getResources()
						.getString(R.string.empty);

				AndroidUtils.removeKeyboard(getActivity());
				Fragment newContent = new ListGroups();
				MainActivity fca = (MainActivity) getActivity();
				fca.switchContent(newContent);
			}
		});
		AndroidUtils.showKeyBoard(R.id.recent_search_editTextGroups,
				getActivity());

	}
	
	/**
	 * Requests the user's groups from the server, but only when a network is available; otherwise
	 * it just logs. Errors are ignored, and received data only triggers an adapter refresh.
	 */
	private void getGroups() {
		GetGroupsApi getGroupsApi = new GetGroupsApi(getActivity()) {
			
			@Override
			public void onErrorObtained(int statusCode, String data) {
				
			}
			
			@Override
			public void onDataObtained(String data) {

				try {
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		};
		// The ":userid" placeholder in the URL string is replaced with the current user id, so a
		// user id of 17 puts "17" in its place.
		getGroupsApi.setUrl(getResources().getString(R.string.chat_get_my_groups).replace(":userid", chatDataUtils.getMyUserId()));
		if (AndroidUtils.isNetworkAvailable(getActivity()))
			getGroupsApi.request();
		else
			Log.d(TAG, "network connection required");
		
		
	}

}
