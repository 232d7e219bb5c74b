/*
 * Shows a caller-supplied MyCasesModelList of cases as rows with a thumbnail, an age-and-sex
 * title, a description, a date and a like count. The list given to the constructor backs getCount,
 * getItem and getItemId, which returns each case's post id. getView reuses recycled rows through a
 * ViewHolder kept in the view tag.
 */
package com.calvetec.android.chats.adapter;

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
import com.dorterex.android.utils.RoundedTransformation;
import com.dorterex.android.wrapper.collabd.MyCasesModelList;
import com.calvetec.android.R;
import com.squareup.picasso.Picasso;

public class ChatMyCasesAdapter extends BaseAdapter {
    /**
     * Holder of the row being bound; each getView call reassigns it.
     */
    ViewHolder viewHolder;
    Activity activity;
    Context context;
    MyCasesModelList myCasesModelList;
    private LayoutInflater mInflater;

    /**
     * The list reference is kept as passed, so refilling it and notifying the adapter updates the
     * rows.
     */
    public ChatMyCasesAdapter(Activity activity, Context context, MyCasesModelList myCasesModelList) {
        this.activity = activity;
        this.context = context;
        this.myCasesModelList = myCasesModelList;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return myCasesModelList.getCount();
    }

    @Override
    public Object getItem(int position) {
        return myCasesModelList.getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return myCasesModelList.getItemAt(position).getPostId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated and its child views looked up only when no recycled view is given;
        // otherwise the cached holder comes from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.chat_mycases_list, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.likeLayout = (RelativeLayout) convertView.findViewById(R.id.likeLayout);
            viewHolder.loveCount = (TextView) convertView.findViewById(R.id.loveCount);
            viewHolder.love = (ImageView) convertView.findViewById(R.id.love);
            viewHolder.imageThumbNail = (ImageView) convertView.findViewById(R.id.imageThumbNail);
            viewHolder.thumbnailShare = (ImageView) convertView.findViewById(R.id.thumbnailShare);
            viewHolder.caseTitle = (TextView) convertView.findViewById(R.id.caseTitle);
            viewHolder.caseDesc = (TextView) convertView.findViewById(R.id.caseDesc);
            viewHolder.date = (TextView) convertView.findViewById(R.id.date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // An empty thumbnail URL loads the local avatar with a corner radius of 100 and no resize;
        // any other URL is loaded rounded with radius 1000, resized to 200 by 200 and
        // centre-cropped behind a placeholder.
        if (myCasesModelList.getItemAt(position).getThumbnailUrl().equals("")){
            Picasso.with(context)
                    .load(R.drawable.avatar)
                    .transform(new RoundedTransformation(100, 0))
                    .into(viewHolder.imageThumbNail);
        }else{
            Picasso.with(context)
                    .load(myCasesModelList.getItemAt(position).getThumbnailUrl())
                    .transform(new RoundedTransformation(1000, 0))
                    .resize(200, 200).centerCrop()
                    .placeholder(R.drawable.animate_placeholder)
                    .into(viewHolder.imageThumbNail);
        }

        // The typefaces are created from assets on every bind, not only when the row is inflated.
        viewHolder.caseTitle.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
        viewHolder.caseDesc.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
        viewHolder.date.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));

        // Example: age 34 and sex "Male" give the title "34 year old, Male".
        viewHolder.caseTitle.setText(myCasesModelList.getItemAt(position).getAge() + " year old, "
                + myCasesModelList.getItemAt(position).getSex());
        viewHolder.caseDesc.setText(myCasesModelList.getItemAt(position).getDescription());
        // The share icon is hidden on every row.
        viewHolder.thumbnailShare.setVisibility(View.GONE);


        viewHolder.date.setText(myCasesModelList.getItemAt(position).getDateTime());
        // A like count equal to "0" gets the not-liked icon and any other value gets the liked
        // icon; the layout is made visible and the count text shown in both cases.
        if (myCasesModelList.getItemAt(position).getLikesCount().equals("0")) {
            viewHolder.likeLayout.setVisibility(View.VISIBLE);
             viewHolder.love.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_diary_like_icon));
            viewHolder.loveCount.setText(String.valueOf( myCasesModelList.getItemAt(position).getLikesCount()));
        } else {
            viewHolder.likeLayout.setVisibility(View.VISIBLE);
            viewHolder.love.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_diary_liked_icon));
            viewHolder.loveCount.setText(String.valueOf(myCasesModelList.getItemAt(position).getLikesCount()));
        }
        return convertView;
    }
    private static class ViewHolder {
        public ImageView imageThumbNail, thumbnailShare, love;
        public TextView caseTitle, caseDesc, date, loveCount;
        public RelativeLayout likeLayout;
    }
}
