/*
 * Fills a ListView with one row per ImageDiary_Model, reusing recycled rows through a UserHolder
 * stored as each row's tag. A row shows age and sex as its title, plus the diagnosis, timestamp
 * and like count, a rounded thumbnail of the case's first image loaded by Picasso, and a liked or
 * plain icon chosen by whether the like count is above zero. The list is held by reference, so its
 * owner edits it and calls notifyDataSetChanged to refresh the rows.
 */
package com.android.imagediary;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorterex.android.utils.RoundedTransformation;
import com.calvetec.android.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Custom_ImageDiary_Adapter extends BaseAdapter{
	final Activity context;
	private List<ImageDiary_Model> image_diary_list;
	 /**
	  * Holder of the row being bound; getView reassigns it on every call, so it is meaningful only
	  * within that call.
	  */
	 UserHolder holder; 
	public Custom_ImageDiary_Adapter(Activity context, List<ImageDiary_Model> image_diary_list){
		this.context=context;
		this.image_diary_list=image_diary_list;
	}
	/**
	 * Caches one row's child views so findViewById runs only when a row is first inflated.
	 */
	static class UserHolder{
		 TextView txtTitle;
		TextView timestamp;
		TextView likecount;
		 TextView diagnosis;
		 ImageView imageView;
		 ImageView like;
		 CheckBox favorite;
		 TextView id;
	}
	@Override
	public int getCount() {
		
		return image_diary_list.size();
	}

	@Override
	public Object getItem(int position) {
		
		return image_diary_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// Positions double as ids, so an item's id changes when items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater= context.getLayoutInflater();
		View rowView = view;
		 
		 if (rowView == null)
		 {  
			  // With a null root the attach flag is ignored and the ListView attaches the row
			  // itself.
			  rowView = inflater.inflate(R.layout.image_diary_row, null, true);
			  
			  holder = new UserHolder();    
			 
			 holder.txtTitle = (TextView) rowView.findViewById(R.id.image_diary_text);
			 holder.timestamp=(TextView) rowView.findViewById(R.id.imagediary_timestamptxt);
			 holder.likecount=(TextView) rowView.findViewById(R.id.imagediary_likecount);
			 holder.diagnosis= (TextView) rowView.findViewById(R.id.diagnosis);
			
			 holder.imageView = (ImageView) rowView.findViewById(R.id.image_diary_icon);
			 holder.like=(ImageView) rowView.findViewById(R.id.imagediary_like);
			
			  // The tag lets a recycled row hand back its holder in the else branch.
			  rowView.setTag(holder);   
		 }    
		 else
		 {    
			 holder = (UserHolder) rowView.getTag();
		 }
		 ImageDiary_Model s = image_diary_list.get(position);    
		 	System.out.println("Model==" +s);
		 	// For example, age 42 and sex "M" produce "42 YEARS OLD, M".
		 	String title=s.getAge()+" YEARS OLD, "+s.getGenre();	
			holder.txtTitle.setText(title);
			holder.diagnosis.setText(s.getDiagnosis());
			holder.timestamp.setText(s.getTimeStamp());
			holder.likecount.setText(String.valueOf(s.getLike_count()));
			
			// the row thumbnail is the case's first image
			String url = s.getimageUrl().isEmpty() ? null : (String) s.getimageUrl().get(0);
			
			
			// A null url, from a case without images, makes Picasso show the placeholder only; a
			// new into() on a recycled view drops the earlier load pending for that ImageView.
			Picasso.with(context)
			 .load(url)
			 .placeholder(R.drawable.animate_placeholder)
			 .transform(new RoundedTransformation(1000,0))
			 .resize(300, 300)
			 .centerCrop()
			 .into(holder.imageView);
			
			// A count of 3 shows the liked icon, 0 the plain one; both branches set an image so a
			// recycled row doesn't keep the previous icon.
			if(s.getLike_count()>0){
				holder.like.setImageResource(R.drawable.ic_diary_liked_icon);
			}
			else{
				holder.like.setImageResource(R.drawable.ic_diary_like_icon);
			}
				
		return rowView;
	}}
