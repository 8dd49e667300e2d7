package data

import androidx.room.RoomDatabase

/**
 * DAO of the InviteLink table; holds only the database reference.
 */
class InviteLinkDao(val database: RoomDatabase)
