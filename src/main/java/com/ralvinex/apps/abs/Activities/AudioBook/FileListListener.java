/*
 * Handles one page of a storage folder listing for the current book's MP3s. When the number of
 * files matches the activity's summary page count, it asks for every file's download URL, and each
 * request gets its own DownloadUrlListener sharing this listener's audioList. That shared list is
 * how the separate callbacks find out when all URLs have arrived. A count mismatch or a failed URL
 * request falls back to the activity's text-only view through setData. A further page token makes
 * the activity list the next page.
 */
package com.ralvinex.apps.abs.Activities.AudioBook;

import androidx.annotation.NonNull;

import com.ralvinex.apps.abs.Models.LanguageUrl;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.ListResult;
import com.google.firebase.storage.StorageReference;

import java.util.ArrayList;
import java.util.List;

public class FileListListener implements OnSuccessListener<ListResult> {
    public FileListListener(TTSActivity activity, ArrayList audioList, LanguageUrl languageUrl) {
        this.activity = activity;
        this.audioList = audioList;
        this.languageUrl = languageUrl;
    }

    public void handleFileList(ListResult listResult) {
        List<StorageReference> items = listResult.getItems();
        // Audio is used only with one file per summary page. For example, 12 pages and 11 files
        // shows the text without a player.
        if (items.size() != activity.summaryList.size()) {
            activity.setData();
            return;
        }
        // The URLs resolve in any order; makeAudioUrlList sorts them afterwards. If one cannot be
        // resolved, the list can never be complete, so the text is shown without audio.
        for (StorageReference item : items) {
            item.getDownloadUrl().addOnSuccessListener(new DownloadUrlListener(FileListListener.this, item)).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    activity.setData();
                }
            });
        }
        if (listResult.getPageToken() != null) {
            activity.fetchMp3FromFirebase(languageUrl, listResult.getPageToken());
        }
    }

    @Override
    public void onSuccess(ListResult storageListResult) {
        handleFileList(storageListResult);
    }

    final TTSActivity activity;
    final ArrayList audioList;
    final LanguageUrl languageUrl;
}
