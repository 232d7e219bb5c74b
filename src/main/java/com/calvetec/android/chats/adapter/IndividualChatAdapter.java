/*
 * Binds one row of a chat conversation list to one of three layouts: a plain system message, a
 * chat sent by the current user, or a chat received from another user or group. Rows come from the
 * shared IndividualChatList singleton by position. getView inflates and caches views in a
 * ViewHolder, shows the right layout, and fills in text, images, case attachments and a relative
 * timestamp. ChatDb is opened and closed around each case and user-name lookup. Image taps open
 * ChatImagePreviewActivity with the image path and chat id as extras.
 */
package com.calvetec.android.chats.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorterex.android.utils.FontUtils;
import com.calvetec.android.R;
import com.calvetec.android.chats.controller.ChatImagePreviewActivity;
import com.calvetec.android.chats.db.ChatDb;
import com.calvetec.android.chats.models.FileModel;
import com.calvetec.android.chats.models.IndividualChatList;
import com.calvetec.android.chats.utils.ChatTimeUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;

public class IndividualChatAdapter extends BaseAdapter {
    /**
     * Holds the holder of the row being bound in the current getView call and is overwritten on
     * every call. The click listeners below read the tapped view rather than this field.
     */
    ViewHolder viewHolder;
    /**
     * Shared singleton list, so this adapter sees every change made to it elsewhere. By the usual
     * adapter contract, the list view only re-reads count and rows after notifyDataSetChanged.
     */
    IndividualChatList chatList;
    Context context;

    private LayoutInflater mInflater;
    /**
     * One database helper for the adapter's lifetime; each use in getView opens it and closes it
     * again.
     */
    ChatDb chatDb;
    /**
     * Used as the source component of every preview Intent, while startActivity is called on
     * context.
     */
    Activity activity;
    private String TAG = "TAG";

    /**
     * The adapter does not copy chat data; it binds straight from the singleton on every call, so
     * nothing needs to be passed in beyond the activity and context.
     */
    public IndividualChatAdapter(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        chatList = IndividualChatList.getInstance();
        chatDb = new ChatDb(context);
    }

    @Override
    public int getCount() {
        // Delegates to the singleton, so the row count always matches the list's current size.
        return chatList.getNumberOfChatsInList();
    }

    @Override
    public Object getItem(int position) {
        // Returns the chat model at the position. getView calls the same lookup again for each
        // field rather than caching the result.
        return chatList.getChatAtPositionInList(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position gets the same id, 0.
        return 0;
    }

    /**
     * Recycles convertView when given one; otherwise it inflates a new row and caches its views.
     * It then picks one of the three layouts for the chat at this position and fills it. Every
     * visibility is set explicitly on each branch, because a recycled row may still carry the
     * state of a different kind of chat.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflating against parent without attaching lets the row's layout params come from
            // the list while the list itself adds the row.
            convertView = mInflater.inflate(R.layout.chat_layout_indiviual_list_item, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.myChatImage = (ImageView) convertView.findViewById(R.id.myChatImage);
            viewHolder.hisChatImage = (ImageView) convertView.findViewById(R.id.hisChatImage);

            viewHolder.hisName = (TextView) convertView.findViewById(R.id.hisName);
            // Typefaces are loaded from assets once per newly inflated row, not on each bind,
            // since this whole block only runs when convertView is null.
            viewHolder.hisName.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_MEDIUM));

            viewHolder.hisChatContent = (TextView) convertView.findViewById(R.id.hisChatContent);
            viewHolder.hisChatContent.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_LIGHT));

            viewHolder.hisDate = (TextView) convertView.findViewById(R.id.hisDate);
            viewHolder.hisDate.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));

            viewHolder.myName = (TextView) convertView.findViewById(R.id.myName);
            viewHolder.myName.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_MEDIUM));

            viewHolder.myChatContent = (TextView) convertView.findViewById(R.id.myChatContent);
            viewHolder.myChatContent.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_LIGHT));

            viewHolder.myDate = (TextView) convertView.findViewById(R.id.myDate);
            viewHolder.myDate.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));

            viewHolder.myChatStatus = (TextView) convertView.findViewById(R.id.myChatStatus);
            viewHolder.myChatStatus.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));

            viewHolder.caseImageOne = (ImageView) convertView.findViewById(R.id.caseImageOne);
            viewHolder.caseImageTwo = (ImageView) convertView.findViewById(R.id.caseImageTwo);
            viewHolder.caseImageThree = (ImageView) convertView.findViewById(R.id.caseImageThree);
            viewHolder.caseImageFour = (ImageView) convertView.findViewById(R.id.caseImageFour);
            viewHolder.caseImageFive = (ImageView) convertView.findViewById(R.id.caseImageFive);
            viewHolder.caseImageSix = (ImageView) convertView.findViewById(R.id.caseImageSix);
            viewHolder.attachedMessage = (TextView) convertView.findViewById(R.id.attachedMessage);
            viewHolder.attachedMessage.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_LIGHT_ITALIC));

            viewHolder.myCaseTitle = (TextView) convertView.findViewById(R.id.myCaseTitle);
            viewHolder.myCaseDescription = (TextView) convertView.findViewById(R.id.myCaseDescription);
            viewHolder.hisCaseTitle = (TextView) convertView.findViewById(R.id.hisCaseTitle);
            viewHolder.hisCaseDescription = (TextView) convertView.findViewById(R.id.hisCaseDescription);

            viewHolder.message = (TextView) convertView.findViewById(R.id.message);
            viewHolder.message.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));

            viewHolder.hisCaseFilesWrapperlayout = (LinearLayout) convertView.findViewById(R.id.hisCaseFilesWrapperlayout);

            viewHolder.hisLeftButton = (RelativeLayout) convertView.findViewById(R.id.hisLeftButtonView);
            viewHolder.hisRightButton = (RelativeLayout) convertView.findViewById(R.id.hisRightButtonView);

            viewHolder.messageLayout = (RelativeLayout) convertView.findViewById(R.id.messageLayout);
            viewHolder.myCaseLayout = (RelativeLayout) convertView.findViewById(R.id.myCaseLayout);
            viewHolder.hisChatLayout = (RelativeLayout) convertView.findViewById(R.id.hisChatLayout);
            viewHolder.myChatLayout = (RelativeLayout) convertView.findViewById(R.id.myChatLayout);
            viewHolder.hisCaseLayout = (RelativeLayout) convertView.findViewById(R.id.hisCaseLayout);

            // Storing the holder on the row lets a recycled row skip every findViewById and
            // typeface load above.
            convertView.setTag(viewHolder);
        } else {
            // A recycled row has its holder already, because only rows created by the branch above
            // reach the list view.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // getIsMessage is checked first, so a message row ignores getIsThisMyChat entirely. If it
        // is false, rows the current user sent go to the "my" layout and all other rows go to the
        // "his" layout.
        if (chatList.getChatAtPositionInList(position).getIsMessage()) {
            viewHolder.messageLayout.setVisibility(View.VISIBLE);
            viewHolder.hisChatLayout.setVisibility(View.GONE);
            viewHolder.myChatLayout.setVisibility(View.GONE);

            // Message rows show only the content text; both chat bubbles stay hidden.
            viewHolder.message.setText(chatList.getChatAtPositionInList(position).getChatContentText());

        } else if (chatList.getChatAtPositionInList(position).getIsThisMyChat()) {
            viewHolder.hisChatLayout.setVisibility(View.GONE);
            viewHolder.myChatLayout.setVisibility(View.VISIBLE);
            viewHolder.messageLayout.setVisibility(View.GONE);


            // An image chat hides the case card; otherwise the else branch below hides the image.
            // Either way exactly one of the two is visible in a recycled row.
            if (chatList.getChatAtPositionInList(position).getHasImage()) {
                viewHolder.myChatImage.setVisibility(View.VISIBLE);
                viewHolder.myCaseLayout.setVisibility(View.GONE);
                try {
                    Log.d(TAG, "local image url " + chatList.getChatAtPositionInList(position).getLocalImageUrl());
                    // With no local copy, the default drawable is shown rather than fetching the
                    // remote image. A null local path would make isEmpty throw, and that lands in
                    // the catch below.
                    if (chatList.getChatAtPositionInList(position).getLocalImageUrl().isEmpty()) {
                        Picasso.with(context)
                                .load(R.drawable.image)
                                .resize(300, 270)
                                .centerCrop()
                                .into(viewHolder.myChatImage);
                    } else {
                        // The local file is decoded and cropped to 300 by 270; if Picasso cannot
                        // read it, the error drawable replaces it.
                        Picasso.with(context)
                                .load(new File(chatList.getChatAtPositionInList(position).getLocalImageUrl()))
                                .error(R.drawable.image)
                                .resize(300, 270)
                                .centerCrop()
                                .into(viewHolder.myChatImage);
                    }

                } catch (Exception e) {
                    // Any failure while choosing the source falls back to the same default
                    // drawable, so the image view never keeps the picture of a previously bound
                    // row.
                    Log.w(TAG, "local image not found individualchatadapter line(168) " + e.toString());
                    Picasso.with(context)
                            .load(R.drawable.image)
                            .resize(300, 270)
                            .centerCrop()
                            .into(viewHolder.myChatImage);
                }
                // The position is stored as the tag so the shared listener can find which chat was
                // tapped. The tag is overwritten on each bind, so recycling cannot point a tap at
                // a stale row.
                viewHolder.myChatImage.setTag(position);
                viewHolder.myChatImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {

                            // The tag is parsed back to an index and looked up at tap time. A
                            // non-empty local path is sent as PATH; otherwise the remote image URL
                            // is sent. CHATID goes with it either way.
                            if (!chatList.getChatAtPositionInList(Integer.parseInt(view.getTag().toString())).getLocalImageUrl().isEmpty()) {
                                //image is present in file
                                context.startActivity(new Intent(activity, ChatImagePreviewActivity.class)
                                        .putExtra("PATH", chatList.getChatAtPositionInList(Integer.parseInt(view.getTag().toString())).getLocalImageUrl())
                                        .putExtra("CHATID", chatList.getChatAtPositionInList(Integer.parseInt(view.getTag().toString())).getChatId())
                                );
                            } else {
                                //image not present in file load image from server
                                context.startActivity(new Intent(activity, ChatImagePreviewActivity.class)
                                        .putExtra("PATH", chatList.getChatAtPositionInList(Integer.parseInt(view.getTag().toString())).getImageUrl())
                                        .putExtra("CHATID", chatList.getChatAtPositionInList(Integer.parseInt(view.getTag().toString())).getChatId())
                                );
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // If anything above throws, the preview is still opened with the
                            // remote URL. The lookup is repeated here, so a failing lookup would
                            // throw again from this handler.
                            context.startActivity(new Intent(activity, ChatImagePreviewActivity.class)
                                    .putExtra("PATH", chatList.getChatAtPositionInList(Integer.parseInt(view.getTag().toString())).getImageUrl())
                                    .putExtra("CHATID", chatList.getChatAtPositionInList(Integer.parseInt(view.getTag().toString())).getChatId())
                            );
                        }
                    }
                });

            } else {
                // Case cards need a database check; the card shows the case details only when
                // ChatDb has data for the chat's case id.
                if (chatList.getChatAtPositionInList(position).getHasCase()) {
                    viewHolder.myCaseLayout.setVisibility(View.VISIBLE);
                    // The database must be open before isThereDataForCaseWithId; it is closed
                    // again right after the branch, before the chat content is bound.
                    chatDb.open();
                    if (chatDb.isThereDataForCaseWithId(chatList.getChatAtPositionInList(position).getCaseId())) {
                        try {
                            // For example, a case with three file models shows "Case Attached (3
                            // images)". If getFileModels fails, the exception is only printed, and
                            // the text keeps whatever a recycled row last showed.
                            viewHolder.attachedMessage.setText("Case Attached (" + chatList.getChatAtPositionInList(position).getFileModels().size() + " images)");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        viewHolder.myCaseTitle.setText(chatList.getChatAtPositionInList(position).getCaseTitle());
                        // "%0a" is the percent-encoded line feed, so encoded descriptions are
                        // shown with real line breaks.
                        viewHolder.myCaseDescription.setText(chatList.getChatAtPositionInList(position).getCaseDescription().replace("%0a", "\n"));
                    } else {
                        // When the case id has no data, the title is replaced and the
                        // description and attachment text are cleared.
                        viewHolder.myCaseTitle.setText("Chat not found in system");
                        viewHolder.myCaseDescription.setText("");
                        viewHolder.attachedMessage.setText("");
                    }
                    // Closed in the same call that opened it, so the next case lookup in another
                    // bind can reopen it.
                    chatDb.close();
                } else {
                    viewHolder.myCaseLayout.setVisibility(View.GONE);
                }

                // Non-image sent chats always hide the image view, whether or not a case card is
                // shown.
                viewHolder.myChatImage.setVisibility(View.GONE);
            }
            // Empty content hides the text view, so an image-only or case-only bubble shows no
            // blank line. Non-empty text must make it visible again, because a recycled row may
            // have hidden it.
            viewHolder.myChatContent.setText(chatList.getChatAtPositionInList(position).getChatContentText());
            if (viewHolder.myChatContent.getText().toString().isEmpty()) {
                viewHolder.myChatContent.setVisibility(View.GONE);
            } else {
                viewHolder.myChatContent.setVisibility(View.VISIBLE);
            }

            // Sent rows always label the sender "Me"; no database lookup is made for the current
            // user.
            viewHolder.myName.setText("Me");

            // Year, month and day of the chat are compared with today's, each parsed from strings
            // that ChatTimeUtils returns; a non-numeric string throws NumberFormatException out of
            // getView. Same day shows "Today" plus the time. The same year and month with a day
            // one lower (chat on day 9, today day 10) shows "Yesterday". "Yesterday" is only
            // matched inside the current month, so other dates use the full showable date plus the
            // time.
            if (Integer.parseInt(ChatTimeUtils.getCurrentyear()) == Integer.parseInt(ChatTimeUtils.getnumericalyear(chatList.getChatAtPositionInList(position).getChatDate()))) {
                if (Integer.parseInt(ChatTimeUtils.getCurrentmonth()) == Integer.parseInt(ChatTimeUtils.getnumericalmonth(chatList.getChatAtPositionInList(position).getChatDate()))) {
                    if (Integer.parseInt(ChatTimeUtils.getCurrentdate()) == Integer.parseInt(ChatTimeUtils.getnumericaldate(chatList.getChatAtPositionInList(position).getChatDate()))) {
                        viewHolder.myDate.setText(" Today " + ChatTimeUtils.getexacttime(chatList.getChatAtPositionInList(position).getChatDate()));
                    } else if ((Integer.parseInt(ChatTimeUtils.getCurrentdate()) - 1) == Integer.parseInt(ChatTimeUtils.getnumericaldate(chatList.getChatAtPositionInList(position).getChatDate()))) {
                        viewHolder.myDate.setText(" Yesterday " + ChatTimeUtils.getexacttime(chatList.getChatAtPositionInList(position).getChatDate()));
                    } else {
                        viewHolder.myDate.setText(" " + ChatTimeUtils.getMeShowableDateFromMilliseconds(chatList.getChatAtPositionInList(position).getChatDate()) + " " + ChatTimeUtils.getexacttime(chatList.getChatAtPositionInList(position).getChatDate()));
                    }
                } else {
                    viewHolder.myDate.setText(" " + ChatTimeUtils.getMeShowableDateFromMilliseconds(chatList.getChatAtPositionInList(position).getChatDate()) + " " + ChatTimeUtils.getexacttime(chatList.getChatAtPositionInList(position).getChatDate()));
                }
            } else {
                // For a chat from a different year, sent rows join the date and time with ", " and
                // have no leading space; the same-year texts above start with a space.
                viewHolder.myDate.setText(ChatTimeUtils.getMeShowableDateFromMilliseconds(chatList.getChatAtPositionInList(position).getChatDate()) + ", " + ChatTimeUtils.getexacttime(chatList.getChatAtPositionInList(position).getChatDate()));
            }


            // Group rows show no delivery status. Type 2 shows "Sent", 3 "Sent,", 4 "Delivered,"
            // and 5 "Read,". Other type values clear the status text.
            if (chatList.getChatAtPositionInList(position).getIsGroup()) {
                viewHolder.myChatStatus.setText("");
            } else {

                if (chatList.getChatAtPositionInList(position).getType() == 2) {
                    viewHolder.myChatStatus.setText("Sent");
                } else if (chatList.getChatAtPositionInList(position).getType() == 4) {
                    viewHolder.myChatStatus.setText("Delivered,");
                } else if (chatList.getChatAtPositionInList(position).getType() == 5) {
                    viewHolder.myChatStatus.setText("Read,");
                } else if (chatList.getChatAtPositionInList(position).getType() == 3) {
                    viewHolder.myChatStatus.setText("Sent,");
                } else {
                    viewHolder.myChatStatus.setText("");
                }
            }


        } else {
            // Received rows show only the incoming bubble; the same hide and show order as above
            // keeps recycled rows from showing two bubbles.
            viewHolder.messageLayout.setVisibility(View.GONE);
            viewHolder.hisChatLayout.setVisibility(View.VISIBLE);
            viewHolder.myChatLayout.setVisibility(View.GONE);

            if (chatList.getChatAtPositionInList(position).getHasImage()) {

                viewHolder.hisChatImage.setVisibility(View.VISIBLE);
                viewHolder.hisCaseLayout.setVisibility(View.GONE);
                // CENTER is set before the load, so the placeholder is drawn at its own size; the
                // loaded bitmap is already cropped by Picasso to 400 by 320.
                viewHolder.hisChatImage.setScaleType(ImageView.ScaleType.CENTER);
                viewHolder.hisChatImage.setTag(position);
                try {
                    if (chatList.getChatAtPositionInList(position).getLocalImageUrl().isEmpty()) {
                        Picasso.with(context)
                                .load(R.drawable.image)
                                .resize(400, 320)
                                .centerCrop()
                                .into(viewHolder.hisChatImage);
                    } else {
                        // The placeholder is shown while the local file decodes, and the error
                        // drawable is shown if the decode fails.
                        Picasso.with(context)
                                .load(new File(chatList.getChatAtPositionInList(position).getLocalImageUrl()))
                                .placeholder(R.drawable.animate_placeholder)
                                .error(R.drawable.image)
                                .resize(400, 320)
                                .centerCrop()
                                .into(viewHolder.hisChatImage);
                    }
                } catch (Exception e) {
                    Log.w(TAG, "local image not found individualchatadapter line (284)");
                    Picasso.with(context)
                            .load(R.drawable.image)
                            .resize(400, 320)
                            .centerCrop()
                            .into(viewHolder.hisChatImage);
                }

                // The position is tagged again after the load so the tap handler below resolves
                // the chat at tap time, the same way as for sent images.
                viewHolder.hisChatImage.setTag(position);
                viewHolder.hisChatImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {

                            if (!chatList.getChatAtPositionInList(Integer.parseInt(view.getTag().toString())).getLocalImageUrl().isEmpty()) {
                                //image is present in file
                                context.startActivity(new Intent(activity, ChatImagePreviewActivity.class)
                                        .putExtra("PATH", chatList.getChatAtPositionInList(Integer.parseInt(view.getTag().toString())).getLocalImageUrl())
                                        .putExtra("CHATID", chatList.getChatAtPositionInList(Integer.parseInt(view.getTag().toString())).getChatId())
                                );
                            } else {
                                //image not present in file load image from server
                                context.startActivity(new Intent(activity, ChatImagePreviewActivity.class)
                                        .putExtra("PATH", chatList.getChatAtPositionInList(Integer.parseInt(view.getTag().toString())).getImageUrl())
                                        .putExtra("CHATID", chatList.getChatAtPositionInList(Integer.parseInt(view.getTag().toString())).getChatId())
                                );
                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                            context.startActivity(new Intent(activity, ChatImagePreviewActivity.class)
                                    .putExtra("PATH", chatList.getChatAtPositionInList(Integer.parseInt(view.getTag().toString())).getImageUrl())
                                    .putExtra("CHATID", chatList.getChatAtPositionInList(Integer.parseInt(view.getTag().toString())).getChatId())
                            );
                        }
                    }
                });
            } else {
                viewHolder.hisChatImage.setVisibility(View.GONE);
                // Received case cards can also show up to six attached file thumbnails.
                if (chatList.getChatAtPositionInList(position).getHasCase()) {
                    viewHolder.hisCaseLayout.setVisibility(View.VISIBLE);
                    viewHolder.hisLeftButton.setTag(position);
                    viewHolder.hisRightButton.setTag(position);
                    // All six slots are hidden first, so a recycled row that once showed six files
                    // does not keep extra slots for a case with fewer.
                    viewHolder.caseImageOne.setVisibility(View.GONE);
                    viewHolder.caseImageTwo.setVisibility(View.GONE);
                    viewHolder.caseImageThree.setVisibility(View.GONE);
                    viewHolder.caseImageFour.setVisibility(View.GONE);
                    viewHolder.caseImageFive.setVisibility(View.GONE);
                    viewHolder.caseImageSix.setVisibility(View.GONE);
                    chatDb.open();
                    if (chatDb.isThereDataForCaseWithId(chatList.getChatAtPositionInList(position).getCaseId())) {
                        try {
                            if (chatList.getChatAtPositionInList(position).getFileModels().size() > 2) {
                                viewHolder.hisLeftButton.setVisibility(View.GONE);
                                viewHolder.hisRightButton.setVisibility(View.GONE);
                            } else {
                                viewHolder.hisLeftButton.setVisibility(View.GONE);
                                viewHolder.hisRightButton.setVisibility(View.GONE);
                            }
                            // The six slots were hidden above; one slot is shown per file, in
                            // list order. Files past the sixth get no slot.
                            if (chatList.getChatAtPositionInList(position).getFileModels().size() > 0) {
                                for (int i = 0; i < chatList.getChatAtPositionInList(position).getFileModels().size(); i++) {
                                    if (((FileModel) chatList.getChatAtPositionInList(position).getFileModels().get(i)).getFileLocalUrl().isEmpty()) {
                                        //no local copy of the file, show the default image
                                        if (i == 0) {
                                            // With no local copy, the remote URL is passed with
                                            // imageExist false. inflateFile then shows the default
                                            // drawable, but the slot is still tagged with that
                                            // URL, so a tap previews the remote image.
                                            inflateFile(viewHolder.caseImageOne, viewHolder.hisCaseFilesWrapperlayout, ((FileModel) chatList.getChatAtPositionInList(position).getFileModels().get(i)).getFileurl(), false);
                                        } else if (i == 1) {
                                            inflateFile(viewHolder.caseImageTwo, viewHolder.hisCaseFilesWrapperlayout, ((FileModel) chatList.getChatAtPositionInList(position).getFileModels().get(i)).getFileurl(), false);
                                        } else if (i == 2) {
                                            inflateFile(viewHolder.caseImageThree, viewHolder.hisCaseFilesWrapperlayout, ((FileModel) chatList.getChatAtPositionInList(position).getFileModels().get(i)).getFileurl(), false);
                                        } else if (i == 3) {
                                            inflateFile(viewHolder.caseImageFour, viewHolder.hisCaseFilesWrapperlayout, ((FileModel) chatList.getChatAtPositionInList(position).getFileModels().get(i)).getFileurl(), false);
                                        } else if (i == 4) {
                                            inflateFile(viewHolder.caseImageFive, viewHolder.hisCaseFilesWrapperlayout, ((FileModel) chatList.getChatAtPositionInList(position).getFileModels().get(i)).getFileurl(), false);
                                        } else if (i == 5) {
                                            inflateFile(viewHolder.caseImageSix, viewHolder.hisCaseFilesWrapperlayout, ((FileModel) chatList.getChatAtPositionInList(position).getFileModels().get(i)).getFileurl(), false);
                                        }

                                    } else {
                                        //local copy of the file is available

                                        if (i == 0) {
                                            // With a local copy, the local path is passed with
                                            // imageExist true, and inflateFile loads it as a file
                                            // or as a URL depending on whether it starts with "/".
                                            inflateFile(viewHolder.caseImageOne, viewHolder.hisCaseFilesWrapperlayout, ((FileModel) chatList.getChatAtPositionInList(position).getFileModels().get(i)).getFileLocalUrl(), true);
                                        } else if (i == 1) {

                                            inflateFile(viewHolder.caseImageTwo, viewHolder.hisCaseFilesWrapperlayout, ((FileModel) chatList.getChatAtPositionInList(position).getFileModels().get(i)).getFileLocalUrl(), true);
                                        } else if (i == 2) {
                                            inflateFile(viewHolder.caseImageThree, viewHolder.hisCaseFilesWrapperlayout, ((FileModel) chatList.getChatAtPositionInList(position).getFileModels().get(i)).getFileLocalUrl(), true);
                                        } else if (i == 3) {
                                            inflateFile(viewHolder.caseImageFour, viewHolder.hisCaseFilesWrapperlayout, ((FileModel) chatList.getChatAtPositionInList(position).getFileModels().get(i)).getFileLocalUrl(), true);
                                        } else if (i == 4) {
                                            inflateFile(viewHolder.caseImageFive, viewHolder.hisCaseFilesWrapperlayout, ((FileModel) chatList.getChatAtPositionInList(position).getFileModels().get(i)).getFileLocalUrl(), true);
                                        } else if (i == 5) {
                                            inflateFile(viewHolder.caseImageSix, viewHolder.hisCaseFilesWrapperlayout, ((FileModel) chatList.getChatAtPositionInList(position).getFileModels().get(i)).getFileLocalUrl(), true);
                                        }
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any failure while reading the file models leaves the buttons hidden;
                            // slots already filled before the failure stay visible.
                            viewHolder.hisLeftButton.setVisibility(View.GONE);
                            viewHolder.hisRightButton.setVisibility(View.GONE);
                        }

                        viewHolder.hisCaseTitle.setText(chatList.getChatAtPositionInList(position).getCaseTitle());
                        // As for sent cases, the percent-encoded line feeds in the description
                        // become real line breaks.
                        viewHolder.hisCaseDescription.setText(chatList.getChatAtPositionInList(position).getCaseDescription().replace("%0a", "\n"));
                    } else {
                        // Unlike the sent branch, this does not clear attachedMessage, and all six
                        // thumbnails stay hidden from the reset above.
                        viewHolder.hisCaseTitle.setText("Chat not found in system");
                        viewHolder.hisCaseDescription.setText("");
                    }
                    chatDb.close();
                } else {
                    viewHolder.hisCaseLayout.setVisibility(View.GONE);
                }

            }
            // Empty content hides the received text view, and non-empty text shows it again, as
            // for sent rows.
            viewHolder.hisChatContent.setText(chatList.getChatAtPositionInList(position).getChatContentText());
            if (viewHolder.hisChatContent.getText().toString().isEmpty()) {
                viewHolder.hisChatContent.setVisibility(View.GONE);
            } else {
                viewHolder.hisChatContent.setVisibility(View.VISIBLE);
            }

            // The name lookups below run between this open and the close further down.
            chatDb.open();

            if (chatList.getChatAtPositionInList(position).getIsGroup()) {
                // For groups the name set here is replaced by the lookup just after it, so groups
                // end up named after getGroupChatFromUserId. One-to-one chats use the sender's web
                // id.
                viewHolder.hisName.setText(chatDb.getUserNameOfUserWithWebId(chatList.getChatAtPositionInList(position).getChatToId()));
            } else {
                viewHolder.hisName.setText(chatDb.getUserNameOfUserWithWebId(chatList.getChatAtPositionInList(position).getChatFromId()));
            }

            if (chatList.getChatAtPositionInList(position).getIsGroup()) {
                viewHolder.hisName.setText(chatDb.getUserNameOfUserWithWebId(chatList.getChatAtPositionInList(position).getGroupChatFromUserId()));
            }

            // A blank lookup result, including one that is only whitespace, falls back to "Group"
            // for group chats and "Him" for one-to-one chats.
            if (viewHolder.hisName.getText().toString().trim().isEmpty()) {
                if (chatList.getChatAtPositionInList(position).getIsGroup()) {
                    viewHolder.hisName.setText("Group");
                } else {
                    viewHolder.hisName.setText("Him");
                }
            }

            chatDb.close();

            // Same Today, Yesterday and full-date rules as sent rows, but the text has no leading
            // space, and a different year uses a plain space separator instead of ", ".
            if (Integer.parseInt(ChatTimeUtils.getCurrentyear()) == Integer.parseInt(ChatTimeUtils.getnumericalyear(chatList.getChatAtPositionInList(position).getChatDate()))) {
                if (Integer.parseInt(ChatTimeUtils.getCurrentmonth()) == Integer.parseInt(ChatTimeUtils.getnumericalmonth(chatList.getChatAtPositionInList(position).getChatDate()))) {
                    if (Integer.parseInt(ChatTimeUtils.getCurrentdate()) == Integer.parseInt(ChatTimeUtils.getnumericaldate(chatList.getChatAtPositionInList(position).getChatDate()))) {
                        viewHolder.hisDate.setText("Today " + ChatTimeUtils.getexacttime(chatList.getChatAtPositionInList(position).getChatDate()));
                    } else if ((Integer.parseInt(ChatTimeUtils.getCurrentdate()) - 1) == Integer.parseInt(ChatTimeUtils.getnumericaldate(chatList.getChatAtPositionInList(position).getChatDate()))) {
                        viewHolder.hisDate.setText("Yesterday " + ChatTimeUtils.getexacttime(chatList.getChatAtPositionInList(position).getChatDate()));
                    } else {
                        viewHolder.hisDate.setText(ChatTimeUtils.getMeShowableDateFromMilliseconds(chatList.getChatAtPositionInList(position).getChatDate()) + " " + ChatTimeUtils.getexacttime(chatList.getChatAtPositionInList(position).getChatDate()));
                    }
                } else {
                    viewHolder.hisDate.setText(ChatTimeUtils.getMeShowableDateFromMilliseconds(chatList.getChatAtPositionInList(position).getChatDate()) + " " + ChatTimeUtils.getexacttime(chatList.getChatAtPositionInList(position).getChatDate()));
                }
            } else {
                viewHolder.hisDate.setText(ChatTimeUtils.getMeShowableDateFromMilliseconds(chatList.getChatAtPositionInList(position).getChatDate()) + " " + ChatTimeUtils.getexacttime(chatList.getChatAtPositionInList(position).getChatDate()));

            }
        }
        return convertView;
    }


    /**
     * Shows one case thumbnail slot and makes it open the preview on tap. fileId is either a
     * remote URL or a local path, and imageExist says whether a real image should be loaded.
     */
    private void inflateFile(final ImageView imageView, LinearLayout linearLayout, String fileId, Boolean imageExist) {

        imageView.setVisibility(View.VISIBLE);
        // The tag carries the path or URL itself, not a position, so the tap needs no list lookup.
        imageView.setTag(fileId);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only PATH is sent; thumbnail previews carry no CHATID extra, unlike the chat
                // image taps.
                context.startActivity(new Intent(activity, ChatImagePreviewActivity.class)
                        .putExtra("PATH", view.getTag().toString())
                );
            }
        });


        // Without a local copy the default drawable is loaded, so no remote fetch happens for that
        // slot.
        if (!imageExist) {
            Picasso.with(context)
                    .load(R.drawable.image)
                    .resize(300, 300)
                    .centerCrop()
                    .into(imageView);
        } else {
            // A leading "/" is treated as an absolute local path and loaded as a File. Any other
            // string is passed to Picasso as a URI.
            if (fileId.startsWith("/")) {
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                Picasso.with(context)
                        .load(new File(fileId))
                        .resize(300, 300)
                        .centerCrop()
                        .placeholder(R.drawable.animate_placeholder)
                        .into(imageView);
            } else {
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                // Remote or other URI loads show the animated placeholder at CENTER until the
                // image arrives.
                Picasso.with(context)
                        .load(fileId)
                        .resize(300, 300)
                        .centerCrop()
                        .placeholder(R.drawable.animate_placeholder)
                        .into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {
                                // After a successful load the scale type switches to CENTER_CROP
                                // for the 300 by 300 bitmap. On error the view stays at CENTER.
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                            }

                            @Override
                            public void onError() {

                            }
                        });
            }
        }


        // Adds 3 pixels above and below each thumbnail, applied every time the slot is bound.
        imageView.setPadding(0, 3, 0, 3);

    }

    /**
     * Caches every view of one inflated row, found once and stored on the row with setTag. A row
     * holds the system-message, sent and received layouts together, and getView switches between
     * them with visibility.
     */
    private static class ViewHolder {
        public RelativeLayout messageLayout, myCaseLayout, hisCaseLayout, hisChatLayout, myChatLayout;
        public ImageView myChatImage, hisChatImage, caseImageOne, caseImageTwo, caseImageThree, caseImageFour, caseImageFive, caseImageSix;
        public TextView hisName, hisChatContent, hisDate, myName, myChatContent, myDate, myChatStatus, attachedMessage, myCaseTitle, myCaseDescription, hisCaseTitle, hisCaseDescription, message;
        public RelativeLayout hisLeftButton, hisRightButton;
        public LinearLayout hisCaseFilesWrapperlayout;
    }
}
