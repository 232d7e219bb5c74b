/*
 * Runs one conversation screen: it resolves the other party once in onCreateView, loads the stored
 * lines from ChatDb into the list, and sends text, pictures and cases. Text passes a login step,
 * is stored, then goes out over the shared XMPP connection; pictures and cases pass through
 * preview activities whose answers come back in onActivityResult. Between onStart and onStop the
 * screen is published as AppController.chat, so other threads can call updateList or
 * removeThisView, which hop to the UI thread and do nothing once the fragment has no activity.
 * Shared AppController fields carry the origin screen for back navigation and the draft text into
 * the previews.
 */
package com.calvetec.android.chats.controller;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.memberdirectory.MemberFragment;
import com.android.profile.ProfileViewController;
import com.android.slidingmenu.MainActivity;
import com.dorterex.android.AppController;
import com.dorterex.android.utils.FontUtils;
import com.calvetec.android.R;
import com.calvetec.android.chats.adapter.IndividualChatAdapter;
import com.calvetec.android.chats.apis.GetChatCase;
import com.calvetec.android.chats.apis.NotifyDestinationUser;
import com.calvetec.android.chats.apis.PushChatImagePic;
import com.calvetec.android.chats.db.ChatDb;
import com.calvetec.android.chats.dialogs.CasePreviewBeforeAttachement;
import com.calvetec.android.chats.dialogs.ImagePreviewBeforeAttachment;
import com.calvetec.android.chats.dialogs.ListMyCases;
import com.calvetec.android.chats.models.IndividualChatModel;
import com.calvetec.android.chats.utils.CaseImageDataUtils;
import com.calvetec.android.chats.utils.ChatDataUtils;
import com.calvetec.android.chats.utils.ChatGetAnImage;
import com.calvetec.android.chats.utils.ChatNetworkUtils;
import com.calvetec.android.chats.utils.RegistrationLoginManager;
import com.calvetec.android.chats.utils.SendThisForMe;

import java.util.Calendar;
import java.util.UUID;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.json.JSONObject;

/**
 * The conversation with the member or group named by ChatDataUtils.getOtherUserId() (a user JID, or a
 * room JID when AppController.isGroupChat is true). It shows the stored chats, sends text, a picture
 * or a case, and while it is shown it is registered in AppController.chat so that incoming chats
 * and receipts refresh it.
 */
public class InitiateSingleChat extends Fragment {

	/**
	 * Request codes for onActivityResult, which picks its branch by code alone, so they must stay
	 * distinct; 2 and 5 are only read here, as a camera photo and a picked file, while 10, 11 and
	 * 12 are started by this class.
	 */
	static final int REQUEST_TAKE_PHOTO = 2;
	static final int REQUEST_FILE = 5;
	static final int REQUEST_CASE = 10;
	static final int REQUEST_CASE_PREVIEW = 11;
	static final int REQUEST_IMAGE_PREVIEW = 12;

	ListView chatList;
	EditText chatText;
	Button sendChat, attachImage, attachCase;
	RelativeLayout actionbar_home, actionbar_info;
	TextView actionbar_name;
	IndividualChatAdapter adapter;
	ChatDb chatDb;
	ChatDataUtils chatDataUtils;
	ChatGetAnImage getMeAnImage;
	/**
	 * Copied from AppController.isGroupChat once in onCreateView; every store, fetch and send
	 * below branches on it, so a later change to the shared flag does not affect an open screen.
	 */
	Boolean isGroup;
	// the member's or the group's web id, without the server part
	String otherId;
	private String TAG = "TAG";

	/**
	 * Everything later relies on chatDataUtils, chatDb, isGroup and otherId being set here, before
	 * setUpActionbarCode reads the title from ChatDb; for example an other id of 42@host gives
	 * otherId 42, and a value with no @ is kept whole.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		chatDataUtils = new ChatDataUtils(getActivity());
		chatDb = new ChatDb(getActivity());
		isGroup = AppController.getInstance().isGroupChat;
		otherId = chatDataUtils.getOtherUserId().split("@")[0];
		setUpActionbarCode();
		return inflater.inflate(R.layout.chat_initiate_single_chat, container, false);
	}

	/**
	 * Runs after the layout is attached to the activity, which is why initiation can find the
	 * views through getActivity().findViewById. Views come first, then the adapter is built, chats
	 * fetched and set on the list, and only then marked read; the image helper is made last,
	 * before any attach click can reach it.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initiation();
		// The group creation flow ends on this screen.
		AppController.getInstance().isCreationProcess = false;
		adapter = new IndividualChatAdapter(getActivity(), getActivity());
		fetchChats();
		chatList.setAdapter(adapter);
		setAllChatsAsRead();
		setUpImageCaptureUtils();
	}

	@Override
	public void onStart() {
		super.onStart();
		AppController.getInstance().chat = this;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Clears the slot only if it still points here, so a newer chat screen that registered in
		// its own onStart is not unregistered when this one stops later.
		if (AppController.getInstance().chat == this) {
			AppController.getInstance().chat = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A picture saved while this screen was closed asked for a reload.
		if (AppController.getInstance().reload) {
			AppController.getInstance().reload = false;
			updateList(false);
		}
		// The root view takes focus so its key listener receives Back; on key up Back goes to the
		// screen the chat was opened from and the event is consumed, while key down and other keys
		// return false and pass through.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_UP)
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					goBack();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Binds the input row: send goes through sendClick, the picture button first creates the file
	 * the helper will fill and then opens the picker (any failure there is only printed), and the
	 * case button opens the member's case list, whose pick returns under REQUEST_CASE.
	 */
	private void initiation() {
		chatList = (ListView) getActivity().findViewById(R.id.chatList);
		chatText = (EditText) getActivity().findViewById(R.id.chatText);
		chatText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
				FontUtils.PRIMARY_FONT_LIGHT));
		sendChat = (Button) getActivity().findViewById(R.id.sendChat);
		attachImage = (Button) getActivity().findViewById(R.id.attachImage);
		attachCase = (Button) getActivity().findViewById(R.id.attachCase);
		sendChat.setOnClickListener(sendClick);
		attachImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					getMeAnImage.createNewImageFile();
					getMeAnImage.firePicSelection();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		attachCase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getActivity(), ListMyCases.class), REQUEST_CASE);
			}
		});
	}

	/**
	 * Reloads the conversation from ChatDb. Called from the Smack and worker threads, so the work
	 * is handed to the UI thread; true means a new chat arrived, which scrolls down and marks it
	 * read.
	 */
	public void updateList(final boolean newChat) {
		final Activity activity = getActivity();
		// getActivity() is null once the fragment is detached, so a late call from another thread
		// does nothing; it is checked again on the UI thread because detaching can happen between
		// posting and running.
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (getActivity() == null) {
					return;
				}
				fetchChats();
				adapter.notifyDataSetChanged();
				if (newChat) {
					// Jumps to the last row, e.g. position 9 when the adapter holds 10 rows.
					chatList.setSelection(adapter.getCount() - 1);
					setAllChatsAsRead();
				}
			}
		});
	}

	/**
	 * Leaves the conversation of a group the member was removed from.
	 */
	public void removeThisView() {
		final Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(), "You are no longer a member of this group", Toast.LENGTH_LONG).show();
				// The group list replaces this screen through MainActivity, so the host activity
				// must be a MainActivity.
				Fragment newContent = new ListGroups();
				MainActivity fca = (MainActivity) getActivity();
				fca.switchContent(newContent);
			}
		});
	}

	/**
	 * ChatDb is opened only for the one query and closed again; a group lookup passes my own id
	 * along with the room's id, a one-to-one lookup only the member's id.
	 */
	private void fetchChats() {
		chatDb.open();
		if (isGroup) {
			chatDb.fetchChatsForFromOrToWithGroupId(otherId, chatDataUtils.getMyUserId());
		} else {
			chatDb.fetchChatsForFromOrToWithId(otherId);
		}
		chatDb.close();
	}

	/**
	 * Marks the stored chats of this conversation read; the member is also told with the read
	 * marker, which turns their delivered chats into read ones.
	 */
	private void setAllChatsAsRead() {
		chatDb.open();
		if (isGroup) {
			chatDb.setAllChatsAsReadForGroup(otherId);
		} else {
			chatDb.setAllChatsAsReadForUser(otherId);
		}
		chatDb.close();
		// Only a one-to-one conversation sends the marker; in a group just the local rows change.
		if (!isGroup) {
			new SendThisForMe(getActivity()).sendThisReadStatusMessage(otherId, getActivity());
		}
	}

	View.OnClickListener sendClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The text is trimmed before the check, so three spaces count as empty, show the toast
			// and send nothing.
			final String text = chatText.getText().toString().trim();
			if (text.isEmpty()) {
				Toast.makeText(getActivity(), "Type your message, then press send button", Toast.LENGTH_LONG).show();
				return;
			}
			chatText.setText("");
			// The activity is captured before the login starts, so the callback uses it instead of
			// calling getActivity() later; the box is emptied at once and the failure branch puts
			// the text back on the UI thread so the member can retry.
			final Activity activity = getActivity();
			RegistrationLoginManager loginManager = new RegistrationLoginManager(activity, activity) {
				@Override
				public void onCompletion(Boolean success) {
					if (success) {
						sendThisText(activity, text);
					} else {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								chatText.setText(text);
								Toast.makeText(activity, "failed to reach server!! try again", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			};
			loginManager.logMeIn(true);
		}
	};

	/**
	 * Stores the chat first, so that its receipt (or, in a group, the room's copy of it) finds it,
	 * then sends it: a chat with a receipt request to the member, or a groupchat to the room with a
	 * copy to the server. A member shown offline is also notified through the server. It runs on
	 * the login thread, so it keeps its own ChatDb.
	 */
	private void sendThisText(Activity activity, String text) {
		try {
			ChatDb chatDb = new ChatDb(activity);
			// Addressed to the full id from ChatDataUtils, with the server part, while the stored
			// row uses otherId without it; the packet id made here becomes the stored chat id,
			// which is what a receipt or the room's echo is matched against.
			Message message = new Message(chatDataUtils.getOtherUserId(),
					isGroup ? Message.Type.groupchat : Message.Type.chat);
			message.setBody(text);
			IndividualChatModel chatModel = new IndividualChatModel();
			chatModel.setChatId(message.getPacketID());
			chatModel.setChatFromId(chatDataUtils.getMyUserId());
			chatModel.setChatToId(otherId);
			chatModel.setChatContentText(text);
			chatModel.setHasCase(false);
			chatModel.setHasImage(false);
			chatModel.setIsGroup(isGroup);
			chatModel.setChatDate(Calendar.getInstance().getTimeInMillis());
			// Stays false for groups, so the server notification below fires only for a one-to-one
			// member shown offline.
			Boolean offline = false;
			chatDb.open();
			if (isGroup) {
				// A group send is always stored as type 3; a one-to-one send gets 3 or 2 by the
				// offline check.
				chatModel.setType(3);
				chatDb.newGroupChatToDb(false, chatModel, chatDataUtils.getMyUserId(), true);
			} else {
				offline = chatDb.isUserWithIdOffline(otherId);
				chatModel.setType(offline ? 3 : 2);
				chatDb.newChatToDb(chatModel, chatDataUtils.getMyUserId(), true);
			}
			chatDb.close();
			DeliveryReceiptManager.addDeliveryReceiptRequest(message);
			AppController.getInstance().connection.sendPacket(message);
			if (isGroup) {
				// The server copy carries empty image and case ids with both flags false, marking
				// a plain text line.
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("groupid", otherId);
				jsonObject.put("chatid", chatModel.getChatId());
				jsonObject.put("content", text);
				jsonObject.put("fromuser", chatDataUtils.getMyUserId());
				jsonObject.put("imageid", "");
				jsonObject.put("caseid", "");
				jsonObject.put("hasimage", false);
				jsonObject.put("hascase", false);
				ChatNetworkUtils.sendChat(jsonObject, activity);
			} else if (offline) {
				new NotifyDestinationUser(activity).request(text, chatModel.getChatId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		updateList(true);
	}

	private void setUpImageCaptureUtils() {
		// onDataObtained gets the path of the chosen picture, stores it for the preview screen and
		// copies the draft text into AppController.chatmessage before the preview starts; its
		// answer returns as REQUEST_IMAGE_PREVIEW. Removing a picture needs no work here.
		getMeAnImage = new ChatGetAnImage(getActivity(), getActivity(), InitiateSingleChat.this) {

			@Override
			public void onRemovePic() {
			}

			@Override
			public void onDataObtained(String pathOfPic) {
				Log.d(TAG, "image to send on path " + pathOfPic);
				new CaseImageDataUtils(getActivity()).setImageFromCameraPath(pathOfPic);
				AppController.getInstance().chatmessage = chatText.getText().toString();
				startActivityForResult(new Intent(getActivity(), ImagePreviewBeforeAttachment.class), REQUEST_IMAGE_PREVIEW);
			}
		};
	}

	/**
	 * Each branch needs RESULT_OK except the last: a cancelled case or picture preview only clears
	 * the draft in chatmessage and leaves the text box as it was, while a confirmed preview clears
	 * both before sending. Cancelled camera, file or case picks do nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
			// Processes the file made when the picture button was pressed; the helper's
			// onDataObtained then opens the preview.
			getMeAnImage.getMeTheProcessedImage();
		} else if (requestCode == REQUEST_FILE && resultCode == Activity.RESULT_OK) {
			try {
				getMeAnImage.verifyImageFromExternalMedia(data);
			} catch (Exception e) {
				Toast.makeText(getActivity(), "Could not verify the file type selected", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		} else if (requestCode == REQUEST_CASE && resultCode == Activity.RESULT_OK) {
			fetchCaseAndPreview(data.getStringExtra("CASE_ID"));
		} else if (requestCode == REQUEST_CASE_PREVIEW && resultCode == Activity.RESULT_OK) {
			AppController.getInstance().chatmessage = getResources().getString(R.string.empty);
			chatText.setText("");
			// The case is sent with the id and title the preview returned, and the list reloads at
			// once.
			new SendThisForMe(getActivity()).sendThisCaseForMe(isGroup,
					data.getStringExtra("CASE_ID"), data.getStringExtra("TITLE"));
			updateList(true);
		} else if (requestCode == REQUEST_IMAGE_PREVIEW && resultCode == Activity.RESULT_OK) {
			AppController.getInstance().chatmessage = getResources().getString(R.string.empty);
			chatText.setText("");
			sendThisImage(data.getStringExtra("IMAGE_PATH"), data.getStringExtra("TITLE"));
		} else if (requestCode == REQUEST_CASE_PREVIEW || requestCode == REQUEST_IMAGE_PREVIEW) {
			AppController.getInstance().chatmessage = getResources().getString(R.string.empty);
		}
	}

	/**
	 * The case preview reads the case from ChatDb, so the picked case is fetched and stored first.
	 */
	private void fetchCaseAndPreview(final String caseId) {
		// Every :id in the chat_case_details template is replaced by the picked id before the
		// request. A parse or store failure in the answer is only printed and no preview opens; an
		// HTTP error shows a toast.
		new CaseImageDataUtils(getActivity()).setSelectedCaseId(caseId);
		GetChatCase api = new GetChatCase(getActivity()) {
			@Override
			public void onDataObtained(String data) {
				try {
					chatDb.open();
					chatDb.newCaseTodb(new JSONObject(data));
					chatDb.close();
					AppController.getInstance().chatmessage = chatText.getText().toString();
					startActivityForResult(new Intent(getActivity(), CasePreviewBeforeAttachement.class), REQUEST_CASE_PREVIEW);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onErrorObtained(int code, String error) {
				Toast.makeText(getActivity(), "Could not load the case", Toast.LENGTH_SHORT).show();
			}
		};
		api.setUrl(getResources().getString(R.string.chat_case_details).replace(":id", caseId));
		api.request();
	}

	/**
	 * The picture shows at once under a temporary id; once uploaded, it is sent with its server id,
	 * which replaces the temporary one.
	 */
	private void sendThisImage(String path, final String title) {
		// The random UUID tags both the local row and the upload, and sendThisImageForMe gets it
		// back with the server id read from the answer's message field. The list reloads after the
		// local row is stored and again after the upload answer, even one that cannot be parsed;
		// an upload error only shows a toast and leaves the local row.
		final String uid = UUID.randomUUID().toString();
		new SendThisForMe(getActivity()) {
			@Override
			public void onChatSent(Boolean success) {
				updateList(true);
			}
		}.setThisLocalImageImageForMe(isGroup, uid, path, title);
		PushChatImagePic pushChatImagePic = new PushChatImagePic(getActivity(), getActivity()) {
			@Override
			public void onDataObtained(String data) {
				try {
					String imageId = new JSONObject(data).getString("message");
					new SendThisForMe(getActivity()).sendThisImageForMe(isGroup, imageId, title, uid);
				} catch (Exception e) {
					e.printStackTrace();
				}
				updateList(true);
			}

			@Override
			public void onErrorObtained(int errorCode, String errorMessage) {
				Toast.makeText(getActivity(), "Image upload failed", Toast.LENGTH_SHORT).show();
			}
		};
		pushChatImagePic.setFilePath(path, uid);
		pushChatImagePic.execute();
	}

	/**
	 * Compares AppController.chatfrom with resource strings; any other value returns to the recent
	 * chats. chatfrom must not be null, since equals is called on it.
	 */
	private void goBack() {
		Fragment newContent;
		String chatfrom = AppController.getInstance().chatfrom;
		if (chatfrom.equals(getResources().getString(R.string.chat_fragment))) {
			newContent = new ChatMemberFragment();
		} else if (chatfrom.equals(getResources().getString(R.string.member_directory_fragment))) {
			newContent = new MemberFragment();
		} else if (chatfrom.equals(getResources().getString(R.string.group_list_fragment))) {
			newContent = new ListGroups();
		} else {
			newContent = new RecentChats();
		}
		MainActivity fca = (MainActivity) getActivity();
		fca.switchContent(newContent);
	}

	/**
	 * Runs from onCreateView, before this fragment's layout exists, so it only touches the action
	 * bar: it marks this screen in viewTag, swaps in the custom bar and reads the title from
	 * ChatDb by otherId as a group or member name.
	 */
	private void setUpActionbarCode() {
		AppController.getInstance().viewTag = getResources().getString(R.string.initiate_chat_fragment);
		getActivity().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		LayoutInflater mInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mCustomView = mInflater.inflate(R.layout.actionbar_initiate_chat, null);
		getActivity().getActionBar().setCustomView(mCustomView);
		getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		actionbar_name = (TextView) mCustomView.findViewById(R.id.actionbar_initiatechat_name);
		actionbar_name.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
				FontUtils.PRIMARY_FONT_LIGHT));
		chatDb.open();
		actionbar_name.setText(isGroup ? chatDb.getNameOfGroupWithWebId(otherId)
				: chatDb.getUserNameOfUserWithWebId(otherId));
		chatDb.close();

		actionbar_home = (RelativeLayout) mCustomView.findViewById(R.id.actionbar_initiatechat_home);
		actionbar_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		// The group's info or the member's profile; both come back here.
		actionbar_info = (RelativeLayout) mCustomView.findViewById(R.id.actionbar_initiatechat_info);
		actionbar_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Fragment newContent;
				if (isGroup) {
					AppController.getInstance().groupfrom = getResources().getString(R.string.initiate_chat_fragment);
					newContent = new GroupInfoFragment();
				} else {
					// The profile screen also needs the member's id, set in user_id before
					// switching.
					AppController.getInstance().from = getResources().getString(R.string.initiate_chat_fragment);
					AppController.getInstance().user_id = otherId;
					newContent = new ProfileViewController();
				}
				MainActivity fca = (MainActivity) getActivity();
				fca.switchContent(newContent);
			}
		});
	}
}
