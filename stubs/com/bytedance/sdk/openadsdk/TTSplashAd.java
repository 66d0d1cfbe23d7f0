// Stand-in for ByteDance's open ad SDK, which no registry here serves: no network, no real ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** A splash that fills its parent with a skip word: a tap skips it, else it times over. */
public class TTSplashAd {
    private static final int COUNTDOWN_MS = 3000;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final TextView mView;
    private AdInteractionListener mListener;
    private final Runnable mTimeOver = () -> mListener.onAdTimeOver();

    TTSplashAd(Context context) {
        mView = new TextView(context);
        mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mView.setBackgroundColor(0xFF283593);
        mView.setTextColor(Color.WHITE);
        mView.setTextSize(20);
        mView.setGravity(Gravity.TOP | Gravity.END);
        mView.setPadding(0, 48, 48, 0);
        mView.setText("跳过");
        mView.setOnClickListener(view -> {
            mMain.removeCallbacks(mTimeOver);
            mListener.onAdSkip();
        });
    }

    /** The countdown starts when the view is handed out to be shown. */
    public View getSplashView() {
        mMain.postDelayed(mTimeOver, COUNTDOWN_MS);
        return mView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }

    /** 2: a tap opens a page; the stand-in's splash downloads nothing. */
    public int getInteractionType() {
        return 2;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onAdSkip();
        void onAdTimeOver();
    }
}
