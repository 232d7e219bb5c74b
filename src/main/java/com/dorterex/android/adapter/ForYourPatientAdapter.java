/*
 * Lists patient topics by name with an optional section letter, taking its data through setData
 * rather than the constructor. getCount reads the wrapper without a null check, so setData has to
 * be called before the adapter is attached or asked for its count. getView shows the letter only
 * for items that carry a non-empty one, and it hides the thumbnail in every row.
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

import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.wrapper.ForYourPatientModelWrapper;
import com.calvetec.android.R;

public class ForYourPatientAdapter extends BaseAdapter {

    ForYourPatientModelWrapper patientModelWrapper;
    Context context;
    Activity activity;
    private LayoutInflater mInflater;


    public ForYourPatientAdapter(Activity activity, Context context) {

        this.context = context;
        this.activity = activity;

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * Replaces the wrapper without calling notifyDataSetChanged, so the caller has to trigger a
     * refresh.
     */
    public void setData(ForYourPatientModelWrapper patientModelWrapper) {
        this.patientModelWrapper = patientModelWrapper;
    }


    @Override
    public int getCount() {
        if (patientModelWrapper.getCount() == 0) {
        }
        return patientModelWrapper.getCount();
    }

    @Override
    public Object getItem(int position) {
        return patientModelWrapper.getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The topic id doubles as the row id.
        return patientModelWrapper.getItemAt(position).getTopicid();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_patient, parent, false);
        }

        TextView letter = (TextView) convertView.findViewById(R.id.letter);
        letter.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_LIGHT), Typeface.NORMAL);


        TextView name = (TextView) convertView.findViewById(R.id.name);
        name.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR), Typeface.NORMAL);


        ImageView thumbnailImage = (ImageView) convertView.findViewById(R.id.thumbnailImage);


        // The starting letter must not be null. An empty one makes the letter INVISIBLE, which
        // keeps its space in the layout, and the text is only updated when the letter is shown.
        if (!patientModelWrapper.getItemAt(position).getStartingletter().equals("")) {
            letter.setText(patientModelWrapper.getItemAt(position).getStartingletter());
            letter.setVisibility(View.VISIBLE);
        } else {
            letter.setVisibility(View.INVISIBLE);
        }


        name.setText(patientModelWrapper.getItemAt(position).getTopicname());

        // The thumbnail is hidden in every row, whatever the item.
        thumbnailImage.setVisibility(View.INVISIBLE);

        return convertView;
    }
}
