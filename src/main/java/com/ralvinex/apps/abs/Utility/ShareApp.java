/*
 * Builds a plain-text share message from the caller's text, or the default app blurb, followed by
 * an invite link, and opens the system chooser with it.
 */
package com.ralvinex.apps.abs.Utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ShareApp {

    /**
     * Opens the share chooser with text followed by the invite link. An empty text is replaced by
     * the default share text.
     */
    public static void shareApp(Context context, String text, String inviteLink) {
        // Only the default text gets a newline before the link, so a caller's text must carry its
        // own separator; e.g. null text gives the "Get the app:" line, then a newline, then the
        // link.
        String message = (text == null || text.trim().isEmpty()) ? getShareText(context) + "\n" : text;
        // A null link falls back to Constants.INVITE_LINK.
        message += inviteLink != null ? inviteLink : Constants.INVITE_LINK;

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, Constants.INVITE_TITLE);
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);

        Intent chooser = Intent.createChooser(sendIntent, Constants.INVITE_TITLE);
        // Starting an activity from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    // The line put before the invite link, naming the app by its launcher label.
    public static String getShareText(Context context) {
        CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return "Read and listen to book summaries on " + appName + ". Get the app:";
    }
}
