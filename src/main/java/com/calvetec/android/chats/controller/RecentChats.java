package com.calvetec.android.chats.controller;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.slidingmenu.Fragment1;
import com.android.slidingmenu.MainActivity;
import com.dorterex.android.AppController;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.RoundedTransformation;
import com.calvetec.android.R;
import com.calvetec.android.chats.db.ChatDb;
import com.calvetec.android.chats.models.RecentModel;
import com.calvetec.android.chats.models.RecentsList;
import com.calvetec.android.chats.utils.ChatDataUtils;
import com.calvetec.android.chats.utils.ChatTimeUtils;
import com.calvetec.android.chats.utils.Cts;
import com.calvetec.android.chats.utils.RegistrationLoginManager;
import com.squareup.picasso.Picasso;

/**
 * The member's conversations, newest first, with their last chat and unread count; opens one,
 * starts a new one from the member list, or shows the groups. While shown it is registered in
 * AppController.recentChats so that incoming chats refresh it.
 */
public class RecentChats extends Fragment {

	ListView recentList;
	TextView recentNoItems, recentNewChat, recentGroups;
	RelativeLayout actionbar_home;
	EditText actionbar_search;
	RecentsList recentsList;
	RecentsAdapter adapter;
	ChatDb chatDb;
	ChatDataUtils chatDataUtils;
	String searchText = "";

	int[] photos = new int[] { R.drawable.violet_circle,
			R.drawable.violet_circle, R.drawable.pink_color,
			R.drawable.red_circle, R.drawable.orange_circle,
			R.drawable.yellow_circle, R.drawable.green_circle,
			R.drawable.dark_blue_circle, R.drawable.blue_circle,
			R.drawable.light_violet_circle, R.drawable.violet_circle,
			R.drawable.pink_color, R.drawable.red_circle,
			R.drawable.orange_circle, R.drawable.yellow_circle,
			R.drawable.green_circle, R.drawable.dark_blue_circle,
			R.drawable.blue_circle, R.drawable.light_violet_circle, };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setUpActionbarCode();
		return inflater.inflate(R.layout.chat_recent_chats, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initiation();
		getRecentList();
		recentList.setAdapter(adapter);
		recentList.setOnItemClickListener(recentClick);
	}

	@Override
	public void onStart() {
		super.onStart();
		AppController.getInstance().recentChats = this;
	}

	@Override
	public void onStop() {
		super.onStop();
		if (AppController.getInstance().recentChats == this) {
			AppController.getInstance().recentChats = null;
		}
	}

	private void initiation() {
		chatDb = new ChatDb(getActivity());
		chatDataUtils = new ChatDataUtils(getActivity());
		recentsList = RecentsList.getInstance();
		adapter = new RecentsAdapter();
		recentList = (ListView) getActivity().findViewById(R.id.recentList);
		recentNoItems = (TextView) getActivity().findViewById(R.id.recentNoItems);
		recentNewChat = (TextView) getActivity().findViewById(R.id.recentNewChat);
		recentGroups = (TextView) getActivity().findViewById(R.id.recentGroups);
		recentNewChat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity fca = (MainActivity) getActivity();
				fca.switchContent(new ChatMemberFragment());
			}
		});
		recentGroups.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity fca = (MainActivity) getActivity();
				fca.switchContent(new ListGroups());
			}
		});
	}

	/**
	 * Reloads the list from ChatDb. Called from the Smack and worker threads, so the work is handed
	 * to the UI thread.
	 */
	public void updateList() {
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
				getRecentList();
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void getRecentList() {
		chatDb.open();
		if (searchText.isEmpty()) {
			chatDb.getRecentChats();
		} else {
			chatDb.getRecentChatsForUsersOrGroupsWithName(searchText);
		}
		chatDb.close();
		recentNoItems.setVisibility(recentsList.getNumberOfItemsInList() == 0 ? View.VISIBLE : View.GONE);
	}

	AdapterView.OnItemClickListener recentClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			final RecentModel recent = recentsList.getItemAtPositionInList(position);
			final Activity activity = getActivity();
			if (recent.getIsGroup()) {
				chatDataUtils.setOtherUserId(recent.getId() + "@" + Cts.CONF_SERVICE);
				chatDataUtils.setUsercolor(recent.getFirstName().length() < 19 ? recent.getFirstName().length() : 8);
			} else {
				chatDataUtils.setOtherUserId(recent.getId() + "@" + Cts.SERVICE);
				chatDataUtils.setUsercolor(recent.getFirstName().length());
			}
			AppController.getInstance().isGroupChat = recent.getIsGroup();
			AppController.getInstance().chatfrom = getResources().getString(R.string.recent_chat_fragment);
			RegistrationLoginManager loginManager = new RegistrationLoginManager(activity, activity) {
				@Override
				public void onCompletion(Boolean success) {
					// The chat opens whatever the result; sending logs in again.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MainActivity fca = (MainActivity) activity;
							fca.switchContent(new InitiateSingleChat());
						}
					});
				}
			};
			loginManager.logMeIn(true);
		}
	};

	private void setUpActionbarCode() {
		AppController.getInstance().viewTag = getResources().getString(R.string.recent_chat_fragment);
		getActivity().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		LayoutInflater mInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mCustomView = mInflater.inflate(R.layout.actionbar_recent_chats, null);
		getActivity().getActionBar().setCustomView(mCustomView);
		getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		actionbar_home = (RelativeLayout) mCustomView.findViewById(R.id.actionbar_recent_home);
		actionbar_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity fca = (MainActivity) getActivity();
				fca.switchcontent_dashboard(new Fragment1());
			}
		});

		actionbar_search = (EditText) mCustomView.findViewById(R.id.actionbar_recent_search);
		actionbar_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				searchText = s.toString().trim();
				updateList();
			}
		});
	}

	private class RecentsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return recentsList.getNumberOfItemsInList();
		}

		@Override
		public Object getItem(int position) {
			return recentsList.getItemAtPositionInList(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.chat_list_item_recent, parent, false);
				((TextView) convertView.findViewById(R.id.recentName)).setTypeface(
						Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
				((TextView) convertView.findViewById(R.id.recentChat)).setTypeface(
						Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
			}
			RecentModel recent = recentsList.getItemAtPositionInList(position);
			ImageView recentCircle = (ImageView) convertView.findViewById(R.id.recentCircle);
			TextView recentLetter = (TextView) convertView.findViewById(R.id.recentLetter);
			ImageView recentPic = (ImageView) convertView.findViewById(R.id.recentPic);
			TextView recentUnread = (TextView) convertView.findViewById(R.id.recentUnread);

			((TextView) convertView.findViewById(R.id.recentName)).setText(
					(recent.getFirstName() + " " + recent.getLastName()).trim());
			String lastChat = recent.getRecentChat() == null ? "" : recent.getRecentChat();
			if (lastChat.isEmpty() && recent.getRecentWasImage()) {
				lastChat = "Image";
			} else if (lastChat.isEmpty() && recent.getRecentWasCase()) {
				lastChat = "Case";
			}
			((TextView) convertView.findViewById(R.id.recentChat)).setText(lastChat);
			try {
				((TextView) convertView.findViewById(R.id.recentTime)).setText(
						ChatTimeUtils.getTimeSinceFromLastChatTime(recent.getLastActiveAt()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (recent.getUnreadCount() > 0) {
				recentUnread.setVisibility(View.VISIBLE);
				recentUnread.setText(String.valueOf(recent.getUnreadCount()));
			} else {
				recentUnread.setVisibility(View.GONE);
			}

			if (recent.getHasProfilePic()) {
				recentCircle.setVisibility(View.GONE);
				recentLetter.setVisibility(View.GONE);
				recentPic.setVisibility(View.VISIBLE);
				Picasso.with(getActivity()).load(recent.getProfileImageUrl())
						.transform(new RoundedTransformation(1000, 0))
						.resize(200, 200).centerCrop()
						.placeholder(R.drawable.animate_placeholder)
						.into(recentPic);
			} else {
				recentPic.setVisibility(View.GONE);
				recentCircle.setVisibility(View.VISIBLE);
				recentLetter.setVisibility(View.VISIBLE);
				// Members carry their colour; groups take it from the name length as elsewhere.
				int color = 8;
				try {
					color = recent.getIsGroup() ? recent.getFirstName().length()
							: Integer.parseInt(recent.getcirclebackgroundcolor());
				} catch (Exception e) {
					e.printStackTrace();
				}
				recentCircle.setImageResource(color >= 0 && color < photos.length ? photos[color] : photos[8]);
				recentLetter.setText(recent.getFirstName().isEmpty() ? ""
						: recent.getFirstName().substring(0, 1).toUpperCase());
			}
			return convertView;
		}
	}
}
