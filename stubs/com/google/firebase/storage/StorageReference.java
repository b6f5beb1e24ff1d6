// Stand-in for the Firebase Storage SDK (not served by Maven Central): a path in the local
// folder that plays the bucket; results arrive on the main looper.
package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder joined = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (segment.isEmpty()) continue;
            if (joined.length() > 0) joined.append('/');
            joined.append(segment);
        }
        return new StorageReference(joined.toString());
    }

    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * There is no range check on maxResults here, whereas the SDK throws for values outside 1 to
     * 1000. Zero gives an empty page with a null token, and a negative value lists every name.
     */
    public Task<ListResult> list(int maxResults) {
        return list(maxResults, null);
    }

    /**
     * Lists files and sub-folders together by name, maxResults per page; the page token is the
     * last name of the page. A missing folder lists as empty.
     */
    public Task<ListResult> list(final int maxResults, final String pageToken) {
        return onMainLooper(() -> {
            String[] names = file().list();
            if (names == null) names = new String[0];
            Arrays.sort(names);
            List<StorageReference> items = new ArrayList<>();
            List<StorageReference> prefixes = new ArrayList<>();
            String last = null;
            int count = 0;
            boolean more = false;
            for (String name : names) {
                if (pageToken != null && name.compareTo(pageToken) <= 0) continue;
                if (count == maxResults) {
                    more = true;
                    break;
                }
                StorageReference ref = child(name);
                if (ref.file().isDirectory()) prefixes.add(ref);
                else items.add(ref);
                last = name;
                count++;
            }
            return new ListResult(items, prefixes, more ? last : null);
        });
    }

    /** The "firebase.storage.url" base plus this path; fails for a missing file. */
    public Task<Uri> getDownloadUrl() {
        return onMainLooper(() -> {
            if (!file().isFile()) throw new FileNotFoundException("No object at " + path);
            String base = System.getProperty("firebase.storage.url");
            if (base == null) throw new IllegalStateException("firebase.storage.url is not set");
            StringBuilder url = new StringBuilder(base);
            for (String segment : path.split("/")) {
                if (url.length() > 0 && url.charAt(url.length() - 1) != '/') url.append('/');
                url.append(Uri.encode(segment));
            }
            return Uri.parse(url.toString());
        });
    }

    private File file() {
        String dir = System.getProperty("firebase.storage.dir");
        if (dir == null) throw new IllegalStateException("firebase.storage.dir is not set");
        return path.isEmpty() ? new File(dir) : new File(dir, path);
    }

    private static <T> Task<T> onMainLooper(final Callable<T> work) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                source.setResult(work.call());
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }
}
