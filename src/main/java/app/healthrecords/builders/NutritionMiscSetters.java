/*
 * Forwards niacin and monounsaturated fat masses, plus a meal name string, to a caller's
 * NutritionRecord.Builder; the name is not trimmed or checked here.
 */
package app.healthrecords.builders;

import android.health.connect.datatypes.NutritionRecord;
import android.health.connect.datatypes.units.Mass;

public abstract class NutritionMiscSetters {
    public static void setNutritionNiacin(NutritionRecord.Builder b, Mass v) {
        b.setNiacin(v);
    }

    public static void setNutritionMonounsaturatedFat(NutritionRecord.Builder b, Mass v) {
        b.setMonounsaturatedFat(v);
    }

    public static void setNutritionMealName(NutritionRecord.Builder b, String name) {
        b.setMealName(name);
    }
}
