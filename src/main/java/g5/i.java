package g5;

import app.health.DeviceClassChangeCollector;

/**
 * Holds the suspended state of the collector's c call, keeping the collector itself across
 * suspension.
 */
public final class i extends n4.c_2 {
    public DeviceClassChangeCollector j;
    public Object k;
    public int m;
    public final DeviceClassChangeCollector l;

    public i(DeviceClassChangeCollector collector, l4.c_2 completion) {
        super(completion);
        this.l = collector;
    }

    @Override
    public final Object k(Object result) {
        this.k = result;
        this.m |= Integer.MIN_VALUE;
        return this.l.c(null, this);
    }
}
