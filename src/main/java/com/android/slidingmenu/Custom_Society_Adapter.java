/*
 * Backs a list view of societies: each row shows a title, a time, an id, an attachment count and
 * icon, and a favourite checkbox. Every getView call reloads three id lists from the database
 * adapter: available, read and favourite. Available societies get the full binding, with an icon
 * chosen by URL count and a colour chosen by read status. Other societies get only their text, id
 * and checkbox state. Clicking the checkbox writes the favourite flag through updateEntry and,
 * when ticked, reports the society to Mixpanel.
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
import com.dorterex.android.utils.FontUtils;
import com.calvetec.android.R;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Custom_Society_Adapter extends BaseAdapter {

	private final Activity context;
	private SocietyModelList society_list;
	IADVLDataBaseAdapter dbadapter;
	SQLiteDatabase database;
	/**
	 * Ids from getAvailabeleSocietyList, reloaded on each bind.
	 */
	ArrayList<Integer> availableList;
	/**
	 * Ids of read societies, reloaded on each bind and used to pick the text colour.
	 */
	ArrayList<Integer> readSocietyList;
	Cursor c1;
	UserHolder holder;
	int file_icon = R.drawable.ic_pdf_icon;
	/**
	 * Favourite ids from getSocietyKey, reloaded on each bind.
	 */
	ArrayList<Integer> favvalue;
	MixpanelAPI mixpanel;

	static class UserHolder {
		TextView txtTitle;
		TextView timestamp;
		TextView id;
		CheckBox favorite;
		ImageView imageView;
		TextView urlno;
	}

	/**
	 * The database adapter is opened before the fields are assigned. open() returns the adapter
	 * that is kept.
	 */
	public Custom_Society_Adapter(Activity context, SocietyModelList society_list) {

		dbadapter = new IADVLDataBaseAdapter(context);
		dbadapter = dbadapter.open();
		database = dbadapter.getDatabaseInstance();
		this.context = context;
		this.society_list = society_list;

	}

	public View getView(final int position, View convertview, ViewGroup parent) {
		View rowView = convertview;
		LayoutInflater inflater = context.getLayoutInflater();

		// The holder is built and fonts applied only for a new row, then stored as the tag for
		// reuse.
		if (rowView == null) {
			rowView = inflater.inflate(R.layout.society_row, null, true);
			holder = new UserHolder();
			holder.txtTitle = (TextView) rowView
					.findViewById(R.id.society_text);
			holder.timestamp = (TextView) rowView
					.findViewById(R.id.society_timestamptxt);
			holder.id = (TextView) rowView.findViewById(R.id.society_id);
			holder.favorite = (CheckBox) rowView
					.findViewById(R.id.society_bookmark);
			holder.imageView = (ImageView) rowView
					.findViewById(R.id.society_icon);
			holder.urlno = (TextView) rowView.findViewById(R.id.urlno);

			holder.txtTitle.setTypeface(Typeface.createFromAsset(
					context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR),
					Typeface.NORMAL);
			holder.timestamp.setTypeface(Typeface.createFromAsset(
					context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR),
					Typeface.NORMAL);

			rowView.setTag(holder);

		} else

			holder = (UserHolder) rowView.getTag();

		// The lists are reloaded on every bind, so flags written by checkbox clicks appear on the
		// next bind.
		availableList = dbadapter.getAvailabeleSocietyList();
		readSocietyList = dbadapter.getAllReadSocietyList();

		try {
			// On an exception the trace is printed and favvalue keeps whatever the previous bind
			// loaded.
			favvalue = dbadapter.getSocietyKey();
		} catch (Exception e) {

			e.printStackTrace();
		}

		final Society_Model model = society_list.getItemAt(position);
		// A society missing from the available list gets only its text, id and checkbox state
		// bound. A recycled row then keeps the previous society's icon and colours.
		if (availableList.contains(model.getID())) {

			holder.txtTitle.setText(model.getTitle());
			holder.timestamp.setText(model.getTimeStamp());
			holder.id.setText(String.valueOf(model.getID()));
			// Example: a society with 2 URLs shows "2" and the PDF icon. With 0 URLs it shows "0"
			// and the text icon.
			holder.urlno.setText(String.valueOf(model.getUrl().size()));
			if (model.getUrl().size() > 0) {
				holder.imageView.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.ic_pdf_icon));
			} else {
				holder.imageView.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.ic_text_icon));

			}
			// Both colours are set explicitly so a recycled row does not carry over the previous
			// society's colour.
			if (readSocietyList.contains(model.getID())) {

				holder.txtTitle.setTextColor(context.getResources().getColor(
						R.color.read_article));

				holder.timestamp.setTextColor(context.getResources().getColor(
						R.color.read_article));
			} else {
				holder.txtTitle.setTextColor(context.getResources().getColor(
						R.color.white_color));

				holder.timestamp.setTextColor(context.getResources().getColor(
						R.color.white_color));
			}

			if (favvalue.contains(society_list.getItemAt(position).getID())) {

				holder.favorite.setChecked(true);
			} else {
				holder.favorite.setChecked(false);
			}

		} else {
			holder.txtTitle.setText(model.getTitle());
			holder.timestamp.setText(model.getTimeStamp());
			holder.id.setText(String.valueOf(model.getID()));
			holder.favorite.setChecked(favvalue.contains(model.getID()));
		}

		// The listener is replaced on every bind. It reads the id and title back from the row's
		// own views, not from the model.
		holder.favorite.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				View view = (View) v.getParent();
				TextView favidtxt = (TextView) view
						.findViewById(R.id.society_id);
				String id = favidtxt.getText().toString().trim();
				// Non-numeric id text would throw NumberFormatException.
				int favid = Integer.parseInt(id);
				CheckBox favbox = (CheckBox) view
						.findViewById(R.id.society_bookmark);

				TextView title = (TextView) view
						.findViewById(R.id.society_text);

				// A CheckBox toggles before its click listener runs, so isChecked is the new
				// state.
				if (favbox.isChecked()) {
					dbadapter.updateEntry(favid, 1);

					// Mixpanel is notified only when a favourite is added.
					if ((title.getText()) != null) {

						mixpanel = MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN");

						JSONObject props = new JSONObject();
						try {
							props.put("Society files favorite",
									title.getText().toString());

							mixpanel.track("Society files", props);

						} catch (JSONException e) {

							e.printStackTrace();
						}
					}

				} else {

					// Unticking writes 0 for this id. No event is sent.
					dbadapter.updateEntry(favid, 0);

				}

			}

		});

		return rowView;
	}

	/**
	 * Count and items come straight from the SocietyModelList. The position doubles as the item
	 * id.
	 */
	public int getCount() {
		return society_list.getCount();
	}

	public Object getItem(int position) {
		return society_list.getItemAt(position);
	}

	public long getItemId(int position) {
		return position;
	}

}
