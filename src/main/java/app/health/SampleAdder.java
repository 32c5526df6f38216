/*
 * Adapts a uid-and-value callback into plugin.addSample calls that append to one shared samples
 * array: kind 0 records steps in steps, any other kind records active_energy in kcal.
 */
package app.health;

import com.getcapacitor.JSArray;
import com.obnorex.app.HealthConnectPlugin;

public final class SampleAdder implements kotlin.jvm.functions.Function2<String, Double, kotlin.Unit> {
    public final int kind;
    public final JSArray samples;
    public final HealthConnectPlugin plugin;

    public SampleAdder(HealthConnectPlugin healthConnectPlugin, JSArray samples, int kind) {
        this.kind = kind;
        this.plugin = healthConnectPlugin;
        this.samples = samples;
    }

    @Override
    public final kotlin.Unit invoke(String uid, Double value) {
        switch (this.kind) {
            case 0:
                // value is unboxed, so a null Double throws NullPointerException before anything
                // is added.
                this.plugin.addSample(this.samples, uid, "steps", value.doubleValue(), "steps");
                break;
            default:
                this.plugin.addSample(this.samples, uid, "active_energy", value.doubleValue(), "kcal");
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
