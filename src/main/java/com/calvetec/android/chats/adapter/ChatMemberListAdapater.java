/*
 * Binds chat members from the shared MembersList object into list rows, and lets a text filter
 * reload members through ChatDb. getCount, getItem and getView all read the one MembersList object
 * fetched in the constructor, so the rows show whatever that object holds when the list asks for
 * them. The filter's worker step posts a ChatDb lookup to the UI thread through filterMembersWith.
 * publishResults then reads the member count again on that thread and picks between
 * notifyDataSetChanged and notifyDataSetInvalidated. ChatDb is opened just before each lookup and
 * closed right after it.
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
import com.calvetec.android.chats.models.MembersList;
import com.calvetec.android.chats.utils.ChatDataUtils;
import com.squareup.picasso.Picasso;

public class ChatMemberListAdapater extends BaseAdapter {
    private LayoutInflater mInflater;
    private String TAG = "TAG";
    Activity activity;
    MembersList membersList;
    Context context;
    /**
     * Holder of the row being bound; getView reassigns it on every call, so it only refers to the
     * current row during a single getView call.
     */
    ViewHolder viewHolder;
    /**
     * Member database used only by filterMembersWith, which opens it before each query and closes
     * it afterwards.
     */
    ChatDb adapter;

    ChatDataUtils chatDataUtils;

    public ChatMemberListAdapater(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // getInstance is static, so the call goes by the declared type even though the field is
        // still null here; the adapter keeps no copy, so later changes to that object show at the
        // next getCount or getView.
        membersList = membersList.getInstance();
        chatDataUtils = new ChatDataUtils(context);
        adapter = new ChatDb(context);
    }

    @Override
    public int getCount() {
        // Row count comes straight from the shared list, so it changes whenever that list is
        // refilled.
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
        // A new row is inflated only when there is no recycled view; its child lookups and asset
        // typefaces are cached in the holder stored as the view tag, so recycled rows skip both.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.chat_layout_member_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.userprofilePicLayout = (RelativeLayout) convertView.findViewById(R.id.userProfilePicLayout);
            viewHolder.userprofilePic = (ImageView) convertView.findViewById(R.id.userProfilePic);
            viewHolder.memberName = (TextView) convertView.findViewById(R.id.memberName);
            viewHolder.memberName.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
            viewHolder.memberDesignation = (TextView) convertView.findViewById(R.id.memberDesignation);
            viewHolder.memberDesignation.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
            viewHolder.memberFirstLetter = (TextView) convertView.findViewById(R.id.memberFirstLetter);
            viewHolder.memberFirstLetter.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
            viewHolder.profilePicLayout = (ImageView) convertView.findViewById(R.id.profilePicLayout);
            viewHolder.nameLetter = (TextView) convertView.findViewById(R.id.nameLetter);
            viewHolder.nameLetter.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
            viewHolder.statusIcon = (ImageView) convertView.findViewById(R.id.statusIcon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Example: first name "anna" and last name "lee" show "ANNA LEE"; this line runs outside
        // the try below, so an exception from a name getter is not caught here.
        viewHolder.memberName.setText(membersList.getMemberAtPositionInList(position).getMemberFirstName().toUpperCase()
                + " " + membersList.getMemberAtPositionInList(position).getMemberLastName().toUpperCase());
        // City and state are joined with ", " only when both are present, e.g. "Austin" and "TX"
        // give "Austin, TX", only "TX" gives "TX", and neither gives an empty line.
        String cityState = "";
        if (!membersList.getMemberAtPositionInList(position).getMemberCity().isEmpty()) {
            cityState += membersList.getMemberAtPositionInList(position).getMemberCity();
        }
        if (!membersList.getMemberAtPositionInList(position).getMemberState().isEmpty()) {
            if (cityState.isEmpty()) {
                cityState += membersList.getMemberAtPositionInList(position).getMemberState();
            } else {
                cityState += ", " + membersList.getMemberAtPositionInList(position).getMemberState();
            }
        }
        viewHolder.memberDesignation.setText(cityState);

        // An empty member id hides the icon; otherwise a status of exactly "true" shows the
        // available icon and any other value shows the unavailable one.
        if (membersList.getMemberAtPositionInList(position).getMemberId().isEmpty()) {
            viewHolder.statusIcon.setVisibility(View.GONE);
        } else if (membersList.getMemberAtPositionInList(position).getMemberStatus().equals("true")) {
            viewHolder.statusIcon.setVisibility(View.VISIBLE);
            viewHolder.statusIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_available_icon));
        } else {
            viewHolder.statusIcon.setVisibility(View.VISIBLE);
            viewHolder.statusIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_un_available_icon));
        }

        // Any exception while binding the picture or initials is swallowed, and the row's
        // picture and initials are cleared.
        try {
            // Both branches set the visibility of all three picture views, because a recycled row
            // may still carry the other branch's state.
            if (!membersList.getMemberAtPositionInList(position).getMemberProfilePic().toString().equals("")) {
                viewHolder.nameLetter.setVisibility(View.GONE);
                viewHolder.profilePicLayout.setVisibility(View.GONE);
                viewHolder.userprofilePic.setVisibility(View.VISIBLE);
                // The remote picture is rounded, resized to 200 by 200 and centre-cropped, with
                // the animated placeholder shown while it loads.
                Picasso.with(context)
                        .load(membersList.getMemberAtPositionInList(position).getMemberProfilePic().toString())
                        .transform(new RoundedTransformation(1000, 0))
                        .resize(200, 200)
                        .centerCrop()
                        .placeholder(R.drawable.animate_placeholder)
                        .into(viewHolder.userprofilePic);
            } else {
                viewHolder.nameLetter.setVisibility(View.VISIBLE);
                viewHolder.profilePicLayout.setVisibility(View.VISIBLE);
                viewHolder.userprofilePic.setVisibility(View.GONE);
                // Background colour is picked by the length of the first name
                int[] photos = new int[19];
                photos[0] = R.drawable.violet_circle;
                photos[1] = R.drawable.violet_circle;
                photos[2] = R.drawable.pink_color;
                photos[3] = R.drawable.red_circle;
                photos[4] = R.drawable.orange_circle;
                photos[5] = R.drawable.yellow_circle;
                photos[6] = R.drawable.green_circle;
                photos[7] = R.drawable.dark_blue_circle;
                photos[8] = R.drawable.blue_circle;
                photos[9] = R.drawable.light_violet_circle;
                photos[10] = R.drawable.violet_circle;
                photos[11] = R.drawable.pink_color;
                photos[12] = R.drawable.red_circle;
                photos[13] = R.drawable.orange_circle;
                photos[14] = R.drawable.yellow_circle;
                photos[15] = R.drawable.green_circle;
                photos[16] = R.drawable.dark_blue_circle;
                photos[17] = R.drawable.blue_circle;
                photos[18] = R.drawable.light_violet_circle;
                // The colour index is the first name's length, e.g. "Anna" (4) gives orange_circle
                // and an empty name gives violet_circle; names of 19 or more characters fall back
                // to index 8, blue_circle.
                if (membersList.getMemberAtPositionInList(position).getMemberFirstName().length() < photos.length) {
                    viewHolder.profilePicLayout.setImageResource(photos[membersList.getMemberAtPositionInList(position).getMemberFirstName().length()]);
                } else {
                    viewHolder.profilePicLayout.setImageResource(photos[8]);
                }
                viewHolder.nameLetter.setVisibility(View.VISIBLE);
                // Initials take the first character of each non-empty name part, e.g. "anna" and
                // "lee" give "AL"; when both parts are empty the text "dp" is shown.
                String nameLetter = "";
                if (!membersList.getMemberAtPositionInList(position).getMemberFirstName().isEmpty()) {
                    nameLetter += membersList.getMemberAtPositionInList(position).getMemberFirstName().charAt(0);
                }
                if (!membersList.getMemberAtPositionInList(position).getMemberLastName().isEmpty()) {
                    nameLetter += membersList.getMemberAtPositionInList(position).getMemberLastName().charAt(0);
                }
                if (!nameLetter.isEmpty()) {
                    viewHolder.nameLetter.setText(nameLetter.toUpperCase());
                } else {
                    viewHolder.nameLetter.setText("dp");
                }
            }
        } catch (Exception e) {
            // Cancelling the pending load keeps an earlier request from filling this recycled
            // image view after the failure.
            Picasso.with(context).cancelRequest(viewHolder.userprofilePic);
            viewHolder.userprofilePic.setImageDrawable(null);
            viewHolder.nameLetter.setText("");
        }

        return convertView;
    }

    private void setUpListNameLetter(int position) throws Exception {
        if (String.valueOf(membersList.getMemberAtPositionInList(position - 1).getMemberFirstName().toUpperCase().charAt(0))
                .equals(String.valueOf(membersList.getMemberAtPositionInList(position).getMemberFirstName().toUpperCase().charAt(0)))
                ) {
            viewHolder.memberFirstLetter.setText("");
        } else {
            viewHolder.memberFirstLetter.setText(String.valueOf(membersList.getMemberAtPositionInList(position)
                    .getMemberFirstName().toUpperCase().charAt(0)));
        }
    }

    private static class ViewHolder {
        public ImageView userprofilePic, profilePicLayout, statusIcon;
        public TextView memberName, memberDesignation, memberFirstLetter, nameLetter;
        RelativeLayout userprofilePicLayout;
    }

    public Filter getFilter() {
        // Android runs performFiltering on a worker thread and publishResults on the UI thread.
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults filterResults = new FilterResults();
                // A null constraint returns empty results with count 0 and skips the lookup, so
                // publishResults invalidates the list.
                if (constraint != null) {
                    // The member lookup is posted to the UI thread; publishResults reads the count
                    // again once it has run.
                    filterMembersWith(constraint.toString());
                    // Values hold the shared list object itself, and this count may be read before
                    // the posted lookup has run.
                    filterResults.values = membersList;
                    filterResults.count = membersList.getNumberOfMembersInList();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A zero count invalidates the list instead of refreshing it. The count is read
                // again here, after the posted member lookup has run on this thread.
                if (results != null && constraint != null) {
                    results.count = membersList.getNumberOfMembersInList();
                }
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
        return filter;
    }

    private void filterMembersWith(final String s) {
        // The lookup runs on the UI thread, not on the filter's worker thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty string loads every member for the current user id; any other text is
                // passed to the filtered member query.
                if (s.isEmpty()) {
                    adapter.open();
                    adapter.getAllMembersList(chatDataUtils.getMyUserId());
                    adapter.close();
                } else {
                    adapter.open();
                    adapter.getAllMemberList(chatDataUtils.getMyUserId(), s);
                    adapter.close();
                }
            }
        });
    }

    private int getWidth() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getWidth();
    }
}
