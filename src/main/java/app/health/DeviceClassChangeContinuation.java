package app.health;

/**
 * Holds the suspended state of the collector's emit call, keeping the collector itself across
 * suspension.
 */
public final class DeviceClassChangeContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    /**
     * savedCollector keeps the collector reachable across suspension. The final collector field is
     * the one used to resume.
     */
    public DeviceClassChangeCollector savedCollector;
    public Object result;
    public int label;
    public final DeviceClassChangeCollector collector;

    public DeviceClassChangeContinuation(DeviceClassChangeCollector collector, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.collector = collector;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Only the sign bit is set, so the resume point in the lower bits is kept.
        this.label |= Integer.MIN_VALUE;
        return this.collector.emit(null, this);
    }
}
