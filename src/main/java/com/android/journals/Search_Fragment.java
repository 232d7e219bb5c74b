/*
 * Builds its own action bar showing the search text and empties the shared SearchArticleModelList
 * before setting an adapter on it. It then asks the server for matching articles and fills that
 * same list from the reply. Tapping a result records it as read, writes the article's id and
 * journal name into AppController and opens Journals_Detailed_Fragment. The action bar's home
 * returns to Journal_Fragment.
 */
package com.android.journals;

import android.app.ActionBar;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.slidingmenu.MainActivity;
import com.dorterex.android.AppController;
import com.dorterex.android.adapter.SearchArticleAdapter;
import com.dorterex.android.apis.GetArticlesList;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.ReadData;
import com.dorterex.android.wrapper.SearchArticleModelList;
import com.calvetec.android.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Lists the articles of every journal that match AppController.searchText, the text typed in
 * Journal_Fragment's search bar. A hit opens Journals_Detailed_Fragment, whose home comes back here
 * because searchFrom is set to this screen.
 */
public class Search_Fragment extends Fragment {

	/**
	 * Log tag, used for the error code printed in onErrorObtained.
	 */
	private String TAG = "TAG";
	ListView listView;
	TextView noItems, actionbarheading;
	RelativeLayout actionbarhome;
	SearchArticleModelList articleModelList;
	SearchArticleAdapter articleListAdapter;

	public Search_Fragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_search_list, container, false);
		// Must run before the home listener is attached, because it is what finds actionbarhome.
		setupcustomactionbar();
		actionbarhome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Fragment newContent = new Journal_Fragment();
				MainActivity fca = (MainActivity) getActivity();
				fca.switchContent(newContent);
			}
		});
		listView = (ListView) view.findViewById(R.id.articleListView);
		noItems = (TextView) view.findViewById(R.id.noItems);
		// Hidden until a reply comes back empty.
		noItems.setVisibility(View.GONE);
		noItems.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
		// searchText must already hold the query when this screen is created; it is read here and
		// for the heading.
		makeArticleQuery(AppController.getInstance().searchText);
		return view;
	}

	public void setupcustomactionbar() {
		getActivity().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.journal_search_result_actionbar, null);
		getActivity().getActionBar().setCustomView(v);
		getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		AppController.getInstance().viewTag = getResources().getString(R.string.journal_search_fragment);
		actionbarheading = (TextView) v.findViewById(R.id.search_editor_text);
		actionbarhome = (RelativeLayout) v.findViewById(R.id.actionbar_home);
		actionbarheading.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT), Typeface.NORMAL);
		actionbarheading.setText("Search For " + AppController.getInstance().searchText);
	}

	/**
	 * Empties the shared result list, then fills it from the reply; an empty reply shows no_luck
	 * instead of the list. The query is percent-encoded before it is put into the URL.
	 */
	private void makeArticleQuery(String query) {
		articleModelList = SearchArticleModelList.getInstance();
		try {
			// Clearing first makes the adapter set below start empty instead of showing the
			// previous search's results while the request runs; a failure to clear is only
			// printed.
			articleModelList.overwriteArticleFromJson(new JSONArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
		articleListAdapter = new SearchArticleAdapter(getActivity(), getActivity().getApplicationContext(), articleModelList, 1);
		listView.setAdapter(articleListAdapter);

		GetArticlesList getArticlesList = new GetArticlesList(getActivity()) {
			@Override
			public void onDataObtained(String result) {
				super.onDataObtained(result);
				try {
					JSONArray jsonArray = new JSONArray(result);
					// A non-empty reply shows the list and replaces the shared list's contents;
					// the adapter still points at that list, so notifyDataSetChanged redraws it.
					if (jsonArray.length() > 0) {
						listView.setVisibility(View.VISIBLE);
						noItems.setVisibility(View.GONE);
						articleModelList.overwriteArticleFromJson(jsonArray);
						articleListAdapter.notifyDataSetChanged();
					} else {
						// An empty array hides the list and shows no_luck; a reply that is not a
						// JSON array is only printed and leaves the screen unchanged.
						noItems.setText(getResources().getString(R.string.no_luck));
						noItems.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onErrorObtained(int errorCode, String result) {
				super.onErrorObtained(errorCode, result);
				Log.i(TAG, "error " + errorCode);
				// A 401 calls makeUserOut; other codes are only logged.
				if (errorCode == 401) {
					AndroidUtils.makeUserOut(getActivity());
				}
			}
		};
		// Uri.encode makes the text fit for the URL, for example "skin rash" becomes
		// "skin%20rash".
		getArticlesList.setSearchUrl(getResources().getString(R.string.url_search_journal_list)
				.replace(":query", Uri.encode(query)));
		if (AndroidUtils.isNetworkAvailable(getActivity())) {
			getArticlesList.request();
		} else {
			// Offline, the request is not sent and a dialog is shown instead.
			AndroidUtils.showNoNetworkDialog(getActivity());
		}
		listView.setOnItemClickListener(itemArticleClickListener);
	}

	AdapterView.OnItemClickListener itemArticleClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Marks the tapped article as read, by its id, before it is opened.
			ReadData readData = new ReadData(getActivity());
			readData.articleRead(String.valueOf(articleModelList.getItemAt(position).getArticleId()));
			// searchFrom set to this screen makes the detail screen's home return here.
			// is_journal_fav is cleared for every article opened from this list.
			AppController.getInstance().searchFrom = getResources().getString(R.string.journal_search_fragment);
			AppController.getInstance().article_id = articleModelList.getItemAt(position).getArticleId();
			AppController.getInstance().journalname = articleModelList.getItemAt(position).getJournalName();
			AppController.getInstance().is_journal_fav = false;
			Fragment newContent = new Journals_Detailed_Fragment();
			MainActivity fca = (MainActivity) getActivity();
			fca.switchContent(newContent);
		}
	};
}
