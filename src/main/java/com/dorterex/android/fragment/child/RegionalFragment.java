/*
 * Shows the regional event list. onActivityCreated runs initialCode, which finds the ListView,
 * binds an adapter to the shared RegionalModelList singleton and, when a network is available,
 * requests events from the shared event-list template with the regional category. A non-empty JSON
 * array replaces the singleton's contents, attaches the adapter and enables clicks; an empty one
 * is only logged. Tapping a row opens a web view for ad rows and EventDetails for the rest.
 */
package com.dorterex.android.fragment.child;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorterex.android.AppController;
import com.dorterex.android.adapter.RegionalAdapter;
import com.dorterex.android.apis.GetEventList;
import com.dorterex.android.constants.Map;
import com.dorterex.android.controller.EventDetails;
import com.dorterex.android.dialog.WebViewActivity;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.wrapper.RegionalModelList;
import com.calvetec.android.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * This class is responsible for showing the list of regional event
 */
public class RegionalFragment extends Fragment {

    ListView regionalListView;
    /**
     * Shared singleton, read by the adapter and indexed by the click listener using the row
     * position.
     */
    RegionalModelList regionalModelList;
    RegionalAdapter regionalListAdapter;
    private String TAG = "TAG";
    /**
     * listener for listview item click
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Stores 3 as the origin code in shared controller state, where the national and
            // international fragments store 1 and 2.
            AppController.getInstance().eventOriginCode = 3;
            // Ad rows open their link under a fixed title, and other rows pass their title and id
            // to EventDetails.
            if (regionalModelList.getItemAt(position).getIsAd()) {
                startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("TITLE", "Carepoint").putExtra("URL", regionalModelList.getItemAt(position).getLink()));
            } else {
                startActivity(new Intent(getActivity(), EventDetails.class).putExtra("EVENT_NAME", regionalModelList.getItemAt(position).getEventTitle())
                        .putExtra("EVENT_ID", regionalModelList.getItemAt(position).getEventId()));
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initialCode();
    }

    /**
     * initial method for declaring the views and loading the list
     */
    private void initialCode() {
        // Looked up in the activity, which works only because onCreateView has already inflated
        // the layout.
        regionalListView = (ListView) getActivity().findViewById(R.id.regionalListView);
        regionalModelList = RegionalModelList.getInstance();
        regionalListAdapter = new RegionalAdapter(getActivity(), getActivity().getApplicationContext(), regionalModelList);
        // Same template and :id value as the other event fragments; only the :cat value,
        // Map.regionalId, differs.
        String url = getActivity().getResources().getString(R.string.url_get_intenational_list).replace(":id", "5").replace(":cat", Map.regionalId);
        GetEventList getEventList = new GetEventList(getActivity()) {

            @Override
            public void onDataObtained(String data) {
                super.onDataObtained(data);
                try {
                    // Parsed twice, once to test for emptiness and once to load; a parse failure
                    // is only logged.
                    if (new JSONArray(data).length() > 0) {
                        regionalModelList.overwriteEventFromJson(new JSONArray(data));
                        try {
                            // Bound only after data arrives, so the list stays blank until the
                            // first non-empty response.
                            regionalListView.setAdapter(regionalListAdapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        regionalListView.setOnItemClickListener(itemClickListener);
                        // Refreshes the adapter because the singleton it reads was just
                        // overwritten.
                        regionalListAdapter.notifyDataSetChanged();
                    } else {
                        // An empty array leaves the list and the singleton as they were.
                        Log.i(TAG, "regional list is empty");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onErrorObtained(int errorCode, String data) {
                // Only defers to the base class; the screen does not change.
                super.onErrorObtained(errorCode, data);
            }
        };
        getEventList.setSearchUrl(url);
        if (AndroidUtils.isNetworkAvailable(getActivity())) {
            getEventList.request();
        } else {
            // Without a network the request is skipped and only logged, with no dialog shown.
            Log.i(TAG, "no network available");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.sub_fragment_regional, container, false);
    }
}
