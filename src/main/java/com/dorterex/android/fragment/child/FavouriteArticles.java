/*
 * Shows the articles saved as favourites in the local database and opens one in full when tapped.
 * onActivityCreated finds the list view, takes the FavArticleModelList singleton, records this
 * screen's tag in AppController and starts a background thread. That thread posts a progress
 * dialog to the UI thread, reads the saved articles, overwrites the singleton and posts the
 * adapter to the list, or posts an empty-state view when nothing is saved; any failure posts a
 * snackbar instead. It then closes the database and posts the dialog's dismissal.
 */
package com.dorterex.android.fragment.child;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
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
import com.dorterex.android.adapter.FavouriteArticleAdapter;
import com.dorterex.android.controller.DetailedArticles;
import com.dorterex.android.database.DBAdapter;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.wrapper.FavArticleModelList;
import com.calvetec.android.R;

public class FavouriteArticles extends Fragment {

    ListView favArticleList;
    FavouriteArticleAdapter articlesAdapter;
    FavArticleModelList favArticleModelList;
    private String TAG = "TAG";
    /**
     * Created on the UI thread by the loader thread and dismissed by the last task it posts.
     */
    ProgressDialog dialog;

    public FavouriteArticles() {
        // Required empty public constructor
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Found through the activity, which works because onCreateView has already attached the
        // inflated layout.
        favArticleList = (ListView) getActivity().findViewById(R.id.articlesListView);
        favArticleModelList = FavArticleModelList.getInstance();

        AppController.getInstance().fromTag = getResources().getString(R.string.favouritearticles);
        loadOfflineArticles();
    }

    /**
     * Runs the database work off the UI thread and posts every view change back with
     * runOnUiThread.
     */
    private void loadOfflineArticles() {
        new Thread(new Runnable() {
            public void run() {
                //On UI thread show the spinning icon
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        dialog = new ProgressDialog(getActivity());
                        dialog.setMessage("please wait..");
                        dialog.setCancelable(true);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.show();
                    }
                });
                Log.i(TAG, "started the thread");
                //Start loading in the background
                DBAdapter db = new DBAdapter(getActivity());
                db.open();

                //checking if there are favourite articles
                try {
                    // An empty JSON array from the database takes the else branch and shows the
                    // empty-state text instead of the list.
                    if (db.getArticlesAsJsonArray().length() > 0) {
                        try {
                            //Overwrite the arraylist with the saved articles
                            favArticleModelList.overwriteArticleFromJson(db.getArticlesAsJsonArray());
                            // The adapter is built on the background thread but is attached to the
                            // list only inside the posted UI task.
                            articlesAdapter = new FavouriteArticleAdapter(getActivity(), getActivity(),
                                    favArticleModelList);
                            //Once article collection is done populate articles
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        favArticleList.setVisibility(View.VISIBLE);
                                        favArticleList.setAdapter(articlesAdapter);
                                        favArticleList.setOnItemClickListener(favArticleClick);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The rethrow sends the error to the outer catch, which shows the
                            // snackbar message.
                            throw e;
                        }
                        Log.i(TAG, "stopped the thread");
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                TextView txt = (TextView) getActivity().findViewById(R.id.noItems);
                                try {
                                    txt.setTypeface(Typeface.createFromAsset(getActivity().getAssets()
                                            , FontUtils.PRIMARY_FONT_LIGHT));
                                    txt.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The list is hidden so that only the empty-state text is visible.
                                favArticleList.setVisibility(View.GONE);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The activity is fetched again and checked for null before a message is
                    // posted to it.
                    final Activity errorActivity = getActivity();
                    if (errorActivity != null) {
                        errorActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                AndroidUtils.showMessageSnackBar(errorActivity, "Could not complete the request");
                            }
                        });
                    }
                }


                // Reached after the empty, non-empty and failure branches alike, so the database
                // is closed in each of them.
                db.close();

                Activity endActivity = getActivity();
                if (endActivity != null) {
                    endActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.sub_fragment_favourite_articles, container, false);
        return view;
    }

    AdapterView.OnItemClickListener favArticleClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AppController.getInstance().fromTag = getResources().getString(R.string.favouritearticles);

            Bundle bundle = new Bundle();
            // The article is opened with an empty journal name and its id taken from the model
            // list at the clicked position.
            bundle.putString("JOURNAL_NAME", "");
            bundle.putInt("ARTICLE_ID", favArticleModelList.getItemAt(position).getArticleId());

            FragmentManager fragmentManager = getFragmentManager();
            Fragment fragment = new DetailedArticles();
            fragment.setArguments(bundle);
            // Replaces the container with the detail fragment, fading it in; the back stack entry
            // lets back navigation return here.
            fragmentManager.beginTransaction().setCustomAnimations(R.animator.fade_in, 0).
                    replace(R.id.container, fragment).addToBackStack("tag").commit();
        }
    };
}
