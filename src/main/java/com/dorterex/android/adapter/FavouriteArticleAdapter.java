/*
 * Fills list rows for saved articles from a FavArticleModelList, using one row layout that holds
 * both an ad block and an article block. getView shows one block per item and hides the other,
 * because the widget hands back recycled rows that still carry the previous item's state. Fonts
 * are loaded from assets on every bind. The article title's colour depends on read state, looked
 * up in the ReadData object built once in the constructor from the activity. getCount treats a
 * null list as empty, while getItem, getItemId and getView read the list directly and need it
 * non-null with the position in range.
 */
package com.dorterex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.ReadData;
import com.dorterex.android.wrapper.FavArticleModelList;
import com.calvetec.android.R;

public class FavouriteArticleAdapter extends BaseAdapter {

    /**
     * Set only in the constructor and never replaced, so the rows always reflect this list object.
     */
    private FavArticleModelList articleModelList;
    Context context;
    Activity activity;
    private LayoutInflater mInflater;
    /**
     * Read-state store, created once and queried for each article row in getView.
     */
    ReadData data;

    private String TAG = "TAG";

    public FavouriteArticleAdapter(Activity activity, Context context, FavArticleModelList articleModelList) {

        this.activity = activity;
        this.context = context;
        this.articleModelList = articleModelList;

        // Obtained once and reused whenever a row has to be inflated.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        data = new ReadData(activity);

    }


    @Override
    public int getCount() {

        // A null list yields zero rows, so getView is not reached for it.
        return articleModelList != null ? articleModelList.getCount() : 0;
    }

    @Override
    public Object getItem(int position) {
        return articleModelList.getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The article id doubles as the row id.
        return articleModelList.getItemAt(position).getArticleId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only a missing view is inflated; a recycled one is reused as it is, which is why both
        // branches below set the visibility of both blocks.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listitem_article_design, parent, false);
        }

        RelativeLayout articleLayoutAd = (RelativeLayout) convertView.findViewById(R.id.articleLayoutAd);
        RelativeLayout articleLayout = (RelativeLayout) convertView.findViewById(R.id.articleLayout);

        if (articleModelList.getItemAt(position).getIsAd()) {
            articleLayout.setVisibility(View.GONE);
            articleLayoutAd.setVisibility(View.VISIBLE);

            TextView titleAd = (TextView) convertView.findViewById(R.id.titleAd);
            titleAd.setText(articleModelList.getItemAt(position).getTitleAd());
            titleAd.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));

            TextView descAd = (TextView) convertView.findViewById(R.id.descAd);
            descAd.setText(articleModelList.getItemAt(position).getDescAd());
            descAd.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));


        } else {
            articleLayout.setVisibility(View.VISIBLE);
            articleLayoutAd.setVisibility(View.GONE);


            final TextView journalName = (TextView) convertView.findViewById(R.id.jounalNameList);
            // The journal name stays hidden, but its text is still set; if building it throws, the
            // trace is printed and the view keeps whatever text it had.
            journalName.setVisibility(View.GONE);

            try {
                journalName.setText("Journal " + articleModelList.getItemAt(position).getJournalName());
            } catch (Exception e) {
                e.printStackTrace();
            }

            TextView title = (TextView) convertView.findViewById(R.id.title);
            title.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_LIGHT));

            // Read state is looked up by the article id as a string, so id 42 checks "42". Read
            // titles use kind_of_black and unread ones use unread_article, and both branches set a
            // colour so a recycled row never keeps the old one.
            if (data.isArticleRead(String.valueOf(articleModelList.getItemAt(position).getArticleId()))) {
                title.setTextColor(context.getResources().getColor(R.color.kind_of_black));
            } else {
                title.setTextColor(context.getResources().getColor(R.color.unread_article));
            }

            final TextView authorsName = (TextView) convertView.findViewById(R.id.authorsName);
            authorsName.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));

            TextView date = (TextView) convertView.findViewById(R.id.date);
            date.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
            TextView volume = (TextView) convertView.findViewById(R.id.volume);
            volume.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
            TextView issueNumber = (TextView) convertView.findViewById(R.id.issueNumber);
            issueNumber.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));


            title.setText(articleModelList.getItemAt(position).getArticleTitle());

            authorsName.setText(articleModelList.getItemAt(position).getArticleAuthors());
            authorsName.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));

            date.setText(articleModelList.getItemAt(position).getArticleDate());
            // Volume and issue get fixed prefixes, so volume 7 and issue 3 display as "Volume : 7"
            // and "Issue : 3".
            volume.setText("Volume : " + articleModelList.getItemAt(position).getArticleVolume());
            issueNumber.setText("Issue : " + articleModelList.getItemAt(position).getArticleIssuenumber());
        }

        return convertView;
    }


}
