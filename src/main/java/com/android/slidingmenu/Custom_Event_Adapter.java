/*
 * Backs an event list view: each row shows an event's title, time, id, venue, region and
 * scientific count, plus a favourite checkbox and a calendar icon. Every getView call re-reads the
 * FAV_EVENT and CALENDAR_STATUS columns of EVENTS_TABLE into lists indexed by row position. When
 * AppController's favourite or filter mode is on, the checkbox and icon instead take their state
 * from AppController's in-memory arrays. Ticking or unticking a checkbox writes the flag through
 * the database adapter, mirrors it into fav_array and, when ticked, reports the event to Mixpanel.
 */
package com.android.slidingmenu;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.database.IADVLDataBaseAdapter;
import com.dorterex.android.AppController;
import com.dorterex.android.utils.FontUtils;
import com.calvetec.android.R;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Custom_Event_Adapter extends BaseAdapter {

	private final Activity context;
	private List<Event_Model> eventList;
	IADVLDataBaseAdapter dbadapter;
	SQLiteDatabase database;
	Cursor c1,c2;
	int file_icon = R.drawable.ic_pdf_icon;
	int calendarimage = R.drawable.ic_calendar_icon;
	/**
	 * CALENDAR_STATUS values, one per EVENTS_TABLE row in query order, rebuilt on every getView
	 * call.
	 */
	ArrayList<Integer> evendIDAl;

	/**
	 * Reassigned on each bind to the holder of the row being bound, either new or taken from the
	 * recycled view's tag.
	 */
	UserHolder holder;
	/**
	 * FAV_EVENT values, one per EVENTS_TABLE row in query order, rebuilt on every getView call.
	 */
	ArrayList<Integer> value;
	MixpanelAPI mixpanel;

	static class UserHolder {
		TextView txtTitle;
		TextView timestamp;
		TextView id;
		CheckBox favorite;
		TextView eventVenue;
		TextView eventRegion;
		ImageView calendar;
		TextView scientificCount;
	}

	/**
	 * Opens the database once. open() returns the adapter that is kept, and its database instance
	 * serves the raw queries in getView.
	 */
	public Custom_Event_Adapter(Activity context, List<Event_Model> eventList) {

		this.context = context;
		this.eventList = eventList;
		dbadapter = new IADVLDataBaseAdapter(context);
		dbadapter = dbadapter.open();
		database = dbadapter.getDatabaseInstance();

	}

	public View getView(final int position, View convertview, ViewGroup parent) {
		View rowView = convertview;
		LayoutInflater inflater = context.getLayoutInflater();
		// Views are looked up and fonts applied only for a new row. The holder is stored as the
		// tag so recycled rows skip this work.
		if (rowView == null) {
			rowView = inflater.inflate(R.layout.event_row, null, true);
			holder = new UserHolder();
			holder.txtTitle = (TextView) rowView
					.findViewById(R.id.event_text);
			holder.txtTitle.setTypeface(Typeface
					.createFromAsset(context.getAssets(),
							FontUtils.PRIMARY_FONT_REGULAR), Typeface.NORMAL);
			holder.timestamp = (TextView) rowView
					.findViewById(R.id.event_timestamptxt);
			holder.timestamp.setTypeface(Typeface
					.createFromAsset(context.getAssets(),
							FontUtils.PRIMARY_FONT_REGULAR), Typeface.NORMAL);
			holder.id = (TextView) rowView.findViewById(R.id.event_id);

			holder.favorite = (CheckBox) rowView
					.findViewById(R.id.event_bookmark);
			holder.eventVenue = (TextView) rowView
					.findViewById(R.id.event_Venue);
			holder.eventVenue.setTypeface(Typeface
					.createFromAsset(context.getAssets(),
							FontUtils.PRIMARY_FONT_REGULAR), Typeface.NORMAL);
			holder.eventRegion = (TextView) rowView
					.findViewById(R.id.event_region);
			holder.eventRegion.setTypeface(Typeface
					.createFromAsset(context.getAssets(),
							FontUtils.PRIMARY_FONT_REGULAR), Typeface.NORMAL);
			holder.calendar = (ImageView) rowView
					.findViewById(R.id.imgCalendar);

			holder.scientificCount = (TextView) rowView
					.findViewById(R.id.scientific_data);
			rowView.setTag(holder);

		} else
			holder = (UserHolder) rowView.getTag();
		// The lists are rebuilt on every bind, so a flag written by a checkbox click shows up the
		// next time the row is bound.
		value = new ArrayList<Integer>();
		evendIDAl = new ArrayList<Integer>();

		try {

			// Entry i of each list is the table's i-th row in query order, and it is read below by
			// adapter position.
			c1 = database.rawQuery("SELECT * FROM EVENTS_TABLE ", null);

			if (c1.moveToFirst()) {
				do {
					int fav = c1.getInt(c1.getColumnIndex("FAV_EVENT"));
					value.add(fav);
				} while (c1.moveToNext());
			}

		} finally {
			// The finally block closes the cursor even if a column lookup throws.
			c1.close();
		}
		try {
			c2 = database.rawQuery("SELECT * FROM EVENTS_TABLE ", null);

			if (c2.moveToFirst()) {
				do {
					int fav = c2.getInt(c2.getColumnIndex("CALENDAR_STATUS"));
					evendIDAl.add(fav);

				} while (c2.moveToNext());
			}

		} finally {
			c2.close();
		}

		System.out.println("Ids of calender===" + evendIDAl);
		System.out.println("Size of array==" + eventList.size());

		final Event_Model model = eventList.get(position);

		holder.txtTitle.setText(model.getEventTitle());
		holder.timestamp.setText(model.getEventTimeStamp());
		holder.id.setText(String.valueOf(model.getEventId()));
		holder.eventVenue.setText(model.getEventAdress());
		holder.scientificCount.setText(String.valueOf(model.getScientificData()));
		// Only categories 1, 2 and 3 set a label. Any other value leaves whatever text a recycled
		// row already had.
		if (model.getEventCatogory() == 1) {
			holder.eventRegion.setText("International");

		} else if (model.getEventCatogory() == 2) {
			holder.eventRegion.setText("Regional");

		} else if (model.getEventCatogory() == 3) {
			holder.eventRegion.setText("National");

		}
		System.out.println("valuee==" + value);

		// In favourite or filter mode the checkbox follows fav_array; otherwise it follows the
		// database list. If the position is past the list's end, the checkbox keeps its previous
		// state. Example: fav_array [0, 1] at position 1 gives checked.
		if (AppController.getInstance().favourite_event
				|| AppController.getInstance().isfilterActive) {
			ArrayList<Integer> favvalue = AppController.getInstance().fav_array;
			System.out.println("Fav Array==" + favvalue);
			if (favvalue.size() > position) {
				if (favvalue.get(position) == 0) {
					holder.favorite.setChecked(false);
				} else {
					holder.favorite.setChecked(true);
				}
			}
		} else {
			if (value.size() > position) {
				if (value.get(position) == 0) {
					holder.favorite.setChecked(false);
				} else {
					holder.favorite.setChecked(true);
				}
			}

		}

		// .............. Calendar Image Icon Code......................//

		if (AppController.getInstance().favourite_event) {
			ArrayList<Integer> calendarFavArray = AppController.getInstance().calendarFavArray;

			if (calendarFavArray.size() > position) {
				if (calendarFavArray.get(position) == 0) {
					holder.calendar.setVisibility(View.INVISIBLE);
				} else {
					holder.calendar.setVisibility(View.VISIBLE);
				}
			}
		} else if (AppController.getInstance().isfilterActive) {
			ArrayList<Integer> calendarFilterArray = AppController.getInstance().calendarFilterArray;

			if (calendarFilterArray.size() > position) {
				if (calendarFilterArray.get(position) == 0) {
					holder.calendar.setVisibility(View.INVISIBLE);
				} else {
					holder.calendar.setVisibility(View.VISIBLE);
				}
			}

		} else {
			if (evendIDAl.size() > position) {
				if (evendIDAl.get(position) == 0) {
					holder.calendar.setVisibility(View.INVISIBLE);
				} else {
					holder.calendar.setVisibility(View.VISIBLE);
				}
			}
		}
		System.out.println("calendar array=" + evendIDAl);
		// The listener is replaced on every bind, so it captures this bind's position and model
		// rather than those of the row's earlier occupant.
		holder.favorite.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				View view = (View) v.getParent();
				TextView favidtxt = (TextView) view.findViewById(R.id.event_id);
				String id = favidtxt.getText().toString().trim();
				// The id is read back from the event_id text set above. Non-numeric text would
				// throw NumberFormatException.
				int favid = Integer.parseInt(id);
				CheckBox favbox = (CheckBox) view
						.findViewById(R.id.event_bookmark);

				// A CheckBox toggles before its click listener runs, so isChecked is the new
				// state.
				if (favbox.isChecked()) {
					// The database is written first, then fav_array, so both sources agree on the
					// next bind.
					dbadapter.updateEvent(favid, 1);
					updateFavFlag(position, 1);

					String data = model.getEventTitle();
					// Mixpanel is notified only when a favourite is added, and only if the title
					// is non-empty.
					if (data != null && !data.isEmpty()) {

						mixpanel = MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN");

						JSONObject props = new JSONObject();
						try {
							props.put("Event added to favorite",
									model.getEventTitle());

							mixpanel.track("Events", props);

						} catch (JSONException e) {

							e.printStackTrace();
						}
					}

				} else {

					dbadapter.updateEvent(favid, 0);
					updateFavFlag(position, 0);

				}

			}
		});

		return rowView;
	}

	/**
	 * Writes the flag only in favourite or filter mode and only for an index inside fav_array.
	 * Example: size 3 and position 5 leaves the array unchanged.
	 */
	private void updateFavFlag(int position, int flag) {
		AppController app = AppController.getInstance();
		if ((app.favourite_event || app.isfilterActive)
				&& app.fav_array.size() > position) {
			app.fav_array.set(position, flag);
		}
	}

	public int getCount() {
		if (eventList.size() == 0) {

		}
		return eventList.size();
	}

	public Object getItem(int position) {
		return eventList.get(position);
	}

	/**
	 * The position doubles as the item id, so ids are not stable when the list changes.
	 */
	public long getItemId(int position) {
		return position;
	}

}
