/*
 * Checks that Cordova creates the plug-in from its config and that execute returns false for an
 * action the plug-in does not handle.
 */
package com.plugin.buad.BUAdPlugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void cordovaCreatesThePluginFromConfigAndRefusesUnknownActions() throws Exception {
        CordovaApp app = new CordovaApp();
        assertNotNull(app.plugin);
        assertFalse(app.exec("playInterstitialAd", "[]").handled);
    }
}
