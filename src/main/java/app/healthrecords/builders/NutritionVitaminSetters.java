/*
 * Forwards vitamin, mineral, fat, sugar and carbohydrate masses onto a caller's
 * NutritionRecord.Builder, and also sets the nutrition end time-zone offset. For a different
 * record type, it sets the single zone offset of a WeightRecord.Builder. Every method changes the
 * builder it receives and returns nothing.
 */
package app.healthrecords.builders;

import android.health.connect.datatypes.NutritionRecord;
import android.health.connect.datatypes.WeightRecord;
import android.health.connect.datatypes.units.Mass;

import java.time.ZoneOffset;

public abstract class NutritionVitaminSetters {
    public static void setNutritionUnsaturatedFat(NutritionRecord.Builder b, Mass v) {
        b.setUnsaturatedFat(v);
    }

    public static void setNutritionVitaminA(NutritionRecord.Builder b, Mass v) {
        b.setVitaminA(v);
    }

    public static void setNutritionVitaminB6(NutritionRecord.Builder b, Mass v) {
        b.setVitaminB6(v);
    }

    public static void setNutritionSelenium(NutritionRecord.Builder b, Mass v) {
        b.setSelenium(v);
    }

    /**
     * Pairs with setNutritionStartZoneOffset in NutritionTraceMineralSetters. Each offset is set
     * on its own, so setting only one leaves the other as the builder already holds it.
     */
    public static void setNutritionEndZoneOffset(NutritionRecord.Builder b, ZoneOffset z) {
        b.setEndZoneOffset(z);
    }

    /**
     * Takes a WeightRecord.Builder, such as one from RecordFactories.createWeightRecordBuilder.
     * That builder is made from a single instant, so it has one zone offset rather than a start
     * and end pair.
     */
    public static void setWeightZoneOffset(WeightRecord.Builder b, ZoneOffset z) {
        b.setZoneOffset(z);
    }

    public static void setNutritionSodium(NutritionRecord.Builder b, Mass v) {
        b.setSodium(v);
    }

    public static void setNutritionBiotin(NutritionRecord.Builder b, Mass v) {
        b.setBiotin(v);
    }

    public static void setNutritionVitaminB12(NutritionRecord.Builder b, Mass v) {
        b.setVitaminB12(v);
    }

    public static void setNutritionVitaminC(NutritionRecord.Builder b, Mass v) {
        b.setVitaminC(v);
    }

    public static void setNutritionSugar(NutritionRecord.Builder b, Mass v) {
        b.setSugar(v);
    }

    public static void setNutritionThiamin(NutritionRecord.Builder b, Mass v) {
        b.setThiamin(v);
    }

    /**
     * Total carbohydrate is its own field and is not summed here from sugar or fiber.
     */
    public static void setNutritionTotalCarbohydrate(NutritionRecord.Builder b, Mass v) {
        b.setTotalCarbohydrate(v);
    }

    public static void setNutritionTotalFat(NutritionRecord.Builder b, Mass v) {
        b.setTotalFat(v);
    }

    public static void setNutritionTransFat(NutritionRecord.Builder b, Mass v) {
        b.setTransFat(v);
    }
}
