/*
 * Wraps an Android Dialog built from custom_dialog, with a transparent window background and no
 * system title. The setters only record the title, message, button labels, button mode and the
 * dismiss and cancel behavior. showDialog reads them all into a fresh Dialog and wires each button
 * to its hook. The positive button always shows; the negative shows in two- and three-button
 * modes, and the neutral only in three-button mode. Each hook runs after the optional dismiss.
 */
package com.dorterex.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dorterex.android.utils.FontUtils;
import com.calvetec.android.R;

/**
 * Configurable dialog with a title, a message and one, two or three buttons. Call the setters
 * before showDialog, which reads them once. Subclasses react to clicks by overriding the empty
 * on...ButtonClick hooks. An empty title hides the title row.
 */
public class CustomDialog {

    private Activity activity;
    private Context context;
    /**
     * Holds the dialog from the latest showDialog call, which the click listeners dismiss.
     */
    private Dialog dialog;

    /**
     * Passed to setCancelable, so Back closes the dialog unless this is set to false.
     */
    private Boolean cancellable = true;
    /**
     * When false, a click only runs its hook and leaves the dialog showing.
     */
    private Boolean dismiss = true;
    private Boolean singleButton = false;
    /**
     * Two buttons is the default. The mode setters below change all three flags together, so
     * exactly one is true.
     */
    private Boolean doubleButton = true;
    private Boolean tripleButton = false;
    private String positiveButtonValue = "OK";
    private String neutralbuttonValue = "SKIP";
    private String negativeButtonValue = "CANCEL";
    /**
     * The title defaults to empty, which hides the title row.
     */
    private String title = "", message = "";
    /**
     * Subclasses can set this to false to hide the title row even when a title is set.
     */
    protected boolean showTitle = true;

    public CustomDialog(Activity activity, Context context){
        this.activity = activity;
        this.context = context;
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

    public void dismissOnButtonClick(Boolean dismiss){
        this.dismiss = dismiss;
    }

    /**
     * Example: after this call, the negative and neutral buttons are both GONE and only the
     * positive label shows.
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
     * Builds a new Dialog on every call, so later setter changes apply only to the next call.
     */
    public void showDialog(){
        dialog = new Dialog(activity);
        dialog.setCancelable(cancellable);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background means only what the custom_dialog layout draws is
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_dialog);

        TextView titleView = (TextView) dialog.findViewById(R.id.customDialogTitle);
        TextView messageView = (TextView) dialog.findViewById(R.id.customDialogMessage);
        titleView.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
        messageView.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
        titleView.setText(title);
        // Example: a title of "" or null hides the row, while "Notice" with showTitle true shows
        // it.
        titleView.setVisibility(showTitle && title != null && !title.isEmpty() ? View.VISIBLE : View.GONE);
        messageView.setText(message);

        Button positiveButton = (Button) dialog.findViewById(R.id.customDialogPositiveButton);
        Button negativeButton = (Button) dialog.findViewById(R.id.customDialogNegativeButton);
        Button neutralButton = (Button) dialog.findViewById(R.id.customDialogNeutralButton);
        positiveButton.setText(positiveButtonValue);
        negativeButton.setText(negativeButtonValue);
        neutralButton.setText(neutralbuttonValue);
        // Triple mode shows both buttons; double mode shows the negative and hides the neutral;
        // single mode hides both.
        negativeButton.setVisibility(doubleButton || tripleButton ? View.VISIBLE : View.GONE);
        neutralButton.setVisibility(tripleButton ? View.VISIBLE : View.GONE);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismiss comes before the hook, so the hook runs with this dialog already
                // closing.
                if (dismiss) {
                    dialog.dismiss();
                }
                onPositiveButtonClick(v);
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismiss) {
                    dialog.dismiss();
                }
                onNegativeButtonClick(v);
            }
        });

        neutralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismiss) {
                    dialog.dismiss();
                }
                onNeutralButtonClick(v);
            }
        });

        dialog.show();
    }

    /**
     * Empty here, so without an override a click does nothing beyond the optional dismiss.
     */
    public void onPositiveButtonClick(View v){

    }

    public void onNegativeButtonClick(View v){

    }

    public void onNeutralButtonClick(View v){

    }
}
