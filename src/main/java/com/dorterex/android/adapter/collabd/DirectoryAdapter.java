/*
 * Binds directory entries to list rows, each showing a name, a designation-and-location line, and
 * either a profile picture or the name's initials. setData supplies the DirectoryModelWrapper that
 * getCount and getView read by position. getView inflates a row only when nothing is recycled and
 * caches the row's child views in a ViewHolder kept as its tag. It then rebinds every field for
 * the position.
 */
package com.dorterex.android.adapter.collabd;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.RoundedTransformation;
import com.dorterex.android.wrapper.collabd.DirectoryModelWrapper;
import com.calvetec.android.R;
import com.squareup.picasso.Picasso;

public class DirectoryAdapter extends BaseAdapter{
	private String TAG="TAG";
	private LayoutInflater mInflater;
	DirectoryModelWrapper directoryModels;
	Context context;
	Activity activity;
	ViewHolder viewHolder;
	public DirectoryAdapter(Activity activity,Context context) {
		this.activity=activity;
		this.context=context;
		mInflater=(LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}
	/**
	 * Does not call notifyDataSetChanged, so the list shows the new entries only once it is told
	 * the data changed.
	 */
	public void setData(DirectoryModelWrapper directoryModels){
		this.directoryModels=directoryModels;
	}
		
	@Override
	public int getCount() {
		// Throws NullPointerException until setData has been called.
		return directoryModels.getCount();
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
			convertView = mInflater.inflate(R.layout.list_item_directory, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.userName=(TextView)convertView.findViewById(R.id.userName);
			viewHolder.userDesignation=(TextView)convertView.findViewById(R.id.userDesignation);
			viewHolder.userImage=(ImageView)convertView.findViewById(R.id.userProfilePic);
			viewHolder.nameLetter=(TextView)convertView.findViewById(R.id.nameLetter);
			viewHolder.profilePicLayout=(RelativeLayout)convertView.findViewById(R.id.profilePicLayout);
			convertView.setTag(viewHolder);			
		}
		else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		viewHolder.userName.setTypeface(Typeface.createFromAsset(context.getAssets(),FontUtils.PRIMARY_FONT_LIGHT));
		viewHolder.userName.setTextColor(context.getResources().getColor(R.color.kind_of_black));
		
		viewHolder.userDesignation.setTextColor(context.getResources().getColor(R.color.designation_color));
		viewHolder.userDesignation.setTypeface(Typeface.createFromAsset(context.getAssets(),FontUtils.PRIMARY_FONT_REGULAR));
		// An empty designation falls back to "Dermatologist", and a non-empty location follows a
		// comma: "Surgeon" with "Ward 3" gives "Surgeon, Ward 3", and both empty gives
		// "Dermatologist".
		String userDesignationWithLlocation="";
		if(directoryModels.getItemAtPosition(position).getDesignation().isEmpty())
			userDesignationWithLlocation="Dermatologist";
		else
			userDesignationWithLlocation=userDesignationWithLlocation+directoryModels.getItemAtPosition(position).getDesignation();
		
		if(directoryModels.getItemAtPosition(position).getLocation().isEmpty())
			userDesignationWithLlocation=userDesignationWithLlocation+"";
		else
			userDesignationWithLlocation=userDesignationWithLlocation+", "+directoryModels.getItemAtPosition(position).getLocation();
		
		viewHolder.userDesignation.setText(userDesignationWithLlocation);
		
		// Both visibilities are set in each branch because a recycled row may last have shown the
		// other case.
		if(directoryModels.getItemAtPosition(position).getUserPic().isEmpty()){
			viewHolder.profilePicLayout.setVisibility(View.VISIBLE);
			viewHolder.userImage.setVisibility(View.INVISIBLE);
			Log.i(TAG, "user name "+directoryModels.getItemAtPosition(position).getUserName());
			// Initials come from the first two words of the name split on runs of spaces: "anna
			// lee" gives "AL" and "anna" gives "A". An empty or all-space name splits to one empty
			// string and shows no letters.
			String[] userNameSplit=directoryModels.getItemAtPosition(position).getUserName().trim().split(" +");
			 if(userNameSplit.length>1){
				 String firstLetter = String.valueOf(userNameSplit[0].charAt(0)).toUpperCase();
				 String secondLetter = String.valueOf(userNameSplit[1].charAt(0)).toUpperCase();
				 viewHolder.nameLetter.setText(firstLetter+secondLetter);
			 }else if(userNameSplit.length==1 && !userNameSplit[0].isEmpty()){
				 String firstLetter = String.valueOf(userNameSplit[0].charAt(0)).toUpperCase();
				 viewHolder.nameLetter.setText(firstLetter);
			 }else{
				 viewHolder.nameLetter.setText("");				 
			 }
			 viewHolder.nameLetter.setTypeface(Typeface.createFromAsset(context.getAssets(),FontUtils.PRIMARY_FONT_LIGHT));
		}else{
			viewHolder.profilePicLayout.setVisibility(View.INVISIBLE);
			viewHolder.userImage.setVisibility(View.VISIBLE);
			// Spaces in the URL are encoded as %20, and the picture is resized to 200 by 200 and
			// center-cropped, with a placeholder until it loads.
			Picasso.with(context)
			.load(directoryModels.getItemAtPosition(position).getUserPic().replace(" ","%20"))
			.transform(new RoundedTransformation(1000, 0))
			.resize(200, 200)
			.centerCrop()
			.placeholder(R.drawable.animate_placeholder)			
			.into(viewHolder.userImage);
		}
		viewHolder.userName.setText(directoryModels.getItemAtPosition(position).getUserName());
		return convertView;
	}
	
	/**
	 * Caches one row's child views so findViewById runs only when the row is inflated.
	 */
	private static class ViewHolder {
		public TextView userName;
		public TextView userDesignation;
		public ImageView userImage;
		public TextView nameLetter;
		public RelativeLayout profilePicLayout;
		
	}
}
