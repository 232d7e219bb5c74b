/*
 * Shows society entries in a list under a custom action bar with home, favourites and search
 * controls. onCreateView opens the database, installs the action bar, shows a progress dialog and
 * loads the full list through setUpFunctionality. The favourites checkbox switches between that
 * full list and the favourites-only list. Every load overwrites the shared Society_Model_List
 * singleton and attaches a fresh Custom_Society_Adapter over it. Tapping a row stores its file
 * count and id in AppController and opens Society_Sub_Fragment. Search mode swaps in a text field
 * where each edit sends a search request, and only the newest request's response is shown.
 */
package com.android.societyfiles;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.database.IADVLDataBaseAdapter;
import com.android.slidingmenu.Fragment1;
import com.android.slidingmenu.MainActivity;
import com.android.slidingmenu.NotifiactionFragment;
import com.dorterex.android.AppController;
import com.dorterex.android.apis.GetPatientTopics;
import com.dorterex.android.lib.SnackBar;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.HintUtils;
import com.calvetec.android.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class Society_Fragment_New extends Fragment {

	View view1;
	ListView societyList;
	Custom_Society_Adapter adapter1;
	IADVLDataBaseAdapter dbadapter;
	SQLiteDatabase database;
	Cursor c1;
	CheckBox society_fav;
	RelativeLayout society_Favorite_Button,actionbar_society_search,society_Home_Button;
	private TextView society_Text;
	int actionBarHeight;

	ArrayList<Integer> fav_Array;
	ArrayList<Integer> deleted_Id;

	ArrayList<Integer> value;
	ArrayList<Integer> value1;
	private TextView tvFragmentName;
	private Society_Model_List s_model;
	private RelativeLayout llMain;
	private ProgressDialog dialog;
	/**
	 * Numbers each search request; a response is applied only if its number is still the latest.
	 */
	private int searchRequestCount;
	AutoCompleteTextView textView;
	private Drawable mActionBarBackgroundDrawable;
	RelativeLayout search_home;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The listener can be attached here because onCreateView, which assigns societyList, runs
		// before onActivityCreated.
		societyList.setOnItemClickListener(itemClickListener);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view1 = inflater.inflate(R.layout.society_listfragment, null);

		societyList = (ListView) view1.findViewById(R.id.societyList);
		dbadapter = new IADVLDataBaseAdapter(getActivity());
		dbadapter = dbadapter.open();
		// This handle is the one closed in onDestroyView.
		database = dbadapter.getDatabaseInstance();

		getActivity().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		LayoutInflater mInflater = (LayoutInflater) getActivity().
				getSystemService
						(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.society_action_bar, null);
		getActivity().getActionBar().setCustomView(view);
		getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		mActionBarBackgroundDrawable = new ColorDrawable(Color.parseColor("#252525"));
		// Alpha 0 makes the dark action bar background fully transparent.
		mActionBarBackgroundDrawable.setAlpha(0);
		getActivity().getActionBar().setBackgroundDrawable(mActionBarBackgroundDrawable);
		society_Home_Button = (RelativeLayout) view.findViewById(R.id.actionbar_society_home);
		society_Favorite_Button = (RelativeLayout)view.findViewById(R.id.actionbar_fav_Layout);
		actionbar_society_search = (RelativeLayout)view.findViewById(R.id.actionbarsearch_society);
		// This checkbox comes from the action bar layout, not from a list row, although it uses
		// the same id as the row bookmark.
		society_fav = (CheckBox) view.findViewById(R.id.society_bookmark);
		society_Text = (TextView) view.findViewById(R.id.society_Text);
		society_Text.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),
				FontUtils.PRIMARY_FONT_LIGHT), Typeface.NORMAL);
		dialog = new ProgressDialog(getActivity());
		dialog.setMessage("Fetching..");
		dialog.setCancelable(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// setUpFunctionality dismisses this dialog on each of its paths: response, error, no
		// network and exception.
		dialog.show();
		setUpFunctionality();

		try {
			TypedValue tv = new TypedValue();
			// If the theme lookup fails or throws, actionBarHeight keeps its default of 0.
			if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)){
				actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
			}
		}catch (Exception e) {
		}
		AppController.getInstance().viewTag = getActivity().getResources().getString(R.string.societyfiles);
		actionbar_society_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setUpSearchableActionBar();
			}
		});
		society_Home_Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Goes back according to AppController.startfrom; if it matches neither the
				// notification page nor the dashboard string, the click does nothing.
				if(AppController.getInstance().startfrom.equals(getResources().getString(R.string.notificationpage))){
					AppController.getInstance().fav =false;
					Fragment newContent = new NotifiactionFragment();
					MainActivity fca = (MainActivity) getActivity();
					fca.switchContent(newContent);
				}else if(AppController.getInstance().startfrom.equals(getResources().getString(R.string.dashboard))){
					AppController.getInstance().fav =false;

					Fragment newContent = new Fragment1();
					MainActivity fca = (MainActivity) getActivity();
					fca.switchcontent_dashboard(newContent);
					// Title display is restored only on the way back to the dashboard.
					getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
				}


				}
			});
		society_fav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox actionbarfav = (CheckBox) ((View) v.getParent()).findViewById(R.id.society_bookmark);
				// Checked shows the favourites-only list with the fav flag set; unchecked clears
				// the flag and reloads the full list.
				if (actionbarfav.isChecked()) {
					AppController.getInstance().fav =true;
					favourite_Society_List();
				}
				else{
					AppController.getInstance().fav =false;
					setUpFunctionality();
				}
			}
		});
		return view1;
	}
	private int pdf_count =0;
	/**
	 * Reads the hidden id and urlno text views filled in by Custom_Society_Adapter, so both must
	 * hold plain integers; for example urlno "2" sets pdf_count to 2 before the sub fragment
	 * opens.
	 */
	AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			AppController.getInstance().fav =false;
			TextView soc_idTxt = (TextView) view.findViewById(R.id.society_id);
			TextView pdfcount = (TextView) view.findViewById(R.id.urlno);
			int count = Integer.parseInt(pdfcount.getText().toString().trim());
			AppController.getInstance().pdf_count = count;
			int socID = Integer.parseInt(soc_idTxt.getText().toString().trim());
			AppController.getInstance().society_id = socID;
			com.android.slidingmenu.Society_Sub_Fragment newContent = new com.android.slidingmenu.Society_Sub_Fragment();

			MainActivity fca = (MainActivity) getActivity();
			fca.switchContent(newContent);
		}
	};

	private void setUpFunctionality() {
		try {
			s_model = Society_Model_List.getInstance();
			String societyUrl = "https://societyfiles.example/liveservices/JournalService.svc/getsocietyfiles/10";
			GetSocietyList getsocietylist = new GetSocietyList(getActivity()) {
				@Override
				public void onDataObtained(String data) {
					super.onDataObtained(data);
					// The dialog is dismissed as soon as the response arrives, before parsing, so
					// a parse failure does not leave it showing.
					dialog.dismiss();
					try {
						System.out.println("Respone society="+data);
						s_model.overwriteSocietyFromJson(new JSONArray(data));
						adapter1 = new Custom_Society_Adapter(getActivity(),
								getActivity().getApplicationContext(), s_model);
						// The Handler posts to the looper of the thread that created it, and the
						// list receives the new adapter 500 ms after the response.
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							public void run() {
								societyList.setAdapter(adapter1);
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									public void run() {
									}
								}, 100);
							}
						}, 500);


					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onErrorObtained(int statusCode, String data) {
					super.onErrorObtained(statusCode, data);
					dialog.dismiss();
				}
			};
			getsocietylist.setSearchUrl(societyUrl);
			// Without a network no request is sent, so the dialog is dismissed here and a snackbar
			// explains why.
			if (AndroidUtils.isNetworkAvailable(getActivity()))
				getsocietylist.request();
			else {
				dialog.dismiss();
				AndroidUtils.showMessageSnackBar(getActivity(), "No Network");
			}
		} catch (Exception e) {
			dialog.dismiss();
			e.printStackTrace();
		}
	}
	private void favourite_Society_List() {

		try {
			// The list is looked up again in the activity's view hierarchy, so this fragment's
			// layout must already be attached.
			societyList = (ListView) getActivity().findViewById(R.id.societyList);
			s_model = Society_Model_List.getInstance();
			String societyUrl = "https://societyfiles.example/liveservices/JournalService.svc/getsocietyfiles/10";
			// This path leaves the fragment's own dialog alone because GetFavouriteSocietyList
			// shows and dismisses its own, and it attaches the adapter at once with no delay.
			GetFavouriteSocietyList getsocietylist = new GetFavouriteSocietyList(getActivity()) {
				@Override
				public void onDataObtained(String data) {
					super.onDataObtained(data);
					try {
						System.out.println("Respone society="+data);
						s_model.overwriteSocietyFromJson(new JSONArray(data));
						adapter1 = new Custom_Society_Adapter(getActivity(),
								getActivity().getApplicationContext(), s_model);
						societyList.setAdapter(adapter1);

					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onErrorObtained(int statusCode, String data) {
					super.onErrorObtained(statusCode, data);
				}
			};
			getsocietylist.setSearchUrl(societyUrl);
			if (AndroidUtils.isNetworkAvailable(getActivity()))
				getsocietylist.request();
			else
				AndroidUtils.showMessageSnackBar(getActivity(), "No Network");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Re-attaches the same row click listener after starting the favourites load.
		societyList.setOnItemClickListener(itemClickListener);
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void backbutton() {
	}

	@Override
	public void onDestroyView() {
		// Closes the handle taken from the database adapter in onCreateView, matching the open to
		// the view's lifetime.
		database.close();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	public void setUpSearchableActionBar() {
		// Must run first, because it assigns textView and search_home, which are used just below.
		searchActionbar();
		search_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AndroidUtils.removeKeyboard(getActivity());
				// Leaving search replaces this fragment with a fresh instance, which reinstalls
				// the normal action bar and reloads the full list.
				Fragment newContent = new Society_Fragment_New();
				MainActivity fca = (MainActivity) getActivity();
				fca.switchContent(newContent);
			}
		});
		AndroidUtils.showKeyBoard(R.id.editText1,getActivity());
		// Each text change sends a search at once; searchCases uses its request counter to drop
		// stale replies.
		textView.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				searchCases(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		});
		textView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AndroidUtils.removeKeyboard(getActivity());
			}
		});
		textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// The search key only hides the keyboard and consumes the action, since the search
				// already ran on the text change.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					AndroidUtils.removeKeyboard(getActivity());
					handled = true;
				}
				return handled;
			}
		});
	}

	public void searchActionbar() {
		getActivity().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		LayoutInflater mInflater = (LayoutInflater) getActivity().
				getSystemService
						(Context.LAYOUT_INFLATER_SERVICE);

		View view = mInflater.inflate(R.layout.actionbar_search_layout, null);

		getActivity().getActionBar().setCustomView(view);
		getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		// Search mode sets viewTag to the image_diary string rather than the societyfiles one set
		// in onCreateView.
		AppController.getInstance().viewTag = getResources().getString(R.string.image_diary);

		textView = (AutoCompleteTextView) view.findViewById(R.id.editText1);

		search_home = (RelativeLayout) view.findViewById(R.id.actionbar_search_home);

	}

	public void searchCases(String input) {
		// If typing "a" then "ab" numbers the requests 1 and 2, and request 1's reply arrives
		// last, searchRequestCount is already 2 and that reply is ignored. Error replies are never
		// applied.
		final int requestNumber = ++searchRequestCount;
		GetPatientTopics casesApi = new GetPatientTopics(getActivity()) {
			@Override
			public void onDataObtained(String data) {
				super.onDataObtained(data);
				if (requestNumber == searchRequestCount)
					connectThisData(data);
			};

			@Override
			public void onErrorObtained(int statusCode, String data) {
				super.onErrorObtained(statusCode, data);
			}
		};
		// Empty input puts an empty string in place of :query. Otherwise the input is URL-encoded,
		// so "skin care" becomes "skin%20care".
		if (input.isEmpty())
			casesApi.setSearchUrl(getActivity().getResources().getString(
					R.string.url_society_search).replace(":query", ""));
		else
			casesApi.setSearchUrl(getActivity()
					.getResources()
					.getString(R.string.url_society_search)
					.replace(":query", Uri.encode(input)));
		if (AndroidUtils.isNetworkAvailable(getActivity()))
			casesApi.request();
		else
			AndroidUtils.showMessageSnackBar(getActivity(), "No Network");
	}

	private void connectThisData(String data) {
		try {
			// Search results overwrite the same singleton the normal list uses, and this adapter
			// gets the activity as its context rather than the application context.
			s_model.overwriteSocietyFromJson(new JSONArray(data));
			adapter1 = new Custom_Society_Adapter(getActivity(), getActivity(),
					s_model);
			societyList.setAdapter(adapter1);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// The hint flag is set before the snackbar is shown, so the hint appears only on the
			// first search reply and later replies skip it.
			if (!new HintUtils(getActivity()).isHintOnMyCasesSet()) {
				new HintUtils(getActivity()).setHintOnMyCases();
				SnackBar mSnackBar = SnackBar.getInstance(getActivity());
				mSnackBar.clear();
				mSnackBar.show("Click on + button to create a new case");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
