/*
 * Stand-in for the Firebase Storage client: a path in the bucket. getBytes downloads the file
 * (GET http://<bucket>/o/<path>?alt=media) into a real Task, failing when the file is missing or
 * larger than the limit.
 */
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

public class StorageReference {
    private final String bucket;
    private final String path;

    StorageReference(String bucket, String path) {
        this.bucket = bucket;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(bucket, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        TaskCompletionSource<byte[]> source = new TaskCompletionSource<>();
        new Thread(() -> {
            try (InputStream in = new URL("http://" + bucket + "/o/" + URLEncoder.encode(path, "UTF-8") + "?alt=media").openStream()) {
                byte[] bytes = in.readAllBytes();
                if (bytes.length > maxDownloadSizeBytes) {
                    source.setException(new IndexOutOfBoundsException("the maximum allowed buffer size was exceeded"));
                } else {
                    source.setResult(bytes);
                }
            } catch (Exception e) {
                source.setException(e);
            }
        }).start();
        return source.getTask();
    }
}
