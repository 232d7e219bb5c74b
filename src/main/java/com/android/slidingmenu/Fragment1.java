/*
 * Builds the dashboard screen of the sliding-menu app and routes the user from it to the other
 * features. onCreateView inflates the layout, installs a custom action bar whose button toggles
 * the menu, and compares the stored version code with the installed one to show an "App updated"
 * notice. It also logs a Mixpanel visit and, when a network is available, asks the server for the
 * current version and the user's active status. Each tile's click listener logs an event and hands
 * a new fragment to MainActivity.switchContent, except the patient-connect tile, which starts the
 * camera; the photo comes back through onActivityResult and opens CreateCaseFragment. Badge counts
 * are read from UserData and the chat utilities in onActivityCreated, in onResume and on each
 * "PUSH_RECIEVE" broadcast, whose receiver is registered only between onResume and onPause.
 */
package com.android.slidingmenu;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.imagediary.CreateCaseFragment;
import com.android.imagediary.ImageDiary_Fragment;
import com.android.journals.Journal_Fragment;
import com.android.memberdirectory.MemberFragment;
import com.android.videodiary.VideoDiary_Sub_Fragment;
import com.dorterex.android.AppController;
import com.dorterex.android.apis.GetCurrentVersion;
import com.dorterex.android.controller.SuperActivity;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.UserData;
import com.dorterex.android.utils.VersionUtils;
import com.calvetec.android.R;
import com.calvetec.android.chats.controller.RecentChats;
import com.calvetec.android.chats.utils.ChatInterfaceUtils;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.mixpanel.android.mpmetrics.Survey;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every navigation path casts getActivity() to MainActivity, so this fragment must be hosted by
 * MainActivity or the first tile or menu click throws ClassCastException.
 */
public class Fragment1 extends Fragment {
    private Intent intent;
    private Drawable mActionBarBackgroundDrawable;
    /**
     * Created in onCreateView, so updateUI, the receiver and getCurrentVersion all rely on
     * onCreateView having run before them.
     */
    public UserData data;
   
   
     /**
      * Filled on the UI thread when the event tracker tile is clicked; null means Mixpanel had no
      * survey to offer.
      */
     Survey survey = null;
    private String TAG = "TAG";
    private RelativeLayout society_Files_Layout,journalsLayout,videoDiaryLayout,imageDiaryLayout,docBoxlayout,llMain,eventTrackerLayout,patientConnectLayout,notificationLayout,directoryLayout;
    public TextView notification_count,medishare_count;
    public TextView medishare_text,notification_txt,videodiary_txt,imagediary_txt,society_txt,patientconnect_txt,journals_txt,eventtracker_txt,directory_txt;
    public TextView tvFragmentName;
    /**
     * Request code passed to startActivityForResult in dispatchTakePictureIntent and matched again
     * in onActivityResult.
     */
    static final int REQUEST_TAKE_PHOTO = 2;
    File photoFile = null;
    /**
     * Absolute path of the file made by createImageFile; onActivityResult hands it to
     * CreateCaseFragment under the "URI" key.
     */
    private String mCurrentPhotoPath;
    Uri uri;
    public TextView dash_board_title,dashboard_notification_txt,dashboard_subheading;

    /**
     * Static, so it is created once with the class and shared by every instance of this fragment.
     */
    public static Handler handler = new Handler();
    public static Runnable chatCountUpdater;		

    TextView actionbarheading;
    /**
     * Installed versionCode, or 0 when the package lookup fails; compared with the code stored in
     * UserData.
     */
    int mVersionNumber;	
	String versionName;
	/**
	 * Installed versionName as read by getCurrentVersion, or "? " on lookup failure; shown in the
	 * update dialog text.
	 */
	String mVersionName;
	RelativeLayout home;
	
	VersionUtils versionutils;


	 MixpanelAPI mixpanel;
	/**
	 * mixpanel is assigned only in onCreateView, so this relies on the view having been created
	 * before the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		// Be sure to call flush() if the app is about to exit
		
	    mixpanel.flush();

	    super.onDestroy();
	}

    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // Inflated with no parent; the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.dash_board_page, null);
    	 getActivity().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

			LayoutInflater m=(LayoutInflater)getActivity(). getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
			View view1=m.inflate(R.layout.dashboard_actionbar, null);
			getActivity(). getActionBar().setCustomView(view1);
			 // Passing DISPLAY_SHOW_CUSTOM as the only option switches off the other display
			 // flags, so only the custom view inflated above is shown.
			 getActivity(). getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			 home=(RelativeLayout) view1.findViewById(R.id.backbuttonlayout);
			 
			
				 actionbarheading=(TextView) view1.findViewById(R.id.dashboard_Text);
				
				 actionbarheading.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));

				// If the package lookup throws, mVersionNumber becomes 0 and versionName keeps its
				// earlier value, which the checks below treat as no usable version.
				try {
					String pkg = getActivity().getPackageName();
					mVersionNumber = getActivity().getPackageManager().getPackageInfo(pkg, 0).versionCode;
					  versionName = getActivity().getPackageManager().getPackageInfo(pkg, 0).versionName;

				} catch (PackageManager.NameNotFoundException e) {
					mVersionNumber = 0;
				}
				 data=new UserData(getActivity());	 
				versionutils=new VersionUtils(getActivity());
				// A stored name of "0" is taken as unset and seeded with the installed name, so a
				// later update message has a "from" value.
				if(versionutils.getAppVersionName().equals("0")){
					versionutils.setAppVersionName(versionName);
				}

				// A stored code of 0 marks the first run: the installed code is saved and no
				// dialog appears. Otherwise a lower stored code, e.g. 12 against an installed 13,
				// shows the notice once and then saves 13.
				if(data.getAppVersionCode()==0){
					if(mVersionNumber != 0){
						data.setAppVersionCode(mVersionNumber);
					}
				}
				else{
				
				
				if( data.getAppVersionCode()<mVersionNumber){
					// The positive button does nothing beyond the dismissal requested by
					// dismissOnButtonClick below.
					CustomDialogUpdate alertDialog=new CustomDialogUpdate(getActivity(),getActivity()){
						@Override
						public void onPositiveButtonClick(View view) {
							
						}
					};
	
					alertDialog.setPositiveButtonOnly();
					alertDialog.setDialogCancellable(true);
					alertDialog.dismissOnButtonClick(true);
					alertDialog.setTitle("App updated");
					alertDialog.setMessage("Your app has been updated to "+versionName+" from "+versionutils.getAppVersionName());
					alertDialog.setPositiveButton("Ok");
					alertDialog.setNegativeButton("No");	
					alertDialog.showDialog();
					// Saving the new code after the dialog makes stored and installed codes equal,
					// so the notice does not appear on later launches.
					data.setAppVersionCode(mVersionNumber);
					if(!versionutils.getAppVersionName().equals(versionName)){
						versionutils.setAppVersionName(versionName);
					}
				}
				}
				
				
				
				

				// The custom action bar button opens or closes the sliding menu through
				// MainActivity.togelemenu.
				home.setOnClickListener(new View.OnClickListener(){
					
					public void onClick(View v) {
					
						MainActivity fca = (MainActivity) getActivity();
					
						fca.togelemenu();
					}
				});
				
				// Records the dashboard as the current view in the app-wide AppController
				// singleton.
				AppController.getInstance().viewTag=getActivity().getResources().getString(R.string.dashboard);
				

     llMain=  (RelativeLayout)view.findViewById(R.id.llMain);
     docBoxlayout=  (RelativeLayout)view.findViewById(R.id.docBoxLayout);
     notificationLayout=(RelativeLayout) view.findViewById(R.id.notificationLayout);
     imageDiaryLayout=(RelativeLayout) view.findViewById(R.id.imageDiaryLayout);
     videoDiaryLayout=(RelativeLayout) view.findViewById(R.id.videoDiaryLayout);
     society_Files_Layout=(RelativeLayout) view.findViewById(R.id.societyfilesLayout);
     patientConnectLayout=(RelativeLayout) view.findViewById(R.id.patientconnectLayout);
     journalsLayout=(RelativeLayout) view.findViewById(R.id.journalsLayout);
     eventTrackerLayout=(RelativeLayout) view.findViewById(R.id.eventTrackerLayout);
     directoryLayout=(RelativeLayout) view.findViewById(R.id.directoryLayout);
 	 dashboard_subheading=(TextView)view.findViewById(R.id.dashboard_subheading);
 	 dash_board_title=(TextView)view.findViewById(R.id.landing_page_heading);
 	 dashboard_notification_txt=(TextView)view.findViewById(R.id.dashboard_notification_txt);


     // Replaces the UserData created during the version check with a fresh one for the same
     // activity.
     data=new UserData(getActivity());
     
	
   System.out.println("User Id==" + data.getUserId());
     
     
     // Initialize the library with the Mixpanel project token.
      mixpanel =
         MixpanelAPI.getInstance(getActivity(), "YOUR_MIXPANEL_TOKEN");

 // Shows a pending Mixpanel in-app notification for the current people profile, if one exists.
 mixpanel.getPeople().showNotificationIfAvailable(getActivity());
	     // Track the dashboard visit in Mixpanel.
	     JSONObject props = new JSONObject();
	     try {
	       props.put("Dashboard visited", true);

	       mixpanel.track("Dashboard", props);
	     } catch (JSONException e) {
	       e.printStackTrace();
	     }
	    
     
 	
			
			// getCurrentVersion checks the network again before sending; any exception it throws
			// is printed and the screen still builds.
			if (AndroidUtils.isNetworkAvailable(getActivity())) {
				
				try {
					getCurrentVersion();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}else{
				AndroidUtils.showNoNetworkDialog(getActivity());
			}
     
     medishare_text=(TextView)view.findViewById(R.id.medishare_text);
     notification_txt=(TextView)view.findViewById(R.id.notification_txt);
     videodiary_txt=(TextView)view.findViewById(R.id.videodiary_txt);
     imagediary_txt=(TextView)view.findViewById(R.id.imagediary_txt);
     society_txt=(TextView)view.findViewById(R.id.society_txt);
     patientconnect_txt=(TextView)view.findViewById(R.id.patientconnect_txt);
     journals_txt=(TextView)view.findViewById(R.id.journals_txt);
     eventtracker_txt=(TextView)view.findViewById(R.id.eventtracker_txt);
     directory_txt=(TextView)view.findViewById(R.id.directory_txt);
     
     // Each label loads its typeface from assets with a separate createFromAsset call.
     medishare_text.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT),Typeface.NORMAL);
     notification_txt.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT),Typeface.NORMAL);
     videodiary_txt.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT),Typeface.NORMAL);
     imagediary_txt.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT),Typeface.NORMAL);
     society_txt.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT),Typeface.NORMAL);
     patientconnect_txt.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT),Typeface.NORMAL);
     journals_txt.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT),Typeface.NORMAL);
     eventtracker_txt.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT),Typeface.NORMAL);
     directory_txt.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT),Typeface.NORMAL);
     dashboard_subheading.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT),Typeface.NORMAL);
     dash_board_title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_BOLD),Typeface.NORMAL);
     dashboard_notification_txt.setText("Medishare \u2013 Send messages to members & groups; easily share cases & images");
     dashboard_notification_txt.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_REGULAR),Typeface.NORMAL);
     
     System.out.println("Notification count=="+AppController.getInstance().notification_count);
        
		// The action bar background starts fully transparent; mOnScrollChangedListener raises its
		// alpha as the page scrolls.
		mActionBarBackgroundDrawable = new ColorDrawable(Color.parseColor("#19191b"));
		mActionBarBackgroundDrawable.setAlpha(0);
	
		getActivity().getActionBar().setBackgroundDrawable(mActionBarBackgroundDrawable);
		
		// The layout must declare this view as a NotifyingScrollView or the cast throws.
		NotifyingScrollView scrollview = (NotifyingScrollView) view.findViewById(R.id.scroll_view);
		 
		scrollview.setOnScrollChangedListener(mOnScrollChangedListener);
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;
		
    
     // The tiles share one pattern: log the tile's label as "Menu Option", set
     // AppController.startfrom to the dashboard string, then switch to the target fragment.
     docBoxlayout.setOnClickListener(new View.OnClickListener(){
    	 
    	 public void onClick(View v) {
    		 
    		 JSONObject props = new JSONObject();
     	     try {
     	       props.put("Menu Option", medishare_text.getText().toString());

     	      mixpanel.track("Dashboard menu clicked", props);
     	     } catch (JSONException e) {
     	       e.printStackTrace();
     	     }
    		 
    		 AppController.getInstance().startfrom=getResources().getString(R.string.dashboard);
    		 Fragment newContent = new RecentChats();
    		
    		 MainActivity fca = (MainActivity) getActivity();
    		
    		 fca.switchContent(newContent);
    		 
    	 }
     });
     
     // Unlike most tiles, this one leaves AppController.startfrom unchanged before switching.
     notificationLayout.setOnClickListener(new View.OnClickListener(){
    	 public void onClick(View v) {
    		 JSONObject props = new JSONObject();
    	     try {
    	       props.put("Menu Option", notification_txt.getText().toString());

    	      mixpanel.track("Dashboard menu clicked", props);
    	     } catch (JSONException e) {
    	       e.printStackTrace();
    	     }
    		 Fragment newContent = new NotifiactionFragment();
    		
    		
    		 MainActivity fca = (MainActivity) getActivity();
    		

    		 fca.switchContent(newContent);
    		 
    	 }
     });
     
     society_Files_Layout.setOnClickListener(new View.OnClickListener(){
    	 public void onClick(View v) {
    		 JSONObject props = new JSONObject();
    	     try {
    	       props.put("Menu Option", society_txt.getText().toString());

    	      mixpanel.track("Dashboard menu clicked", props);
    	     } catch (JSONException e) {
    	       e.printStackTrace();
    	     }
    		 AppController.getInstance().startfrom=getResources().getString(R.string.dashboard);
    		 Fragment newContent = new Society_Fragment();
    		
    		
    		 MainActivity fca = (MainActivity) getActivity();
    		

    		 fca.switchContent(newContent);
    		 
    	 }
     });
     
     // Also marks the image diary as opened from the dashboard and clears dataPresent before the
     // fragment is created.
     imageDiaryLayout.setOnClickListener(new View.OnClickListener(){
    	 public void onClick(View v) {
    		 JSONObject props = new JSONObject();
    	     try {
    	       props.put("Menu Option", imagediary_txt.getText().toString());

    	      mixpanel.track("Dashboard menu clicked", props);
    	     } catch (JSONException e) {
    	       e.printStackTrace();
    	     }
    		 AppController.getInstance().startfrom=getResources().getString(R.string.dashboard);
     
    	      AppController.getInstance().imagediary_from=getResources().getString(R.string.dashboard);
    	      
    	      AppController.getInstance().dataPresent=false;
    		
    		 Fragment newContent = new ImageDiary_Fragment();
    		
    		
    		 MainActivity fca = (MainActivity) getActivity();
    		

    		 fca.switchContent(newContent);
    		 
    	 }
     });
     
     videoDiaryLayout.setOnClickListener(new View.OnClickListener(){
    	 public void onClick(View v) {
    		 JSONObject props = new JSONObject();
    	     try {
    	       props.put("Menu Option", videodiary_txt.getText().toString());

    	      mixpanel.track("Dashboard menu clicked", props);
    	     } catch (JSONException e) {
    	       e.printStackTrace();
    	     }
    		 AppController.getInstance().startfrom=getResources().getString(R.string.dashboard);
    		
    		 Fragment newContent = new VideoDiary_Sub_Fragment();
    		
    		
    		 MainActivity fca = (MainActivity) getActivity();
    		

    		 fca.switchContent(newContent);
    		 
    	 }
     });
     
     // Logs no analytics and opens the camera instead of switching fragments; the flow continues
     // in onActivityResult.
     patientConnectLayout.setOnClickListener(new View.OnClickListener(){
    	 public void onClick(View v) {
    		 dispatchTakePictureIntent();
    		 
    		 
    	 }
     });
     
     journalsLayout.setOnClickListener(new View.OnClickListener(){
    	 public void onClick(View v) {
    		 JSONObject props = new JSONObject();
    	     try {
    	       props.put("Menu Option", journals_txt.getText().toString());

    	      mixpanel.track("Dashboard menu clicked", props);
    	     } catch (JSONException e) {
    	       e.printStackTrace();
    	     }

    		 AppController.getInstance().startfrom=getResources().getString(R.string.dashboard);
    		 Fragment newContent = new Journal_Fragment();
    		
    		
    		 MainActivity fca = (MainActivity) getActivity();
    		

    		 fca.switchContent(newContent);
    		 
    	 }
     });
     
     // Logs the user's full name under "Surveys Visited", then checks for a Mixpanel survey on the
     // UI thread.
     eventTrackerLayout.setOnClickListener(new View.OnClickListener(){
    	 public void onClick(View v) {
    		 
    		 JSONObject props = new JSONObject();
    	     try {
    	    	 props.put("User Name", data.getUser_Fname() + " " + data.getUser_Lname());
    	      mixpanel.track("Surveys Visited", props);
    	     } catch (JSONException e) {
    	       e.printStackTrace();
    	     }

    	     getActivity().runOnUiThread(new Runnable() {
                 public void run() {

    		    
    		     // If a survey exists, Mixpanel shows it and a fresh dashboard is switched in;
    		     // otherwise Survey_Fragment is opened.
    		     survey = mixpanel.getPeople().getSurveyIfAvailable();

    		    if (survey != null) {
    		        mixpanel.getPeople().showSurvey(survey, getActivity());
    		      
    		        
    		        Fragment newContent = new Fragment1();
    		 
    		   
    		 
    		        MainActivity fca = (MainActivity) getActivity();
    		        
    		  
    		 
    		         fca.switchContent(newContent);
    		    }
    		    else {
    		       
    		        Fragment newContent = new Survey_Fragment();
    		 
    		   
    		 
    		        MainActivity fca = (MainActivity) getActivity();
    		        
    		  
    		 
    		         fca.switchContent(newContent);
    		    }
    	     }
    	     });
    		
    	 }
     });
     
     directoryLayout.setOnClickListener(new View.OnClickListener(){
    	 public void onClick(View v) {
    		 JSONObject props = new JSONObject();
    	     try {
    	       props.put("Menu Option", directory_txt.getText().toString());

    	      mixpanel.track("Dashboard menu clicked", props);
    	     } catch (JSONException e) {
    	       e.printStackTrace();
    	     }
    		 
    		 AppController.getInstance().startfrom=getResources().getString(R.string.dashboard);

    		 Fragment newContent = new MemberFragment();
    		
    		 MainActivity fca = (MainActivity) getActivity();
    		

    		 fca.switchContent(newContent);
    		 
    	 }
     });
      
        return view;
    }
    
    /**
     * Fades the action bar in over the header: headerHeight is the image_header height minus the
     * action bar height, and the scroll offset is clamped to 0..headerHeight. With a 600 px header
     * and a 100 px bar, headerHeight is 500, so t = 250 gives ratio 0.5 and alpha 127, and any t
     * of 500 or more gives 255. If headerHeight is 0, the division gives NaN and the int cast
     * gives alpha 0.
     */
    private NotifyingScrollView.OnScrollChangedListener mOnScrollChangedListener = new NotifyingScrollView.OnScrollChangedListener() {
        public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
        	
            final int headerHeight = getActivity().findViewById(R.id.image_header)
                    .getHeight() - getActivity().getActionBar().getHeight();
            final float ratio = (float) Math.min(Math.max(t, 0), headerHeight) / headerHeight;
            final int newAlpha = (int) (ratio * 255);
            mActionBarBackgroundDrawable.setAlpha(newAlpha);
        }
    };
    
    
	/**
	 * Acts only on a successful photo capture; the camera has already written the image to the
	 * file from createImageFile.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if ((requestCode == REQUEST_TAKE_PHOTO)
				&& (resultCode == getActivity().RESULT_OK)) {

			// Any decode failure is logged under "Camera" and the flow continues; the decoded
			// bitmap is not kept.
			try {
				Uri selectedImage = uri;
				ContentResolver cr = getActivity().getContentResolver();
			
				MediaStore.Images.Media.getBitmap(cr, selectedImage);
			} catch (Exception e) {
				Log.e("Camera", e.toString());
			}
			
			// CreateCaseFragment receives the file path and a "CAMERA" flag of "YES".
			Bundle bundle = new Bundle();
			bundle.putString("URI", mCurrentPhotoPath);
			bundle.putString("CAMERA", "YES");
			AppController.getInstance().startfrom = getResources().getString(R.string.dashboard);
			
			
			
			Fragment newContent = new CreateCaseFragment();
			MainActivity fca = (MainActivity) getActivity();
			// The arguments are set before switchContent, while the fragment is still unattached,
			// which setArguments requires.
			newContent.setArguments(bundle);

			fca.switchContent(newContent);

		}

	}
    
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The badge views are looked up in the activity's view hierarchy, not this fragment's, so
		// the activity layout must contain these ids.
		notification_count = (TextView) getActivity().findViewById(R.id.notification_count);
		medishare_count = (TextView) getActivity().findViewById(R.id.medishare_count);
		updateUI();

		updatechat_count();
		// chatCountUpdater and handler are static and shared. Each onActivityCreated replaces
		// chatCountUpdater, and a run clears any further pending posts of the current one.
		chatCountUpdater = new Runnable(){

			@Override
			public void run() {
				System.out.println("Iside Handler Reached");
				
				updatechat_count();
				handler.removeCallbacks(chatCountUpdater);
				
			}
			
		};

		// Called from a lifecycle callback on the main thread, so runOnUiThread runs the
		// notification check immediately.
		getActivity().runOnUiThread(new Runnable() {
            public void run() {

        		 mixpanel.getPeople().showNotificationIfAvailable(getActivity());
            }
            });

	}

	
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    } 
	@Override
	public void onResume() {
		super.onResume();


		
		// Paired with the unregister in onPause; onResume always precedes onPause, so each
		// unregister matches a register and no IllegalArgumentException is raised.
		getActivity().registerReceiver(broadcastReceiver, new IntentFilter(
				"PUSH_RECIEVE"));
		updateUI();

	
	
	}

	@Override
	public void onPause() {
		super.onPause();


		
		getActivity().unregisterReceiver(broadcastReceiver);
	}

	/**
	 * Any broadcast with the "PUSH_RECIEVE" action refreshes the notification badge from UserData;
	 * the receiver runs on the main thread, so it may touch views.
	 */
	public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			System.out.println("Notification Count inside reciever=="+AppController.getInstance().notification_count);
			updateUI();
			
		}
	};
	


	/**
	 * A count of 0 skips the update, so the badge keeps whatever text it showed before.
	 */
	public void updateUI() {
		
	
		if(data.getNotification_Count()!=0){
		notification_count.setText(String.valueOf(data.getNotification_Count()));
		
		}
	
	}

	/**
	 * Writes the unread-message value from ChatInterfaceUtils into the chat badge found in
	 * onActivityCreated.
	 */
	public void updatechat_count() {
		System.out.println("entered inside medishare count");
		
		medishare_count.setText(ChatInterfaceUtils.getMeTheCountOfUnreadMessages(getActivity()));
	
		
		
	}

	
	/**
	 * Reads the installed version name, builds a GetCurrentVersion request with the result handler
	 * below, fills the user id into the ":userid" placeholder of the URL, and sends the request
	 * only when a network is available. A null stored user id makes String.replace throw
	 * NullPointerException, which reaches the caller's catch.
	 */
	private void getCurrentVersion() throws Exception {
		try {
			String pkg = getActivity().getPackageName();
			mVersionName = getActivity().getPackageManager().getPackageInfo(pkg, 0).versionName;

		} catch (PackageManager.NameNotFoundException e) {
			mVersionName = "? ";
		}
		GetCurrentVersion currentVersion = new GetCurrentVersion(getActivity()) {

			@Override
			public void onDataObtained(String response) {
			
				try {
					
					VersionUtils versionUtils = new VersionUtils(getActivity());
					
					
					
					boolean userActiveStatus=new JSONObject(response)
					.getBoolean("isuseractive");
					// An inactive user is marked deleted, loses the stored id and the Mixpanel
					// flag, and is sent to SuperActivity.
					if(userActiveStatus){
					
						String newAppName=new JSONObject(response)
						.getString("currentversion");
						
						// Shifts the stored version names when the server reports a new one:
						// stored new "2.1" with server "2.2" becomes old "2.1" and new "2.2".
						if(!newAppName.equals(versionUtils.getAppVersionNew())){
							versionUtils.setAppVersionOld(versionUtils.getAppVersionNew());
							versionUtils.setAppVersionNew(newAppName);
						}
					
					boolean mIsUpdateRequired = false;

					// A dialog appears only when the server code is higher than the stored one and
					// isupdaterequired is true; e.g. stored 12, server 14 and required true shows
					// it, while required false only prints a line.
					if (data.getAppVersionCode() < new JSONObject(
							response).getInt("appversioncode")) {
						
						mIsUpdateRequired = new JSONObject(
								response).getBoolean("isupdaterequired");

						if (mIsUpdateRequired) {

							System.out.println("Update needed from" + data.getAppVersionCode() +" To "+ new JSONObject(
									response).getInt("appversioncode"));
							CustomDialogUpdate alertDialog=new CustomDialogUpdate(getActivity(),getActivity()){
								@Override
								public void onPositiveButtonClick(View view) {
									
									// Opens the store listing with ACTION_VIEW; a failure such as
									// no app to handle the URI is printed.
									try {

										startActivity(new Intent(Intent
												.ACTION_VIEW, Uri
												.parse("https://play.google.com/store/apps/details?id=com.calvetec.android&hl=en")));
									} catch (Exception e) {
										e.printStackTrace();
									}
									
								}
							};
							
							alertDialog.setPositiveButtonOnly();
							alertDialog.setDialogCancellable(true);
							alertDialog.dismissOnButtonClick(true);
							alertDialog.setTitle("Update available");
							alertDialog.setMessage("A new version "+new JSONObject(
									response).getString("appversionname")+" of the app is available! Please update from your current version of "+mVersionName);
							alertDialog.setPositiveButton("Update");
							alertDialog.setNegativeButton("No");	
							alertDialog.showDialog();
					

						} else {
							System.out.println("Your app is uptodate");
					
						}

					} else {
						System.out.println("Your app is not uptodate");

					}
						
						
					}else{
						
						

		        		
		        		  
							new UserData(getActivity()).userDeleted(true);
							new UserData(getActivity()).setUserId(null);
							data.setMixpanel(false);
						
						
						
						// NEW_TASK with CLEAR_TASK removes the existing back stack, so the user
						// cannot return to the dashboard after being logged out.
						Intent loginActivity = new Intent(
								getActivity(),
								SuperActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(loginActivity);
								getActivity().finish();
						
						
					}
					
					
					
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// Request errors are ignored; no dialog or logout happens.
			@Override
			public void onErrorObtained(int statusCode, String data) {

			}

		};

		
		String url = getResources().getString(R.string.url_client_version);

		url = url.replace(":userid", new UserData(getActivity()).getUserId());

		currentVersion.setUrl(url);

		if (AndroidUtils.isNetworkAvailable(getActivity())) 
			currentVersion.request();
	}
	
	/**
	 * resolveActivity checks that some app can take the capture intent before a file is created.
	 * The file's Uri goes in EXTRA_OUTPUT so the camera writes the full image there, and the
	 * result arrives in onActivityResult under REQUEST_TAKE_PHOTO. A failure to create the file
	 * shows a snackbar and starts no camera.
	 */
	public void dispatchTakePictureIntent() {
		
		Log.i(TAG, "taking pic");
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		
		Log.i(TAG, "taking pic");
		if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
			// Create the File where the photo should go
			try {
				Log.i(TAG, "taking pic");
				photoFile = createImageFile();
				
				
				
			} catch (Exception ex) {
				// Error occurred while creating the File
				photoFile = null;
				ex.printStackTrace();

				
				AndroidUtils.showMessageSnackBar(getActivity(), "Could not open camera try again");
			}
			// Continue only if the File was successfully created
			if (photoFile != null) {
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(photoFile));
				startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
				
			}

			else{
				Log.i(TAG, "taking pic error");
			}
		}
		else{// no camera app available
			
			AndroidUtils.showMessageSnackBar(getActivity(), "Camera not supported");
		}
	}
	
	
/**
 * Creates an empty file in the public Pictures directory named "JPEG_", a timestamp, "_", random
 * digits from createTempFile, then ".jpg". It sets mCurrentPhotoPath as a side effect, so it must
 * run before the camera starts. It throws IOException when the directory is missing or not
 * writable.
 */
@SuppressLint("SimpleDateFormat") private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

		File image = File.createTempFile(imageFileName, /* prefix */
		".jpg", /* suffix */
		storageDir /* directory */
		);

		// Keep the path to pass on once the photo is taken
		mCurrentPhotoPath = image.getAbsolutePath();
		
		return image;
	}

	
}
