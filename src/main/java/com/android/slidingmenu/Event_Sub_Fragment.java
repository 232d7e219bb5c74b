/*
 * Shows the details of one event, chosen elsewhere through AppController's event_id, and lets the
 * user bookmark it or add it to the device calendar. onCreateView installs a custom action bar
 * with a bookmark checkbox, inflates the detail layout, opens the local database and starts
 * getData. getData fetches the whole event list and fills the views from the entry whose eventid
 * matches. IsFav and the adapter's updateEvent read and write the bookmark flag in EVENTS_TABLE.
 * The title, location and dates that getData keeps feed add_to_calendar, so until the response
 * arrives those fields are still null.
 */
package com.android.slidingmenu;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.database.IADVLDataBaseAdapter;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.dorterex.android.AppController;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.CalendarUtils;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.UserData;
import com.calvetec.android.R;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Event_Sub_Fragment extends Fragment {
	LinearLayout scientific_layout,parentLayout;
	RelativeLayout discription_layout,actionBarHome,addcalanderButton;
	String eventtitle,eventlocation,eventdate_from,eventdate_to;
	TextView event_Sub_Title,event_Sub_Timestamp,event_Sub_Description,event_Sub_Scientifictxt,event_Sub_Venuetxt,venue_hint,calendarTxt,scientificTitle;
	CheckBox event_Sub_FavButton;
	int event_id;
	ProgressDialog pDialog;
	IADVLDataBaseAdapter dbadapter;
	SQLiteDatabase database;
	TextView event_sub_Text;
	int actionBarHeight;
	UserData userData;
	MixpanelAPI mixpanel;
	/**
	 * Shared with the scroll listener, which changes the alpha of this same instance that
	 * onCreateView installs as the action bar background.
	 */
	private Drawable mActionBarBackgroundDrawable;
	private NotifyingScrollView.OnScrollChangedListener mOnScrollChangedListener = new NotifyingScrollView.OnScrollChangedListener() {
		public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
			// The fade runs over the header's height minus the action bar's height. For example, a
			// 300 px header and a 100 px bar give 200 px.
			final int headerHeight = getActivity().findViewById(R.id.image_header_edittracker).getHeight() - getActivity().getActionBar().getHeight();
			// The scroll offset is clamped to the range 0 to headerHeight before dividing. With
			// headerHeight 200: t=50 gives 0.25 and an alpha of 63, t=-10 gives 0, and t=500 gives
			// 1.0 and a fully opaque 255.
			final float ratio = (float) Math.min(Math.max(t, 0), headerHeight) / headerHeight;
			final int newAlpha = (int) (ratio * 255);
			mActionBarBackgroundDrawable.setAlpha(newAlpha);
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		// Replaces the action bar's content with a custom view that holds the home area, the
		// bookmark checkbox and the title text.
		getActivity().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		LayoutInflater myinflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View myView = inflater.inflate(R.layout.event_sub_actionbar, null);

		getActivity().getActionBar().setCustomView(myView);     
		getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		
		actionBarHome = (RelativeLayout) myView.findViewById(R.id.events_sub_actionbar_home);
		event_Sub_FavButton = (CheckBox) myView.findViewById(R.id.events_sub_bookmark);
		event_sub_Text = (TextView) myView.findViewById(R.id.event_sub_Text);
		event_sub_Text.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT), Typeface.NORMAL);
		View view = inflater.inflate(R.layout.event_sub_fragment, null);
		
		userData = new UserData(getActivity());
		// The bar starts fully transparent, so it shows only as the user scrolls past the header.
		mActionBarBackgroundDrawable = new ColorDrawable(Color.parseColor("#19191b"));
		mActionBarBackgroundDrawable.setAlpha(0);
		getActivity().getActionBar().setBackgroundDrawable(mActionBarBackgroundDrawable);
		NotifyingScrollView sv =(NotifyingScrollView) view.findViewById(R.id.scrollview_event);
		sv.setOnScrollChangedListener(mOnScrollChangedListener);
		
		pDialog = new ProgressDialog(getActivity());
		scientific_layout = (LinearLayout)view.findViewById(R.id.scientific_layout);
		discription_layout = (RelativeLayout)view.findViewById(R.id.discription_layout);
		event_Sub_Title = (TextView) view.findViewById(R.id.event_sub_title);
		event_Sub_Timestamp = (TextView) view.findViewById(R.id.event_sub_timestamp);
		event_Sub_Description = (TextView) view.findViewById(R.id.event_sub_description);
		event_Sub_Scientifictxt = (TextView) view.findViewById(R.id.event_scientific_text);
		event_Sub_Venuetxt = (TextView) view.findViewById(R.id.venue_text);
		venue_hint = (TextView) view.findViewById(R.id.venue_hint);
		calendarTxt = (TextView) view.findViewById(R.id.txtcalendar);
		scientificTitle = (TextView) view.findViewById(R.id.scientific_program_title);
		event_Sub_Title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),FontUtils.PRIMARY_FONT_LIGHT), Typeface.NORMAL);
		event_Sub_Timestamp.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_REGULAR), Typeface.NORMAL);
		event_Sub_Description.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),FontUtils.PRIMARY_FONT_LIGHT), Typeface.NORMAL);
		event_Sub_Scientifictxt.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),FontUtils.PRIMARY_FONT_LIGHT), Typeface.NORMAL);
		event_Sub_Venuetxt.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),FontUtils.PRIMARY_FONT_LIGHT), Typeface.NORMAL);
		venue_hint.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),FontUtils.PRIMARY_FONT_LIGHT), Typeface.NORMAL);
		calendarTxt.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_REGULAR), Typeface.NORMAL);
		scientificTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),FontUtils.PRIMARY_FONT_LIGHT), Typeface.NORMAL);
		addcalanderButton = (RelativeLayout)view.findViewById(R.id.add_calendar_layout);
		calendarTxt.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
		AppController.getInstance().viewTag = getActivity().getResources().getString(R.string.event_sub_fragment);
		
		// The database must be open before IsFav runs, because IsFav queries this `database` field
		// directly.
		dbadapter = new IADVLDataBaseAdapter(getActivity());
		dbadapter = dbadapter.open();
		database = dbadapter.getDatabaseInstance();
		// The dialog stays up until hidePDialog runs (on a response or when there is no network)
		// or until the error listener dismisses it.
		pDialog = new ProgressDialog(getActivity());
		pDialog.setMessage("Loading...");
		pDialog.show();
		getData();
		// getData compares against AppController's value itself when the response comes. This
		// field serves the IsFav query below and add_to_calendar.
		event_id = AppController.getInstance().event_id;
		String value_id = String.valueOf(event_id);
		
		if (IsFav(value_id)) {
		
			event_Sub_FavButton.setChecked(true);
		} else {
			event_Sub_FavButton.setChecked(false);
		}
		
		// Only the text and title are hidden here; the response handler in getData also hides the
		// enclosing scientific_layout when the count is zero.
		if(AppController.getInstance().scientificCount==0){
			
			event_Sub_Scientifictxt.setVisibility(View.GONE);
			scientificTitle.setVisibility(View.GONE);
			
		}
		
		
	
		actionBarHome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The cast requires the host activity to be MainActivity; any other host throws
				// ClassCastException.
				Fragment newContent = new EventFragment();
				MainActivity fca = (MainActivity) getActivity();
				fca.switchContent(newContent);

			}
		});

		event_Sub_FavButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				View parentRow = (View) v.getParent();
				CheckBox favbox = (CheckBox) parentRow.findViewById(R.id.events_sub_bookmark);
				int favid = AppController.getInstance().event_id;

				// A CheckBox has already toggled when onClick runs, so isChecked is the new state,
				// which is stored as 1 or 0.
				if (favbox.isChecked() == true) {
					dbadapter.updateEvent(favid, 1);
				} else {
					dbadapter.updateEvent(favid, 0);

				}

			}
		});
		
		addcalanderButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				add_to_calendar();
			}
		});
		
		return view;
		
		
	}
	
	/**
	 * Without a network connection it only shows a message and closes the dialog. Otherwise it
	 * queues a GET for the full event list, sending the user id and key as headers, and fills the
	 * views asynchronously when the response arrives.
	 */
	public void getData() {

		if (AndroidUtils.isNetworkAvailable(getActivity())) {

			JsonArrayRequest eventsRequest = new JsonArrayRequest(getActivity().getResources().getString(R.string.url_get_events), new Response.Listener<JSONArray>() {

				@Override
				public void onResponse(JSONArray response) {
					
					// The dialog is dismissed before the scan, so it closes even when no entry
					// matches the selected id.
					hidePDialog();

					// The whole array is scanned. Each element has its own try, so a malformed
					// entry is skipped and the search goes on.
					for (int i = 0; i < response.length(); i++) {
						try {

							JSONObject obj = response.getJSONObject(i);
							// This local variable shadows the field; the match is tested against
							// AppController's current value.
							int event_id = obj.getInt("eventid");
							
							if (event_id == AppController.getInstance().event_id) {
								// The JSON keys must match the server's field names exactly as
								// written. These four values are kept for add_to_calendar.
								eventtitle= obj.getString("eventtitle");
								eventlocation=obj.getString("eventlocaton");
								eventdate_from=obj.getString("eventdatefrom");
								eventdate_to=obj.getString("eventdateto");
									event_Sub_Title.setText(obj.getString("eventtitle"));
									event_Sub_Timestamp.setVisibility(View.VISIBLE);
									event_Sub_Timestamp.setText(obj.getString("date"));
									
									// An about text that is empty or only whitespace hides the
									// whole description block.
									if (obj.getString("eventabout").trim().isEmpty()) {
										 discription_layout.setVisibility(View.GONE);
									} else {
										 discription_layout.setVisibility(View.VISIBLE);
										 event_Sub_Description.setText(obj.getString("eventabout").trim());
									}
									System.out.println("Scientific count=="+AppController.getInstance().scientificCount);
									if (AppController.getInstance().scientificCount != 0) {
										scientific_layout
														.setVisibility(View.VISIBLE);
										event_Sub_Scientifictxt.setText(obj.getString("scientificprogram"));
									} else {
										 scientific_layout
																.setVisibility(View.GONE);
									}
									venue_hint.setText("VENUE");
									// Joins the trimmed address and location on two lines, so "12
									// Main St" and "Hall B" display as "12 Main St\nHall B".
									String venue=obj.getString("eventaddress")
											.trim()
											+ "\n"
											+ obj.getString("eventlocaton")
													.trim();
										event_Sub_Venuetxt.setText(venue);

									
									//-----------------Mixpanel Support-------------------
									
									
									if (eventtitle != null && !eventtitle.isEmpty() && getActivity() != null) {
											
											// Runs only when the title is non-empty and the
											// fragment is still attached. It records an "Events"
											// event whose property holds the viewed title.
											mixpanel = MixpanelAPI.getInstance(getActivity(), "YOUR_MIXPANEL_TOKEN");
											
											JSONObject props = new JSONObject();
											
											try {
												
												props.put("Event viewed",eventtitle );
												mixpanel.track("Events", props);
				
											} catch (JSONException e) {
												e.printStackTrace();
											}
											}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// A 401 status signs the user out through makeUserOut. Any other error, or one
					// without a network response, only closes the dialog.
					pDialog.dismiss();
					if(error!=null && error.networkResponse!=null && error.networkResponse.statusCode==401){
						AndroidUtils.makeUserOut(getActivity());
					}
				}
			}) {
				/**
				 * Passing some request headers
				 * */
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					// Volley calls this when it performs the request. The user id and key come
					// from the stored UserData.
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("X-USERID", userData.getUserId());
					headers.put("X-KEY", userData.get_UniqueKey());
					return headers;
				}

			};

			// Adding request to volley request queue
			AppController.getInstance().addToRequestQueue(eventsRequest);

		} else {
			AndroidUtils.showMessageSnackBar(getActivity(), "No Network");
			hidePDialog();
		}

	}
	
	
	/**
	 * Passes the fields that getData set to CalendarUtils. On success it shows a toast, sets the
	 * event's calendar flag to 1 in the database and tracks the action with the displayed title.
	 * On failure it only shows a snackbar.
	 */
	public void add_to_calendar() {
		if (CalendarUtils.add_calender(getActivity(), eventtitle,
				eventlocation, eventdate_from, eventdate_to)) {
			Toast.makeText(getActivity(), "Done", Toast.LENGTH_LONG).show();
			dbadapter.updateCalender(event_id, 1);
			
		//------------------------------MixPanel Support--------------------------	
			if (event_Sub_Title.getText() != null ) {
				mixpanel = MixpanelAPI.getInstance(getActivity(),"YOUR_MIXPANEL_TOKEN");
				
				JSONObject props = new JSONObject();
				try {
					props.put("Event added to calendar",event_Sub_Title.getText().toString());
					mixpanel.track("Events", props);

				} catch (JSONException e) {

					e.printStackTrace();
				}

			}

		} else {
			AndroidUtils.showMessageSnackBar(getActivity(),"event not added to calendar");
		}

	}
	
	/**
	 * Nulling the field makes later calls no-ops, so a second dismissal from another path does
	 * nothing.
	 */
	private void hidePDialog() {
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}

	/**
	 * Reads FAV_EVENT for the given id. With no matching row, fav stays 0 and the result is false.
	 * With several rows, the last row's value decides. Only the value 1 counts as a favourite, so
	 * 2 would give false.
	 */
	public boolean IsFav(String _id) {
		Cursor c = null;
		int fav = 0;

		boolean isFav;

		try {

			c = database.rawQuery("select FAV_EVENT from EVENTS_TABLE where EVENT_ID=?",
					new String[] { _id });
			
			if (c.moveToFirst()) {
				do {
					fav = c.getInt(c.getColumnIndex("FAV_EVENT"));
				} while (c.moveToNext());

			}

		} catch (Throwable e) {
			// The cursor is closed before the exception is rethrown to the caller.
			c.close();
			throw e;
		}

		if (fav == 1) {

			isFav = true;
		} else {
			isFav = false;
		}
		c.close();
		return isFav;
	}

}
