/*
 * Sets fonts on four text views and fills them from string extras, then attaches a MediaController
 * to a VideoView and starts the video from the intent's data URI.
 */
package com.android.videodiary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.dorterex.android.utils.FontUtils;
import com.calvetec.android.R;

/**
 * Plays the video whose URL is the intent's data, with the title, description, author and
 * duration that VideoDiaryList_Fragment passes as extras.
 */
public class PlayerActivity extends Activity {

	VideoView videoView;
	TextView videoTitle, videoDescription, videoAuthor, videoDuration;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_activity);

		Intent intent = getIntent();
		videoTitle = (TextView) findViewById(R.id.player_title);
		videoDescription = (TextView) findViewById(R.id.player_description);
		videoAuthor = (TextView) findViewById(R.id.player_author);
		videoDuration = (TextView) findViewById(R.id.player_duration);
		videoTitle.setTypeface(Typeface.createFromAsset(getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
		videoDescription.setTypeface(Typeface.createFromAsset(getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
		videoAuthor.setTypeface(Typeface.createFromAsset(getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
		videoDuration.setTypeface(Typeface.createFromAsset(getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
		// A missing extra returns null, which leaves that text view empty.
		videoTitle.setText(intent.getStringExtra("videoTitle"));
		videoDescription.setText(intent.getStringExtra("videoDescription"));
		videoAuthor.setText(intent.getStringExtra("videoAuthor"));
		videoDuration.setText(intent.getStringExtra("videoDuration"));

		videoView = (VideoView) findViewById(R.id.player_video);
		MediaController mediaController = new MediaController(this);
		// Anchoring to the VideoView places the playback controls over the video.
		mediaController.setAnchorView(videoView);
		videoView.setMediaController(mediaController);
		videoView.setVideoURI(intent.getData());
		// VideoView accepts start before the video is prepared and begins playing once preparation
		// finishes.
		videoView.start();
	}
}
