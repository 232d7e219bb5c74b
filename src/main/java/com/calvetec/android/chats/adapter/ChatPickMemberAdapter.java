/*
 * Lists chat members for picking, reading every row from the shared MembersList singleton so that
 * the count, the items and each drawn row come from the same list. getView shows each member's
 * name and city/state, then either a loaded photo or coloured initials, and a section letter where
 * the first letter of the first name changes from the row above. getFilter runs a ChatDb query for
 * the typed text on the UI thread, then refreshes or invalidates the list according to the member
 * count it reads at publish time. The viewHolder field is shared state: setUpListNameLetter writes
 * into whichever holder getView set last.
 */
package com.calvetec.android.chats.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.RoundedTransformation;
import com.calvetec.android.R;
import com.calvetec.android.chats.db.ChatDb;
import com.calvetec.android.chats.models.GroupDataWrapper;
import com.calvetec.android.chats.models.MembersList;
import com.calvetec.android.chats.utils.ChatDataUtils;
import com.squareup.picasso.Picasso;

public class ChatPickMemberAdapter extends BaseAdapter {
    private String TAG = "TAG";
    /**
     * Counts rows whose first name has 19 or more characters, across all getView calls including
     * redraws of the same row. It only grows, so the first such draw gets photos[4], the second
     * photos[8], and every later one photos[1].
     */
    int i = 0;
    int j = 0;
    Activity activity;
    private LayoutInflater mInflater;
    Context context;
    MembersList membersList;
    GroupDataWrapper groupDataWrapper;
    ChatDataUtils chatDataUtils;
    ChatDb adapter;
    /**
     * Holds the row being drawn. getView reassigns it on each call and setUpListNameLetter writes
     * to it, so that helper must run inside getView after the field is set.
     */
    ViewHolder viewHolder;

    public ChatPickMemberAdapter(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        groupDataWrapper = GroupDataWrapper.getInstance();
        membersList = MembersList.getInstance();
        chatDataUtils = new ChatDataUtils(context);
        adapter = new ChatDb(context);
    }

    @Override
    public int getCount() {
        return membersList.getNumberOfMembersInList();
    }

    @Override
    public Object getItem(int position) {
        return membersList.getMemberAtPositionInList(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With no recycled row, the layout is inflated, its child views are found once, and they
        // are stored in a ViewHolder through setTag. A recycled row gets its holder back from
        // getTag and skips these lookups and typeface loads.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.chat_list_item_pick_members, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.profilePicLayout = (RelativeLayout) convertView.findViewById(R.id.profilePicLayout);
            viewHolder.userprofilePicLayout = (RelativeLayout) convertView.findViewById(R.id.userProfilePicLayout);
            viewHolder.userprofilePic = (ImageView) convertView.findViewById(R.id.userProfilePic);
            viewHolder.memberName = (TextView) convertView.findViewById(R.id.memberName);
            viewHolder.memberName.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
            viewHolder.memberDesignation = (TextView) convertView.findViewById(R.id.memberDesignation);
            viewHolder.memberDesignation.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
            viewHolder.memberFirstLetter = (TextView) convertView.findViewById(R.id.memberFirstLetter);
            viewHolder.memberFirstLetter.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
            viewHolder.nameLetter = (TextView) convertView.findViewById(R.id.nameLetter);
            viewHolder.nameLetter.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_LIGHT));

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Joins city and state with ", " only when both are present. City "Pune" with state "MH"
        // gives "Pune, MH", an empty city gives "MH", and two empty parts leave the line blank.
        String cityState = "";
        if (!membersList.getMemberAtPositionInList(position).getMemberCity().isEmpty()) {
            cityState = cityState + membersList.getMemberAtPositionInList(position).getMemberCity();
        }
        if (!membersList.getMemberAtPositionInList(position).getMemberState().isEmpty()) {
            if (cityState.isEmpty()) {
                cityState = cityState + membersList.getMemberAtPositionInList(position).getMemberState();
            } else {
                cityState = cityState + ", " + membersList.getMemberAtPositionInList(position).getMemberState();
            }

        }

        viewHolder.memberDesignation.setText(cityState);
        // The trim removes the joining space when one part is empty, so first name "Ana" with an
        // empty last name shows "Ana".
        viewHolder.memberName.setText((membersList.getMemberAtPositionInList(position).getMemberFirstName() + " " + membersList.getMemberAtPositionInList(position).getMemberLastName()).trim());

        // Any exception in the photo or colour steps is swallowed. Steps that had not run yet
        // leave the visibility and background the row already had, which on a recycled row come
        // from an earlier member.
        try {
            // A non-empty picture URL hides the initials circle and loads the photo, resized to
            // 200 by 200 and centre-cropped, behind an animated placeholder.
            if (!membersList.getMemberAtPositionInList(position).getMemberProfilePic().isEmpty()) {
                viewHolder.nameLetter.setVisibility(View.GONE);
                viewHolder.profilePicLayout.setVisibility(View.GONE);
                viewHolder.userprofilePic.setVisibility(View.VISIBLE);

                Picasso.with(context)
                        .load(membersList.getMemberAtPositionInList(position).getMemberProfilePic().toString()).transform(new RoundedTransformation(1000, 0))
                        .resize(200, 200).centerCrop()
                        .placeholder(R.drawable.animate_placeholder)
                        .into(viewHolder.userprofilePic);

            } else {
                viewHolder.nameLetter.setVisibility(View.VISIBLE);
                viewHolder.profilePicLayout.setVisibility(View.VISIBLE);
                viewHolder.userprofilePic.setVisibility(View.GONE);
                // background colour is picked by the length of the first name
                int[] photos = {R.drawable.violet_circle, R.drawable.violet_circle,
                        R.drawable.pink_color, R.drawable.red_circle, R.drawable.orange_circle,
                        R.drawable.yellow_circle, R.drawable.green_circle, R.drawable.dark_blue_circle,
                        R.drawable.blue_circle, R.drawable.light_violet_circle, R.drawable.violet_circle,
                        R.drawable.pink_color, R.drawable.red_circle, R.drawable.orange_circle,
                        R.drawable.yellow_circle, R.drawable.green_circle, R.drawable.dark_blue_circle,
                        R.drawable.blue_circle, R.drawable.light_violet_circle};
                // The table has 19 entries, so name lengths 0 to 18 index it directly. "Maria" has
                // length 5 and gets photos[5], yellow_circle, and an empty first name gets
                // photos[0].
                if (membersList.getMemberAtPositionInList(position).getMemberFirstName().length() < 19)
                    viewHolder.profilePicLayout.setBackgroundResource(photos[membersList.getMemberAtPositionInList(position).getMemberFirstName().length()]);
                else {
                    if (i == 0) {
                        viewHolder.profilePicLayout.setBackgroundResource(photos[4]);
                        i++;
                    } else if (i == 1) {
                        viewHolder.profilePicLayout.setBackgroundResource(photos[8]);
                        i++;
                    } else {
                        viewHolder.profilePicLayout.setBackgroundResource(photos[1]);
                        i++;
                    }
                }
            }
        } catch (Exception e) {
        }

        // Takes the first character of each non-empty name part, so "ana" and "lee" give "AL", an
        // empty last name gives "A", and two empty parts give blank text.
        String nameLetter = "";
        if (!membersList.getMemberAtPositionInList(position).getMemberFirstName().isEmpty()) {
            nameLetter = nameLetter + membersList.getMemberAtPositionInList(position).getMemberFirstName().charAt(0);
        }
        if (!membersList.getMemberAtPositionInList(position).getMemberLastName().isEmpty()) {
            nameLetter = nameLetter + membersList.getMemberAtPositionInList(position).getMemberLastName().charAt(0);
        }

        if (!nameLetter.isEmpty()) {
            viewHolder.nameLetter.setText(nameLetter.toUpperCase());
        } else {
            viewHolder.nameLetter.setText("");
        }
        // The first row has no row above to compare with, so it shows its own first letter. An
        // empty first name makes charAt throw, and the catch clears the header.
        if (position < 1) {
            try {
                viewHolder.memberFirstLetter.setText(String.valueOf(membersList.getMemberAtPositionInList(position).getMemberFirstName().toUpperCase().charAt(0)));
            } catch (Exception e) {
                e.printStackTrace();
                viewHolder.memberFirstLetter.setText("");
            }

        } else {
            try {
                setUpListNameLetter(position);
            } catch (Exception e) {
                e.printStackTrace();
                viewHolder.memberFirstLetter.setText("");
            }

        }

        return convertView;
    }

    /**
     * Shows this row's uppercase first letter only when it differs from the row above. "adam"
     * followed by "Amy" leaves Amy's header blank, and an A row after a B row shows "A" again. An
     * empty first name in either row throws to the caller.
     */
    private void setUpListNameLetter(int position) throws Exception {

        if (String.valueOf(membersList.getMemberAtPositionInList(position - 1).getMemberFirstName().toUpperCase().charAt(0)).equals(String.valueOf(membersList.getMemberAtPositionInList(position).getMemberFirstName().toUpperCase().charAt(0)))) {
            viewHolder.memberFirstLetter.setText("");
        } else {
            viewHolder.memberFirstLetter.setText(String.valueOf(membersList.getMemberAtPositionInList(position).getMemberFirstName().toUpperCase().charAt(0)));
        }

    }

    public Filter getFilter() {
        Filter filter = new Filter() {

            // Android runs this on a worker thread. filterMembersWith only posts the query to the
            // UI thread and returns, so the count stored here can predate the query. A null
            // constraint skips the query and returns results with a count of 0.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                if (constraint != null) {
                    filterMembersWith(constraint.toString());
                    filterResults.values = membersList;
                    filterResults.count = membersList.getNumberOfMembersInList();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Zero results invalidate the list instead of just refreshing it. The count is read
                // again here, after the posted member lookup has run on this thread.
                if (results != null && constraint != null) {
                    results.count = membersList.getNumberOfMembersInList();
                }
                // A null constraint keeps the count at 0, so clearing the filter that way
                // invalidates the list.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
        return filter;
    }

    /**
     * An empty input calls getAllMembersList for the current user, and any other input calls
     * getAllMemberList with the text. Each query is bracketed by open and close on the UI thread.
     */
    private void filterMembersWith(final String input) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (input.isEmpty()) {
                    adapter.open();
                    adapter.getAllMembersList(chatDataUtils.getMyUserId());
                    adapter.close();
                } else {
                    adapter.open();
                    adapter.getAllMemberList(chatDataUtils.getMyUserId(), input);
                    adapter.close();
                }
            }
        });

    }

    private int getWidth() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        return width;
    }

    /**
     * Caches a row's child views so that findViewById runs only when a row is inflated. getView
     * fills only some of these fields.
     */
    private static class ViewHolder {
        public TextView memberName, memberDesignation, memberFirstLetter, nameLetter;
        public ImageView userprofilePic, checkMe;
        public RelativeLayout userprofilePicLayout, profilePicLayout;
        public RelativeLayout checkMeLayout;
    }

}
