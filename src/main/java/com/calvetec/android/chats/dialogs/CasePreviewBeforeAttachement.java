/*
 * Shows a preview of the selected case before it is attached to a chat. onCreate finds the views,
 * queries ChatDb for the selected case id, binds the thumbnail adapter, and then fillData fills
 * the UI from the first case held in the shared CaseSingleton. Tapping a thumbnail swaps the large
 * image for that file. Send logs an analytics event and returns RESULT_OK with the case id and the
 * typed title. Close and back both return RESULT_CANCELED through cancelled().
 */
package com.calvetec.android.chats.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorterex.android.AppController;
import com.dorterex.android.utils.FontUtils;
import com.calvetec.android.R;
import com.calvetec.android.chats.adapter.ImageListAdapter;
import com.calvetec.android.chats.db.ChatDb;
import com.calvetec.android.chats.models.CaseSingleton;
import com.calvetec.android.chats.utils.CaseImageDataUtils;
import com.calvetec.android.chats.utils.ChatFunctionalityUtils;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class CasePreviewBeforeAttachement extends Activity {
	EditText attachmentTitle;
	ChatDb chatDb;
	RelativeLayout leftButton,rightButton;
	HorizontalListView listView;
	ImageListAdapter adapter;
	TextView title,description;
	CaseSingleton caseSingleton;
	CaseImageDataUtils caseImageDataUtils;
	ImageView sendClick,close,attachedImage;
	MixpanelAPI mixpanel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_case_preview_attachment);
		initiation();
		// The database is opened only around this single lookup. fillData runs after it has been
		// closed, so all the data it reads has to be available once the query returns.
		chatDb.open();
		chatDb.getCaseForId(caseImageDataUtils.getSelectedCaseId());
		chatDb.close();
		// The adapter is attached before fillData sets the item click listener, which reads files
		// by the same position index.
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		fillData();
	}
	/**
	 * Every read here uses the case at position 0. The singleton must therefore hold at least one
	 * case, and that case must have at least one file, or the first image load fails.
	 */
	private void fillData() {
		// For example, age 45 and sex "M" produce the title "45 YEAR OLD M".
		title.setText(caseSingleton.getCaseAtPositionInList(0).getAge()+" YEAR OLD "+caseSingleton.getCaseAtPositionInList(0).getSex());
		// Each literal "%0a" sequence in the stored description becomes a real line break, so
		// multi-line text displays properly.
		description.setText(caseSingleton.getCaseAtPositionInList(0).getDescription().replace("%0a", "\n"));
		Picasso.with(getApplicationContext()).load(caseSingleton.getCaseAtPositionInList(0).getFileAtPosition(0).getFileurl()).into(attachedImage);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The tapped thumbnail position is used as the file index within the same first
				// case.
				Picasso.with(getApplicationContext()).load(caseSingleton.getCaseAtPositionInList(0).getFileAtPosition(position).getFileurl()).into(attachedImage);

			}
		});
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelled();
			}
		});
		// The scroll arrows appear only when there are more than two files. With 3 files they are
		// shown; with 2 they are hidden.
		if(caseSingleton.getCaseAtPositionInList(0).getNumberOfFiles()>2){
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
		}else{
			leftButton.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);
		}
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listView.scrollTo(0);
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Scrolling by the list's own width moves the strip toward the later thumbnails.
				listView.scrollTo(listView.getWidth());
			}
		});
		sendClick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mixpanel= MixpanelAPI.getInstance(CasePreviewBeforeAttachement.this, "YOUR_MIXPANEL_TOKEN");
				JSONObject props = new JSONObject();
				// A JSONException is only logged, so the result is still set and the activity
				// finishes even if tracking fails.
				try {
					props.put("Individual chat case sent", true);
					mixpanel.track("Medichat", props);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Intent data = new Intent();
				// The caller receives the selected case id as CASE_ID and the edit text contents
				// as TITLE.
				data.putExtra("CASE_ID",caseImageDataUtils.getSelectedCaseId());
				data.putExtra("TITLE", attachmentTitle.getText().toString());
				setResult(RESULT_OK, data);
				// The keyboard is hidden before finish() so it does not stay open over the calling
				// screen.
				ChatFunctionalityUtils.hideKeyBoard(attachmentTitle,getApplicationContext());
				finish();
			}
		});

	}
	
	
	@Override
	public void onBackPressed() {
		cancelled();
		super.onBackPressed();
	}
	/**
	 * Shared by the close button and back press. It sets RESULT_CANCELED with an empty intent and
	 * finishes the activity.
	 */
	private void cancelled(){
		Intent data = new Intent();
		setResult(RESULT_CANCELED, data);
		finish();
	}
	private void initiation() {
		leftButton=(RelativeLayout)findViewById(R.id.leftButton);
		rightButton=(RelativeLayout)findViewById(R.id.rightButton);
		title=(TextView)findViewById(R.id.title);
		description=(TextView)findViewById(R.id.description);
		attachmentTitle=(EditText)findViewById(R.id.attachmentTitle);
		// The title field is prefilled from the app-wide chatmessage, unless that value equals the
		// R.string.empty resource.
		if(!AppController.getInstance().chatmessage.equals(getResources().getString(R.string.empty))) {
			attachmentTitle.setText(AppController.getInstance().chatmessage);
		}
		attachmentTitle.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
		sendClick=(ImageView)findViewById(R.id.sendClick);
		close=(ImageView)findViewById(R.id.close);
		attachedImage=(ImageView)findViewById(R.id.attachedImage);
		listView=(HorizontalListView)findViewById(R.id.HorizontalListView);
		// These objects must exist before onCreate continues, because it uses chatDb,
		// caseImageDataUtils and adapter right after this method returns.
		caseSingleton=CaseSingleton.getInstance();
		adapter=new ImageListAdapter(getApplicationContext());
		chatDb=new ChatDb(getApplicationContext());
		caseImageDataUtils=new CaseImageDataUtils(getApplicationContext());
	}
	
}
