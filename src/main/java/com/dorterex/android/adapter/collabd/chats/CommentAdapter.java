/*
 * Binds a conversation thread from a ThreadModelList into list_item_comment rows. Each row layout
 * holds every kind of message bubble, and getView shows the one that matches the item. Items
 * flagged as temporary chats use the temp bubble, with the raw time and a local image file; other
 * items are routed by their integer type to my or his text, image or case bubbles, and case items
 * add one thumbnail per attached file into a TableRow. Clicking an image or thumbnail opens
 * PreviewFromChat with a file url, found through the clicked view's id (a list position) or its
 * tag. The isGroup flag passed in decides whether read or delivered status text appears on my own
 * messages.
 */
package com.dorterex.android.adapter.collabd.chats;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dorterex.android.controller.collabd.PreviewFromChat;
import com.dorterex.android.models.collabd.chats.CaseFileModel;
import com.dorterex.android.utils.DateTimeConverters;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.UserData;
import com.dorterex.android.wrapper.collabd.chats.ThreadModelList;
import com.calvetec.android.R;
import com.squareup.picasso.Picasso;

import java.io.File;

public class CommentAdapter extends BaseAdapter {
 
    private String TAG = "TAG";
    private LayoutInflater mInflater;
    Activity activity;
    Context context;
    ViewHolder viewHolder;
    ThreadModelList threadModelList;
    UserData userData;
    /**
     * When true, my text, image and case bubbles hide their status view instead of showing Read or
     * Delivered.
     */
    Boolean isGroup;

    public CommentAdapter(Activity activityValue, Context contextValue,ThreadModelList threadListValue, Boolean isGorupValue) {
    	activity=activityValue;
    	context=contextValue;
    	isGroup=isGorupValue;
    	threadModelList=threadListValue;
    	userData=new UserData(activity);
        // Row inflation uses this inflater, taken from the context argument, while attachment
        // cards use one fetched from the activity.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return threadModelList.getCount();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Builds or recycles the row, then sets the visibility of each bubble container so the one
     * matching the item shows; because one row can be reused for items of different kinds, each
     * branch hides the containers it does not use.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row looks up every child view once, gives each TextView the regular primary font
        // from the app assets, and stores the holder as the row's tag for later reuse.
        if (convertView == null) {
        	convertView = mInflater.inflate(R.layout.list_item_comment, parent, false);

            viewHolder = new ViewHolder();	
    		viewHolder.hisCommentImage = (ImageView) convertView.findViewById(R.id.hisCommentImage);
    		viewHolder.myCommentImage = (ImageView) convertView.findViewById(R.id.myCommentImage);
    		viewHolder.myCommentItem = (RelativeLayout) convertView.findViewById(R.id.myCommentItem);
    		viewHolder.hisCommentItem=(RelativeLayout) convertView.findViewById(R.id.hisCommentItem);
    		viewHolder.mycaseView=(RelativeLayout) convertView.findViewById(R.id.myCaseView);
    		viewHolder.hiscaseView=(RelativeLayout) convertView.findViewById(R.id.hisCaseView);
    		viewHolder.myTempCommentItem=(RelativeLayout) convertView.findViewById(R.id.myTempCommentItem);
    		viewHolder.mypostOwnerName=(TextView)convertView.findViewById(R.id.myPostOwnerName);
			// A separate Typeface is created from the asset for each TextView, and this happens
			// only when a row is newly inflated, not when it is recycled.
			viewHolder.mypostOwnerName.setTypeface(Typeface.createFromAsset(context.getAssets(),FontUtils.PRIMARY_FONT_REGULAR));
			viewHolder.hispostOwnerName=(TextView)convertView.findViewById(R.id.hisPostOwnerName);
			viewHolder.hispostOwnerName.setTypeface(Typeface.createFromAsset(context.getAssets(),FontUtils.PRIMARY_FONT_REGULAR));
			viewHolder.mypostTitle=(TextView)convertView.findViewById(R.id.myPostTitle);
			viewHolder.mypostTitle.setTypeface(Typeface.createFromAsset(context.getAssets(),FontUtils.PRIMARY_FONT_REGULAR));
			viewHolder.hispostTitle=(TextView)convertView.findViewById(R.id.hisPostTitle);
			viewHolder.hispostTitle.setTypeface(Typeface.createFromAsset(context.getAssets(),FontUtils.PRIMARY_FONT_REGULAR));
			viewHolder.mypostDescription=(TextView)convertView.findViewById(R.id.myPostDescription);
			viewHolder.mypostDescription.setTypeface(Typeface.createFromAsset(context.getAssets(),FontUtils.PRIMARY_FONT_REGULAR));
			viewHolder.hispostDescription=(TextView)convertView.findViewById(R.id.hisPostDescription);
			viewHolder.hispostDescription.setTypeface(Typeface.createFromAsset(context.getAssets(),FontUtils.PRIMARY_FONT_REGULAR));
			viewHolder.hisPostComment=(TextView)convertView.findViewById(R.id.hisPostComment);
			viewHolder.hisPostComment.setTypeface(Typeface.createFromAsset(context.getAssets(),FontUtils.PRIMARY_FONT_REGULAR));
			viewHolder.myPostComment=(TextView)convertView.findViewById(R.id.myPostComment);
			viewHolder.myPostComment.setTypeface(Typeface.createFromAsset(context.getAssets(),FontUtils.PRIMARY_FONT_REGULAR));
			viewHolder.myCaseStatus=(TextView)convertView.findViewById(R.id.myCaseStatus);
			viewHolder.myCaseStatus.setTypeface(Typeface.createFromAsset(context.getAssets(),FontUtils.PRIMARY_FONT_REGULAR));
			viewHolder.myStatus=(TextView)convertView.findViewById(R.id.myStatus);
			viewHolder.myStatus.setTypeface(Typeface.createFromAsset(context.getAssets(),FontUtils.PRIMARY_FONT_REGULAR));
			viewHolder.userNameTemp=(TextView)convertView.findViewById(R.id.userNameTemp);
			viewHolder.userNameTemp.setTypeface(Typeface.createFromAsset(context.getAssets(),FontUtils.PRIMARY_FONT_REGULAR));
			viewHolder.myTempCommentDescription=(TextView)convertView.findViewById(R.id.myTempCommentDescription);
			viewHolder.myTempCommentDescription.setTypeface(Typeface.createFromAsset(context.getAssets(),FontUtils.PRIMARY_FONT_REGULAR));
			viewHolder.myTemptimeView=(TextView)convertView.findViewById(R.id.myTemptimeView);
			viewHolder.myTemptimeView.setTypeface(Typeface.createFromAsset(context.getAssets(),FontUtils.PRIMARY_FONT_REGULAR));
			viewHolder.myTempCommentImage=(ImageView) convertView.findViewById(R.id.myTempCommentImage);
			
			viewHolder.mytimeView=(TextView)convertView.findViewById(R.id.mytimeView);
			viewHolder.mytimeView.setTypeface(Typeface.createFromAsset(context.getAssets(),FontUtils.PRIMARY_FONT_REGULAR));
			viewHolder.mycasetimeView=(TextView)convertView.findViewById(R.id.mycasetimeView);
			viewHolder.mycasetimeView.setTypeface(Typeface.createFromAsset(context.getAssets(),FontUtils.PRIMARY_FONT_REGULAR));
			viewHolder.hiscasetimeView=(TextView)convertView.findViewById(R.id.hiscasetimeView);
			viewHolder.hiscasetimeView.setTypeface(Typeface.createFromAsset(context.getAssets(),FontUtils.PRIMARY_FONT_REGULAR));
			viewHolder.histimeView=(TextView)convertView.findViewById(R.id.histimeView);
			viewHolder.histimeView.setTypeface(Typeface.createFromAsset(context.getAssets(),FontUtils.PRIMARY_FONT_REGULAR));
			viewHolder.userName=(TextView)convertView.findViewById(R.id.userName);
			viewHolder.userName.setTypeface(Typeface.createFromAsset(context.getAssets(),FontUtils.PRIMARY_FONT_REGULAR));
			viewHolder.myCommentDescription=(TextView)convertView.findViewById(R.id.myCommentDescription);
			viewHolder.myCommentDescription.setTypeface(Typeface.createFromAsset(context.getAssets(),FontUtils.PRIMARY_FONT_REGULAR));
			viewHolder.hisUserName=(TextView)convertView.findViewById(R.id.hisUserName);
			viewHolder.hisUserName.setTypeface(Typeface.createFromAsset(context.getAssets(),FontUtils.PRIMARY_FONT_REGULAR));
			viewHolder.hisComment=(TextView)convertView.findViewById(R.id.hisComment);
			viewHolder.hisComment.setTypeface(Typeface.createFromAsset(context.getAssets(),FontUtils.PRIMARY_FONT_REGULAR));
            convertView.setTag(viewHolder);

        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Any exception thrown while binding is printed and swallowed, and the row is returned
        // with whatever was already set on it.
        try{
        	//adding comment
        	if(!threadModelList.getItemAt(position).getIsTempChat())
        	{
		        	// The temp container is hidden first, since a recycled row may have last shown
		        	// a temporary chat.
		        	viewHolder.myTempCommentItem.setVisibility(View.GONE);
		        	// All four time views get the same converted timestamp, so whichever bubble is
		        	// made visible below already shows it.
		        	viewHolder.mytimeView.setText(DateTimeConverters.getCommentFormatFromSqliteFormat(threadModelList.getItemAt(position).getTimeposted()));
		        	viewHolder.mycasetimeView.setText(DateTimeConverters.getCommentFormatFromSqliteFormat(threadModelList.getItemAt(position).getTimeposted()));
		    		viewHolder.histimeView.setText(DateTimeConverters.getCommentFormatFromSqliteFormat(threadModelList.getItemAt(position).getTimeposted()));
		    		viewHolder.hiscasetimeView.setText(DateTimeConverters.getCommentFormatFromSqliteFormat(threadModelList.getItemAt(position).getTimeposted()));
		    		
		    		// Type 2 is a text comment of mine, shown in my comment bubble with its image
		    		// view hidden.
		    		if(threadModelList.getItemAt(position).getType()==2)
		    		{
		    			viewHolder.myCommentItem.setVisibility(View.VISIBLE);
		    			viewHolder.hisCommentItem.setVisibility(View.GONE);
		    			viewHolder.mycaseView.setVisibility(View.GONE);
		    			viewHolder.hiscaseView.setVisibility(View.GONE);
		    			viewHolder.myCommentImage.setVisibility(View.GONE);
		    			// In a one-to-one chat the status reads Read when getIsReceived is true
		    			// and Delivered otherwise; in a group the status view is hidden.
		    			if(!isGroup)
						{
		    			if(threadModelList.getItemAt(position).getIsReceived())
		    			{
		    				viewHolder.myStatus.setText("Read");
		    			}
		    			else
		    			{
		    				viewHolder.myStatus.setText("Delivered");
		    			}
						}
						else
						{
							viewHolder.myStatus.setVisibility(View.GONE);
						}
		    			viewHolder.myCommentDescription.setText(threadModelList.getItemAt(position).getChatMessage());
		    			viewHolder.userName.setText("Me");
		    		}
		    		else if(threadModelList.getItemAt(position).getType()==4)
		    		{
		    			// Type 4 is his text comment, shown in his bubble with the image hidden
		    			// and the item's owner name as the label.
		    			viewHolder.myCommentItem.setVisibility(View.GONE);
		    			viewHolder.hisCommentItem.setVisibility(View.VISIBLE);
		    			viewHolder.mycaseView.setVisibility(View.GONE);
		    			viewHolder.hiscaseView.setVisibility(View.GONE);
		    			viewHolder.hisCommentImage.setVisibility(View.GONE);
		    			viewHolder.hisComment.setText(threadModelList.getItemAt(position).getChatMessage());
		    			viewHolder.hisUserName.setText(threadModelList.getItemAt(position).getOwnerName());
		    		}
		    		else if(threadModelList.getItemAt(position).getType()==1)
		    		{
		    			// Type 1 is his case post, shown in his case view with a title built from
		    			// age and sex; for example, age 34 and sex Male give "34 year old Male".
		    			viewHolder.myCommentItem.setVisibility(View.GONE);
		    			viewHolder.hisCommentItem.setVisibility(View.GONE);
		    			viewHolder.mycaseView.setVisibility(View.GONE);
		    			viewHolder.hiscaseView.setVisibility(View.VISIBLE);
		    			viewHolder.hispostDescription.setText(threadModelList.getItemAt(position).getDescription());
		    			viewHolder.hispostOwnerName.setText(threadModelList.getItemAt(position).getOwnerName());
		    			viewHolder.hispostTitle.setText(threadModelList.getItemAt(position).getAge()+" year old "+threadModelList.getItemAt(position).getSex());
		    			viewHolder.hisPostComment.setText(threadModelList.getItemAt(position).getChatMessage());
		    			Log.i(TAG,"file inflated for case "+threadModelList.getItemAt(position).getCountOfFilesForCase());

						// One thumbnail per case file is added to his TableRow, with ids 0 to
						// count-1 matching the file index.
						for(int i1=0;i1<threadModelList.getItemAt(position).getCountOfFilesForCase();i1++)
						{
							inflateHisNewAttachment(threadModelList.getItemAt(position).getFileOfCaseAtPosition(i1), convertView, i1);
						}
						// Thumbnails left over from a larger case in this recycled row are removed
						// by starting at the current file count and removing ids until no child
						// with the next id exists. With 3 old thumbnails (ids 0-2) and 1 new file,
						// id 0 is replaced above, ids 1 and 2 are removed here, and the loop stops
						// at 3.
						for(int i1=threadModelList.getItemAt(position).getCountOfFilesForCase();convertView.findViewById(R.id.hisTableRowToBeInflated).findViewById(i1)!=null;i1++)
						{
							removeHisAttachment(convertView, i1);
						}
		    		}
		    		
		    		else if(threadModelList.getItemAt(position).getType()==0)
		    		{
		    			viewHolder.myCommentItem.setVisibility(View.GONE);
		    			viewHolder.hisCommentItem.setVisibility(View.GONE);
		    			// Type 0 is my case post: the same content as type 1 but in my case view,
		    			// with the owner shown as Me and a Read or Delivered case status added.
		    			viewHolder.mycaseView.setVisibility(View.VISIBLE);
		    			viewHolder.hiscaseView.setVisibility(View.GONE);
		    			
		    			viewHolder.mypostDescription.setText(threadModelList.getItemAt(position).getDescription());
		    			viewHolder.mypostOwnerName.setText("Me");
		    			viewHolder.mypostTitle.setText(threadModelList.getItemAt(position).getAge()+" year old "+threadModelList.getItemAt(position).getSex());
		    			viewHolder.myPostComment.setText(threadModelList.getItemAt(position).getChatMessage());
		    			if(!isGroup)
						{
		    				if(threadModelList.getItemAt(position).getIsReceived())
			    			{
		    					viewHolder.myCaseStatus.setText("Read");
			    			}
			    			else
			    			{
			    				viewHolder.myCaseStatus.setText("Delivered");
			    			}
						}
						else
						{
							viewHolder.myCaseStatus.setVisibility(View.GONE);
						}
		    			
						Log.i(TAG,"file inflated for case "+threadModelList.getItemAt(position).getCountOfFilesForCase());
						for(int i1=0;i1<threadModelList.getItemAt(position).getCountOfFilesForCase();i1++)
						{
							inflateMyNewAttachment(threadModelList.getItemAt(position).getFileOfCaseAtPosition(i1), convertView, i1);
						}
						// Applies the same leftover-thumbnail cleanup as his case, against my
						// TableRow.
						for(int i1=threadModelList.getItemAt(position).getCountOfFilesForCase();convertView.findViewById(R.id.myTableRowToBeInflated).findViewById(i1)!=null;i1++)
						{
							removeMyAttachment(convertView, i1);
						}
		    		}
		    		else if(threadModelList.getItemAt(position).getType()==3)
		    		{
		    			// Type 3 is an image comment of mine; the image is loaded from the item's
		    			// file url and made clickable.
		    			viewHolder.myCommentItem.setVisibility(View.VISIBLE);
		    			viewHolder.hisCommentItem.setVisibility(View.GONE);
		    			viewHolder.mycaseView.setVisibility(View.GONE);
		    			viewHolder.hiscaseView.setVisibility(View.GONE);
		    			viewHolder.myCommentImage.setVisibility(View.VISIBLE);
		    			if(!isGroup)
						{
		    			if(threadModelList.getItemAt(position).getIsReceived())
		    			{
		    				viewHolder.myStatus.setText("Read");
		    			}
		    			else
		    			{
		    				viewHolder.myStatus.setText("Delivered");
		    			}
						}
						else
						{
							viewHolder.myStatus.setVisibility(View.GONE);
						}
		    			Picasso.with(context).load(threadModelList.getItemAt(position).getFileurl()).into(viewHolder.myCommentImage);
		    			viewHolder.myCommentDescription.setText(threadModelList.getItemAt(position).getChatMessage());
		    			viewHolder.myCommentImage.setOnClickListener(clickListener);
		    			// The image view's id is overwritten with the list position, and
		    			// clickListener reads it back to find the item whose url it opens.
		    			viewHolder.myCommentImage.setId(position);
		    			viewHolder.userName.setText("Me");
		    		}
		    		else if(threadModelList.getItemAt(position).getType()==5)
		    		{
		    			// Type 5 is his image comment, handled like type 3 but in his bubble, with
		    			// the sender's name and no status.
		    			viewHolder.myCommentItem.setVisibility(View.GONE);
		    			viewHolder.hisCommentItem.setVisibility(View.VISIBLE);
		    			viewHolder.mycaseView.setVisibility(View.GONE);
		    			viewHolder.hiscaseView.setVisibility(View.GONE);
		    			viewHolder.hisCommentImage.setVisibility(View.VISIBLE);
		    			viewHolder.hisComment.setText(threadModelList.getItemAt(position).getChatMessage());		    		
		    			Picasso.with(context).load(threadModelList.getItemAt(position).getFileurl()).into(viewHolder.hisCommentImage);
		    			viewHolder.hisCommentImage.setId(position);
		    			viewHolder.hisCommentImage.setOnClickListener(clickListener);
		    			viewHolder.hisUserName.setText(threadModelList.getItemAt(position).getOwnerName());
		    		}
        	}
        	else
        	{
        		// A temporary chat item shows only the temp bubble; every other container and my
        		// comment image are hidden.
        		viewHolder.myTempCommentItem.setVisibility(View.VISIBLE);
	        	viewHolder.myCommentItem.setVisibility(View.GONE);
				viewHolder.hisCommentItem.setVisibility(View.GONE);
				viewHolder.mycaseView.setVisibility(View.GONE);
				viewHolder.hiscaseView.setVisibility(View.GONE);
				viewHolder.myCommentImage.setVisibility(View.GONE);
				viewHolder.userNameTemp.setText(threadModelList.getItemAt(position).getOwnerName());
				viewHolder.myTempCommentDescription.setText(threadModelList.getItemAt(position).getChatMessage());
				// The time is shown as stored, without the sqlite-format conversion used for the
				// other items.
				viewHolder.myTemptimeView.setText(threadModelList.getItemAt(position).getTimeposted());
				if(threadModelList.getItemAt(position).getIsImageSet())
				{
					viewHolder.myTempCommentImage.setVisibility(View.VISIBLE);
					// The image here comes from a local file path rather than a url.
					Picasso.with(context).load(new File(threadModelList.getItemAt(position).getFileurl())).into(viewHolder.myTempCommentImage);
				}
				else
				{
					viewHolder.myTempCommentImage.setVisibility(View.GONE);
				}
        	}
        }catch(Exception e)
        {
        	e.printStackTrace();
        }
		
        return convertView;
    }
    
    // the clicked image's id holds its list position
    View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// Passes the item's file url to PreviewFromChat under the extra key URL, started from
			// the activity given to the constructor.
			activity.startActivity(new Intent(activity, PreviewFromChat.class).putExtra("URL", threadModelList.getItemAt(view.getId()).getFileurl()));
		}
	};
	
	// the attachment's tag holds its file url
	View.OnClickListener caseImageClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Uses the string form of the tag that inflateMyNewAttachment or
			// inflateHisNewAttachment set, which is the attachment's file url.
			activity.startActivity(new Intent(activity, PreviewFromChat.class).putExtra("URL", view.getTag().toString()));

		}
	};
    
    
    /**
     * Caches every child view of a list_item_comment row so recycled rows need no further lookups;
     * the fields are grouped by the bubble they belong to.
     */
    private static class ViewHolder {

		//my Comment 
    	public ImageView myCommentImage;
    	public RelativeLayout myCommentItem;
    	
    	//my TempComment 
    	public RelativeLayout myTempCommentItem;
    	public TextView myTempCommentDescription;
    	public TextView userNameTemp;
    	public TextView myTemptimeView;
    	public ImageView myTempCommentImage;
		
    	//my Case Post 
    	public RelativeLayout mycaseView;
    	public TextView mypostOwnerName;
    	public TextView mypostTitle;
    	public TextView mypostDescription;
    	public TextView myPostComment;
    	public TextView myCaseStatus;
    	/**
    	 * Status line for my text and image comments; myCaseStatus is the one on my case post.
    	 */
    	public TextView myStatus;

    	
    	//his Comment Post 
    	public RelativeLayout hisCommentItem;
    	public ImageView hisCommentImage;
    	public TextView hisUserName;
    	public TextView hisComment;
    	
    	//his Case Post 
    	public RelativeLayout hiscaseView;
    	public TextView hispostOwnerName;
    	public TextView hispostTitle;
    	public TextView hispostDescription;
    	public TextView hisPostComment;

    	
    	//share layout
    	public TextView mytimeView;
    	public TextView mycasetimeView;
    	public TextView hiscasetimeView;
    	public TextView histimeView;
    	/**
    	 * Sender label in my comment bubble, set to Me for both text and image comments.
    	 */
    	public TextView userName;
    	public TextView myCommentDescription;
    	
    	


    }
    
    /**
     * Adds one thumbnail card for a case file into my TableRow, with the file index as its id and
     * the file url as its tag, then loads the thumbnail with Picasso, falling back to the launcher
     * icon on error.
     */
    private void inflateMyNewAttachment(CaseFileModel model,View convertView,int id)
	{
		try
		{
		// Any card already holding this id is removed first, so rebinding a recycled row replaces
		// thumbnails rather than duplicating them; any failure here is printed and ignored.
		removeMyAttachment(convertView,id);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the card joins the row only through the addView call below.
		final View cardViewObj = layoutInflater.inflate(R.layout.list_item_gridview_create_case, null);
		final TableRow seatLayoutObj=(TableRow) convertView.findViewById(R.id.myTableRowToBeInflated);
		seatLayoutObj.addView(cardViewObj);
		//image view set
		cardViewObj.setId(id);
		cardViewObj.setTag(model.getFileurl());
		ImageView attachmentThumbNail=(ImageView) cardViewObj.findViewById(R.id.thubnailOfAttachmentHolder);
		Picasso.with(context).load(model.getFileurl()).error(R.drawable.ic_launcher).into(attachmentThumbNail);
		cardViewObj.setOnClickListener(caseImageClick);
		
	}
    
    /**
     * Removes the child of my TableRow that has the given id; findViewById searches only that row
     * and its descendants.
     */
    private void removeMyAttachment(View convertView,int id) throws Exception
	{
    	final TableRow seatLayoutObj=(TableRow) convertView.findViewById(R.id.myTableRowToBeInflated);
		View view=seatLayoutObj.findViewById(id);
		seatLayoutObj.removeView(view);
	}
    
    /**
     * Does the same as inflateMyNewAttachment, but into his TableRow, which type 1 case posts use.
     */
    private void inflateHisNewAttachment(CaseFileModel model,View convertView,int id)
	{
    	
    	
		try
		{
		removeHisAttachment(convertView,id);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		
		LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
		final View cardViewObj = layoutInflater.inflate(R.layout.list_item_gridview_create_case, null);
		final TableRow seatLayoutObj=(TableRow) convertView.findViewById(R.id.hisTableRowToBeInflated);
		seatLayoutObj.addView(cardViewObj);
		//image view set
		cardViewObj.setId(id);
		cardViewObj.setTag(model.getFileurl());
		ImageView attachmentThumbNail=(ImageView) cardViewObj.findViewById(R.id.thubnailOfAttachmentHolder);
		Picasso.with(context).load(model.getFileurl()).error(R.drawable.ic_launcher).into(attachmentThumbNail);
		cardViewObj.setOnClickListener(caseImageClick);
		
	}
    /**
     * Counterpart of removeMyAttachment for his TableRow.
     */
    private void removeHisAttachment(View convertView,int id) throws Exception
	{
    	final TableRow seatLayoutObj=(TableRow) convertView.findViewById(R.id.hisTableRowToBeInflated);
		View view=seatLayoutObj.findViewById(id);
		seatLayoutObj.removeView(view);
	}
    
    
   


}
