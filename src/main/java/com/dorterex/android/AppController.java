/*
 * Serves as the app-wide Application object. onCreate starts the Adobe Creative SDK, Bugsnag and
 * Smack, sets auto-accept for presence subscriptions, and resets a large set of public fields.
 * Screens reach those fields through the static instance, so the fields act as mutable state
 * shared across the whole process. Network requests go through one Volley queue that is created on
 * first use and shared with a single ImageLoader. Requests carry tags so they can be cancelled as
 * a group, and the class also supplies client credentials to the image-editing SDK.
 */
package com.dorterex.android;

import android.app.Application;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MenuItem;

import com.adobe.creativesdk.foundation.AdobeCSDKFoundation;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.aviary.android.feather.sdk.IAviaryClientCredentials;
import com.bugsnag.android.Bugsnag;
import com.dorterex.android.fragment.child.AnnouncementsFragment;
import com.dorterex.android.fragment.child.collabd.RepositoryFragment;
import com.calvetec.android.R;
import com.calvetec.android.chats.controller.InitiateSingleChat;
import com.calvetec.android.chats.controller.ListGroups;
import com.calvetec.android.chats.controller.RecentChats;

import java.util.ArrayList;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.SmackAndroid;
import org.jivesoftware.smack.XMPPConnection;

/**
 * Exposes its state as public fields reached through getInstance(), and supplies SDK credentials
 * by implementing IAviaryClientCredentials.
 */
public class AppController extends Application implements IAviaryClientCredentials {

    /**
     * Used as the fallback request tag in both addToRequestQueue overloads, so
     * cancelPendingRequests(TAG) cancels every request that was added without an explicit tag.
     */
    public static final String TAG = AppController.class.getSimpleName();
    private static final String CREATIVE_SDK_SAMPLE_CLIENT_ID = "YOUR_CREATIVE_SDK_CLIENT_ID";
    private static final String CREATIVE_SDK_SAMPLE_CLIENT_SECRET = "YOUR_CREATIVE_SDK_CLIENT_SECRET";
    public static final String MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";

    /**
     * Stays null until getRequestQueue or getImageLoader first runs, and cancelPendingRequests
     * does nothing while it is null.
     */
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    public XMPPConnection connection;
    public InitiateSingleChat chat;
    public RecentChats recentChats;
    public ListGroups listGroups;
    /**
     * These are boxed Booleans and start as null, so unboxing one before onCreate has assigned it
     * throws a NullPointerException.
     */
    public Boolean isGroupChat;
    public Boolean refreshDrawer;
    public Boolean refreshProfilePic;
    public Boolean isCreationProcess;
    public Boolean reload;
    /**
     * Assigned in onCreate, so getInstance returns null before the Application has been created.
     */
    private static AppController mInstance;

    public boolean isfilterActive;
    public boolean keyboardpopup;
    public int ivalue;
    public int scrollposition;
    /**
     * onCreate never allocates this list, readvalue, fav_array or the two calendar lists, so they
     * stay null until some caller assigns them.
     */
    public ArrayList<Integer> value;
    public ArrayList<Integer> readvalue;
    public String topicIdForSearch;
    public Boolean showSplash;
    public Boolean drawerIsOpen;
    public int journalId;
    public Boolean reloadJournals;
    public String searchTag;
    public String viewTag;
    public MenuItem searchmenuItem;
    public String viewSubTag;
    public Boolean searchToBanner;
    public int position;
    public RepositoryFragment repositoryFragment;
    public AnnouncementsFragment announcementsFragment;
    public String searchFromTag;
    public String fromTag;
    public String toTag;
    public String bannerTag;

    public String titleValueForActionBar;

    public int eventOriginCode;
    public String pdfUrl1;
    public String pdfUrl2;
    public String pdfUrl3;
    public String pdfUrl;
    public int society_id;
    public int pdf_count;
    public boolean fav;
    public boolean favourite_event;
    public int international, national, regional;
    public ArrayList<Integer> fav_array;
    public int event_id;
    public ArrayList<Integer> calendarFavArray;
    public ArrayList<Integer> calendarFilterArray;
    public int scientificCount;
    public boolean dataPresent;
    public int count;
    public String topicid;
    public boolean is_journal_fav;
    public String user_id;
    public boolean sex_selection;
    public boolean security_selection;
    public String from;
    public boolean menurefreshed;
    public String splfrom;
    public String casepage;
    public String imageclicked;
    public String photohub_from;
    public String imagediary_from;
    public String gendervalue;
    public String securityvalue;
    public String dropdownpressed;

    public int Cosmetic_Dermatology;
    public int Dermatopathology;
    public int Medical_Dermatology;
    public int Pediatric_Dermatology;
    public int Pediatric_Dermatologytwo;
    public int Surgical_Dermatology;

    public Editable[] title;

    public String startfrom;
    public String searchFrom;
    public String searchText;

    public int notification_count;
    public boolean videoscreen;
    public String videocatid;
    public String videoid;
    public String videosubcatid;

    public String isedit;

    public int isAlive;

    public String chatfrom;

    public String isfromsettings;

    public String search_fargment;

    public String groupfrom;
    public boolean isgroupcreated;
    public String removegrpkey;
    public String pickmemberfrom;

    public int chatcount;
    public String chatmessage;
    public String pdfname;
    public String journal_pdfname;
    public String journalname;
    public String pickmember_search;

    public String circle_color;

	public int state_spinner_position;

	public String passcodepage;

	public boolean emailsend;

	public int article_id;

	@Override
	public void onCreate() {
		super.onCreate();
		AdobeCSDKFoundation.initializeCSDKFoundation(getApplicationContext());
		mInstance=this;

        //Initialize and activate Bugsnag
        Bugsnag.init(this,"YOUR_BUGSNAG_API_KEY");

        SmackAndroid.init(getApplicationContext());
		Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.accept_all); //To auto accept all presence subscription request
		// The following lines give every session field its starting value. Most text fields take
		// the shared empty string resource, a few take resource labels, and some take fixed
		// literals such as "journal", "viewmode", "no", "Male" and "Photohub".
		chat = null;
		recentChats = null;
		listGroups=null;
		isGroupChat=false;
		isCreationProcess=false;
		reload=false;
		ivalue = 0;
		// The topic id starts as the string "1" for search, while topicid below starts as "0".
		topicIdForSearch = "1";
		showSplash = true;
		drawerIsOpen = false;
		journalId = 0;
		reloadJournals=false;
		searchToBanner=false;
		refreshDrawer=false;
		refreshProfilePic=false;
		position=0;
		repositoryFragment=null;
		announcementsFragment=null;
		searchFromTag=getResources().getString(R.string.empty);
		toTag=getResources().getString(R.string.empty);
		fromTag=getResources().getString(R.string.empty);
		bannerTag=getResources().getString(R.string.empty);
		viewSubTag=getResources().getString(R.string.empty);
		viewTag=getResources().getString(R.string.landing);
		titleValueForActionBar=getResources().getString(R.string.iadvl);
		searchTag=getResources().getString(R.string.closesearch);
		eventOriginCode=1;
		pdfUrl1=getResources().getString(R.string.empty);
		pdfUrl2=getResources().getString(R.string.empty);
		pdfUrl3=getResources().getString(R.string.empty);
		pdfUrl=getResources().getString(R.string.empty);
		society_id=0;
		pdf_count=0;
		fav=false;
		favourite_event=false;
		international=0;
		national=0;
		regional=0;
		isfilterActive=false;
		event_id=0;
		scientificCount=0;
		dataPresent=false;
		count=0;
		topicid="0";
		is_journal_fav=false;
		user_id=null;
		from=getResources().getString(R.string.empty);
		splfrom=getResources().getString(R.string.empty);
		menurefreshed= false;
		casepage=getResources().getString(R.string.empty);
		imageclicked=getResources().getString(R.string.edit_case_fragment);
		photohub_from=getResources().getString(R.string.empty);
		imagediary_from=getResources().getString(R.string.empty);
		dropdownpressed=getResources().getString(R.string.empty);
		sex_selection=false;
		security_selection=false;
		startfrom=getResources().getString(R.string.empty);
		searchFrom="journal";
		searchText=getResources().getString(R.string.empty);
		notification_count=0;
		isedit="viewmode";
		isAlive=0;
		chatfrom=getResources().getString(R.string.empty);
		isfromsettings="no";
		keyboardpopup=false;
		search_fargment=getResources().getString(R.string.empty);
		groupfrom=getResources().getString(R.string.empty);
		isgroupcreated=false;
		removegrpkey=getResources().getString(R.string.empty);
		pickmemberfrom=getResources().getString(R.string.empty);
		chatcount=0;
		chatmessage=getResources().getString(R.string.empty);
		pdfname=getResources().getString(R.string.empty);
		journal_pdfname=getResources().getString(R.string.empty);
		gendervalue="Male";
		securityvalue="Photohub";
		pickmember_search=getResources().getString(R.string.empty);
		circle_color=getResources().getString(R.string.empty);
		scrollposition=0;
		passcodepage=getResources().getString(R.string.empty);
		emailsend=false;
		videoscreen=false;
	}

	/**
	 * The method is synchronized, but it only reads the reference that onCreate stored and never
	 * creates an instance itself.
	 */
	public static synchronized AppController getInstance() {
		return mInstance;
	}

	/**
	 * The queue is created lazily from the application context, so it outlives any single
	 * Activity, and every later call returns the same queue.
	 */
	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}

		return mRequestQueue;
	}

	/**
	 * getRequestQueue runs first so that mRequestQueue is non-null before the loader is built. The
	 * loader is created once, shares that queue and keeps decoded bitmaps in an LruBitmapCache.
	 */
	public ImageLoader getImageLoader() {
		getRequestQueue();
		if (mImageLoader == null) {
			mImageLoader = new ImageLoader(this.mRequestQueue,new LruBitmapCache());
		}
		return this.mImageLoader;
	}

	/**
	 * A null or empty tag falls back to TAG. For example, addToRequestQueue(req, "") tags req with
	 * "AppController", exactly as the one-argument overload does.
	 */
	public <T> void addToRequestQueue(Request<T> req, String tag) {
		// set the default tag if tag is empty
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		getRequestQueue().add(req);
	}

	/**
	 * Every request added through this overload gets the shared TAG, so they can only be cancelled
	 * together.
	 */
	public <T> void addToRequestQueue(Request<T> req) {
		req.setTag(TAG);
		getRequestQueue().add(req);
	}

	/**
	 * Volley's cancelAll(Object) cancels queued and in-flight requests whose tag equals the given
	 * one. If no queue exists yet, nothing has been queued, so skipping the call loses nothing.
	 */
	public void cancelPendingRequests(Object tag) {
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(tag);
		}
	}

	@Override
	public String getBillingKey() {
		return "";
	}

	/**
	 * The client id and secret are returned straight from the class constants through the
	 * IAviaryClientCredentials interface.
	 */
	@Override
	public String getClientID() {
		return CREATIVE_SDK_SAMPLE_CLIENT_ID;
	}

	@Override
	public String getClientSecret() {
		return CREATIVE_SDK_SAMPLE_CLIENT_SECRET;
	}
}
