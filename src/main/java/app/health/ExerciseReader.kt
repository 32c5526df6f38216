package app.health

import com.getcapacitor.JSArray
import com.obnorex.app.HealthConnectPlugin
import java.time.ZoneId

/**
 * Sessions and their data go to two separate output arrays; the types set and per-type filters are
 * passed through unchanged.
 */
internal class ExerciseReader(
    private val plugin: HealthConnectPlugin,
    private val client: HealthClient,
    private val options: ReadOptions,
    private val zone: ZoneId,
    private val types: Set<ExerciseType>,
    private val filters: Map<ExerciseType, ExerciseFilterConfig>,
    private val sessionsArray: JSArray,
    private val dataArray: JSArray
) {

    suspend fun read() = plugin.readExercise(
        client,
        options,
        zone,
        types,
        filters,
        sessionsArray,
        dataArray
    )
}
