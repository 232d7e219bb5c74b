/*
 * Fills list rows for saved events from a FavEventModelList, reusing the
 * listitem_international_design layout with its separate event and ad blocks. For each position
 * getView shows one block and hides the other. Ad items get a light-font title and a thumbnail
 * fetched asynchronously by Picasso. Event items get a title, an address, a raw from–till range
 * and a colour scheme chosen by the featured flag. getCount treats a null list as empty, but the
 * other methods read the list directly and need it non-null with a valid position.
 */
package com.dorterex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.wrapper.FavEventModelList;
import com.calvetec.android.R;
import com.squareup.picasso.Picasso;

public class FavouriteEventsAdapter extends BaseAdapter {

    /**
     * Set only by the constructor and never replaced.
     */
    private FavEventModelList favEventModelList;
    Context context;
    Activity activity;
    private LayoutInflater mInflater;
    private String TAG = "TAG";


    public FavouriteEventsAdapter(Activity activity, Context context, FavEventModelList favEventModelList) {

        this.activity = activity;
        this.context = context;
        this.favEventModelList = favEventModelList;

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {

        // A null list gives zero rows instead of an exception.
        return favEventModelList != null ? favEventModelList.getCount() : 0;
    }

    @Override
    public Object getItem(int position) {

        return favEventModelList.getItemAt(position);
    }


    @Override
    public long getItemId(int position) {

        // The event id doubles as the row id.
        return favEventModelList.getItemAt(position).getEventId();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // Recycled rows arrive with the previous item's visibility, colours and backgrounds. Both
        // paths below set the visibility of both blocks, and the event path sets every colour and
        // background it uses.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listitem_international_design, parent, false);
        }

        RelativeLayout eventItemLayout = (RelativeLayout) convertView.findViewById(R.id.eventItemLayout);
        RelativeLayout eventItemLayoutAd = (RelativeLayout) convertView.findViewById(R.id.eventItemLayoutAd);

        if(favEventModelList.getItemAt(position).getIsAd()){
            eventItemLayout.setVisibility(View.GONE);
            eventItemLayoutAd.setVisibility(View.VISIBLE);

            TextView eventNameAd = (TextView) convertView.findViewById(R.id.eventNameAd);
            ImageView thumbnailAd = (ImageView) convertView.findViewById(R.id.thumbnailAd);
            eventNameAd.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_LIGHT), Typeface.NORMAL);
            eventNameAd.setText(favEventModelList.getItemAt(position).getAdTitle());


            // Picasso loads the thumbnail off the main thread, and the animated placeholder fills
            // the ImageView until the image arrives.
            Picasso.with(context)
                    .load(favEventModelList.getItemAt(position).getThumbnailUrl())
                    .placeholder(R.drawable.animate_placeholder)
                    .into(thumbnailAd);

        }else{
            eventItemLayout.setVisibility(View.VISIBLE);
            eventItemLayoutAd.setVisibility(View.GONE);


            TextView categoryName = (TextView) convertView.findViewById(R.id.categoryName);

            TextView eventName = (TextView) convertView.findViewById(R.id.eventName);
            eventName.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_LIGHT), Typeface.NORMAL);

            TextView eventAddress = (TextView) convertView.findViewById(R.id.eventAddress);
            eventAddress.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR), Typeface.NORMAL);

            TextView eventdate = (TextView) convertView.findViewById(R.id.eventTime);

            // Looked up by the same id as eventItemLayout, so this is the same view under a second
            // name.
            RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.eventItemLayout);

            // The category line stays hidden; if building its text throws, it falls back to
            // "Category: Unknown".
            categoryName.setVisibility(View.GONE);
            try {
                categoryName.setText("Category: " + favEventModelList.getItemAt(position).getCategoryName());
            } catch (Exception e) {
                categoryName.setText("Category: Unknown");
                e.printStackTrace();
            }

            // Logs the featured flag of every event row bound.
            Log.i(TAG, "is featured " + favEventModelList.getItemAt(position).getIsFeatured());

            // Featured rows get an orange background, a white title and the featured date border;
            // other rows get a white background, a black title and the unfeatured border. The
            // address is kind_of_black either way, and every property is set in both branches so
            // recycled rows do not carry the previous scheme.
            if (favEventModelList.getItemAt(position).getIsFeatured()) {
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

            eventName.setText(favEventModelList.getItemAt(position).getEventTitle());

            eventAddress.setText(favEventModelList.getItemAt(position).getEventAddress());
            // The two date strings are joined without formatting, so from "A" and till "B" display
            // as "A - B".
            eventdate.setText(favEventModelList.getItemAt(position).getEventFrom() + " - " + favEventModelList.getItemAt(position).getEventTill());


        }




        return convertView;
    }
}
