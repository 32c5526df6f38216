/*
 * Receives WeChat OpenSDK callbacks and settles the login started by ScholarWechatPlugin. Each
 * delivered intent goes to an IWXAPI built from the appId the plugin saved under "scholar-wechat",
 * which dispatches to onReq or onResp. An authorization reply resolves or rejects
 * ScholarWechatPlugin.pending when its state checks pass, and clears that field. The activity
 * shows nothing and finishes itself once the intent is handled or cannot be.
 */
package com.obnorex.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import kotlin.text.StringsKt;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Objects;

public final class ScholarWechatActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Without a saved appId no IWXAPI can be built, so the activity closes at once; it also closes
     * when handleIntent reports the intent was not handled.
     */
    private void receive(Intent rawIntent) {
        String appId = getSharedPreferences("scholar-wechat", MODE_PRIVATE).getString("appId", null);
        if (appId == null) { finish(); return; }
        IWXAPI api = WXAPIFactory.createWXAPI(this, appId, true);
        if (!api.handleIntent(rawIntent, this)) finish();
    }
    @Override public void onCreate(Bundle bundle) { super.onCreate(bundle); receive(getIntent()); }
    /**
     * setIntent keeps getIntent in step with the newest callback when the activity is reused.
     */
    @Override public void onNewIntent(Intent intent) { super.onNewIntent(intent); setIntent(intent); receive(intent); }
    @Override public void onReq(BaseReq request) { finish(); }
    @Override public void onResp(BaseResp response) {
        if (response instanceof SendAuth.Resp authorization) {
            String code = authorization.code; String state = authorization.state;
            int errCode = response.errCode;
            // Example: the pending state is "abc" and a reply arrives with ERR_OK and state "xyz";
            // it fails the first test and the call stays open until expiry. A cancel reply with a
            // blank state passes both tests and is rejected.
            PluginCall call = ScholarWechatPlugin.pending;
            // A successful reply must carry the pending call's state; a non-blank state must always match it.
            if (call != null && (errCode != BaseResp.ErrCode.ERR_OK || Objects.equals(state, call.getString("state")))
                    && (state == null || StringsKt.isBlank(state) || Objects.equals(state, call.getString("state")))) {
                // Cleared before settling, so a second reply or the expiry timer's identity check
                // cannot settle the same call again.
                ScholarWechatPlugin.pending = null;
                if (errCode == BaseResp.ErrCode.ERR_OK && code != null && !StringsKt.isBlank(code)) {
                    call.resolve(new JSObject().put("code", code).put("state", state));
                } else {
                    // A user cancel maps to "cancelled"; any other error, or success with a missing or
                    // blank code, becomes "wechat_failed".
                    call.reject(errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "cancelled" : "wechat_failed");
                }
            }
        }
        finish();
    }
}
