/*
 * Binds each group of the shared GroupListWrapper to a grid cell that shows either its picture,
 * rounded and loaded by Picasso, or a coloured circle with its first letter, plus its name and
 * member count. Filtering keeps no separate list: publishResults has ChatDb refill the wrapper on
 * the UI thread and then reads the wrapper's new size to choose between a data change and an
 * invalidation. Count, items and views all read the wrapper live, so anything else that refills it
 * changes this grid at its next refresh.
 */
package com.calvetec.android.chats.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.RoundedTransformation;
import com.calvetec.android.R;
import com.calvetec.android.chats.db.ChatDb;
import com.calvetec.android.chats.models.GroupListWrapper;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Grid of the groups held in the shared GroupListWrapper. The filter reloads that wrapper from
 * ChatDb with the groups whose name contains the typed text, or all groups for empty text.
 */
public class ListGroupsAdapter extends BaseAdapter implements Filterable {
    private LayoutInflater mInflater;
    Activity activity;
    Context context;
    GroupListWrapper groupListWrapper;
    ViewHolder viewHolder;
    /**
     * Opened and closed around each filter query rather than held open.
     */
    ChatDb adapter;

    /**
     * Same 19 circles as the other chat screens, indexed by the group name length (8 past the end).
     */
    int[] photos = new int[] { R.drawable.violet_circle,
            R.drawable.violet_circle, R.drawable.pink_color,
            R.drawable.red_circle, R.drawable.orange_circle,
            R.drawable.yellow_circle, R.drawable.green_circle,
            R.drawable.dark_blue_circle, R.drawable.blue_circle,
            R.drawable.light_violet_circle, R.drawable.violet_circle,
            R.drawable.pink_color, R.drawable.red_circle,
            R.drawable.orange_circle, R.drawable.yellow_circle,
            R.drawable.green_circle, R.drawable.dark_blue_circle,
            R.drawable.blue_circle, R.drawable.light_violet_circle, };

    public ListGroupsAdapter(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        groupListWrapper = GroupListWrapper.getInstance();
        adapter = new ChatDb(context);
    }

    @Override
    public int getCount() {
        return groupListWrapper.getNumberOfGroupsInList();
    }

    @Override
    public Object getItem(int position) {
        return groupListWrapper.getGroupAtPositionInList(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Fonts are set only when a cell is first inflated; recycled cells keep them, so rebinding
        // only sets text, visibility and images.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.chat_list_item_groups, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.groupPic = (ImageView) convertView.findViewById(R.id.groupPic);
            viewHolder.groupCircle = (ImageView) convertView.findViewById(R.id.groupCircle);
            viewHolder.groupLetter = (TextView) convertView.findViewById(R.id.groupLetter);
            viewHolder.groupLetter.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
            viewHolder.groupName = (TextView) convertView.findViewById(R.id.groupName);
            viewHolder.groupName.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
            viewHolder.groupMembers = (TextView) convertView.findViewById(R.id.groupMembers);
            viewHolder.groupMembers.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String name = groupListWrapper.getGroupAtPositionInList(position).getGroupName();
        String picture = groupListWrapper.getGroupAtPositionInList(position).getGroupProfileImageUrl();
        viewHolder.groupName.setText(name);
        viewHolder.groupMembers.setText(groupListWrapper.getGroupAtPositionInList(position).getMembersCount() + " Members");

        // Both branches set all three visibilities, since a recycled cell may come from a group of
        // the other kind.
        if (picture == null || picture.isEmpty()) {
            viewHolder.groupPic.setVisibility(View.GONE);
            viewHolder.groupCircle.setVisibility(View.VISIBLE);
            viewHolder.groupLetter.setVisibility(View.VISIBLE);
            // The circle colour comes from the name length: "Cardiology" has 10 characters and
            // takes photos[10], a violet circle, while any name of 19 or more characters takes
            // photos[8], the blue circle; an empty name takes photos[0] and shows no letter.
            viewHolder.groupCircle.setImageResource(name.length() < photos.length ? photos[name.length()] : photos[8]);
            viewHolder.groupLetter.setText(name.isEmpty() ? "" : name.substring(0, 1).toUpperCase());
        } else {
            viewHolder.groupPic.setVisibility(View.VISIBLE);
            viewHolder.groupCircle.setVisibility(View.GONE);
            viewHolder.groupLetter.setVisibility(View.GONE);
            // A leading "/" is a picture picked on this device, anything else a server URL.
            if (picture.startsWith("/")) {
                // Both loads crop to 200 by 200 pixels and show the animated placeholder until the
                // picture arrives; only the source differs, a File for a device path and a URL
                // string otherwise.
                Picasso.with(context).load(new File(picture))
                        .transform(new RoundedTransformation(1000, 0))
                        .resize(200, 200).centerCrop()
                        .placeholder(R.drawable.animate_placeholder)
                        .into(viewHolder.groupPic);
            } else {
                Picasso.with(context).load(picture)
                        .transform(new RoundedTransformation(1000, 0))
                        .resize(200, 200).centerCrop()
                        .placeholder(R.drawable.animate_placeholder)
                        .into(viewHolder.groupPic);
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        public ImageView groupPic, groupCircle;
        public TextView groupLetter, groupName, groupMembers;
    }

    /**
     * A null constraint returns zero results, which makes publishResults invalidate the grid.
     */
    @Override
    public Filter getFilter() {
        // A new Filter is built on every call; performFiltering runs on a worker thread and only
        // carries the text over, leaving the database work to publishResults on the UI thread.
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                if (constraint != null) {
                    // For a null constraint, values stays null and count stays at zero.
                    filterResults.values = constraint.toString();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results != null && results.values instanceof String) {
                    // publishResults already runs on the UI thread, where runOnUiThread runs the
                    // query at once, so the size read next is the refilled one.
                    filterGroupsWith((String) results.values);
                    results.count = groupListWrapper.getNumberOfGroupsInList();
                }
                // A search with no match counts 0 and invalidates the grid, e.g. typing "zz" when
                // no group name contains it leaves an empty wrapper and calls
                // notifyDataSetInvalidated.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
        return filter;
    }

    private void filterGroupsWith(final String s) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.open();
                // An empty string loads every group; any other text goes to fetchAllGroupsLikeName
                // unchanged, with no trimming or case change here.
                if (s.isEmpty()) {
                    adapter.fetchAllGroups();
                } else {
                    adapter.fetchAllGroupsLikeName(s);
                }
                adapter.close();
            }
        });
    }
}
