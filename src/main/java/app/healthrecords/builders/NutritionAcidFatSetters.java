/*
 * Forwards phosphorus, polyunsaturated fat and pantothenic acid masses onto a
 * NutritionRecord.Builder supplied by the caller, changing that builder in place; no value is
 * checked or converted here.
 */
package app.healthrecords.builders;

import android.health.connect.datatypes.NutritionRecord;
import android.health.connect.datatypes.units.Mass;

public abstract class NutritionAcidFatSetters {
    public static void setNutritionPhosphorus(NutritionRecord.Builder b, Mass v) {
        b.setPhosphorus(v);
    }

    public static void setNutritionPolyunsaturatedFat(NutritionRecord.Builder b, Mass v) {
        b.setPolyunsaturatedFat(v);
    }

    public static void setNutritionPantothenicAcid(NutritionRecord.Builder b, Mass v) {
        b.setPantothenicAcid(v);
    }
}
