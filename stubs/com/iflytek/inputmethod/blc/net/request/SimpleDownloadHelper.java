/*
 * Stand-in for the request library's file download (not available): a real HTTP GET on a worker
 * thread (".example" hosts resolved as RequestManager does) into dir/fileName. Progress goes to the
 * main looper, never before download returns: whole percents from Content-Length, 100 once the file
 * is written, -1 on failure.
 */
package com.iflytek.inputmethod.blc.net.request;

import com.iflytek.inputmethod.blc.net.manager.RequestManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class SimpleDownloadHelper {
    public interface OnDownloadProgressLisenter {
        void onProgress(int progress);
    }

    private final String url;

    public SimpleDownloadHelper(String url) {
        this.url = url;
    }

    public void download(final String dir, final String fileName, final OnDownloadProgressLisenter listener) {
        Request request;
        try {
            request = new Request.Builder().url(RequestManager.resolve(url)).build();
        } catch (IllegalArgumentException e) {
            report(listener, -1);
            return;
        }
        RequestManager.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                report(listener, -1);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(dir, fileName);
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    new File(dir).mkdirs();
                    long total = body.contentLength();
                    long done = 0;
                    int reported = 0;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            int percent = total > 0 ? (int) Math.min(99, done * 100 / total) : 0;
                            if (percent > reported) {
                                reported = percent;
                                report(listener, percent);
                            }
                        }
                    }
                    report(listener, 100);
                } catch (IOException e) {
                    file.delete();
                    report(listener, -1);
                }
            }
        });
    }

    private static void report(final OnDownloadProgressLisenter listener, final int progress) {
        RequestManager.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(progress);
            }
        });
    }
}
