/*
 * Robolectric tests of the ScholarWechat login flow through AppHost. WechatStandIn plays WeChat:
 * it records the auth request the app sends and builds the reply intent, which the host starts on
 * the app's reply activity. The tests check how each reply or timeout answers the login call, and
 * they check the static ScholarWechatPlugin.pending slot that ties a reply to its login.
 */
package com.obnorex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import host.AppHost;
import host.WechatStandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScholarWechatTest {
    private static final String APP_ID = "wx0123456789abcdef";
    private static final String STATE = "state_0123456789abcdef";
    private AppHost host;

    @Before
    public void boot() throws Exception {
        // pending is static and outlives a host, so a login left open by an earlier test would
        // make this test's first login answer already_pending.
        ScholarWechatPlugin.pending = null;
        host = AppHost.boot();
        WechatStandIn.install(host.application(), true);
    }

    private String login(String appId, String state) throws Exception {
        String callbackId = host.post("ScholarWechat", "login", new JSONObject().put("appId", appId).put("state", state));
        // Pumps so the request reaches WeChat before a test sends a reply.
        host.pump();
        return callbackId;
    }

    private String error(String callbackId) {
        JSONObject answer = host.awaitAnswer(callbackId, 5000);
        return answer.optBoolean("success") ? null : answer.optJSONObject("error").optString("message");
    }

    private void reply(int errCode, String code, String state) {
        host.startReplyActivity(WechatStandIn.reply(host.application(), errCode, code, state));
    }

    @Test
    public void loginResolvesWithTheCodeWechatRepliedThroughTheReplyActivity() throws Exception {
        String callbackId = login(APP_ID, STATE);
        assertEquals(STATE, WechatStandIn.requestState);
        // The reply carries no state, yet the answer has STATE: a stateless reply is matched to
        // the pending login, and that login's state is returned.
        reply(0, "CODE123", null);
        JSONObject data = host.awaitAnswer(callbackId, 5000).getJSONObject("data");
        assertEquals("CODE123", data.getString("code"));
        assertEquals(STATE, data.getString("state"));
        assertTrue(host.drainLines().contains("system: ScholarWechatActivity finished"));
    }

    @Test
    public void invalidInputMissingWechatAndASecondLoginReject() throws Exception {
        // Refused: an appId with uppercase hex, a state that is too short, and a state containing
        // '!'.
        assertEquals("invalid_request", error(login("wx0123456789ABCDEF", STATE)));
        assertEquals("invalid_request", error(login(APP_ID, "short")));
        assertEquals("invalid_request", error(login(APP_ID, STATE + "!")));
        // This login stays pending, so the next one is refused.
        login(APP_ID, STATE);
        assertEquals("already_pending", error(login(APP_ID, STATE)));
        ScholarWechatPlugin.pending = null;
        WechatStandIn.install(host.application(), false);
        assertEquals("wechat_not_installed", error(login(APP_ID, STATE)));
    }

    @Test
    public void cancelledAndFailedRepliesRejectDifferently() throws Exception {
        String cancelled = login(APP_ID, STATE);
        // errCode -2 gives cancelled, -4 gives wechat_failed, and errCode 0 with a blank code also
        // gives wechat_failed.
        reply(-2, null, null);
        assertEquals("cancelled", error(cancelled));
        String denied = login(APP_ID, STATE);
        reply(-4, null, null);
        assertEquals("wechat_failed", error(denied));
        String blank = login(APP_ID, STATE);
        reply(0, " ", null);
        assertEquals("wechat_failed", error(blank));
    }

    @Test
    public void replyWithAnotherStateIsIgnoredAndTheLoginExpiresAfterThreeMinutes() throws Exception {
        String callbackId = login(APP_ID, STATE);
        // A reply with another login's state is not matched, so no answer comes within 200 ms.
        reply(0, "CODE123", "state_of_another_login_1");
        assertNull(host.awaitAnswer(callbackId, 200));
        // 180,000 ms, three minutes on the main looper, expires the login and clears pending.
        host.advance(180_000);
        assertEquals("expired", error(callbackId));
        assertNull(ScholarWechatPlugin.pending);
    }
}
