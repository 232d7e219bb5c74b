/*
 * Shows the chat member directory and opens a one-to-one chat when a member is tapped. On activity
 * creation it first requests the list of removed members and deletes each one from ChatDb. It then
 * requests the full directory, saves each member to ChatDb on a worker thread, and binds the list
 * on the UI thread. When the device is offline, or the directory request fails, the list is bound
 * straight from what is already stored. Tapping a member sets the other user id, logs in through
 * RegistrationLoginManager and switches to InitiateSingleChat. The custom action bar offers a home
 * button back to RecentChats and a search mode whose text filters the list adapter.
 */
package com.calvetec.android.chats.controller;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.SQLException;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.slidingmenu.MainActivity;
import com.dorterex.android.AppController;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.FontUtils;
import com.calvetec.android.R;
import com.calvetec.android.chats.adapter.ChatMemberListAdapater;
import com.calvetec.android.chats.apis.GetMemberList;
import com.calvetec.android.chats.db.ChatDb;
import com.calvetec.android.chats.models.MembersList;
import com.calvetec.android.chats.models.MembersModel;
import com.calvetec.android.chats.utils.ChatDataUtils;
import com.calvetec.android.chats.utils.ChatProgressDialog;
import com.calvetec.android.chats.utils.RegistrationLoginManager;

import org.jivesoftware.smack.AccountManager;
import org.json.JSONArray;
import org.json.JSONObject;

public class ChatMemberFragment extends Fragment {

	/* Declarations */
	ListView memberList;
	/**
	 * Shared singleton used to look up the member behind a tapped list position.
	 */
	MembersList membersListWrapper;
	AccountManager am;
	ChatDb adapter;
	ChatMemberListAdapater chatMemberListAdapater;
	/**
	 * Created only when a network request starts, and dismissed in inflateMembers.
	 */
	private ProgressDialog dialog;
	RelativeLayout actionBar_Home;
	TextView selectcontact_Text;
	RelativeLayout individualchat_search_Layout;
	RelativeLayout search_home;
	EditText memberssearchview;
	ChatDataUtils userData;
	private String TAG = "TAG";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setUpActionBar();
		Log.d(TAG, "setuped actionbar");
		return inflater.inflate(R.layout.chat_fragment_members, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "staring");
		// Resets a shared position value in AppController each time this screen is created.
		AppController.getInstance().position = 0;
		// Must run before the fetch, because the offline path calls inflateMembers at once and
		// that uses memberList, adapter and userData.
		initiation(); // initiatig the declared variables
		Log.d(TAG, "initated");
		getRemovedUsersList(); // fetch members list
		Log.d(TAG, "inflated");
	}

	/**
	 * Reached from four places: no network before either request, a failed directory request, or
	 * after directory members are stored.
	 */
	private void inflateMembers() { // inflate members fetched from server
		memberList.setAdapter(chatMemberListAdapater); // set adapter to
														// memeberlist
		memberList.setOnItemClickListener(memberClicked); // set onitemclicklistener
		try { // dismiss dialog
			if (dialog != null) {
				dialog.dismiss(); // dismissing dialog
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d(TAG, "adapter setup");
		updateList(); // update list
	}

	/**
	 * Opens the database only for the duration of the query, then notifies the adapter so the list
	 * redraws.
	 */
	private void updateList() {
		Log.d(TAG, "fetched all members");
		adapter.open();
		adapter.getAllMembersList(userData.getMyUserId());
		adapter.close();
		chatMemberListAdapater.notifyDataSetChanged(); // notify change
		Log.d(TAG, "adapter notified");
	}

	AdapterView.OnItemClickListener memberClicked = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			Log.d(TAG, "clciked on a member");
			// The chat id is the member id, "@" and the service name, so member "42" becomes "42@"
			// followed by Cts.SERVICE.
			userData.setOtherUserId(membersListWrapper
					.getMemberAtPositionInList(position).getMemberId()
					+ "@" + com.calvetec.android.chats.utils.Cts.SERVICE);
			RegistrationLoginManager loginManager = new RegistrationLoginManager(
					getActivity(), getActivity()) {

				@Override
				public void onCompletion(Boolean success) {
					Log.d(TAG, "login success " + success);
					// The keyboard is hidden only when the search bar is open, which the search
					// click marks by setting search_fargment to the chat fragment string.
					if (AppController.getInstance().search_fargment
							.equals(getResources().getString(
									R.string.chat_fragment))) { // check
																// if
																// search
																// view
																// is
																// open
						AndroidUtils.removeKeyboard(getActivity());
					} // remove keyboard
					// The colour value is the first name length, so "Anna" gives 4.
					userData.setUsercolor(membersListWrapper
							.getMemberAtPositionInList(position)
							.getMemberFirstName().length());
					// Clears the search marker so the next screen does not start in search mode.
					AppController.getInstance().search_fargment = getResources()
							.getString(R.string.empty);
					AppController.getInstance().isGroupChat = false;
					Fragment newContent = new InitiateSingleChat();
					MainActivity fca = (MainActivity) getActivity();
					fca.switchContent(newContent);
				}
			};
			// Starts the login; the screen switch happens in onCompletion above.
			loginManager.logMeIn(true);
		}
	};

	/**
	 * First of two chained requests; both its success and error handlers go on to getUserList, so
	 * the directory is always requested next.
	 */
	private void getRemovedUsersList() {
		GetMemberList getRemovedUsersList = new GetMemberList(getActivity()) {

			@Override
			public void onDataObtained(String result) {
				try {
					Log.d(TAG, "removed members list " + result);
					// Expects a JSON array of objects; entries whose "userid" is null or empty are
					// skipped, and the inner try lets one bad entry fail without stopping the
					// rest.
					JSONArray memberArray = new JSONArray(result);
					for (int i = 0; i < memberArray.length(); i++) {
						try {
							JSONObject member = memberArray.getJSONObject(i);
							if (!member.isNull("userid")
									&& !member.getString("userid").isEmpty()) {
								// A new database helper is opened and closed for each removed
								// member.
								ChatDb adapter = new ChatDb(
										getActivity());
								adapter.open();
								adapter.removeMemberWithId(member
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
				// Runs even if the response could not be parsed, so a bad removed list never
				// blocks the directory fetch.
				getUserList();
			}

			@Override
			public void onErrorObtained(int statusCode, String data) {
				getUserList();
			}
		};
		getRemovedUsersList
				.setSearchUrl(getResources().getString(
						R.string.chat_removed_members));
		if (AndroidUtils.isNetworkAvailable(getActivity())) {
			getRemovedUsersList.request();
			try {
				// Shown after the request is started; inflateMembers dismisses it once the list is
				// bound.
				dialog = ChatProgressDialog.showDialog(getActivity());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			AndroidUtils.showMessageSnackBar(getActivity(),"No network found");
			// Offline: the list is built from members already stored, with no server requests.
			inflateMembers();
		}
	}

	private void getUserList() {
		GetMemberList usersAndGroupsList = new GetMemberList(getActivity()) {

			@Override
			public void onDataObtained(final String result) {
				// Parsing and database writes run on a worker thread; only the binding goes back
				// to the UI thread.
				Thread thread = new Thread(new Runnable() {
					public void run() {
						try {
							JSONArray memberArray = new JSONArray(result);
							for (int i = 0; i < memberArray.length(); i++) {
								try {
									JSONObject member = memberArray
											.getJSONObject(i);
									MembersModel membersModel = new MembersModel();
									// Missing optional fields are stored as "" so the model holds
									// no null for them.
									if (!member.isNull("userid")) {
										membersModel.setMemberId(member
												.getString("userid"));
									} else {
										membersModel.setMemberId("");// set
																		// memeberid
									}
									if (!member.isNull("id")) {
										membersModel.setMemberSpareId(member
												.getString("id"));
									} else {
										membersModel.setMemberSpareId("");// set
																			// spare id
									}
									if (!member.isNull("firstname")) {
										membersModel
												.setMemberFirstName(member
														.getString("firstname"));
									} else { // set membernam
										membersModel.setMemberFirstName("");
									}
									if (!member.isNull("lastname")) {
										membersModel
												.setMemberLastName(member
														.getString("lastname"));
									} else {
										membersModel.setMemberLastName(""); // set
																			// memberlastname
									}
									if (!member.isNull("speciality")) {
										membersModel
												.setMemberDesignation(member
														.getString("speciality"));
									} else {
										membersModel.setMemberDesignation(""); // set
																				// designation
									}
									if (!member.isNull("city")) {
										membersModel.setMemberCity(member
												.getString("city"));
									} else {
										membersModel.setMemberCity(""); // set
																		// memebercity
									}
									if (!member.isNull("state")) {
										membersModel.setMemberState(member
												.getString("state"));
									} else {
										membersModel.setMemberState(""); // set
																			// membestate
									}
									if (!member.isNull("userstatus")) {
										membersModel.setMemberStatus(member
												.getString("userstatus"));
									} else {
										membersModel.setMemberStatus(""); // set
																			// memberstatus
									}
									// "modifiedtime" and "profilepic" are read without a null
									// check; if either key is missing the exception is caught
									// below and that member is not stored. The last-accessed date
									// is overwritten for each member, so the last one in the array
									// wins.
									new ChatDataUtils(getActivity())
											.setLastAccesedDate(member
											.getString("modifiedtime"));
									membersModel
											.setMemberProfilePic(member
													.getString("profilepic"));
									membersModel.setMemberConnected(true);
									// Each member is written through its own helper, opened and
									// closed around one insert.
									ChatDb adapter = new ChatDb(getActivity());
									adapter.open();
									adapter.addMemberToDb(membersModel); // add
																			// member
																			// to
																			// database
									adapter.close();
								} catch (SQLException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The list binds once this response's members are stored.
						final Activity activity = getActivity();
						// The fragment may have been detached while the worker ran; then
						// getActivity() is null and nothing is bound.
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
				inflateMembers();
			}
		};
		usersAndGroupsList.setSearchUrl(getActivity()
				.getResources().getString(R.string.chat_url_get_directory));
		if (AndroidUtils.isNetworkAvailable(getActivity())) {
			usersAndGroupsList.request();
		} else {
			AndroidUtils.showMessageSnackBar(getActivity(),"No network found");
			inflateMembers();
		}
	}

	private void initiation() {
		// Looked up through the activity because by onActivityCreated the inflated fragment layout
		// is already attached to it.
		memberList = (ListView) getActivity().findViewById(R.id.memberList); // initialize
																				// listview
		membersListWrapper = MembersList.getInstance(); // get instance of
														// singleton class
		adapter = new ChatDb(getActivity());
		chatMemberListAdapater = new ChatMemberListAdapater(getActivity(),
				getActivity());
		userData = new ChatDataUtils(getActivity());
	}

	private void setUpActionBar() {
		// Marks the current view and chat origin in shared AppController state for other screens
		// to read.
		AppController.getInstance().viewTag = getResources().getString(
				R.string.chat_fragment);
		AppController.getInstance().chatfrom = getResources().getString(
				R.string.chat_fragment);
		this.getActivity().getActionBar()
				.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		LayoutInflater inflator = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = (View) inflator.inflate(
				(R.layout.chat_actionbar_member_list), null);
		this.getActivity().getActionBar().setCustomView(view);
		// setDisplayOptions with one flag replaces all display options, leaving only the custom
		// view shown.
		this.getActivity().getActionBar()
				.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar_Home = (RelativeLayout) view
				.findViewById(R.id.actionbar_chat_home);
		selectcontact_Text = (TextView) view
				.findViewById(R.id.selectcontact_Text);
		selectcontact_Text.setTypeface(Typeface.createFromAsset(
				getActivity().getAssets(),FontUtils.PRIMARY_FONT_LIGHT));
		actionBar_Home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaving for RecentChats also clears the search marker.
				AppController.getInstance().search_fargment = getResources()
						.getString(R.string.empty);
				Fragment newContent = new RecentChats();
				MainActivity fca = (MainActivity) getActivity();
				fca.switchContent(newContent);
			}

		});
		individualchat_search_Layout = (RelativeLayout) view
				.findViewById(R.id.individualchat_search_Layout);
		individualchat_search_Layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sets the search marker that the member click handler checks before hiding the
				// keyboard.
				AppController.getInstance().search_fargment = getResources()
						.getString(R.string.chat_fragment);
				setUpSearchableActionBar();
			}
		});
	}

	/* On Click of Search */

	public void setUpSearchableActionBar() {
		// Must run first because it creates the search bar view and assigns search_home and
		// memberssearchview used below.
		searchActionbar();
		search_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppController.getInstance().search_fargment = getResources()
						.getString(R.string.empty);
				AndroidUtils.removeKeyboard(getActivity());
				// Closing search replaces this screen with a fresh instance, which rebuilds the
				// normal action bar and fetches the members again.
				Fragment newContent = new ChatMemberFragment();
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
						// The GO key only hides the keyboard; returning false lets the editor
						// handle the action as usual.
						if (actionId == EditorInfo.IME_ACTION_GO) {
							AndroidUtils.removeKeyboard(getActivity());
						}
						return false;
					}
				});
		Log.i(TAG, "search set");
	}

	public void searchActionbar() {
		this.getActivity().getActionBar()
		.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		LayoutInflater inflator = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = (View) inflator.inflate(
				R.layout.actionbar_chat_search_layout, null);
		this.getActivity().getActionBar().setCustomView(view);
		this.getActivity().getActionBar()
				.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		search_home = (RelativeLayout) view
				.findViewById(R.id.actionbar_search_home);
		memberssearchview = (EditText) view
				.findViewById(R.id.recent_search_editTextRecents);
		memberssearchview.addTextChangedListener(new TextWatcher() {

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
				// Each text change filters the adapter with the full current text.
				chatMemberListAdapater.getFilter().filter(s);
			}
		});
	}
}
