/*
 * Binds the shared member list to the rows of a directory list, one row per member, and filters
 * that list through a chat database query. getView reads each member from the singleton list by
 * position. It fills in the name and city/state text, a status icon, and either a remote photo or
 * a coloured circle with initials. It also shows a section letter when the first-name initial
 * differs from the row above. The current row's holder is kept in a field so the section-letter
 * helper can write to it, which means that helper is only correct when getView calls it right
 * after setting that field. Filtering runs the query on the UI thread, then re-reads the list size
 * to decide how to notify the view.
 */
package com.android.memberdirectory;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.RoundedTransformation;
import com.calvetec.android.R;
import com.calvetec.android.chats.db.ChatDb;
import com.squareup.picasso.Picasso;

import java.util.Random;

public class MemberListAdapater extends BaseAdapter {
    private String TAG = "TAG";

    Context context;
    private LayoutInflater mInflater;
    /**
     * Singleton list read live by getCount, getItem, getView and the filter, so its contents at
     * draw time decide every row.
     */
    MembersList membersList;
    int color = 0;
    int i = 0;
    Activity activity;
    ChatDataUtils chatDataUtils;
    /**
     * Opened and closed around each single query in filterMembersWith rather than held open.
     */
    ChatDb adapter;

    public MemberListAdapater(Activity activity, Context context) {

        this.activity = activity;
        this.context = context;
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        membersList = MembersList.getInstance();
        chatDataUtils = new ChatDataUtils(context);

        adapter = new ChatDb(context);
    }

    /**
     * Caches a row's child views in that row's tag, so a recycled row skips findViewById; there is
     * one holder per inflated row.
     */
    public static class ViewHolder {
        public TextView memberName;
        public TextView memberDesignation;
        public TextView memberFirstLetter;
        public TextView nameLetter;
        ImageView profile_pic;
        ImageView profilePicLayout;
        ImageView statusIcon;
        ImageView emailMediShareIcon;
    }

    @Override
    public int getCount() {
        return membersList.getNumberOfMembersInList();
    }

    @Override
    public Object getItem(int position) {
        System.out.println("position" + membersList.getMemberAtPositionInList(position));
        // Out-of-range positions throw IndexOutOfBoundsException from the underlying
        // ArrayList.get.
        return membersList.getMemberAtPositionInList(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Holder of the row most recently handled by getView. setUpListNameLetter writes to this field
     * instead of taking a parameter, so it must only run inside getView for the same row.
     */
    ViewHolder viewHolder;
    GradientDrawable shape;

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        // Views are inflated and looked up only for a new row. A recycled row brings its holder
        // back through the tag, so every view property set below must be set again on each call,
        // or values from the previous member stay on the reused row.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.member_directory_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.memberName = (TextView) convertView.findViewById(R.id.memberName);
            viewHolder.memberName.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
            viewHolder.memberDesignation = (TextView) convertView.findViewById(R.id.memberDesignation);
            viewHolder.memberDesignation.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
            viewHolder.memberFirstLetter = (TextView) convertView.findViewById(R.id.memberFirstLetter);
            viewHolder.profile_pic = (ImageView) convertView.findViewById(R.id.userProfilePic);

            viewHolder.memberFirstLetter.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
            viewHolder.nameLetter = (TextView) convertView.findViewById(R.id.nameLetter);
            viewHolder.statusIcon = (ImageView) convertView.findViewById(R.id.statusIcon);
            viewHolder.profilePicLayout = (ImageView) convertView.findViewById(R.id.profilePicLayout);
            // The casts require profilePicLayout's background to be a LayerDrawable that holds a
            // GradientDrawable layer with id shape_id; otherwise inflation throws
            // ClassCastException.
            shape = (GradientDrawable) ((LayerDrawable) viewHolder.profilePicLayout.getBackground()).findDrawableByLayerId(R.id.shape_id);
            viewHolder.nameLetter.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Joins the upper-cased first and last names with one space; a null first or last name
        // throws NullPointerException here.
        viewHolder.memberName.setText(membersList.getMemberAtPositionInList(position).getMemberFirstName().toUpperCase() + " " + membersList.getMemberAtPositionInList(position).getMemberLastName().toUpperCase());
        // Adds the comma only when both city and state are present: "Springfield" and "IL" give
        // "Springfield, IL", an empty city gives "IL", and both empty leave the text blank.
        String designation = "";

        if (!membersList.getMemberAtPositionInList(position).getMemberCity().isEmpty()) {
            designation = designation + membersList.getMemberAtPositionInList(position).getMemberCity();
        }
        if (!membersList.getMemberAtPositionInList(position).getMemberState().isEmpty()) {
            if (designation.isEmpty()) {
                designation = designation + membersList.getMemberAtPositionInList(position).getMemberState();
            } else {
                designation = designation + ", " + membersList.getMemberAtPositionInList(position).getMemberState();
            }

        }
        viewHolder.memberDesignation.setText(designation);
        String nameLetters = "";

        // An empty id hides the icon. Otherwise only the exact string "true" shows the available
        // icon, and any other status, including "True", shows the unavailable one.
        if (membersList.getMemberAtPositionInList(position).getMemberId().isEmpty()) {
            viewHolder.statusIcon.setVisibility(View.GONE);
        } else if (membersList.getMemberAtPositionInList(position).getMemberStatus().equals("true")) {
            viewHolder.statusIcon.setVisibility(View.VISIBLE);
            viewHolder.statusIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_available_icon));
        } else {
            viewHolder.statusIcon.setVisibility(View.VISIBLE);
            viewHolder.statusIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_un_available_icon));
        }

        if (!membersList.getMemberAtPositionInList(position).getMemberId().isEmpty()) {
        }

        // A non-empty picture URL takes the photo path: the initials circle is hidden and the
        // section letter cleared, so rows with a photo never show a section letter.
        if (!membersList.getMemberAtPositionInList(position).getMemberProfilePic().isEmpty()) {
            viewHolder.memberFirstLetter.setText("");
            viewHolder.nameLetter.setVisibility(View.GONE);
            viewHolder.profile_pic.setVisibility(View.VISIBLE);
            viewHolder.profilePicLayout.setVisibility(View.GONE);
            // Picasso loads the URL asynchronously, applies RoundedTransformation, resizes to
            // 200x200 with centre crop, and shows the placeholder until the image arrives.
            Picasso
                    .with(activity)
                    .load(membersList.getMemberAtPositionInList(position).getMemberProfilePic().toString())
                    .transform(new RoundedTransformation(1000, 0))
                    .resize(200, 200)
                    .centerCrop()
                    .placeholder(R.drawable.animate_placeholder)
                    .into(viewHolder.profile_pic);
        } else {
            viewHolder.profile_pic.setVisibility(View.GONE);
            // The later call wins, so the photo view ends up invisible but still takes its layout
            // space.
            viewHolder.profile_pic.setVisibility(View.INVISIBLE);
            viewHolder.profilePicLayout.setVisibility(View.VISIBLE);
            viewHolder.nameLetter.setVisibility(View.VISIBLE);
            // Nineteen circle drawables indexed by first-name length; the current user's own row
            // gets circle_purple_design instead.
            int photos[] = {
                    R.drawable.violet_circle, R.drawable.violet_circle, R.drawable.pink_color, R.drawable.red_circle,
                    R.drawable.orange_circle, R.drawable.yellow_circle, R.drawable.green_circle, R.drawable.dark_blue_circle,
                    R.drawable.blue_circle, R.drawable.light_violet_circle, R.drawable.violet_circle, R.drawable.pink_color,
                    R.drawable.red_circle, R.drawable.orange_circle, R.drawable.yellow_circle, R.drawable.green_circle,
                    R.drawable.dark_blue_circle, R.drawable.blue_circle, R.drawable.light_violet_circle


            };
            // A length below 19 picks photos[length]: "Anna" (length 4) gets photos[4],
            // orange_circle, and an empty name gets photos[0]. A length of 19 or more falls back
            // to photos[3].
            if (membersList.getMemberAtPositionInList(position).getMemberFirstName().length() < photos.length) {
                if (membersList.getMemberAtPositionInList(position).getMemberId().equals(chatDataUtils.getMyUserId())) {
                    viewHolder.profilePicLayout.setImageResource(R.drawable.circle_purple_design);
                } else {
                    viewHolder.profilePicLayout.setImageResource(photos[membersList.getMemberAtPositionInList(position).getMemberFirstName().length()]);
                }
            } else {

                if (membersList.getMemberAtPositionInList(position).getMemberId().equals(chatDataUtils.getMyUserId())) {
                    viewHolder.profilePicLayout.setImageResource(R.drawable.circle_purple_design);
                } else {
                    viewHolder.profilePicLayout.setImageResource(photos[3]);
                }
            }

            // Takes the first character of each non-empty name, then upper-cases: "mary" and
            // "jones" give "MJ", only "mary" gives "M", and with both names empty the literal "dp"
            // is shown.
            if (!membersList.getMemberAtPositionInList(position).getMemberFirstName().isEmpty()) {
                nameLetters = nameLetters + membersList.getMemberAtPositionInList(position).getMemberFirstName().charAt(0);

            }
            if (!membersList.getMemberAtPositionInList(position).getMemberLastName().isEmpty()) {
                nameLetters = nameLetters + membersList.getMemberAtPositionInList(position).getMemberLastName().charAt(0);
            }
            if (!nameLetters.isEmpty()) {

                viewHolder.nameLetter.setText(nameLetters.toUpperCase());
            } else {
                viewHolder.nameLetter.setText("dp");
            }

            if (membersList.getMemberAtPositionInList(position).getMemberId().isEmpty()) {
                viewHolder.statusIcon.setVisibility(View.GONE);
            } else if (membersList.getMemberAtPositionInList(position).getMemberStatus().equals("true")) {
                viewHolder.statusIcon.setVisibility(View.VISIBLE);
                viewHolder.statusIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_available_icon));
            } else {
                viewHolder.statusIcon.setVisibility(View.VISIBLE);
                viewHolder.statusIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_un_available_icon));
            }
            // The first row has no row above to compare with, so it shows its initial only when
            // the first name is longer than two characters: "Al" leaves it blank, "Alan" shows
            // "A".
            if (position < 1) {
                try {
                    if (membersList.getMemberAtPositionInList(position).getMemberFirstName().length() > 2) {
                        viewHolder.memberFirstLetter.setText(String.valueOf(membersList.getMemberAtPositionInList(position).getMemberFirstName().charAt(0)));
                    } else {
                        viewHolder.memberFirstLetter.setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    viewHolder.memberFirstLetter.setText("");
                }
            } else {
                // An empty first name on this row or the previous one makes charAt(0) throw; the
                // catch clears the letter instead of failing the row.
                try {
                    setUpListNameLetter(position);
                } catch (Exception e) {
                    Log.e(TAG, "error in first letter cretion");
                    viewHolder.memberFirstLetter.setText("");
                }
            }
        }

        return convertView;
    }

    // Shows the section letter only when the first letter differs from the previous member's
    private void setUpListNameLetter(int position) throws Exception {
        // Compares upper-cased initials, so "adam" after "Alice" counts as the same section and
        // gets a blank letter, while "Bob" after "Alice" shows "B".
        String presentCharecter;
        String previousCharecter;


        // Reads position - 1, so the position passed in must be at least 1; getView calls this
        // only for such rows.
        previousCharecter = String.valueOf(membersList.getMemberAtPositionInList(position - 1).getMemberFirstName().toUpperCase().charAt(0));

        presentCharecter = String.valueOf(membersList.getMemberAtPositionInList(position).getMemberFirstName().toUpperCase().charAt(0));

        if (previousCharecter.equals(presentCharecter)) {

            viewHolder.memberFirstLetter.setText("");
        } else {
            viewHolder.memberFirstLetter.setText(String.valueOf(membersList.getMemberAtPositionInList(position).getMemberFirstName().toUpperCase().charAt(0)));


        }
    }

    /*
    * To filter the member details
    * */
    public Filter getFilter() {
        // Per android.widget.Filter, performFiltering runs on a worker thread and publishResults
        // on the UI thread.
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                if (constraint != null) {
                    // The query runs in publishResults on the UI thread, where the rows also read
                    // the shared list, and the count is taken there after it has run.
                    filterResults.values = membersList;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Already on the UI thread, so the query runs at once before the count is read.
                if (constraint != null && results != null) {
                    filterMembersWith(constraint.toString());
                    results.count = membersList.getNumberOfMembersInList();
                }
                // A null constraint skips the query, so count keeps its default of 0 and the view
                // is invalidated rather than refreshed; a query that leaves the list empty also
                // invalidates it.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();

                } else {
                    notifyDataSetInvalidated();
                }
            }

        };
        return filter;
    }

    private void filterMembersWith(final String input) {

        // The return values of both queries are ignored; publishResults reads the outcome back
        // from the shared list's size once this returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty string requests all members for the current user id; any other text is
                // passed as the search token.
                if (input.isEmpty()) {
                    adapter.open();
                    adapter.getAllMembersForMemberDirectoryList(chatDataUtils.getMyUserId());
                    adapter.close();
                } else {
                    adapter.open();
                    adapter.getMembersListWithTokenForMemberDirectoryList(chatDataUtils.getMyUserId(), input);
                    adapter.close();
                }

            }
        });
    }

    /**
     * Picks a random colour from the androidcolors integer array, using a fresh Random on each
     * call, so repeated calls can return different colours. An empty array makes nextInt(0) throw
     * IllegalArgumentException.
     */
    public int getcircle_Color() {

        int[] androidColors = context.getResources().getIntArray(R.array.androidcolors);
        int randomAndroidColor = androidColors[new Random().nextInt(androidColors.length)];

        return randomAndroidColor;
    }
}
