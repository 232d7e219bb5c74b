/*
 * Shows one society entry, picked by AppController.society_id. onCreateView builds a custom action
 * bar, opens the local database, shows a progress dialog and calls getData. getData downloads the
 * whole files list and fills the title, date and description from the entry whose id matches. That
 * entry's file URLs go into AppController.pdfUrl1..3, which the three PDF buttons later copy into
 * pdfUrl before opening Pdf_Fragment. The favorite and deleted flags are read from and written to
 * the SOCIETY table through the adapter, which stays open until onDestroy.
 */
package com.android.slidingmenu;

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
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.database.IADVLDataBaseAdapter;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.dorterex.android.AppController;
import com.dorterex.android.dialog.CustomDialog;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.UserData;
import com.calvetec.android.R;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Society_Sub_Fragment extends Fragment {
	/**
	 * One model is appended per response entry whose id matches, so a second response would add a
	 * duplicate.
	 */
	private List<Society_Model> society_tlist;
	
	ImageView image_header_society, pdf_Button1, pdf_Button2, pdf_Button3;
	TextView optionTitle, optionTimeStamp, society_sub_description,
			society_Text;
	RelativeLayout pdf_one_Layout, pdf_Two_Layout, pdf_Three_Layout,society_Delete_Layout,
			society_Home_Button;
	LinearLayout pdf_lowerlayout, pdfupper,parent_Layout;
	ProgressDialog pDialog;
	View devider1, devider2;
	CheckBox society_sub_fav;
	/**
	 * Opened in onCreateView and closed in onDestroy, so it belongs to this fragment for its whole
	 * lifetime; database is the raw handle taken from it for the flag queries.
	 */
	IADVLDataBaseAdapter dbadapter;
	SQLiteDatabase database;
	UserData userData;
	int society_id;
	/**
	 * Stays 0 if the theme does not resolve actionBarSize, in which case the description block
	 * gets no top margin.
	 */
	int actionBarHeight;
    MixpanelAPI mixpanel;
    
	/**
	 * The scroll listener changes this same instance, from alpha 0 to 255, so the action bar must
	 * keep this reference and not a copy.
	 */
	private Drawable mActionBarBackgroundDrawable;
	private RelativeLayout llMain;

	public Society_Sub_Fragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		  // Analytics instance used by getData and by the delete dialog to record views and
		  // deletions of the entry.
		  mixpanel = MixpanelAPI.getInstance(getActivity(), "YOUR_MIXPANEL_TOKEN");
		getActivity().getActionBar().setNavigationMode(
				ActionBar.NAVIGATION_MODE_STANDARD);
		LayoutInflater inflater1 = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View customView = inflater.inflate(R.layout.society_sub_actionbar, null);
		getActivity().getActionBar().setCustomView(customView);
		getActivity().getActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);
		userData = new UserData(getActivity());
		society_Home_Button = (RelativeLayout) customView
				.findViewById(R.id.actionbar_sub_society_home);
		society_sub_fav=(CheckBox)customView.findViewById(R.id.society_sub_bookmark);
		society_Delete_Layout=(RelativeLayout)customView.findViewById(R.id.actionbar_society_delete);
		society_Text = (TextView) customView.findViewById(R.id.society_Text);
		society_Text.setTypeface(Typeface.createFromAsset(getActivity()
				.getAssets(), FontUtils.PRIMARY_FONT_LIGHT),
				Typeface.NORMAL);
		// The adapter must be opened here, before IsFav and isDeleted run further down, because
		// both query through the database handle.
		dbadapter = new IADVLDataBaseAdapter(getActivity());
		dbadapter = dbadapter.open();
		database = dbadapter.getDatabaseInstance();
		society_id = AppController.getInstance().society_id;
		View view = inflater.inflate(R.layout.society_sub_fragment, null);
		image_header_society = (ImageView) view
				.findViewById(R.id.image_header_society);
		 // The action bar starts fully transparent over the header image, and scrolling fades it
		 // in.
		 mActionBarBackgroundDrawable = new ColorDrawable(Color.parseColor("#19191b"));
         mActionBarBackgroundDrawable.setAlpha(0);
         getActivity().getActionBar().setBackgroundDrawable(mActionBarBackgroundDrawable);
         NotifyingScrollView scrollView = (NotifyingScrollView) view.findViewById(R.id.scroll_view_society);
         scrollView.setOnScrollChangedListener(mOnScrollChangedListener);
		pdf_Button1 = (ImageView) view.findViewById(R.id.pdf1);
		pdf_Button2 = (ImageView) view.findViewById(R.id.pdf2);
		pdf_Button3 = (ImageView) view.findViewById(R.id.pdf3);

		optionTitle = (TextView) view.findViewById(R.id.option_title);
		optionTitle.setTypeface(Typeface.createFromAsset(getActivity()
				.getAssets(), FontUtils.PRIMARY_FONT_LIGHT), Typeface.NORMAL);
		society_sub_description = (TextView) view
				.findViewById(R.id.society_sub_description);
		society_sub_description.setTypeface(
				Typeface.createFromAsset(getActivity().getAssets(),
						FontUtils.PRIMARY_FONT_LIGHT), Typeface.NORMAL);
		optionTimeStamp = (TextView) view.findViewById(R.id.option_timestamp);
		optionTimeStamp.setTypeface(Typeface.createFromAsset(getActivity()
				.getAssets(), FontUtils.PRIMARY_FONT_REGULAR), Typeface.NORMAL);
		devider1 = view.findViewById(R.id.devider1);
		devider2 = view.findViewById(R.id.devider2);

		pdf_one_Layout = (RelativeLayout) view
				.findViewById(R.id.pdf_one_Layout);
		pdf_Two_Layout = (RelativeLayout) view
				.findViewById(R.id.second_pdf_layout);
		pdf_Three_Layout = (RelativeLayout) view
				.findViewById(R.id.third_pdf_layout);
		pdfupper = (LinearLayout) view.findViewById(R.id.pdf_upper_layout);
		pdf_lowerlayout = (LinearLayout) view
				.findViewById(R.id.center_option_layout);
		
		parent_Layout=(LinearLayout)view.findViewById(R.id.parent_Layout);
		society_tlist = new ArrayList<Society_Model>();

		// The dialog is shown before getData and dismissed by hidePDialog on every getData path:
		// success, server error, and no network.
		pDialog = new ProgressDialog(getActivity());

		pDialog.setMessage("Loading...");
		pDialog.show();
		
		  int soc_id = AppController.getInstance().society_id;

          final String value_id=String.valueOf(soc_id);
		// When online this only queues the request, so the text views fill in later, and the
		// favorite check below reads the local database without waiting for it.
		getData();
		
		// The box is ticked only when the row has FAV 1 and does not have DELETED 1; an id with no
		// row gives false from both queries and leaves the box unticked.
		if (IsFav(value_id)&&!isDeleted(value_id)) {

				society_sub_fav.setChecked(true);
				
			} else {

				society_sub_fav.setChecked(false);
			}
		AppController.getInstance().viewTag = getActivity().getResources()
				.getString(R.string.society_sub_fragment);
		// pdf_count decides which file rows stay visible: 0 hides them all and the header image, 1
		// keeps the first, 2 keeps the first two, and any other value leaves the layout as
		// inflated.
		int pdf_count = AppController.getInstance().pdf_count;
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;

		int width = displaymetrics.widthPixels;
		// Converts the theme's actionBarSize attribute to pixels, so the description can start
		// just below the overlaid action bar when no header image is shown.
		TypedValue tv = new TypedValue();
		if (getActivity().getTheme().resolveAttribute(
				android.R.attr.actionBarSize, tv, true)) {
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
					getResources().getDisplayMetrics());
		}

		// With no files, the block is pushed down by actionBarHeight and every row, divider and
		// the header image is hidden; the two screen-height branches apply the same changes.
		if (pdf_count == 0) {
			if (height > 790) {

				LinearLayout.LayoutParams layoutparams1 = (LinearLayout.LayoutParams) pdf_lowerlayout
						.getLayoutParams();
				layoutparams1.setMargins(0, actionBarHeight, 0, 0);
				pdf_lowerlayout.setLayoutParams(layoutparams1);
				pdfupper.setVisibility(View.GONE);
				devider1.setVisibility(View.GONE);
				pdf_Two_Layout.setVisibility(View.GONE);
				devider2.setVisibility(View.GONE);

				pdf_Three_Layout.setVisibility(View.GONE);
				pdf_one_Layout.setVisibility(View.GONE);
				image_header_society.setVisibility(View.GONE);

			} else {
				LinearLayout.LayoutParams layoutparams1 = (LinearLayout.LayoutParams) pdf_lowerlayout
						.getLayoutParams();
				layoutparams1.setMargins(0, actionBarHeight, 0, 0);
				pdf_lowerlayout.setLayoutParams(layoutparams1);
				pdfupper.setVisibility(View.GONE);
				devider1.setVisibility(View.GONE);
				pdf_Two_Layout.setVisibility(View.GONE);
				devider2.setVisibility(View.GONE);
				pdf_Three_Layout.setVisibility(View.GONE);
				pdf_one_Layout.setVisibility(View.GONE);
				image_header_society.setVisibility(View.GONE);
			}

		} else if (pdf_count == 1) {
			image_header_society.setVisibility(View.VISIBLE);
			devider1.setVisibility(View.GONE);
			pdf_Two_Layout.setVisibility(View.GONE);
			devider2.setVisibility(View.GONE);
			pdf_Three_Layout.setVisibility(View.GONE);
		}

		else if (pdf_count == 2) {
			image_header_society.setVisibility(View.VISIBLE);
			devider2.setVisibility(View.GONE);
			pdf_Three_Layout.setVisibility(View.GONE);
		}

		// Each PDF button passes its choice to Pdf_Fragment only through the shared AppController
		// fields pdfUrl and pdfname, which are set before the content is switched.
		pdf_Button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				 String url=AppController.getInstance().pdfUrl1;
				 AppController.getInstance().pdfname=optionTitle.getText().toString();
				AppController.getInstance().pdfUrl = AppController
						.getInstance().pdfUrl1;
				
				System.out.println("Pdf url2="+url);
				Fragment newContent = new Pdf_Fragment();
				

				MainActivity fca = (MainActivity) getActivity();
				fca.switchContent1(newContent);

			}
		});

		pdf_Button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppController.getInstance().pdfUrl = AppController
						.getInstance().pdfUrl2;

				 String url=AppController.getInstance().pdfUrl2;
				 AppController.getInstance().pdfname=optionTitle.getText().toString();
				System.out.println("Pdf url2=="+url);
				Fragment newContent = new Pdf_Fragment();
				

				MainActivity fca = (MainActivity) getActivity();
				fca.switchContent1(newContent);

			}
		});

		pdf_Button3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AppController.getInstance().pdfUrl = AppController
						.getInstance().pdfUrl3;

				 String url=AppController.getInstance().pdfUrl2;
				 AppController.getInstance().pdfname=optionTitle.getText().toString();

				Fragment newContent = new Pdf_Fragment();
				

				MainActivity fca = (MainActivity) getActivity();
				fca.switchContent1(newContent);

			}
		});
		
		// Home goes back to the society list by replacing the content with a new Society_Fragment.
		society_Home_Button.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {

				Fragment newContent = new Society_Fragment();
				MainActivity fca = (MainActivity) getActivity();
				fca.switchContent(newContent);

			}
		});
		
		// By the time onClick runs, the CheckBox has already toggled, so isChecked gives the new
		// state: 1 is stored when ticked and 0 when cleared.
		society_sub_fav.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				CheckBox favbox = (CheckBox)((View) v.getParent())
						.findViewById(R.id.society_sub_bookmark);
				  int favid = AppController.getInstance().society_id;
				if (favbox.isChecked()) {
					dbadapter.updateEntry(favid,1);

				} else {
					dbadapter.updateEntry(favid,0);

				}

			
			}
		});
		
		// Deletion goes through a confirmation dialog and never happens directly.
		society_Delete_Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				setUpWarningDialog();
			
			}
		});

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Nulling the field makes later calls do nothing, so a second dismissal from another path is
	 * harmless.
	 */
	private void hidePDialog() {
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}

	/**
	 * Reads FAV for the id and keeps the value of the last row the cursor visits; returns true
	 * only if that value is 1, and false when there are no rows.
	 */
	public boolean IsFav(String _id) {
		boolean exists=false;
		Cursor cursor = null;
		try {
			 int fav=0;
	            cursor = database.rawQuery("select FAV from SOCIETY where SOCIETY_ID=?", new String[] {_id});
	          if (cursor.moveToFirst()) {
	                do {
	                     fav = cursor.getInt(cursor.getColumnIndex("FAV"));
	                } while (cursor.moveToNext());
	            }
	          if (fav==1) {
				exists=true;
			  }
		} finally {
			cursor.close();
		}

		return exists;
	}
	
	/**
	 * Same pattern as IsFav but reads DELETED: true only when the last matching row holds 1.
	 */
	public boolean isDeleted(String _id) {
		boolean exists=false;
		Cursor cursor = null;
		try {
			 int del=0;
	            cursor = database.rawQuery("select DELETED from SOCIETY where SOCIETY_ID=?", new String[] {_id});
	          if (cursor.moveToFirst()) {
	                do {
	                     del = cursor.getInt(cursor.getColumnIndex("DELETED"));
	                } while (cursor.moveToNext());
	            }
	          if (del==1) {
				exists=true;
			  }
		} finally {
			cursor.close();
		}

		return exists;
	}


	/**
	 * Sends an authenticated JSON array request when a network is available; otherwise shows a
	 * message and dismisses the progress dialog.
	 */
	public void getData()

	{
		if (AndroidUtils.isNetworkAvailable(getActivity())) {
			JsonArrayRequest societyFilesRequest = new JsonArrayRequest(getActivity()
					.getResources().getString(R.string.url_get_societyfiles),

			new Response.Listener<JSONArray>() {
				@Override
				public void onResponse(JSONArray response) {

					hidePDialog();
					// Each entry is parsed inside its own try, so a malformed entry is logged and
					// skipped and the loop continues; an entry that fails partway may already have
					// set some of the text views.
					for (int i = 0; i < response.length(); i++) {
						try {

							JSONObject obj = response.getJSONObject(i);
							int optionID = obj.getInt("id");
							// Only the entry whose id equals the selected society_id updates the
							// views and produces a model.
							if (optionID == AppController.getInstance().society_id) {

								Society_Model societymodel = new Society_Model();

								String option_title = obj.getString("title");
								optionTitle.setText(option_title);
								String option_timestamp = obj.getString("date");
								optionTimeStamp.setText(option_timestamp);

								String option_description = obj
										.getString("description");
								society_sub_description
										.setText(option_description);

								societymodel.setTitle(option_title);
								societymodel.setTimeStamp(option_timestamp);
								societymodel
										.setDescription(option_description);
								societymodel.setID(obj.getInt("id"));

								JSONArray fileurl = obj.getJSONArray("files");

								// Records a view event carrying the title that was just set, so
								// the event fires only for the matching entry.
								if (optionTitle.getText() != null) {
									JSONObject props = new JSONObject();
							        try {
							          props.put("Society file viewed",optionTitle.getText().toString());
							          mixpanel.track("Society files", props);
							        } catch (JSONException e) {
							          e.printStackTrace();
							        }
								}
								

								ArrayList<String> url = new ArrayList<String>();

								for (int j = 0; j < fileurl.length(); j++) {
									JSONObject img = fileurl.getJSONObject(j);

									String webURL = img.getString("fileurl");
									// The regex removes one trailing slash, for example "a/b.pdf/"
									// becomes "a/b.pdf", and leaves a URL without one unchanged.
									url.add(webURL.replaceAll("/$", ""));
								}
								// One to three URLs fill the slots in order; with zero or more
								// than three URLs, pdfUrl1..3 keep whatever values they held
								// before.
								if (url.size() == 1) {
									System.out.println("Pdf url=" + url.get(0));
									AppController.getInstance().pdfUrl1 = url
											.get(0);
								} else if (url.size() == 2) {
									AppController.getInstance().pdfUrl1 = url
											.get(0);
									AppController.getInstance().pdfUrl2 = url
											.get(1);
								} else if (url.size() == 3) {
									AppController.getInstance().pdfUrl1 = url
											.get(0);
									AppController.getInstance().pdfUrl2 = url
											.get(1);
									AppController.getInstance().pdfUrl3 = url
											.get(2);
								}
								societymodel.setUrl(url);

								society_tlist.add(societymodel);

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {

					// Status 401 logs the user out; any other failure only dismisses the dialog.
					hidePDialog();
					// timeouts and connection failures carry no network response
					if (error != null && error.networkResponse != null
							&& error.networkResponse.statusCode == 401) {
						AndroidUtils.makeUserOut(getActivity());
					}

				}
			}) {
				@Override
				public Map<String, String> getHeaders()
						throws AuthFailureError {
					// Every request is authenticated by the user id and key stored in UserData,
					// sent as custom headers.
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("X-USERID", userData.getUserId());
					headers.put("X-KEY",
							userData.get_UniqueKey());
					return headers;
				}
			};

			AppController.getInstance().addToRequestQueue(societyFilesRequest);
		} else {
			// Offline, no request is made, so the views keep their inflated text.
			AndroidUtils.showMessageSnackBar(getActivity(), "No Network");
			hidePDialog();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the adapter that was opened in onCreateView; any flag query after this point
		// would hit a closed database.
		dbadapter.close();
	}
	
	   /**
	    * Maps the vertical scroll offset to the action bar alpha across the height of the header
	    * image that lies below the action bar.
	    */
	   private NotifyingScrollView.OnScrollChangedListener mOnScrollChangedListener = new NotifyingScrollView.OnScrollChangedListener() {
	        @Override
	        public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
	            final int headerHeight = getActivity().findViewById(R.id.image_header_society).getHeight() - getActivity().getActionBar().getHeight();
	            // The offset is clamped to the range 0..headerHeight. With a 600 px header and a
	            // 100 px bar, headerHeight is 500: t=250 gives ratio 0.5 and alpha 127, and t=800
	            // or more gives 255.
	            final float ratio = (float) Math.min(Math.max(t, 0), headerHeight) / headerHeight;
	            final int newAlpha = (int) (ratio * 255);
	            mActionBarBackgroundDrawable.setAlpha(newAlpha);
	            
	        }
	        
	    };
	    
	    /**
	     * Asks for confirmation before removing the entry; only the positive button acts, and the
	     * negative button just closes the dialog.
	     */
	    private void setUpWarningDialog(){

		     CustomDialog alertDialog = new CustomDialog(getActivity(), getActivity()) {

		    //called when the user clicks the positive button
		   @Override
		   public void onPositiveButtonClick(View view) {
		    	 try{
		    		 if (optionTitle.getText() != null) {
							JSONObject props = new JSONObject();
					        try {
					          props.put("Society file deleted",optionTitle.getText().toString());
					          mixpanel.track("Society files", props);
					        } catch (JSONException e) {
					          e.printStackTrace();
					        }
						}
		    	  // Marks the entry as deleted in the SOCIETY table, hides the content, and
		    	  // returns to the society list; any failure is logged and the fragment stays.
		    	  dbadapter
					.deleteEntry(AppController.getInstance().society_id,1);
		    	  parent_Layout.setVisibility(View.GONE);
		    	  Fragment newContent = new Society_Fragment();
				  MainActivity fca = (MainActivity) Society_Sub_Fragment.this.getActivity();
				  fca.switchContent(newContent);	
		       }catch(Exception e){
		    	   e.printStackTrace();
		       }
		   }

		    };

		    //set single or double (positive,negative) button
		    alertDialog.setDoubleButton();
		    // The dialog can be dismissed by tapping outside it, and it closes itself after either
		    // button is pressed.
		    alertDialog.setDialogCancellable(true);

		    //auto dismiss on button click
		    alertDialog.dismissOnButtonClick(true);
		    alertDialog.setTitle("Delete");
		    //message of alert dialog
		alertDialog.setMessage("Do you want to delete file?");

		    //positive and negative button titles
		    alertDialog.setPositiveButton("YES");
		    alertDialog.setNegativeButton("NO");

		      alertDialog.showDialog();
		  }

}
