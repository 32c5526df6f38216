// Stand-in for the WeChat SDK's pay-report internals: receives the trace stored for a prepayId and
// hands it, with the pay response, to g_2's report builder.
package com.tencent.mm.opensdk.a;

import android.content.Context;

final class h_2 implements i.a_2 {
    private final Context context;
    private final String appId;
    private final String payType;
    private final String prepayId;
    private final int respErrCode;
    private final String respErrStr;

    h_2(Context context, String appId, String payType, String prepayId, int respErrCode, String respErrStr) {
        this.context = context;
        this.appId = appId;
        this.payType = payType;
        this.prepayId = prepayId;
        this.respErrCode = respErrCode;
        this.respErrStr = respErrStr;
    }

    @Override
    public void a(i.b_2 info) {
        g_2.a(context, appId, payType, prepayId, respErrCode, respErrStr, info);
    }
}
