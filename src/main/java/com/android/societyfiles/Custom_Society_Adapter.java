/*
 * Binds each entry of a Society_Model_List to a list row, reusing rows through a UserHolder kept
 * in the row's tag. For each row it fills in the title, timestamp, id and file count, picks an
 * icon by whether the entry has files, and ticks the bookmark box if the entry's id is among the
 * favourite keys read through the database adapter opened in the constructor. Ticking or unticking
 * the box writes 1 or 0 for that id with updateEntry. The id and urlno text views are read back by
 * Society_Fragment_New's item click listener to find which entry was tapped.
 */
package com.android.societyfiles;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.database.IADVLDataBaseAdapter;
import com.dorterex.android.utils.FontUtils;
import com.calvetec.android.R;

import java.util.ArrayList;

public class Custom_Society_Adapter extends BaseAdapter {

	 int file_icon = R.drawable.ic_pdf_icon;
	 IADVLDataBaseAdapter dbadapter;
	 SQLiteDatabase database;
	 Context context;
	 ArrayList<Integer> favid;
     private final Activity activity;
	private Society_Model_List society_list;
	UserHolder holder;
	Cursor c1;
	ArrayList<Integer> value;
	/**
	 * The database adapter is opened once here so every later getView call can read favourites and
	 * write bookmark changes through the same connection.
	 */
	public Custom_Society_Adapter(Activity activity,Context context,Society_Model_List s_model){
		dbadapter = new IADVLDataBaseAdapter(context);
		dbadapter = dbadapter.open();
		database = dbadapter.getDatabaseInstance();
		this.context=context;
		this.activity = activity;
		this.society_list=s_model;
}

	@Override
	public View getView(final int position, View convertview, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = convertview;
        // A row is inflated and its typefaces loaded only when the list offers no recycled view;
        // recycled rows already carry a filled holder.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.society_row, null, true);
            holder = new UserHolder();
            holder.txtTitle = (TextView) rowView.findViewById(R.id.society_text);
            holder.timestamp =  (TextView) rowView.findViewById(R.id.society_timestamptxt);
            holder.id =  (TextView) rowView.findViewById(R.id.society_id);
            holder.favorite =  (CheckBox) rowView.findViewById(R.id.society_bookmark);
            holder.imageView = (ImageView) rowView.findViewById(R.id.society_icon);
			holder.urlno = (TextView) rowView.findViewById(R.id.urlno);
			holder.txtTitle.setTypeface(Typeface.createFromAsset(context.getAssets(),
					FontUtils.PRIMARY_FONT_MEDIUM), Typeface.NORMAL);
			holder.timestamp.setTypeface(Typeface.createFromAsset(context.getAssets(),
					FontUtils.PRIMARY_FONT_REGULAR), Typeface.NORMAL);
           rowView.setTag(holder);
        } else{
            holder = (UserHolder) rowView.getTag();
        }


		System.out.println("Data adapter=="+society_list.getItemAt(position).getTitle());
        holder.txtTitle.setText(society_list.getItemAt(position).getTitle());
        holder.timestamp.setText(society_list.getItemAt(position).getTimeStamp());
        holder.id.setText(String.valueOf(society_list.getItemAt(position).getID()));
		// Stores the file count as text, for example two file URLs give "2", which the fragment
		// parses back into an int when the row is tapped.
		holder.urlno.setText(String.valueOf(society_list.getItemAt(position).getUrl().size()));
		if(society_list.getItemAt(position).getUrl().size()>0){
			holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_pdf_icon));
		}else{
			holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_text_icon));
		}

		// Favourite keys are re-read from the database on every row bind; if the read throws,
		// favid stays an empty list and the box is left unticked.
		favid = new ArrayList<Integer>();
		try{
			favid = dbadapter.getSocietyKey();
			System.out.println("Fav valuee=="+ favid);
		}catch(Exception e){
			e.printStackTrace();
		}
		// Both branches set the box explicitly because a recycled row still shows the previous
		// entry's checked state.
		if(favid.contains(society_list.getItemAt(position).getID())){
			holder.favorite.setChecked(true);
		}else{
			holder.favorite.setChecked(false);
		}
		System.out.println("valuee=="+ value);
		// A new listener replaces the old one on each bind, capturing this bind's position. By the
		// time onClick runs the box has already toggled, so isChecked gives the new state.
		holder.favorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox fav = (CheckBox) ((View) v.getParent()).findViewById(R.id.society_bookmark);
				if (fav.isChecked()) {
					dbadapter.updateEntry(society_list.getItemAt(position).getID(), 1);
				} else {
					dbadapter.updateEntry(society_list.getItemAt(position).getID(), 0);
				}
			}
		});
		return rowView;
	}

	static class UserHolder 
	{
		TextView id;
		TextView txtTitle;
		TextView urlno;
        TextView timestamp;
        ImageView imageView;
		CheckBox favorite;
	}

	@Override
	public int getCount() {
		return society_list.getCount();
	}

	@Override
	public Object getItem(int position) {
		return society_list.getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the entry's own id rather than the list position.
		return society_list.getItemAt(position).getID();
	}


}
