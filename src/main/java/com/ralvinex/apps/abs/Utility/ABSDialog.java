/*
 * Builds and shows a modal confirmation dialog from a fixed layout, filling its title, message and
 * two button labels from the arguments. Each button passes its click to the listener along with
 * the dialog, the caller's id and the day the dialog opened. The listener decides whether to
 * dismiss the dialog. Any exception while building or showing it is sent to crash reporting
 * instead of reaching the caller.
 */
package com.ralvinex.apps.abs.Utility;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvinex.apps.abs.Interfaces.DialogButtonClickListener;
import com.ralvinex.apps.abs.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ABSDialog {

    public void showDialog(Context context, String title, String message, String positiveButtonText, String negativeButtonText, DialogButtonClickListener dialogButtonClickListener, String id, String type){
        try {
            // Formatted once when the dialog opens, as a two-digit day, two-digit month and
            // four-digit year, so both buttons report that same day even if pressed later.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            String currentDateandTime = sdf.format(Calendar.getInstance(Locale.getDefault()).getTime());

            Dialog dialog = new Dialog(context);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back presses and outside taps cannot close the dialog, so it stays open until the
            // listener dismisses the dialog it is handed.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.commom_confirmation_dialog);

            // The transparent window background lets the layout draw its own shape; the window
            // spans the full width and takes its height from the content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            TextView titleTextView = dialog.findViewById(R.id.dialog_Title);
            TextView descTextView = dialog.findViewById(R.id.dialog_Description);

            TextView unsubscribeButton = dialog.findViewById(R.id.unsubscribeButtonContent);
            TextView cancelButton = dialog.findViewById(R.id.cancelButtonContent);

            // The negative label goes on the views with the unsubscribe ids and the positive label
            // on the cancel ids; keep this pairing matched with the two click handlers below.
            unsubscribeButton.setText(negativeButtonText);
            cancelButton.setText(positiveButtonText);

            titleTextView.setText(title);
            descTextView.setText(message);

            FrameLayout unsubscribeButtonLayout = dialog.findViewById(R.id.unsubscribeButton);
            unsubscribeButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogButtonClickListener.onNegativeButtonClicked(dialog, id, currentDateandTime);
                }
            });

            FrameLayout yesButtonLayout = dialog.findViewById(R.id.cancelButton);
            yesButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the positive callback also receives the type argument.
                    dialogButtonClickListener.onPositiveButtonClicked(dialog, id, currentDateandTime, type);
                }
            });

            dialog.show();

        } catch (Exception ex){
            // Catches any failure here, such as a view id missing from the layout that leaves a
            // null view and then a NullPointerException.
            AbsCrashlytics.getInstance().recordException(ex);
        }

    }

}
