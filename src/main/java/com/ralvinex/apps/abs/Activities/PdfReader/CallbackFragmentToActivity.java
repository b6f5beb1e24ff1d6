/*
 * Lets a fragment hand a chosen PDF, as a Files entry or a Uri, to its host activity.
 */
package com.ralvinex.apps.abs.Activities.PdfReader;

import android.net.Uri;

import com.ralvinex.apps.abs.Models.Files;

public interface CallbackFragmentToActivity {
    void onPdfSelected(Files file, Uri pdfUri);
}
