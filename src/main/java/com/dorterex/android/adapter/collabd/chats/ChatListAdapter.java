/*
 * Feeds a list view with one row per chat held in a ChatModelList. getCount reports the list size,
 * and getView binds the chat at a position into a new or recycled list_item_chat row. Each row
 * shows the chat title, the last comment, a profile picture that Picasso loads from the chat's
 * link, and a one-letter status. Rows are reused by the list, so every shown field is rewritten on
 * every bind.
 */
package com.dorterex.android.adapter.collabd.chats;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorterex.android.utils.UserData;
import com.dorterex.android.utils.collabd.chats.ChatUtils;
import com.dorterex.android.wrapper.collabd.chats.ChatModelList;
import com.calvetec.android.R;
import com.squareup.picasso.Picasso;

public class ChatListAdapter extends BaseAdapter {
 
    private String TAG = "TAG";
    private LayoutInflater mInflater;
    Activity activity;
    Context context;
    /**
     * Holds the holder of whichever row getView bound last; getView reassigns it on every call
     * before reading it.
     */
    ViewHolder viewHolder;
    ChatModelList chatModelList;
    UserData userData;
    ChatUtils chatUtils;

    public ChatListAdapter(Activity activityValue, Context contextValue,ChatModelList chatModelListValue) {
    	activity=activityValue;
    	context=contextValue;
    	chatModelList=chatModelListValue;
    	userData=new UserData(activity);
    	chatUtils=new ChatUtils(activity);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return chatModelList.getCount();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // A null convertView means there is no row to recycle, so a new one is inflated, its child
        // views are looked up once, and they are cached as the row's tag; a recycled row reuses
        // that cached holder.
        if (convertView == null) {
        	convertView = mInflater.inflate(R.layout.list_item_chat, parent, false);

            viewHolder = new ViewHolder();	
    		viewHolder.profilePic = (ImageView) convertView.findViewById(R.id.profilePic);
    		viewHolder.title = (TextView) convertView.findViewById(R.id.title);
    		viewHolder.lastCommentItem= (TextView) convertView.findViewById(R.id.lastCommentItem);
    		viewHolder.lastCommentStatus= (TextView) convertView.findViewById(R.id.lastCommentStatus);
            convertView.setTag(viewHolder);

        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The status letter is "R" when getIsReceived is true and "S" otherwise; both branches set
        // it, so a recycled row never keeps the previous chat's letter.
        if(chatModelList.getItemAt(position).getIsReceived())
        {
        	viewHolder.lastCommentStatus.setText("R");
        }
        else
        {
        	viewHolder.lastCommentStatus.setText("S");
        }
		viewHolder.title.setText(chatModelList.getItemAt(position).getTitle());
		Picasso.with(context).load(chatModelList.getItemAt(position).getProfileLink()).into(viewHolder.profilePic);
		viewHolder.lastCommentItem.setText(chatModelList.getItemAt(position).getLastComment());
		
        return convertView;
    }

    private static class ViewHolder {

        public TextView title;
		public ImageView profilePic;
		public TextView lastCommentItem;
		public TextView lastCommentStatus;

    }
    
    
   


}
