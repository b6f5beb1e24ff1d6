/*
 * Takes the download URL resolved for one storage item, adds it as an Audio to the list it shares
 * with its FileListListener, and hands that list to the activity once it holds one entry per
 * summary page.
 */
package com.ralvinex.apps.abs.Activities.AudioBook;

import android.net.Uri;

import com.ralvinex.apps.abs.Models.Audio;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.StorageReference;

public class DownloadUrlListener implements OnSuccessListener<Uri> {
    public DownloadUrlListener(FileListListener fileListListener, StorageReference item) {
        this.fileListListener = fileListListener;
        this.item = item;
    }

    public void handleDownloadUrl(Uri uri) {
        if (uri != null) {
            fileListListener.audioList.add(new Audio(item.getName(), uri.toString()));
        }
        // The callback whose add makes the two counts equal is the one that passes the list on.
        if (fileListListener.activity.summaryList.size() == fileListListener.audioList.size()) {
            fileListListener.activity.makeAudioUrlList(fileListListener.audioList);
        }
    }

    @Override
    public void onSuccess(Uri uri) {
        handleDownloadUrl(uri);
    }

    final FileListListener fileListListener;
    final StorageReference item;
}
