/*
 * Passes iron, magnesium and iodine masses straight to the matching setters of a
 * NutritionRecord.Builder that the caller owns and keeps using afterwards.
 */
package app.healthrecords.builders;

import android.health.connect.datatypes.NutritionRecord;
import android.health.connect.datatypes.units.Mass;

public abstract class NutritionMineralSetters {
    public static void setNutritionIron(NutritionRecord.Builder b, Mass v) {
        b.setIron(v);
    }

    public static void setNutritionMagnesium(NutritionRecord.Builder b, Mass v) {
        b.setMagnesium(v);
    }

    public static void setNutritionIodine(NutritionRecord.Builder b, Mass v) {
        b.setIodine(v);
    }
}
