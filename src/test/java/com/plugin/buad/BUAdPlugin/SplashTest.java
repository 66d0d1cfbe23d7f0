package com.plugin.buad.BUAdPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.spy;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.qianz.xkldx.R;

import java.time.Duration;
import java.util.function.Consumer;

import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private static View lastChild(CordovaApp app) {
        return app.content.getChildAt(app.content.getChildCount() - 1);
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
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
        assertNull(splash.getParent());

        app.exec("playSplashAd", "[]");
        CordovaApp.idle();
        splash = lastChild(app);
        idleFor(5000);
        assertNull(splash.getParent());
    }

    @Test
    public void anSdkErrorOrTimeoutRemovesTheAdViewsAndShowsAToast() throws Exception {
        String[] toasts = {"无广告", "开屏广告加载超时"};
        for (int i = 0; i < 2; i++) {
            Consumer<TTAdNative.SplashAdListener> answer = i == 0 ? l -> l.onError(40001, toasts[0]) : l -> l.onTimeout();
            TTAdNative sdk = spy(new TTAdManager().createAdNative(RuntimeEnvironment.getApplication()));
            doAnswer(call -> {
                answer.accept(call.getArgument(1));
                return null;
            }).when(sdk).loadSplashAd(any(), any(), anyInt());
            CordovaApp app = CordovaApp.withSdk(sdk);
            app.exec("playNativeBannerAd", "[]");
            CordovaApp.idle();
            assertNotNull(app.content.findViewById(R.id.img_native_dislike));

            app.exec("playSplashAd", "[]");
            assertNull(app.content.findViewById(R.id.img_native_dislike));
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void theFallbackRemovesAdViewsUnlessTheAppWasStoppedAndResumed() throws Exception {
        CordovaApp app = new CordovaApp();
        app.exec("playNativeBannerAd", "[]");
        CordovaApp.idle();
        idleFor(3400);
        assertNotNull(app.content.findViewById(R.id.img_native_dislike));
        idleFor(100);
        assertNull(app.content.findViewById(R.id.img_native_dislike));

        app = new CordovaApp();
        app.exec("playNativeBannerAd", "[]");
        CordovaApp.idle();
        app.controller.pause().stop().restart().resume();
        idleFor(3500);
        assertNotNull(app.content.findViewById(R.id.img_native_dislike));
    }
}
