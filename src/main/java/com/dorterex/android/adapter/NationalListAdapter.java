/*
 * Binds a NationalModelList to list rows inflated from listitem_international_design, one item per
 * row. Each row holds two sibling layouts, and getView shows exactly one of them. The ad layout
 * has a title and a thumbnail loaded through Picasso. The event layout has a title, an address, a
 * from–till date line and featured or unfeatured colors. Views are recycled, so every bind sets
 * both visibilities and every style it touches, leaving nothing from the row that used the view
 * before.
 */
package com.dorterex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorterex.android.utils.DateTimeConverters;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.wrapper.NationalModelList;
import com.calvetec.android.R;
import com.squareup.picasso.Picasso;

import java.text.ParseException;

public class NationalListAdapter extends BaseAdapter {

	/**
	 * Obtained once in the constructor from the context's layout inflater service and reused for
	 * every new row.
	 */
	private LayoutInflater mInflater;
	Activity activity;
	Context context;
	private NationalModelList nationalModelList;

	public NationalListAdapter(Activity activity,
			Context cntext, NationalModelList conferenceListModelWrapper) {
		this.activity = activity;
		context = cntext;
		nationalModelList = conferenceListModelWrapper;
		mInflater = (LayoutInflater) cntext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		// A null list yields zero rows. The list only asks getItem, getItemId and getView for
		// positions below this count, so with a null list those are not called.
		return nationalModelList != null ?  nationalModelList.getCount():0;
	}

	@Override
	public Object getItem(int position) {
		return nationalModelList.getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from the event id, not the position, so two items with the same event id
		// report the same id.
		return nationalModelList.getItemAt(position)
				.getEventId();
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		// A null view means nothing can be recycled and a row is inflated. Otherwise the passed
		// row is rebound, and its previous ad or event state is overwritten below.
		if (view == null) {
			view = mInflater.inflate(R.layout.listitem_international_design, viewGroup,
					false);
		}
		RelativeLayout eventItemLayout = (RelativeLayout) view.findViewById(R.id.eventItemLayout);
		RelativeLayout eventItemLayoutAd = (RelativeLayout) view.findViewById(R.id.eventItemLayoutAd);
		// Both layouts live in every row, so each branch hides the other one. Dropping either
		// setVisibility call would let a recycled row show both.
		if (nationalModelList.getItemAt(position).getIsAd()) {

			eventItemLayout.setVisibility(View.GONE);
			eventItemLayoutAd.setVisibility(View.VISIBLE);
			TextView eventNameAd = (TextView) view.findViewById(R.id.eventNameAd);
			ImageView thumbnailAd = (ImageView) view.findViewById(R.id.thumbnailAd);
			eventNameAd.setTypeface(Typeface.createFromAsset(context.getAssets(),
					FontUtils.PRIMARY_FONT_LIGHT), Typeface.NORMAL);

			eventNameAd.setText(nationalModelList.getItemAt(position).getAdTitle());
			// Picasso shows the animated placeholder until the image at the thumbnail URL loads,
			// replacing any image left from a recycled row.
			Picasso.with(context).load(
					nationalModelList.getItemAt(position).getThumbnailUrl())
					.placeholder(R.drawable.animate_placeholder)
					.into(thumbnailAd);
		}
		else {
			eventItemLayout.setVisibility(View.VISIBLE);
			eventItemLayoutAd.setVisibility(View.GONE);
			TextView eventName = (TextView) view.findViewById(R.id.eventName);
			eventName.setTypeface(Typeface.createFromAsset(context.getAssets(),
					FontUtils.PRIMARY_FONT_LIGHT
			), Typeface.NORMAL);
			TextView eventAddress = (TextView) view.findViewById(R.id.eventAddress);
			eventAddress.setTypeface(Typeface.createFromAsset(context.getAssets(),
					FontUtils.PRIMARY_FONT_REGULAR
			), Typeface.NORMAL);
			TextView eventdate = (TextView) view.findViewById(R.id.eventTime);
			// Same id as eventItemLayout, so this is the view just made visible; it carries the
			// row background.
			RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.eventItemLayout);
			// Both branches set the same properties: background, name color and font, address
			// color and date border. A featured row reused as unfeatured, or the reverse,
			// therefore keeps no stale style.
			if (nationalModelList.getItemAt(position).getIsFeatured()) {
				layout.setBackgroundColor(context.getResources().getColor(R.color.app_orange_color));
				eventName.setTextColor(context.getResources().getColor(R.color.white_color));
				eventName.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
				eventAddress.setTextColor(context.getResources().getColor(R.color.kind_of_black));
				eventdate.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_featured));
			}

			else {
				layout.setBackgroundColor(context.getResources().getColor(R.color.white_color));
				eventName.setTextColor(context.getResources().getColor(R.color.kind_of_black));
				eventName.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
				eventAddress.setTextColor(context.getResources().getColor(R.color.kind_of_black));
				eventdate.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_unfeatured));
			}

			eventName.setText(nationalModelList.getItemAt(position).getEventTitle());
			eventAddress.setText(nationalModelList.getItemAt(position).getEventAddress());

			// If either date fails to parse, the date text is cleared so a recycled row never
			// shows the previous row's range.
			try {
                eventdate.setText(DateTimeConverters.getTheDateTime(nationalModelList.getItemAt(position).getEventFrom())
                        + " " + "-" + " "+ DateTimeConverters.getTheDateTime(nationalModelList.getItemAt(position).getEventTill()));

            } catch (ParseException e) {
                eventdate.setText("");
                e.printStackTrace();
            }

			// The address and date fonts are set again on each bind after the text, so both views
			// end with the regular font whatever branch ran.
			eventAddress.setTypeface(Typeface.createFromAsset(context.getAssets(),
					FontUtils.PRIMARY_FONT_REGULAR
			));
			eventdate.setTypeface(Typeface.createFromAsset(context.getAssets(),
					FontUtils.PRIMARY_FONT_REGULAR
			));
					
		}

		return view;
	}
	
}
