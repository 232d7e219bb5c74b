/*
 * Lets the user pick one of their own cases and returns its id to the caller. onCreate installs a
 * custom action bar, fetches the user's cases through GetChatMyCasesApi, and either binds them
 * into the list or shows the empty-state text. Tapping a row returns CASE_ID with RESULT_OK.
 * Tapping the search area swaps in a search action bar; each text change calls searchCases.
 * searchCases numbers every request so that only the newest response updates the list. Home and
 * back return RESULT_CANCELED.
 */
package com.calvetec.android.chats.dialogs;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorterex.android.AppController;
import com.dorterex.android.adapter.DiagnosisAdapter;
import com.dorterex.android.adapter.collabd.MyCasesAdapter;
import com.dorterex.android.apis.collabd.GetMyCasesApi;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.UserData;
import com.dorterex.android.wrapper.collabd.MyCasesModelList;
import com.calvetec.android.R;
import com.calvetec.android.chats.apis.GetChatMyCasesApi;

import org.json.JSONArray;
import org.json.JSONException;

public class ListMyCases extends Activity {
	MyCasesAdapter myCasesAdapter;
	UserData userData;
	public MyCasesModelList myCasesModelList;
	public ListView myCasesListView;
	RelativeLayout search_home, selectcase_actionbar_search_Layout, case_select_home;
	DiagnosisAdapter diagnosisAdapter;
	AutoCompleteTextView textView;
	TextView noItems;
	private String TAG = "TAG";
	/**
	 * Counts search requests. Each response compares its own number with this counter, and
	 * responses from older requests are dropped.
	 */
	private int searchRequestCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The default home icon and title are hidden, and the inflated case_select_actionbar
		// layout is shown as the custom action bar view.
		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View mCustomView = mInflater.inflate(R.layout.case_select_actionbar, null);
		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);
		// These views come from the action bar's custom view, not from the content layout, so they
		// can be looked up before setContentView.
		selectcase_actionbar_search_Layout = (RelativeLayout) mCustomView.findViewById(R.id.selectcase_actionbar_search_Layout);
		case_select_home=(RelativeLayout)mCustomView.findViewById(R.id.case_select_home);
		case_select_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				setResult(RESULT_CANCELED, data);
				finish();
			}
		});
		setContentView(R.layout.chat_sub_fragment_mycases);
		getWindow().setFlags(0x500, 0x500);
		selectcase_actionbar_search_Layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setUpSearchableActionBar();
			}
		});
		// Must come after setContentView, because initiation looks up noItems and myCasesListView
		// in the content layout.
		initiation();
		// An anonymous subclass overrides the response callback to parse the returned JSON array
		// and update the UI.
		GetChatMyCasesApi casesApi = new GetChatMyCasesApi(ListMyCases.this) {
			@Override
			public void onDataObtained(String data) {
				super.onDataObtained(data);
				try {
					JSONArray array = new JSONArray(data);
					// An empty array, for example "[]", shows the noItems text and hides the list.
					if (array.length() <= 0) {
						try {
							noItems.setVisibility(View.VISIBLE);
							myCasesListView.setVisibility(View.GONE);

						} catch (Exception e) {
						}
					} else {
						// connectThisData parses the same string again and binds the list before
						// the list is made visible.
						connectThisData(data);
						try {
							myCasesListView.setVisibility(View.VISIBLE);
							noItems.setVisibility(View.GONE);
						} catch (Exception e) {
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onErrorObtained(int statusCode, String data) {
				super.onErrorObtained(statusCode, data);
			}
		};
		System.out.println("url123" + getString(R.string.url_get_mycases));
		// The ":userid" placeholder in the URL resource is replaced with the current user's id.
		casesApi.setSearchUrl((getResources().getString(R.string.url_get_mycases)).replace(":userid", userData.getUserId()));
		// Without a network connection no request is made; a snackbar is shown instead.
		if (AndroidUtils.isNetworkAvailable(ListMyCases.this)) {
			casesApi.request();
		} else {
			AndroidUtils.showMessageSnackBar(ListMyCases.this, "No network found");
		}
	}

	/**
	 * Loads the parsed array into the shared MyCasesModelList, builds a new adapter, and
	 * reattaches the click listener. Any exception is logged and not rethrown. It is used for both
	 * the initial load and search results.
	 */
	private void connectThisData(String data) {
		try {
			myCasesModelList.overrideAndAddToMyCasesFromJsonArray(new JSONArray(data));
			myCasesAdapter = new MyCasesAdapter(ListMyCases.this, getApplicationContext(), myCasesModelList);
			myCasesListView.setAdapter(myCasesAdapter);
			caseClick();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void caseClick() {
		try {
			myCasesListView.setOnItemClickListener(itemClickListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The tapped position indexes myCasesModelList. Its post id is returned as a string CASE_ID;
	 * for example, 123 becomes "123".
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent data = new Intent();
			data.putExtra("CASE_ID", String.valueOf(myCasesModelList.getItemAt(position).getPostId()));
			setResult(RESULT_OK, data);
			Log.d(TAG, "setting case id " + myCasesModelList.getItemAt(position).getPostId());
			finish();
		}
	};

	private void initiation() {
		userData = new UserData(this);
		noItems = (TextView) findViewById(R.id.noItems);
		try {
			noItems.setTypeface(Typeface.createFromAsset(getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
		} catch (Exception e) {
			e.printStackTrace();
		}
		myCasesListView = (ListView) findViewById(R.id.myCasesListView);
		myCasesModelList = MyCasesModelList.getInstance();
	}

	@Override
	public void onBackPressed() {
		Intent data = new Intent();
		setResult(RESULT_CANCELED, data);
		finish();
		super.onBackPressed();
	}

	/**
	 * searchActionbar must run first, because it assigns textView and search_home, which this
	 * method uses immediately.
	 */
	public void setUpSearchableActionBar() {
		searchActionbar();
		search_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AndroidUtils.removeKeyboard(ListMyCases.this);
				// Home restarts this activity with FLAG_ACTIVITY_FORWARD_RESULT and finishes the
				// current one, so the new instance's result goes to the original caller.
				startActivity(new Intent(getApplicationContext(), ListMyCases.class).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
				finish();
			}
		});
		AndroidUtils.showKeyBoard(R.id.editText1, this);
		textView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit, including one that clears the field, starts a new search request.
				searchCases(s.toString());
			}
		});
		textView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				AndroidUtils.removeKeyboard(ListMyCases.this);
			}
		});
		textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the search key is handled. It invalidates diagnosisAdapter if one is set
				// and hides the keyboard; returning true consumes the event.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (diagnosisAdapter != null) {
						diagnosisAdapter.notifyDataSetInvalidated();
					}
					AndroidUtils.removeKeyboard(ListMyCases.this);
					handled = true;
				}
				return handled;
			}
		});
		Log.i(TAG, "search set");
	}

	public void searchActionbar() {
		getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View actionbarview = inflator.inflate(R.layout.actionbar_search_layout, null);
		getActionBar().setCustomView(actionbarview);
		getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		AppController.getInstance().viewTag = getResources().getString(R.string.image_diary);
		textView = (AutoCompleteTextView) actionbarview.findViewById(R.id.editText1);
		search_home = (RelativeLayout) actionbarview.findViewById(R.id.actionbar_search_home);
	}

	/**
	 * Each call creates its own API object, so several requests can be in flight at once. The
	 * requestNumber check keeps only the latest one.
	 */
	public void searchCases(String input) {
		// Worked example for typing "ab": "a" gets number 1 and "ab" gets number 2. If the reply
		// for 1 arrives after 2 was started, the counter is 2, so reply 1 is ignored.
		final int requestNumber = ++searchRequestCount;
		GetMyCasesApi casesApi = new GetMyCasesApi(ListMyCases.this) {
			@Override
			public void onDataObtained(String data) {
				super.onDataObtained(data);
				if (requestNumber != searchRequestCount)
					return;
				connectThisData(data);
				myCasesListView.setVisibility(View.VISIBLE);
				noItems.setVisibility(View.GONE);
			}

			@Override
			public void onErrorObtained(int statusCode, String data) {
				super.onErrorObtained(statusCode, data);
			}
		};
		// Empty input falls back to the full case list URL. Otherwise the input is percent-encoded,
		// e.g. "chest pain" becomes "chest%20pain" in :string.
		if (input.isEmpty()) {
			casesApi.setSearchUrl((getResources().getString(R.string.url_get_mycases)).replace(":userid", userData.getUserId()));
		} else {
			casesApi.setSearchUrl((getResources().getString(R.string.url_search_mycases)).replace(":userid", userData.getUserId()).replace(":string", Uri.encode(input)));
		}
		// As with the initial load, no search is sent without a network connection; a snackbar is
		// shown instead.
		if (AndroidUtils.isNetworkAvailable(ListMyCases.this)) {
			casesApi.hideDialog();
			casesApi.request();
		} else {
			AndroidUtils.showMessageSnackBar(ListMyCases.this, "No Network");
		}
	}
}
