/*
 * Shows the second welcome banner, entry 1 of the shared BannerModelList singleton, and turns taps
 * on its arrow into navigation. After the layout is inflated, onActivityCreated finds the views
 * through the host activity, fills them according to the banner type and installs a click
 * listener. Type 1 banners show a remote image with title and message hidden, and a tap opens
 * their link in WebViewActivity. Other types show a bundled drawable with the banner's title and
 * message, and a tap routes by module id to an article list, a single article or an event screen.
 */
package com.dorterex.android.welcome;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorterex.android.AppController;
import com.dorterex.android.controller.ArticleListActivity;
import com.dorterex.android.controller.DetailedArticles;
import com.dorterex.android.controller.EventDetails;
import com.dorterex.android.dialog.WebViewActivity;
import com.dorterex.android.wrapper.BannerModelList;
import com.dorterex.android.wrapper.TransferData;
import com.calvetec.android.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class WelcomeFragmentTwo extends Fragment {

    private String TAG = "TAG";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sub_fragment_welcome_page_two, container, false);
    }

    /**
     * Set in onActivityCreated; the views come from the whole activity hierarchy, so these ids
     * must differ from those used by other fragments in the same activity.
     */
    ImageView arrow, background;
    BannerModelList bannerModelList;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any exception here, such as a missing view or banner entry, stops the rest of setup and
        // is only printed, so the page can appear without its listener or text.
        try {
            bannerModelList = BannerModelList.getInstance();
            arrow = (ImageView) getActivity().findViewById(R.id.arrow);
            background = (ImageView) getActivity().findViewById(R.id.forwardiconTwo);

            arrow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {

                        // The model is read again at click time, so the target follows the
                        // singleton's current entry 1 rather than what was drawn at setup.
                        Log.i(TAG, "second banner type " + bannerModelList.getModelAt(1).getBannerType());
                        Log.i(TAG, "second banner url " + bannerModelList.getModelAt(1).getLink());

                        if (bannerModelList.getModelAt(1).getBannerType() == 1) {
                            startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra("TITLE", "Medikinit").putExtra("URL", bannerModelList.getModelAt(1).getLink()));
                        } else {
                            // Module id 1 passes the sub id through the TransferData singleton as
                            // a string, not through the bundle, which stays empty.
                            if (bannerModelList.getModelAt(1).getModuleid() == 1) {
                                Bundle bundle = new Bundle();
                                TransferData data = TransferData.getInstance();
                                data.setJournalData(String.valueOf(bannerModelList.getModelAt(1).getModuleSubId()), "Article");

                                FragmentManager fragmentManager = getFragmentManager();
                                Fragment fragment = new ArticleListActivity();
                                fragment.setArguments(bundle);
                                // Replacing R.id.container and adding to the back stack lets Back
                                // return to this page.
                                fragmentManager.beginTransaction().replace(R.id.container, fragment).addToBackStack("tag").commit();
                                // commit() only schedules the transaction, so fromTag is already
                                // set when the new fragment runs.
                                AppController.getInstance().fromTag = getActivity().getResources().getString(R.string.message_board);

                            } else if (bannerModelList.getModelAt(1).getModuleid() == 2) {
                                Bundle bundle = new Bundle();
                                bundle.putString("JOURNAL_NAME", "Article");
                                bundle.putInt("ARTICLE_ID", bannerModelList.getModelAt(1).getModuleSubId());
                                FragmentManager fragmentManager = getFragmentManager();
                                Fragment fragment = new DetailedArticles();
                                fragment.setArguments(bundle);
                                fragmentManager.beginTransaction().replace(R.id.container, fragment).addToBackStack("tag").commit();


                                AppController.getInstance().fromTag = getActivity().getResources().getString(R.string.message_board);

                            } else {

                                // Any module id other than 1 or 2, for example 3, lands here and
                                // passes the sub id as the int extra EVENT_ID to a separate
                                // activity.
                                startActivity(new Intent(getActivity(), EventDetails.class).putExtra("EVENT_NAME", "Event").putExtra("EVENT_ID", bannerModelList.getModelAt(1).getModuleSubId()));

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            final TextView titleView = (TextView) getActivity().findViewById(R.id.titleViewTwo);
            final TextView messageView = (TextView) getActivity().findViewById(R.id.messageViewTwo);

            // CENTER shows the placeholder unscaled while loading; onSuccess switches to
            // CENTER_CROP to fill the view, and on error the view keeps CENTER.
            background.setScaleType(ImageView.ScaleType.CENTER);

            if (bannerModelList.getModelAt(1).getBannerType() == 1) {

                //for showing Banner type Image
                Picasso.with(getActivity().getApplicationContext()).load(bannerModelList.getModelAt(1).getBannerImage()).placeholder(R.drawable.animate_placeholder).into(background, new Callback() {
                    @Override
                    public void onSuccess() {
                        background.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }

                    @Override
                    public void onError() {

                    }
                });
                //for hiding title and message when we get banner type Image
                titleView.setVisibility(View.GONE);
                messageView.setVisibility(View.GONE);

            } else {
                //for showing Banner type Content
                Picasso.with(getActivity().getApplicationContext()).load(R.drawable.message_board).placeholder(R.drawable.animate_placeholder).into(background, new Callback() {
                    @Override
                    public void onSuccess() {
                        background.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }

                    @Override
                    public void onError() {

                    }
                });

                //for showing title and message when we get banner type content
                titleView.setText(bannerModelList.getModelAt(1).getTitle());
                messageView.setText(bannerModelList.getModelAt(1).getMessage());

                // Visibility is set on both branches, so each draw decides it fully whatever the
                // layout's default.
                titleView.setVisibility(View.VISIBLE);
                messageView.setVisibility(View.VISIBLE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
