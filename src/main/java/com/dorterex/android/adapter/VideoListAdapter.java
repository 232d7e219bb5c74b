/*
 * Feeds a ListView with videos from the wrapper set by setData, which must be in place before the
 * list asks for its count. Each getView call reuses or inflates a list_item_video row and looks
 * the video up once. It then sets the fonts and the title, author and duration texts. Last, it
 * either starts an asynchronous Picasso load into the thumbnail or clears it. getItemId returns
 * the video's own id, so click listeners receive that id.
 */
package com.dorterex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorterex.android.models.VideoListModel;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.wrapper.VideoListModelWrapper;
import com.calvetec.android.R;
import com.squareup.picasso.Picasso;

/**
 * Binds videos (thumbnail, title, author and duration) to list_item_video rows. The data comes
 * from setData.
 */
public class VideoListAdapter extends BaseAdapter {

    VideoListModelWrapper videoListModelWrapper;
    Context context;
    Activity activity;
    private LayoutInflater mInflater;

    public VideoListAdapter(Activity activity, Context context) {
        this.context = context;
        this.activity = activity;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(VideoListModelWrapper videoListModelWrapper) {
        this.videoListModelWrapper = videoListModelWrapper;
    }

    @Override
    public int getCount() {
        return videoListModelWrapper.getCount();
    }

    @Override
    public Object getItem(int position) {
        return videoListModelWrapper.getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return videoListModelWrapper.getItemAt(position).getVideoId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_video, parent, false);
        }
        // The video is fetched once here and reused for every field, rather than looked up by
        // position for each one.
        VideoListModel video = videoListModelWrapper.getItemAt(position);

        ImageView thumbnail = (ImageView) convertView.findViewById(R.id.video_thumbnail);
        TextView title = (TextView) convertView.findViewById(R.id.video_title);
        TextView author = (TextView) convertView.findViewById(R.id.video_author);
        TextView duration = (TextView) convertView.findViewById(R.id.video_duration);
        title.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR), Typeface.NORMAL);
        author.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_LIGHT), Typeface.NORMAL);
        duration.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_LIGHT), Typeface.NORMAL);

        title.setText(video.getVideoTitle());
        author.setText(video.getVideoAuthor());
        duration.setText(video.getVideoDuration());
        // An empty thumbnail string means there is no picture to load for this video.
        if (!video.getThumbnail().isEmpty()) {
            // The placeholder shows until the download finishes. Picasso ties the request to this
            // ImageView, so a recycled row's earlier request is replaced by this one.
            Picasso.with(context).load(video.getThumbnail()).placeholder(R.drawable.animate_placeholder)
                    .into(thumbnail);
        } else {
            // Without a URL the row may still be a recycled one, with a pending load or the
            // previous video's picture. Cancelling keeps that load from landing later, and the
            // null drawable clears the picture left behind.
            Picasso.with(context).cancelRequest(thumbnail);
            thumbnail.setImageDrawable(null);
        }
        return convertView;
    }
}
