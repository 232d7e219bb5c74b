/*
 * Lists a group's entries from the shared GroupMembersList singleton, where each entry is either a
 * member row or an add row. A member row shows a profile photo when it has a picture URL, and
 * otherwise initials on a circle coloured by first-name length, along with an admin badge and the
 * full name. If building the photo or initials throws, a fallback draws the initial from
 * getUserName on a colour from ChatDataUtils.getUsercolor. Rows are recycled through a ViewHolder
 * kept in the view tag.
 */
package com.calvetec.android.chats.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.RoundedTransformation;
import com.calvetec.android.R;
import com.calvetec.android.chats.db.ChatDb;
import com.calvetec.android.chats.models.GroupMembersList;
import com.calvetec.android.chats.utils.ChatDataUtils;
import com.squareup.picasso.Picasso;

public class GroupMembersAdapter extends BaseAdapter {
    private String TAG = "TAG";
    /**
     * Nineteen backgrounds indexed 0 to 18. The normal path picks one by first-name length and the
     * fallback picks one by getUsercolor.
     */
    int[] photos = {R.drawable.violet_circle, R.drawable.violet_circle,
            R.drawable.pink_color, R.drawable.red_circle, R.drawable.orange_circle,
            R.drawable.yellow_circle, R.drawable.green_circle, R.drawable.dark_blue_circle,
            R.drawable.blue_circle, R.drawable.light_violet_circle, R.drawable.violet_circle,
            R.drawable.pink_color, R.drawable.red_circle, R.drawable.orange_circle,
            R.drawable.yellow_circle, R.drawable.green_circle, R.drawable.dark_blue_circle,
            R.drawable.blue_circle, R.drawable.light_violet_circle};
    private LayoutInflater mInflater;
    Context context;
    GroupMembersList membersList;
    ChatDataUtils chatDataUtils;
    ChatDb adapter;
    /**
     * Reassigned on every getView call to the holder of the row being drawn.
     */
    ViewHolder viewHolder;

    public GroupMembersAdapter(Context context) {
        this.context = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        membersList = GroupMembersList.getInstance();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Child views are found and typefaces loaded only when a row is inflated. A recycled row
        // takes its holder back from getTag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.chat_list_item_group_members, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.memberName = (TextView) convertView.findViewById(R.id.memberName);
            viewHolder.memberName.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
            viewHolder.memberDesignation = (TextView) convertView.findViewById(R.id.memberDesignation);
            viewHolder.memberDesignation.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
            viewHolder.adminButton = (Button) convertView.findViewById(R.id.adminButton);
            viewHolder.adminButton.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
            // This finds the same view as the earlier memberName lookup, so the name ends up in
            // the light face set here instead of the regular one.
            viewHolder.memberName = (TextView) convertView.findViewById(R.id.memberName);
            viewHolder.memberName.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
            viewHolder.userProfilePic = (ImageView) convertView.findViewById(R.id.userProfilePic);
            viewHolder.addAnswer = (RelativeLayout) convertView.findViewById(R.id.addAnswer);
            viewHolder.memberLayout = (RelativeLayout) convertView.findViewById(R.id.memberLayout);
            viewHolder.profilePicLayout = (RelativeLayout) convertView.findViewById(R.id.profilePicLayout);
            viewHolder.nameLetter = (TextView) convertView.findViewById(R.id.nameLetter);
            viewHolder.nameLetter.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_LIGHT));

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // An entry that is not member info shows only the add layout. Its member layout is hidden,
        // so any name, photo or badge left from a recycled row stays there but out of sight.
        if (membersList.getMemberAtPositionInList(position).getIsAMemberInfo()) {
            viewHolder.addAnswer.setVisibility(View.GONE);
            viewHolder.memberLayout.setVisibility(View.VISIBLE);
            try {
                // A null picture makes isEmpty throw and sends the row to the fallback. For the
                // initials path, lengths 0 to 18 index the table: "Maria" gets photos[5],
                // yellow_circle. A first name of 19 or more characters throws there and also goes
                // to the fallback.
                if (membersList.getMemberAtPositionInList(position).getUserProfilePic().isEmpty()) {
                    viewHolder.userProfilePic.setVisibility(View.GONE);
                    viewHolder.profilePicLayout.setVisibility(View.VISIBLE);
                    // background colour is picked by the length of the first name
                    viewHolder.profilePicLayout.setBackgroundResource(photos[membersList.getMemberAtPositionInList(position).getUserFName().length()]);

                    // Takes the first character of each non-empty name part, so "ana" and "lee"
                    // give "AL" and two empty parts give blank text.
                    String s = "";
                    if (!membersList.getMemberAtPositionInList(position).getUserFName().isEmpty()) {

                        s = s + membersList.getMemberAtPositionInList(position).getUserFName().charAt(0);
                    }

                    if (!membersList.getMemberAtPositionInList(position).getUserLName().isEmpty()) {

                        s = s + membersList.getMemberAtPositionInList(position).getUserLName().charAt(0);
                    }
                    try {
                        viewHolder.nameLetter.setText(s.toUpperCase());
                    } catch (Exception e) {
                        e.printStackTrace();
                        viewHolder.nameLetter.setText("DP");
                    }

                } else {
                    viewHolder.profilePicLayout.setVisibility(View.GONE);
                    viewHolder.userProfilePic.setVisibility(View.VISIBLE);
                    // The photo is rounded by RoundedTransformation and loaded without a resize or
                    // placeholder.
                    Picasso.with(context).load(membersList.getMemberAtPositionInList(position).getUserProfilePic()).transform(new RoundedTransformation(360, 0)).into(viewHolder.userProfilePic);
                }
            } catch (Exception e) {
                // In this fallback the colour comes from getUsercolor, which must return 0 to 18
                // or this catch throws too. The letter is the first character of getUserName, or
                // blank if that is empty. The initials layout is shown in place of the photo.
                e.printStackTrace();
                viewHolder.userProfilePic.setVisibility(View.GONE);
                viewHolder.profilePicLayout.setVisibility(View.VISIBLE);
                int i = chatDataUtils.getUsercolor();
                viewHolder.profilePicLayout.setBackgroundResource(photos[i]);

                try {
                    String m = String.valueOf(membersList.getMemberAtPositionInList(position).getUserName().charAt(0));
                    viewHolder.nameLetter.setText(m.toUpperCase());
                } catch (Exception e1) {
                    e1.printStackTrace();
                    viewHolder.nameLetter.setText("");
                }


            }
            // The badge is set one way or the other on every member row, so a recycled row never
            // keeps the previous member's admin badge.
            if (membersList.getMemberAtPositionInList(position).getIsAdmin()) {
                viewHolder.adminButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder.adminButton.setVisibility(View.GONE);
            }
            // The name is not trimmed, so an empty last name leaves a trailing space, as in "Ana
            // ".
            viewHolder.memberName.setText(membersList.getMemberAtPositionInList(position).getUserFName() + " " + membersList.getMemberAtPositionInList(position).getUserLName());
        } else {
            System.out.println("else");
            viewHolder.addAnswer.setVisibility(View.VISIBLE);
            viewHolder.memberLayout.setVisibility(View.GONE);
        }

        return convertView;
    }


    /**
     * Holds the child views found at inflation so that recycled rows skip findViewById.
     */
    private static class ViewHolder {
        public RelativeLayout addAnswer, memberLayout, profilePicLayout;
        public TextView memberName, memberDesignation;
        public Button adminButton;
        public ImageView userProfilePic;
        public TextView nameLetter;

    }
}
