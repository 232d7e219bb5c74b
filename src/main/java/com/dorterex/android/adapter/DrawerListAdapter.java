package com.dorterex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorterex.android.AppController;
import com.dorterex.android.constants.DrawerList;
import com.dorterex.android.utils.AnnouncementUtils;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.RoundedTransformation;
import com.dorterex.android.utils.UserData;
import com.calvetec.android.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Navigation drawer adapter. Rows come from the JSON in DrawerList.drawerData. Each row is the
 * profile header, the footer or a plain item, chosen by checking "profile" and then "footer".
 */
public class DrawerListAdapter extends BaseAdapter {

    private String TAG = "TAG";

    /**
     * Caches the view lookups for one row and is stored as the row's tag.
     */
    private static class ViewHolder {
        RelativeLayout headerDesign,drawerItem,footerDesign;
        public ImageView userPic,icon,rectangleLogo;
        public TextView userLetter,name,field,notify;
    }

    private LayoutInflater mInflater;
    Activity activity;
    Context context;
    JSONArray drawerStruc;
    UserData data;
    String url;
    int i;
    /**
     * This is a field, not a local, and it is reassigned at the start of every getView call.
     */
    ViewHolder viewHolder;
    private Handler mHandler;
    Runnable runnable;
    ImageView logoRect;
    AnnouncementUtils utils;

    public DrawerListAdapter(Activity activity,Context context) {
        this.activity = activity;
        this.context = context;
        mHandler = new Handler();
        data=new UserData(activity);
        utils=new AnnouncementUtils(activity);

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // If parsing fails, drawerStruc stays null and getCount then throws NullPointerException.
        try {
            drawerStruc=new JSONArray(DrawerList.drawerData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The URL is built once, so a later change of user is not reflected. The ":userid" token
        // is replaced by the id: with id "42", every ":userid" becomes "42". A null user id makes
        // String.replace throw.
        url=context.getResources().getString(R.string.url_permanent_link);
        url=url.replace(":userid",data.getUserId());
    }

    /**
    * Get the data item associated with the specified position in the data set.
    *
    * @param position Position of the item whose data we want within the adapter's data set.
    * @return The data at the specified position.
    */
    @Override
    public Object getItem(int position) {
        try {
            // JSONArray.get throws for an index past the end, so this also returns null in that
            // case.
            return drawerStruc.get(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
    * Get the row id associated with the specified position in the list.
    *
    * @param position The position of the item within the adapter's data set whose row id we want.
    * @return The id of the item at the specified position.
    */
    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the adapter has no per-row ids.
        return 0;
    }

    /**
    * How many items are in the data set represented by this Adapter.
    *
    * @return Count of items.
    */
    @Override
    public int getCount() {
        return drawerStruc.length();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            viewHolder = new ViewHolder();

            try{
                // One layout holds the header, footer and item designs. Each bind only switches
                // which of the three is visible.
                convertView = mInflater.inflate(R.layout.drawer_footer_design, parent, false);
                viewHolder.userPic = (ImageView) convertView.findViewById(R.id.userImage);
                viewHolder.userLetter=(TextView) convertView.findViewById(R.id.nameLetter);
                viewHolder.name = (TextView) convertView.findViewById(R.id.nameView);
                viewHolder.notify=(TextView) convertView.findViewById(R.id.notify);
                viewHolder.field = (TextView) convertView.findViewById(R.id.field);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
                viewHolder.rectangleLogo = (ImageView) convertView.findViewById(R.id.rectangleLogo);
                viewHolder.drawerItem=(RelativeLayout)convertView.findViewById(R.id.drawerItem);
                viewHolder.footerDesign=(RelativeLayout)convertView.findViewById(R.id.footerDesign);
                viewHolder.headerDesign=(RelativeLayout)convertView.findViewById(R.id.headerDesign);
                convertView.setTag(viewHolder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        try {
            // Every entry needs a "profile" key and non-profile entries need a "footer" key. A
            // missing key throws JSONException, caught at the end, which leaves the recycled row
            // as it was.
            if(drawerStruc.getJSONObject(position).getBoolean("profile")){

                viewHolder.headerDesign.setVisibility(View.VISIBLE);
                viewHolder.footerDesign.setVisibility(View.GONE);
                viewHolder.drawerItem.setVisibility(View.GONE);

                //profile
                try {

                    // One-shot flag: the Picasso cache is cleared so the unchanged URL is fetched
                    // again. The flag is reset so later binds use the cache.
                    if(AppController.getInstance().refreshProfilePic){
                        PicassoTools.clearCache(Picasso.with(context));
                        AppController.getInstance().refreshProfilePic=false;
                    }

                    Log.i(TAG,"permananet profile pic url "+url);
                    if(data.getUserName()!=null){
                        // Initials come from the first two space-separated words: "Ab Cd" gives
                        // "AC" and a single word gives its first letter. Leading, trailing and
                        // repeated spaces are ignored.
                        String splitChar[]=data.getUserName().trim().split(" +");
                        if (splitChar.length > 1) {
                            viewHolder.userLetter.setText(String.valueOf(splitChar[0].charAt(0))+String.valueOf(splitChar[1].charAt(0)));
                        } else if (splitChar.length == 1 && splitChar[0].length() > 0) {
                            viewHolder.userLetter.setText(String.valueOf(splitChar[0].charAt(0)));
                        }
                    }
                    // resize and centerCrop produce a 200x200 square before the custom
                    // transformation is applied.
                    Picasso.with(context).load(url).transform(new RoundedTransformation(1000, 0)).resize(200,200).centerCrop().into(viewHolder.userPic);
                } catch (Exception e){
                    e.printStackTrace();
                }

                try {
                    if (data!=null&&data.getUserName() != null) {
                        viewHolder.name.setText(data.getUserName());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if(drawerStruc.getJSONObject(position).getBoolean("footer")){
                //footer
                viewHolder.headerDesign.setVisibility(View.GONE);
                viewHolder.footerDesign.setVisibility(View.VISIBLE);
                viewHolder.drawerItem.setVisibility(View.GONE);

            } else {

                //drawer item
                viewHolder.headerDesign.setVisibility(View.GONE);
                viewHolder.footerDesign.setVisibility(View.GONE);
                viewHolder.drawerItem.setVisibility(View.VISIBLE);

                try {

                    // The dot is hidden on every item row first, so a row recycled from position 3
                    // does not keep it.
                    if (viewHolder.notify != null) {viewHolder.notify.setVisibility(View.GONE);}

                    if(viewHolder.field!=null){
                        Typeface fontPrimary = Typeface.createFromAsset( context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR);
                        viewHolder.field.setTypeface(fontPrimary);
                        viewHolder.field.setText(drawerStruc.getJSONObject(position).getString("title"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {

                    // Icons are tied to fixed positions 1 to 8 of drawerData, so reordering the
                    // JSON requires updating these checks. Any other position sets no icon and
                    // keeps the recycled one.
                    if(position==1){viewHolder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.home_icon));}

                    if(position==2){viewHolder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.snap));}

                    if(position==3) {
                        viewHolder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.announcement_icon));
                        // Only position 3 shows the notification dot, and only when
                        // shouldIshowDot() returns true.
                        if(utils.shouldIshowDot()){
                            Log.i(TAG,"new notification");
                            viewHolder.notify.setVisibility(View.VISIBLE);
                        }
                        else {
                            Log.i(TAG,"no new notification");
                            viewHolder.notify.setVisibility(View.GONE);
                        }
                    }

                    if(position==4){viewHolder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.journal_and_feeds));}

                    if(position==5){viewHolder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.events));}

                    if(position==6){viewHolder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.for_your_patient));}

                    if(position==7){viewHolder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.my_favourites));}

                    if(position==8){viewHolder.icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.directory_icon));}

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return convertView;
    }


}
