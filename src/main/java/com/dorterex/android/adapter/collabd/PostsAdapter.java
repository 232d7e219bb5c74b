/*
 * Binds a list of posts to rows that reuse the list_item_mycases layout, showing a thumbnail, the
 * poster's user name as title, the description, and a date taken from the post's date-time. The
 * constructor receives the PostsWrapper, which is read by position, and getItemId returns each
 * post's id. getView reuses a recycled row's ViewHolder from its tag, or inflates a row and caches
 * five of its views. It then rebinds them.
 */
package com.dorterex.android.adapter.collabd;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorterex.android.utils.DateTimeConverters;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.RoundedTransformation;
import com.dorterex.android.wrapper.collabd.PostsWrapper;
import com.calvetec.android.R;
import com.squareup.picasso.Picasso;

import java.text.ParseException;

public class PostsAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    PostsWrapper postsModelList;
    Context context;
    Activity activity;
    ViewHolder viewHolder;

    public PostsAdapter(Activity activity, Context context, PostsWrapper postsModelList) {
        this.activity = activity;
        this.context = context;
        this.postsModelList = postsModelList;
        mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return postsModelList.getCount();
    }

    @Override
    public Object getItem(int position) {
        return postsModelList.getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the posts' ids, not their positions.
        return postsModelList.getItemAt(position).getPostId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The layout is shared with case rows, but its like views are not looked up or bound
            // here.
            convertView = mInflater.inflate(R.layout.list_item_mycases, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imageThumbNail = (ImageView) convertView.findViewById(R.id.imageThumbNail);
            viewHolder.thumbnailShare = (ImageView) convertView.findViewById(R.id.thumbnailShare);
            viewHolder.caseTitle = (TextView) convertView.findViewById(R.id.caseTitle);
            viewHolder.caseDesc = (TextView) convertView.findViewById(R.id.caseDesc);
            viewHolder.date = (TextView) convertView.findViewById(R.id.date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // An empty thumbnail URL shows the bundled avatar drawable. Any other URL is resized to
        // 200 by 200 and center-cropped, with no placeholder while it loads.
        if (postsModelList.getItemAt(position).getThumbnailUrl().equals("")) {
            Picasso.with(context).load(R.drawable.avatar).transform(new RoundedTransformation(100, 0)).into(viewHolder.imageThumbNail);
        } else {
            Picasso.with(context).load(postsModelList.getItemAt(position).getThumbnailUrl()).transform(new RoundedTransformation(1000, 0)).resize(200, 200).centerCrop().into(viewHolder.imageThumbNail);
        }
        viewHolder.caseTitle.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
        viewHolder.caseDesc.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
        viewHolder.date.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));

        // The title line shows the post's user name, and the description is shown unchanged.
        viewHolder.caseTitle.setText(postsModelList.getItemAt(position).getUserName());
        viewHolder.caseDesc.setText(postsModelList.getItemAt(position).getDescription());
        // The share icon is hidden on every row.
        viewHolder.thumbnailShare.setVisibility(View.GONE);
        // If the date fails to parse, the trace is printed and the date text is cleared, so a
        // recycled row does not keep the date it last showed.
        try {
            // DateTimeConverters reduces the stored date-time to a date and declares
            // ParseException.
            viewHolder.date.setText(DateTimeConverters.getTheDateFromDateTime(postsModelList.getItemAt(position).getDateTime()));
        } catch (ParseException e) {
            e.printStackTrace();
            viewHolder.date.setText("");
        }
        return convertView;
    }

    /**
     * Holds the five bound child views of one row, looked up once at inflation.
     */
    private static class ViewHolder {
        public TextView caseTitle;
        public TextView caseDesc;
        public TextView date;
        public ImageView imageThumbNail;
        public ImageView thumbnailShare;
    }
}
