// Stand-in for the WeChat SDK's pay-report internals: looks up (and consumes) the trace stored for a
// prepayId in the store's "pending_map" and hands it to the callback; an empty result when none.
package com.tencent.mm.opensdk.a;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mm.opensdk.utils.Log;

import org.json.JSONObject;

final class m_2 implements Runnable {
    private final Context context;
    private final String prepayId;
    private final i.a_2 callback;

    m_2(Context context, String prepayId, i.a_2 callback) {
        this.context = context;
        this.prepayId = prepayId;
        this.callback = callback;
    }

    @Override
    public void run() {
        i.b_2 info = new i.b_2();
        try {
            if (context != null && prepayId != null && prepayId.length() > 0) {
                SharedPreferences sp = context.getSharedPreferences(k_2.PREFS, Context.MODE_PRIVATE);
                JSONObject root = i.b(sp);
                boolean changed = i.b(root, System.currentTimeMillis());
                JSONObject entry = root.optJSONObject(prepayId);
                if (entry != null) {
                    info.J = entry.optString("t", null);
                    info.aq = entry.optLong("s", 0);
                    info.partnerId = entry.optString("p", null);
                    root.remove(prepayId);
                    changed = true;
                }
                if (changed) {
                    sp.edit().putString("pending_map", root.toString()).apply();
                }
            }
        } catch (Throwable e) {
            Log.w("MicroMsg.SDK.PayReport", "store resolve ex: " + e.getMessage());
        }
        callback.a(info);
    }
}
