package com.android.slidingmenu;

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

/**
 * Dialog with the International, Regional and National checkboxes of the event filter and up to
 * two buttons. A ticked box stores its category code in AppController (1 international,
 * 2 regional, 3 national) and an unticked one stores 0, so the boxes open as last chosen. CANCEL
 * puts back the codes the dialog opened with. Call the setters before showDialog; subclasses
 * react by overriding the on...ButtonClick hooks.
 */
public class Custom_Dialog_CheckBox {

    private Activity activity;
    private Context context;
    private Dialog dialog;

    private Boolean cancellable = true;
    private Boolean dismiss = true;
    private Boolean singleButton = false;
    private String positiveButtonValue = "OK";
    private String negativeButtonValue = "CANCEL";
    private String titleHolder = "Title goes here";
    private String messageHolder = "Message goes here";
    private String title = titleHolder, message = messageHolder;
    private String TAG = "CustomDialog/TAG";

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

    public void setPositiveButtonOnly(){
        this.singleButton = true;
    }

    public void setDoubleButton(){
        this.singleButton = false;
    }

    public void showDialog(){
        final AppController instance = AppController.getInstance();
        final int international = instance.international, regional = instance.regional, national = instance.national;
        dialog = new Dialog(activity);
        dialog.setCancelable(cancellable);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.custom_checkbox_dialog);

        TextView titleView = (TextView) dialog.findViewById(R.id.customCheckBoxAlertDialogTitle);
        titleView.setTypeface(Typeface.createFromAsset(context.getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
        titleView.setText(title);
        if (title.equals(titleHolder)){
            Log.w(TAG, "Title for the dialog not set");
        }

        CheckBox internationalCheckBox = (CheckBox) dialog.findViewById(R.id.internationalCheckBx);
        CheckBox regionalCheckBox = (CheckBox) dialog.findViewById(R.id.regionalCheckBx);
        CheckBox nationalCheckBox = (CheckBox) dialog.findViewById(R.id.nationalCheckBx);
        internationalCheckBox.setText(message);
        internationalCheckBox.setChecked(international != 0);
        regionalCheckBox.setChecked(regional != 0);
        nationalCheckBox.setChecked(national != 0);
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
        negativeButton.setVisibility(singleButton ? View.GONE : View.VISIBLE);

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                instance.international = international;
                instance.regional = regional;
                instance.national = national;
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

    public void internationalOnclick(View v){
        AppController.getInstance().international = ((CheckBox) v).isChecked() ? 1 : 0;
    }

    public void regionalOnclick(View v){
        AppController.getInstance().regional = ((CheckBox) v).isChecked() ? 2 : 0;
    }

    public void nationalOnclick(View v){
        AppController.getInstance().national = ((CheckBox) v).isChecked() ? 3 : 0;
    }

    public void onPositiveButtonClick(View v){

    }

    public void onNegativeButtonClick(View v){

    }
}
