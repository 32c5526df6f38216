// Stand-in for the WeChat SDK's pay-report sink: a plain stand-in that keeps the records g_2
// emits in memory and logs them on flush; it sends nothing anywhere.
package com.tencent.mm.opensdk.a;

import com.tencent.mm.opensdk.utils.Log;

import java.util.ArrayList;
import java.util.List;

final class b_2 implements a_2 {
    private final List<f_2> pending = new ArrayList<f_2>();

    @Override
    public synchronized void a(List<f_2> records, boolean multi) {
        pending.addAll(records);
    }

    @Override
    public synchronized void flush() {
        for (f_2 record : pending) {
            Log.d("MicroMsg.SDK.PayReport", record.R + " " + record.S + " " + record.T + " trace=" + record.J);
        }
        pending.clear();
    }
}
