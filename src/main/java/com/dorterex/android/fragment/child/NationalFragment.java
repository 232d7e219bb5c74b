/*
 * Shows the national event list behind a progress dialog. initialCode, run from onActivityCreated,
 * finds the ListView and binds the shared NationalModelList singleton to an adapter. It then shows
 * a non-cancelable dialog and requests events from the shared event-list template with the
 * national category. Each of the three outcomes here, namely data, an error or no network,
 * dismisses the dialog. A non-empty response is loaded and bound in a posted runnable, and an
 * empty one is only logged.
 */
package com.dorterex.android.fragment.child;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorterex.android.AppController;
import com.dorterex.android.adapter.NationalListAdapter;
import com.dorterex.android.apis.GetEventList;
import com.dorterex.android.constants.Map;
import com.dorterex.android.controller.EventDetails;
import com.dorterex.android.dialog.WebViewActivity;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.wrapper.NationalModelList;
import com.calvetec.android.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * This class is responsible for showing the list of national event
 */
public class NationalFragment extends Fragment {

    ListView nationalListView;
    NationalModelList nationalModelList;
    NationalListAdapter nationalListAdapter;
    private String TAG = "TAG";
    /**
     * Kept as a field so that the anonymous request callbacks can dismiss it.
     */
    ProgressDialog dialog;
    /**
     * listener for data clicked
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Stores 1 as the origin code in shared controller state, where the international and
            // regional fragments store 2 and 3.
            AppController.getInstance().eventOriginCode = 1;
            // Ad rows open their link in a web view under a fixed title, and other rows open
            // EventDetails with their title and id.
            if (nationalModelList.getItemAt(position).getIsAd()) {
                startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("TITLE", "Carepoint").putExtra("URL", nationalModelList.getItemAt(position).getLink()));
            } else {
                startActivity(new Intent(getActivity(), EventDetails.class).putExtra("EVENT_NAME", nationalModelList.getItemAt(position).getEventTitle())
                        .putExtra("EVENT_ID", nationalModelList.getItemAt(position).getEventId()));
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
     * initial method
     */
    private void initialCode() {
        nationalListView = (ListView) getActivity().findViewById(R.id.nationalListView);
        nationalModelList = NationalModelList.getInstance();
        nationalListAdapter = new NationalListAdapter(getActivity(), getActivity().getApplicationContext(), nationalModelList);
        // Uses the same template and :id value as the other event fragments, with Map.nationalId
        // as the category.
        String url = getActivity().getResources().getString(R.string.url_get_intenational_list).replace(":id", "5").replace(":cat", Map.nationalId);
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Fetching..");
        // Because the dialog cannot be canceled, the user waits until one of the request outcomes
        // dismisses it.
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        GetEventList getEventList = new GetEventList(getActivity()) {

            @Override
            public void onDataObtained(final String dataValue) {


                super.onDataObtained(dataValue);
                // Dismissed before parsing, so a malformed payload still clears the dialog.
                dialog.dismiss();

                try {
                    if (new JSONArray(dataValue).length() > 0) {
                        // Loading and binding are deferred to a posted runnable; dataValue is
                        // final so that the runnable can parse it again.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    nationalModelList.overwriteEventFromJson(new JSONArray(dataValue));
                                    // The adapter is bound only on the first non-empty response,
                                    // so the list is blank until then.
                                    nationalListView.setAdapter(nationalListAdapter);
                                    nationalListAdapter.notifyDataSetChanged();
                                    try {
                                        nationalListView.setOnItemClickListener(itemClickListener);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        // An empty array leaves both the list and the singleton unchanged, and the
                        // user sees nothing but the dismissed dialog.
                        Log.i(TAG, "national list is empty");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorObtained(int ErrorCode, String ErrorMessage) {
                // Only clears the dialog; the base class handler is not called and the list is
                // left unchanged.
                dialog.dismiss();
            }
        };
        getEventList.setSearchUrl(url);
        if (AndroidUtils.isNetworkAvailable(getActivity())) {
            getEventList.request();
        } else {
            // The dialog was already shown, so it must be closed before the no-network dialog
            // appears.
            dialog.dismiss();
            AndroidUtils.showNoNetworkDialog(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.sub_fragment_national, container, false);
    }
}
