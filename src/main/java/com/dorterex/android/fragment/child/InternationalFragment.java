/*
 * Shows the international event list. onCreateView inflates the layout, and onActivityCreated then
 * runs initialCode, which finds the ListView in the activity and ties an adapter to the shared
 * InternationalModelList singleton. When a network is available, initialCode also requests events
 * from a URL built from a string template. The response either fills the singleton and shows the
 * list, or, for an empty array, hides the list and shows the noItems text. Tapping a row opens a
 * web view for ad rows and the event details screen for the rest.
 */
package com.dorterex.android.fragment.child;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorterex.android.AppController;
import com.dorterex.android.adapter.InternationalListAdapter;
import com.dorterex.android.apis.GetEventList;
import com.dorterex.android.constants.Map;
import com.dorterex.android.controller.EventDetails;
import com.dorterex.android.dialog.WebViewActivity;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.wrapper.InternationalModelList;
import com.calvetec.android.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * This class is responsible for showing the list of international event
 */
public class InternationalFragment extends Fragment {

    /**
     * Found through the activity rather than the inflated view, so it is null until
     * onActivityCreated runs.
     */
    ListView internationalListView;
    /**
     * Shared singleton: the adapter draws from it and the click listener indexes it by row
     * position, so both see what overwriteEventFromJson last wrote.
     */
    InternationalModelList internationalModelList;
    InternationalListAdapter internationalListAdapter;
    private String TAG = "TAG";
    /**
     * Listener for listview item click
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Records the list a tap came from in shared controller state; the national and
            // regional fragments store 1 and 3 here.
            AppController.getInstance().eventOriginCode = 2;
            // Ad rows open their link in WebViewActivity under a fixed title, and other rows pass
            // their title and id to EventDetails.
            if (internationalModelList.getItemAt(position).getIsAd()) {
                startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("TITLE", "Carepoint").putExtra("URL", internationalModelList.getItemAt(position).getLink()));
            } else {
                startActivity(new Intent(getActivity(), EventDetails.class).putExtra("EVENT_NAME", internationalModelList.getItemAt(position).getEventTitle())
                        .putExtra("EVENT_ID", internationalModelList.getItemAt(position).getEventId()));
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initialCode();
    }

    /**
     * initial method
     */
    private void initialCode() {
        AppController.getInstance().searchFromTag=getResources().getString(R.string.events);
        internationalListView = (ListView) getActivity().findViewById(R.id.internationalListView);
        internationalModelList = InternationalModelList.getInstance();
        internationalListAdapter = new InternationalListAdapter(getActivity(), getActivity().getApplicationContext(), internationalModelList);
        // Fills the template's :id and :cat placeholders; the national and regional fragments use
        // the same template with only a different :cat value.
        String url = getActivity().getResources().getString(R.string.url_get_intenational_list).replace(":id", "5").replace(":cat", Map.internationalId);
        GetEventList getInternationalEventList = new GetEventList(getActivity()) {
            @Override
            public void onDataObtained(String data) {
                super.onDataObtained(data);
                try {
                    // The payload is parsed once to test for emptiness and again to load it; a
                    // non-array payload throws JSONException, which is only logged, and the list
                    // stays as it was.
                    if (new JSONArray(data).length() > 0) {
                        internationalModelList.overwriteEventFromJson(new JSONArray(data));
                        try {
                            // The adapter is attached only after data arrives, so the list shows
                            // nothing before the first non-empty response.
                            internationalListView.setAdapter(internationalListAdapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        internationalListView.setVisibility(View.VISIBLE);
                        internationalListView.setOnItemClickListener(itemClickListener);
                        internationalListAdapter.notifyDataSetChanged();
                    } else {
                        // An empty array leaves the singleton untouched but hides the list and
                        // shows this text instead.
                        TextView noItems = (TextView) getActivity().findViewById(R.id.noItems);
                        try {
                            // Kept in its own try so that a failed font load does not stop the
                            // visibility change below.
                            noItems.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            noItems.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                        }
                        internationalListView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onErrorObtained(int errorCode, String data) {
                super.onErrorObtained(errorCode, data);
            }
        };
        getInternationalEventList.setSearchUrl(url);
        // Without a network, the request is skipped and only logged, so neither the list nor the
        // noItems text changes.
        if (AndroidUtils.isNetworkAvailable(getActivity())) {
            getInternationalEventList.request();
        } else {
            Log.i(TAG, "no network available");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching it to the container; initialCode later finds its views
        // through the activity.
        return inflater.inflate(R.layout.sub_fragment_international, container, false);
    }
}
