/*
 * Forwards energy values and a dietary fiber mass onto a caller's NutritionRecord.Builder,
 * changing it in place. Energy and Mass are separate unit types, so the fiber setter cannot take
 * an energy value by mistake.
 */
package app.healthrecords.builders;

import android.health.connect.datatypes.NutritionRecord;
import android.health.connect.datatypes.units.Energy;
import android.health.connect.datatypes.units.Mass;

public abstract class NutritionEnergySetters {
    public static void setNutritionEnergyFromFat(NutritionRecord.Builder b, Energy v) {
        b.setEnergyFromFat(v);
    }

    public static void setNutritionEnergy(NutritionRecord.Builder b, Energy v) {
        b.setEnergy(v);
    }

    public static void setNutritionDietaryFiber(NutritionRecord.Builder b, Mass v) {
        b.setDietaryFiber(v);
    }

}
