/*
 * Shows the journal list. onActivityCreated sets the journal-list tags in shared AppController
 * state, finds the ListView and posts the adapter setup to the handler queue. It then requests
 * journals from a URL that carries the app's old version string. A response overwrites the shared
 * JournalModelList singleton from the JSON array, refreshes the adapter and enables row clicks. A
 * tap marks the row read, then opens a web view for ad rows; for the rest, it reports the read and
 * swaps in an ArticleListActivity fragment for that journal.
 */
package com.dorterex.android.fragment.child;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorterex.android.AppController;
import com.dorterex.android.adapter.JournalListAdapter;
import com.dorterex.android.apis.GetJournalListApi;
import com.dorterex.android.controller.ArticleListActivity;
import com.dorterex.android.dialog.WebViewActivity;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.ReadData;
import com.dorterex.android.utils.VersionUtils;
import com.dorterex.android.wrapper.JournalModelList;
import com.dorterex.android.wrapper.TransferData;
import com.calvetec.android.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * This class is responsible for showing the journals list
 */
public class JournalFragment extends Fragment {

    /**
     * Found through the activity's views, so it is only set after onActivityCreated.
     */
    ListView journalListView;
    private String TAG = "TAG";
    JournalModelList journalModelList;
    JournalListAdapter journalListAdapter;
    /**
     * Listener for data clicked
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The read flag is set and redrawn before the ad check, so ad rows show as read too.
            journalModelList.getItemAt(position).setRead(true);
            journalListAdapter.notifyDataSetChanged();
            if (journalModelList.getItemAt(position).isAd()) {
                startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("TITLE", "Carepoint").putExtra("URL", journalModelList.getItemAt(position).getLink()));
            } else {
                ReadData readData = new ReadData(getActivity());
                // Reported as the journal id, a slash and the new app version; for example, id 12
                // gives "12/" followed by getAppVersionNew().
                readData.journalRead(String.valueOf(journalModelList.getItemAt(position).getJournalId()) + "/" + new VersionUtils(getActivity()).getAppVersionNew());
                TransferData data = TransferData.getInstance();
                // The article list receives the journal's id and name through the TransferData
                // singleton, since its arguments carry only the FROM_JOURNAL flag.
                data.setJournalData(String.valueOf(journalModelList.getItemAt(position).getJournalId()), journalModelList.getItemAt(position).getJournalName());
                Bundle bundle = new Bundle();
                bundle.putBoolean("FROM_JOURNAL", true);
                FragmentManager fm = getFragmentManager();
                Fragment fragment = new ArticleListActivity();
                fragment.setHasOptionsMenu(false);
                fragment.setArguments(bundle);
                // Replaces the activity's container and adds the change to the back stack, so Back
                // returns to this list.
                fm.beginTransaction().replace(R.id.container, fragment).addToBackStack("tag").commit();
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Marks the journal list as both the origin and the search source, and sets viewTag to the
        // empty string resource.
        AppController.getInstance().fromTag = getActivity().getResources().getString(R.string.journallist);
        AppController.getInstance().searchFromTag = getActivity().getResources().getString(R.string.journallist);
        AppController.getInstance().viewTag = getActivity().getResources().getString(R.string.empty);
        journalListView = (ListView) getActivity().findViewById(R.id.journelListView);
        // The model and adapter are only assigned when this posted runnable runs; the response
        // callback uses both, so it must run after this runnable.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                journalModelList = JournalModelList.getInstance();
                journalListAdapter = new JournalListAdapter(getActivity(), getActivity().getApplicationContext(), journalModelList);
                try {
                    journalListView.setAdapter(journalListAdapter);
                }catch(Exception e){
                    e.printStackTrace();
                }

            }
        });
        GetJournalListApi getJournalListApi = new GetJournalListApi(getActivity()) {
            @Override
            public void onDataObtained(String data) {
                super.onDataObtained(data);
                try {
                    // There is no emptiness check here, unlike the event fragments; a JSON parse
                    // failure is logged and the list is left unchanged.
                    journalModelList.overwriteJournalFromJson(new JSONArray(data));
                    try {
                        journalListAdapter.notifyDataSetChanged();
                    }catch(Exception e){
                        e.printStackTrace();
                        // If the refresh throws, the adapter is bound again and refreshed a second
                        // time.
                        journalListView.setAdapter(journalListAdapter);
                        journalListAdapter.notifyDataSetChanged();
                    }
                    // The click listener is set only after a successful load, so rows cannot be
                    // tapped before then.
                    journalListView.setOnItemClickListener(itemClickListener);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorObtained(int errorCode, String data) {
                super.onErrorObtained(errorCode, data);
                Log.i(TAG, "error " + errorCode);
            }
        };
        // The URL's :previousversion placeholder takes the old app version, while reads are
        // reported with the new one.
        String version = new VersionUtils(getActivity()).getAppVersionOld();
        String url = getActivity().getResources().getString(R.string.url_get_journal_list).replace(":previousversion", version);
        getJournalListApi.setSearchUrl(url);
        if (AndroidUtils.isNetworkAvailable(getActivity())) {
            getJournalListApi.request();
        } else {
            // A missing network shows a dialog here, whereas the international and regional
            // fragments only log it.
            AndroidUtils.showNoNetworkDialog(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.sub_fragment_journal, container, false);
    }
}
