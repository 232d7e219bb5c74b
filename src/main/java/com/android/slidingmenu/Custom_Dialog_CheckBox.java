/*
 * Builds a new Dialog on each showDialog call from the stored title, labels and flags, and seeds
 * the three boxes from the codes held in AppController. Each box click writes its code back to
 * AppController at once, so the stored filter changes before any button is pressed, and neither
 * button undoes it. A button click first dismisses the dialog when dismiss is true and then calls
 * its hook, so a subclass hook runs after the dialog has closed.
 */
package com.android.slidingmenu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorterex.android.AppController;
import com.dorterex.android.utils.FontUtils;
import com.calvetec.android.R;

/**
 * Dialog with the International, Regional and National checkboxes of the event filter and up to
 * two buttons. A ticked box stores its category code in AppController (1 international,
 * 2 regional, 3 national) and an unticked one stores 0, so the boxes open as last chosen. Call the
 * setters before showDialog; subclasses react by overriding the on...ButtonClick hooks.
 */
public class Custom_Dialog_CheckBox {

    private Activity activity;
    private Context context;
    /**
     * Replaced on every showDialog call; the button listeners dismiss whichever dialog was built
     * last.
     */
    private Dialog dialog;

    /**
     * Both flags are unboxed when the dialog is built or a button is clicked, so they must not be
     * set to null.
     */
    private Boolean cancellable = true;
    private Boolean dismiss = true;
    private String positiveButtonValue = "OK";
    private String negativeButtonValue = "CANCEL";
    private String title, message;

    /**
     * The activity owns the dialog window; the context only supplies the font assets.
     */
    public Custom_Dialog_CheckBox(Activity activity, Context context){
        this.activity = activity;
        this.context = context;
    }

    public void setTitle(String title){
        this.title = title;
    }

    /**
     * The label of the international checkbox.
     */
    public void setMessage(String message){
        this.message = message;
    }

    public void setPositiveButton(String value){
        this.positiveButtonValue = value;
    }

    public void setNegativeButton(String value){
        this.negativeButtonValue = value;
    }

    public void setDialogCancellable(Boolean cancellable){
        this.cancellable = cancellable;
    }

    public void dismissOnButtonClick(Boolean dismiss){
        this.dismiss = dismiss;
    }

    /** Both buttons show (the dialog has no single-button form). */
    public void setDoubleButton(){
    }

    /**
     * The fields are read only while the dialog is built, so setters called after this take effect
     * on the next showDialog, not on the dialog already showing.
     */
    public void showDialog(){
        AppController instance = AppController.getInstance();
        dialog = new Dialog(activity);
        dialog.setCancelable(cancellable);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.custom_checkbox_dialog);

        TextView titleView = (TextView) dialog.findViewById(R.id.customCheckBoxAlertDialogTitle);
        titleView.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
        titleView.setText(title);

        CheckBox internationalCheckBox = (CheckBox) dialog.findViewById(R.id.internationalCheckBx);
        CheckBox regionalCheckBox = (CheckBox) dialog.findViewById(R.id.regionalCheckBx);
        CheckBox nationalCheckBox = (CheckBox) dialog.findViewById(R.id.nationalCheckBx);
        internationalCheckBox.setText(message);
        // A box is ticked when its stored code is non-zero, e.g. regional holding 2 after an
        // earlier tick, and unticked when it holds 0.
        internationalCheckBox.setChecked(instance.international != 0);
        regionalCheckBox.setChecked(instance.regional != 0);
        nationalCheckBox.setChecked(instance.national != 0);
        // A CheckBox toggles its state before its click listener runs, so each handler reads the
        // state the user just chose.
        internationalCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                internationalOnclick(v);
            }
        });
        regionalCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                regionalOnclick(v);
            }
        });
        nationalCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nationalOnclick(v);
            }
        });

        Button negativeButton = (Button) dialog.findViewById(R.id.customCheckBoxAlertDialogNegativeButton);
        negativeButton.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_MEDIUM));
        Button positiveButton = (Button) dialog.findViewById(R.id.customCheckBoxAlertDialogPositiveButton);
        positiveButton.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_MEDIUM));
        positiveButton.setText(positiveButtonValue);
        negativeButton.setText(negativeButtonValue);

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With dismiss false the dialog stays open and only the hook runs.
                if (dismiss) {
                    dialog.dismiss();
                }
                onNegativeButtonClick(v);
            }
        });

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismiss) {
                    dialog.dismiss();
                }
                onPositiveButtonClick(v);
            }
        });

        dialog.show();
    }

    /**
     * Public and called from the box listener, so a subclass can override it; the cast expects the
     * view passed in to be the CheckBox itself.
     */
    public void internationalOnclick(View v){
        AppController.getInstance().international = ((CheckBox) v).isChecked() ? 1 : 0;
    }

    public void regionalOnclick(View v){
        AppController.getInstance().regional = ((CheckBox) v).isChecked() ? 2 : 0;
    }

    public void nationalOnclick(View v){
        AppController.getInstance().national = ((CheckBox) v).isChecked() ? 3 : 0;
    }

    /**
     * Does nothing here; a subclass overrides it to act on the choices already stored in
     * AppController.
     */
    public void onPositiveButtonClick(View v){

    }

    public void onNegativeButtonClick(View v){

    }
}
