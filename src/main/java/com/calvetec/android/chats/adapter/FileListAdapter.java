/*
 * Shows images loaded by URL from FileModel entries, and a tap opens ChatImagePreviewActivity with
 * that image's URL. The list passed to setData is the one that getCount, getView and the click
 * handler all read.
 */
package com.calvetec.android.chats.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calvetec.android.R;
import com.calvetec.android.chats.controller.ChatImagePreviewActivity;
import com.calvetec.android.chats.models.FileModel;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FileListAdapter extends BaseAdapter {
    ArrayList<FileModel> files;
    Activity activity;
    Context context;
    private LayoutInflater mInflater;
    ViewHolder viewHolder;

    public FileListAdapter(Activity activity, Context context) {
        this.context = context;
        this.activity = activity;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * Keeps the caller's list object itself, so later changes to that list show up on the next
     * getView.
     */
    public void setData(ArrayList<FileModel> files) {
        this.files = files;

    }

    /**
     * Until setData is called the list is null, so size() throws and the catch reports 0 rows.
     */
    @Override
    public int getCount() {
        int size = 0;
        try {
            size = files.size();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    @Override
    public Object getItem(int position) {
        return null;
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

        // The placeholder is drawn centred. The success callback switches to centre-crop for the
        // loaded 300 by 300 image, and on error the scale stays centred.
        viewHolder.image.setScaleType(ImageView.ScaleType.CENTER);

        // The callback fires later, when the shared viewHolder field may already hold another
        // row's holder, so it uses this local reference instead.
        final ImageView image = viewHolder.image;
        Picasso.with(context).load(files.get(position).getFileurl())
                .resize(300, 300).centerCrop()
                .placeholder(R.drawable.animate_placeholder)
                .into(viewHolder.image, new Callback() {
                    @Override
                    public void onSuccess() {
                        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }

                    @Override
                    public void onError() {
                    }
                });

        // Recycled views move between positions, so the current position is stored on the view.
        // The click handler reads it back to pick the URL for the row shown now and passes it as
        // the "PATH" extra.
        viewHolder.image.setTag(position);
        viewHolder.image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(activity, ChatImagePreviewActivity.class).putExtra("PATH", files.get(Integer.parseInt(v.getTag().toString())).getFileurl()));
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        public ImageView image;

    }
}
