/*
 * Downloads the file at a given URL to a fixed file on external storage as soon as an instance is
 * constructed, using the FileDownloader library. The constructor stores the context and URL, then
 * calls the private download method, so building the object is what starts the transfer. Nothing
 * is returned to the caller, and the listener's callbacks have empty bodies.
 */
package com.dravevel.snzh_chezai_system.util;

import android.content.Context;
import android.os.Environment;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

public class UpateUtil {
    private Context context;
    private String url;

    public UpateUtil(Context context, String url) {
        this.context = context;
        this.url = url;
        // update() reads both fields, so it must run after they are assigned.
        update();
    }


    /*下载*/
    private void update() {
        // The library has to be set up with a context before getImpl() can create tasks.
        FileDownloader.setup(context);
        // Saves as status.apk at the external storage root; force re-download fetches again even
        // when a finished file already exists there, and start() queues the task and returns.
        FileDownloader.getImpl().create(url).setPath(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "status.apk").setForceReDownload(true)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }
                }).start();
    }


}
