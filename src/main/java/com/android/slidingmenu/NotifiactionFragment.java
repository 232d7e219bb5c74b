/*
 * Builds a list screen under a custom action bar, marks the notification page as the current view,
 * zeroes the badge count and requests the announcements only when a network is available. The
 * reply refills one list that both the adapter and the row click handler use, so a row's position
 * finds its notification. A row click maps the module id to a screen, sets the AppController
 * fields that screen reads and swaps it in through MainActivity.switchContent, which also empties
 * the back stack.
 */
package com.android.slidingmenu;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.imagediary.ImageDiary_Fragment;
import com.android.imagediary.Photo_Hub_Fragment;
import com.android.journals.Journal_Fragment;
import com.android.memberdirectory.MemberFragment;
import com.calvetec.android.R;
import com.dorterex.android.AppController;
import com.dorterex.android.apis.GetAnnouncements;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.UserData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the society's notifications (the announcements list) and clears the dashboard badge. A
 * notification with a module id opens that module, whose home button then comes back here:
 * 1 events, 2 journals, 3 society files, 4 my cases, 5 photo hub, 6 member directory. Module id 0
 * is a plain announcement.
 */
public class NotifiactionFragment extends Fragment {

	ListView notificationList;
	TextView noItems, heading;
	RelativeLayout notificationhome;
	/**
	 * Cleared and refilled on each reply; positions match the adapter rows because the adapter is
	 * built over this same list.
	 */
	List<AnnouncementModel> notifications = new ArrayList<AnnouncementModel>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.notification_fragment, null);
		// MainActivity.onBackPressed compares viewTag with the dashboard tag, so back from this
		// page goes to the dashboard instead of leaving the app.
		AppController.getInstance().viewTag = getResources().getString(R.string.notificationpage);

		getActivity().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mCustomView = mInflater.inflate(R.layout.notification_actionbar, null);
		getActivity().getActionBar().setCustomView(mCustomView);
		getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getActivity().getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#19191b")));
		heading = (TextView) mCustomView.findViewById(R.id.notification_heading);
		heading.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
		notificationhome = (RelativeLayout) mCustomView.findViewById(R.id.notificationhome);
		notificationhome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity fca = (MainActivity) getActivity();
				fca.switchcontent_dashboard(new Fragment1());
			}
		});

		// Seen: the dashboard badge starts again from zero.
		new UserData(getActivity()).setNotification_Count(0);
		// Both the UserData copy and the AppController copy are zeroed, so neither brings back the
		// old count.
		AppController.getInstance().notification_count = 0;

		noItems = (TextView) view.findViewById(R.id.notificationNoItems);
		notificationList = (ListView) view.findViewById(R.id.notificationList);
		notificationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				openModule(notifications.get(position).getModule_Id());
			}
		});

		// Without a network no request is made and the list gets no adapter.
		if (AndroidUtils.isNetworkAvailable(getActivity())) {
			getNotifications();
		} else {
			AndroidUtils.showNoNetworkDialog(getActivity());
		}
		return view;
	}

	private void getNotifications() {
		GetAnnouncements getAnnouncements = new GetAnnouncements(getActivity()) {
			@Override
			public void onDataObtained(String data) {
				super.onDataObtained(data);
				// The reply can arrive after the fragment has left its activity; returning then
				// keeps the code from touching views and resources without one.
				if (getActivity() == null) {
					return;
				}
				try {
					JSONArray array = new JSONArray(data);
					notifications.clear();
					for (int i = 0; i < array.length(); i++) {
						JSONObject item = array.getJSONObject(i);
						// Title and date are required, so a row missing either throws and ends the
						// loop, keeping the rows read before it; a missing moduleid becomes 0,
						// which openModule ignores.
						notifications.add(new AnnouncementModel(item.getString("announcementtitle"),
								item.getString("announcementdate"), item.optInt("moduleid", 0)));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Set even after a parse failure, so a partial list still shows.
				notificationList.setAdapter(new Custom_Notification_Adapter(getActivity(), notifications));
				noItems.setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onErrorObtained(int statusCode, String data) {
				super.onErrorObtained(statusCode, data);
				if (getActivity() == null) {
					return;
				}
				// A 401 goes to AndroidUtils.makeUserOut; any other status only shows a snackbar
				// and leaves the list as it was.
				if (statusCode == 401) {
					AndroidUtils.makeUserOut(getActivity());
				} else {
					AndroidUtils.showMessageSnackBar(getActivity(), "Could not load notifications");
				}
			}
		};
		getAnnouncements.setSearchUrl(getResources().getString(R.string.url_announcement_list));
		getAnnouncements.request();
	}

	private void openModule(int moduleId) {
		String notificationpage = getResources().getString(R.string.notificationpage);
		Fragment newContent;
		// Case 1 zeroes the three event filter codes and clears the filter and favourite flags so
		// events open unfiltered; cases 4 and 5 also record this page in their own source fields.
		switch (moduleId) {
		case 1:
			AppController.getInstance().national = 0;
			AppController.getInstance().international = 0;
			AppController.getInstance().regional = 0;
			AppController.getInstance().isfilterActive = false;
			AppController.getInstance().favourite_event = false;
			newContent = new EventFragment();
			break;
		case 2:
			newContent = new Journal_Fragment();
			break;
		case 3:
			newContent = new Society_Fragment();
			break;
		case 4:
			AppController.getInstance().imagediary_from = notificationpage;
			AppController.getInstance().dataPresent = false;
			newContent = new ImageDiary_Fragment();
			break;
		case 5:
			AppController.getInstance().photohub_from = notificationpage;
			newContent = new Photo_Hub_Fragment();
			break;
		case 6:
			newContent = new MemberFragment();
			break;
		default:
			// Module id 0 and any unknown id stay on this page.
			return;
		}
		AppController.getInstance().startfrom = notificationpage;
		MainActivity fca = (MainActivity) getActivity();
		fca.switchContent(newContent);
	}
}
