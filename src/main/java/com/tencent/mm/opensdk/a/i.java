package com.tencent.mm.opensdk.a;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mm.opensdk.utils.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Keeps pending payment entries in a JSON map (stored as "pending_map"),
 * each entry carrying its write time "w". Work is submitted to a single
 * background thread; the map can be pruned by age and capped in size.
 */
final class i {

    /**
     * One thread runs store tasks in submission order, so their read-modify-write of the map never
     * overlaps.
     */
    private static final ExecutorService at = Executors.newSingleThreadExecutor(new j());

    /** Stored trace info handed to the resolve callback. */
    public static final class b_2 {
        String J; // trace id
        long aq; // start wall-clock time
        String partnerId;
    }

    /** Receives the stored info once resolve completes. */
    public interface a_2 {
        void a(b_2 info);
    }

    /**
     * A missing or unparsable value yields an empty map instead of an error.
     */
    private static JSONObject a(SharedPreferences sp) {
        try {
            String json = sp.getString("pending_map", null);
            if (json != null && json.length() > 0) {
                return new JSONObject(json);
            }
        } catch (Throwable ignore) {
        }
        return new JSONObject();
    }

    /** Loads the pending map; empty when missing or unreadable. */
    public static JSONObject b(SharedPreferences sp) {
        return a(sp);
    }

    private static Context c(Context context) {
        try {
            // The application context is used so queued tasks do not hold on to an Activity. The
            // given context is the fallback.
            Context a = context.getApplicationContext();
            if (a != null) {
                return a;
            }
        } catch (Throwable ignore) {
        }
        return context;
    }

    /** Persists a pending trace for prepayId (best-effort, async). */
    public static void a(Context context, String prepayId, String traceId, long startedAt, String partnerId) {
        // Nothing is stored without a context, a non-empty prepayId and a trace id.
        if (context == null || prepayId == null || prepayId.length() == 0 || traceId == null) {
            return;
        }
        Context appCtx = c(context);
        try {
            at.execute(new k_2(appCtx, traceId, startedAt, partnerId, prepayId));
        } catch (Throwable e) {
            Log.w("MicroMsg.SDK.PayReport", "store save submit ex: " + e.getMessage());
        }
    }

    /**
     * Looks up the info stored for prepayId and passes it to cb. If the
     * lookup cannot be submitted, cb gets an empty result.
     */
    public static void a(Context context, String prepayId, a_2 cb) {
        // Context may be null here; the task is still submitted.
        Context appCtx = null;
        if (context != null) {
            appCtx = c(context);
        }
        m_2 task = new m_2(appCtx, prepayId, cb);
        try {
            at.execute(task);
        } catch (Throwable e) {
            Log.w("MicroMsg.SDK.PayReport", "store resolve submit ex: " + e.getMessage());
            try {
                // If submission is refused, cb still gets an empty result, so the caller can
                // report with a fresh trace id.
                cb.a(new b_2());
            } catch (Throwable ignore) {
            }
        }
    }

    /** Removes the pending entry for prepayId (best-effort, async). */
    public static void a(Context context, String prepayId, String traceId) {
        if (context == null || prepayId == null || prepayId.length() == 0 || traceId == null) {
            return;
        }
        Context appCtx = c(context);
        try {
            at.execute(new l_2(appCtx, prepayId, traceId));
        } catch (Throwable e) {
            Log.w("MicroMsg.SDK.PayReport", "store remove submit ex: " + e.getMessage());
        }
    }

    /** Evict the oldest entries until at most 8 remain. */
    public static void a(JSONObject root) {
        try {
            // Each pass scans all entries for the smallest "w" and removes one. Entries without
            // "w" count as 0 and go first; on a tie the first key found wins.
            while (root.length() > 8) {
                Iterator<String> it = root.keys();
                long oldest = Long.MAX_VALUE;
                String oldestKey = null;
                while (it.hasNext()) {
                    String key = it.next();
                    JSONObject entry = root.optJSONObject(key);
                    long t = entry != null ? entry.optLong("w", 0) : 0;
                    if (t < oldest) {
                        oldest = t;
                        oldestKey = key;
                    }
                }
                if (oldestKey == null) {
                    break;
                }

                root.remove(oldestKey);
            }
        } catch (Throwable ignore) {
        }
    }

    /** Drops entries without a time or older than ten minutes; returns true if anything was removed. */
    public static boolean b(JSONObject root, long now) {
        return a(root, now);
    }

    private static boolean a(JSONObject root, long now) {
        boolean changed = false;
        try {
            // Keys are collected first and removed afterwards, so the map is never changed while
            // its key iterator is in use.
            List<String> stale = new ArrayList<String>();
            Iterator<String> it = root.keys();
            while (it.hasNext()) {
                String key = it.next();
                JSONObject entry = root.optJSONObject(key);
                long t = entry != null ? entry.optLong("w", 0) : 0;
                // 600000 ms is ten minutes. A time of zero or less also counts as stale.
                if (t <= 0 || (now - t) > 600000L) {
                    stale.add(key);
                }
            }
            for (int i = 0; i < stale.size(); i++) {

                root.remove(stale.get(i));
                changed = true;
            }
        } catch (Throwable ignore) {
        }
        return changed;
    }
}
