/*
 * Shows announcements from an AnnouncementModelList through a list of indices into it rather than
 * copies of the models. While shown is null every index is listed, rebuilt on each call; after a
 * filter it holds only the kept indices. notifyDataSetChanged drops the filter so the full list
 * returns when the data changes, whereas the filter publishes through the base method so its
 * result survives. Read state is looked up per row through ReadData by the announcement's id.
 */
package com.dorterex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.calvetec.android.R;
import com.dorterex.android.models.AnnouncementModel;
import com.dorterex.android.utils.ReadData;
import com.dorterex.android.wrapper.AnnouncementModelList;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the announcement feed (title and date; unread ones in bold). The filter keeps the
 * announcements whose title contains the typed text; an empty text shows them all.
 */
public class AnnouncementListAdapter extends BaseAdapter implements Filterable {

    private final Activity activity;
    private final Context context;
    private final AnnouncementModelList announcementModelList;
    /**
     * Null means no filter. For example, with 5 announcements and a filter matching titles at 1
     * and 3, it holds [1, 3] and getCount gives 2.
     */
    private List<Integer> shown;

    public AnnouncementListAdapter(Activity activity, Context context, AnnouncementModelList announcementModelList) {
        this.activity = activity;
        this.context = context;
        this.announcementModelList = announcementModelList;
    }

    private List<Integer> shown() {
        if (shown == null) {
            List<Integer> all = new ArrayList<Integer>();
            for (int i = 0; i < announcementModelList.getCount(); i++) {
                all.add(i);
            }
            return all;
        }
        return shown;
    }

    @Override
    public int getCount() {
        return shown().size();
    }

    @Override
    public AnnouncementModel getItem(int position) {
        // Maps a row position through the indices: position 1 in [1, 3] gives the announcement at
        // index 3.
        return announcementModelList.getItemAt(shown().get(position));
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only its text and style are reset below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_announcement, parent, false);
        }
        AnnouncementModel model = getItem(position);
        TextView title = (TextView) convertView.findViewById(R.id.announcementTitle);
        title.setText(model.getTitle());
        // Unread announcements are drawn bold, read ones normal.
        title.setTypeface(null, new ReadData(activity).isAnnouncementRead(String.valueOf(model.getId()))
                ? Typeface.NORMAL : Typeface.BOLD);
        ((TextView) convertView.findViewById(R.id.announcementDate)).setText(model.getDate());
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        shown = null;
        super.notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<Integer> matches = new ArrayList<Integer>();
                // Matching ignores case, and a null constraint becomes the empty string, which
                // every title contains, so all indices match.
                String query = constraint == null ? "" : constraint.toString().toLowerCase();
                for (int i = 0; i < announcementModelList.getCount(); i++) {
                    if (announcementModelList.getItemAt(i).getTitle().toLowerCase().contains(query)) {
                        matches.add(i);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // performFiltering runs on the Filter's worker thread and publishResults on the UI
                // thread, so shown is only written on the UI thread.
                shown = (List<Integer>) results.values;
                // Calls the base method directly, because this class's notifyDataSetChanged would
                // reset shown to null and discard the result.
                AnnouncementListAdapter.super.notifyDataSetChanged();
            }
        };
    }
}
