/*
 * Sets folate and folic acid masses on a caller's NutritionRecord.Builder; they are separate
 * builder fields, and each has its own call.
 */
package app.healthrecords.builders;

import android.health.connect.datatypes.NutritionRecord;
import android.health.connect.datatypes.units.Mass;

public abstract class NutritionFolateSetters {
    public static void setNutritionFolate(NutritionRecord.Builder b, Mass v) {
        b.setFolate(v);
    }

    public static void setNutritionFolicAcid(NutritionRecord.Builder b, Mass v) {
        b.setFolicAcid(v);
    }
}
