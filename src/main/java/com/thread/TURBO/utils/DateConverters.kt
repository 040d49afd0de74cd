/*
 * Room converters storing a Joda DateTime as epoch milliseconds and rebuilding it, passing null
 * through both ways.
 */
package com.thread.TURBO.utils

import androidx.room.TypeConverter
import org.joda.time.DateTime

class DateConverters {
    @TypeConverter
    fun dateToTimestamp(time: DateTime?): Long? {
        return time?.millis
    }

    @TypeConverter
    fun fromTimestamp(timestamp: Long?): DateTime? {
        return timestamp?.let { DateTime(it) }
    }
}
