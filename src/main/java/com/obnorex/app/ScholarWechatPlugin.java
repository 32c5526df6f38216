/*
 * Starts a WeChat OpenSDK authorization from a Capacitor call and keeps at most one such call open
 * in the static pending field, which ScholarWechatActivity settles when WeChat replies. login
 * validates appId and state, checks that WeChat is installed, saves appId for the activity,
 * registers and sends a SendAuth request. A 180-second main-looper timer then rejects the call
 * with "expired" if it is still the pending one.
 */
package com.obnorex.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.health.PluginCompanion;

import java.util.regex.Pattern;

@CapacitorPlugin(name = "ScholarWechat")
public final class ScholarWechatPlugin extends Plugin {
    /**
     * Set only after every check passes; cleared by the activity, by a failed send, or by expiry.
     */
    static PluginCall pending;
    public static final PluginCompanion Companion = new PluginCompanion();

    @PluginMethod public final void login(PluginCall call) {
        String appId = call.getString("appId", ""); String state = call.getString("state", "");
        // appId must be "wx" plus exactly 16 lowercase hex digits, so "wx0123456789abcdef" passes
        // and uppercase hex fails. state must be 20 to 160 characters from letters, digits, "_"
        // and "-".
        if (!Pattern.compile("wx[a-f0-9]{16}").matcher(appId).matches() || !Pattern.compile("[A-Za-z0-9_-]{20,160}").matcher(state).matches()) { call.reject("invalid_request"); return; }
        if (pending != null) { call.reject("already_pending"); return; }
        IWXAPI wechat = WXAPIFactory.createWXAPI(getContext(), appId, true);
        if (!wechat.isWXAppInstalled()) { call.reject("wechat_not_installed"); return; }
        // Saved before sending, because the activity reads it to rebuild the API when the reply
        // arrives.
        getContext().getSharedPreferences("scholar-wechat", Context.MODE_PRIVATE).edit().putString("appId", appId).apply();
        wechat.registerApp(appId); pending = call;
        SendAuth.Req request = new SendAuth.Req(); request.scope = "snsapi_userinfo"; request.state = state;
        // Clearing pending here keeps the next login from being refused as "already_pending".
        if (!wechat.sendReq(request)) { pending = null; call.reject("wechat_failed"); return; }
        Handler expiry = new Handler(Looper.getMainLooper());
        expiry.postDelayed(() -> expirePending(call), 180000);
    }
    /**
     * The identity check stops a timer left from an earlier call from rejecting a newer pending
     * call.
     */
    private static void expirePending(PluginCall call) { if (pending == call) { pending = null; call.reject("expired"); } }
}
