/*
 * Shows one society file entry, picked by the society id held in the AppController singleton, with
 * its title, date, description and up to three PDF buttons. onCreateView sets up a custom action
 * bar and opens the local database. It reads the favourite and deleted flags from SOCIETY_TABLE
 * and starts a Volley request through getData, whose callback fills the text views and stores the
 * PDF URLs back into AppController. AppController.pdf_count decides how many PDF rows stay
 * visible, so it must be set before this fragment is shown. The bookmark and delete controls write
 * through the database adapter, which onDestroy closes.
 */
package com.android.societyfiles;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.database.IADVLDataBaseAdapter;
import com.android.slidingmenu.MainActivity;
import com.android.slidingmenu.NotifyingScrollView;
import com.android.slidingmenu.NotifyingScrollView.OnScrollChangedListener;
import com.android.slidingmenu.Pdf_Fragment;
import com.android.slidingmenu.Society_Model;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.dorterex.android.AppController;
import com.dorterex.android.dialog.CustomDialog;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.FontUtils;
import com.calvetec.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Society_Sub_Fragment extends Fragment {

	TextView society_sub_description, optionTitle,optionTimeStamp,society_Text;
	CheckBox society_sub_fav;
	/**
	 * Gets one Society_Model for each response entry whose id matches the current society id.
	 */
	private List<Society_Model> society_tlist;
	/**
	 * hidePDialog sets this to null, so any later use must check for null first.
	 */
	ProgressDialog pDialog;
	SQLiteDatabase database;
	ImageView pdf_Button1, pdf_Button2, pdf_Button3,image_header_society;
	RelativeLayout society_Home_Button, society_Delete_Layout,pdf_one_Layout,     
	pdf_Two_Layout,pdf_Three_Layout;
	LinearLayout parent_Layout,pdfupper,pdf_lowerlayout;;
	IADVLDataBaseAdapter dbadapter;
	/**
	 * Read once when the view is created; the click handlers read AppController.society_id again
	 * instead of this copy.
	 */
	int society_id;
	/**
	 * Pixel height taken from the theme's actionBarSize; stays 0 if the attribute does not
	 * resolve.
	 */
	int actionBarHeight;
	View devider1,devider2;
	/**
	 * The action bar and the scroll listener share this drawable, so changing its alpha fades the
	 * bar in or out.
	 */
	private Drawable mActionBarBackgroundDrawable;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Standard navigation plus DISPLAY_SHOW_CUSTOM leaves only the inflated custom view in the
		// action bar.
		getActivity().getActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_STANDARD);
		LayoutInflater inflator = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		@SuppressLint("InflateParams")
		View v = inflater.inflate(R.layout.society_sub_actionbar, null);
		getActivity().getActionBar().setCustomView(v);
		// Change Action Bar Display Layout
		getActivity().getActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);
		society_Home_Button = (RelativeLayout) v
				.findViewById(R.id.actionbar_sub_society_home);
		society_sub_fav = (CheckBox) v.findViewById(R.id.society_sub_bookmark);
		society_Delete_Layout= (RelativeLayout) v.findViewById(R.id.actionbar_society_delete);
		society_Text= (TextView) v.findViewById(R.id.society_Text);
		society_Text.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT), Typeface.NORMAL);
		// DatabaseAdapter instance
		dbadapter = new IADVLDataBaseAdapter(getActivity());
		// open() returns the adapter used from here on, and the database must be taken from it
		// after opening, because IsFav and isDeleted query that instance directly.
		dbadapter = dbadapter.open();
		database = dbadapter.getDatabaseInstance();
		society_id = AppController.getInstance().society_id;
		View rootView = inflater.inflate(R.layout.society_sub_fragment, null);
		
		image_header_society=(ImageView)rootView.findViewById(R.id.image_header_society);
		// Alpha 0 makes the bar fully clear at first so the header image shows through; scrolling
		// raises the alpha.
		mActionBarBackgroundDrawable = new ColorDrawable(Color.parseColor("#19191b"));
        mActionBarBackgroundDrawable.setAlpha(0);
        getActivity().getActionBar().setBackgroundDrawable(mActionBarBackgroundDrawable);
		((NotifyingScrollView) rootView
				.findViewById(R.id.scroll_view_society))
				.setOnScrollChangedListener(mOnScrollChangedListener);
		
		pdf_Button1 = (ImageView) rootView.findViewById(R.id.pdf1);
		pdf_Button2 = (ImageView) rootView.findViewById(R.id.pdf2);
		pdf_Button3 = (ImageView) rootView.findViewById(R.id.pdf3);

		optionTitle = (TextView) rootView.findViewById(R.id.option_title);
		optionTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT), Typeface.NORMAL);
		
		society_sub_description = (TextView) rootView.findViewById(R.id.society_sub_description);
		society_sub_description.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
		
		optionTimeStamp = (TextView) rootView.findViewById(R.id.option_timestamp);
		optionTimeStamp.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_REGULAR), Typeface.NORMAL);
		
		devider1=(View)rootView.findViewById(R.id.devider1);
		devider2=(View)rootView.findViewById(R.id.devider2);
		
		pdf_one_Layout = (RelativeLayout) rootView.findViewById(R.id.pdf_one_Layout);
		pdf_Two_Layout = (RelativeLayout) rootView.findViewById(R.id.second_pdf_layout);
		pdf_Three_Layout = (RelativeLayout) rootView.findViewById(R.id.third_pdf_layout);
		
		pdfupper=(LinearLayout)rootView.findViewById(R.id.pdf_upper_layout);
		pdf_lowerlayout=(LinearLayout)rootView.findViewById(R.id.center_option_layout);
		
		parent_Layout = (LinearLayout) rootView.findViewById(R.id.parent_Layout);
		
		society_tlist = new ArrayList<Society_Model>();

		pDialog = new ProgressDialog(getActivity());
		society_tlist = new ArrayList<Society_Model>();
		// The id is passed as a string because the flag queries bind it as a selection argument.
		int soc_id=AppController.getInstance().society_id;
		String value_id=String.valueOf(soc_id);
		// Returns as soon as the request is queued, and the views are filled later in the
		// callback; with no network it dismisses and nulls pDialog, so the show below is skipped.
		getData();
		// The bookmark is checked only when FAV is 1 and DELETED is not 1; for example FAV 1 with
		// DELETED 1 shows it unchecked.
		if (IsFav(value_id) && !isDeleted(value_id)) {
			society_sub_fav.setChecked(true);
		} else {
			society_sub_fav.setChecked(false);
		}

		// getData() already dismisses and clears the dialog when there is no network
		if (pDialog != null) {
			pDialog.setMessage("Loading...");
			pDialog.show();
		}

		AppController.getInstance().viewTag = getActivity().getResources()
				.getString(R.string.society_sub_fragment);
		int pdf_count=AppController.getInstance().pdf_count;
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int height = metrics.heightPixels;
		int width = metrics.widthPixels;
		TypedValue tv = new TypedValue();
		// resolveAttribute fills tv with the theme dimension, and complexToDimensionPixelSize
		// turns it into pixels for the current screen density.
		if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
		{
		    actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
		}
		// With no PDFs, every PDF row, both dividers and the header image are hidden, and the
		// lower layout gets a top margin equal to the action bar height to take the place of the
		// missing header.
		if(pdf_count==0){
			
			if(height>790){
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pdf_lowerlayout.getLayoutParams();
			    params.setMargins(0, actionBarHeight, 0, 0);
			   
			    pdf_lowerlayout.setLayoutParams(params);
				pdfupper.setVisibility(View.GONE);
				devider1.setVisibility(View.GONE);
				pdf_Two_Layout.setVisibility(View.GONE);
				devider2.setVisibility(View.GONE);
				pdf_Three_Layout.setVisibility(View.GONE);
				pdf_one_Layout.setVisibility(View.GONE);
				image_header_society.setVisibility(View.GONE);
			}else{
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pdf_lowerlayout.getLayoutParams();
			    params.setMargins(0, actionBarHeight, 0, 0);
			    pdf_lowerlayout.setLayoutParams(params);
				pdfupper.setVisibility(View.GONE);
				devider1.setVisibility(View.GONE);
				pdf_Two_Layout.setVisibility(View.GONE);
				devider2.setVisibility(View.GONE);
				pdf_Three_Layout.setVisibility(View.GONE);
				pdf_one_Layout.setVisibility(View.GONE);
				image_header_society.setVisibility(View.GONE);
			}
			
		}else if(pdf_count==1){
			image_header_society.setVisibility(View.VISIBLE);
			devider1.setVisibility(View.GONE);
			pdf_Two_Layout.setVisibility(View.GONE);
			devider2.setVisibility(View.GONE);
			pdf_Three_Layout.setVisibility(View.GONE);
		}else if(pdf_count==2){
			image_header_society.setVisibility(View.VISIBLE);
			devider2.setVisibility(View.GONE);
			pdf_Three_Layout.setVisibility(View.GONE);
		}
		
		

		pdf_Button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String url= AppController.getInstance().pdfUrl1;
				// Copies the first URL into the shared pdfUrl slot before Pdf_Fragment is opened.
				AppController.getInstance().pdfUrl=  AppController.getInstance().pdfUrl1;
				System.out.println("Pdf url2="+url);
				Fragment newContent = new Pdf_Fragment();
				MainActivity fca = (MainActivity) getActivity();
				fca.switchContent1(newContent);

			}
		});

		pdf_Button2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Same as the first button, using the second stored URL.
				AppController.getInstance().pdfUrl=  AppController.getInstance().pdfUrl2;
				
				String url= AppController.getInstance().pdfUrl2;
				System.out.println("Pdf url2=="+url);
				Fragment newContent = new Pdf_Fragment();
				MainActivity fca = (MainActivity) getActivity();
				fca.switchContent1(newContent);
				
			}
		});

		pdf_Button3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Same again with the third stored URL.
				AppController.getInstance().pdfUrl=  AppController.getInstance().pdfUrl3;
				
				Fragment newContent = new Pdf_Fragment();
				MainActivity fca = (MainActivity) getActivity();
				fca.switchContent1(newContent);

			}
		});

		society_Home_Button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Fragment newContent = new Society_Fragment_New();
				MainActivity fca = (MainActivity) getActivity();
				fca.switchContent(newContent);
			}
		});
		society_sub_fav.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Finds the bookmark box through the clicked view's parent. It passes 1 when the
				// box is checked and 0 when it is not, the same 1/0 values IsFav reads.
				CheckBox favbox = (CheckBox) ((View) view.getParent())
						.findViewById(R.id.society_sub_bookmark);
				int favid = AppController.getInstance().society_id;
				if (favbox.isChecked()) {
					dbadapter.updateEntry(favid, 1);
				} else {
					dbadapter.updateEntry(favid, 0);
				}

			}
		});
		society_Delete_Layout.setOnClickListener(new OnClickListener() {
			
			@Override
			
			public void onClick(View v) {
				// Deleting waits for the user to confirm in the dialog.
				setUpWarningDialog();

			}
		});
		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle oustate) {

		super.onSaveInstanceState(oustate);

	}

	/**
	 * Setting the field to null after dismissing makes repeat calls do nothing and lets
	 * onCreateView skip showing the dialog.
	 */
	private void hidePDialog() {

		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}

	}
	/**
	 * Binds _id as a query argument. If several rows match, the FAV value of the last row wins; no
	 * rows gives false, and only a value of exactly 1 counts as a favourite.
	 */
	public boolean IsFav(String _id) {
		String Query;
		Cursor cursor;

		int fak = 0;
		Query = "select FAV from SOCIETY_TABLE where SOCIETY_ID=?";
		cursor = database.rawQuery(Query, new String[] { _id });
		if (cursor.moveToFirst()) {
			do {
				fak = cursor.getInt(cursor.getColumnIndex("FAV"));
			} while (cursor.moveToNext());

		}
		cursor.close();

		if (fak == 1)
			return true;
		else
			return false;
	}

	/**
	 * Works like IsFav but reads DELETED: no matching row gives false, and with several rows the
	 * last one decides.
	 */
	public boolean isDeleted(String _id) {
		String Query;
		Cursor cursor;

		int fak = 0;
		Query = "select DELETED from SOCIETY_TABLE where SOCIETY_ID=?";
		cursor = database.rawQuery(Query, new String[] { _id });
		if (cursor.moveToFirst()) {
			do {
				fak = cursor.getInt(cursor.getColumnIndex("DELETED"));
			} while (cursor.moveToNext());

		}
		cursor.close();

		if (fak == 1)
			return true;
		else
			return false;
	}

	/**
	 * Loads the society files and fills in the entry matching the current society id.
	 * */
	public void getData() {
		// Without network, the request is never made: a snackbar says so and the progress dialog
		// is cleared.
		if (AndroidUtils.isNetworkAvailable(getActivity())) {
		JsonArrayRequest societyFilesRequest = new JsonArrayRequest(
				"https://societyfiles.example/liveservices/JournalService.svc/getsocietyfiles/10",
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						// The dialog is dismissed before parsing, so a parse failure cannot leave
						// it on screen.
						hidePDialog();
						for (int i = 0; i < response.length(); i++) {
							try {
								JSONObject obj = response.getJSONObject(i);
								// Only the entry whose id equals the current society id touches
								// the views; every other entry is skipped.
								if(obj.getInt("id")==AppController.getInstance().society_id){
								Society_Model societymodel = new Society_Model();
								
								optionTitle.setText(obj.getString("title"));
								optionTimeStamp.setText(obj.getString("date"));
								society_sub_description.setText(obj.getString("description"));
								
								societymodel.setTitle(obj.getString("title"));
								societymodel.setTimeStamp(obj.getString("date"));
								societymodel.setDescription(obj.getString("description"));
								
								
								// Files is json array
								societymodel.setID(obj.getInt("id"));
								JSONArray fileurl = obj.getJSONArray("files");
								ArrayList<String> url = new ArrayList<String>();
								for (int j = 0; j < fileurl.length(); j++) {
									JSONObject imgobj = fileurl
											.getJSONObject(j);
									// Strips one trailing slash, so "docs/a.pdf/" becomes
									// "docs/a.pdf".
									url.add(imgobj.getString("fileurl").replaceAll("/$", ""));
								}
								// Only lists of one to three URLs are stored; with zero or more
								// than three, pdfUrl1 to pdfUrl3 keep whatever values they already
								// held.
								if (url.size() == 1) {
									String url1 = url.get(0);
									System.out.println("Pdf url="+url1);
									AppController.getInstance().pdfUrl1=url.get(0);
								} else if (url.size() == 2) {
									AppController.getInstance().pdfUrl1=url.get(0);
									AppController.getInstance().pdfUrl2=url.get(1);
								} else if (url.size() == 3) {
									AppController.getInstance().pdfUrl1=url.get(0);
									AppController.getInstance().pdfUrl2=url.get(1);
									AppController.getInstance().pdfUrl3=url.get(2);
								} 
								
								societymodel.setUrl(url);
								// adding society to society list
								society_tlist.add(societymodel);
							}
							} catch (JSONException e) {
								// A malformed entry is logged, and the loop goes on to the next
								// index.
								e.printStackTrace();
							}

						}
						}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hidePDialog();
						// The fragment may be detached by the time the error arrives, so the
						// snackbar needs an attached activity.
						if (getActivity() != null) {
							AndroidUtils.showMessageSnackBar(getActivity(),
									"Unable to load files");
						}
					}
				});
		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(societyFilesRequest);
		} else {
			AndroidUtils.showMessageSnackBar(getActivity(),
					"No Network");
			hidePDialog();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the adapter opened in onCreateView.
		dbadapter.close();
	}
	private OnScrollChangedListener mOnScrollChangedListener = new OnScrollChangedListener() {
		@Override
        public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
            // The fade distance is the header image height minus the action bar height, found
            // through the activity's view tree at each scroll event.
            final int headerHeight = getActivity().findViewById(R.id.image_header_society).getHeight() - getActivity().getActionBar().getHeight();
			// The scroll offset is clamped to 0..headerHeight and then divided; for example, a
			// header of 600 and t = 150 give a ratio of 0.25 and an alpha of 63.
			final float ratio = (float) Math.min(Math.max(t, 0), headerHeight) / headerHeight;
            final int newAlpha = (int) (ratio * 255);
            mActionBarBackgroundDrawable.setAlpha(newAlpha);
        }
    };	
	private void setUpWarningDialog(){
		
		CustomDialog alertDialog = new CustomDialog(getActivity(), getActivity()) {
			
			@Override
			public void onPositiveButtonClick(View view) {
			
				try {
					// Passes the current society id with 1. On success the content is hidden and
					// the society list replaces this screen; any exception is only logged, and the
					// screen stays as it was.
					dbadapter.deleteEntry(AppController.getInstance().society_id, 1);
					parent_Layout.setVisibility(View.GONE);
					Fragment newContent = new Society_Fragment_New();
					MainActivity fca = (MainActivity) Society_Sub_Fragment.this.getActivity();
					fca.switchContent(newContent);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Two buttons, can be cancelled by the user, and closes itself after either button is
		// pressed.
		alertDialog.setDoubleButton();
		alertDialog.setDialogCancellable(true);
		alertDialog.dismissOnButtonClick(true);
		alertDialog.setTitle("Delete");
		alertDialog.setMessage("Do you want to delete file?");
		alertDialog.setPositiveButton("YES");
		alertDialog.setNegativeButton("NO");
		alertDialog.showDialog();
	}
}
