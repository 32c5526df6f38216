// Stand-in for the WeChat SDK's pay-report internals: names the store's single background thread.
package com.tencent.mm.opensdk.a;

import java.util.concurrent.ThreadFactory;

final class j implements ThreadFactory {
    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "wxsdk-pay-report-store");
        thread.setDaemon(true);
        return thread;
    }
}
