/*
 * Asks the permission controller which permissions are granted, then walks a fixed list of data
 * type keys and runs a reader for each key whose mapped permission is in that set. All readers
 * append to the same samples array, and only the exercise reader is also given workouts, so output
 * order follows the order of the checks. Each reader runs through safeCall, so one failing type is
 * dropped while later ones still run. Coroutine cancellation is rethrown, and any other failure
 * that escapes the outer try rejects the call instead of resolving it.
 */
package app.health

import androidx.health.connect.client.HealthConnectClient
import com.getcapacitor.JSArray
import com.getcapacitor.JSObject
import com.getcapacitor.PluginCall
import androidx.health.connect.client.time.TimeRangeFilter
import com.obnorex.app.HealthConnectPlugin
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.concurrent.CancellationException

// Reads the Health Connect records for every data type whose permission has been
// granted into flat samples/workouts arrays and resolves the call with them.
class ReadHealthDataAction(
    private val client: HealthConnectClient,
    private val call: PluginCall,
    private val plugin: HealthConnectPlugin,
    private val startTime: LocalDateTime,
    private val endTime: LocalDateTime,
    private val timeRangeFilter: TimeRangeFilter,
    private val zone: ZoneId
) {
    /**
     * Granted permission strings. A key missing from recordsByType gives null, which matches
     * nothing here, so that type is skipped.
     */
    private var requestedTypes: Set<String> = emptySet()
    private var samples = JSArray()
    private var workouts = JSArray()
    private var recordsByType = emptyMap<String, String>()

    suspend operator fun invoke() {
        try {
            // Failing to read the granted permissions is treated as none granted
            requestedTypes = try {
                client.permissionController.getGrantedPermissions()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                emptySet()
            }
            // Fresh arrays on every invoke, so a second run does not append to the results of the
            // first.
            samples = JSArray()
            workouts = JSArray()
            // Data type key -> permission required to read it
            recordsByType = HealthConnectPlugin.permissionsByScope

            // Steps
            if (requestedTypes.contains(recordsByType["steps"])) {
                // If a reader throws part way through, the samples it already appended stay in the
                // array.
                safeCall {
                    // Steps and active energy use the startTime..endTime range, while the readers
                    // below are given timeRangeFilter and zone instead.
                    plugin.readDailySteps(client, startTime, endTime, samples)
                }
            }

            // Active energy
            if (requestedTypes.contains(recordsByType["active_energy"])) {
                safeCall {
                    plugin.readDailyActiveEnergy(client, startTime, endTime, samples)
                }
            }

            // Heart rate
            if (requestedTypes.contains(recordsByType["heart_rate"])) {
                safeCall {
                    // Each type gets a new reader, and all of them write into the shared samples
                    // array.
                    DailyMetricsReader(plugin, client, timeRangeFilter, zone, samples).readHeartRateDailyAverage()
                }
            }

            // Resting HR
            if (requestedTypes.contains(recordsByType["resting_hr"])) {
                safeCall {
                    DailyMetricsReader(plugin, client, timeRangeFilter, zone, samples).readRestingHeartRate()
                }
            }

            // HRV
            if (requestedTypes.contains(recordsByType["hrv"])) {
                safeCall {
                    DailyMetricsReader(plugin, client, timeRangeFilter, zone, samples).readHeartRateVariability()
                }
            }

            // Blood oxygen
            if (requestedTypes.contains(recordsByType["oxygen"])) {
                safeCall {
                    DailyMetricsReader(plugin, client, timeRangeFilter, zone, samples).readBloodOxygen()
                }
            }

            // Weight
            if (requestedTypes.contains(recordsByType["weight"])) {
                safeCall {
                    DailyMetricsReader(plugin, client, timeRangeFilter, zone, samples).readWeight()
                }
            }

            // Sleep
            if (requestedTypes.contains(recordsByType["sleep"])) {
                safeCall {
                    SleepReader(plugin, client, timeRangeFilter, samples).read()
                }
            }

            // Exercise
            if (requestedTypes.contains(recordsByType["exercise"])) {
                safeCall {
                    // This reader also receives the granted set and the key map, and it is the
                    // only one handed workouts.
                    ExerciseReader(plugin, client, timeRangeFilter, zone, requestedTypes, recordsByType, samples, workouts).read()
                }
            }

            // Reached even when every reader failed or no permission was granted, which gives
            // empty arrays.
            call.resolve(JSObject().apply {
                put("samples", samples)
                put("workouts", workouts)
            })
        } catch (e: CancellationException) {
            // Rethrown so cancellation reaches the caller's coroutine rather than becoming a
            // rejection.
            throw e
        } catch (e: Exception) {
            // Only failures outside safeCall get here, such as from reading permissionsByScope or
            // from resolving.
            call.reject("Health Connect read failed: ${e.message}", e)
        }
    }

    /**
     * Runs [block], ignoring any failure other than cancellation.
     */
    private suspend inline fun safeCall(block: () -> Unit) {
        try { block() } catch (e: CancellationException) { throw e } catch (e: Exception) {}
    }
}
