/*
 * Shows the signed-in user's cases as a list, with a custom action bar for going back, opening
 * search and reaching the photo hub, plus a control for creating a case. onCreateView builds the
 * views and an empty model list, starts the cases request through getDatta and attaches the
 * adapter; the Volley response later refills that same list and notifies the adapter. The url
 * field is shared state: getDatta requests whatever it holds, and searchCases swaps in the
 * full-list or search URL before a successful search calls getDatta again. Screens change through
 * MainActivity.switchContent.
 */
package com.android.imagediary;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.slidingmenu.Fragment1;
import com.android.slidingmenu.MainActivity;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.dorterex.android.AppController;
import com.dorterex.android.adapter.DiagnosisAdapter;
import com.dorterex.android.apis.collabd.GetMyCasesApi;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.UserData;
import com.calvetec.android.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ImageDiaryFragment extends Fragment  {

	RelativeLayout actionbar_home,search_layout,photo_hub_layout;
	ListView imgList;
	/**
	 * Backing list shared with imagediaryAdapter; the response handler clears and refills it in
	 * place so the adapter sees the new rows.
	 */
	ArrayList<ImageDiary_Model> imagediary_model;

	TextView isData_Present;

	ProgressDialog pDialog;
	DiagnosisAdapter diagnosisAdapter;
	static boolean isdataPresent;
	LinearLayout add_case_layout;
	private String TAG = "TAG";
	/**
	 * Case count of the last response; being static, it is shared by every instance and kept when
	 * the fragment is recreated.
	 */
	static int count = 0;

	UserData data;
	/**
	 * Request URL read by getDatta; it starts as the url_get_mycases template and searchCases
	 * replaces it.
	 */
	String url;

	Custom_ImageDiary_Adapter imagediaryAdapter;

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState){
		View view1=inflater.inflate(R.layout.imagediary_listfragment, null);
		// Navigation mode 0 is the standard mode; the custom view replaces the title, so the
		// action bar controls are looked up in v, not view1.
		getActivity().getActionBar().setNavigationMode(0);
		LayoutInflater inflator = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.image_diary_actionbar, null);
		getActivity().getActionBar().setCustomView(v);
		getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionbar_home=(RelativeLayout) v.findViewById(R.id. actionbar_image_diary_home);
		search_layout=(RelativeLayout) v.findViewById(R.id.imagediary_actionbar_search_Layout);
		photo_hub_layout= (RelativeLayout) v.findViewById(R.id.actionbar_photohub_layout);
		add_case_layout=(LinearLayout) view1.findViewById(R.id.addcase_layout);
		
		AppController.getInstance().viewTag = getResources().getString(R.string.image_diary);
		data=new UserData(getActivity());
		url=  getResources().getString(R.string.url_get_mycases);
		imagediary_model = new ArrayList<ImageDiary_Model>();
		imgList=(ListView) view1.findViewById(R.id.imagediary_list);
		isData_Present = (TextView) view1.findViewById(R.id.isdata_present);

		// getDatta runs before the adapter is attached; Volley delivers the response on the main
		// thread after onCreateView has returned, so imagediaryAdapter is set by the time the
		// handler uses it.
		getDatta();
		   			
		System.out.println("valuee=="+count);

		{	imagediaryAdapter=new Custom_ImageDiary_Adapter(getActivity(), imagediary_model);

		System.out.println("Data present"+AppController.getInstance().dataPresent);

		imgList.setAdapter(imagediaryAdapter);	

		System.out.println("dataa"+url);}
		// Returns to the screen recorded in imagediary_from: the dashboard's Fragment1, with the
		// title display restored, or the photo hub; any other value does nothing.
		actionbar_home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if(AppController.getInstance().imagediary_from.equals(getResources().getString(R.string.dashboard))){
					getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);	
					Fragment newContent = new Fragment1();
					MainActivity fca = (MainActivity) getActivity();
					fca.switchContent(newContent);
				} else if(AppController.getInstance().imagediary_from.equals(getResources().getString(R.string.photo_hub_fragment))){
					Fragment newContent = new Photo_Hub_Fragment();
					MainActivity fca = (MainActivity) getActivity();
					fca.switchContent(newContent);
				}
				

			}
		});
		// Replaces the custom action bar with the search bar.
		search_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setUpSearchableActionBar();

			}
		});
		add_case_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
				Fragment newContent = new CreateCaseFragment();
				MainActivity fca = (MainActivity) getActivity();
				fca.switchContent(newContent);

			}
		});

		photo_hub_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Fragment newContent = new Photo_Hub_Fragment();
				MainActivity fca = (MainActivity) getActivity();
				fca.switchContent(newContent);

			}
		});

		return view1;
	}
	/**
	 * Puts the trimmed user id in place of ":userid" in url and queues a GET expecting a JSON
	 * array of cases. The replace only changes the URL while the placeholder is still there, so
	 * later calls reuse the filled URL. Success rebuilds the model list; an error or missing
	 * network shows a snackbar instead.
	 */
	public void getDatta()
	{
		
		System.out.println("Hai");
		url= url.replace(":userid", data.getUserId().toString().trim());
		

		if (AndroidUtils.isNetworkAvailable(getActivity())) {
			
			JsonArrayRequest casesRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
				@Override
				public void onResponse(JSONArray response) {
					hidePDialog();
					System.out.println("Response==" +response.length());
					// The raw array length, which also counts entries that fail to parse.
					count = response.length();
					// Cleared before refilling so a reload or search replaces the old rows instead
					// of adding to them.
					imagediary_model.clear();
					for (int i = 0; i < response.length(); i++) {
						// A missing or mistyped key skips only that case: with 5 cases and one
						// lacking "likesCount", 4 rows are added.
						try {

							System.out.println("is data present="+isdataPresent);
							JSONObject obj = response.getJSONObject(i);
							ImageDiary_Model imgmodel = new ImageDiary_Model();
							imgmodel.setPost_ID(obj.getInt("postid"));
							imgmodel.setAge(obj.getInt("age"));
							imgmodel.setGenre(obj.getString("sex"));

							imgmodel.setDescription(obj.getString("description"));
							imgmodel.setDiagnosis(obj.getString("diagnosis"));
							imgmodel.setTimeStamp(obj.getString("datetime"));
							imgmodel.setLike_count(obj.getInt("likesCount"));

							// Each fileslist entry contributes its fileurl, in order; the adapter
							// shows element 0 as the thumbnail.
							JSONArray fileurl=obj.getJSONArray("fileslist");
							ArrayList<String>url=new ArrayList<String>();
							for (int j=0;j<fileurl.length();j++){
								url.add(fileurl.getJSONObject(j).getString("fileurl"));
								
							}
							imgmodel.setimageUrl(url);
							imagediary_model.add(imgmodel);
						} catch (JSONException e) {

							e.printStackTrace();
						}

					}
					

					// Decided by the raw response length; with zero cases the list is hidden and
					// the empty-state text shows.
					if(response.length()>0){
						imgList.setVisibility(View.VISIBLE);
						isData_Present.setVisibility(View.GONE);
						AppController.getInstance().dataPresent= true;
						System.out.println("Appp"+AppController.getInstance().dataPresent);
						imagediaryAdapter.notifyDataSetChanged();
					}
					else{
						imgList.setVisibility(View.GONE);
						isData_Present.setVisibility(View.VISIBLE);
					}


				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// The current rows stay as they were; only the message is shown.
					hidePDialog();
					AndroidUtils.showMessageSnackBar(getActivity(), "Unable to load cases");
				}
			});

			// Queued on AppController's shared Volley queue; count printed next still holds the
			// previous load's value, because the response hasn't arrived yet.
			AppController.getInstance().addToRequestQueue(casesRequest);


			System.out.println("Data available="+count);}
		else {
			AndroidUtils.showMessageSnackBar(getActivity(), "No Network");
			hidePDialog();
		}

	}
	void isData(){

	}
	/**
	 * Dismisses and drops the progress dialog; does nothing once pDialog is null.
	 */
	private void hidePDialog() {
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}	


	/*****************************
	 * SET UP THE SEARCH LAYOUT FOR THE FRAGMENT
	 *****************************/
	public void setUpSearchableActionBar() {

		// Home, title and custom view are all shown, with a back icon beside the search field.
		ActionBar actionBar = getActivity().getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_SHOW_TITLE
				| ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setIcon(R.drawable.back_button_with_padding);

		// Looks up the platform's action bar title view by its resource name; when it isn't found
		// the font step is skipped.
		int titleId = getResources().getIdentifier("action_bar_title", "id",
				"android");
		TextView yourTextView = (TextView) getActivity().findViewById(titleId);
		if (yourTextView != null) {
			yourTextView.setTypeface(Typeface.createFromAsset(
					getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
		}

		actionBar.setDisplayShowCustomEnabled(true);
		// An empty font element leaves the title blank while title display stays on.
		actionBar.setTitle(Html
				.fromHtml("<font color=" + "'#FFFFFF'></font>"));

		LayoutInflater inflator = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.actionbar_search_layout, null);
		actionBar.setCustomView(v);

		final AutoCompleteTextView textView = (AutoCompleteTextView) v
				.findViewById(R.id.editText1);
		// DiagnosisAdapter supplies the suggestions for the search box.
		diagnosisAdapter = new DiagnosisAdapter(getActivity(),
				R.layout.list_item_diagnosis);
		textView.setAdapter(diagnosisAdapter);
		AndroidUtils.showKeyBoard(R.id.editText1, getActivity());
		// Every edit starts a search, so typing "abc" issues requests for "a", "ab" and "abc";
		// clearing the box reloads the full list.
		textView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				searchCases(s.toString());
			}

		});
		// Picking a suggestion searches with its text; this cast expects the suggestion row view
		// to be a TextView.
		textView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView dataView = (TextView) view;
				searchCases(dataView.getText().toString());
				AndroidUtils.removeKeyboard(getActivity());
			}
		});
		textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// The search key only invalidates the suggestions and closes the keyboard;
				// afterTextChanged has already started the search.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					diagnosisAdapter.notifyDataSetInvalidated();
					AndroidUtils.removeKeyboard(getActivity());
					handled = true;
				}
				return handled;
			}
		});
		Log.i(TAG, "search set");
	}
	/*****************************
	 * SHOW RESULT AS SEARCH IS
	 * COMPLETED 
	 *****************************/
	public void searchCases(String input) {
		// Anonymous subclass, so that a successful response triggers a reload through getDatta.
		GetMyCasesApi casesApi = new GetMyCasesApi(getActivity()) {
			@Override
			public void onDataObtained(String data) {
				// On success the list is reloaded through getDatta, which requests the URL stored
				// in the url field: the search URL set below.
				super.onDataObtained(data);
				getDatta();
			}

			@Override
			public void onErrorObtained(int statusCode, String data) {
				super.onErrorObtained(statusCode, data);
			}
		
		};
		// Empty input restores the full-list URL; otherwise the input is URI-encoded in place of
		// ":string", e.g. "skin rash" becomes "skin%20rash". Each assignment also updates the url
		// field that getDatta reads.
		if (input.isEmpty()) {
			casesApi.setSearchUrl(url = getActivity().getResources().getString(R.string.url_get_mycases).replace(":userid", data.getUserId()));
		} else {

			casesApi.setSearchUrl(url = getActivity().getResources()
					.getString(R.string.url_search_mycases)
					.replace(":userid", data.getUserId())
					.replace(":string", Uri.encode(input)));
		}
		if (AndroidUtils.isNetworkAvailable(getActivity())) {
			casesApi.hideDialog();
			casesApi.request();
			
		} else{

			// No request is sent, but url keeps the value just assigned, so the next getDatta call
			// uses it.
			AndroidUtils.showNoNetworkDialog(getActivity());
			hidePDialog();}

		
		
	}
}
