/*
 * A Cordova plugin that shows three kinds of ads from the ad SDK over the host activity's content
 * frame: a bottom banner built from a native ad, a full-screen splash view, and a reward video.
 * execute sends each JavaScript action to a play or stop method. Banner and splash views are added
 * to and removed from mAdContainer, and fields such as isPlayBanner, mBannerView and mSplashView
 * record what is showing. A reward request keeps its Cordova callback open with a NO_RESULT result
 * and answers it later, through the shared currentCallbackContext, from the SDK's close,
 * video-error or load-error callbacks. pluginInitialize must run first, because it creates
 * mTTAdNative and reads the screen size that the requests use.
 */
package com.plugin.buad.BUAdPlugin;

import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.qianz.xkldx.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class BUAdPlugin extends CordovaPlugin implements WeakHandler.IHandler {
    private static String TAG = "BUAdPlugin";
    /**
     * Reward video from the latest onRewardVideoAdLoad. It is shown either as soon as it is cached
     * or by a later play call while isVideoLoaded is true.
     */
    private TTRewardVideoAd mttRewardVideoAd = null;
    /**
     * True from onRewardVideoCached until a show uses the video. Each show first sets it back to
     * false, so one cached video is shown only once.
     */
    private boolean isVideoLoaded = false;
    /**
     * Mode of the latest playRewardVideoAd call. onRewardVideoCached reads it when caching
     * finishes, so the mode of the newest call decides whether the video is shown.
     */
    private boolean isPrePlay = false;

    private TTAdNative mTTAdNative = null;
    private FrameLayout mAdContainer;
    private View mSplashView = null;
    private View mBannerView = null;
    /**
     * Splash load timeout passed to loadSplashAd. The handler fallback in pluginInitialize waits
     * this plus 500, so 3000 + 500 = 3500 ms.
     */
    private static final int AD_TIME_OUT = 3000;
    // 开屏广告加载超时标志
    private boolean mHasLoaded;
    /**
     * Delivers MSG_GO_MAIN back to handleMsg. Calling removeCallbacksAndMessages(null) on it
     * cancels the pending fallback.
     */
    private final WeakHandler mHandler = new WeakHandler(this);
    // 标注当前是否有奖励视频广告回调播放
    private boolean isRewardVideoComplete = false;
    // 错误消息提示
    private String errMsg = "";
    private boolean isPlayBanner = false;
    /**
     * The only message code handleMsg acts on.
     */
    private static final int MSG_GO_MAIN = 1;
    // 应用进入后台后置为true
    private boolean mForceGoMain;

    // 屏幕宽度，高度
    private int sWidth = 0;
    /**
     * sWidth and sHeight are pixel sizes filled in pluginInitialize and stay 0 before it runs.
     * They size the splash and reward image slots and the banner's dislike margin.
     */
    private int sHeight = 0;

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        // android.R.id.content is the frame that holds the activity's content view. The banner and
        // splash views are added as extra children on top of it.
        mAdContainer = cordova.getActivity().findViewById(android.R.id.content);
        TTAdManager ttAdManager = TTAdSdk.getAdManager();

        ttAdManager.requestPermissionIfNecessary(cordova.getActivity());
        // Every load call below goes through this native-ad object, so no action works before
        // initialization.
        mTTAdNative = ttAdManager.createAdNative(cordova.getActivity());

        // Fallback for the splash. If no splash callback has set mHasLoaded within 3500 ms,
        // handleMsg clears the ad views. The clock starts at plugin load, not when playSplashAd is
        // called.
        mHandler.sendEmptyMessageDelayed(MSG_GO_MAIN, AD_TIME_OUT + 500);

        DisplayMetrics dm = cordova.getActivity().getResources().getDisplayMetrics();
        sWidth = dm.widthPixels;
        sHeight = dm.heightPixels;
        Log.e(TAG, "width: " + sWidth);

    }

    /**
     * Runs on the UI thread because views may only be removed there. It clears isPlayBanner even
     * when no view exists yet, so a banner that is still loading is dropped when onNativeAdLoad
     * sees the flag.
     */
    protected void stopNativeBannerAd(final CallbackContext callbackContext) {
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isPlayBanner = false;
                if (mBannerView != null) {
                    mAdContainer.removeView(mBannerView);
                    mBannerView = null;
                }

                callbackContext.success();
            }
        });

    }


    /**
     * Answers success as soon as the request is sent, not once the banner shows. A load error is
     * only logged and clears the flag, so the page never learns of it.
     */
    protected void playNativeBannerAd(final CallbackContext callbackContext) {

        // Only one banner request or banner at a time; another request answers an error. The flag
        // is cleared by a load error, by stopNativeBannerAd, by a dislike selection and by the
        // splash cleanup that removes the banner.
        if(isPlayBanner){
            Log.e(TAG, "playNativeBannerAd ing");
            callbackContext.error("playNativeBannerAd ing");
            return;
        }

        isPlayBanner = true;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("932065714")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 90)
                .setNativeAdType(1) // banner 类型
                .setAdCount(1)
                .build();
        mTTAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {

                Log.e(TAG, "load error : " + code + ", " + message);
                isPlayBanner = false;

            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> list) {
                // Only the first ad is used. A null first element ends the load without clearing
                // isPlayBanner.
                if (list.get(0) == null) {
                    return;
                }

                // A stop, dislike or splash cleanup since the request cleared the flag, so the
                // loaded ad is discarded.
                if(!isPlayBanner){
                    return;
                }

                // Removes any earlier banner so at most one banner view is in the container.
                if (mBannerView != null) {
                    mAdContainer.removeView(mBannerView);
                    mBannerView = null;
                }


                // 加载xml
                mBannerView = LayoutInflater.from(cordova.getActivity()).inflate(R.layout.native_ad,
                        mAdContainer, false);
                if(mBannerView == null){
                    return;
                }

                // Full width at the layout's own height, pinned to the bottom of the content frame
                // by gravity.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.BOTTOM;

                // 插入广告
                mAdContainer.addView(mBannerView, params);

                // Data is bound after the view is attached, which lets the dislike dialog and
                // click registration act on the visible banner.
                setAdData(mBannerView, list.get(0));

            }
        });

        callbackContext.success();

    }

    /**
     * Fills the inflated banner: it places the dislike button, loads the main image and icon with
     * Glide, adds download handling for one interaction type, and registers the whole banner for
     * click and impression tracking.
     */
    private void setAdData(View bannerView, TTNativeAd ttNativeAd) {

        ImageView imgNativeDislike = bannerView.findViewById(R.id.img_native_dislike);

        //绑定dislike事件，用于用户选择不喜欢广告的原因
        bindDislikeAction(ttNativeAd, imgNativeDislike);

        RelativeLayout.LayoutParams dislikeLayoutParams = (RelativeLayout.LayoutParams) imgNativeDislike.getLayoutParams();
        // Left margin is 93.75% of the screen width minus 30 px. For example, a 1080 px width
        // gives 1012.5 - 30 = 982.5, truncated to 982.
        int dislikeLeftSpace = (int) (sWidth * 0.9375f - 30);
        dislikeLayoutParams.leftMargin = dislikeLeftSpace;
        imgNativeDislike.setLayoutParams(dislikeLayoutParams);

        // 绑定原生广告数据
        if (ttNativeAd.getImageList() != null && !ttNativeAd.getImageList().isEmpty()) {
            TTImage image = ttNativeAd.getImageList().get(0);
            if (image != null && image.isValid()) {
                // 主视图

                ImageView imageView = bannerView.findViewById(R.id.iv_native_image);
                Glide.with(cordova.getActivity()).load(image.getImageUrl()).into(imageView);
            }
        }

        // icon视图
        TTImage icon = ttNativeAd.getIcon();
        if (icon != null && icon.isValid()) {
            ImageView imgIcon = bannerView.findViewById(R.id.iv_native_icon);
            Glide.with(cordova.getActivity()).load(icon.getImageUrl()).into(imgIcon);
        }


        // 判断广告类型
        int interactionType = ttNativeAd.getInteractionType();
        // Types 2, 3 and 5 need no extra setup. Type 4 is the one the code binds download events
        // for, using the activity and a TTAppDownloader. Any other value is only logged.
        switch (interactionType) {
            case 2:
            case 3:
            case 5:
                break;
            case 4:
                // 绑定下载事件
                ttNativeAd.setActivityForDownloadApp(cordova.getActivity());
                ttNativeAd.setDownloadListener(new TTAppDownloader());
                break;
            default:
                Log.d(TAG, "交互类型异常");
        }


        // The whole banner goes in both lists, so a tap anywhere on it counts as a click and as a
        // creative click.
        List<View> clickViews = new ArrayList<View>();
        clickViews.add(bannerView);

        List<View> creativeViews = new ArrayList<View>();
        creativeViews.add(bannerView);

        // The interaction listener only logs. Clicks, creative clicks and impressions change no
        // plugin state.
        ttNativeAd.registerViewForInteraction((ViewGroup) bannerView, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                //广告点击事件
                if (null != ttNativeAd) {
                    Log.d(TAG, "广告" + ttNativeAd.getTitle() + "被点击");
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                //广告创意点击事件
                if (null != ttNativeAd) {
                    Log.d(TAG, "广告" + ttNativeAd.getTitle() + "被创意按钮被点击");
                }
            }

            @Override
            public void onAdShow(TTNativeAd ttNativeAd) {
                //广告展示事件
                if (null != ttNativeAd) {
                    Log.d(TAG, "广告" + ttNativeAd.getTitle() + "展示");
                }
            }
        });
    }


    /**
     * Gets the ad's dislike dialog and opens it when the dislike image is tapped. Picking a reason
     * removes the banner and clears isPlayBanner; cancelling leaves the banner as it is. If the
     * SDK returns no dialog, the tap does nothing.
     */
    private void bindDislikeAction(TTNativeAd ttNativeAd, View dislikeView) {

        TTAdDislike ttAdDislike = ttNativeAd.getDislikeDialog(cordova.getActivity());
        if (ttAdDislike != null) {
            ttAdDislike.setDislikeInteractionCallback(new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int i, String s) {

                    if (mBannerView != null) {
                        mAdContainer.removeView(mBannerView);
                        mBannerView = null;
                    }
                    isPlayBanner = false;
                }

                @Override
                public void onCancel() {

                }
            });
        }
        dislikeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ttAdDislike != null) {
                    ttAdDislike.showDislikeDialog();
                }
            }
        });
    }

    /**
     * Answers success at once. The result after that comes only through the listener: an error or
     * timeout shows a toast and clears the ad views, a load adds the splash over the content, and
     * a skip or time-over removes it.
     */
    protected void playSplashAd(CallbackContext callbackContext) {


        // Asks for an image the size of the screen in pixels, which is 0 x 0 if the screen size
        // has not been read yet.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("832065127")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(sWidth, sHeight)
                .build();


        //发起广告请求，加载广告
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, message);
                // Each callback sets mHasLoaded, so the delayed MSG_GO_MAIN in handleMsg does
                // nothing afterwards.
                mHasLoaded = true;
                showToast(message);
                goToMainActivity();
            }

            @Override
            public void onTimeout() {
                mHasLoaded = true;
                showToast("开屏广告加载超时");
                goToMainActivity();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d(TAG, "开屏广告请求成功");
                mHasLoaded = true;
                // Cancels the pending fallback message, since a loaded splash now ends through its
                // own skip or time-over callbacks.
                mHandler.removeCallbacksAndMessages(null);

                if (ad == null) {
                    return;
                }
                //获取SplashView
                mSplashView = ad.getSplashView();

                // Without a splash view the ad views are cleared at once, but the interaction
                // listener below is still registered on the ad.
                if (mSplashView != null) {
                    //把SplashView 添加到ViewGroup中
                    mAdContainer.addView(mSplashView);
                } else {
                    goToMainActivity();
                }
                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        Log.d(TAG, "onAdClicked");

                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        Log.d(TAG, "onAdShow");

                    }

                    @Override
                    public void onAdSkip() {
                        Log.d(TAG, "onAdSkip");
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d(TAG, "onAdTimeOver");
                        goToMainActivity();
                    }
                });
                // 4 为下载类广告
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(new TTAppDownloader()); // 注册下载监听器
                }

            }


        }, AD_TIME_OUT);

        callbackContext.success();

    }


    /**
     * Stores the callback in the static currentCallbackContext, replacing any earlier one, and
     * sends NO_RESULT with keepCallback. The JavaScript callback then stays open until a reward
     * listener answers it once and sets the field to null.
     */
    protected void sendNoResultPluginResult(CallbackContext tempCallbackContext) {

        currentCallbackContext = tempCallbackContext;
        PluginResult pluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
        pluginResult.setKeepCallback(true); // Keep callback
        tempCallbackContext.sendPluginResult(pluginResult);
    }


    /**
     * With isPrePlay true, a video is loaded and cached but not shown. A later call with false
     * then shows the cached video without a new request. With false and nothing cached, the method
     * loads the video and shows it when caching finishes. For example, prePlay, then
     * onRewardVideoCached sets isVideoLoaded, then play clears it and shows the video.
     */
    protected void playRewardVideoAd(boolean isPrePlay, CordovaArgs args, CallbackContext tempCallbackContext) throws JSONException {


        this.isPrePlay = isPrePlay;

        if (!this.isPrePlay && isVideoLoaded) {
            isVideoLoaded = false;
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mttRewardVideoAd.showRewardVideoAd(cordova.getActivity());
                }
            });
            this.sendNoResultPluginResult(tempCallbackContext);
            return;
        }


        // Resets the per-request outcome. onVideoComplete later marks completion and
        // onSkippedVideo sets errMsg; onAdClose reads both.
        isRewardVideoComplete = false;
        errMsg = "";
        // 获取下userid和mediaExtra
        String userId = "";
        String mediaExtra = "";
        // args[0] is the user id and args[1] is the media extra, and both are passed into the ad
        // slot.
        try {
            userId = args.getString(0);
            mediaExtra = args.getString(1);
        } catch (JSONException jsonException) {
            Log.e(TAG, jsonException.getMessage());
            tempCallbackContext.error("json解析错误");
        }

        AdSlot adSlot = new AdSlot.Builder()
                //广告位id
                .setCodeId("932065150")
                .setSupportDeepLink(true)
                .setAdCount(2)
                .setImageAcceptedSize(sWidth, sHeight)
                //激励视频的奖励名称
                .setRewardName("金币")
                //激励视频的奖励数量
                .setRewardAmount(1)
                //用户id
                .setUserID(userId)
                //投放视频的方向
                .setOrientation(1)
                //附加参数
                .setMediaExtra(mediaExtra)
                .build();

        // Answers the stored callback. A load error reports code 0 with errMsg and clears the
        // stored callback.
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.e(TAG, message);
                JSONObject result = new JSONObject();
                try {
                    result.put("code", 0);
                    errMsg = "视频加载错误";
                    result.put("errMsg", errMsg);
                    currentCallbackContext.error(result);
                    currentCallbackContext = null;
                } catch (JSONException e) {
                    Log.e(TAG, errMsg + e.toString());
                }
            }

            //视频素材缓存到本地后的回调
            @Override
            public void onRewardVideoCached() {
                Log.d(TAG, "rewardVideoAd video cached");
                isVideoLoaded = true;


                // BUAdPlugin.this is needed because the method parameter isPrePlay hides the field
                // inside this method.
                if (!BUAdPlugin.this.isPrePlay) {
                    isVideoLoaded = false;
                    cordova.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mttRewardVideoAd.showRewardVideoAd(cordova.getActivity());
                        }
                    });
                }
            }

            //视频广告加载完成的回调
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.d(TAG, "rewardVideoAd loaded");
                // Replaces any earlier ad. The listener is attached to each new ad, so every load
                // reports to whichever callback is stored at the time.
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Log.d(TAG, "rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d(TAG, "rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d(TAG, "rewardVideoAd close");

                        // A video error has already answered this request.
                        if (currentCallbackContext == null) {
                            return;
                        }

                        // Code 1 means the video played to its end. Otherwise the answer is code 0
                        // with errMsg, which holds the skip message after onSkippedVideo and is
                        // empty for any other close.
                        if (isRewardVideoComplete) {

                            JSONObject resultOK = new JSONObject();
                            try {
                                resultOK.put("code", 1);
                                resultOK.put("errMsg", "");
                                currentCallbackContext.success(resultOK);
                                currentCallbackContext = null;
                            } catch (JSONException e2) {
                                Log.e(TAG, errMsg + e2.toString());
                            }
                        } else {
                            JSONObject resultError = new JSONObject();
                            try {

                                resultError.put("code", 0);
                                resultError.put("errMsg", errMsg);
                                currentCallbackContext.error(resultError);
                                currentCallbackContext = null;

                            } catch (JSONException e2) {
                                Log.e(TAG, errMsg + e2.toString());
                            }
                        }
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        Log.d(TAG, "rewardVideoAd complete");
                        isRewardVideoComplete = true;
                    }

                    @Override
                    public void onVideoError() {
                        Log.d(TAG, "rewardVideoAd error");
                        JSONObject resultError = new JSONObject();
                        try {
                            resultError.put("code", 0);
                            errMsg = "视频错误";
                            resultError.put("errMsg", errMsg);
                            // Sends the error now and clears the stored callback, so the later
                            // onAdClose returns early.
                            currentCallbackContext.error(resultError);
                            currentCallbackContext = null;
                        } catch (JSONException e2) {
                            Log.e(TAG, errMsg + e2.toString());
                        }
                    }

                    //奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        Log.d(TAG, "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName);
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.d(TAG, "rewardVideoAd skip");
                        // A skip only records the message. The answer is sent by onAdClose when
                        // the player closes.
                        errMsg = "跳过视频";
                    }
                });
                // Download events from a download-type reward ad go to a TTAppDownloader.
                mttRewardVideoAd.setDownloadListener(new TTAppDownloader());
            }
        });


        this.sendNoResultPluginResult(tempCallbackContext);
    }


    /**
     * Static, so it is shared by every instance of the plugin. It holds one pending reward
     * request, and a new request replaces the stored one.
     */
    private static CallbackContext currentCallbackContext;

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_GO_MAIN:
                if (!mHasLoaded) {
                    Log.d(TAG, "广告已超时，跳到主页面");
                    goToMainActivity();
                }
                break;
        }
    }

    private void showToast(String msg) {
        Toast.makeText(cordova.getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Removes the banner and the splash view from the content container and clears both fields, so
     * later calls do nothing for views already gone. A removed banner also clears isPlayBanner, so
     * a new banner can be requested.
     */
    private void goToMainActivity() {

        if (mBannerView != null) {
            mAdContainer.removeView(mBannerView);
            mBannerView = null;
            isPlayBanner = false;
        }


        if (mSplashView != null) {
            mAdContainer.removeView(mSplashView);
            mSplashView = null;
        }

    }

    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);

        if (mForceGoMain) {
            mHandler.removeCallbacksAndMessages(null);

        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Marks that the activity went to the background; onResume reads the mark.
        mForceGoMain = true;


    }

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {

        Log.e("playNativeBannerAd", "execute: " + action );

        if (action.equals("playNativeBannerAd")) {
            playNativeBannerAd(callbackContext);
            return true;
        }

        if (action.equals("stopNativeBannerAd")) {
            stopNativeBannerAd(callbackContext);
            return true;
        }

        if(action.equals("playSplashAd")){
            playSplashAd(callbackContext);
            return true;
        }

        if (action.equals("playRewardVideoAd")) {


            this.playRewardVideoAd(false, args, callbackContext);

            return true;


        } else if (action.equals("prePlayRewardVideoAd")) {


            this.playRewardVideoAd(true, args, callbackContext);

            return true;


        }

        return false;
    }
}
