/*
 * Feeds a list view with article search results from a SearchArticleModelList, drawing each row
 * either as an ad with a title and description or as an article with title, authors or journal
 * name, date, volume, issue and a favourite checkbox. The constructor opens a local database
 * through IADVLDataBaseAdapter and keeps the handle for the adapter's life. For each article
 * shown, getView creates a journal row if none exists, reads the favourite keys to set the
 * checkbox, and writes the new flag when the box is clicked. ReadData decides whether the title is
 * dimmed as already read.
 */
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
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.ReadData;
import com.dorterex.android.wrapper.SearchArticleModelList;
import com.calvetec.android.R;

import java.util.ArrayList;

public class SearchArticleAdapter extends BaseAdapter {

	Activity activity;
	Context context;
	/**
	 * Chooses the text under the title: 1 shows the journal name, 2 the authors, and any other
	 * value keeps the authors set earlier in getView.
	 */
	int fromArticleValue;
	SQLiteDatabase database;
	IADVLDataBaseAdapter dbadapter;
	ArrayList<Integer> favid;

	ReadData data;
	private SearchArticleModelList articleModelList;
	private LayoutInflater mInflater;

	/**
	 * Opens the database once here so every getView call can query and write it without reopening.
	 */
	public SearchArticleAdapter(Activity activity, Context context,
			SearchArticleModelList articleModelList, int fromArticleValue) {
		this.activity = activity;
		this.context = context;
		this.fromArticleValue = fromArticleValue;
		this.articleModelList = articleModelList;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		data = new ReadData(activity);
		dbadapter = new IADVLDataBaseAdapter(activity);
		dbadapter.open();
		database = dbadapter.getDatabaseInstance();
	}

	/**
	 * articleModelList comes from the constructor and is read without a null check.
	 */
	@Override
	public int getCount() {
		return articleModelList.getCount();
	}

	@Override
	public Object getItem(int position) {
		return articleModelList.getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return articleModelList.getItemAt(position).getArticleId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row may have shown either kind, so both branches set the visibility of both
		// layouts.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_article_design,
					parent, false);
		}
		RelativeLayout articleLayoutAd = (RelativeLayout) convertView
				.findViewById(R.id.articleLayoutAd);
		RelativeLayout articleLayout = (RelativeLayout) convertView
				.findViewById(R.id.articleLayout);
		if (articleModelList.getItemAt(position).getIsAd()) {
			articleLayout.setVisibility(View.GONE);
			articleLayoutAd.setVisibility(View.VISIBLE);
			TextView title = (TextView) convertView.findViewById(R.id.titleAd);
			title.setText(articleModelList.getItemAt(position).getTitleAd());
			title.setTypeface(Typeface.createFromAsset(context.getAssets(),
					FontUtils.PRIMARY_FONT_MEDIUM));
			TextView desc = (TextView) convertView.findViewById(R.id.descAd);
			desc.setText(articleModelList.getItemAt(position).getDescAd());
			desc.setTypeface(Typeface.createFromAsset(context.getAssets(),
					FontUtils.PRIMARY_FONT_REGULAR));
		} else {
			articleLayout.setVisibility(View.VISIBLE);
			articleLayoutAd.setVisibility(View.GONE);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			title.setTypeface(Typeface.createFromAsset(context.getAssets(),
					FontUtils.PRIMARY_FONT_MEDIUM));
			final CheckBox fav = (CheckBox) convertView
					.findViewById(R.id.article_fav_checkbox);
			// Articles that ReadData marks as read get the dimmed white_oppacity title colour;
			// others get full white.
			boolean isread = data.isArticleRead(String
					.valueOf(articleModelList.getItemAt(position).getArticleId()));
			if (isread) {

				title.setTextColor(context.getResources().getColor(
						R.color.white_oppacity));
			} else {
				title.setTextColor(context.getResources().getColor(
						R.color.white_color));
			}

			TextView authorsName = (TextView) convertView
					.findViewById(R.id.authorsName);
			TextView date = (TextView) convertView.findViewById(R.id.date);
			TextView volume = (TextView) convertView.findViewById(R.id.volume);
			TextView issueNumber = (TextView) convertView
					.findViewById(R.id.issueNumber);
			authorsName.setTypeface(Typeface.createFromAsset(
					context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
			date.setTypeface(Typeface.createFromAsset(context.getAssets(),
					FontUtils.PRIMARY_FONT_REGULAR));
			volume.setTypeface(Typeface.createFromAsset(context.getAssets(),
					FontUtils.PRIMARY_FONT_REGULAR));
			issueNumber.setTypeface(Typeface.createFromAsset(
					context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
			title.setText(articleModelList.getItemAt(position).getArticleTitle());
			authorsName.setText(articleModelList.getItemAt(position)
					.getArticleAuthors());
			title.setText(articleModelList.getItemAt(position).getArticleTitle());
			// updateJournal only changes an existing row, so each listed article gets its row once.
			if (dbadapter.getCountOfArticlesWithKey(String.valueOf(articleModelList.getItemAt(position).getArticleId())) <= 0) {
				dbadapter.insertJournal(articleModelList.getItemAt(position).getArticleId(), 0);
			}
			// The favourite keys are reloaded from the database on every bind. If getArticleKey
			// throws, the list stays empty and the box is shown unchecked.
			favid = new ArrayList<Integer>();
			try {
				favid = dbadapter.getArticleKey();

			} catch (Exception e) {
				e.printStackTrace();
			}
			if (favid.contains(articleModelList.getItemAt(position)
					.getArticleId())) {
				fav.setChecked(true);
			} else {
				fav.setChecked(false);
			}
			// By the time onClick runs the CheckBox has already toggled, so isChecked gives the
			// new state: 1 marks the article a favourite and 0 clears it. The article comes from
			// the bind-time position.
			fav.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CheckBox fav = (CheckBox) ((View) v.getParent())
							.findViewById(R.id.article_fav_checkbox);
					if (fav.isChecked()) {
						dbadapter.updateJournal(articleModelList.getItemAt(
								position).getArticleId(), 1);
					} else {
						dbadapter
								.updateJournal(articleModelList.getItemAt(
										position).getArticleId(), 0);
					}

				}
			});

			if (fromArticleValue == 1) {
				authorsName.setText(articleModelList.getItemAt(position)
						.getJournalName());
			} else if (fromArticleValue == 2) {
				authorsName.setText(articleModelList.getItemAt(position)
						.getArticleAuthors());
			}
			date.setText(articleModelList.getItemAt(position).getArticleDate());
			// Labels are prefixed in the row, e.g. volume 12 and issue 3 show as "Volume : 12" and
			// "Issue : 3".
			volume.setText("Volume : "
					+ articleModelList.getItemAt(position).getArticleVolume());
			issueNumber.setText("Issue : "
					+ articleModelList.getItemAt(position).getArticleIssuenumber());
		}
		return convertView;
	}
}
