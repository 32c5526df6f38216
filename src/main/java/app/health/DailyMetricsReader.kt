package app.health

import androidx.health.connect.client.records.HeartRateVariabilityRmssdRecord
import androidx.health.connect.client.records.OxygenSaturationRecord
import androidx.health.connect.client.records.RestingHeartRateRecord
import androidx.health.connect.client.records.WeightRecord
import com.getcapacitor.JSArray
import com.obnorex.app.HealthConnectPlugin
import java.time.ZoneId

/**
 * Binds one client, read options, time zone and output array so each metric read below shares
 * them; every method appends its results into the same payload.
 */
internal class DailyMetricsReader(
    private val plugin: HealthConnectPlugin,
    private val client: HealthClient,
    private val options: ReadOptions,
    private val zone: ZoneId,
    private val payload: JSArray
) {

    suspend fun readHeartRateDailyAverage() =
        plugin.readHeartRateDailyAverage(client, options, zone, payload)

    /**
     * Each instantaneous metric maps a record to its timestamp, a reducer kind and a numeric
     * value; the plugin groups these by day in the given zone.
     */
    suspend fun readRestingHeartRate() = plugin.readInstantaneousDaily(
        client = client,
        klass = RestingHeartRateRecord::class.java,
        options = options,
        zone = zone,
        payload = payload,
        type = "resting_hr",
        unit = "bpm",
        mapper = MetricMapper { record: RestingHeartRateRecord ->
            Triple(record.time, HealthMetricAggregation.ReducerKind.SUM, record.beatsPerMinute.toDouble())
        }
    )

    /**
     * The value is taken in milliseconds as stored, matching the "ms" unit label.
     */
    suspend fun readHeartRateVariability() = plugin.readInstantaneousDaily(
        client = client,
        klass = HeartRateVariabilityRmssdRecord::class.java,
        options = options,
        zone = zone,
        payload = payload,
        type = "hrv",
        unit = "ms",
        mapper = MetricMapper { record: HeartRateVariabilityRmssdRecord ->
            Triple(record.time, HealthMetricAggregation.ReducerKind.SUM, record.heartRateVariabilityMillis)
        }
    )

    /**
     * Percentage value is passed through unscaled, so 97% stays 97.0 under the "%" unit.
     */
    suspend fun readBloodOxygen() = plugin.readInstantaneousDaily(
        client = client,
        klass = OxygenSaturationRecord::class.java,
        options = options,
        zone = zone,
        payload = payload,
        type = "blood_oxygen",
        unit = "%",
        mapper = MetricMapper { record: OxygenSaturationRecord ->
            Triple(record.time, HealthMetricAggregation.ReducerKind.SUM, record.percentage.value)
        }
    )

    /**
     * Weight is converted to kilograms so the value agrees with the "kg" unit label.
     */
    suspend fun readWeight() = plugin.readInstantaneousDaily(
        client = client,
        klass = WeightRecord::class.java,
        options = options,
        zone = zone,
        payload = payload,
        type = "weight",
        unit = "kg",
        mapper = MetricMapper { record: WeightRecord ->
            Triple(record.time, HealthMetricAggregation.ReducerKind.SUM, record.weight.inKilograms)
        }
    )
}
