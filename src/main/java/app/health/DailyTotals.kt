/*
 * Two extension functions read daily totals from Health Connect between two local date-times. Each
 * passes readDailyTotal the aggregate metric, a converter to Double and a SampleAdder bound to the
 * output array.
 */
package app.health

import com.getcapacitor.JSArray
import com.obnorex.app.HealthConnectPlugin
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.records.ActiveCaloriesBurnedRecord
import androidx.health.connect.client.records.StepsRecord
import java.time.LocalDateTime

suspend fun HealthConnectPlugin.readDailySteps(client: HealthConnectClient, start: LocalDateTime, end: LocalDateTime, out: JSArray) {
    // Steps use sample kind 0; readDailyActiveEnergy uses active calories and kind 1.
    readDailyTotal(client, StepsRecord.COUNT_TOTAL, start, end, { it.toDouble() }, SampleAdder(this, out, 0))
}

suspend fun HealthConnectPlugin.readDailyActiveEnergy(client: HealthConnectClient, start: LocalDateTime, end: LocalDateTime, out: JSArray) {
    // inKilocalories turns the Energy aggregate into a plain Double, just as the steps converter
    // widens its count.
    readDailyTotal(client, ActiveCaloriesBurnedRecord.ACTIVE_CALORIES_TOTAL, start, end, { it.inKilocalories }, SampleAdder(this, out, 1))
}
