/*
 * Adapts the file list of the first case in CaseSingleton to square thumbnails loaded by Picasso.
 * Every method reads the singleton live, so the view shows what that case holds when the list
 * asks, and the adapter must be notified after it changes.
 */
package com.calvetec.android.chats.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calvetec.android.R;
import com.calvetec.android.chats.models.CaseSingleton;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * Thumbnails of the files of the case held at position 0 of CaseSingleton. Item clicks are left
 * to the list's own listener.
 */
public class ImageListAdapter extends BaseAdapter {
    CaseSingleton caseSingleton;
    Context context;
    private LayoutInflater mInflater;
    ViewHolder viewHolder;

    public ImageListAdapter(Context context) {
        this.context = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        caseSingleton = CaseSingleton.getInstance();
    }

    @Override
    public int getCount() {
        // No case at all gives an empty list; getItem and getView assume a case at position 0 and
        // are reached only when this count is above zero.
        if (caseSingleton.getNumberOfCasesInList() == 0) {
            return 0;
        }
        return caseSingleton.getCaseAtPositionInList(0).getNumberOfFiles();
    }

    @Override
    public Object getItem(int position) {
        return caseSingleton.getCaseAtPositionInList(0).getFileAtPosition(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.chat_list_item_image, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Reset on every bind because a recycled view may still be set to CENTER_CROP from its
        // last image; CENTER keeps the placeholder unscaled until the photo loads.
        viewHolder.image.setScaleType(ImageView.ScaleType.CENTER);
        final ImageView image = viewHolder.image;
        // Each image is scaled and cropped to 300 by 300 pixels; loading into the same ImageView
        // lets Picasso drop the request that view had before.
        Picasso.with(context).load(caseSingleton.getCaseAtPositionInList(0).getFileAtPosition(position).getFileurl())
                .resize(300, 300).centerCrop()
                .placeholder(R.drawable.animate_placeholder)
                .into(viewHolder.image, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Uses the local final copy because the viewHolder field may point at
                        // another row by the time the load finishes.
                        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }

                    // On failure the placeholder stays, still centred.
                    @Override
                    public void onError() {
                    }
                });
        return convertView;
    }

    private static class ViewHolder {
        public ImageView image;
    }
}
