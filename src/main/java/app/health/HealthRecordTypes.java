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

public final class HealthRecordTypes {

    /**
     * Maps each data key used by the plugin to the name of its record type.
     */
    public static final LinkedHashMap buildRecordTypeMap(HealthRecordTypes healthRecordTypes) {
        String stepsName = androidx.health.connect.client.permission.HealthPermission.getReadPermission(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(StepsRecord.class));
        String activeEnergyName = androidx.health.connect.client.permission.HealthPermission.getReadPermission(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(androidx.health.connect.client.records.ActiveCaloriesBurnedRecord.class));
        String exerciseName = androidx.health.connect.client.permission.HealthPermission.getReadPermission(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(ExerciseSessionRecord.class));
        String distanceName = androidx.health.connect.client.permission.HealthPermission.getReadPermission(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(androidx.health.connect.client.records.DistanceRecord.class));
        String elevationName = androidx.health.connect.client.permission.HealthPermission.getReadPermission(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(androidx.health.connect.client.records.ElevationGainedRecord.class));
        String sleepName = androidx.health.connect.client.permission.HealthPermission.getReadPermission(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(SleepSessionRecord.class));
        String heartRateName = androidx.health.connect.client.permission.HealthPermission.getReadPermission(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(HeartRateRecord.class));
        String restingHeartRateName = androidx.health.connect.client.permission.HealthPermission.getReadPermission(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(RestingHeartRateRecord.class));
        kotlin.Pair[] pairs = {new kotlin.Pair("steps", stepsName), new kotlin.Pair("active_energy", activeEnergyName), new kotlin.Pair("exercise", exerciseName), new kotlin.Pair("distance", distanceName), new kotlin.Pair("elevation", elevationName), new kotlin.Pair("sleep", sleepName), new kotlin.Pair("heart_rate", heartRateName), new kotlin.Pair("resting_hr", restingHeartRateName), new kotlin.Pair("hrv", androidx.health.connect.client.permission.HealthPermission.getReadPermission(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(HeartRateVariabilityRmssdRecord.class))), new kotlin.Pair("oxygen", androidx.health.connect.client.permission.HealthPermission.getReadPermission(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(OxygenSaturationRecord.class))), new kotlin.Pair("weight", androidx.health.connect.client.permission.HealthPermission.getReadPermission(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(WeightRecord.class)))};
        // The map is sized for 11 entries, matching the number of pairs; adding a type means
        // updating both.
        LinkedHashMap recordTypes = new LinkedHashMap(kotlin.collections.MapsKt.mapCapacity(11));
        kotlin.collections.MapsKt.toMap(pairs, recordTypes);
        return recordTypes;
    }
}
