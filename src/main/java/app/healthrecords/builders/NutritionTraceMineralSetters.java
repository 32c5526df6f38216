/*
 * Sets manganese and molybdenum masses and the start time-zone offset on a caller's
 * NutritionRecord.Builder.
 */
package app.healthrecords.builders;

import android.health.connect.datatypes.NutritionRecord;
import android.health.connect.datatypes.units.Mass;

import java.time.ZoneOffset;

public abstract class NutritionTraceMineralSetters {
    public static void setNutritionManganese(NutritionRecord.Builder b, Mass v) {
        b.setManganese(v);
    }

    /**
     * The matching end offset is set by setNutritionEndZoneOffset in NutritionVitaminSetters, so a
     * record that needs both offsets takes calls into both classes.
     */
    public static void setNutritionStartZoneOffset(NutritionRecord.Builder b, ZoneOffset z) {
        b.setStartZoneOffset(z);
    }

    public static void setNutritionMolybdenum(NutritionRecord.Builder b, Mass v) {
        b.setMolybdenum(v);
    }
}
