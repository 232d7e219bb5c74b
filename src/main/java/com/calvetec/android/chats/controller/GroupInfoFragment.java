/*
 * Shows a chat group's details (name, description, creation date, picture and members) read from
 * the local ChatDb, and drives the group's lifecycle from that screen. The flag
 * AppController.getInstance().isCreationProcess picks one of two modes. During creation, the exit
 * button finishes building the group: server record, then XMPP room configuration, then member
 * upload and invites, then an optional picture upload, then a group refresh. Otherwise it offers
 * to leave the group. Each server step is an API object whose onDataObtained callback starts the
 * next one, and the single progress dialog field is reused across those steps.
 */
package com.calvetec.android.chats.controller;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.slidingmenu.MainActivity;
import com.dorterex.android.AppController;
import com.dorterex.android.dialog.CustomDialog;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.RoundedTransformation;
import com.calvetec.android.R;
import com.calvetec.android.chats.adapter.GroupMembersAdapter;
import com.calvetec.android.chats.apis.AddMembersToGroupApi;
import com.calvetec.android.chats.apis.CreateGroupApi;
import com.calvetec.android.chats.apis.GetGroupsApi;
import com.calvetec.android.chats.apis.PushGroupProfilePic;
import com.calvetec.android.chats.apis.RemoveGroupApi;
import com.calvetec.android.chats.apis.RemoveUserFromGroupApi;
import com.calvetec.android.chats.db.ChatDb;
import com.calvetec.android.chats.models.GroupDataWrapper;
import com.calvetec.android.chats.models.GroupMembersList;
import com.calvetec.android.chats.models.GroupModel;
import com.calvetec.android.chats.utils.ChatDataUtils;
import com.calvetec.android.chats.utils.ChatProgressDialog;
import com.calvetec.android.chats.utils.ChatTimeUtils;
import com.calvetec.android.chats.utils.Cts;
import com.calvetec.android.chats.utils.RegistrationLoginManager;
import com.calvetec.android.chats.utils.SendThisForMe;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Iterator;

import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupInfoFragment extends Fragment{
	
	TextView next;
	ListView members;
	TextView groupName,groupDescription,groupCreatedAt,actionbar_groupname;
	ImageView profilePicLayoutInfo,editButton,userProfilePicInfo;
	RelativeLayout userProfilePicLayoutInfo,exitbtn_outerlayout,actionbar_group_home;
	GroupMembersList membersList;
	TextView nameLetter,membersNumbersCount;
	private String TAG = "TAG";
	/**
	 * Progress dialog shared by the creation steps: each step that starts a request replaces it,
	 * and later callbacks dismiss whichever one is current.
	 */
	private ProgressDialog dialog;
	GroupMembersAdapter groupMembersAdapter;
	GroupModel groupModel;
	/**
	 * Local database helper; every use below is bracketed by open() and close() instead of being
	 * held open for the fragment's lifetime.
	 */
	ChatDb adapter;
	ChatDataUtils dataUtils;
	
	 static final int REQUEST_TAKE_PHOTO = 2,REQUEST_FILE =5;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The action bar is built before inflation so actionbar_groupname already exists when
		// onActivityCreated writes the group name into it.
		setUpActionbarCode();
		View view = inflater.inflate(R.layout.chat_group_info, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Views are looked up through the activity, so this must run once the fragment's view is
		// attached, which is why it is called here and not in onCreateView.
		initiation();
		adapter.open();
		Log.w(TAG, "group id "+dataUtils.getOtherUserId().split("@")[0]);
		
		AppController.getInstance().removegrpkey=dataUtils.getOtherUserId().split("@")[0];
		// groupModel is read once here and used by nearly every handler below, so the group must
		// exist locally or those calls fail on null.
		groupModel = adapter.getGroupWithId(dataUtils.getOtherUserId().split("@")[0]);
		// Loads the members using the creator flag, current user and admin id; the return value is
		// not kept here.
		adapter.getAllMembersForTheGroupWithId( dataUtils.getOtherUserId().split("@")[0],
				groupModel.getIsThisGroupCreatedByMe(),dataUtils.getMyUserId(),groupModel.getGroupAdminId());
		adapter.close();
		
		// In creation mode the exit button becomes the final "Create Group" step.
		if(AppController.getInstance().isCreationProcess){
			next.setText("Create Group");
		}
		
		// The edit button shows only for the group's creator and only outside creation mode.
		if (!groupModel.getIsThisGroupCreatedByMe()) {
			editButton.setVisibility(View.GONE);
		}else{
			if (AppController.getInstance().isCreationProcess) {
				editButton.setVisibility(View.GONE);
			}else{
				editButton.setVisibility(View.VISIBLE);
			}
		}
		
		
		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Fragment newContent = new EditGroup();
				MainActivity fca = (MainActivity) getActivity();
				fca.switchContent(newContent);
			}
		});
		members.setAdapter(groupMembersAdapter);
		
		updateProfileImage();
		// Non-creators get a refusal toast; for the creator this listener does nothing.
		userProfilePicLayoutInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!groupModel.getIsThisGroupCreatedByMe()) {
					Toast.makeText(getActivity(), "You don't have right to change the group image", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		groupName.setText(groupModel.getGroupName());
		actionbar_groupname.setText(groupModel.getGroupName());
		groupDescription.setText(groupModel.getGroupDescription());
		
		// createdAt is stored as a string of epoch milliseconds; a non-numeric value is caught so
		// the rest of setup still runs.
		try {
			groupCreatedAt.setText(ChatTimeUtils.getMeGroupCreatedDateFromMilliseconds(Long.valueOf(groupModel.getCreatedAt())));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		members.setOnItemClickListener(membersClick);
		members.setOnItemLongClickListener(itemLongClickListener);
		
		membersNumbersCount.setText(groupModel.getMembersCount()+" Members");
		
		exitbtn_outerlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-authenticates before acting; on success the follow-up is posted with
				// runOnUiThread because it shows dialogs and changes screens.
				RegistrationLoginManager loginManager = new RegistrationLoginManager(getActivity(), getActivity()) {
					@Override
					public void onCompletion(Boolean success) {
						if (success) {
							AppController.getInstance().groupfrom=getResources().getString(R.string.group_info_fragments);
							
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (AppController.getInstance().isCreationProcess) {
										createThisGroup();
									}else{
										setUpWarningDialogforleaving();
									}
								}
							});			
						}else{
							Toast.makeText(getActivity(), "failed to reach server!! try again", Toast.LENGTH_SHORT).show();
						}
					}};
					loginManager.logMeIn(true);				
				}
		});
	}
	
	private void createThisGroup() {
		
		// First creation step: posts createJSON() to the server, and only on a successful response
		// creates and configures the XMPP room, then continues with addMembersToWeb().
		CreateGroupApi api = new CreateGroupApi(getActivity()) {
			@Override
			public void onDataObtained(String data) {
				Log.d(TAG, "group created response " + data);
				
				try {
					MultiUserChat muc = new MultiUserChat(AppController.getInstance().connection, dataUtils.getOtherUserId());
					// A nickname is generated if none is stored yet, because the room is created
					// under it.
					if (dataUtils.getMyChatNickName().isEmpty()) {
						dataUtils.setMyChatNickName();
					}
					muc.create(dataUtils.getMyChatNickName());
			        Form form = muc.getConfigurationForm();
			        Form submitForm = form.createAnswerForm();
			        // Every non-hidden field with a variable name first gets its default answer so
			        // the submitted form is complete; the five answers below then override
			        // specific settings: public, persistent, invites allowed, plus description and
			        // name from groupModel.
			        for (Iterator<FormField> fields = submitForm.getFields(); fields.hasNext();) {
			           FormField field = fields.next();
			           if (!FormField.TYPE_HIDDEN.equals(field.getType()) && field.getVariable() != null) {
			                submitForm.setDefaultAnswer(field.getVariable());
			            }
			        }
			        submitForm.setAnswer("muc#roomconfig_publicroom", true);
			        submitForm.setAnswer("muc#roomconfig_persistentroom", true);
			        submitForm.setAnswer("muc#roomconfig_allowinvites", true);
			        submitForm.setAnswer("muc#roomconfig_roomdesc", groupModel.getGroupDescription());
			        submitForm.setAnswer("muc#roomconfig_roomname", groupModel.getGroupName());
			        muc.sendConfigurationForm(submitForm);
			        
			        // The creation dialog closes here; addMembersToWeb opens its own.
			        if (dialog != null) {
						dialog.dismiss();
					}

			        addMembersToWeb();
				} catch (Exception e) {
					e.printStackTrace();
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			}
			
			@Override
			public void onErrorObtained(int statusCode, String data) {
				// A 401 logs the user out; the dialog is closed for every error code.
				if (statusCode == 401) {
					AndroidUtils.makeUserOut(getActivity());
				}
				if (dialog != null) {
					dialog.dismiss();
				}
				
			}
		};
		try {
			api.setJsonData(createJSON());
			// Without a network the request is not sent and no dialog or message appears.
			if (AndroidUtils.isNetworkAvailable(getActivity())) {
				dialog = ChatProgressDialog.showDialog(getActivity());
				api.execute();
			}
		
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	private void addMembersToWeb() {
		
		// Second creation step: uploads the member payload; on success it writes a local notice
		// and sends an XMPP invite per member, then either uploads the picture or opens the group
		// chat.
		AddMembersToGroupApi addMembersToGroupApi = new AddMembersToGroupApi(getActivity(),getActivity()) {
			@Override
			public void onDataObtained(String data) {
				Log.d(TAG, "response after add members " +data);
		try {
			
			// Index 0 is skipped because the list's row at position 0 is the "add members" entry:
			// membersClick opens PickMembers there, and the long-click handler only acts on
			// positions above 0. Each added member other than yourself gets a local "added to group"
			// message before the invite goes out.
			for (int i = 1; i < membersList.getNumberOfMembersInList(); i++) {		
				// The current user is skipped, matching createGroupMembersPayload, where that user
				// is sent separately as admin.
				if (dataUtils.getMyUserId().equals(membersList.getMemberAtPositionInList(i).getUserWebId())) continue;
				adapter.open();
				adapter.newMessageChatToDb("123-sdf-324"+membersList.getMemberAtPositionInList(i).getUserWebId(), true, dataUtils.getOtherUserId().split("@")[0], membersList.getMemberAtPositionInList(i).getUserFName()+" added to group");
				adapter.close();
				
				addMembersToGroup( membersList.getMemberAtPositionInList(i).getUserWebId());		
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// A non-empty image url at this point is handed to pushNewImage as a file path, and that
		// callback continues with getGroups().
		if (!groupModel.getGroupProfileImageUrl().isEmpty()) {
			//set up group image	
			pushNewImage(groupModel.getGroupProfileImageUrl());
		}else{
			
			try {
				dialog.dismiss();
				System.out.println("created1");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// With no picture, creation ends here by marking a group chat and switching to
			// InitiateSingleChat.
			AppController.getInstance().isGroupChat = true;
			Fragment newContent = new InitiateSingleChat();
			MainActivity fca = (MainActivity) getActivity();
			fca.switchContent(newContent);
		}
			}
			
			@Override
			public void onErrorObtained(int statusCode, String data) {
				
				try {
					// dialog may never have been shown; the try/catch absorbs a failed dismiss.
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		};
		
		try {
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
	 * Builds the server member rows: the current user first with isadmin true, then each list
	 * entry from index 1 that is not the current user with isadmin false. For a list [add-row, A,
	 * me, B] the array is me(admin), A, B.
	 */
	private JSONArray createGroupMembersPayload() throws Exception{
		JSONArray array = new JSONArray();
		
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("groupid", dataUtils.getOtherUserId().split("@")[0]);
		jsonObject.put("userid", dataUtils.getMyUserId());
		jsonObject.put("isadmin", true);
		array.put(jsonObject);
		
		for (int i = 1; i < membersList.getNumberOfMembersInList(); i++) {
			//Put one condition to eliminate adding admin twice in the membersList
			if ( !dataUtils.getMyUserId().equals(membersList.getMemberAtPositionInList(i).getUserWebId()) ){
			JSONObject jsonObject2 = new JSONObject();
			jsonObject2.put("groupid", dataUtils.getOtherUserId().split("@")[0]);
			jsonObject2.put("userid", membersList.getMemberAtPositionInList(i).getUserWebId());
			jsonObject2.put("isadmin", false);
			array.put(jsonObject2);
			}
		}
		return array;
	}
	
/**
 * Invites one member to the room addressed by the full other-user id; the invitee address is the
 * member id joined to Cts.SERVICE with "@". A new MultiUserChat handle is built for each call.
 */
private void addMembersToGroup(String memberId){ 
	Log.d(TAG, "adding member "+memberId+" to group");
    MultiUserChat multiUserChat =  new MultiUserChat(
            AppController.getInstance().connection, dataUtils.getOtherUserId());
    multiUserChat.invite(memberId+"@"+Cts.SERVICE,"do Join");
}
	
	
	/**
	 * groupname comes from the displayed TextView and groupdesc from groupModel, both trimmed.
	 * groupadmin is derived from the nickname via Cts.getMeUserIdFromNickName, using a separate
	 * ChatDataUtils that also creates the nickname when it is empty.
	 */
	private JSONObject createJSON() throws Exception{
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("groupid", dataUtils.getOtherUserId().split("@")[0]);
		jsonObject.put("groupname", groupName.getText().toString().trim());
		jsonObject.put("groupdesc", groupModel.getGroupDescription().trim());
		ChatDataUtils chatDataUtils = new ChatDataUtils(getActivity());
		if (chatDataUtils.getMyChatNickName().isEmpty()) {
			chatDataUtils.setMyChatNickName();
		}
		jsonObject.put("groupadmin", Cts.getMeUserIdFromNickName(chatDataUtils.getMyChatNickName()));
		return jsonObject;
	}
	
	/**
	 * Only row 0, the add-members entry, reacts to a tap; other rows do nothing here.
	 */
	AdapterView.OnItemClickListener membersClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			if ((position) == 0) {
				AppController.getInstance().pickmemberfrom=getResources().getString(R.string.group_info_fragments);
				// The group is placed in the shared GroupDataWrapper instance before PickMembers
				// opens.
				if (groupModel.getIsThisGroupCreatedByMe()) {
					GroupDataWrapper dataWrapper = GroupDataWrapper.getInstance();
					dataWrapper.setGroup(groupModel);
					Fragment newContent = new PickMembers();
					MainActivity fca = (MainActivity) getActivity();
					fca.switchContent(newContent);
				}else{
					Toast.makeText(getActivity(), "You don't have access to add members to this group", Toast.LENGTH_SHORT).show();
				}
			
			}
			
		}
	};
	
	/**
	 * Creators cannot leave; everyone else re-authenticates and then leaveGroup() runs.
	 */
	private void leaveFromGroupFunc() {
			if (!groupModel.getIsThisGroupCreatedByMe()) {
				
				RegistrationLoginManager loginManager = new RegistrationLoginManager(getActivity(), getActivity()) {
					
					@Override
					public void onCompletion(Boolean success) {
						
						if (success) {
							leaveGroup();
						}else{
							Toast.makeText(getActivity(), "Try again later", Toast.LENGTH_LONG).show();
						}
						
					}
				};			
				loginManager.logMeIn(true);
				
				
			}else{
				Toast.makeText(getActivity(), "You are the owner of this group", Toast.LENGTH_LONG).show();
			}
	}
	
	/**
	 * Uploads the picture at filePath for this group and takes the reply's "message" field as the
	 * new image url. In creation mode the flow continues with getGroups(); otherwise the header
	 * picture is redrawn.
	 */
	private void pushNewImage(String filePath) {
		
		PushGroupProfilePic groupChatApi = new PushGroupProfilePic(getActivity()) {
			
			@Override
			public void onErrorObtained(int statusCode, String data) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
			
			@Override
			public void onDataObtained(String data) {
				Log.d(TAG, "response after pushing the group image "+data);
				
				if (AppController.getInstance().isCreationProcess) {
					
					
					try {
						JSONObject jsonObject = new JSONObject(data);
						// A parse failure still reaches getGroups() below, so creation completes
						// without a stored picture url.
						groupModel.setGroupProfileImageUrl(jsonObject.getString("message"));
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getActivity(), "Could not update image", Toast.LENGTH_SHORT).show();
					}
					if (dialog != null) {
						dialog.dismiss();
					}
					getGroups();
					
				}else{
					try {
						dialog.dismiss();

					} catch (Exception e) {

						e.printStackTrace();
					}
					
					try {
						JSONObject jsonObject = new JSONObject(data);
						groupModel.setGroupProfileImageUrl(jsonObject.getString("message"));
						Toast.makeText(getActivity(), "Image updated", Toast.LENGTH_SHORT).show();
						updateProfileImage();
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(getActivity(), "Could not update image", Toast.LENGTH_SHORT).show();
					}
				}
				
				
			}

		};
		
		groupChatApi.setFilePath(filePath, dataUtils.getOtherUserId().split("@")[0]);
		
		// Unlike the creation requests, a missing network here shows a toast.
		if (AndroidUtils.isNetworkAvailable(getActivity())) {
			groupChatApi.execute();
		}else{
			Toast.makeText(getActivity(), "Network connection required", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void updateProfileImage(){
		Log.d(TAG, "group profile pic url "+groupModel.getGroupProfileImageUrl());
		userProfilePicLayoutInfo.setVisibility(View.VISIBLE);
		// With no image url, a coloured circle with the group's first letter is shown; otherwise
		// the picture view replaces it.
		if (groupModel.getGroupProfileImageUrl().isEmpty()) {
			profilePicLayoutInfo.setVisibility(View.VISIBLE);
			
			int colors[] = { R.drawable.violet_circle, R.drawable.violet_circle,
					R.drawable.pink_color, R.drawable.red_circle,
					R.drawable.orange_circle, R.drawable.yellow_circle,
					R.drawable.green_circle, R.drawable.dark_blue_circle,
					R.drawable.blue_circle, R.drawable.light_violet_circle,
					R.drawable.violet_circle, R.drawable.pink_color,
					R.drawable.red_circle, R.drawable.orange_circle,
					R.drawable.yellow_circle, R.drawable.green_circle,
					R.drawable.dark_blue_circle, R.drawable.blue_circle,
					R.drawable.light_violet_circle };
			System.out.println();
			// getUsercolor() indexes the 19-entry array; values at or past its length fall back to
			// index 8, e.g. 25 gives blue_circle.
			if (dataUtils.getUsercolor() < colors.length) {
				profilePicLayoutInfo.setImageResource(colors[dataUtils.getUsercolor()]);
			}else{
				profilePicLayoutInfo.setImageResource(colors[8]);
			}
			// A group named "team" shows "T".
			nameLetter.setText(String.valueOf(groupModel.getGroupName().charAt(0)).toUpperCase());
			// INVISIBLE rather than GONE keeps the picture view's space in the layout.
			userProfilePicInfo.setVisibility(View.INVISIBLE);

		}else{
			profilePicLayoutInfo.setVisibility(View.GONE);
			userProfilePicInfo.setVisibility(View.VISIBLE);

			// A url starting with "/" is loaded as an absolute local file, anything else as a
			// remote url; both are cropped to 200x200 and rounded.
			if (groupModel.getGroupProfileImageUrl().startsWith("/")) {
				Picasso
				.with(getActivity())
				.load(new File(groupModel.getGroupProfileImageUrl()))
				.transform(new RoundedTransformation(1000, 0))
				.resize(200, 200).centerCrop()
				.placeholder(R.drawable.animate_placeholder)
				.into(userProfilePicInfo);
			}else{
				Picasso
				.with(getActivity())
				.load(groupModel.getGroupProfileImageUrl())
				.transform(new RoundedTransformation(1000, 0))
				.resize(200, 200).centerCrop()
				.placeholder(R.drawable.animate_placeholder)
				.into(userProfilePicInfo);
				
			}
			
			
		}
	}
	
	AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			// Row 0 is the add-members entry and is ignored.
			if (position > 0) {
				if (groupModel.getIsThisGroupCreatedByMe()) {
				// Only the creator can remove, admins cannot be removed, and removal is offered
				// only outside creation mode, through a confirmation dialog.
				if ( !membersList.getMemberAtPositionInList(position).getIsAdmin()) {
					if (!AppController.getInstance().isCreationProcess) {
						setUpWarningDialog(membersList.getMemberAtPositionInList(position).getUserWebId());
					}
				}else{
					AndroidUtils.showMessageSnackBar(getActivity(), "You don't have access to remove this user from group");
				}
				}else{
					AndroidUtils.showMessageSnackBar(getActivity(), "You are not allowed to remove users from group");
				}
			}
			
			// Returning false leaves the event unconsumed; since membersClick acts only on row 0,
			// the rows handled here get no tap action either way.
			return false;
		}
	};
	
	
	private void leaveGroup(){
		// On server success: leaves the XMPP room (errors are ignored so local cleanup still
		// happens), deletes the group's local data, sends a "left group" notice using the user's
		// name from the database, then opens RecentChats.
		RemoveGroupApi api = new RemoveGroupApi(getActivity()) {
			
			@Override
			public void onDataObtained(String data) {
				Log.d(TAG, "response from leaving group "+data);
				
				try {
					MultiUserChat multiUserChat = new MultiUserChat(AppController.getInstance().connection, dataUtils.getOtherUserId());
				    multiUserChat.leave();
				} catch (Exception e) {
					e.printStackTrace();
				}
				adapter.open();
				adapter.removeAllDataForGroup(dataUtils.getOtherUserId().split("@")[0]);
				adapter.close();
				SendThisForMe sendThisForMe = new SendThisForMe(getActivity());
				adapter.open();				
				sendThisForMe.sendThisCustomMessage(adapter.getUserNameOfUserWithWebId(Cts.getMeUserIdFromNickName(dataUtils.getMyUserId()))+" left group", dataUtils.getOtherUserId().split("@")[0], getActivity());
				adapter.close();
				
				Fragment newContent = new RecentChats();
				MainActivity fca = (MainActivity) getActivity();
				fca.switchContent(newContent);
				
			}
		};
		
		if (AndroidUtils.isNetworkAvailable(getActivity())) {
			api.request();
		}else{
			Toast.makeText(getActivity(), "Network connection required", Toast.LENGTH_LONG).show();
		}
	}
	
	
	private void getGroups(){
	
		// The response body is not read; it only triggers what follows. In creation mode, success
		// and failure both open the group chat so creation always ends there, but only success
		// sets isgroupcreated; otherwise the member list is refreshed.
		GetGroupsApi getGroupsApi = new GetGroupsApi(getActivity()) {
			@Override
			public void onDataObtained(String data) {
				
			if (AppController.getInstance().isCreationProcess) {
				AppController.getInstance().isGroupChat = true;
				Fragment newContent = new InitiateSingleChat();
				MainActivity fca = (MainActivity) getActivity();
				fca.switchContent(newContent);
				AppController.getInstance().isgroupcreated=true;
			}else{
				
				try {
					groupMembersAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
								
			}
				
			}
			
			@Override
			public void onErrorObtained(int statusCode, String data) {
				if (AppController.getInstance().isCreationProcess) {
					AppController.getInstance().isGroupChat = true;
					Fragment newContent = new InitiateSingleChat();
					MainActivity fca = (MainActivity) getActivity();
					fca.switchContent(newContent);
				}
			}
		};
		// The url template's ":userid" is replaced by the current user id, e.g.
		// ".../:userid/groups" becomes ".../u7/groups".
		getGroupsApi.setUrl(getResources().getString(R.string.chat_get_my_groups).replace(":userid", dataUtils.getMyUserId()));
		if (AndroidUtils.isNetworkAvailable(getActivity())) {
			getGroupsApi.request();
		}else{
			// Without a network nothing happens, so a creation flow that reaches this point stays
			// on this screen.
			Log.d(TAG, "networkc onnection required");
		}
	}
	
	private void setUpWarningDialog(final String userId){
		
		// Only the positive button removes userId; any exception from starting the request is
		// swallowed.
		CustomDialog alertDialog = new CustomDialog(getActivity(), getActivity()) {
			
			@Override
			public void onPositiveButtonClick(View view) {
				try {
					removeUserFromGroup(userId);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		};
		alertDialog.setDoubleButton();
		alertDialog.setDialogCancellable(true);
		alertDialog.dismissOnButtonClick(true);
		alertDialog.setTitle(getResources().getString(R.string.app_name));
		alertDialog.setMessage("Do you want to remove this user from group?");
		alertDialog.setPositiveButton("Yes");
		alertDialog.setNegativeButton("No");
		alertDialog.showDialog();
		
	}

	
	private void setUpWarningDialogforleaving(){
		
		// Only the positive button starts leaving, which still checks ownership in
		// leaveFromGroupFunc.
		CustomDialog alertDialog = new CustomDialog(getActivity(), getActivity()) {
			
			@Override
			public void onPositiveButtonClick(View view) {
				try {
					leaveFromGroupFunc();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		};
		alertDialog.setDoubleButton();
		alertDialog.setDialogCancellable(true);
		alertDialog.dismissOnButtonClick(true);
		alertDialog.setTitle(getResources().getString(R.string.app_name));
		alertDialog.setMessage("Do you want to exit from this group?");
		alertDialog.setPositiveButton("Yes");
		alertDialog.setNegativeButton("No");
		alertDialog.showDialog();
		
	}
	
	
	private void removeUserFromGroup(final String userWebId){
		
		// On success the removal notice is sent to the group with "@ID@" and the member id
		// appended, the member is deleted locally, members are reloaded, the list is refreshed and
		// groups are refetched; errors are ignored.
		RemoveUserFromGroupApi removeUserFromGroupApi = new RemoveUserFromGroupApi(getActivity(),userWebId) {
			
			@Override
			public void onErrorObtained(int statusCode, String data) {
				
			}
			
			@Override
			public void onDataObtained(String data) {
			
				// The database stays open across the name lookup, the delete and the reload, and
				// is closed before the list is refreshed.
				adapter.open();
				SendThisForMe sendThisForMe = new SendThisForMe(getActivity());
				sendThisForMe.sendThisCustomMessage(adapter.getUserNameOfUserWithWebId(userWebId) +" was removed from group @ID@"+userWebId, dataUtils.getOtherUserId().split("@")[0], getActivity());
				adapter.removeMemberFromGroup(userWebId, dataUtils.getOtherUserId().split("@")[0]);				
				adapter.getAllMembersForTheGroupWithId( dataUtils.getOtherUserId().split("@")[0],
						groupModel.getIsThisGroupCreatedByMe(),dataUtils.getMyUserId(),groupModel.getGroupAdminId());
				adapter.close();
				groupMembersAdapter.notifyDataSetChanged();
				getGroups();
			}
		};
		
		if (AndroidUtils.isNetworkAvailable(getActivity())) {
			removeUserFromGroupApi.request();
		}else{
			Toast.makeText(getActivity(), "Network connection required", Toast.LENGTH_LONG).show();
		}
	}
	


    /**
     * Creates the helpers and binds the views; it must run before anything in onActivityCreated
     * touches adapter, dataUtils or the views.
     */
    private void initiation() {
    	dataUtils = new ChatDataUtils(getActivity());
    	groupMembersAdapter = new GroupMembersAdapter(getActivity());
		membersList = GroupMembersList.getInstance();
		adapter = new ChatDb(getActivity());
		
		userProfilePicLayoutInfo = (RelativeLayout) getActivity().findViewById(R.id.userProfilePicLayoutInfo);
		profilePicLayoutInfo = (ImageView) getActivity().findViewById(R.id.profilePicLayoutInfo);
		userProfilePicInfo = (ImageView) getActivity().findViewById(R.id.userProfilePicInfo);
		members = (ListView) getActivity().findViewById(R.id.members);
		groupName = (TextView) getActivity().findViewById(R.id.groupName);
		next = (TextView) getActivity().findViewById(R.id.next);
		groupDescription = (TextView) getActivity().findViewById(R.id.groupDescription);
		groupCreatedAt = (TextView) getActivity().findViewById(R.id.groupCreatedAt);
		nameLetter = (TextView) getActivity().findViewById(R.id.nameLetterInfo);
		editButton = (ImageView) getActivity().findViewById(R.id.editButton);
		membersNumbersCount = (TextView) getActivity().findViewById(R.id.membersNumbersCount);
		exitbtn_outerlayout = (RelativeLayout) getActivity().findViewById(R.id.exitbtn_outerlayout);
		
	}
    
    public void setUpActionbarCode() {
    	// Replaces the action bar with a custom layout and records this screen in viewTag.
    	AppController.getInstance().viewTag=getResources().getString(R.string.group_info_fragments);
		ActionBar actionBar = getActivity().getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mCustomView = mInflater.inflate(R.layout.actionbar_group_layout,null);
		getActivity().getActionBar().setCustomView(mCustomView);
		getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		actionbar_groupname = (TextView) mCustomView.findViewById(R.id.group_heading);
		actionbar_groupname.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
		
		actionbar_group_home = (RelativeLayout) mCustomView.findViewById(R.id.actionbar_group_home);
		System.out.println("Group from=="+AppController.getInstance().groupfrom);
		// Home navigation depends on groupfrom: from the chat screen it returns there; from member
		// picking it either discards the unfinished group and returns to CreateGroup (creation
		// mode) or opens ListGroups; any other value does nothing.
		actionbar_group_home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("back");
				System.out.println("back"+AppController.getInstance().groupfrom);
				if(AppController.getInstance().groupfrom.equals(getResources().getString(R.string.initiate_chat_fragment))){
					Fragment newContent = new InitiateSingleChat();
					MainActivity fca = (MainActivity) getActivity();
					fca.switchContent(newContent);
				}else if(AppController.getInstance().groupfrom.equals(getResources().getString(R.string.pickmember_fragment))){	
					if(AppController.getInstance().isCreationProcess){
	                   adapter.open();
					   // Deleting the local rows means abandoning creation leaves no half-made
					   // group stored.
					   adapter.removeAllDataForGroup(dataUtils.getOtherUserId().split("@")[0]);
					   adapter.close();
					   AppController.getInstance().pickmemberfrom=getResources().getString(R.string.group_info_fragments);
					   Fragment newContent = new CreateGroup();
					   MainActivity fca = (MainActivity) getActivity();
					   fca.switchContent(newContent);
					}else{
					   Fragment newContent = new ListGroups();
					   MainActivity fca = (MainActivity) getActivity();
					   fca.switchContent(newContent);
					}
				
				}
			}
		});
   }
    
    @Override
	public void onResume() {
		super.onResume();
		// The root view takes focus so its key listener receives the back key.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener( new View.OnKeyListener()
		{
		        @Override
		        public boolean onKey( View v, int keyCode, KeyEvent event )
		        {
		            // Acts on key release only, applying the same navigation as the action bar
		            // home button.
		            if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK )
		            {
		               if(AppController.getInstance().groupfrom.equals(getResources().getString(R.string.initiate_chat_fragment))){
							Fragment newContent = new InitiateSingleChat();
							MainActivity fca = (MainActivity) getActivity();
							fca.switchContent(newContent);
						}else if(AppController.getInstance().groupfrom.equals(getResources().getString(R.string.pickmember_fragment))){	
							if(AppController.getInstance().isCreationProcess){
							   adapter.open();
							   adapter.removeAllDataForGroup(dataUtils.getOtherUserId().split("@")[0]);
							   adapter.close();

							   AppController.getInstance().pickmemberfrom=getResources().getString(R.string.group_info_fragments);
							   Fragment newContent = new CreateGroup();
							   MainActivity fca = (MainActivity) getActivity();
							   fca.switchContent(newContent);
							}else{
							   Fragment newContent = new ListGroups();
							   MainActivity fca = (MainActivity) getActivity();
							   fca.switchContent(newContent);
							}
						
						}
		                // Every back release is consumed, so if groupfrom matches neither value
		                // the back key has no effect on this screen.
		                return true;
		            }
		           return false;
		         }
		});
	}    
}
