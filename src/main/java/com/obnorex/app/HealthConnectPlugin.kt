/*
 * Bridges a Capacitor web layer to Health Connect. JavaScript calls arrive as PluginCalls, are
 * checked against the current activity and client, and are settled either directly or from
 * coroutines on the main-thread scope. Permission requests take their own path: load registers an
 * activity-result launcher, requestPermissions saves the call and records its id, and the launcher
 * callback resolves and releases that saved call, so only one request can be pending. readData
 * fetches the current grants, then runs the reader for each granted scope in a fixed order, and
 * every reader appends to shared samples and sessions arrays that are returned together. One
 * lazily built map translates scope names to permissions; it is used forward to request
 * permissions and inverted to report grants.
 */
package com.obnorex.app

import androidx.activity.result.ActivityResultLauncher
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.PermissionController
import androidx.health.connect.client.aggregate.AggregateMetric
import androidx.health.connect.client.permission.HealthPermission
import androidx.health.connect.client.records.ActiveCaloriesBurnedRecord
import androidx.health.connect.client.records.DistanceRecord
import androidx.health.connect.client.records.ElevationGainedRecord
import androidx.health.connect.client.records.ExerciseSessionRecord
import androidx.health.connect.client.records.HeartRateRecord
import androidx.health.connect.client.records.HeartRateVariabilityRmssdRecord
import androidx.health.connect.client.records.OxygenSaturationRecord
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.records.RestingHeartRateRecord
import androidx.health.connect.client.records.SleepSessionRecord
import androidx.health.connect.client.records.StepsRecord
import androidx.health.connect.client.records.WeightRecord
import androidx.health.connect.client.request.AggregateGroupByPeriodRequest
import androidx.health.connect.client.request.AggregateRequest
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.time.TimeRangeFilter
import com.getcapacitor.JSArray
import com.getcapacitor.JSObject
import com.getcapacitor.Plugin
import com.getcapacitor.PluginCall
import com.getcapacitor.PluginMethod
import com.getcapacitor.annotation.CapacitorPlugin
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.Period
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlin.reflect.KClass

/**
 * Capacitor ↔ Health Connect bridge.
 *
 *  - isAvailable() → { available, needsInstall }
 *  - openHealthConnectApp() → opens the Play Store to install HC
 *  - requestPermissions() → triggers the HC permission flow
 *  - getGrantedPermissions() → returns the user's current grants
 *  - readData({ sinceDayKey }) → daily samples and workout sessions
 *
 * Window: the days since `sinceDayKey` (defaults to the last 14 days if not
 * supplied or not parseable).
 */
@CapacitorPlugin(name = "HealthConnect")
class HealthConnectPlugin : Plugin() {

  companion object {
    /**
     * Provider package passed to the SDK status check and the permission contract, and written
     * into both install-page addresses.
     */
    private const val HEALTH_CONNECT_PACKAGE = "com.google.android.apps.healthdata"
    /**
     * Pins the install intent to the Play Store app, so the web fallback runs when that app cannot
     * handle it.
     */
    private const val PLAY_STORE_PACKAGE = "com.android.vending"
    /**
     * These scope names are the strings JavaScript sees in grant lists; each one keys an entry in
     * permissionsByScope.
     */
    private const val SCOPE_ACTIVE_ENERGY = "active_energy"
    private const val SCOPE_DISTANCE = "distance"
    private const val SCOPE_ELEVATION = "elevation"
    private const val SCOPE_EXERCISE = "exercise"
    private const val SCOPE_HEART_RATE = "heart_rate"
    private const val SCOPE_HRV = "hrv"
    private const val SCOPE_OXYGEN = "oxygen"
    private const val SCOPE_RESTING_HR = "resting_hr"
    private const val SCOPE_SLEEP = "sleep"
    private const val SCOPE_STEPS = "steps"
    private const val SCOPE_WEIGHT = "weight"

    /**
     * Public five-name subset of the scope names: steps, active energy, exercise, sleep and
     * weight.
     */
    val STORE_HEALTH_SCOPES: Set<String> = setOf(
      SCOPE_STEPS,
      SCOPE_ACTIVE_ENERGY,
      SCOPE_EXERCISE,
      SCOPE_SLEEP,
      SCOPE_WEIGHT,
    )

    /**
     * ISO year-month-day format, used both to parse sinceDayKey and to format every emitted
     * dayKey, so the keys JavaScript receives can be sent back unchanged.
     */
    private val DAY_FMT: DateTimeFormatter = DateTimeFormatter.ISO_LOCAL_DATE

    /** Scope name → Health Connect read permission. */
    val permissionsByScope: Map<String, String> by lazy {
      // Eleven entries, one read permission per scope. requestPermissions launches all of the
      // values, and grantedResult inverts the map, so a scope missing here can be neither
      // requested nor reported.
      mapOf(
        SCOPE_STEPS to HealthPermission.getReadPermission(StepsRecord::class),
        SCOPE_ACTIVE_ENERGY to HealthPermission.getReadPermission(ActiveCaloriesBurnedRecord::class),
        SCOPE_DISTANCE to HealthPermission.getReadPermission(DistanceRecord::class),
        SCOPE_ELEVATION to HealthPermission.getReadPermission(ElevationGainedRecord::class),
        SCOPE_EXERCISE to HealthPermission.getReadPermission(ExerciseSessionRecord::class),
        SCOPE_HEART_RATE to HealthPermission.getReadPermission(HeartRateRecord::class),
        SCOPE_HRV to HealthPermission.getReadPermission(HeartRateVariabilityRmssdRecord::class),
        SCOPE_OXYGEN to HealthPermission.getReadPermission(OxygenSaturationRecord::class),
        SCOPE_RESTING_HR to HealthPermission.getReadPermission(RestingHeartRateRecord::class),
        SCOPE_SLEEP to HealthPermission.getReadPermission(SleepSessionRecord::class),
        SCOPE_WEIGHT to HealthPermission.getReadPermission(WeightRecord::class),
      )
    }
  }

  /**
   * Coroutine scope for plugin calls, cancelled in handleOnDestroy.
   * SupervisorJob so one failed plugin call doesn't cancel the others.
   */
  private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

  /** The deferred result handler for an in-flight requestPermissions call. */
  private var pendingPermissionCallId: String? = null

  /** Outer (activity-scoped) launcher for the permission dialog. */
  private var permissionLauncher: ActivityResultLauncher<Set<String>>? = null

  // ===== Plugin lifecycle =====

  override fun handleOnDestroy() {
    // Cancels every coroutine started by getGrantedPermissions and readData; those calls rethrow
    // the CancellationException and are never resolved or rejected.
    scope.cancel()
    super.handleOnDestroy()
  }

  // ===== Helpers =====

  private fun client(): HealthConnectClient? {
    // A null result means no client: requestPermissions and getGrantedPermissions then resolve an
    // empty grant list, while readData rejects.
    val activity = activity ?: return null
    return try {
      HealthConnectClient.getOrCreate(activity)
    } catch (e: Exception) {
      // Any failure to create the client is treated the same as a missing activity.
      null
    }
  }

  /** Maps granted Health Connect permissions back to scope names. */
  fun grantedResult(granted: Set<String>): JSObject {
    // Inverts the scope map so each permission string looks up its scope name; because each scope
    // has its own permission, no two entries collide.
    val scopeByPermission = permissionsByScope.entries.associate { (scopeName, permission) -> permission to scopeName }
    // Permissions outside the map are dropped. For example, a grant set holding the steps and
    // sleep read permissions plus one unrelated permission yields ["steps", "sleep"], in the set's
    // iteration order.
    val scopes = granted.mapNotNull { scopeByPermission[it] }
    val array = JSArray()
    for (scopeName in scopes) {
      array.put(scopeName)
    }
    return JSObject().apply { put("granted", array) }
  }

  /** Adds one daily sample; non-finite values are skipped. */
  fun addSample(samples: JSArray, dayKey: String, type: String, value: Double, unit: String) {
    // Guards against NaN and infinite values, such as an average over no elements, reaching
    // JavaScript.
    if (!value.isFinite()) return
    samples.put(JSObject().apply {
      put("dayKey", dayKey)
      put("type", type)
      put("value", value)
      put("unit", unit)
    })
  }

  /**
   * Only these four types carry a single time; any other record gives null, and
   * readInstantaneousDaily then skips it. readData passes exactly these four types to that reader.
   */
  private fun instantOf(record: Any): Instant? = when (record) {
    is WeightRecord -> record.time
    is RestingHeartRateRecord -> record.time
    is HeartRateVariabilityRmssdRecord -> record.time
    is OxygenSaturationRecord -> record.time
    else -> null
  }

  /** Maps Health Connect exercise type codes to the app's workout types. */
  private fun mapExerciseType(exerciseType: Int): String = when (exerciseType) {
    // Related Health Connect codes collapse into one workout name; every code not listed here
    // becomes "other".
    ExerciseSessionRecord.EXERCISE_TYPE_BIKING, ExerciseSessionRecord.EXERCISE_TYPE_BIKING_STATIONARY -> "cycling"
    ExerciseSessionRecord.EXERCISE_TYPE_HIGH_INTENSITY_INTERVAL_TRAINING -> "hiit"
    ExerciseSessionRecord.EXERCISE_TYPE_PILATES -> "pilates"
    ExerciseSessionRecord.EXERCISE_TYPE_STRENGTH_TRAINING -> "strength"
    ExerciseSessionRecord.EXERCISE_TYPE_WALKING -> "walking"
    ExerciseSessionRecord.EXERCISE_TYPE_YOGA -> "yoga"
    ExerciseSessionRecord.EXERCISE_TYPE_RUNNING, ExerciseSessionRecord.EXERCISE_TYPE_RUNNING_TREADMILL -> "running"
    ExerciseSessionRecord.EXERCISE_TYPE_SWIMMING_OPEN_WATER, ExerciseSessionRecord.EXERCISE_TYPE_SWIMMING_POOL -> "swimming"
    else -> "other"
  }

  // ===== Readers =====

  /** Reads every result page of [recordClass] records in the window, following each page token. */
  private suspend fun <T : Record> readAllRecords(
    client: HealthConnectClient,
    recordClass: KClass<T>,
    timeRangeFilter: TimeRangeFilter,
  ): List<T> {
    // Pages accumulate in memory, so a wide window holds every record of the type at once.
    val records = ArrayList<T>()
    var pageToken: String? = null
    // The first request goes out with a null token; the loop ends when a response carries no
    // further token.
    do {
      val response = client.readRecords(ReadRecordsRequest(recordClass, timeRangeFilter, pageToken = pageToken))
      records.addAll(response.records)
      pageToken = response.pageToken
    } while (pageToken != null)
    return records
  }

  /** Aggregates [metric] per calendar day and emits each day's total. */
  suspend fun <T : Any> readDailyTotal(
    client: HealthConnectClient,
    metric: AggregateMetric<T>,
    start: LocalDateTime,
    end: LocalDateTime,
    toValue: (T) -> Double,
    emit: (String, Double) -> Unit,
  ) {
    // Local date-times and a one-day Period give buckets aligned to local midnights: the first
    // starts at the window's start, and the last ends at the call time, so it covers only part of
    // today.
    val buckets = client.aggregateGroupByPeriod(
      AggregateGroupByPeriodRequest(
        setOf(metric),
        TimeRangeFilter.between(start, end),
        Period.ofDays(1),
      )
    )
    // A bucket with no data for the metric has no entry in its result and is skipped, so days
    // without data produce no sample rather than a zero.
    for (bucket in buckets) {
      val value = bucket.result[metric] ?: continue
      // Formatting the bucket's local start with the date-only format drops the time, giving that
      // day's key.
      emit(bucket.startTime.format(DAY_FMT), toValue(value))
    }
  }

  /**
   * Reads exercise sessions: emits one session object per workout and a daily
   * "exercise_minutes" total. Per-session aggregates are only requested for
   * granted scopes.
   */
  suspend fun readExercise(
    client: HealthConnectClient,
    timeRangeFilter: TimeRangeFilter,
    zone: ZoneId,
    granted: Set<String>,
    permissionsByScope: Map<String, String>,
    samples: JSArray,
    sessions: JSArray,
  ) {
    // The four flags decide which per-session aggregates are requested; a scope that is not
    // granted is never queried.
    val records = readAllRecords(client, ExerciseSessionRecord::class, timeRangeFilter)
    val wantDistance = permissionsByScope[SCOPE_DISTANCE] in granted
    val wantEnergy = permissionsByScope[SCOPE_ACTIVE_ENERGY] in granted
    val wantHeartRate = permissionsByScope[SCOPE_HEART_RATE] in granted
    val wantElevation = permissionsByScope[SCOPE_ELEVATION] in granted
    // Keeps days in first-seen order; the totals are emitted only after every session has been
    // processed.
    val minutesByDay = LinkedHashMap<String, Double>()

    for (session in records) {
      val start = session.startTime
      val end = session.endTime
      // The day comes from the session start in the device zone, so a workout that runs past
      // midnight counts wholly toward its start day.
      val day = LocalDate.ofInstant(start, zone).format(DAY_FMT)
      // Whole-second difference divided by 60. For example, a session of 45 minutes 30 seconds
      // gives 2730 / 60 = 45.5 minutes.
      val minutes = (end.epochSecond - start.epochSecond) / 60.0
      minutesByDay[day] = (minutesByDay[day] ?: 0.0) + minutes

      // Each session gets one aggregate request limited to its own start and end.
      val sessionFilter = TimeRangeFilter.between(start, end)
      // Holds only the metrics whose scopes are granted; if it stays empty, no aggregate request
      // is made.
      val metrics = LinkedHashSet<AggregateMetric<*>>()
      if (wantDistance) metrics.add(DistanceRecord.DISTANCE_TOTAL)
      if (wantEnergy) metrics.add(ActiveCaloriesBurnedRecord.ACTIVE_CALORIES_TOTAL)
      if (wantHeartRate) {
        metrics.add(HeartRateRecord.BPM_AVG)
        metrics.add(HeartRateRecord.BPM_MAX)
      }
      if (wantElevation) metrics.add(ElevationGainedRecord.ELEVATION_GAINED_TOTAL)

      // Each field stays null unless its metric is requested and returns a value, and null fields
      // are left out of the session object.
      var distanceKm: Double? = null
      var activeKcal: Double? = null
      var avgHr: Double? = null
      var maxHr: Double? = null
      var elevationM: Double? = null

      if (metrics.isNotEmpty()) {
        try {
          // A failed request leaves all five values null, and the session is still emitted.
          val result = client.aggregate(AggregateRequest(metrics, sessionFilter))
          if (wantDistance) {
            result[DistanceRecord.DISTANCE_TOTAL]?.let { distanceKm = it.inKilometers }
          }
          if (wantEnergy) {
            result[ActiveCaloriesBurnedRecord.ACTIVE_CALORIES_TOTAL]?.let { activeKcal = it.inKilocalories }
          }
          if (wantHeartRate) {
            // The average and maximum heart rate arrive as whole bpm values and are widened to
            // Double for JavaScript.
            result[HeartRateRecord.BPM_AVG]?.let { avgHr = it.toDouble() }
            result[HeartRateRecord.BPM_MAX]?.let { maxHr = it.toDouble() }
          }
          if (wantElevation) {
            result[ElevationGainedRecord.ELEVATION_GAINED_TOTAL]?.let { elevationM = it.inMeters }
          }
        } catch (e: Exception) {
          // Aggregates are optional; the session is still reported without them.
        }
      }

      sessions.put(JSObject().apply {
        // The Health Connect record id gives each session a stable key across repeated reads of
        // overlapping windows.
        put("externalId", session.metadata.id)
        put("type", mapExerciseType(session.exerciseType))
        // An ISO-8601 instant in UTC, ending in Z.
        put("startedAt", start.toString())
        // The same whole-second difference as the minutes total, converted from Long to Int.
        put("durationSec", (session.endTime.epochSecond - start.epochSecond).toInt())
        distanceKm?.let { put("distanceKm", it) }
        activeKcal?.let { put("activeKcal", it) }
        avgHr?.let { put("avgHr", it) }
        maxHr?.let { put("maxHr", it) }
        elevationM?.let { put("elevationM", it) }
      })
    }

    // One exercise_minutes sample per day, summed over every session that started that day.
    for ((day, total) in minutesByDay) {
      addSample(samples, day, "exercise_minutes", total, "min")
    }
  }

  /** Averages all heart-rate samples per local day. */
  suspend fun readHeartRateDailyAverage(
    client: HealthConnectClient,
    timeRangeFilter: TimeRangeFilter,
    zone: ZoneId,
    samples: JSArray,
  ) {
    // A single record can hold many timed samples, so grouping goes by each sample's own time and
    // a record spanning midnight is split across two days.
    val records = readAllRecords(client, HeartRateRecord::class, timeRangeFilter)
    val bpmByDay = LinkedHashMap<String, MutableList<Long>>()
    for (record in records) {
      for (sample in record.samples) {
        val day = LocalDate.ofInstant(sample.time, zone).format(DAY_FMT)
        // Every beat value is kept until the end so the average is unweighted across samples; for
        // example, 60, 70 and 80 bpm give 70.0.
        bpmByDay.getOrPut(day) { ArrayList() }.add(sample.beatsPerMinute)
      }
    }
    for ((day, values) in bpmByDay) {
      // A list is created only when a sample is added, so this check never skips a day; it
      // protects the average from an empty list.
      if (values.isNotEmpty()) {
        addSample(samples, day, "heart_rate", values.average(), "bpm")
      }
    }
  }

  /** Emits the latest reading of an instantaneous record type per local day. */
  suspend fun <T : Record> readInstantaneousDaily(
    client: HealthConnectClient,
    recordClass: Class<T>,
    timeRangeFilter: TimeRangeFilter,
    zone: ZoneId,
    samples: JSArray,
    type: String,
    unit: String,
    toValue: (T) -> Double,
  ) {
    // The Java class handed in by readData is converted to a KClass for the paging reader.
    val records = readAllRecords(client, recordClass.kotlin, timeRangeFilter)
    val latestByDay = LinkedHashMap<String, Pair<Instant, Double>>()
    for (record in records) {
      // Records with no known single time are skipped.
      val time = instantOf(record) ?: continue
      val day = LocalDate.ofInstant(time, zone).format(DAY_FMT)
      // The value is computed for every record, including ones later discarded as older.
      val value = toValue(record)
      val latest = latestByDay[day]
      // Keeps the newest reading of each day; on an equal time the first one seen stays. For
      // example, 72 kg at 07:00 and 71.5 kg at 21:00 on the same day emit 71.5.
      if (latest != null && !time.isAfter(latest.first)) continue
      latestByDay[day] = time to value
    }
    for ((day, latest) in latestByDay) {
      addSample(samples, day, type, latest.second, unit)
    }
  }

  /**
   * Reads sleep sessions, keyed by the day the session ended. Emits stage
   * totals plus bed and wake times as minutes after midnight.
   */
  suspend fun readSleep(
    client: HealthConnectClient,
    timeRangeFilter: TimeRangeFilter,
    samples: JSArray,
  ) {
    // Unlike the other readers, sleep uses each session's own recorded offset rather than the
    // device zone.
    val records = readAllRecords(client, SleepSessionRecord::class, timeRangeFilter)
    for (session in records) {
      // Falls back to UTC when the session has no end offset; the same offset is also applied to
      // the start time.
      val offset = session.endZoneOffset ?: ZoneOffset.UTC
      val start = session.startTime
      val stages = session.stages
      val end = session.endTime
      // Keyed by the end time, so a night running from 23:00 to 07:00 counts toward the morning's
      // day.
      val day = LocalDate.ofInstant(end, offset).format(DAY_FMT)

      var awake = 0.0
      var core = 0.0
      var deep = 0.0
      var rem = 0.0
      for (stage in stages) {
        val minutes = (stage.endTime.epochSecond - stage.startTime.epochSecond) / 60.0
        when (stage.stage) {
          // Awake time is tallied on its own and never added to asleep.
          SleepSessionRecord.STAGE_TYPE_AWAKE, SleepSessionRecord.STAGE_TYPE_AWAKE_IN_BED -> awake += minutes
          // Generic sleeping and light stages both count as core sleep; stage codes without a
          // branch here are counted nowhere.
          SleepSessionRecord.STAGE_TYPE_SLEEPING, SleepSessionRecord.STAGE_TYPE_LIGHT -> core += minutes
          SleepSessionRecord.STAGE_TYPE_DEEP -> deep += minutes
          SleepSessionRecord.STAGE_TYPE_REM -> rem += minutes
        }
      }

      // Without stage data the whole session counts as asleep.
      val asleep = if (stages.isNotEmpty()) deep + rem + core else (end.epochSecond - start.epochSecond) / 60.0
      // When stages exist, only deep plus rem plus core count, even if that sum is zero. Without
      // stages, a 7-hour session counts as 420 minutes. Each session emits its own samples, so two
      // sessions ending on the same day give two sleep_asleep entries for that day.
      addSample(samples, day, "sleep_asleep", asleep, "min")
      // Stage samples appear only for stages with time recorded, so a day can have sleep_asleep
      // with no breakdown.
      if (deep > 0.0) addSample(samples, day, "sleep_deep", deep, "min")
      if (rem > 0.0) addSample(samples, day, "sleep_rem", rem, "min")
      if (core > 0.0) addSample(samples, day, "sleep_core", core, "min")
      if (awake > 0.0) addSample(samples, day, "sleep_awake", awake, "min")

      val bedtime = LocalDateTime.ofInstant(start, offset)
      val waketime = LocalDateTime.ofInstant(end, offset)
      // Minutes after local midnight, with seconds dropped. For example, a 23:15 bedtime gives
      // 1395 and a 06:40 wake gives 400.
      addSample(samples, day, "bedtime", (bedtime.hour * 60 + bedtime.minute).toDouble(), "clock")
      addSample(samples, day, "waketime", (waketime.hour * 60 + waketime.minute).toDouble(), "clock")
    }
  }

  // ===== Plugin methods =====

  /** Capacitor plugins must register the ActivityResultContracts in `load()`. */
  override fun load() {
    // If no activity exists yet, registration is skipped, permissionLauncher stays null, and later
    // requestPermissions calls reject.
    super.load()
    val activity = activity ?: return
    // The string is the registry key for this result; the contract uses the provider package to
    // open the Health Connect permission screen.
    permissionLauncher = activity.activityResultRegistry.register(
      "healthConnectPermissions",
      PermissionController.createRequestPermissionResultContract(HEALTH_CONNECT_PACKAGE),
    ) { granted: Set<String> ->
      val callId = pendingPermissionCallId
      // Clearing the id before the lookup lets a new request start even if the saved call can no
      // longer be found.
      pendingPermissionCallId = null
      // A result that arrives with no pending id has no call to settle and is ignored.
      if (callId != null) {
        @Suppress("DEPRECATION")
        val savedCall = bridge.getSavedCall(callId)
        if (savedCall != null) {
          // Resolves with scope names rather than raw permission strings, in the same format
          // getGrantedPermissions uses.
          savedCall.resolve(grantedResult(granted))
          // Releasing the call ends the bridge's hold on it, which saveCall kept alive after
          // requestPermissions returned.
          bridge.releaseCall(savedCall)
        }
      }
    }
  }

  /**
   * isAvailable: SDK status check; doesn't request a permission flow.
   */
  @PluginMethod
  fun isAvailable(call: PluginCall) {
    // Without an activity the call rejects rather than reporting unavailability.
    val activity = activity ?: run {
      call.reject("Activity is not available")
      return
    }
    // Queries only the SDK status; no client is created and nothing is shown to the user.
    val status = HealthConnectClient.getSdkStatus(activity, HEALTH_CONNECT_PACKAGE)
    call.resolve(JSObject().apply {
      // Only the fully available status counts as available.
      put("available", status == HealthConnectClient.SDK_AVAILABLE)
      // True only when the provider must be installed or updated; any other unavailable status
      // leaves both flags false.
      put("needsInstall", status == HealthConnectClient.SDK_UNAVAILABLE_PROVIDER_UPDATE_REQUIRED)
    })
  }

  /** openHealthConnectApp → open the Play Store install page for HC. */
  @PluginMethod
  fun openHealthConnectApp(call: PluginCall) {
    // Starting an activity needs one, so without it the call rejects.
    val activity = activity ?: run {
      call.reject("Activity is not available")
      return
    }
    try {
      // Try the Play Store first; fall back to the web URL if that fails.
      val intent = android.content.Intent(
        android.content.Intent.ACTION_VIEW,
        android.net.Uri.parse(
          "market://details?id=$HEALTH_CONNECT_PACKAGE"
        )
      ).apply {
        // If the Play Store app is missing, startActivity throws and control moves to the browser
        // fallback.
        setPackage(PLAY_STORE_PACKAGE)
      }
      activity.startActivity(intent)
    } catch (e: Exception) {
      try {
        // The https address goes to any app able to view it, usually a browser.
        activity.startActivity(
          android.content.Intent(
            android.content.Intent.ACTION_VIEW,
            android.net.Uri.parse(
              "https://play.google.com/store/apps/details?id=$HEALTH_CONNECT_PACKAGE"
            )
          )
        )
      } catch (webError: Exception) {
        // The call rejects only when both attempts fail, and returns so it is not also resolved.
        call.reject("Could not open Health Connect install page: ${webError.message}", webError)
        return
      }
    }
    // Resolves with no data after either attempt succeeds; it does not report whether anything was
    // installed.
    call.resolve()
  }

  /**
   * requestPermissions → launch the system HC permission dialog for every
   * supported scope. The user may grant a subset (HC allows partial grants);
   * we resolve with the actually-granted set.
   */
  @PluginMethod
  override fun requestPermissions(call: PluginCall) {
    // The client itself is not used further; fetching it only tests whether Health Connect can be
    // reached.
    val client = client() ?: run {
      // No client → Health Connect is not available. Return empty grant set.
      call.resolve(grantedResult(emptySet()))
      return
    }
    // The launcher exists only if load found an activity.
    val launcher = permissionLauncher ?: run {
      call.reject("Permission launcher not ready \u2014 activity was unavailable at plugin load time")
      return
    }
    // Allows one request at a time, because the single id field links the launcher result to its
    // call.
    if (pendingPermissionCallId != null) {
      call.reject("A Health Connect permission request is already in progress")
      return
    }
    // Saving keeps the call open after this method returns so the launcher callback can find it by
    // its callback id.
    bridge.saveCall(call)
    pendingPermissionCallId = call.callbackId
    // The result callback registered in load() resolves the saved call once
    // the granted Set<String> comes back.
    launcher.launch(permissionsByScope.values.toSet())
  }

  /** getGrantedPermissions → list which permissions the user has currently granted. */
  @PluginMethod
  fun getGrantedPermissions(call: PluginCall) {
    // No client is treated as no grants instead of as an error.
    val client = client() ?: run {
      call.resolve(grantedResult(emptySet()))
      return
    }
    // The grant query is a suspend call, so it runs in the plugin's scope and settles the call
    // from there.
    scope.launch {
      try {
        // Returns raw permission strings, which grantedResult converts to scope names.
        val granted = client.permissionController.getGrantedPermissions()
        call.resolve(grantedResult(granted))
      } catch (e: CancellationException) {
        // Cancelled with the plugin: the call is left unsettled, as handleOnDestroy says.
        throw e
      } catch (e: Exception) {
        // Any other failure rejects with the underlying message.
        call.reject("Could not read Health Connect permissions: ${e.message}", e)
      }
    }
  }

  /**
   * readData → single-shot read of all granted record types since
   * `sinceDayKey`.
   */
  @PluginMethod
  fun readData(call: PluginCall) {
    // Unlike the permission methods, a missing client here rejects the call.
    val client = client() ?: run {
      call.reject("Health Connect is not available")
      return
    }

    // A missing key and an unparseable key both fall back to 14 days before today.
    val sinceKey = call.getString("sinceDayKey")
    val zone = ZoneId.systemDefault()
    val startDay = try {
      // For example, with no key the window starts at local midnight 14 days ago and runs until
      // now, covering 14 full days plus today so far.
      sinceKey?.let { LocalDate.parse(it, DAY_FMT) } ?: LocalDate.now(zone).minusDays(14)
    } catch (e: Exception) {
      LocalDate.now(zone).minusDays(14)
    }
    // The window ends at the moment of the call, not at the end of today.
    val endInstant = Instant.now()
    val startInstant = startDay.atStartOfDay(zone).toInstant()
    // The instant filter serves the record readers, and the local date-time pair below serves the
    // daily aggregates, whose buckets must follow local midnights.
    val timeRangeFilter = TimeRangeFilter.between(startInstant, endInstant)
    val startTime = LocalDateTime.ofInstant(startInstant, zone)
    val endTime = LocalDateTime.ofInstant(endInstant, zone)

    scope.launch {
      try {
        // Grants are read again on every call, so scopes the user revoked since requestPermissions
        // are skipped.
        val granted = client.permissionController.getGrantedPermissions()
        // A missing scope makes the lookup null, which is never in the granted set.
        fun isGranted(scopeName: String) = permissionsByScope[scopeName] in granted
        val samples = JSArray()
        val sessions = JSArray()

        // Readers run one after another in this fixed order, so samples appear grouped by type in
        // the same order on every call.
        if (isGranted(SCOPE_STEPS)) {
          readDailyTotal(client, StepsRecord.COUNT_TOTAL, startTime, endTime, { it.toDouble() }) { day, value ->
            addSample(samples, day, "steps", value, "count")
          }
        }
        if (isGranted(SCOPE_ACTIVE_ENERGY)) {
          readDailyTotal(
            client, ActiveCaloriesBurnedRecord.ACTIVE_CALORIES_TOTAL, startTime, endTime, { it.inKilocalories },
          ) { day, value ->
            addSample(samples, day, "active_energy", value, "kcal")
          }
        }
        if (isGranted(SCOPE_DISTANCE)) {
          readDailyTotal(client, DistanceRecord.DISTANCE_TOTAL, startTime, endTime, { it.inKilometers }) { day, value ->
            addSample(samples, day, "distance", value, "km")
          }
        }
        if (isGranted(SCOPE_EXERCISE)) {
          // Also receives the full grant set so it can decide which per-session aggregates to
          // request.
          readExercise(client, timeRangeFilter, zone, granted, permissionsByScope, samples, sessions)
        }
        if (isGranted(SCOPE_HEART_RATE)) {
          // Only the daily average is emitted, never individual beats.
          readHeartRateDailyAverage(client, timeRangeFilter, zone, samples)
        }
        if (isGranted(SCOPE_RESTING_HR)) {
          // Each instantaneous reader emits the latest reading of each day, converted to the unit
          // named in its call.
          readInstantaneousDaily(
            client, RestingHeartRateRecord::class.java, timeRangeFilter, zone, samples, "resting_hr", "bpm",
          ) { it.beatsPerMinute.toDouble() }
        }
        if (isGranted(SCOPE_HRV)) {
          readInstantaneousDaily(
            client, HeartRateVariabilityRmssdRecord::class.java, timeRangeFilter, zone, samples, "hrv", "ms",
          ) { it.heartRateVariabilityMillis }
        }
        if (isGranted(SCOPE_OXYGEN)) {
          readInstantaneousDaily(
            client, OxygenSaturationRecord::class.java, timeRangeFilter, zone, samples, "oxygen", "%",
          ) { it.percentage.value }
        }
        if (isGranted(SCOPE_WEIGHT)) {
          readInstantaneousDaily(
            client, WeightRecord::class.java, timeRangeFilter, zone, samples, "weight", "kg",
          ) { it.weight.inKilograms }
        }
        if (isGranted(SCOPE_SLEEP)) {
          // Sleep takes no zone because each session carries its own offset.
          readSleep(client, timeRangeFilter, samples)
        }

        // Resolves only after every granted reader has finished; both arrays are always present,
        // though either may be empty.
        call.resolve(JSObject().apply {
          put("samples", samples)
          put("sessions", sessions)
        })
      } catch (e: CancellationException) {
        // Cancelled with the plugin: the call is left unsettled, as handleOnDestroy says.
        throw e
      } catch (e: Exception) {
        // A failure in any reader rejects the whole call and discards samples already gathered;
        // only per-session aggregate failures are swallowed inside readExercise.
        call.reject("Could not read Health Connect data: ${e.message}", e)
      }
    }
  }

}
