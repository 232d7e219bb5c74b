/*
 * Shows the member directory from the local ChatDb after syncing it with the server. Once the
 * activity exists, the fragment fetches removed members and deletes them from the database. It
 * then fetches current members, which are parsed and stored on a background thread. Last,
 * inflateMembers binds the adapter and updateList reloads the rows from the database. Without a
 * network connection, both fetches are skipped and the list shows what the database already holds.
 * Scroll position, search state and the screen to return to are shared with other screens through
 * fields on the AppController singleton. The search action bar filters the adapter as the user
 * types.
 */
package com.android.memberdirectory;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.imagediary.Photo_Hub_Fragment;
import com.android.profile.ProfileViewController;
import com.android.slidingmenu.Fragment1;
import com.android.slidingmenu.MainActivity;
import com.android.slidingmenu.NotifiactionFragment;
import com.dorterex.android.AppController;
import com.dorterex.android.dialog.SettingsPopUp;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.FontUtils;
import com.calvetec.android.R;
import com.calvetec.android.chats.controller.RecentChats;
import com.calvetec.android.chats.db.ChatDb;
import com.calvetec.android.chats.utils.ChatProgressDialog;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.Random;

import org.jivesoftware.smack.AccountManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberFragment extends Fragment {
	ListView memberList;
	private EditText memberssearchview;
	/**
	 * Database helper used by updateList. Each use is wrapped in open() and close().
	 */
	ChatDb adapter;
	/**
	 * Shared list used to turn a clicked position into a member.
	 */
	MembersList membersListWrapper;
	MemberListAdapater memberListAdapater;
	AccountManager am;
	/**
	 * Progress dialog shown during the sync. It is closed in inflateMembers, or directly when a
	 * fetch returns 401.
	 */
	Dialog dialog;
	RelativeLayout actionBar_Home;
	TextView memberdirectorytxt;
	SettingsPopUp popUp;
	ChatDataUtils userData;
	private String TAG = "TAG";
	private Drawable mActionBarBackgroundDrawable;
	private RelativeLayout actionbar_fav_Layout, search_home;
	Editable[] title;
	int i = 0;
	String str;
	MixpanelAPI mixpanel;

	/**
	 * The custom action bar is set up before the layout is inflated, and a directory visit is
	 * tracked with Mixpanel. The layout is inflated without a parent view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		setUpActionBar();
		mixpanel = MixpanelAPI.getInstance(getActivity(),
				"YOUR_MIXPANEL_TOKEN");

		JSONObject props = new JSONObject();

		try {
			props.put("Member Directory visited", true);
			mixpanel.track("Member Directory", props);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return inflater.inflate(R.layout.chat_fragment_members, null);

	}

	/**
	 * initiation looks up the list view through the activity, so it has to run here rather than in
	 * onCreateView. The click listener is attached while the sync is still running.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initiation();
		getRemovedUsersList();

		memberList.setOnItemClickListener(memberClicked);

	}

	/**
	 * Opens the profile of the tapped member. It first clears the search state and then records
	 * the member in AppController before switching content.
	 */
	AdapterView.OnItemClickListener memberClicked = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The keyboard is hidden only when the search bar opened from this fragment is active.
			// The search state is cleared in every case.
			if (AppController.getInstance().search_fargment
					.equals(getResources().getString(
							R.string.member_directory_fragment))) {
				AndroidUtils.removeKeyboard(getActivity());
			}

			AppController.getInstance().search_fargment = getResources()
					.getString(R.string.empty);
			AppController.getInstance().keyboardpopup = false;

			System.out.println("position" + position);
			System.out.println("position"
					+ membersListWrapper.getMemberAtPositionInList(position)
							.get_id());
			// The member's spare id, taken from the server's "id" field, is stored in
			// AppController.user_id before the profile view is shown.
			AppController.getInstance().user_id = membersListWrapper
					.getMemberAtPositionInList(position).getMemberSpareId();
			AppController.getInstance().from = getResources().getString(
					R.string.member_directory);

			if (membersListWrapper.getMemberAtPositionInList(position)
					.getMemberFirstName()
					+ " "
					+ membersListWrapper.getMemberAtPositionInList(position)
							.getMemberLastName() != null) {
				mixpanel = MixpanelAPI.getInstance(getActivity(),
						"YOUR_MIXPANEL_TOKEN");

				JSONObject props = new JSONObject();

				try {
					props.put("Directory profile viewed", membersListWrapper
							.getMemberAtPositionInList(position)
							.getMemberFirstName()
							+ " "
							+ membersListWrapper.getMemberAtPositionInList(
									position).getMemberLastName());
					mixpanel.track("Member Directory", props);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			// Saving the position lets updateList scroll back to this row the next time the list
			// is bound.
			AppController.getInstance().scrollposition = position;
			Fragment newContent = null;
			newContent = new ProfileViewController();
			MainActivity fca = (MainActivity) getActivity();
			fca.switchContent(newContent);

		}
	};

	/**
	 * Last step of every sync path, whether it succeeds, fails or runs offline. It binds the
	 * adapter, closes the progress dialog if there is one, then reloads rows from the database.
	 */
	private void inflateMembers() {
		memberList.setAdapter(memberListAdapater);
		Log.d(TAG, "adapter setup");
		try {
			if (dialog != null)
				dialog.dismiss();

		} catch (Exception e) {
			e.printStackTrace();
		}

		updateList();

	}

	/**
	 * Reads the directory rows for the stored user id, then notifies the adapter. A saved position
	 * of 0 is skipped because the list already starts at the top.
	 */
	private void updateList() {
		adapter.open();
		adapter.getAllMembersForMemberDirectoryList(userData.getMyUserId());
		adapter.close();

		Log.d(TAG, "fetched all members");
		memberListAdapater.notifyDataSetChanged();

		if (AppController.getInstance().scrollposition > 0) {
			memberList.setSelection(AppController.getInstance().scrollposition);

		}

		Log.d(TAG, "adapter notified");
	}

	/**
	 * First sync step. It shows the progress dialog, then asks the server which members were
	 * removed so they can be deleted locally before the current list is fetched.
	 */
	private void getRemovedUsersList() {

		// show progress dialog
		try {
			dialog = ChatProgressDialog.showDialog(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}

		com.calvetec.android.chats.apis.GetMemberList removedUsersList = new com.calvetec.android.chats.apis.GetMemberList(
				getActivity()) {

			@Override
			public void onDataObtained(String data) {

				// getUserList runs after this block even when the data cannot be parsed, so a bad
				// response still leads to the directory fetch.
				try {
					Log.d(MemberFragment.this.TAG, "removed members list "
							+ data);
					JSONArray users = new JSONArray(data);

					// Each entry is handled in its own try block, so one malformed user does not
					// stop the others. Entries with a null or empty userid are skipped.
					for (int i = 0; i < users.length(); i++) {

						try {
							JSONObject user = users.getJSONObject(i);

							if (!user.isNull("userid")
									&& !user.getString("userid").isEmpty()) {

								// A new ChatDb is opened and closed for each removed user.
								ChatDb adapter = new ChatDb(getActivity());
								adapter.open();
								adapter.removeMemberWithId(user
										.getString("userid"));
								adapter.close();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// get list of recently added users
				getUserList();

			}

			@Override
			public void onErrorObtained(int statusCode, String data) {
				// Only a 401 closes the dialog and logs the user out. Any other status still
				// requests the directory.
				if (statusCode == 401) {
					// This path never calls inflateMembers, so the list is not bound before the
					// user is logged out.
					MemberFragment.this.dialog.dismiss();
					AndroidUtils.makeUserOut(getActivity());
				} else {
					getUserList();
				}

			}

		};

		removedUsersList.setSearchUrl(getResources().getString(
				R.string.chat_removed_members));
		// Offline, neither fetch runs and the list is bound from the rows already stored.
		if (AndroidUtils.isNetworkAvailable(getActivity())) {
			removedUsersList.request();
		} else {
			AndroidUtils.showNoNetworkDialog(getActivity());
			inflateMembers();
		}
	}

	/**
	 * Second sync step. It fetches current members, writes each one to ChatDb on a worker thread,
	 * then binds the list on the UI thread.
	 */
	private void getUserList() {

		com.calvetec.android.chats.apis.GetMemberList usersAndGroupsList = new com.calvetec.android.chats.apis.GetMemberList(
				getActivity()) {

			@Override
			public void onDataObtained(String data) {

				System.out.println("Member Data==" + data);
				// Copied into a final local so the worker thread's Runnable can read it.
				final String data1 = data;

				// Parsing and db writes run off the UI thread; the list binds once they are stored.
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {

							JSONArray users = new JSONArray(data1);

							for (int i = 0; i < users.length(); i++) {

								try {
									JSONObject user = users.getJSONObject(i);

									com.calvetec.android.chats.models.MembersModel membersModel = new com.calvetec.android.chats.models.MembersModel();
									// A new random circle color is assigned to the member on every
									// sync.
									membersModel.setColor(getcircle_Color());

									// A missing or JSON-null field becomes an empty string, so
									// none of these model fields is left null.
									if (!user.isNull("userid")) {
										membersModel.setMemberId(user
												.getString("userid"));
									} else
										membersModel.setMemberId("");

									if (!user.isNull("id")) {
										membersModel.setMemberSpareId(user
												.getString("id"));
									} else
										membersModel.setMemberSpareId("");

									if (!user.isNull("firstname")) {
										membersModel.setMemberFirstName(user
												.getString("firstname"));
									} else
										membersModel.setMemberFirstName("");

									if (!user.isNull("lastname")) {
										membersModel.setMemberLastName(user
												.getString("lastname"));
									} else
										membersModel.setMemberLastName("");

									if (!user.isNull("speciality")) {
										membersModel.setMemberDesignation(user
												.getString("speciality"));
									} else
										membersModel.setMemberDesignation("");

									if (!user.isNull("city")) {
										membersModel.setMemberCity(user
												.getString("city"));
									} else
										membersModel.setMemberCity("");

									if (!user.isNull("state")) {
										membersModel.setMemberState(user
												.getString("state"));
									} else
										membersModel.setMemberState("");

									if (!user.isNull("userstatus")) {
										membersModel.setMemberStatus(user
												.getString("userstatus"));
									} else
										membersModel.setMemberStatus("");

									// The last-accessed date is overwritten for each user, so
									// after the loop it holds the modifiedtime of the last user
									// that reached this line. The package's GetMemberList sends
									// this value as the X-TIME header. If modifiedtime or
									// profilepic is absent, getString throws and that user is not
									// stored.
									new com.calvetec.android.chats.utils.ChatDataUtils(
											getActivity()).setLastAccesedDate(user
											.getString("modifiedtime"));

									membersModel.setMemberProfilePic(user
											.getString("profilepic"));

									// Every member from this response is stored as connected.
									membersModel.setMemberConnected(true);
									ChatDb adapter = new ChatDb(getActivity());
									adapter.open();

									// add user to db
									adapter.addMemberToDb(membersModel);

									adapter.close();

								}

								catch (SQLException e) {
									e.printStackTrace();

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} catch (Exception e2) {
							e2.printStackTrace();
						}
						// The fragment may be detached while the thread runs. getActivity() then
						// returns null and binding is skipped.
						final Activity activity = getActivity();
						if (activity != null) {
							activity.runOnUiThread(new Runnable() {
								public void run() {
									inflateMembers();
								}
							});
						}
					}
				});
				thread.start();

			}

			@Override
			public void onErrorObtained(int statusCode, String data) {

				// Unlike the removed-members error path, the list is bound after any error here,
				// including a 401.
				if (statusCode == 401) {
					MemberFragment.this.dialog.dismiss();
					AndroidUtils.makeUserOut(getActivity());
				}
				inflateMembers();
			}
		};

		usersAndGroupsList.setSearchUrl(getResources().getString(
				R.string.chat_url_get_directory));
		if (AndroidUtils.isNetworkAvailable(getActivity())) {
			usersAndGroupsList.request();
		} else {
			AndroidUtils.showNoNetworkDialog(getActivity());
			inflateMembers();
		}

	}

	/**
	 * Looks up the list view and creates the adapter, the database helper and the preference
	 * wrapper. It must run before either sync step or click handling uses them.
	 */
	private void initiation() {
		memberList = (ListView) getActivity().findViewById(R.id.memberList);
		membersListWrapper = MembersList.getInstance();
		memberListAdapater = new MemberListAdapater(getActivity(),
				getActivity());
		adapter = new ChatDb(getActivity());

		userData = new ChatDataUtils(getActivity());

	}

	/**
	 * Marks this fragment in AppController as the current view and chat source. It then installs
	 * the member-directory action bar and connects the title font, the favorites area and the home
	 * button.
	 */
	private void setUpActionBar() {

		AppController.getInstance().viewTag = getResources().getString(
				R.string.member_directory_fragment);

		AppController.getInstance().chatfrom = getResources().getString(
				R.string.member_directory_fragment);

		getActivity().getActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_STANDARD);
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mActionBarView = inflater.inflate(
				R.layout.member_directory_actionbar, null);
		getActivity().getActionBar().setCustomView(mActionBarView);
		getActivity().getActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);

		mActionBarBackgroundDrawable = new ColorDrawable(
				Color.parseColor("#252525"));

		// With an alpha of 0, the dark color is fully transparent, so the action bar shows no
		// background.
		mActionBarBackgroundDrawable.setAlpha(0);
		getActivity().getActionBar().setBackgroundDrawable(
				mActionBarBackgroundDrawable);

		actionBar_Home = (RelativeLayout) mActionBarView
				.findViewById(R.id.actionbar_chat_home);
		actionbar_fav_Layout = (RelativeLayout) mActionBarView
				.findViewById(R.id.actionbar_fav_Layout);
		memberdirectorytxt = (TextView) mActionBarView
				.findViewById(R.id.memberdirectorytxt);
		memberdirectorytxt.setTypeface(Typeface.createFromAsset(
				getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT),
				Typeface.NORMAL);

		// Tapping the favorites area marks search as opened from this fragment, which
		// memberClicked checks before hiding the keyboard, and then swaps in the search bar.
		actionbar_fav_Layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				AppController.getInstance().search_fargment = getResources()
						.getString(R.string.member_directory_fragment);
				AppController.getInstance().keyboardpopup = true;

				searchActionbar();

			}

		});

		actionBar_Home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The scroll position is reset so the next visit to the directory starts at the
				// top.
				AppController.getInstance().scrollposition = 0;
				AppController.getInstance().search_fargment = getResources()
						.getString(R.string.empty);
				AppController.getInstance().keyboardpopup = false;
				// Home goes back to the screen named by AppController.startfrom: the dashboard,
				// the notification page or the photo hub. Any other value leaves the user on this
				// screen.
				if (AppController.getInstance().startfrom.equals(getResources()
						.getString(R.string.dashboard))) {
					Fragment newContent = new Fragment1();
					MainActivity fca = (MainActivity) getActivity();
					fca.switchcontent_dashboard(newContent);
				} else if (AppController.getInstance().startfrom
						.equals(getResources().getString(
								R.string.notificationpage))) {

					Fragment newContent = new NotifiactionFragment();
					MainActivity fca = (MainActivity) getActivity();
					fca.switchContent(newContent);
				} else if (AppController.getInstance().startfrom
						.equals(getActivity().getResources().getString(
								R.string.photo_hub_fragment))) {

					Fragment newContent = new Photo_Hub_Fragment();
					MainActivity fca = (MainActivity) getActivity();
					fca.switchContent(newContent);
				}

			}
		});
	}

	/**
	 * Calls searchActionbar and then replaces its home listener, so home leads to RecentChats
	 * instead of a new MemberFragment.
	 */
	public void setUpSearchableActionBar() {
		searchActionbar();
		search_home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppController.getInstance().search_fargment = getResources()
						.getString(R.string.empty);
				AppController.getInstance().keyboardpopup = false;

				AndroidUtils.removeKeyboard(getActivity());
				Fragment newContent = null;
				newContent = new RecentChats();
				MainActivity fca = (MainActivity) getActivity();
				fca.switchContent(newContent);

			}
		});

		AndroidUtils.showKeyBoard(R.id.recent_search_editTextRecents,
				getActivity());
		memberssearchview
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {

						if (actionId == EditorInfo.IME_ACTION_GO) {
							AndroidUtils.removeKeyboard(getActivity());

						}
						// Returning false leaves the editor action unconsumed, so the default
						// handling still runs after the keyboard is hidden.
						return false;
					}
				});
		Log.i(TAG, "search set");
	}

	/**
	 * Swaps in the search action bar, whose home button opens a new MemberFragment, and connects
	 * the search field to the adapter's filter.
	 */
	public void searchActionbar() {
		getActivity().getActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_STANDARD);
		LayoutInflater mInflater1 = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mActionBarView1 = mInflater1.inflate(
				R.layout.actionbar_members_searched_list, null);
		getActivity().getActionBar().setCustomView(mActionBarView1);
		getActivity().getActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);

		search_home = (RelativeLayout) mActionBarView1
				.findViewById(R.id.member_actionbar_search_home);

		search_home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AndroidUtils.removeKeyboard(getActivity());
				Fragment newContent = null;
				newContent = new MemberFragment();
				MainActivity fca = (MainActivity) getActivity();
				fca.switchContent(newContent);

			}
		});

		AndroidUtils.showKeyBoard(R.id.recent_search_editTextRecents,
				getActivity());
		memberssearchview = (EditText) mActionBarView1
				.findViewById(R.id.recent_search_editTextMembersDirectory);

		AndroidUtils.showKeyBoard(
				R.id.recent_search_editTextMembersDirectory, getActivity());

		memberssearchview.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(final Editable s) {

				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Each edit passes the full current text of the field to the adapter's
						// filter.
						memberListAdapater.getFilter().filter(s);
					}
				});

			}

		});

	}

	/**
	 * Picks one entry at random from R.array.androidcolors. For example, with 5 colors nextInt(5)
	 * returns an index from 0 to 4. An empty array makes nextInt throw.
	 */
	public int getcircle_Color() {
		int[] androidColors = getActivity().getResources().getIntArray(
				R.array.androidcolors);
		int randomAndroidColor = androidColors[new Random()
				.nextInt(androidColors.length)];
		return randomAndroidColor;

	}

	/**
	 * Filters the list on the UI thread using AppController.title at index ivalue - 1. For
	 * example, ivalue 3 reads title[2].
	 */
	private void startGenerating() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				str = String.valueOf(AppController.getInstance().title[AppController
						.getInstance().ivalue - 1]);
				System.out
						.println("stringggggggggg"
								+ AppController.getInstance().title[AppController
										.getInstance().ivalue - 1]);
				memberListAdapater.getFilter().filter(str);

			}
		});
	}

}
