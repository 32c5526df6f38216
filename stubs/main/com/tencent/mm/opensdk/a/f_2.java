// Stand-in for the WeChat SDK's pay-report internals: one report record, with the fields g_2 fills.
package com.tencent.mm.opensdk.a;

import org.json.JSONObject;

final class f_2 {
    String H;
    String I;
    String J;
    String appId;
    String prepayId;
    String partnerId;
    String Q;
    String K;
    String L;
    String M;
    String R;
    String S;
    String T;
    String Y;
    String V;
    String U;
    String X;
    String result;
    long P;
    long W;
    int N;
    int Z;
    JSONObject ab;
}
