/*
 * Boots the app host and calls BuildInfo.getInfo over the bridge with empty options, checking that
 * the answer succeeds and that its data carries the version name, the version code and a true
 * healthConnect capability.
 */
package com.obnorex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import host.AppHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildInfoPluginTest {
    @Test
    public void getInfoAnswersThePageThroughTheBridge() throws Exception {
        AppHost host = AppHost.boot();
        JSONObject answer = host.call("BuildInfo", "getInfo", new JSONObject());
        assertTrue(answer.getBoolean("success"));
        // The version fields sit in the answer's data object, and capabilities is a nested object
        // of flags.
        JSONObject info = answer.getJSONObject("data");
        assertEquals("0.1.24", info.getString("versionName"));
        assertEquals(24, info.getInt("versionCode"));
        assertTrue(info.getJSONObject("capabilities").getBoolean("healthConnect"));
    }
}
