/*
 * Drives the native banner actions through a real Cordova activity and checks where the banner
 * sits, that a second play adds no banner, and that a dislike reason or a stop takes it away.
 */
package com.plugin.buad.BUAdPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.qianz.xkldx.R;

import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    @Test
    public void playShowsOneBannerAtTheBottomWithTheDislikeIconNearTheRightEdge() throws Exception {
        CordovaApp app = new CordovaApp();
        // The action answers OK at once, but the banner appears only after idle(), because the ad
        // loader posts its answer to the main looper.
        assertEquals(PluginResult.Status.OK.ordinal(), app.exec("playNativeBannerAd", "[]").last().getStatus());
        CordovaApp.idle();
        View banner = app.banner();
        assertEquals(app.content, banner.getParent());
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        int width = app.activity.getResources().getDisplayMetrics().widthPixels;
        View dislike = banner.findViewById(R.id.img_native_dislike);
        // The expected margin truncates width * 0.9375 - 30; for example, a 320-pixel wide screen
        // gives 300 - 30 = 270.
        assertEquals((int) (width * 0.9375f - 30), ((RelativeLayout.LayoutParams) dislike.getLayoutParams()).leftMargin);

        // A play while a banner is shown must keep the same view rather than add a second one.
        app.exec("playNativeBannerAd", "[]");
        CordovaApp.idle();
        assertSame(banner, app.banner());
    }

    @Test
    public void aDislikeReasonRemovesTheBannerAndAllowsANewOne() throws Exception {
        CordovaApp app = new CordovaApp();
        app.exec("playNativeBannerAd", "[]");
        CordovaApp.idle();
        app.banner().findViewById(R.id.img_native_dislike).performClick();
        // The dislike icon opens an alert dialog of reasons, and picking item 0 sends the first
        // reason to the plug-in's callback.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        CordovaApp.idle();
        assertNull(app.banner());

        app.exec("playNativeBannerAd", "[]");
        CordovaApp.idle();
        assertNotNull(app.banner());
    }

    @Test
    public void stopRemovesTheBannerAndDropsOneStillLoading() throws Exception {
        CordovaApp app = new CordovaApp();
        app.exec("playNativeBannerAd", "[]");
        CordovaApp.idle();
        assertEquals(PluginResult.Status.OK.ordinal(), app.exec("stopNativeBannerAd", "[]").last().getStatus());
        assertNull(app.banner());

        app.exec("playNativeBannerAd", "[]");
        // The stop comes before idle(), so the load's answer is still queued, and the banner must
        // stay away once that answer runs.
        app.exec("stopNativeBannerAd", "[]");
        CordovaApp.idle();
        assertNull(app.banner());
    }
}
