/*
 * Implements the Room database. Room gets its open delegate from KnittingDatabaseOpenDelegate, and
 * each DAO getter builds its DAO through DaoFactory, with a slot index, on first use. The
 * invalidation tracker and clearAllTables list the same eight tables. No auto-migrations or
 * migration specs are declared. The type-converter map names five DAO interfaces, none with
 * converters. initInvalidationTracker lets the delegate, which lives outside this class, run the
 * protected tracker setup once it has a connection.
 */
package com.dradenex.coloring.crossstitch.dao

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection

import app.data.BaseDao
import app.data.DaoFactory
import app.data.GameDao
import data.InviteLinkDao
import app.data.KnittingDatabaseOpenDelegate
import app.data.PictureDao
import app.data.WorkDao

import kotlin.reflect.KClass

class KnittingDatabase_Impl : KnittingDatabase() {

    /**
     * Kept as a Lazy object, not a delegated property, so the getters can read .value. The default
     * synchronized lazy runs the factory at most once.
     */
    private val workDao = lazy(DaoFactory(this,0))

    private val historyDao by lazy(DaoFactory(this,1))

    private val categoryDao = lazy(DaoFactory(this,2))


    private val gameStateDao = lazy(DaoFactory(this,3))

    private val pictureDao = lazy(DaoFactory(this,4))

    private val inviteLinkDao = lazy(DaoFactory(this,5))

    override fun createOpenDelegate(): RoomOpenDelegate =
        KnittingDatabaseOpenDelegate(this)

    /**
     * Room gets an empty list, so no auto-migration runs and the spec map is not used.
     */
    override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> =
        mutableListOf()

    override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> = mutableSetOf()

    /**
     * An empty list means the DAO needs no type converter. LinkedHashMap keeps the order in which
     * the DAOs are added.
     */
    override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
        val result = LinkedHashMap<KClass<*>, List<KClass<*>>>()
        result[WorkDao::class] = emptyList()
        result[BaseDao::class] = emptyList()
        result[PictureDao::class] = emptyList()
        result[GameDao::class] = emptyList()
        result[InviteLinkDao::class] = emptyList()
        return result
    }


    /**
     * The first call builds the DAO. The `as` cast throws ClassCastException if the built object
     * is not the declared type.
     */
    override fun getPageDao(): GameDao = pictureDao.value as GameDao

    override fun getProgressDao(): BaseDao = categoryDao.value as BaseDao

    override fun getHistoryDao(): PictureDao = gameStateDao.value as PictureDao

    override fun getFavoriteDao(): InviteLinkDao = inviteLinkDao.value as InviteLinkDao

    override fun getSettingsDao(): WorkDao = workDao.value as WorkDao


    /**
     * The two empty maps mean no shadow tables and no views are registered, only the eight named
     * tables.
     */
    override fun createInvalidationTracker(): InvalidationTracker =
        InvalidationTracker(this, LinkedHashMap(), LinkedHashMap(), "Work", "Category", "t_group", "Picture", "UserPicture", "GameState", "InviteLink", "Transaction")

    override fun clearAllTables() {
        // Passing false tells Room there are no foreign keys, so it does not toggle foreign-key
        // checks around the deletes.
        performClear(false, "Work", "Category", "t_group", "Picture", "UserPicture", "GameState", "InviteLink", "Transaction")
    }

    /** The open delegate lives outside this class, so it reaches the protected initialiser here. */
    fun initInvalidationTracker(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
    }
}
