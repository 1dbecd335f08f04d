// Stand-in for the unserved cn.aigestudio.downloader library: the callbacks of one download, called
// on the download's own thread. The defaults do nothing but log an error.
package cn.aigestudio.downloader.interfaces;

import android.util.Log;

import java.io.File;

public class DLTaskListener {

    public void onProgress(int progress) {
    }

    public void onFinish(File file) {
    }

    public void onError(String error) {
        Log.e("DLTaskListener", error);
    }
}
