/*
 * Checks the DeviceClass plugin's getInfo answers and deviceClassChanged events through the app
 * host. Screen size comes from Robolectric qualifiers. Fold states are reported to the activity
 * through FoldStandIn, and getInfo is then read back for the posture.
 */
package com.obnorex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.window.layout.WindowInfoTracker;

import host.AppHost;
import host.FoldStandIn;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.SharedFlowKt;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceClassPluginTest {
    private AppHost host;

    @Before
    public void boot() {
        host = AppHost.boot();
    }

    private JSONObject info() throws Exception {
        return host.call("DeviceClass", "getInfo", new JSONObject()).getJSONObject("data");
    }

    /**
     * Reports one fold state and orientation, then reads foldPosture from a fresh getInfo call.
     */
    private String posture(String state, String orientation) throws Exception {
        FoldStandIn.report(host.activity, state, orientation);
        return info().getString("foldPosture");
    }

    @Test
    public void getInfoReportsTheWindowSizeAndAFoldSendsDeviceClassChanged() throws Exception {
        RuntimeEnvironment.setQualifiers("w1280dp-h800dp");
        JSONObject tablet = info();
        assertEquals("tablet", tablet.getString("deviceClass"));
        assertEquals(1280, tablet.getInt("widthDp"));
        assertEquals(800, tablet.getInt("heightDp"));
        assertFalse(tablet.getBoolean("isFoldable"));

        // The listener is posted, not called, so its callback id stays open for events; pump lets
        // it register before the fold report that must reach it.
        String listener = host.post("DeviceClass", "addListener", new JSONObject().put("eventName", "deviceClassChanged"));
        host.pump();
        FoldStandIn.report(host.activity, "half_opened", "horizontal");
        JSONObject changed = host.awaitAnswer(listener, 2000).getJSONObject("data");
        assertEquals("tabletop", changed.getString("foldPosture"));
        assertTrue(changed.getBoolean("isFoldable"));
    }

    @Test
    public void tabletLineIs600DpOnTheSmallerSide() throws Exception {
        // Device class follows the smaller side: 599 dp gives phone despite a 1280 dp width, while
        // 600 dp gives tablet.
        RuntimeEnvironment.setQualifiers("w1280dp-h599dp");
        assertEquals("phone", info().getString("deviceClass"));
        RuntimeEnvironment.setQualifiers("w600dp-h1000dp");
        assertEquals("tablet", info().getString("deviceClass"));
    }

    @Test
    public void foldStatesMapToPostures() throws Exception {
        // flat maps to flat, half_opened maps to tabletop when horizontal and to book when
        // vertical, and no state gives unknown.
        assertEquals("flat", posture("flat", "vertical"));
        assertEquals("tabletop", posture("half_opened", "horizontal"));
        assertEquals("book", posture("half_opened", "vertical"));
        assertEquals("unknown", posture(null, null));
    }

    @Test
    public void noLayoutWithin300MsGivesUnknown() throws Exception {
        // The tracker now returns a shared flow with no replay or buffer that never emits, so
        // getInfo answers only once 300 ms of virtual time pass, with posture unknown and not
        // foldable.
        WindowInfoTracker.overrideDecorator(tracker -> activity -> SharedFlowKt.MutableSharedFlow(0, 0, BufferOverflow.SUSPEND));
        String callbackId = host.post("DeviceClass", "getInfo", new JSONObject());
        host.advance(300);
        JSONObject data = host.awaitAnswer(callbackId, 2000).getJSONObject("data");
        assertEquals("unknown", data.getString("foldPosture"));
        assertFalse(data.getBoolean("isFoldable"));
    }
}
