/*
 * Binds a list of cases to rows of the list_item_mycases layout, each showing a thumbnail, a title
 * built from age and sex, a description, a date, and a like icon with its count. The constructor
 * receives the MyCasesModelList, which every method reads by position, and getItemId gives the
 * list each case's post id. getView inflates a row only when nothing is recycled and keeps its
 * views in a ViewHolder set as the row's tag. It then rebinds every field for the position.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.RoundedTransformation;
import com.dorterex.android.wrapper.collabd.MyCasesModelList;
import com.calvetec.android.R;
import com.squareup.picasso.Picasso;

public class MyCasesAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    MyCasesModelList myCasesModelList;
    Context context;
    Activity activity;
    ViewHolder viewHolder;

    public MyCasesAdapter(Activity activity, Context context, MyCasesModelList myCasesModelList) {
        this.activity = activity;
        this.context = context;
        this.myCasesModelList = myCasesModelList;
        mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Prints the count to standard output each time the list asks for it.
        System.out.println("caseadapter" + myCasesModelList.getCount());
        return myCasesModelList.getCount();
    }

    @Override
    public Object getItem(int position) {
        return myCasesModelList.getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the case's post id rather than its position.
        return myCasesModelList.getItemAt(position).getPostId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_mycases, parent, false);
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
        System.out.println("Upload Image Url" + myCasesModelList.getItemAt(position).getThumbnailUrl());
        // An empty thumbnail URL loads the bundled avatar drawable with RoundedTransformation(100,
        // 0). Otherwise the URL is loaded at 200 by 200, center-cropped, with a placeholder while
        // it downloads.
        if (myCasesModelList.getItemAt(position).getThumbnailUrl().equals("")) {
            Picasso.with(context).load(R.drawable.avatar).transform(new RoundedTransformation(100, 0)).into(viewHolder.imageThumbNail);
        } else {
            System.out.println("Image Url==" + myCasesModelList.getItemAt(position).getThumbnailUrl());
            Picasso.with(context).load(myCasesModelList.getItemAt(position).getThumbnailUrl()).transform(new RoundedTransformation(1000, 0)).resize(200, 200).centerCrop().placeholder(R.drawable.animate_placeholder).into(viewHolder.imageThumbNail);
        }
        viewHolder.caseTitle.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
        viewHolder.caseDesc.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
        viewHolder.date.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
        // The title reads, for example, age 34 and sex "Female" as "34 year old, Female".
        viewHolder.caseTitle.setText(myCasesModelList.getItemAt(position).getAge() + " year old, " + myCasesModelList.getItemAt(position).getSex());
        // Each "%0a" in the description is turned into a real newline before display.
        viewHolder.caseDesc.setText(myCasesModelList.getItemAt(position).getDescription().replace("%0a", "\n"));
        // The share icon is hidden on every row.
        viewHolder.thumbnailShare.setVisibility(View.GONE);
        viewHolder.date.setText(myCasesModelList.getItemAt(position).getDateTime());
        // The likes count is a string: exactly "0" shows the plain like icon and any other value
        // shows the liked icon. The visible layout and the count text are set in both branches, so
        // a recycled row shows this case's state.
        if (myCasesModelList.getItemAt(position).getLikesCount().equals("0")) {
            viewHolder.likeLayout.setVisibility(View.VISIBLE);
            viewHolder.love.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_diary_like_icon));
            viewHolder.loveCount.setText(String.valueOf(myCasesModelList.getItemAt(position).getLikesCount()));
        } else {
            viewHolder.likeLayout.setVisibility(View.VISIBLE);
            viewHolder.love.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_diary_liked_icon));
            viewHolder.loveCount.setText(String.valueOf(myCasesModelList.getItemAt(position).getLikesCount()));
        }
        return convertView;
    }

    /**
     * Holds one row's child views so findViewById runs only when the row is inflated.
     */
    private static class ViewHolder {
        public TextView caseTitle;
        public TextView caseDesc;
        public TextView date;
        public ImageView imageThumbNail;
        public ImageView thumbnailShare, love;
        public TextView loveCount;
        public RelativeLayout likeLayout;
    }
}
