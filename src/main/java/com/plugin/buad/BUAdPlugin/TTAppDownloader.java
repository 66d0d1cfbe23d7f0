package com.plugin.buad.BUAdPlugin;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

/**
 * Download listener of the download ads: logs each download state the SDK reports.
 */
public class TTAppDownloader implements TTAppDownloadListener {
    private static String TAG = "BUAdPlugin";

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        Log.d(TAG, "下载中: " + appName + " " + currBytes + "/" + totalBytes);
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        Log.d(TAG, "下载完成: " + appName + " " + fileName);
    }
}
