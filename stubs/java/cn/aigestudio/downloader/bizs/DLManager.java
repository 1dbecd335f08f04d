// Stand-in for the unserved cn.aigestudio.downloader library: downloads a URL into a folder on a
// thread of its own, reporting whole percents, the finished file or the error; a stopped download
// deletes its part file and reports nothing more.
package cn.aigestudio.downloader.bizs;

import android.content.Context;
import android.net.Uri;

import cn.aigestudio.downloader.interfaces.DLTaskListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DLManager {
    private static DLManager instance;
    private final Map<String, Boolean> running = new ConcurrentHashMap<String, Boolean>();

    public static synchronized DLManager getInstance(Context context) {
        if (instance == null)
            instance = new DLManager();
        return instance;
    }

    /** The file is named after the last segment of the URL's path. */
    public void dlStart(final String url, final String dirPath, final DLTaskListener listener) {
        running.put(url, true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(dirPath, Uri.parse(url).getLastPathSegment());
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        listener.onError("Download failed: HTTP " + connection.getResponseCode());
                        return;
                    }
                    long total = connection.getContentLength();
                    file.getParentFile().mkdirs();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[4096];
                    long done = 0;
                    int reported = -1;
                    for (int n; (n = in.read(buffer)) != -1 && running.containsKey(url);) {
                        out.write(buffer, 0, n);
                        done += n;
                        int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        if (percent != reported)
                            listener.onProgress(reported = percent);
                    }
                    out.close();
                    in.close();
                    if (running.remove(url) == null)
                        file.delete();
                    else
                        listener.onFinish(file);
                } catch (Exception e) {
                    running.remove(url);
                    file.delete();
                    listener.onError(String.valueOf(e.getMessage()));
                }
            }
        }).start();
    }

    public void dlStop(String url) {
        running.remove(url);
    }
}
