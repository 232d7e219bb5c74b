/*
 * Backs an announcement list view: each row shows a timestamp, a title and the module id, with an
 * icon chosen by module id. getView inflates a new row on every call and ignores the recycled
 * view, so every bind repeats the view lookups and font loading.
 */
package com.android.slidingmenu;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorterex.android.utils.FontUtils;
import com.calvetec.android.R;

import java.util.List;

public class Custom_Notification_Adapter extends BaseAdapter {

	private final Activity context;
	private List<AnnouncementModel> announcement_list;
	int notification_Image1 = R.drawable.ic_notification_1_icon;
	int notification_Image2 = R.drawable.ic_notification_2_icon;

	public Custom_Notification_Adapter(Activity context,
			List<AnnouncementModel> announcement_list) {
		this.context = context;
		this.announcement_list = announcement_list;

	}

	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();

		View rowView = inflater.inflate(R.layout.notification_raw, null, true);

		TextView txtTitle = (TextView) rowView.findViewById(R.id.timestamptxt);
		TextView notification_text = (TextView) rowView
				.findViewById(R.id.notification_text);
		TextView notificationid = (TextView) rowView
				.findViewById(R.id.notificationid);
		txtTitle.setTypeface(Typeface.createFromAsset(context.getAssets(),
				FontUtils.PRIMARY_FONT_REGULAR), Typeface.NORMAL);
		notification_text.setTypeface(Typeface.createFromAsset(
				context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR),
				Typeface.NORMAL);

		ImageView imageView = (ImageView) rowView
				.findViewById(R.id.notification_icon);
		AnnouncementModel model = announcement_list.get(position);

		txtTitle.setText(model.getTimestamp());
		notification_text.setText(model.getTitle());
		notificationid.setText(String.valueOf(model.getModule_Id()));
		// Module id 0 gets the second notification icon. Any other value, negative included, gets
		// the first.
		if (model.getModule_Id() == 0) {
			imageView.setImageDrawable(context.getResources().getDrawable(
					R.drawable.ic_notification_2_icon));
		} else {
			imageView.setImageDrawable(context.getResources().getDrawable(
					R.drawable.ic_notification_1_icon));
		}
		

		return rowView;
	}

	public int getCount() {

		return announcement_list.size();
	}

	public Object getItem(int position) {

		return announcement_list.get(position);
	}

	/**
	 * The position doubles as the item id.
	 */
	public long getItemId(int position) {

		return position;
	}

}
