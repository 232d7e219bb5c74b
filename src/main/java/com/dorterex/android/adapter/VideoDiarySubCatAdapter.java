/*
 * Feeds a ListView with video diary sub-categories from the wrapper passed to setData. Every
 * adapter method reads that wrapper, so setData has to be called before the list first asks for
 * its count. getView reuses the row handed in when there is one, or inflates a new one, and then
 * sets both fonts. It then writes the starting letter and the name of the item at that position.
 */
package com.dorterex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.wrapper.VideoDiarySubCatModelWrapper;
import com.calvetec.android.R;

/**
 * Binds video diary sub-categories (starting letter and name) to list_item_videosubcat rows. The
 * data comes from setData.
 */
public class VideoDiarySubCatAdapter extends BaseAdapter {

    VideoDiarySubCatModelWrapper subCatModelWrapper;
    Context context;
    Activity activity;
    private LayoutInflater mInflater;

    public VideoDiarySubCatAdapter(Activity activity, Context context) {
        this.context = context;
        this.activity = activity;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(VideoDiarySubCatModelWrapper subCatModelWrapper) {
        this.subCatModelWrapper = subCatModelWrapper;
    }

    @Override
    public int getCount() {
        return subCatModelWrapper.getCount();
    }

    @Override
    public Object getItem(int position) {
        return subCatModelWrapper.getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The sub-category's own id is the row id, so an item-click listener receives it directly
        // as its id argument.
        return subCatModelWrapper.getItemAt(position).getSubVideocatid();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing parent gives the row its layout params. Passing false leaves adding the row
            // to the ListView, which does not accept children attached this way.
            convertView = mInflater.inflate(R.layout.list_item_videosubcat, parent, false);
        }
        TextView letter = (TextView) convertView.findViewById(R.id.videosubcat_letter);
        // Fonts are applied on every bind, not only when a row is inflated, so new and recycled
        // rows look the same.
        letter.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_LIGHT), Typeface.NORMAL);
        TextView name = (TextView) convertView.findViewById(R.id.videosubcat_name);
        name.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR), Typeface.NORMAL);

        letter.setText(subCatModelWrapper.getItemAt(position).getStartingletter());
        name.setText(subCatModelWrapper.getItemAt(position).getSubVideocatname());
        return convertView;
    }
}
