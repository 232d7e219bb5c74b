/*
 * Lists patient sub topics from a PatientSubTopicModelWrapper supplied through setData, with a
 * name, a PDF icon and a share icon per row. Tapping the PDF icon opens a Patient_Pdf_Fragment
 * inside the hosting MainActivity. Tapping share records a Mixpanel event and starts an
 * ACTION_SEND intent built by shareClick. Both click handlers first hide the keyboard when the
 * shared AppController search_fargment marker equals the sub-fragment string, and the PDF handler
 * then resets that marker to the empty-string resource. The wrapper must be set before the list
 * asks for its count.
 */
package com.dorterex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.patientconnect.Patient_Pdf_Fragment;
import com.android.slidingmenu.MainActivity;
import com.dorterex.android.AppController;
import com.dorterex.android.lib.SnackBar;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.UserData;
import com.dorterex.android.wrapper.PatientSubTopicModelWrapper;
import com.calvetec.android.R;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class PatientSubTopicAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	PatientSubTopicModelWrapper patientSubTopicModelWrapper;
	Context context;
	Activity activity;
	MixpanelAPI mixpanel;
	/**
	 * Only stores the activity, context and inflater; no data is held until setData is called.
	 */
	public PatientSubTopicAdapter(Activity activity,Context cntext) {
		context = cntext;
		this.activity = activity;
		mInflater = (LayoutInflater) cntext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * Replaces the whole wrapper without calling notifyDataSetChanged, so rows already shown are
	 * redrawn only when that is called or the list rebinds.
	 */
	public void setData(
			PatientSubTopicModelWrapper patientSubTopicModelWrappers) {
		this.patientSubTopicModelWrapper = patientSubTopicModelWrappers;
	}

	@Override
	public int getCount() {
		// Reads the wrapper directly, so setData has to run before the adapter is given to a list.
		return patientSubTopicModelWrapper.getCount();
	}

	@Override
	public Object getItem(int position) {
		return patientSubTopicModelWrapper.getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from the topic id rather than the position.
		return patientSubTopicModelWrapper.getItemAt(position)
				.getTopicId();
	}

	// builds the row for a sub topic with its pdf and share actions
	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {

		if (view == null) {
			view = mInflater.inflate(R.layout.list_item_patient_sub_topic, viewGroup,
					false);
		}
		// Captured for the click listeners. A new listener is attached at every bind, so a
		// recycled row's icons act on the position it currently shows.
		final  int positionFinal = position;
		ImageView pdf = (ImageView) view.findViewById(R.id.pdfIcon);

		final ImageView shareIcon = (ImageView) view.findViewById(R.id.shareIcon);
		// The share handler reads this tag rather than positionFinal. The tag is rewritten at
		// every bind, so it matches the current row.
		shareIcon.setTag(position);
		final TextView name = (TextView) view.findViewById(R.id.name);
		name.setTypeface(Typeface.createFromAsset(context.getAssets(),
				FontUtils.PRIMARY_FONT_REGULAR));

		ImageView thumbnailImage = (ImageView) view
				.findViewById(R.id.thumbnailTopic);

		pdf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try{

					// Hides the keyboard only when the search marker names this sub-topic
					// fragment, then clears the marker before the PDF screen replaces the content.
					if (AppController.getInstance().search_fargment.equals(activity.getResources().getString(R.string.patient_connect_sub_fragment))){
						AndroidUtils.removeKeyboard(activity);
					}
					AppController.getInstance().search_fargment = activity.getResources().getString(R.string.empty);
					Bundle bundle = new Bundle();
					// TITLE holds the PDF attachment and PDFNAME holds the topic name.
					bundle.putString("TITLE", patientSubTopicModelWrapper.getItemAt(positionFinal).getpdfAttachment());
					bundle.putString("PDFNAME",patientSubTopicModelWrapper.getItemAt(positionFinal).getTopicName());
					Fragment newContent = new Patient_Pdf_Fragment();
					// The cast requires the adapter's activity to be a MainActivity. Any failure
					// in this handler, a bad cast included, is caught and only printed.
					MainActivity fca = (MainActivity) activity;
					newContent.setArguments(bundle);
					fca.switchContent1(newContent);
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}

		});

		shareIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
                try {
					if (AppController.getInstance().search_fargment.equals(activity.getResources().getString(R.string.patient_connect_sub_fragment))){
						AndroidUtils.removeKeyboard(activity);
					}
					String analyticsText = patientSubTopicModelWrapper.getItemAt(positionFinal).getTopicName();
					// The analytics event is skipped for a null or empty topic name, but the share
					// still goes ahead.
					if(analyticsText != null && !analyticsText.isEmpty()) {
						mixpanel = MixpanelAPI.getInstance(activity, "YOUR_MIXPANEL_TOKEN");
						JSONObject props = new JSONObject();
						try {
							props.put("Sub topic shared", patientSubTopicModelWrapper.getItemAt(positionFinal).getTopicName());
							mixpanel.track("Patient connect", props);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Any exception from tracking or sharing, such as no app handling the intent,
					// ends in a SnackBar message instead of a crash.
					shareClick(Integer.parseInt(arg0.getTag().toString()));
				}
                catch (Exception e){
                    SnackBar mSnackBar = SnackBar.getInstance(activity);
                    mSnackBar.clear();
                    mSnackBar.show("Could not share the sub topic");
                    e.printStackTrace();
                }
			}
		});

		TextView topicThumbAd = (TextView) view
				.findViewById(R.id.topicThumbAd);

		name.setText(patientSubTopicModelWrapper
				.getItemAt(position).getTopicName());
		// Ad rows with the sub-ad flag and ordinary rows show the PDF icon, while plain ad rows
		// hide it. The thumbnail and topicThumbAd views are hidden in every case.
		if (patientSubTopicModelWrapper
				.getItemAt(positionFinal).getIsAd()) {
			if (patientSubTopicModelWrapper.getItemAt(positionFinal).getIsSubAd()) {
				topicThumbAd.setVisibility(View.GONE);
				thumbnailImage.setVisibility(View.GONE);
				pdf.setVisibility(View.VISIBLE);
			} else {
				topicThumbAd.setVisibility(View.GONE);
				thumbnailImage.setVisibility(View.GONE);
				pdf.setVisibility(View.GONE);
			}
		}else{
			thumbnailImage.setVisibility(View.GONE);
			topicThumbAd.setVisibility(View.GONE);
			pdf.setVisibility(View.VISIBLE);
		}
		// This check overrides the choice above, so the icon's final state depends only on the
		// topic PDF. For example, a plain ad row hidden just before becomes visible again when its
		// PDF is non-empty, and any row with an empty PDF keeps the icon's space but shows
		// nothing.
		if(patientSubTopicModelWrapper.getItemAt(positionFinal).getTopicPdf().isEmpty()){
			pdf.setVisibility(View.INVISIBLE);
		}else{
			pdf.setVisibility(View.VISIBLE);
		}
		return view;
	}

	/**
	 * Builds and starts a text/plain ACTION_SEND intent for the row at position, with the topic
	 * name as subject. With a PDF link, the body is HTML converted by Html.fromHtml: the mail
	 * body, a sign-off with the user's name, then the link. Without one, it is the mail body with
	 * the user name on the next line. Exceptions propagate to the share click handler.
	 */
	private void shareClick(int position)throws Exception{
		if(!patientSubTopicModelWrapper.getItemAt(position).getTopicPdf().isEmpty()) {
			//share pdf link
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, patientSubTopicModelWrapper.getItemAt(position).getTopicName());
			String pdfLink = "Please click the following link to view or download document <br/>" +
					patientSubTopicModelWrapper.getItemAt(position).getTopicPdf();
			sharingIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<p> "+
					patientSubTopicModelWrapper.getItemAt(position).getMailBody()+"<br/><br/>" +
					"Thanks,<br /> Regards.<br /> " + new UserData(activity).getUserName() + "<br /><br /> " + pdfLink + "</p>"));
			activity.startActivity(sharingIntent);
		}else {
			//share plain text
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, patientSubTopicModelWrapper.getItemAt(position).getTopicName());
			sharingIntent.putExtra(Intent.EXTRA_TEXT, patientSubTopicModelWrapper.getItemAt(position).getMailBody()+"\n" +  new UserData(activity).getUserName());
			activity.startActivity(sharingIntent);
		}
	}

}
