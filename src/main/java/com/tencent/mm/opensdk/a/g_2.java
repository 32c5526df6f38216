/*
 * Builds payment telemetry records around WeChat pay requests and passes them to a lazily created
 * report sink. a(Context, String, BaseReq) opens a trace for request types 5 and 27, binds it to
 * the calling thread and emits pay_start. a(Context) then stores that trace under its prepayId
 * through i. The launch-outcome methods emit pay_launch records, and the success and failure ones
 * unbind the trace. The response path hands an h_2 callback to i's prepayId lookup, and the
 * seven-argument overload builds a pay_resp pair from a looked-up b_2. Device and version strings
 * are read once and cached in volatile statics.
 */
package com.tencent.mm.opensdk.a;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Collects payment-launch phases per trace and emits report records per
 * phase (pay_start, pay_launch and the terminal pay_resp) to the report sink.
 *
 * All behaviour is guarded; any internal failure is swallowed so the SDK
 * payment path is never affected. A trace is bound to the current call
 * thread so concurrent launches do not cross-contaminate.
 */
public final class g_2 {

    /**
     * When false, c() returns null, so every emit and flush does nothing; the request and response
     * entry points also return early.
     */
    private static volatile boolean ac = true; // reporting enabled, default on
    private static volatile com.tencent.mm.opensdk.a.a_2 ad; // report sink
    private static final Object ae = new Object();

    // trace of the payment launched on the current thread
    private static final ThreadLocal<a_2> aj = new ThreadLocal<a_2>();

    /** Per-trace launch state. */
    public static final class a_2 {
        String J; // trace id
        String appId;
        String partnerId;
        String prepayId;
        String Q; // pay type
        long aq; // start wall-clock time
        long ar; // start elapsed realtime
        /**
         * Per-trace flag read by a(a_2, f_2) so the pay_launch start record is sent at most once.
         */
        boolean as; // launch start record already emitted

        private a_2() {
        }
    }

    /**
     * Uses the monotonic clock, so wall-clock changes don't skew it; for example ar 1000 and now
     * 1350 give 350 ms. A negative result is clamped to 0.
     */
    private static long a(a_2 st) {
        long e = SystemClock.elapsedRealtime() - st.ar;
        return e < 0 ? 0 : e;
    }

    private static volatile String ai; // installed WeChat version name

    private static volatile String af; // SDK version

    private static volatile String ag; // OS release

    private static volatile int ah; // API level

    // Record fields: H platform, I source, J trace id, Q pay type, P timestamp,
    // K SDK version, L WeChat version, M OS release, N API level.
    private static f_2 b(a_2 st) {
        // Copies the trace identity plus current time and cached device fields; callers then set
        // event, step and status.
        f_2 r = new f_2();
        r.H = "android";
        r.I = "opensdk";
        r.J = st.J;
        r.appId = st.appId;
        r.prepayId = st.prepayId;
        r.partnerId = st.partnerId;
        r.Q = st.Q;
        r.P = System.currentTimeMillis();
        r.K = e();
        r.L = ai;
        r.M = f();
        r.N = g();
        return r;
    }

    /**
     * Double-checked creation under ae; ad is volatile, so the unlocked first read sees a fully
     * built sink once set.
     */
    private static com.tencent.mm.opensdk.a.a_2 c() {
        if (!ac) {
            return null;
        }
        com.tencent.mm.opensdk.a.a_2 r = ad;
        if (r == null) {
            synchronized (ae) {
                if (ad == null) {
                    ad = new b_2();
                }
                r = ad;
            }
        }
        return r;
    }

    /** Drops the trace bound to the current thread. */
    public static void clear() {
        aj.remove();
    }

    /** Flushes the report sink. */
    private static void d() {
        // Flush failures are logged and swallowed, so callers never see them.
        com.tencent.mm.opensdk.a.a_2 r = c();
        if (r == null) {
            return;
        }
        try {
            r.flush();
        } catch (Throwable e) {
            Log.w("MicroMsg.SDK.PayReport", "flush ex: " + e.getMessage());
        }
    }

    private static String e() {
        // A race between threads can only write the same string twice.
        String v = af;
        if (v == null) {
            String sdkVer = "6.8.40";
            v = "android " + sdkVer;
            af = v;
        }
        return v;
    }

    /** OS release string; empty if unavailable. */
    private static String f() {
        String o = ag;
        if (o == null) {
            String o2 = "";
            try {
                o2 = Build.VERSION.RELEASE;
            } catch (Throwable ignore) {
            }
            ag = o2;
            o = o2;
        }
        return o;
    }

    /** System API level (Build.VERSION.SDK_INT), or -1 if unavailable. */
    private static int g() {
        // 0 means not yet read; the -1 failure value is cached too, so a failed read is not
        // retried.
        int s = ah;
        if (s == 0) {
            int s2 = -1;
            try {
                s2 = Build.VERSION.SDK_INT;
            } catch (Throwable ignore) {
            }
            ah = s2;
            s = s2;
        }
        return s;
    }

    /**
     * Same record as b(a_2) but built without a bound trace, for the response path; partnerId is
     * left for the caller.
     */
    private static f_2 a(String appId, String payType, String prepayId, String traceId) {
        f_2 r = new f_2();
        r.H = "android";
        r.I = "opensdk";
        r.J = traceId;
        r.appId = appId;
        r.prepayId = prepayId;
        r.Q = payType;
        r.P = System.currentTimeMillis();
        r.K = e();
        r.L = ai;
        r.M = f();
        r.N = g();
        return r;
    }

    private static void b(Context ctx) {
        // ai becomes "" when WeChat is absent or unreadable, so the lookup runs at most once; a
        // null context skips it without caching.
        if (ai != null || ctx == null) {
            return;
        }
        String v = "";
        try {
            PackageManager pm = ctx.getPackageManager();
            if (pm != null) {
                PackageInfo pi = pm.getPackageInfo("com.tencent.mm", 0);
                if (pi != null && pi.versionName != null) {
                    v = pi.versionName;
                }
            }
        } catch (Throwable ignore) {
        }
        ai = v;
    }

    /** Maps step outcome to a valid status. */
    private static String e(String result) {
        // Anything else, including the "pass" sent by d(String), maps to "info".
        if ("fail".equals(result)) {
            return "fail";
        }
        if ("degrade".equals(result)) {
            return "degrade";
        }
        return "info";
    }

    private static void b(final List<f_2> records, final boolean multi) {
        com.tencent.mm.opensdk.a.a_2 r = c();
        // An empty batch is never sent to the sink.
        if (r == null || records.isEmpty()) {
            return;
        }
        try {
            r.a(records, multi);
        } catch (Throwable e) {
            Log.w("MicroMsg.SDK.PayReport", "emit ex: " + e.getMessage());
        }
    }

    /**
     * Only request types 5 and 27 start a trace; any other type removes a stale trace, so later
     * launch callbacks on this thread do nothing.
     */
    public static void a(Context context, String appId, BaseReq baseReq) {
        try {
            if (!ac || baseReq == null) {
                return;
            }
            int reqType = baseReq.getType();
            String payType;
            if (reqType == 5) {
                payType = "pay";
            } else if (reqType == 27) {
                payType = "jointpay";
            } else {
                payType = null;
            }
            if (payType == null) {
                aj.remove();
                return;
            }
            b(context);
            String traceId = UUID.randomUUID().toString();
            a_2 state = new a_2();
            state.J = traceId;
            state.appId = appId;
            state.Q = payType;
            state.aq = System.currentTimeMillis();
            state.ar = SystemClock.elapsedRealtime();
            // Other request classes leave prepayId null, so a(Context) stores nothing for them.
            if (baseReq instanceof PayReq) {
                PayReq req = (PayReq) baseReq;
                state.prepayId = req.prepayId;
                state.partnerId = req.partnerId;
            }
            // Bound before emitting because every launch method reads the trace from this thread.
            aj.set(state);

            // R event, S step, T status
            f_2 start = b(state);
            start.R = "pay_start";
            start.S = "start";
            start.T = "start";
            List<f_2> list = new ArrayList<f_2>(1);
            list.add(start);
            // Only this call passes true as the sink's second argument.
            b(list, true);
        } catch (Throwable e) {
            Log.w("MicroMsg.SDK.PayReport", "onSendReqEnter ex: " + e.getMessage());
        }
    }

    /** Stores the current trace under its prepayId before launching, then flushes. */
    public static void a(Context context) {
        try {
            a_2 st = aj.get();
            if (st == null) {
                return;
            }
            // The stored aq lets the response path later measure end-to-end time.
            if (st.prepayId != null && st.prepayId.length() > 0) {
                i.a(context, st.prepayId, st.J, st.aq, st.partnerId);
            }
            d();
        } catch (Throwable e) {
            Log.w("MicroMsg.SDK.PayReport", "onBeforePayLaunch ex: " + e.getMessage());
        }
    }

    public static void a(Context context, String appId, String payType, String prepayId, int respErrCode, String respErrStr) {
        try {
            if (!ac) {
                return;
            }
            // The lookup runs on i's background thread, so the callback does not run on the
            // caller's thread.
            i.a(context, prepayId, new h_2(context, appId, payType, prepayId, respErrCode, respErrStr));
        } catch (Throwable e) {
            Log.w("MicroMsg.SDK.PayReport", "onPayResp ex: " + e.getMessage());
        }
    }

    public static void a(Context context, String appId, String payType, String prepayId, int respErrCode, String respErrStr, i.b_2 sp) {
        try {
            b(context);
            long startedAt = 0;
            String traceId = sp != null ? sp.J : null;
            if (sp != null) {
                startedAt = sp.aq;
            }
            // With no stored trace, a fresh id still keeps the start and terminal records paired.
            if (traceId == null || traceId.length() <= 0) {
                traceId = UUID.randomUUID().toString();
            }

            f_2 start = a(appId, payType, prepayId, traceId);
            start.partnerId = sp != null ? sp.partnerId : null;
            start.R = "pay_resp";
            start.S = "start";
            start.T = "start";
            // Z resp code, V error type, U error detail, W elapsed ms, X elapsed kind, ab extra
            f_2 term = a(appId, payType, prepayId, traceId);
            term.partnerId = sp != null ? sp.partnerId : null;
            term.R = "pay_resp";
            term.S = "resp_received";
            term.Z = respErrCode;
            // 0 is success and -2 is a user cancel; any other code, for example -1, gives status
            // "fail", error type "resp_fail" and detail "callback_rejected".
            if (respErrCode == 0) {
                term.T = "success";
                term.result = "success";
            } else if (respErrCode == -2) {
                term.T = "cancel";
                term.result = "cancel";
                term.V = "user_cancel";
            } else {
                term.T = "fail";
                term.result = "fail";
                term.V = "resp_fail";
                term.U = "callback_rejected";
            }
            // Example: startedAt 1,000,000 and term.P 1,004,500 give W 4500 as "e2e". A negative
            // gap, or no stored start time, leaves W unset.
            if (startedAt > 0) {
                long dt = term.P - startedAt;
                if (dt >= 0) {
                    term.W = dt;
                    term.X = "e2e";
                }
            }
            if (respErrStr != null && respErrStr.length() > 0) {
                JSONObject ext = new JSONObject();
                // Capped at 128 characters, so a 200-character string keeps its first 128.
                String s = respErrStr.length() > 128 ? respErrStr.substring(0, 128) : respErrStr;
                ext.putOpt("err_str", s);
                term.ab = ext;
            }
            List<f_2> two = new ArrayList<f_2>(2);
            two.add(start);
            two.add(term);
            b(two, false);
            d();
        } catch (Throwable e) {
            Log.w("MicroMsg.SDK.PayReport", "buildAndEmitPayResp ex: " + e.getMessage());
        }
    }

    public static void a(Context context, String step, String launchNote, String errorType, String errorDetail) {
        // Passes true, so after the failure record the entry saved under prepayId is removed from
        // the store.
        a(context, step, launchNote, errorType, errorDetail, true);
    }

    private static void a(Context context, String step, String launchNote, String errorType, String errorDetail, boolean savedInStore) {
        try {
            a_2 st = aj.get();
            if (st == null) {
                return;
            }
            // Y launch note
            f_2 rec = b(st);
            rec.R = "pay_launch";
            rec.S = step;
            rec.T = "fail";
            rec.Y = launchNote;
            rec.V = errorType;
            rec.U = errorDetail;
            rec.W = a(st);
            rec.X = "launch";
            a(st, rec);
            d();
            // The three-argument failure overload passes false and a null context, so it never
            // touches the store.
            if (savedInStore && st.prepayId != null && st.prepayId.length() > 0) {
                i.a(context, st.prepayId, st.J);
            }
        } catch (Throwable e) {
            Log.w("MicroMsg.SDK.PayReport", "onLaunchFail ex: " + e.getMessage());
        } finally {
            // Runs even when no trace was bound or an exception occurred, so any launch outcome
            // ends the thread's trace.
            aj.remove();
        }
    }

    /**
     * Emits a pay_launch start record first if none was sent for this trace,
     * then the given launch record.
     */
    private static void a(a_2 st, f_2 rec) {
        List<f_2> list;
        // Example: two onStep calls on one trace send two records, then one.
        if (!st.as) {
            st.as = true;
            list = new ArrayList<f_2>(2);
            f_2 launchStart = b(st);
            launchStart.R = "pay_launch";
            launchStart.S = "start";
            launchStart.T = "start";
            list.add(launchStart);
        } else {
            list = new ArrayList<f_2>(1);
        }
        list.add(rec);
        b(list, false);
    }

    /**
     * Like the failure path, it records elapsed launch time, flushes and unbinds the trace, but
     * with status "success" and no error fields.
     */
    public static void a(String step, String launchNote) {
        try {
            a_2 st = aj.get();
            if (st == null) {
                return;
            }
            f_2 rec = b(st);
            rec.R = "pay_launch";
            rec.S = step;
            rec.T = "success";
            rec.Y = launchNote;
            rec.W = a(st);
            rec.X = "launch";
            a(st, rec);
            d();
        } catch (Throwable e) {
            Log.w("MicroMsg.SDK.PayReport", "onLaunchSuccess ex: " + e.getMessage());
        } finally {
            aj.remove();
        }
    }

    public static void a(String step, String errorType, String errorDetail) {
        a(null, step, null, errorType, errorDetail, false);
    }

    /**
     * Intermediate steps neither flush nor unbind, so later outcome calls still find the trace.
     */
    public static void a(String step, String result, JSONObject detail) {
        try {
            a_2 st = aj.get();
            if (st == null) {
                return;
            }
            f_2 r = b(st);
            r.R = "pay_launch";
            r.S = step;
            r.T = e(result);
            if (detail != null) {
                r.ab = detail;
            }
            a(st, r);
        } catch (Throwable e) {
            Log.w("MicroMsg.SDK.PayReport", "onStep ex: " + e.getMessage());
        }
    }

    /** Records a passed step. */
    public static void d(String step) {
        // The cast selects the JSONObject overload over the three-String failure overload.
        a(step, "pass", (JSONObject) null);
    }

}
