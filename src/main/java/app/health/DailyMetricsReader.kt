/*
 * Groups the daily health-metric reads behind one object. Each method passes the client, time
 * range, zone and shared samples array bound at construction to a HealthConnectPlugin read method.
 * Results reach the caller only through that shared array, so calling several methods in turn
 * collects several metric types in one array.
 */
package app.health

import androidx.health.connect.client.records.HeartRateVariabilityRmssdRecord
import androidx.health.connect.client.records.OxygenSaturationRecord
import androidx.health.connect.client.records.RestingHeartRateRecord
import androidx.health.connect.client.records.WeightRecord
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.time.TimeRangeFilter
import com.getcapacitor.JSArray
import com.obnorex.app.HealthConnectPlugin
import java.time.ZoneId

/**
 * Binds one client, time range, time zone and output array so each metric read below shares
 * them; every method appends its results into the same samples array.
 */
internal class DailyMetricsReader(
    private val plugin: HealthConnectPlugin,
    private val client: HealthConnectClient,
    private val timeRangeFilter: TimeRangeFilter,
    private val zone: ZoneId,
    private val samples: JSArray
) {

    /**
     * Unlike the methods below, heart rate uses a dedicated plugin method and passes no type
     * label, unit or value mapper, so those are decided inside the plugin.
     */
    suspend fun readHeartRateDailyAverage() =
        plugin.readHeartRateDailyAverage(client, timeRangeFilter, zone, samples)

    /**
     * Each instantaneous metric maps a record to its numeric value; the plugin keeps the latest
     * reading per day in the given zone.
     */
    suspend fun readRestingHeartRate() = plugin.readInstantaneousDaily(
        client = client,
        recordClass = RestingHeartRateRecord::class.java,
        timeRangeFilter = timeRangeFilter,
        zone = zone,
        samples = samples,
        type = "resting_hr",
        unit = "bpm",
        toValue = { record: RestingHeartRateRecord -> record.beatsPerMinute.toDouble() }
    )

    /**
     * HRV is read as RMSSD in milliseconds, already a Double, so the mapper returns it unconverted
     * under the "hrv" tag.
     */
    suspend fun readHeartRateVariability() = plugin.readInstantaneousDaily(
        client = client,
        recordClass = HeartRateVariabilityRmssdRecord::class.java,
        timeRangeFilter = timeRangeFilter,
        zone = zone,
        samples = samples,
        type = "hrv",
        unit = "ms",
        toValue = { record: HeartRateVariabilityRmssdRecord -> record.heartRateVariabilityMillis }
    )

    /**
     * The mapper takes the Percentage's raw value, so a 97% reading is emitted as 97.0 with unit
     * "%", not as a 0 to 1 fraction.
     */
    suspend fun readBloodOxygen() = plugin.readInstantaneousDaily(
        client = client,
        recordClass = OxygenSaturationRecord::class.java,
        timeRangeFilter = timeRangeFilter,
        zone = zone,
        samples = samples,
        type = "blood_oxygen",
        unit = "%",
        toValue = { record: OxygenSaturationRecord -> record.percentage.value }
    )

    /**
     * Mass goes through inKilograms, so a weight stored in pounds, say 154.32 lb, still comes out
     * near 70.0 under unit "kg".
     */
    suspend fun readWeight() = plugin.readInstantaneousDaily(
        client = client,
        recordClass = WeightRecord::class.java,
        timeRangeFilter = timeRangeFilter,
        zone = zone,
        samples = samples,
        type = "weight",
        unit = "kg",
        toValue = { record: WeightRecord -> record.weight.inKilograms }
    )
}
