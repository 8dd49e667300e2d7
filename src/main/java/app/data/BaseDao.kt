/*
 * Wraps a RoomDatabase in a read-only property and adds no queries or behavior of its own.
 */
package app.data

import androidx.room.RoomDatabase

class BaseDao(val database: RoomDatabase)
