/*
 * Shows the events saved as favourites in the local database and opens one in a separate activity
 * when tapped. onActivityCreated styles the empty-state text, finds the list, records this
 * screen's tag in AppController, takes the FavEventModelList singleton and starts a background
 * thread. That thread posts a progress dialog, reads the saved events, overwrites the singleton
 * and posts the adapter to the list, or posts the empty-state text when nothing is saved or
 * reading fails. It then closes the database and posts the dialog's dismissal.
 */
package com.dorterex.android.fragment.child;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorterex.android.AppController;
import com.dorterex.android.adapter.FavouriteEventsAdapter;
import com.dorterex.android.controller.EventDetails;
import com.dorterex.android.database.DBAdapter;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.wrapper.FavEventModelList;
import com.calvetec.android.R;

public class FavouriteEvents extends Fragment {

    ListView favEventsList;
    FavouriteEventsAdapter eventsAdapter;
    FavEventModelList favEventModelList;
    private String TAG = "TAG";
    ProgressDialog dialog;
    /**
     * Empty-state text, shown when there are no saved events or reading them fails, and hidden
     * when the list is shown.
     */
    TextView noItems;
    public FavouriteEvents() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        noItems=(TextView)getActivity().findViewById(R.id.noItemsEvents);
        try {
            // A failure to load the font is only logged, so the text keeps its default typeface.
            noItems.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
        } catch (Exception e) {

            e.printStackTrace();
        }

        favEventsList=(ListView)getActivity().findViewById(R.id.eventsListView);
        AppController.getInstance().fromTag=getResources().getString(R.string.favouriteevents);
        favEventModelList=FavEventModelList.getInstance();
        loadOfflineEvents();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.sub_fragment_favourite_events, container, false);

        return view;
    }

    private void loadOfflineEvents() {
        // The activity is read once here and kept, so every posted task and the database use this
        // same reference.
        final Activity activity = getActivity();
        new Thread(new Runnable() {
            public void run() {
                // Posted before the dismiss at the end of this thread, so on the shared UI queue
                // the dialog is always shown first.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        dialog=new ProgressDialog(activity);
                        dialog.setMessage("please wait..");
                        dialog.setCancelable(true);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.show();
                    }
                });

                DBAdapter db=new DBAdapter(activity);
                db.open();
                try {
                    Log.i(TAG,"fav events "+db.getEventsAsJsonArray());
                    // Only a non-empty JSON array fills the list; an empty one shows the
                    // empty-state text.
                    if(db.getEventsAsJsonArray().length()>0){
                        try {
                            favEventModelList.overwriteEventFromJson(db.getEventsAsJsonArray());
                            // Built on the background thread over the singleton, then attached to
                            // the list inside the posted UI task.
                            eventsAdapter = new FavouriteEventsAdapter(activity,activity, favEventModelList);
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    Log.i(TAG,"setting event adapter");
                                    try {
                                        // The empty-state text is hidden so only the list shows; a
                                        // failure here is ignored so the list is still set up.
                                        noItems.setVisibility(View.GONE);
                                    }catch(Exception ex){}
                                    try {
                                        favEventsList.setVisibility(View.VISIBLE);
                                        favEventsList.setAdapter(eventsAdapter);
                                        favEventsList.setOnItemClickListener(faveventclick);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        activity.runOnUiThread(new Runnable() {
                            public void run() {

                                try{
                                    noItems.setVisibility(View.VISIBLE);
                                }catch(Exception ex){}
                                favEventsList.setVisibility(View.GONE);
                            }
                        });
                    }
                } catch (Exception e) {
                    // A read failure shows the same empty state as having no saved events.
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            try{
                                noItems.setVisibility(View.VISIBLE);
                            }catch(Exception ex){}
                            favEventsList.setVisibility(View.GONE);
                        }
                    });
                }
                // Reached after all three branches, so the database is closed in each of them.
                db.close();

                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }
        }).start();
    }

    /**
     * Opens EventDetails with the clicked event's title and id, both taken from the model list at
     * the tapped position.
     */
    AdapterView.OnItemClickListener faveventclick=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            startActivity(new Intent(getActivity(),EventDetails.class)
                    .putExtra("EVENT_NAME", favEventModelList.getItemAt(position).getEventTitle())
                    .putExtra("EVENT_ID",favEventModelList.getItemAt(position).getEventId()));
        }
    };


}
