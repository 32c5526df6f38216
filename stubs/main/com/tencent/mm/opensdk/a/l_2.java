// Stand-in for the WeChat SDK's pay-report internals: removes the pending entry of a prepayId from
// the store's "pending_map" when it still belongs to the given trace.
package com.tencent.mm.opensdk.a;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mm.opensdk.utils.Log;

import org.json.JSONObject;

final class l_2 implements Runnable {
    private final Context context;
    private final String prepayId;
    private final String traceId;

    l_2(Context context, String prepayId, String traceId) {
        this.context = context;
        this.prepayId = prepayId;
        this.traceId = traceId;
    }

    @Override
    public void run() {
        try {
            SharedPreferences sp = context.getSharedPreferences(k_2.PREFS, Context.MODE_PRIVATE);
            JSONObject root = i.b(sp);
            JSONObject entry = root.optJSONObject(prepayId);
            boolean changed = i.b(root, System.currentTimeMillis());
            if (entry != null && traceId.equals(entry.optString("t"))) {
                root.remove(prepayId);
                changed = true;
            }
            if (changed) {
                sp.edit().putString("pending_map", root.toString()).apply();
            }
        } catch (Throwable e) {
            Log.w("MicroMsg.SDK.PayReport", "store remove ex: " + e.getMessage());
        }
    }
}
