// Stand-in for the WeChat SDK's pay-report internals: saves a pending trace under its prepayId in
// the store's "pending_map", pruning stale entries and keeping at most eight.
package com.tencent.mm.opensdk.a;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mm.opensdk.utils.Log;

import org.json.JSONObject;

final class k_2 implements Runnable {
    static final String PREFS = "wxsdk_pay_report";

    private final Context context;
    private final String traceId;
    private final long startedAt;
    private final String partnerId;
    private final String prepayId;

    k_2(Context context, String traceId, long startedAt, String partnerId, String prepayId) {
        this.context = context;
        this.traceId = traceId;
        this.startedAt = startedAt;
        this.partnerId = partnerId;
        this.prepayId = prepayId;
    }

    @Override
    public void run() {
        try {
            SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            JSONObject root = i.b(sp);
            long now = System.currentTimeMillis();
            i.b(root, now);
            JSONObject entry = new JSONObject();
            entry.put("t", traceId);
            entry.put("s", startedAt);
            entry.putOpt("p", partnerId);
            entry.put("w", now);
            root.put(prepayId, entry);
            i.a(root);
            sp.edit().putString("pending_map", root.toString()).apply();
        } catch (Throwable e) {
            Log.w("MicroMsg.SDK.PayReport", "store save ex: " + e.getMessage());
        }
    }
}
