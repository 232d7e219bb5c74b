package com.dorterex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.database.IADVLDataBaseAdapter;
import com.dorterex.android.AppController;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.ReadData;
import com.dorterex.android.wrapper.ArticleModelList;
import com.calvetec.android.R;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This adapter shows journal articles and ads in a list, with a favourite checkbox per article
 */
public class ArticleListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	Activity activity;
	Context context;
	ArrayList<Integer> favid;
	private ArticleModelList articleModelList;
	ReadData data;
	IADVLDataBaseAdapter dbadapter;
	SQLiteDatabase database;
	MixpanelAPI mixpanel;

	/**
	 * The database is opened once here. getView and the click handlers reuse dbadapter for every
	 * favourite read and write.
	 */
	public ArticleListAdapter(Activity activity, Context context, ArticleModelList articleModelList) {
		this.activity = activity;
		this.context = context;
		this.articleModelList = articleModelList;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		data=new ReadData(activity);
		dbadapter=new IADVLDataBaseAdapter(activity);
		dbadapter.open();
		database = dbadapter.getDatabaseInstance();
	}

	/**
	 * Get the data item associated with the specified position in the data set.
	 *
	 * @param position Position of the item whose data we want within the adapter's data set.
	 * @return The data at the specified position.
	 */
	@Override
	public Object getItem(int position) {
		return articleModelList.getItemAt(position);
	}

	/**
	 * Get the row id associated with the specified position in the list.
	 *
	 * @param position The position of the item within the adapter's data set whose row id we want.
	 * @return The id of the item at the specified position.
	 */
	@Override
	public long getItemId(int position) {
		return articleModelList.getItemAt(position).getArticleId();
	}

	/**
	 * How many items are in the data set represented by this Adapter.
	 *
	 * @return Count of items.
	 */
	@Override
	public int getCount() {
		return articleModelList.getCount();
	}

	/**
	 * Get a View that displays the data at the specified position in the data set. You can either
	 * create a View manually or inflate it from an XML layout file. When the View is inflated, the
	 * parent View (GridView, ListView...) will apply layout params defined in the XML file.
	 * You can make use of convertView to have better performance. By check if convertView != null,
	 * you can avoid inflate a same view again and again. This is a better approach because convertView
	 * will off screen view, ListView will put such offscreen view to a pool and grab it back from
	 * the pool when convertView is not null.
	 * For the same reason, to achieve better performance, you can use view holder
	 * to avoid calling view.findViewById() frequently.
	 *
	 * @param position The position of the item within the adapter's data set of the item whose view we want.
	 * @param convertView The old view to reuse, if possible. Note: You should check that this view is non-null and of an appropriate type before using. If it is not possible to convert this view to display the correct data, this method can create a new view.
	 * @param parent The parent that this view will eventually be attached to
	 * @return A View corresponding to the data at the specified position.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row may have shown either an ad or an article. Both branches therefore set
		// the visibility of both layouts.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_article_design, parent, false);

		}

		RelativeLayout articleLayoutAd=(RelativeLayout)convertView.findViewById(R.id.articleLayoutAd);
		RelativeLayout articleLayout=(RelativeLayout)convertView.findViewById(R.id.articleLayout);

		// Ad rows fill only the ad title and description. The article views keep their recycled
		// values while hidden.
		if(articleModelList.getItemAt(position).getIsAd()){
			articleLayout.setVisibility(View.GONE);
			articleLayoutAd.setVisibility(View.VISIBLE);
			TextView titleAd=(TextView) convertView.findViewById(R.id.titleAd);
			titleAd.setText(articleModelList.getItemAt(position).getTitleAd());
			Typeface fontPrimaryLight = Typeface.createFromAsset( context.getAssets(), FontUtils.PRIMARY_FONT_LIGHT );
			titleAd.setTypeface(fontPrimaryLight);
			TextView descAd=(TextView) convertView.findViewById(R.id.descAd);
			descAd.setText(articleModelList.getItemAt(position).getDescAd());
			Typeface fontPrimary = Typeface.createFromAsset( context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR);
			descAd.setTypeface(fontPrimary);
		}
		else {
			articleLayout.setVisibility(View.VISIBLE);
			articleLayoutAd.setVisibility(View.GONE);


		TextView title = (TextView) convertView.findViewById(R.id.title);
		CheckBox favorite = (CheckBox) convertView.findViewById(R.id.article_fav_checkbox);

		Typeface fontPrimary2 = Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR);
		title.setTypeface(fontPrimary2);
		TextView authorsName = (TextView) convertView.findViewById(R.id.authorsName);
		Typeface fontPrimary = Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR);
		authorsName.setTypeface(fontPrimary);
		TextView date = (TextView) convertView.findViewById(R.id.date);
		Typeface fontPrimary1 = Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR);
		date.setTypeface(fontPrimary1);
		TextView volume = (TextView) convertView.findViewById(R.id.volume);
		volume.setTextColor(context.getResources().getColor(R.color.read_article));
		Typeface volumefont = Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR);
		volume.setTypeface(volumefont);
		TextView issueNumber = (TextView) convertView.findViewById(R.id.issueNumber);
		Typeface issuefont = Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR);
		issueNumber.setTypeface(issuefont);
		issueNumber.setTextColor(context.getResources().getColor(R.color.read_article));

		title.setText(articleModelList.getItemAt(position).getArticleTitle());
		authorsName.setText(articleModelList.getItemAt(position).getArticleAuthors());
		Typeface fontPrimary3 = Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR);
		authorsName.setTypeface(fontPrimary3);
		date.setText(articleModelList.getItemAt(position).getArticleDate());
		volume.setText("Volume : " + articleModelList.getItemAt(position).getArticleVolume());
		issueNumber.setText("Issue : " + articleModelList.getItemAt(position).getArticleIssuenumber());


		dbadapter.getFavCount();
		// updateJournal only changes an existing row, so each listed article gets its row once.
		if (dbadapter.getCountOfArticlesWithKey(String.valueOf(articleModelList.getItemAt(position).getArticleId())) <= 0) {
			dbadapter.insertJournal(articleModelList.getItemAt(position).getArticleId(), 0);
		}
		// Read state is looked up by the article id as a String. Read rows use the read_article
		// colour and unread rows white. Both branches set all three colours so a recycled row
		// never keeps the old one.
		if (data.isArticleRead(String.valueOf(articleModelList.getItemAt(position).getArticleId()))) {
			title.setTextColor(context.getResources().getColor(R.color.read_article));
			authorsName.setTextColor(context.getResources().getColor(R.color.read_article));
			date.setTextColor(context.getResources().getColor(R.color.read_article));
		}
		else {
			title.setTextColor(context.getResources().getColor(R.color.white_color));
			authorsName.setTextColor(context.getResources().getColor(R.color.white_color));
			date.setTextColor(context.getResources().getColor(R.color.white_color));
		}

		// This starts as an empty list, so if getArticleKey throws, contains() is false and the
		// box shows unchecked.
		favid = new ArrayList<Integer>();

		try {
			// The full list of favourite keys is queried again for every bound row.
			favid = dbadapter.getArticleKey();
			System.out.println("Fav journal" + favid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (favid.contains(articleModelList.getItemAt(position).getArticleId())) {
			favorite.setChecked(true);
		} else {
			favorite.setChecked(false);
		}

		// A new listener is attached on each bind. A recycled checkbox therefore acts on the
		// position captured here, not the row it first showed.
		favorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// CompoundButton toggles before calling onClick, so isChecked() already holds the
				// state the user just chose.
				CheckBox fav = (CheckBox) ((View) (v.getParent())).findViewById(R.id.article_fav_checkbox);

				if (fav.isChecked()) {
					//call mixpanel-favourites
					String data = articleModelList.getItemAt(position).getArticleTitle();
					// The analytics event is sent only for a non-empty title. The favourite flag
					// below is stored either way.
					if (data != null && !data.isEmpty()) {
						// getInstance returns the shared instance for this token instead of
						// building a new one per click.
						mixpanel = MixpanelAPI.getInstance(activity, AppController.MIXPANEL_TOKEN);
						JSONObject props = new JSONObject();
						try {
							props.put("Article added to favorite", data);
							mixpanel.track("Journals", props);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// 1 marks the article as a favourite and 0 clears it, keyed by article id.
					dbadapter.updateJournal(articleModelList.getItemAt(position).getArticleId(), 1);

				} else {
					dbadapter.updateJournal(articleModelList.getItemAt(position).getArticleId(), 0);

				}
			}
		});
	}

		return convertView;
	}

}
