/*
 * Feeds a list view with photo posts from a RepositoryModelList. Each row shows the poster's name
 * with either a profile photo or a coloured initials circle, plus a title, description, timestamp,
 * like icon and count, and a large photo loaded with Picasso. The constructor may show a blocking
 * progress dialog; it is dismissed once getCount sees an empty list or any row is bound. Clicks on
 * a row send a like or unlike request and update the model when it succeeds, open the poster's
 * profile through AppController globals and MainActivity, show the full description in a dialog,
 * or launch a photo preview activity. Several of these clicks also record Mixpanel events.
 */
package com.dorterex.android.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.imagediary.PreviewPhoto_Hub_Image;
import com.android.profile.ProfileViewController;
import com.android.slidingmenu.CustomDialogUpdate;
import com.android.slidingmenu.MainActivity;
import com.dorterex.android.AppController;
import com.dorterex.android.apis.LikeUnLikeApi;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.RoundedTransformation;
import com.dorterex.android.utils.UserData;
import com.dorterex.android.wrapper.collabd.RepositoryModelList;
import com.calvetec.android.R;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class RepositoryAdapter extends BaseAdapter {
    Activity activity;
    Context context;
    LayoutInflater mInflater;
    private String TAG = "TAG";
    RepositoryModelList repositoryModelList;
    private ProgressDialog dialog;
    /**
     * Holds the holder of whichever row getView bound last; each call reassigns it, so it only
     * describes the current row inside that call.
     */
    ViewHolder viewHolder;
    MixpanelAPI mixpanel;
    int color = 0;
    int i = 0;
    /**
     * Needs an Activity because the progress dialog, Mixpanel instance, network check, dialogs and
     * later MainActivity cast all use it; context serves inflation, assets and resources. Without
     * a network the progress dialog is created but never shown, and the no-network dialog appears
     * instead.
     */
    public RepositoryAdapter(Activity activity, Context context) {

        this.activity = activity;
        this.context = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mixpanel = MixpanelAPI.getInstance(this.activity, "YOUR_MIXPANEL_TOKEN");
        dialog = new ProgressDialog(activity);
        if (AndroidUtils.isNetworkAvailable(activity)) {
            dialog.setMessage("Fetching..");
            dialog.setCancelable(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
        } else {
            AndroidUtils.showNoNetworkDialog(activity);

        }
    }

    /**
     * Only swaps the reference; the list redraws only once the caller invokes
     * notifyDataSetChanged.
     */
    public void setData(RepositoryModelList repositoryModelList) {
        this.repositoryModelList = repositoryModelList;
    }

    /**
     * Returns 0 until setData supplies a list, which keeps the list from asking getItem or getView
     * for rows while repositoryModelList is null.
     */
    @Override
    public int getCount() {
        int count = 0;
        if (repositoryModelList != null) {
            // With zero rows getView never runs, so its dismiss call would never close the loading
            // dialog; this check closes it instead.
            if(repositoryModelList.getCount()==0)
            {
                dialog.dismiss();
            }
            count = repositoryModelList.getCount();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return repositoryModelList.getItemAtPosition(position);
    }

    /**
     * The file id string is parsed as the row id, e.g. "1523" gives 1523L; an id that is not a
     * number throws NumberFormatException.
     */
    @Override
    public long getItemId(final int position) {
        return Long.parseLong(repositoryModelList.getItemAtPosition(position).getFileId());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated only when no recycled view is offered; its views are looked up
        // once and cached in the tag so later binds skip findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_repository, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.likeLayout = (RelativeLayout) convertView.findViewById(R.id.likeLayout);
            viewHolder.thumbnailImageHolder = (ImageView) convertView.findViewById(R.id.thubnailOfAttachmentHolder);
            viewHolder.thubnailOfAttachmentOwner = (ImageView) convertView.findViewById(R.id.thubnailOfAttachmentOwner);
            viewHolder.love = (ImageView) convertView.findViewById(R.id.love);
            viewHolder.ownerName = (TextView) convertView.findViewById(R.id.ownerName);
            viewHolder.details = (TextView) convertView.findViewById(R.id.details);
            viewHolder.nameLetter = (TextView) convertView.findViewById(R.id.nameLetter);
            viewHolder.profilePicLayout = (RelativeLayout) convertView.findViewById(R.id.profilePicLayout);
            viewHolder.details = (TextView) convertView.findViewById(R.id.details);
            viewHolder.detailsDown = (TextView) convertView.findViewById(R.id.detailsDown);
            viewHolder.loveCount = (TextView) convertView.findViewById(R.id.loveCount);
            viewHolder.datetime = (TextView) convertView.findViewById(R.id.datetime);
            convertView.setTag(viewHolder);
        } else viewHolder = (ViewHolder) convertView.getTag();
        // Any exception during binding is printed and the rest of the binding is skipped, but the
        // click listeners below are still attached.
        try {
            viewHolder.ownerName.setText(repositoryModelList.getItemAtPosition(position).getDoctorName());
            // The position is stored on each clickable view so the listeners read the row index
            // from the clicked view at click time rather than from the shared holder field.
            viewHolder.ownerName.setTag(position);
            viewHolder.profilePicLayout.setTag(position);
            viewHolder.likeLayout.setTag(position);
            viewHolder.detailsDown.setTag(position);
            viewHolder.ownerName.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
            viewHolder.detailsDown.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
            // Literal "%0a" sequences in the description become real line breaks, e.g. "Day
            // 1%0aDay 2" shows on two lines.
            viewHolder.detailsDown.setText(repositoryModelList.getItemAtPosition(position).getDecription().trim().replace("%0a", "\n"));
            viewHolder.details.setText(repositoryModelList.getItemAtPosition(position).getPostTitle().trim());
            viewHolder.details.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
            viewHolder.nameLetter.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
            viewHolder.datetime.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
            viewHolder.datetime.setText(repositoryModelList.getItemAtPosition(position).getDateTime());
            // When a profile picture URL is present it is loaded at 200x200, centre-cropped and
            // rounded, and the initials circle is hidden.
            if (!repositoryModelList.getItemAtPosition(position).getDoorPic().isEmpty()) {
                Picasso.with(this.context).load(repositoryModelList.getItemAtPosition(position).getDoorPic()).resize(200, 200).centerCrop().placeholder(R.drawable.animate_placeholder).transform(new RoundedTransformation(1000, 1)).into(viewHolder.thubnailOfAttachmentOwner);
                viewHolder.profilePicLayout.setVisibility(View.GONE);
                viewHolder.thubnailOfAttachmentOwner.setVisibility(View.VISIBLE);
            } else {
                viewHolder.thubnailOfAttachmentOwner.setVisibility(View.GONE);
                viewHolder.nameLetter.setText("");
                // Initials from the first letters of the first two name parts
                try {
                    // Builds initials from the first two space-separated parts, e.g. "john smith"
                    // gives "JS". A one-word name leaves the text blank, and an empty part such as
                    // one from a double space throws in charAt, which is caught here.
                    String name_split[] = repositoryModelList.getItemAtPosition(position).getDoctorName().split(" ");
                    if (name_split.length > 1) {
                        String dr = String.valueOf(name_split[0].charAt(0)).toUpperCase();
                        String dr1 = String.valueOf(name_split[1].charAt(0)).toUpperCase();
                        viewHolder.nameLetter.setText(dr + dr1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The circle colour is chosen by the length of the poster's name: 19 entries, so
                // lengths 0 to 18 index directly and longer names use photos[10]. For example
                // "Ann" (length 3) gets red_circle, and "John Smith" (length 10) gets
                // violet_circle.
                int[] photos = {R.drawable.violet_circle, R.drawable.violet_circle, R.drawable.pink_color, R.drawable.red_circle, R.drawable.orange_circle, R.drawable.yellow_circle, R.drawable.green_circle, R.drawable.dark_blue_circle, R.drawable.blue_circle, R.drawable.light_violet_circle, R.drawable.violet_circle, R.drawable.pink_color, R.drawable.red_circle, R.drawable.orange_circle, R.drawable.yellow_circle, R.drawable.green_circle, R.drawable.dark_blue_circle, R.drawable.blue_circle, R.drawable.light_violet_circle};
                viewHolder.profilePicLayout.setVisibility(View.VISIBLE);
                viewHolder.nameLetter.setVisibility(View.VISIBLE);
                System.out.println("Doctor==" + repositoryModelList.getItemAtPosition(position).getDoctorName() + "Length==" + repositoryModelList.getItemAtPosition(position).getDoctorName().length());
                if (repositoryModelList.getItemAtPosition(position).getDoctorName().length() < photos.length) {
                    viewHolder.profilePicLayout.setBackgroundResource(photos[repositoryModelList.getItemAtPosition(position).getDoctorName().length()]);
                } else
                    viewHolder.profilePicLayout.setBackgroundResource(photos[10]);
            }
            viewHolder.likeLayout.setVisibility(View.VISIBLE);
            // The heart icon mirrors the model's liked flag, which the like listener flips after a
            // successful request.
            if (repositoryModelList.getItemAtPosition(position).getIsLiked()) {
                viewHolder.love.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_diary_liked_icon));
            } else {
                viewHolder.love.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_diary_like_icon));
            }
            viewHolder.loveCount.setText(repositoryModelList.getItemAtPosition(position).getLikesCount());
            viewHolder.thumbnailImageHolder.setVisibility(View.VISIBLE);
            // The main photo is always requested at 1200x700, centre-cropped, with the animated
            // placeholder while it loads.
            Picasso.with(this.context).load(repositoryModelList.getItemAtPosition(position).getFileUrl()).resize(1200, 700).centerCrop().placeholder(R.drawable.animate_placeholder).into(viewHolder.thumbnailImageHolder);
            System.out.println("Image url==" + repositoryModelList.getItemAtPosition(position).getFileUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new listener is attached on every bind. The row index comes from the view's tag, so a
        // recycled row acts on the item it currently shows.
        viewHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Captured as final so the network callback, which runs later, still knows which
               // item was clicked.
               final int positionFinal= Integer.parseInt(v.getTag().toString());
                LikeUnLikeApi likeUnLikeApi = new LikeUnLikeApi(activity) {
                    @Override
                    public void onDataObtained(String data) {
                        super.onDataObtained(data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // A false status leaves the model untouched and only logs; the rows
                            // are still redrawn below.
                            if (jsonObject.getBoolean("status")) {
                                // The branch follows the liked state before the toggle: an item
                                // that was liked with 5 likes drops to 4 and becomes unliked. Only
                                // a new like records a Mixpanel event.
                                if (repositoryModelList.getItemAtPosition(positionFinal).getIsLiked()) {
                                    repositoryModelList.decrimentLikeCount(positionFinal);
                                    repositoryModelList.getItemAtPosition(positionFinal).setIsLiked(false);
                                } else {
                                    repositoryModelList.incrimentLikeCount(positionFinal);
                                    repositoryModelList.getItemAtPosition(positionFinal).setIsLiked(true);
                                    String name = repositoryModelList.getItemAtPosition(positionFinal).getDecription().trim().replace("%0a", "\n");
                                    if (name != null) {
                                        JSONObject props = new JSONObject();
                                        try {
                                            props.put("Photohub liked", name);
                                            mixpanel.track("Photohub", props);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } else {
                                Log.i(TAG, "liking failed");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after success, refusal or a parse failure, so the icon and count
                        // are redrawn from the model in every case.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onErrorObtained(int statusCode, String data) {
                        super.onErrorObtained(statusCode, data);
                    }
                };
                // The request URL comes from the url_like_photo string resource, with ":userid"
                // replaced by the stored user id and ":fileid" replaced by the clicked item's file
                // id. The request is sent only when the network is up.
                likeUnLikeApi.setUrl(context.getResources().getString(R.string.url_like_photo).replace(":userid", new UserData(activity).getUserId()).replace(":fileid", repositoryModelList.getItemAtPosition(Integer.parseInt(v.getTag().toString())).getFileId()));
                if (AndroidUtils.isNetworkAvailable(activity)) {
                    likeUnLikeApi.request();
                } else {
                    AndroidUtils.showNoNetworkDialog(activity);
                }

            }
        });
        // Uses the position captured at bind time to show the description, with "%0a" turned into
        // line breaks, in a dialog.
        viewHolder.detailsDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog(repositoryModelList.getItemAtPosition(position).getDecription().trim().replace("%0a","\n"));
            }
        });
        // Hides the keyboard when search_fargment equals the photo hub fragment name, clears that
        // global, and sets user_id to the poster's id and from to the photo hub. It then asks
        // MainActivity to show a new ProfileViewController. That controller is built with no
        // arguments, so these AppController globals are the only data handed over here. The host
        // activity must be a MainActivity or the cast throws.
        viewHolder.profilePicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppController.getInstance().search_fargment.equals(activity.getResources().getString(R.string.photo_hub_fragment))) {
                    AndroidUtils.removeKeyboard(activity);
                }
                AppController.getInstance().search_fargment = activity.getResources().getString(R.string.empty);
                AppController.getInstance().user_id = repositoryModelList.getItemAtPosition(Integer.valueOf(v.getTag().toString())).getDocId();
                Log.i("User Id=", repositoryModelList.getItemAtPosition(Integer.valueOf(v.getTag().toString())).getDocId());
                System.out.println("User Id=" + repositoryModelList.getItemAtPosition(Integer.valueOf(v.getTag().toString())).getDocId());
                String name = repositoryModelList.getItemAtPosition(Integer.valueOf(v.getTag().toString())).getDoctorName();
                if (name != null) {
                    JSONObject props = new JSONObject();
                    try {
                        props.put("Photohub profile clicked", name);
                        mixpanel.track("Photohub", props);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                AppController.getInstance().from = context.getResources().getString(R.string.photo_hub_fragment);
                ProfileViewController newContent = new ProfileViewController();
                MainActivity fca = (MainActivity) activity;
                fca.switchContent_frofile(newContent);

            }
        });
        // The poster's name reacts to a click exactly as the profile picture layout does: same
        // globals, same Mixpanel event, same profile switch.
        viewHolder.ownerName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppController.getInstance().search_fargment.equals(activity.getResources().getString(R.string.photo_hub_fragment))) {
                    AndroidUtils.removeKeyboard(activity);
                }
                AppController.getInstance().search_fargment = activity.getResources().getString(R.string.empty);
                AppController.getInstance().user_id = repositoryModelList.getItemAtPosition(Integer.valueOf(v.getTag().toString())).getDocId();
                Log.i("User Id=", repositoryModelList.getItemAtPosition(Integer.valueOf(v.getTag().toString())).getDocId());
                System.out.println("User Id=" + repositoryModelList.getItemAtPosition(Integer.valueOf(v.getTag().toString())).getDocId());
                String name = repositoryModelList.getItemAtPosition(Integer.valueOf(v.getTag().toString())).getDoctorName();
                if (name != null) {
                    JSONObject props = new JSONObject();
                    try {
                        props.put("Photohub profile clicked", name);
                        mixpanel.track("Photohub", props);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                AppController.getInstance().from = context.getResources().getString(R.string.photo_hub_fragment);
                ProfileViewController newContent = new ProfileViewController();
                MainActivity fca = (MainActivity) activity;
                fca.switchContent_frofile(newContent);

            }
        });
        // Records a zoom event, hides the keyboard under the same photo hub condition, and starts
        // PreviewPhoto_Hub_Image with the photo's URL in the "url" extra, using the bind-time
        // position.
        viewHolder.thumbnailImageHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = repositoryModelList.getItemAtPosition(position).getDecription().trim().replace("%0a","\n");
                if (name != null) {
                    JSONObject props = new JSONObject();
                    try {
                        props.put("Photohub picture zoomed", name);
                        mixpanel.track("Photohub", props);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (AppController.getInstance().search_fargment.equals(activity.getResources().getString(R.string.photo_hub_fragment))) {
                    AndroidUtils.removeKeyboard(activity);
                }
                int p=position;
                System.out.println("Position="+p);
                String url = repositoryModelList.getItemAtPosition(position).getFileUrl();
                context.startActivity(new Intent(context, PreviewPhoto_Hub_Image.class).putExtra("url", url));
            }
        });
        // The first row to be bound closes the loading dialog; later dismiss calls find it already
        // closed.
        dialog.dismiss();
        return convertView;
    }

    /**
     * Caches a row's views so each inflated row runs findViewById only once.
     */
    private static class ViewHolder {

        public TextView ownerName;
        public TextView details;
        public TextView detailsDown;
        public TextView datetime;
        public ImageView thubnailOfAttachmentOwner;
        public RelativeLayout profilePicLayout;
        public TextView nameLetter;
        public RelativeLayout likeLayout;
        public TextView loveCount;
        public ImageView thumbnailImageHolder;
        public ImageView love;
    }


    /**
     * Shows message in a CustomDialogUpdate titled "Description". The dialog can be cancelled and
     * closes when its button is pressed. The positive-click override is empty, so closing is the
     * only effect.
     */
    public void customDialog(String message) {
        CustomDialogUpdate alertDialog = new CustomDialogUpdate(activity, activity) {
            @Override
            public void onPositiveButtonClick(View view) {}

        };
        alertDialog.setPositiveButtonOnly();
        alertDialog.setDialogCancellable(true);
        alertDialog.dismissOnButtonClick(true);
        alertDialog.setTitle("Description");
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("Ok");
        alertDialog.setNegativeButton("No");
        alertDialog.showDialog();

    }
}
