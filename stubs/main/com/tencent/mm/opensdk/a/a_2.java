// Stand-in for the WeChat SDK's pay-report internals (no served SDK version has them): the report
// sink that g_2 hands its records to.
package com.tencent.mm.opensdk.a;

import java.util.List;

interface a_2 {
    void a(List<f_2> records, boolean multi);

    void flush();
}
