/*
 * Fills list rows for international events from an InternationalModelList, using the same row
 * layout as the favourite events list, with one event block and one ad block. getView shows one
 * block per position. Ads get a light-font title and a Picasso thumbnail with an animated
 * placeholder. Events get a title, an address, a featured or plain colour scheme and a date range
 * passed through DateTimeConverters. getCount treats a null list as empty; getItem, getItemId and
 * getView read the list directly and need it non-null with a valid position.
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
import com.dorterex.android.wrapper.InternationalModelList;
import com.calvetec.android.R;
import com.squareup.picasso.Picasso;

import java.text.ParseException;

public class InternationalListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Set only by the constructor and never replaced.
     */
    private InternationalModelList internationalModelList;
    Context context;
    Activity activity;

    public InternationalListAdapter(Activity activity, Context context, InternationalModelList internationalModelList) {

        this.activity = activity;
        this.context = context;
        this.internationalModelList = internationalModelList;
        // Fetched once and reused for every inflation in getView.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        // A null list gives zero rows.
        return internationalModelList != null ? internationalModelList.getCount() : 0;
    }

    @Override
    public Object getItem(int position) {

        return internationalModelList.getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The event id doubles as the row id.
        return internationalModelList.getItemAt(position).getEventId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only a missing row is inflated, and recycled rows keep their earlier state. Both
        // branches therefore set the visibility of both blocks, and the event branch sets every
        // colour and background it uses.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listitem_international_design, parent, false);
        }


        RelativeLayout eventItemLayout = (RelativeLayout) convertView.findViewById(R.id.eventItemLayout);
        RelativeLayout eventItemLayoutAd = (RelativeLayout) convertView.findViewById(R.id.eventItemLayoutAd);

        // Ads and events share one row view, and this flag picks which block is visible.
        if (internationalModelList.getItemAt(position).getIsAd()) {

            eventItemLayout.setVisibility(View.GONE);
            eventItemLayoutAd.setVisibility(View.VISIBLE);

            TextView eventNameAd = (TextView) convertView.findViewById(R.id.eventNameAd);
            ImageView thumbnailAd = (ImageView) convertView.findViewById(R.id.thumbnailAd);
            eventNameAd.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_LIGHT), Typeface.NORMAL);
            eventNameAd.setText(internationalModelList.getItemAt(position).getAdTitle());


            // Loads asynchronously, and the placeholder shows in the recycled ImageView until the
            // thumbnail arrives.
            Picasso.with(context)
                    .load(internationalModelList.getItemAt(position).getThumbnailUrl())
                    .placeholder(R.drawable.animate_placeholder)
                    .into(thumbnailAd);

        } else {


            eventItemLayout.setVisibility(View.VISIBLE);
            eventItemLayoutAd.setVisibility(View.GONE);

            TextView eventName = (TextView) convertView.findViewById(R.id.eventName);
            eventName.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_LIGHT), Typeface.NORMAL);


            TextView eventAddress = (TextView) convertView.findViewById(R.id.eventAddress);
            eventAddress.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR), Typeface.NORMAL);

            TextView eventdate = (TextView) convertView.findViewById(R.id.eventTime);

            // Uses the same id as eventItemLayout, so this is that view again, here used for the
            // background colour.
            RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.eventItemLayout);


            // Featured rows get an orange background, a white title and the featured date border;
            // other rows get a white background, a black title and the unfeatured border. The
            // address is kind_of_black in both, and setting each property on both paths keeps a
            // recycled row from showing the last item's scheme.
            if (internationalModelList.getItemAt(position).getIsFeatured()) {

                layout.setBackgroundColor(context.getResources().getColor(R.color.app_orange_color));
                eventName.setTextColor(context.getResources().getColor(R.color.white_color));

                eventdate.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_featured));

                eventAddress.setTextColor(context.getResources().getColor(R.color.kind_of_black));

            } else {

                layout.setBackgroundColor(context.getResources().getColor(R.color.white_color));
                eventName.setTextColor(context.getResources().getColor(R.color.kind_of_black));

                eventdate.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_unfeatured));

                eventAddress.setTextColor(context.getResources().getColor(R.color.kind_of_black));
            }

            // Title and address are set as given, without formatting.
            eventName.setText(internationalModelList.getItemAt(position).getEventTitle());

            eventAddress.setText(internationalModelList.getItemAt(position).getEventAddress());

            // Both ends go through DateTimeConverters.getTheDateTime and are joined with " - ". If
            // either one fails to parse, the date text is cleared so a recycled row does not keep
            // the previous item's dates.
            try {
                eventdate.setText(DateTimeConverters.getTheDateTime(internationalModelList.getItemAt(position).getEventFrom()) + " - " + DateTimeConverters.getTheDateTime(internationalModelList.getItemAt(position).getEventTill()));
            } catch (ParseException e) {
                e.printStackTrace();
                eventdate.setText("");
            }
        }

        return convertView;
    }
}
