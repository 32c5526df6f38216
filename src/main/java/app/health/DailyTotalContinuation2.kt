package app.health

import com.getcapacitor.JSArray
import com.obnorex.app.HealthConnectPlugin
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.records.ActiveCaloriesBurnedRecord
import androidx.health.connect.client.records.StepsRecord
import java.time.LocalDateTime

suspend fun HealthConnectPlugin.first(client: HealthConnectClient, start: LocalDateTime, end: LocalDateTime, out: JSArray) {
    // Primary records use selector 1 and sample tag 0; last uses secondary records, selector 2 and
    // tag 1.
    readDailyTotal(client, StepsRecord.COUNT_TOTAL, start, end, { it.toDouble() }, SampleAdder(this, out, 0))
}

suspend fun HealthConnectPlugin.last(client: HealthConnectClient, start: LocalDateTime, end: LocalDateTime, out: JSArray) {
    readDailyTotal(client, ActiveCaloriesBurnedRecord.ACTIVE_CALORIES_TOTAL, start, end, { it.inKilocalories }, SampleAdder(this, out, 1))
}
