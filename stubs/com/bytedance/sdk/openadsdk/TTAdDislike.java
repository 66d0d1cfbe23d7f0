// Stand-in for ByteDance's open ad SDK, which no registry here serves: no network, no real ads.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.AlertDialog;

/** A dialog of reasons for not liking an ad. */
public class TTAdDislike {
    private static final String[] REASONS = {"不感兴趣", "重复看到", "内容质量差"};
    private final Activity mActivity;
    private DislikeInteractionCallback mCallback;

    TTAdDislike(Activity activity) {
        mActivity = activity;
    }

    public void setDislikeInteractionCallback(DislikeInteractionCallback callback) {
        mCallback = callback;
    }

    public void showDislikeDialog() {
        new AlertDialog.Builder(mActivity)
                .setItems(REASONS, (dialog, which) -> mCallback.onSelected(which, REASONS[which]))
                .setOnCancelListener(dialog -> mCallback.onCancel())
                .show();
    }

    public interface DislikeInteractionCallback {
        void onSelected(int position, String reason);
        void onCancel();
    }
}
