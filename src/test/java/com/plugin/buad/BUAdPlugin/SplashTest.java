/*
 * Checks the splash action: the splash fills the content until a tap skips it or its countdown
 * ends, an SDK error or timeout removes the ad views shown and toasts a message, and a timed
 * fallback removes ad views unless the activity went through stop and resume.
 */
package com.plugin.buad.BUAdPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.spy;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;

import java.util.function.Consumer;

import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * The splash is expected as the content view's topmost child, the last one added.
     */
    private static View lastChild(CordovaApp app) {
        return app.content.getChildAt(app.content.getChildCount() - 1);
    }

    @Test
    public void theSplashCoversTheContentUntilSkippedOrTimedOver() throws Exception {
        CordovaApp app = new CordovaApp();
        assertEquals(PluginResult.Status.OK.ordinal(), app.exec("playSplashAd", "[]").last().getStatus());
        CordovaApp.idle();
        View splash = lastChild(app);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, splash.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, splash.getLayoutParams().height);
        splash.performClick();
        // No idle() runs after the tap, so the plug-in must remove the splash at once in its skip
        // callback.
        assertNull(splash.getParent());

        app.exec("playSplashAd", "[]");
        CordovaApp.idle();
        splash = lastChild(app);
        // 5000 ms passes the 3000 ms countdown the splash starts when its view is handed out, so
        // the time-over callback fires.
        CordovaApp.idleFor(5000);
        assertNull(splash.getParent());
    }

    /** Shows a banner, then asks for a splash that the SDK answers as given. */
    private static void assertSplashFailureRemovesAdViews(Consumer<TTAdNative.SplashAdListener> answer, String toast)
            throws Exception {
        TTAdNative sdk = spy(new TTAdManager().createAdNative(RuntimeEnvironment.getApplication()));
        // The loader answers synchronously here, unlike the posted answers elsewhere, so the
        // checks below need no idle().
        doAnswer(call -> {
            answer.accept(call.getArgument(1));
            return null;
        }).when(sdk).loadSplashAd(any(), any(), anyInt());
        CordovaApp app = CordovaApp.withSdk(sdk);
        app.exec("playNativeBannerAd", "[]");
        CordovaApp.idle();
        assertNotNull(app.banner());

        app.exec("playSplashAd", "[]");
        assertNull(app.banner());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anSdkErrorOrTimeoutRemovesTheAdViewsAndShowsAToast() throws Exception {
        assertSplashFailureRemovesAdViews(listener -> listener.onError(40001, "无广告"), "无广告");
        assertSplashFailureRemovesAdViews(TTAdNative.SplashAdListener::onTimeout, "开屏广告加载超时");
    }

    @Test
    public void theFallbackRemovesAdViewsUnlessTheAppWasStoppedAndResumed() throws Exception {
        CordovaApp app = new CordovaApp();
        app.exec("playNativeBannerAd", "[]");
        CordovaApp.idle();
        // idle() leaves the looper clock where it was, so the banner must survive 3400 ms and be
        // gone by 3500 ms.
        CordovaApp.idleFor(3400);
        assertNotNull(app.banner());
        CordovaApp.idleFor(100);
        assertNull(app.banner());

        app = new CordovaApp();
        app.exec("playNativeBannerAd", "[]");
        CordovaApp.idle();
        // Going through pause, stop, restart and resume must cancel that fallback, so the banner
        // is still there at 3500 ms.
        app.controller.pause().stop().restart().resume();
        CordovaApp.idleFor(3500);
        assertNotNull(app.banner());
    }
}
