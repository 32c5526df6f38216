// Host stand-in for Health Connect, the device's health-data service (part of the platform since
// Android 14; not rebuilt). As a Robolectric shadow of HealthConnectClient's companion it makes the
// plugin's getSdkStatus and getOrCreate find Health Connect (or not, when it is removed). The
// served connect-testing FakeHealthConnectClient keeps the records and answers reads with their
// time filters; aggregates, which the fake answers only with canned results, are computed here
// from those records: sums prorated by overlap, per-period buckets, heart-rate average and maximum.
// Grants are the app's runtime health permissions, as on Android 14+: the permission screen is the
// host's permission dialog.
package host

import android.content.Context
import android.content.pm.PackageManager
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.PermissionController
import androidx.health.connect.client.aggregate.AggregateMetric
import androidx.health.connect.client.aggregate.AggregationResult
import androidx.health.connect.client.aggregate.AggregationResultGroupedByPeriod
import androidx.health.connect.client.records.ActiveCaloriesBurnedRecord
import androidx.health.connect.client.records.DistanceRecord
import androidx.health.connect.client.records.ElevationGainedRecord
import androidx.health.connect.client.records.ExerciseSessionRecord
import androidx.health.connect.client.records.HeartRateRecord
import androidx.health.connect.client.records.HeartRateVariabilityRmssdRecord
import androidx.health.connect.client.records.IntervalRecord
import androidx.health.connect.client.records.OxygenSaturationRecord
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.records.RestingHeartRateRecord
import androidx.health.connect.client.records.SleepSessionRecord
import androidx.health.connect.client.records.StepsRecord
import androidx.health.connect.client.records.WeightRecord
import androidx.health.connect.client.records.metadata.Metadata
import androidx.health.connect.client.request.AggregateGroupByPeriodRequest
import androidx.health.connect.client.request.AggregateRequest
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.testing.AggregationResult as aggregationResultOf
import androidx.health.connect.client.testing.FakeHealthConnectClient
import androidx.health.connect.client.testing.FakeHealthConnectClientOverrides
import androidx.health.connect.client.time.TimeRangeFilter
import androidx.health.connect.client.units.Energy
import androidx.health.connect.client.units.Length
import androidx.health.connect.client.units.Mass
import androidx.health.connect.client.units.Percentage
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.time.Clock
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import kotlin.reflect.KClass

@Implements(className = "androidx.health.connect.client.HealthConnectClient\$Companion", isInAndroidSdk = false)
class HealthConnectStandIn {
    /**
     * Only SDK_AVAILABLE or SDK_UNAVAILABLE come back here, whatever the context and provider
     * package, while the real companion can also report SDK_UNAVAILABLE_PROVIDER_UPDATE_REQUIRED.
     */
    @Implementation
    fun getSdkStatus(context: Context, providerPackageName: String): Int =
        if (installed) HealthConnectClient.SDK_AVAILABLE else HealthConnectClient.SDK_UNAVAILABLE

    @Implementation
    fun getOrCreate(context: Context, providerPackageName: String): HealthConnectClient {
        if (!installed) throw UnsupportedOperationException("Health Connect is not available on this device")
        return client(context)
    }

    companion object {
        /** Whether the device has Health Connect. */
        @JvmField
        var installed = true
        private var client: Client? = null

        /** A device with Health Connect and no health records. */
        @JvmStatic
        fun reset() {
            installed = true
            client = null
        }

        /**
         * Writes the record a CALLS line describes into Health Connect, as another app (a watch's,
         * say) does. Times are ISO instants, local date-times, or "-Nd HH:MM" (N days ago, local
         * time); `offset` is the record's zone offset.
         */
        @JvmStatic
        fun insert(context: Context, event: JSONObject) {
            val offset = event.optString("offset", "").takeIf { it.isNotEmpty() }?.let { ZoneOffset.of(it) }
            val zone = { at: Instant -> offset ?: ZoneId.systemDefault().rules.getOffset(at) }
            val start by lazy { parseTime(event.getString("start")) }
            val end by lazy { parseTime(event.getString("end")) }
            val time by lazy { parseTime(event.getString("time")) }
            val metadata = Metadata.manualEntry()
            val record: Record = when (val type = event.getString("type")) {
                "steps" -> StepsRecord(start, zone(start), end, zone(end), event.getLong("count"), metadata)
                "activeCalories" -> ActiveCaloriesBurnedRecord(start, zone(start), end, zone(end), Energy.kilocalories(event.getDouble("kcal")), metadata)
                "distance" -> DistanceRecord(start, zone(start), end, zone(end), Length.meters(event.getDouble("meters")), metadata)
                "elevation" -> ElevationGainedRecord(start, zone(start), end, zone(end), Length.meters(event.getDouble("meters")), metadata)
                "exercise" -> ExerciseSessionRecord(start, zone(start), end, zone(end), metadata,
                    event.getInt("exerciseType"), event.optString("title", "").ifEmpty { null }, exerciseRoute = null)
                "heartRate" -> {
                    val samples = event.getJSONArray("samples")
                    val list = (0 until samples.length()).map { samples.getJSONArray(it) }
                        .map { HeartRateRecord.Sample(parseTime(it.getString(0)), it.getLong(1)) }
                    HeartRateRecord(list.first().time, zone(list.first().time), list.last().time.plusSeconds(1),
                        zone(list.last().time), list, metadata)
                }
                "restingHeartRate" -> RestingHeartRateRecord(time, zone(time), event.getLong("bpm"), metadata)
                "hrv" -> HeartRateVariabilityRmssdRecord(time, zone(time), event.getDouble("ms"), metadata)
                "oxygen" -> OxygenSaturationRecord(time, zone(time), Percentage(event.getDouble("percent")), metadata)
                "weight" -> WeightRecord(time, zone(time), Mass.kilograms(event.getDouble("kg")), metadata)
                "sleep" -> {
                    val stages = event.optJSONArray("stages") ?: JSONArray()
                    SleepSessionRecord(start, zone(start), end, zone(end), metadata,
                        stages = (0 until stages.length()).map { stages.getJSONObject(it) }
                            .map { SleepSessionRecord.Stage(parseTime(it.getString("start")), parseTime(it.getString("end")), it.getInt("stage")) })
                }
                else -> throw IllegalArgumentException("unknown health record type $type")
            }
            runBlocking { client(context).insertRecords(listOf(record)) }
        }

        private fun parseTime(text: String): Instant {
            Regex("""-(\d+)d (\d\d:\d\d(:\d\d)?)""").matchEntire(text)?.let {
                return LocalDate.now().minusDays(it.groupValues[1].toLong()).atTime(LocalTime.parse(it.groupValues[2]))
                    .atZone(ZoneId.systemDefault()).toInstant()
            }
            return if (text.endsWith("Z") || Regex("""[+-]\d\d:\d\d$""").containsMatchIn(text)) {
                OffsetDateTime.parse(text).toInstant()
            } else {
                LocalDateTime.parse(text).atZone(ZoneId.systemDefault()).toInstant()
            }
        }

        /** The fake client's overrides: how a test makes Health Connect fail a call. */
        @JvmStatic
        fun overrides(context: Context): FakeHealthConnectClientOverrides = client(context).fake.overrides

        private fun client(context: Context): Client =
            client ?: Client(context.applicationContext).also { client = it }
    }

    private class Client(
        context: Context,
        val fake: FakeHealthConnectClient =
            FakeHealthConnectClient(context.packageName, Clock.systemUTC(), Grants(context)),
    ) : HealthConnectClient by fake {
        /**
         * Unlike Health Connect, this throws unless the filter has both an instant start and an
         * instant end. It also ignores any data origin filter in the request and leaves the
         * result's data origins empty.
         */
        override suspend fun aggregate(request: AggregateRequest): AggregationResult {
            val filter = HealthRequests.filter(request)
            return compute(HealthRequests.metrics(request), filter.startTime!!, filter.endTime!!)
        }

        /** One bucket per period from the filter's local start to its local end, the last cut short. */
        override suspend fun aggregateGroupByPeriod(request: AggregateGroupByPeriodRequest): List<AggregationResultGroupedByPeriod> {
            val filter = HealthRequests.filter(request)
            val metrics = HealthRequests.metrics(request)
            val period = HealthRequests.slicer(request)
            val zone = ZoneId.systemDefault()
            val buckets = ArrayList<AggregationResultGroupedByPeriod>()
            var start: LocalDateTime = filter.localStartTime!!
            val end: LocalDateTime = filter.localEndTime!!
            while (start.isBefore(end)) {
                val next = minOf(start.plus(period), end)
                val result = compute(metrics, start.atZone(zone).toInstant(), next.atZone(zone).toInstant())
                buckets.add(HealthRequests.grouped(result, start, next))
                start = next
            }
            return buckets
        }

        /** Each metric over [from, to); a metric with no records in the range has no value. */
        private suspend fun compute(metrics: Set<AggregateMetric<*>>, from: Instant, to: Instant): AggregationResult {
            val values = LinkedHashMap<AggregateMetric<Any>, Any>()
            val rates = if (HeartRateRecord.BPM_AVG in metrics || HeartRateRecord.BPM_MAX in metrics) heartRates(from, to) else emptyList()
            for (metric in metrics) {
                val value: Any? = when (metric) {
                    StepsRecord.COUNT_TOTAL -> sum(StepsRecord::class, from, to) { it.count.toDouble() }?.let { Math.round(it) }
                    ActiveCaloriesBurnedRecord.ACTIVE_CALORIES_TOTAL ->
                        sum(ActiveCaloriesBurnedRecord::class, from, to) { it.energy.inKilocalories }?.let { Energy.kilocalories(it) }
                    DistanceRecord.DISTANCE_TOTAL -> sum(DistanceRecord::class, from, to) { it.distance.inMeters }?.let { Length.meters(it) }
                    ElevationGainedRecord.ELEVATION_GAINED_TOTAL ->
                        sum(ElevationGainedRecord::class, from, to) { it.elevation.inMeters }?.let { Length.meters(it) }
                    HeartRateRecord.BPM_AVG -> rates.takeIf { it.isNotEmpty() }?.let { Math.round(it.average()) }
                    HeartRateRecord.BPM_MAX -> rates.maxOrNull()
                    else -> throw UnsupportedOperationException("aggregate metric not kept by this stand-in: ${metric.metricKey}")
                }
                @Suppress("UNCHECKED_CAST")
                if (value != null) values[metric as AggregateMetric<Any>] = value
            }
            return aggregationResultOf(emptySet(), values)
        }

        /** All records of a type, in one page; the aggregates take those that overlap their range. */
        private suspend fun <T : Record> read(type: KClass<T>): List<T> =
            fake.readRecords(ReadRecordsRequest(type, TimeRangeFilter.after(Instant.EPOCH), pageSize = Int.MAX_VALUE)).records

        /** The records' values, each counted by the share of its interval inside [from, to). */
        private suspend fun <T : IntervalRecord> sum(type: KClass<T>, from: Instant, to: Instant, valueOf: (T) -> Double): Double? {
            val records = read(type).filter { it.startTime.isBefore(to) && it.endTime.isAfter(from) }
            if (records.isEmpty()) return null
            return records.sumOf { record ->
                val length = record.endTime.toEpochMilli() - record.startTime.toEpochMilli()
                val inside = minOf(record.endTime, to).toEpochMilli() - maxOf(record.startTime, from).toEpochMilli()
                if (length <= 0) valueOf(record) else valueOf(record) * inside.coerceAtLeast(0) / length
            }
        }

        private suspend fun heartRates(from: Instant, to: Instant): List<Long> =
            read(HeartRateRecord::class).flatMap { it.samples }
                .filter { !it.time.isBefore(from) && it.time.isBefore(to) }.map { it.beatsPerMinute }
    }

    /** The app's health permissions that are granted, as Health Connect reads them on Android 14+. */
    private class Grants(private val context: Context) : PermissionController {
        override suspend fun getGrantedPermissions(): Set<String> =
            context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
                .requestedPermissions.orEmpty()
                .filter { it.startsWith("android.permission.health.") && context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
                .toSet()

        override suspend fun revokeAllPermissions() {
            throw UnsupportedOperationException("the app never revokes its grants")
        }
    }
}
