/*
 * An exit-confirmation dialog with yes and no buttons and a banner ad. Yes finishes the activity
 * that opened it, and either button closes the dialog.
 */
package com.ralvinex.apps.abs.Activities.Home;

import com.google.android.gms.ads.AdRequest;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.ralvinex.apps.abs.R;
import com.google.android.gms.ads.AdView;

public class AppCloseDialog extends Dialog implements
        android.view.View.OnClickListener {

    public Activity activity;
    public Dialog dialog;
    public Button yes, no;
    AdView adView;

    public AppCloseDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_dialog_btn_no:
                dismiss();
                break;
            case R.id.close_dialog_btn_yes:
                activity.finish();
                break;
            default:
                break;
        }
        // Runs after every click, so the dialog closes whichever button was pressed, including
        // after yes has finished the activity.
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar must be removed before setContentView, since requesting a window feature
        // after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.app_close_dialog);
        yes = findViewById(R.id.close_dialog_btn_yes);
        no = findViewById(R.id.close_dialog_btn_no);
        adView = findViewById(R.id.close_dialog_ads);
        yes.setOnClickListener(this);
        no.setOnClickListener(this);

        // The banner loads once, with a default request, when the dialog is created.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


    }
}
