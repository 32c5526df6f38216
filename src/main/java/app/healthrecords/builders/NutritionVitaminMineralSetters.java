/*
 * Ten one-line static forwarders, each copying a single Mass value for a vitamin, mineral,
 * caffeine or cholesterol onto the NutritionRecord.Builder passed in. Nothing is returned; the
 * caller keeps the changed builder and later builds the record from it.
 */
package app.healthrecords.builders;

import android.health.connect.datatypes.NutritionRecord;
import android.health.connect.datatypes.units.Mass;

public abstract class NutritionVitaminMineralSetters {
    /**
     * Mass carries its own unit, so callers pass a Mass object rather than a bare number, and no
     * conversion happens here.
     */
    public static void setNutritionVitaminD(NutritionRecord.Builder b, Mass v) {
        b.setVitaminD(v);
    }

    public static void setNutritionVitaminE(NutritionRecord.Builder b, Mass v) {
        b.setVitaminE(v);
    }

    public static void setNutritionVitaminK(NutritionRecord.Builder b, Mass v) {
        b.setVitaminK(v);
    }

    public static void setNutritionZinc(NutritionRecord.Builder b, Mass v) {
        b.setZinc(v);
    }

    public static void setNutritionCaffeine(NutritionRecord.Builder b, Mass v) {
        b.setCaffeine(v);
    }

    public static void setNutritionCalcium(NutritionRecord.Builder b, Mass v) {
        b.setCalcium(v);
    }

    public static void setNutritionChloride(NutritionRecord.Builder b, Mass v) {
        b.setChloride(v);
    }

    public static void setNutritionCholesterol(NutritionRecord.Builder b, Mass v) {
        b.setCholesterol(v);
    }

    public static void setNutritionChromium(NutritionRecord.Builder b, Mass v) {
        b.setChromium(v);
    }

    public static void setNutritionCopper(NutritionRecord.Builder b, Mass v) {
        b.setCopper(v);
    }

}
