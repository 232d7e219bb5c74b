/*
 * A fragment that lets the user pick contacts to add to a chat group. Member rows come from the
 * shared MembersList singleton and are shown through ChatMemberListAdapater. Tapping a row opens a
 * yes/no dialog, and its positive button toggles the member's checked and invited flags. When a
 * member is newly checked, the choice is either written straight to the local ChatDb while
 * AppController flags a creation in progress, or posted to the server and, on success, stored
 * locally with an XMPP invite. Leaving the screen goes to CreateGroup or GroupInfoFragment
 * according to AppController.pickmemberfrom.
 */
package com.calvetec.android.chats.controller;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.slidingmenu.MainActivity;
import com.dorterex.android.AppController;
import com.dorterex.android.dialog.CustomPickMemberDialog;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.FontUtils;
import com.calvetec.android.R;
import com.calvetec.android.chats.adapter.ChatMemberListAdapater;
import com.calvetec.android.chats.apis.AddMembersToGroupApi;
import com.calvetec.android.chats.db.ChatDb;
import com.calvetec.android.chats.models.GroupDataWrapper;
import com.calvetec.android.chats.models.MembersList;
import com.calvetec.android.chats.utils.ChatDataUtils;
import com.calvetec.android.chats.utils.ChatProgressDialog;
import com.calvetec.android.chats.utils.Cts;
import com.calvetec.android.chats.utils.SendThisForMe;

import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONArray;
import org.json.JSONObject;

public class PickMembers extends Fragment{
	/**
	 * Used as the log tag for the server response in addMembers.
	 */
	private String TAG ="TAG";
	ListView memberList;
	ChatMemberListAdapater chatPickMemberAdapter;
	RelativeLayout actionbar_home,actionbar_search_layout,actionbar_save,actionbar_save1,search_home;
	TextView actionbar_title;
	EditText memberssearchview;
	GroupDataWrapper groupDataWrapper;
	MembersList membersList;
	SendThisForMe sendThisForMe;
	ChatDataUtils dataUtils;
	ChatDb chatDb;
	/**
	 * Assigned only in addMembers when the network is available, and dismissed in both API
	 * callbacks.
	 */
	ProgressDialog dialog;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The action bar is replaced before the layout is inflated, so the select-contact bar is
		// in place when the list appears.
		setUpActionbarCode();
		return inflater.inflate(R.layout.chat_fragment_pick_members,
				container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initiation finds memberList through the activity rather than a view argument, so it runs
		// here, after onCreateView has returned the inflated layout.
		initiation();      //initializing the instance variable
		// Must follow initiation, because it uses chatDb and dataUtils, which initiation creates.
		getChatList();     //Getting Chat Members
		memberList.setAdapter(chatPickMemberAdapter);
		memberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, final View view,
					final int position, long id) {
				// Nothing changes on tap; the member's selection is altered only from the
				// confirmation dialog.
				dalog(position);
			}
		}); 
	}
	@Override
	public void onResume() {
		super.onResume();
		// The root view must be focusable in touch mode and hold focus, or its key listener never
		// receives the back key.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if( (event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK))
				{
					// Before switching, pickmemberfrom is reset to this fragment's name so the
					// next screen sees PickMembers as its origin.
					if(AppController.getInstance().pickmemberfrom.equals(getResources().getString(R.string.create_group_fragment))){
						AppController.getInstance().pickmemberfrom = getResources().getString(R.string.pickmember_fragment);  
						Fragment newContent = new CreateGroup();
						MainActivity  fca = (MainActivity)getActivity();
						fca.switchContent(newContent);
					}else if(AppController.getInstance().pickmemberfrom.equals(getResources().getString(R.string.group_info_fragments))){
						AppController.getInstance().pickmemberfrom = getResources().getString(R.string.pickmember_fragment);
						Fragment newContent = new GroupInfoFragment();
						MainActivity fca  = (MainActivity) getActivity();
						fca.switchContent(newContent);
					}
					// Every back key release is consumed, even when pickmemberfrom matches neither
					// screen, so then the back key does nothing here.
					return true;
				}return false;
			}
		});
	}
	/**
	 * Getting the ChatlList
	 * */
	public void getChatList(){
		// The database is opened only for this query and closed right after it.
		chatDb.open();
		chatDb.getAllMembersList(dataUtils.getMyUserId());
		chatDb.close();
	}
	/*===============================   initializing the instance variable  ==============================*/
	private void initiation() {
		groupDataWrapper = GroupDataWrapper.getInstance();
		membersList = MembersList.getInstance();
		sendThisForMe = new SendThisForMe(getActivity());
		dataUtils = new ChatDataUtils(getActivity());
		memberList = (ListView) getActivity().findViewById(R.id.memberList);
		chatPickMemberAdapter = new ChatMemberListAdapater(
				getActivity(), getActivity());
		chatDb = new ChatDb(getActivity());
	}
	/*========================  Actionbar Setting ================================*/
	private void setUpActionbarCode() {
		// Marks this fragment as the current view in the shared AppController.
		AppController.getInstance().viewTag = getResources().getString(R.string.pickmember_fragment);
		getActivity().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		LayoutInflater mInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mCustomView = mInflater.inflate(
				R.layout.actionbar_select_contact, null);
		// setDisplayOptions with DISPLAY_SHOW_CUSTOM alone replaces all other display flags, so
		// only the custom bar is shown.
		getActivity().getActionBar().setCustomView(mCustomView);
		getActivity().getActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);

		actionbar_title = (TextView) mCustomView
				.findViewById(R.id.actionbar_chatText);
		actionbar_title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
				FontUtils.PRIMARY_FONT_LIGHT));

		actionbar_home = (RelativeLayout) mCustomView
				.findViewById(R.id.actionbar_selectconatct_home);
		actionbar_save = (RelativeLayout) mCustomView
				.findViewById(R.id.actionbar_group_save);
		actionbar_search_layout  = (RelativeLayout) mCustomView
				.findViewById(R.id.pickmember_actionbar_search_layout);

		// Routes the same way as the back key in onResume.
		actionbar_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(AppController.getInstance().pickmemberfrom.equals(getResources().getString(R.string.create_group_fragment))){
					AppController.getInstance().pickmemberfrom = getResources().getString(R.string.pickmember_fragment);  
					Fragment newContent = new CreateGroup();
					MainActivity  fca = (MainActivity)getActivity();
					fca.switchContent(newContent);
				}else if(AppController.getInstance().pickmemberfrom.equals(getResources().getString(R.string.group_info_fragments))){
					AppController.getInstance().pickmemberfrom = getResources().getString(R.string.pickmember_fragment);
					Fragment newContent = new GroupInfoFragment();
					MainActivity fca  = (MainActivity) getActivity();
					fca.switchContent(newContent);
				}

			}
		});

		actionbar_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		actionbar_search_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records that search was opened from this fragment before the search bar replaces
				// the current bar.
				AppController.getInstance().pickmember_search  =getActivity().getResources().getString(R.string.pickmember_fragment);
				setUpSearchableActionBar();
			}
		});
	}
	/**
	 * Adds the Contacts to the Group Online
	 */
	private void addMembers(){
		// The callbacks run after the request finishes, which is why the progress dialog is
		// dismissed inside them.
		AddMembersToGroupApi addMembersToGroupApi = new AddMembersToGroupApi(getActivity(), getActivity()) {
			@Override
			public void onDataObtained(String data) {
				Log.d(PickMembers.this.TAG, "response after add members " + data);
				chatDb.open();

				// The current user is stored as a member before the invited ones.
				chatDb.addMemberToGroup(dataUtils.getMyUserId(), groupDataWrapper.getGroup().getGroupWebId());
				for (int i = 0; i < membersList.getNumberOfMembersInList(); i++) {
					// Only members flagged as invited in the shared list are stored and invited.
					if(membersList.getMemberAtPositionInList(i).getPickMemberInvited()){
						chatDb.addMemberToGroup(membersList.getMemberAtPositionInList(i).getMemberId(), groupDataWrapper.getGroup().getGroupWebId());
						// Also stores a local chat message reading "First Last added to group",
						// whose id is a fixed prefix followed by the member id.
						chatDb.newMessageChatToDb("123-sdf-324"+membersList.getMemberAtPositionInList(i).getMemberId(), true, groupDataWrapper.getGroup().getGroupWebId(), membersList.getMemberAtPositionInList(i).getMemberFirstName()+" "+membersList.getMemberAtPositionInList(i).getMemberLastName()+" added to group");
                        try {
                            MultiUserChat multiUserChat = new MultiUserChat(AppController.getInstance().connection, dataUtils.getOtherUserId());
                            multiUserChat.invite(membersList.getMemberAtPositionInList(i).getMemberId()+"@"+Cts.SERVICE, "do Join");
                        }catch (Exception e){
                            e.printStackTrace();
                        }



					}
					if(dataUtils.getMyUserId() != groupDataWrapper.getGroup().getGroupWebId())
						chatDb.createOrUpdateGroup(groupDataWrapper.getGroup());
				}
				chatDb.close();
				// The progress dialog is closed before moving to the group info screen.
				PickMembers.this.dialog.dismiss();
				Fragment newContent = new GroupInfoFragment();
				MainActivity fca = (MainActivity)getActivity();
				fca.switchContent(newContent);
			}
			@Override
			public void onErrorObtained(int errorCode, String data) {
				// A 401 signs the user out. Any error closes the progress dialog and leaves the
				// user on this screen.
				if (errorCode == 401) {
					AndroidUtils.makeUserOut(getActivity());
				}
				PickMembers.this.dialog.dismiss();
			}
		};
		try {
			// The payload is built before the network check, so a JSON failure skips the request.
			// Without a network, nothing is sent and no dialog is shown.
			addMembersToGroupApi.setJsonData(createGroupMembersPayload());
			if (AndroidUtils.isNetworkAvailable(getActivity())) {
				dialog = ChatProgressDialog.showDialog(getActivity());
				addMembersToGroupApi.execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds the JSON array of group members, the admin first, then every invited member
	 * @throws Exception
	 */
	private JSONArray createGroupMembersPayload() throws Exception {
		// For example, with the current user "7" and two invited members, the array holds three
		// objects. The first is {groupid, userid "7", isadmin true}, then one with isadmin false
		// per invited member.
		JSONArray jsonArray = new JSONArray();
		//admin add first
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("groupid", groupDataWrapper.getGroup().getGroupWebId());
		jsonObject.put("userid", dataUtils.getMyUserId());
		jsonObject.put("isadmin", true);
		jsonArray.put(jsonObject);
		for (int i = 0; i < membersList.getNumberOfMembersInList(); i++) {
			if(membersList.getMemberAtPositionInList(i).getPickMemberInvited()){
				JSONObject jsonObject1 = new JSONObject();
				jsonObject1.put("groupid", groupDataWrapper.getGroup().getGroupWebId());
				// Member ids are turned into user ids with Cts.getMeUserIdFromNickName, while the
				// admin entry uses getMyUserId directly.
				jsonObject1.put("userid", Cts.getMeUserIdFromNickName(membersList.getMemberAtPositionInList(i).getMemberId()));
				jsonObject1.put("isadmin", false);
				jsonArray.put(jsonObject1);
			}
		}
		return jsonArray;
	}
	/*================ Add Members To the Local Database  =====================*/
	private void addMembersLocally() {
		// Local-only path: the group row is written first, then the current user, then the invited
		// members.
		chatDb.open();
		chatDb.createOrUpdateGroup(groupDataWrapper.getGroup());
		chatDb.addMemberToGroup(dataUtils.getMyUserId(),groupDataWrapper.getGroup().getGroupWebId());
		for (int i = 0; i < membersList.getNumberOfMembersInList(); i++) {
			if(membersList.getMemberAtPositionInList(i).getPickMemberInvited()){
				System.out.println("nickname"+dataUtils.getMyUserId());
				System.out.println("nicknamejason"+membersList.getMemberAtPositionInList(i).getMemberId());
				// The current user was already added above, so an invited entry with the same id
				// is skipped.
				if(!dataUtils.getMyUserId().equals(membersList.getMemberAtPositionInList(i).getMemberId()))
					chatDb.addMemberToGroup(membersList.getMemberAtPositionInList(i).getMemberId(), groupDataWrapper.getGroup().getGroupWebId());
			}
		}
		chatDb.close();
		// Navigation happens only after the database is closed.
		Fragment newContent = new GroupInfoFragment();
		MainActivity fca = (MainActivity)getActivity();
		fca.switchContent(newContent);
	}
	/*==================================  CHAT MEMBER SEARCH  ===================================  */

	/**
	 * Shows the search action bar for filtering the member list
	 */
	public void setUpSearchableActionBar(){
		searchActionbar();
		search_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the search flag and loading a fresh PickMembers rebuilds the normal
				// select-contact bar and an unfiltered list.
				AppController.getInstance().pickmember_search  =getResources().getString(R.string.empty);
				AndroidUtils.removeKeyboard(getActivity());
				Fragment newContent = new PickMembers();
				MainActivity fca = (MainActivity)getActivity();
				fca.switchContent(newContent);
			}
		});
		// Opens the keyboard on the search field just placed in the action bar.
		AndroidUtils.showKeyBoard(R.id.pickmembers_search_editText, getActivity());	
	}
	public void searchActionbar(){
		getActivity().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		LayoutInflater mInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mCustomView = mInflater.inflate(
				R.layout.pickmembers_search_layout, null);
		getActivity().getActionBar().setCustomView(mCustomView);
		getActivity().getActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);

		search_home    = (RelativeLayout) mCustomView
				.findViewById(R.id.pickmembers_actionbar_search_home);	
		memberssearchview   = (EditText) mCustomView
				.findViewById(R.id.pickmembers_search_editText);

		// filters the member list as the search text changes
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
			public void afterTextChanged(Editable s) {
				// The adapter is filtered with the whole current text on each change, including
				// when the text is cleared.
				PickMembers.this.chatPickMemberAdapter.getFilter().filter(s);
			}
		});
	}
	/**
	 * Display a confirmation dialog before Adding Member to the Group
	 * @param position  of the Listview
	 */
	public void dalog(final int position){
		/* a Confirmation Dailog to add member into the Group */
		CustomPickMemberDialog alertDialog = new CustomPickMemberDialog(getActivity(),getActivity()) {
			@Override
			public void onPositiveButtonClick(View v) {
				try {
					// A checked member is unchecked and uninvited here with no database or server
					// call; only newly checked members are saved below.
					if(membersList.getMemberAtPositionInList(position).getIsChecked()){
						membersList.getMemberAtPositionInList(position).setIsChecked(false);
						membersList.getMemberAtPositionInList(position).setPickMemberInvited(false);
					}else{
						membersList.getMemberAtPositionInList(position).setIsChecked(true);
						try {
							membersList.getMemberAtPositionInList(position).setPickMemberInvited(true);
						}catch (Exception e){
							e.printStackTrace();
							// If marking the member invited throws, both flags are reverted, but
							// the save step below still runs.
							membersList.getMemberAtPositionInList(position).setIsChecked(false);
							membersList.getMemberAtPositionInList(position).setPickMemberInvited(false);
						}
						// groupfrom stays initiate_chat_fragment when it already holds that value;
						// otherwise it is set to this fragment's name.
						if(AppController.getInstance().groupfrom.equals(PickMembers.this.getResources().getString(R.string.initiate_chat_fragment))){
							AppController.getInstance().groupfrom = PickMembers.this.getResources().getString(R.string.initiate_chat_fragment);
						}else{
							AppController.getInstance().groupfrom = PickMembers.this.getResources().getString(R.string.pickmember_fragment);
						}
						// During group creation the selection is stored only in the local
						// database; otherwise it is sent to the server first.
						if(AppController.getInstance().isCreationProcess){
							addMembersLocally();
						}else{
							addMembers();
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		alertDialog.setDoubleButton();
		alertDialog.setDialogCancellable(true);
		// The dialog closes on either button, and it can also be dismissed without choosing,
		// leaving the member unchanged.
		alertDialog.dismissOnButtonClick(true);
		alertDialog.setMessage("Do you want to add this contact to the group ?");
		alertDialog.setPositiveButton("Yes");
		alertDialog.setNegativeButton("No");
		alertDialog.showDialog();
	}
}
