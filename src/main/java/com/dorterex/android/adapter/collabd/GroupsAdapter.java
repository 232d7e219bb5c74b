/*
 * Binds a list of groups to list rows, each showing the group's picture, name, member count and
 * creation date. setData supplies the GroupModelsList that getCount and getView read by position.
 * getView reuses a recycled row's ViewHolder from its tag, or inflates a new row and caches its
 * views, and then rebinds all four fields.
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

import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.wrapper.collabd.GroupModelsList;
import com.calvetec.android.R;
import com.squareup.picasso.Picasso;

public class GroupsAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	GroupModelsList groupModels;
	Context context;
	Activity activity;
	ViewHolder viewHolder;
	public GroupsAdapter(Activity activity,Context context) {
		this.activity=activity;
		this.context=context;
		mInflater=(LayoutInflater)context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}
	public void setData(GroupModelsList directoryModels){
		this.groupModels=directoryModels;
	}
		
	@Override
	public int getCount() {
		// Throws NullPointerException until setData has been called.
		return groupModels.getCount();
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
		// Only a null convertView leads to inflation; a recycled row already carries its
		// ViewHolder as its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_groups, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.groupsName=(TextView)convertView.findViewById(R.id.groupsName);
			viewHolder.groupsCount=(TextView)convertView.findViewById(R.id.groupsCount);
			viewHolder.creationDate=(TextView)convertView.findViewById(R.id.creationDate);
			viewHolder.groupsProfilePic=(ImageView)convertView.findViewById(R.id.groupsProfilePic);
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		// The picture URL is loaded as given, with no resizing, transformation or placeholder.
		Picasso.with(context).load(groupModels.getItemAtPosition(position).getGroupPic()).into(viewHolder.groupsProfilePic);
		viewHolder.groupsName.setText(groupModels.getItemAtPosition(position).getGroupName());
		viewHolder.groupsName.setTypeface(Typeface.createFromAsset(context.getAssets(),FontUtils.PRIMARY_FONT_REGULAR));
		// The member count gets a fixed suffix, so 5 users shows as "5 members".
		viewHolder.groupsCount.setText(groupModels.getItemAtPosition(position).getNoOfUsers()+" members");
		viewHolder.groupsCount.setTypeface(Typeface.createFromAsset(context.getAssets(),FontUtils.PRIMARY_FONT_REGULAR));
		viewHolder.creationDate.setText(groupModels.getItemAtPosition(position).getCreatedDate());
		viewHolder.creationDate.setTypeface(Typeface.createFromAsset(context.getAssets(),FontUtils.PRIMARY_FONT_REGULAR));

		
		return convertView;
	}
	
	/**
	 * Caches the four child views of one row so they are looked up once, when the row is inflated.
	 */
	private static class ViewHolder {
		public TextView groupsName;
		public TextView groupsCount;
		public TextView creationDate;
		public ImageView groupsProfilePic;
	}
}
