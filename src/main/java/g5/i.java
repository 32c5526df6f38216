package g5;

import app.health.DeviceClassChangeCollector;

/**
 * Holds the suspended state of the collector's c call, keeping the collector itself across
 * suspension.
 */
public final class i extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public DeviceClassChangeCollector j;
    public Object k;
    public int m;
    public final DeviceClassChangeCollector l;

    public i(DeviceClassChangeCollector collector, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.l = collector;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.k = result;
        this.m |= Integer.MIN_VALUE;
        return this.l.emit(null, this);
    }
}
