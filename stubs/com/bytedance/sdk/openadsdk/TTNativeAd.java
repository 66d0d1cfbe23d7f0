// Stand-in for ByteDance's open ad SDK, which no registry here serves: no network, no real ads.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

/** A native ad with a title, one image and an icon (local images), and an app to download. */
public class TTNativeAd {
    private static final String IMAGE_URL = "android.resource://android/" + android.R.drawable.sym_def_app_icon;
    private static final long APP_BYTES = 1 << 20;
    private final String mTitle;
    private final List<TTImage> mImageList;
    private final TTImage mIcon = new TTImage(48, 48, IMAGE_URL);
    private TTAppDownloadListener mDownloadListener;

    TTNativeAd(AdSlot slot, int index) {
        mTitle = slot.codeId + "-" + index;
        mImageList = Collections.singletonList(new TTImage(slot.width, slot.height, IMAGE_URL));
    }

    public String getTitle() {
        return mTitle;
    }

    public List<TTImage> getImageList() {
        return mImageList;
    }

    public TTImage getIcon() {
        return mIcon;
    }

    /** 4: the ad downloads an app. */
    public int getInteractionType() {
        return 4;
    }

    public void setActivityForDownloadApp(Activity activity) {
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        mDownloadListener = listener;
    }

    public TTAdDislike getDislikeDialog(Activity activity) {
        return new TTAdDislike(activity);
    }

    /** Reports the show once the container is on screen, then each tap and the download it starts. */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        container.post(() -> listener.onAdShow(this));
        View.OnClickListener onClick = view -> {
            if (creativeViews.contains(view)) {
                listener.onAdCreativeClick(view, this);
            } else {
                listener.onAdClicked(view, this);
            }
            if (mDownloadListener != null) {
                String fileName = mTitle + ".apk";
                mDownloadListener.onDownloadActive(APP_BYTES, APP_BYTES / 2, fileName, mTitle);
                mDownloadListener.onDownloadFinished(APP_BYTES, fileName, mTitle);
            }
        };
        for (View view : clickViews) {
            view.setOnClickListener(onClick);
        }
        for (View view : creativeViews) {
            view.setOnClickListener(onClick);
        }
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);
        void onAdCreativeClick(View view, TTNativeAd ad);
        void onAdShow(TTNativeAd ad);
    }
}
