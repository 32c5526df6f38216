package app.health;

import com.getcapacitor.JSArray;
import com.obnorex.app.HealthConnectPlugin;

/**
 * Two-argument callback taking (uid, value); kind 0 records steps and any other value records
 * active energy in kcal.
 */
public final class SampleAdder implements kotlin.jvm.functions.Function2<String, Double, kotlin.Unit> {
    public final int kind;
    public final JSArray samples;
    public final HealthConnectPlugin plugin;

    public SampleAdder(HealthConnectPlugin healthConnectPlugin, JSArray jSArray, int kind) {
        this.kind = kind;
        this.plugin = healthConnectPlugin;
        this.samples = jSArray;
    }

    @Override // t4.p_2
    public final kotlin.Unit invoke(String obj, Double obj2) {
        switch (this.kind) {
            case 0:
                String uid = (String) obj;
                // The value argument must be a Double, or the cast fails.
                double d = ((Double) obj2).doubleValue();
                this.plugin.addSample(this.samples, uid, "steps", d, "steps");
                break;
            default:
                String uid2 = (String) obj;
                double energy = ((Double) obj2).doubleValue();
                this.plugin.addSample(this.samples, uid2, "active_energy", energy, "kcal");
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
