/*
 * Builds an ordered table from the short data keys the plugin uses to the Health Connect
 * read-permission strings of the matching record types. The one static method turns each record
 * class into a Kotlin class reference, asks HealthPermission for its read permission, pairs that
 * with a key, and copies the eleven pairs into a new LinkedHashMap that it returns.
 */
package app.health;

import java.util.LinkedHashMap;

import androidx.health.connect.client.records.StepsRecord;
import androidx.health.connect.client.records.WeightRecord;
import androidx.health.connect.client.records.OxygenSaturationRecord;
import androidx.health.connect.client.records.ExerciseSessionRecord;
import androidx.health.connect.client.records.RestingHeartRateRecord;
import androidx.health.connect.client.records.HeartRateRecord;
import androidx.health.connect.client.records.HeartRateVariabilityRmssdRecord;
import androidx.health.connect.client.records.SleepSessionRecord;

/**
 * Holds no state; every call rebuilds the permission strings.
 */
public final class HealthRecordTypes {

    /**
     * Maps each data key used by the plugin to the read permission of its record type.
     */
    public static final LinkedHashMap buildRecordTypeMap(HealthRecordTypes healthRecordTypes) {
        // getReadPermission takes a Kotlin class, so each Java record class goes through
        // Reflection.getOrCreateKotlinClass first.
        String stepsPermission = androidx.health.connect.client.permission.HealthPermission.getReadPermission(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(StepsRecord.class));
        String activeEnergyPermission = androidx.health.connect.client.permission.HealthPermission.getReadPermission(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(androidx.health.connect.client.records.ActiveCaloriesBurnedRecord.class));
        String exercisePermission = androidx.health.connect.client.permission.HealthPermission.getReadPermission(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(ExerciseSessionRecord.class));
        String distancePermission = androidx.health.connect.client.permission.HealthPermission.getReadPermission(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(androidx.health.connect.client.records.DistanceRecord.class));
        String elevationPermission = androidx.health.connect.client.permission.HealthPermission.getReadPermission(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(androidx.health.connect.client.records.ElevationGainedRecord.class));
        String sleepPermission = androidx.health.connect.client.permission.HealthPermission.getReadPermission(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(SleepSessionRecord.class));
        String heartRatePermission = androidx.health.connect.client.permission.HealthPermission.getReadPermission(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(HeartRateRecord.class));
        String restingHeartRatePermission = androidx.health.connect.client.permission.HealthPermission.getReadPermission(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(RestingHeartRateRecord.class));
        // Keys must stay distinct: a repeated key would overwrite the earlier permission while
        // keeping the earlier position in the map.
        kotlin.Pair[] pairs = {new kotlin.Pair("steps", stepsPermission), new kotlin.Pair("active_energy", activeEnergyPermission), new kotlin.Pair("exercise", exercisePermission), new kotlin.Pair("distance", distancePermission), new kotlin.Pair("elevation", elevationPermission), new kotlin.Pair("sleep", sleepPermission), new kotlin.Pair("heart_rate", heartRatePermission), new kotlin.Pair("resting_hr", restingHeartRatePermission), new kotlin.Pair("hrv", androidx.health.connect.client.permission.HealthPermission.getReadPermission(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(HeartRateVariabilityRmssdRecord.class))), new kotlin.Pair("oxygen", androidx.health.connect.client.permission.HealthPermission.getReadPermission(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(OxygenSaturationRecord.class))), new kotlin.Pair("weight", androidx.health.connect.client.permission.HealthPermission.getReadPermission(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(WeightRecord.class)))};
        // Presized for the eleven pairs so filling it does not trigger a rehash; more pairs still
        // work, the map just grows.
        LinkedHashMap recordTypes = new LinkedHashMap(kotlin.collections.MapsKt.mapCapacity(11));
        // toMap puts the pairs in array order, so iteration runs from steps to weight.
        kotlin.collections.MapsKt.toMap(pairs, recordTypes);
        // Each call returns a fresh mutable map, so a caller may change it without affecting other
        // callers.
        return recordTypes;
    }
}
