/*
 * Binds a RegionalModelList to rows of listitem_international_design, choosing per item between
 * two layouts. The ad layout shows a title plus a Picasso-loaded thumbnail. The event layout shows
 * a title, an address, from–till dates and featured or unfeatured styling. Because rows are
 * recycled, getView switches both layout visibilities and resets every color, font and border it
 * uses on each bind. Item ids are the events' ids, and a null list is reported as empty.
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
import com.dorterex.android.wrapper.RegionalModelList;
import com.calvetec.android.R;
import com.squareup.picasso.Picasso;

import java.text.ParseException;

public class RegionalAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	Activity activity;
	Context context;
	/**
	 * May be null; only getCount checks for that.
	 */
	private RegionalModelList regionalModelList;

	public RegionalAdapter(Activity activity,
			Context cntext, RegionalModelList conferenceListModelWrapper) {
		this.activity = activity;
		context = cntext;
		regionalModelList = conferenceListModelWrapper;
		mInflater = (LayoutInflater) cntext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
        // With zero rows the list never calls getItem, getItemId or getView, which all read the
        // list without a null check.
        return regionalModelList != null ? regionalModelList.getCount() : 0;
	}

	@Override
	public Object getItem(int position) {
		return regionalModelList.getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the event id, so ids follow the data rather than the row position.
		return regionalModelList.getItemAt(position)
				.getEventId();
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		if (view == null) {
			// Inflated with the parent for layout params but not attached, since the list adds the
			// row itself.
			view = mInflater.inflate(R.layout.listitem_international_design, viewGroup,
					false);
		}
		RelativeLayout eventItemLayout = (RelativeLayout) view.findViewById(R.id.eventItemLayout);
    RelativeLayout eventItemLayoutAd = (RelativeLayout) view.findViewById(R.id.eventItemLayoutAd);
    // The ad flag picks which of the two sibling layouts is visible. Each branch hides the other,
    // so a recycled row never shows both.
    if (regionalModelList.getItemAt(position).getIsAd()) {

        eventItemLayout.setVisibility(View.GONE);
        eventItemLayoutAd.setVisibility(View.VISIBLE);
        TextView eventNameAd = (TextView) view.findViewById(R.id.eventNameAd);
        ImageView thumbnailAd = (ImageView) view.findViewById(R.id.thumbnailAd);
        eventNameAd.setTypeface(Typeface.createFromAsset(context.getAssets(),
            FontUtils.PRIMARY_FONT_LIGHT), Typeface.NORMAL);

        eventNameAd.setText(regionalModelList.getItemAt(position).getAdTitle());
        // Picasso shows the animated placeholder until the image at this URL is loaded into the
        // view.
        Picasso.with(context).load(
            regionalModelList.getItemAt(position).getThumbnailUrl())
            .placeholder(R.drawable.animate_placeholder)
            .into(thumbnailAd);
    }
    else {
        eventItemLayout.setVisibility(View.VISIBLE);
        eventItemLayoutAd.setVisibility(View.GONE);
        TextView eventName = (TextView) view.findViewById(R.id.eventName);
        TextView eventAddress = (TextView) view.findViewById(R.id.eventAddress);
        TextView eventdate = (TextView) view.findViewById(R.id.eventTime);
        // Looks up the same view as eventItemLayout; it carries the featured or white background.
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.eventItemLayout);
        // Featured rows get an orange background, a white title and the featured date border.
        // Other rows get a white background, a dark title and the unfeatured border. Both branches
        // set the same properties, so no style carries over when a view is reused.
        if (regionalModelList.getItemAt(position).getIsFeatured()) {
            layout.setBackgroundColor(context.getResources().getColor(R.color.app_orange_color));
            eventName.setTextColor(context.getResources().getColor(R.color.white_color));
            eventName.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
            eventdate.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_featured));
            eventAddress.setTextColor(context.getResources().getColor(R.color.kind_of_black));
        }

        else {
            layout.setBackgroundColor(context.getResources().getColor(R.color.white_color));
            eventName.setTextColor(context.getResources().getColor(R.color.kind_of_black));
            eventName.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
            eventdate.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_unfeatured));
            eventAddress.setTextColor(context.getResources().getColor(R.color.kind_of_black));
        }

        eventName.setText(regionalModelList.getItemAt(position).getEventTitle());
        eventAddress.setText(regionalModelList.getItemAt(position).getEventAddress());

        // On a parse failure the date view is cleared; otherwise it reads "<from> -
        // <till>".
        try {
            eventdate.setText(DateTimeConverters.getTheDateTime(regionalModelList.getItemAt(position).getEventFrom())
                    + " " + "-" + " "+ DateTimeConverters.getTheDateTime(regionalModelList.getItemAt(position).getEventTill()));

        } catch (ParseException e) {
            eventdate.setText("");
            e.printStackTrace();
        }

        // The address and date fonts are set on each bind. The title's font is set inside
        // whichever featured branch ran above.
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
