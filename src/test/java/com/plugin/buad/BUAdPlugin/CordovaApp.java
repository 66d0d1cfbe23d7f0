/*
 * Starts Cordova's activity under Robolectric, fetches the plug-in it creates, and calls actions
 * the way JavaScript does, collecting every answer. SDK answers arrive through the main looper,
 * whose clock does not move on its own, so tests run idle() or idleFor() before checking effects.
 * withSdk swaps the SDK's ad loader only for calls made while the app starts.
 */
package com.plugin.buad.BUAdPlugin;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.qianz.xkldx.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the plug-in as an app does: Cordova's own activity reads config.xml and creates it. */
class CordovaApp {
    final ActivityController<CordovaActivity> controller = Robolectric.buildActivity(CordovaActivity.class).setup();
    final CordovaActivity activity = controller.get();
    final FrameLayout content = activity.findViewById(android.R.id.content);
    final BUAdPlugin plugin;

    CordovaApp() throws ReflectiveOperationException {
        // CordovaActivity builds its web view and plugin manager on the first loadUrl, so the
        // field read below is null before this call.
        activity.loadUrl("file:///android_asset/www/index.html");
        // appView is not public, so it is read by reflection; if the field is missing,
        // NoSuchFieldException ends the constructor.
        Field field = CordovaActivity.class.getDeclaredField("appView");
        field.setAccessible(true);
        CordovaWebView appView = (CordovaWebView) field.get(activity);
        plugin = (BUAdPlugin) appView.getPluginManager().getPlugin("BUAdPlugin");
    }

    /** Starts the app with the SDK's entry point handing out the given ad loader. */
    static CordovaApp withSdk(TTAdNative adNative) throws ReflectiveOperationException {
        TTAdManager manager = mock(TTAdManager.class);
        when(manager.createAdNative(any())).thenReturn(adNative);
        // The static mock ends with this block, so the plug-in must fetch the manager and create
        // its loader during construction; any later call gets the ordinary manager.
        try (MockedStatic<TTAdSdk> sdk = mockStatic(TTAdSdk.class)) {
            sdk.when(TTAdSdk::getAdManager).thenReturn(manager);
            return new CordovaApp();
        }
    }

    /** Calls an action as cordova.exec does, with the arguments as JavaScript sends them. */
    Answers exec(String action, String rawArgs) throws JSONException {
        Answers answers = new Answers();
        // handled keeps execute's return value, which StartTest expects to be false for an action
        // the plug-in does not handle.
        answers.handled = plugin.execute(action, rawArgs, answers);
        return answers;
    }

    /** The native banner on screen, or null. */
    View banner() {
        // The dislike icon's parent is taken as the banner's root; with no icon under the content
        // view, there is no banner.
        View dislike = content.findViewById(R.id.img_native_dislike);
        return dislike == null ? null : (View) dislike.getParent();
    }

    /**
     * Runs every task already due on the main looper without moving its clock, so delayed tasks
     * stay queued.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** What the plug-in sends back to JavaScript. */
    static class Answers extends CallbackContext {
        final List<PluginResult> results = new ArrayList<>();
        boolean handled;

        Answers() {
            // The web view can be null because sendPluginResult is overridden below and keeps each
            // result here instead of forwarding it.
            super("test", null);
        }

        @Override
        public void sendPluginResult(PluginResult result) {
            results.add(result);
        }

        /**
         * Throws IndexOutOfBoundsException when nothing has been sent yet.
         */
        PluginResult last() {
            return results.get(results.size() - 1);
        }
    }
}
