/*
 * Checks the reward video actions against loaders that answer through the main looper: the
 * callback stays open until the video closes, a preloaded video is reused, bad arguments still
 * lead to playback, and each failure answers code 0 with its own message. playWith and video
 * script a mock loader and a mock video to reach failure paths the ordinary loader never takes.
 */
package com.plugin.buad.BUAdPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.function.Consumer;

import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RewardTest {
    /**
     * Two string arguments; an empty array makes the plug-in report an error, as the third test
     * shows.
     */
    private static final String ARGS = "[\"u1\",\"extra\"]";
    /**
     * The answer expected once a video has been watched to its end: code 1 and an empty message.
     */
    private static final String WATCHED = "{\"code\":1,\"errMsg\":\"\"}";

    @Test
    public void playKeepsTheCallbackUntilTheWatchedVideoCloses() throws Exception {
        CordovaApp.Answers answers = new CordovaApp().exec("playRewardVideoAd", ARGS);
        PluginResult pending = answers.last();
        // Before idle(), the first answer is NO_RESULT with keepCallback set, so the JavaScript
        // callback stays registered for the later outcome.
        assertEquals(PluginResult.Status.NO_RESULT.ordinal(), pending.getStatus());
        assertTrue(pending.getKeepCallback());
        // idle() runs the posted load, cache and show; the show itself posts the video events that
        // end with onAdClose.
        CordovaApp.idle();
        assertEquals(PluginResult.Status.OK.ordinal(), answers.last().getStatus());
        assertEquals(WATCHED, answers.last().getMessage());
    }

    @Test
    public void aPreloadedVideoIsShownByTheNextPlayWithoutANewLoad() throws Exception {
        // A spy over a real loader still answers every load but lets the test count
        // loadRewardVideoAd calls.
        TTAdNative sdk = spy(new TTAdManager().createAdNative(RuntimeEnvironment.getApplication()));
        CordovaApp app = CordovaApp.withSdk(sdk);
        CordovaApp.Answers preload = app.exec("prePlayRewardVideoAd", ARGS);
        CordovaApp.idle();
        assertEquals(1, preload.results.size());

        CordovaApp.Answers play = app.exec("playRewardVideoAd", ARGS);
        CordovaApp.idle();
        // One load across both actions means the play showed the preloaded video, and the
        // preload's callback gets nothing more.
        verify(sdk, times(1)).loadRewardVideoAd(any(), any());
        assertEquals(1, preload.results.size());
        assertEquals(WATCHED, play.last().getMessage());
    }

    @Test
    public void missingArgumentsAnswerAnErrorAndTheRequestGoesOn() throws Exception {
        CordovaApp.Answers answers = new CordovaApp().exec("playRewardVideoAd", "[]");
        // The error comes first, yet the request goes on and ends with the watched answer after
        // idle().
        assertEquals(PluginResult.Status.ERROR.ordinal(), answers.results.get(0).getStatus());
        assertEquals("json解析错误", answers.results.get(0).getStrMessage());
        CordovaApp.idle();
        assertEquals(WATCHED, answers.last().getMessage());
    }

    /** Plays a reward video with an SDK whose load answers as given; returns the callback's last result. */
    private static PluginResult playWith(Consumer<TTAdNative.RewardVideoAdListener> loadAnswer) throws Exception {
        TTAdNative sdk = mock(TTAdNative.class);
        doAnswer(call -> {
            TTAdNative.RewardVideoAdListener listener = call.getArgument(1);
            // The answer is posted, as the ordinary loader does, so the plug-in sees it only after
            // exec returns and idle() runs.
            new Handler(Looper.getMainLooper()).post(() -> loadAnswer.accept(listener));
            return null;
        }).when(sdk).loadRewardVideoAd(any(), any());
        CordovaApp.Answers answers = CordovaApp.withSdk(sdk).exec("playRewardVideoAd", ARGS);
        CordovaApp.idle();
        return answers.last();
    }

    /** A load answer giving a video that, once shown, does what it is given. */
    private static Consumer<TTAdNative.RewardVideoAdListener> video(Consumer<TTRewardVideoAd.RewardAdInteractionListener> play) {
        return listener -> {
            TTRewardVideoAd ad = mock(TTRewardVideoAd.class);
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            ArgumentCaptor<TTRewardVideoAd.RewardAdInteractionListener> player =
                    ArgumentCaptor.forClass(TTRewardVideoAd.RewardAdInteractionListener.class);
            // Both verifications require the plug-in to set its listener and call show within the
            // load and cache callbacks above.
            verify(ad).setRewardAdInteractionListener(player.capture());
            verify(ad).showRewardVideoAd(any());
            // The mock video's show does nothing, so only the events given here reach the plug-in.
            play.accept(player.getValue());
        };
    }

    @Test
    public void loadErrorsSkipsAndVideoErrorsThenCloseAnswerCodeZeroWithTheirMessage() throws Exception {
        PluginResult loadError = playWith(listener -> listener.onError(-1, "no ad"));
        assertEquals(PluginResult.Status.ERROR.ordinal(), loadError.getStatus());
        assertEquals("{\"code\":0,\"errMsg\":\"视频加载错误\"}", loadError.getMessage());
        // For a skip and for a video error, only the message is checked, after the close that
        // follows each.
        assertEquals("{\"code\":0,\"errMsg\":\"跳过视频\"}", playWith(video(player -> {
            player.onSkippedVideo();
            player.onAdClose();
        })).getMessage());
        assertEquals("{\"code\":0,\"errMsg\":\"视频错误\"}",
                playWith(video(player -> {
                    player.onVideoError();
                    player.onAdClose();
                })).getMessage());
    }
}
