/*
 * Lets Room store DeliveryStatus as its enum name. An unknown stored name makes valueOf throw
 * IllegalArgumentException.
 */
package io.github.bravatro.qrishook.data

import androidx.room.TypeConverter
import io.github.bravatro.qrishook.domain.DeliveryStatus

class AppTypeConverters {
    @TypeConverter
    fun deliveryStatusToString(status: DeliveryStatus): String = status.name

    @TypeConverter
    fun stringToDeliveryStatus(value: String): DeliveryStatus = DeliveryStatus.valueOf(value)
}
