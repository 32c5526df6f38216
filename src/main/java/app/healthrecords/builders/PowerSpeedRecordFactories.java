/*
 * Creates builders and samples for PowerRecord and SpeedRecord, and forwards four more nutrition
 * masses to a NutritionRecord.Builder. A caller makes samples with createPowerRecordSample or
 * createSpeedRecordSample and collects them in an ArrayList. It then passes that list, with the
 * start and end instants, to the matching builder factory.
 */
package app.healthrecords.builders;

import android.health.connect.datatypes.Metadata;
import android.health.connect.datatypes.NutritionRecord;
import android.health.connect.datatypes.PowerRecord;
import android.health.connect.datatypes.SpeedRecord;
import android.health.connect.datatypes.units.Mass;
import android.health.connect.datatypes.units.Power;
import android.health.connect.datatypes.units.Velocity;

import java.time.Instant;
import java.util.ArrayList;

public abstract class PowerSpeedRecordFactories {
    public static PowerRecord.Builder createPowerRecordBuilder(
            Metadata m, Instant start, Instant end, ArrayList samples) {
        // Samples must be PowerRecord.PowerRecordSample objects. The raw ArrayList type means the
        // compiler does not check this, so a list holding another element type still compiles.
        return new PowerRecord.Builder(m, start, end, samples);
    }

    public static PowerRecord.PowerRecordSample createPowerRecordSample(
            Power watts, Instant time) {
        // Each sample pairs one Power reading with the instant it was taken.
        return new PowerRecord.PowerRecordSample(watts, time);
    }

    public static SpeedRecord.Builder createSpeedRecordBuilder(
            Metadata m, Instant start, Instant end, ArrayList samples) {
        // The same rule applies as for power: the list should hold SpeedRecord.SpeedRecordSample
        // objects, and the raw type leaves this unchecked at compile time.
        return new SpeedRecord.Builder(m, start, end, samples);
    }

    public static SpeedRecord.SpeedRecordSample createSpeedRecordSample(
            Velocity v, Instant time) {
        return new SpeedRecord.SpeedRecordSample(v, time);
    }

    // NutritionRecord setters
    public static void setNutritionPotassium(NutritionRecord.Builder b, Mass v) {
        b.setPotassium(v);
    }

    public static void setNutritionProtein(NutritionRecord.Builder b, Mass v) {
        b.setProtein(v);
    }

    public static void setNutritionRiboflavin(NutritionRecord.Builder b, Mass v) {
        b.setRiboflavin(v);
    }

    public static void setNutritionSaturatedFat(NutritionRecord.Builder b, Mass v) {
        b.setSaturatedFat(v);
    }

    /**
     * Both bodies are empty, so calling either has no effect.
     */
    public static void doNothingPowerSpeedFirst() {}
    public static void doNothingPowerSpeedSecond() {}
}
