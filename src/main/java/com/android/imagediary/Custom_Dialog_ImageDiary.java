/*
 * Builds and shows a dialog with a title, two checkboxes that act as a pair, and up to two action
 * buttons. Callers set texts, cancellability, dismiss-on-click and button mode through the
 * setters, then call showDialog, which reads those fields once while building the views; later
 * setter calls don't reach a dialog already on screen. Ticking a checkbox unticks the other and
 * writes its label into AppController's gendervalue or securityvalue, chosen by AppController's
 * dropdownpressed string. Button clicks go to the empty hook methods, which subclasses override to
 * react.
 */
package com.android.imagediary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorterex.android.AppController;
import com.dorterex.android.utils.FontUtils;
import com.calvetec.android.R;

public class Custom_Dialog_ImageDiary {

    private Activity activity;
    private Context context;
    private Dialog dialog;

    /**
     * Passed to Dialog.setCancelable in showDialog; when false the back key doesn't close the
     * dialog.
     */
    private Boolean cancellable = true;
    /**
     * When true, a button click closes the dialog before its hook runs; when false the hook has to
     * close it, for example through the Dialog handed to the two-argument onPositiveButtonClick.
     */
    private Boolean dismiss = true;
    /**
     * Button mode flags: the three mode setters leave exactly one of them true, and showDialog
     * tests them in the order single, double, triple; double is the default.
     */
    private Boolean singleButton = false;
    private Boolean doubleButton = true;
    private Boolean tripleButton = false;
    private String positiveButtonValue = "OK";
    private String neutralbuttonValue = "SKIP";
    private String negativeButtonValue = "CANCEL";
    /**
     * The two holder strings serve as defaults and as markers: showDialog compares title against
     * titleHolder to warn that no title was set.
     */
    private String titleHolder = "Title goes here";
    private String messageHolder = "Message goes here";
    private String title = titleHolder, message = messageHolder;
    private String TAG = "CustomDialog/TAG";
    /**
     * Labels of the negative and positive checkboxes; the label of whichever box is ticked is what
     * gets stored in AppController.
     */
    private String negative = "negative";
    private String positive = "positive";

    /**
     * activity owns the dialog window, while context is used here only to open font assets, so
     * both can be the same object.
     */
    public Custom_Dialog_ImageDiary(Activity activity, Context context){
        this.activity = activity;
        this.context = context;
    }

    /**
     * Sets the checkbox labels, which are also the values written to AppController when a box is
     * ticked.
     */
    public void setselectionvalue(String positive, String negative){
        this.positive = positive;
        this.negative = negative;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public void setMessage(String message){
        this.message = message;
    }

    public void setPositiveButton(String value){
        this.positiveButtonValue = value;
    }

    public void setNegativeButton(String value){
        this.negativeButtonValue = value;
    }

    public void setNeutralButton(String value){
        this.neutralbuttonValue = value;
    }

    public void setDialogCancellable(Boolean cancellable){
        this.cancellable = cancellable;
    }

    /**
     * Read by both button listeners at click time, so a change before showDialog decides whether
     * clicks close the dialog.
     */
    public void dismissOnButtonClick(Boolean dismiss){
        this.dismiss = dismiss;
    }

    /**
     * Only the positive button stays visible; the negative button is set to GONE, so it takes no
     * space.
     */
    public void setPositiveButtonOnly(){
        this.singleButton = true;
        this.doubleButton = false;
        this.tripleButton = false;
    }

    public void setDoubleButton(){
        this.singleButton = false;
        this.doubleButton = true;
        this.tripleButton = false;
    }

    public void setTripleButton(){
        this.singleButton = false;
        this.doubleButton = false;
        this.tripleButton = true;
    }

    /**
     * Restores the default two-button mode.
     */
    public void setDefaultButtonCount(){
        setDoubleButton();
    }


    /**
     * Creates a new Dialog on each call and keeps it in the dialog field, which the button
     * listeners read when clicked; the setters must run before this call.
     */
    public void showDialog(){
        dialog = new Dialog(activity);
        dialog.setCancelable(cancellable);
        // The title bar is removed and the background made transparent so that the layout's own
        // title view and background show; requestWindowFeature has to run before setContentView or
        // Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.custom_image_diary_dialog);

        TextView titleView = (TextView) dialog.findViewById(R.id.customCheckBoxAlertDialogTitle);

        final TextView positivetxt = (TextView) dialog.findViewById(R.id.positivetxt);
        final TextView negativetxt = (TextView) dialog.findViewById(R.id.negativetxt);
        // Each of these calls loads the typeface from assets again; FontUtils supplies the asset
        // paths.
        positivetxt.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
        negativetxt.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
        positivetxt.setText(positive);
        negativetxt.setText(negative);
        titleView.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
        titleView.setText(title);

        // Only a warning: the placeholder text is still displayed as the title.
        if (title.equals(titleHolder)){
            Log.w(TAG, "Title for the dialog not set");
        }

        final CheckBox postivecheckbox = (CheckBox) dialog.findViewById(R.id.positiveCheckBx);
        final CheckBox negativecheckbox = (CheckBox) dialog.findViewById(R.id.negativeCheckBx);

        Button negativeButton = (Button) dialog.findViewById(R.id.customCheckBoxAlertDialogNegativeButton);
        negativeButton.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_MEDIUM));
        Button positiveButton = (Button) dialog.findViewById(R.id.customCheckBoxAlertDialogPositiveButton);
        positiveButton.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_MEDIUM));
        // The two boxes behave like radio buttons: ticking the positive box clears the negative
        // one and records positivetxt's text. Unticking does nothing, so the value stored earlier
        // stays in AppController.
        postivecheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the box up again through its parent row; this resolves to the clicked box
                // when its id is unique within that row.
                View parentRow = (View) v.getParent();
                CheckBox positivecheckbox = (CheckBox) parentRow.findViewById(R.id.positiveCheckBx);
                if(positivecheckbox.isChecked()){
                    if(negativecheckbox.isChecked()){
                        negativecheckbox.setChecked(false);
                    }

                    // dropdownpressed decides which AppController field receives the choice; any
                    // other string leaves both fields unchanged.
                    if(AppController.getInstance().dropdownpressed.equals("gender_pressed")){
                        AppController.getInstance().gendervalue = positivetxt.getText().toString();
                    }
                    else if(AppController.getInstance().dropdownpressed.equals("security_pressed")){
                        AppController.getInstance().securityvalue = positivetxt.getText().toString();
                    }
                }
            }
        });


        // Same logic as the positive listener with the roles swapped: ticking clears the positive
        // box and stores negativetxt's text.
        negativecheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View parentRow = (View) v.getParent();
                CheckBox negativecheckbox = (CheckBox) parentRow.findViewById(R.id.negativeCheckBx);
                if(negativecheckbox.isChecked()){
                    if(postivecheckbox.isChecked()){
                        postivecheckbox.setChecked(false);
                    }
                    if(AppController.getInstance().dropdownpressed.equals("gender_pressed")){
                        AppController.getInstance().gendervalue = negativetxt.getText().toString();
                    }
                    else if(AppController.getInstance().dropdownpressed.equals("security_pressed")){
                        AppController.getInstance().securityvalue = negativetxt.getText().toString();
                    }
                }
            }
        });

        /**
         * Shows the buttons for the chosen button mode
         * (single, double or triple) and sets their texts.
         */
        if (singleButton) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(positiveButtonValue);
            negativeButton.setVisibility(View.GONE);
        } else if (doubleButton) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(positiveButtonValue);
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(negativeButtonValue);
        } else if (tripleButton) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(positiveButtonValue);
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(negativeButtonValue);
        }




        // When dismiss is true the dialog closes first, then onNegativeButtonClick runs.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismiss) {
                    dialog.dismiss();
                }
                onNegativeButtonClick(v);
            }
        });

        // Calls both positive hooks, the one-argument form first, so a subclass can override
        // either; the second also receives the Dialog, which it can close when dismiss is false.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismiss) {
                    dialog.dismiss();
                }
                onPositiveButtonClick(v);
                onPositiveButtonClick(v, dialog);
            }
        });

        dialog.show();

    }



    /**
     * Empty hooks for subclasses; showDialog calls only onNegativeButtonClick and the two
     * onPositiveButtonClick forms.
     */
    public void internationalOnclick(View v){

    }
    public void onPositiveButtonClick(View v){

    }

    public void onPositiveButtonClick(View v, Dialog dialog){

    }

    public void onNegativeButtonClick(View v){

    }

    public void onNeutralButtonClick(View v){

    }


}
