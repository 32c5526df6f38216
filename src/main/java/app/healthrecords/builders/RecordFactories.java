/*
 * Gathers factory methods for builders of nutrition, sexual activity, sleep session and its
 * stages, steps cadence, VO2 max and weight records, plus notes and zone offset setters for sleep
 * sessions. Interval records take start and end instants, while point records take one instant.
 * Every factory passes its arguments straight to the matching Builder constructor in the same
 * order.
 */
package app.healthrecords.builders;

import android.health.connect.datatypes.Metadata;
import android.health.connect.datatypes.NutritionRecord;
import android.health.connect.datatypes.SexualActivityRecord;
import android.health.connect.datatypes.SleepSessionRecord;
import android.health.connect.datatypes.StepsCadenceRecord;
import android.health.connect.datatypes.Vo2MaxRecord;
import android.health.connect.datatypes.WeightRecord;
import android.health.connect.datatypes.units.Mass;

import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;

public abstract class RecordFactories {
    public static NutritionRecord.Builder createNutritionRecordBuilder(Metadata m, Instant start, Instant end) {
        // Only metadata and the interval are required here; each nutrient is added afterwards
        // through the setter classes, such as NutritionVitaminSetters.
        return new NutritionRecord.Builder(m, start, end);
    }

    public static SexualActivityRecord.Builder createSexualActivityRecordBuilder(Metadata m, Instant time, int protection) {
        return new SexualActivityRecord.Builder(m, time, protection);
    }

    public static SleepSessionRecord.Builder createSleepSessionRecordBuilder(Metadata m, Instant start, Instant end) {
        return new SleepSessionRecord.Builder(m, start, end);
    }

    /**
     * Stages made here are collected in an ArrayList and handed to setSleepSessionStages in
     * VitalRecordFactories; the type int is passed through without a range check.
     */
    public static SleepSessionRecord.Stage createSleepStage(Instant start, Instant end, int type) {
        return new SleepSessionRecord.Stage(start, end, type);
    }

    public static StepsCadenceRecord.Builder createStepsCadenceRecordBuilder(Metadata m, Instant start, Instant end, ArrayList samples) {
        // The samples list is passed on as given, and its raw type leaves the element type
        // unchecked at compile time.
        return new StepsCadenceRecord.Builder(m, start, end, samples);
    }

    public static Vo2MaxRecord.Builder createVo2MaxRecordBuilder(Metadata m, Instant time, int measurementMethod, double value) {
        // The measurement method is an int code and the value is a double, both passed through
        // unchanged.
        return new Vo2MaxRecord.Builder(m, time, measurementMethod, value);
    }

    public static WeightRecord.Builder createWeightRecordBuilder(Metadata m, Instant time, Mass weight) {
        return new WeightRecord.Builder(m, time, weight);
    }

    public static void setSleepSessionNotes(SleepSessionRecord.Builder b, String notes) {
        b.setNotes(notes);
    }

    /**
     * The start and end offsets are set independently, so a session that crosses an offset change
     * needs both calls.
     */
    public static void setSleepSessionStartZoneOffset(SleepSessionRecord.Builder b, ZoneOffset z) {
        b.setStartZoneOffset(z);
    }

    public static void setSleepSessionEndZoneOffset(SleepSessionRecord.Builder b, ZoneOffset z) {
        b.setEndZoneOffset(z);
    }

    public static void doNothingSleepGroup() {}
    public static void doNothingSleepFirst() {}
    public static void doNothingSleepSecond() {}
    public static void doNothingSleepThird() {}
    public static void doNothingSleepFourth() {}
}
