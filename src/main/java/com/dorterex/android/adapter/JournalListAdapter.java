/*
 * Fills list rows for journals from a JournalModelList. Each row shows either an ad block with a
 * message and thumbnail, or a journal block with a name, an unread alert and either a rounded
 * thumbnail or initials. The alert's final state comes from the new-article count and from
 * ReadData, keyed by journal id plus the app version reported by VersionUtils. ReadData is built
 * once in the constructor and reused on every bind. getCount treats a null list as empty; the
 * other methods read the list directly and need it non-null with a valid position.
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

import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.ReadData;
import com.dorterex.android.utils.RoundedTransformation;
import com.dorterex.android.utils.VersionUtils;
import com.dorterex.android.wrapper.JournalModelList;
import com.calvetec.android.R;
import com.squareup.picasso.Picasso;

public class JournalListAdapter extends BaseAdapter {

    /**
     * Set only by the constructor and never replaced.
     */
    private JournalModelList journelModelList;
    private LayoutInflater mInflater;
    Context context;
    Activity activity;
    /**
     * Read-state store consulted in getView for the unread alert.
     */
    ReadData readData;


    public JournalListAdapter(Activity activity, Context context, JournalModelList journelModelList) {

        this.activity = activity;
        this.context = context;
        this.journelModelList = journelModelList;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        readData = new ReadData(activity);
    }

    @Override
    public int getCount() {
        // Stays 0 when the list is null; otherwise it takes the list's own count.
        int count = 0;
        if (journelModelList != null) {
            if (journelModelList.getCount() == 0) {
            }
            count = journelModelList.getCount();
        }

        return count;
    }

    @Override
    public Object getItem(int position) {

        return journelModelList.getItemAt(position);
    }

    @Override
    public long getItemId(int position) {

        // The journal id doubles as the row id.
        return journelModelList.getItemAt(position).getJournalId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only a missing row is inflated, and recycled rows keep their earlier state, so both
        // branches set the visibility of both blocks.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listitem_journel_design, parent, false);
        }

        RelativeLayout journalItemLayout = (RelativeLayout) convertView.findViewById(R.id.journalItemLayout);
        RelativeLayout journalItemLayoutAd = (RelativeLayout) convertView.findViewById(R.id.journalItemLayoutAd);

        RelativeLayout profilePicLayout = (RelativeLayout) convertView.findViewById(R.id.profilePicLayout);


        if (journelModelList.getItemAt(position).isAd()) {

            journalItemLayout.setVisibility(View.GONE);
            journalItemLayoutAd.setVisibility(View.VISIBLE);

            TextView journalNameAd = (TextView) convertView.findViewById(R.id.journalNameAd);
            journalNameAd.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR), Typeface.NORMAL);
            journalNameAd.setText(journelModelList.getItemAt(position).getAdMessage());
            ImageView thumbnailAd = (ImageView) convertView.findViewById(R.id.thumbnailAd);

            // Picasso loads the thumbnail asynchronously, showing the animated placeholder until
            // it arrives.
            Picasso.with(context)
                    .load(journelModelList.getItemAt(position).getLinkToThumbNail())
                    .placeholder(R.drawable.animate_placeholder)
                    .into(thumbnailAd);

        } else {

            journalItemLayout.setVisibility(View.VISIBLE);
            journalItemLayoutAd.setVisibility(View.GONE);


            TextView profile_nameLetter = (TextView) convertView.findViewById(R.id.profile_nameLetter);
            profile_nameLetter.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_LIGHT));

            ImageView journalThumb = (ImageView) convertView.findViewById(R.id.journalThumb);
            ImageView readAlert = (ImageView) convertView.findViewById(R.id.readAlert);
            TextView journalName = (TextView) convertView.findViewById(R.id.journalName);
            RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.journalItemLayout);

            // Both branches give the name white text and the regular font, so featured and plain
            // journals look the same here.
            if (journelModelList.getItemAt(position).isFeatured()) {

                journalName.setTextColor(context.getResources().getColor(R.color.white_color));
                journalName.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR), Typeface.NORMAL);
            } else {

                journalName.setTextColor(context.getResources().getColor(R.color.white_color));
                journalName.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR), Typeface.NORMAL);


                journalName.setTextColor(context.getResources().getColor(R.color.white_color));

            }


            if (journelModelList.getItemAt(position).isRead()) {
                readAlert.setVisibility(View.GONE);
            } else {
                readAlert.setVisibility(View.VISIBLE);
            }


            // New articles: show the alert unless this journal was marked read for the current app version
            if (journelModelList.getItemAt(position).getNewArticleCount() > 0) {
                // The key joins the journal id and the app version with a slash, so id 42 gives
                // "42/" followed by the version string. The alert hides when that key is marked
                // read and shows otherwise, and this replaces the result of the isRead check
                // above.
                if (readData.isJournalRead(String.valueOf(journelModelList.getItemAt(position).getJournalId()) + "/" + new VersionUtils(activity).getAppVersionNew())) {
                    readAlert.setVisibility(View.GONE);
                } else {
                    readAlert.setVisibility(View.VISIBLE);
                }
            } else {
                // With no new articles the alert is always hidden.
                readAlert.setVisibility(View.GONE);
            }


            journalName.setText(journelModelList.getItemAt(position).getJournalName());

            // The thumbnail URL must not be null. A non-empty one is loaded with
            // RoundedTransformation(200, 0), and the initials layout is hidden.
            if (!journelModelList.getItemAt(position).getJournalThumbUrl().isEmpty()) {

                Picasso.with(context)
                        .load(journelModelList.getItemAt(position).getJournalThumbUrl()).transform(new RoundedTransformation(200, 0))
                        .placeholder(R.drawable.animate_placeholder).into(journalThumb);

                profilePicLayout.setVisibility(View.GONE);

            } else {

                // Initials come from the first letter of the first two space-separated words, so
                // "Clinical Cardiology" gives "CC" and "Cardiology" gives "C". The name must not
                // be empty, start with a space, or have a double space before its second word,
                // since an empty token makes charAt(0) throw.
                String[] userNameSplit = journelModelList.getItemAt(position).getJournalName().split(" ");
                String initials = String.valueOf(userNameSplit[0].charAt(0));
                if (userNameSplit.length > 1) {
                    initials += String.valueOf(userNameSplit[1].charAt(0));
                }
                profile_nameLetter.setText(initials);
                // Shown only when there is no thumbnail, carrying the initials instead.
                profilePicLayout.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }
}
