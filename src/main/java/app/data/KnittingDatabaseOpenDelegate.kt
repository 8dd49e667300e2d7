/*
 * Defines the schema of a Room database at version 1 and takes it through Room's open lifecycle.
 * Room calls createAllTables on a fresh file to build eight entity tables and record the identity
 * hash. It calls dropAllTables when tables must be rebuilt, onPreMigrate before migrations, and
 * onOpen once the connection is ready. onValidateSchema reads each table's layout back from SQLite
 * and compares it with a hand-written expectation, table by table in creation order, stopping at
 * the first mismatch. The DDL strings in createAllTables and the TableInfo expectations must
 * change together, or validation fails on the next open.
 */
package app.data

import androidx.room.RoomOpenDelegate
import androidx.room.RoomOpenDelegate.ValidationResult
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import com.dradenex.coloring.crossstitch.dao.KnittingDatabase_Impl

/**
 * Passes version 1 and two identity hash strings. The first string must equal the hash written
 * into room_master_table in createAllTables, because Room compares the stored value with it when
 * it opens an existing file.
 */
class KnittingDatabaseOpenDelegate(
    val database: KnittingDatabase_Impl,
) : RoomOpenDelegate(1, "6c1c2d0961b8bbff15961f8c529c57c7", "30d38533e60110e8f3ce6ee8cacea573") {

    /**
     * Each statement uses IF NOT EXISTS, so running it against a file that already has a table
     * leaves that table's columns as they are. An outdated layout is then caught only by
     * onValidateSchema.
     */
    override fun createAllTables(connection: SQLiteConnection) {
        // Work's wid is AUTOINCREMENT, so SQLite never hands out a deleted wid again. The last
        // four columns carry DEFAULTs, so rows inserted without them get 0, and SQLite stores
        // false as 0.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `Work` (`wid` INTEGER PRIMARY KEY AUTOINCREMENT, `picPath` TEXT NOT NULL, `knittingPath` TEXT, `data` TEXT, `errorData` TEXT, `lockData` TEXT, `paintData` TEXT, `finished` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `modifyTime` INTEGER NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `colorCount` INTEGER NOT NULL, `pattern` INTEGER NOT NULL, `shared` INTEGER NOT NULL, `networkSrcPic` TEXT, `sharedVideo` INTEGER NOT NULL DEFAULT false, `autoPan` INTEGER NOT NULL DEFAULT 0, `initLuckyPoints` INTEGER NOT NULL DEFAULT 0, `drawLuckyPoints` INTEGER NOT NULL DEFAULT 0)")
        // Category, t_group and Picture take their id from the data being stored, with no
        // AUTOINCREMENT, so inserting an id that already exists conflicts with the primary key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `Category` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `nameZhCn` TEXT, `nameZhTw` TEXT, `cover` TEXT NOT NULL, `orderNo` INTEGER NOT NULL, `isNew` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // The Group entity is stored in a table named t_group, and that table name is what queries
        // and the validation check must use.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `t_group` (`id` INTEGER NOT NULL, `cid` INTEGER NOT NULL, `cover` TEXT, `enable` INTEGER NOT NULL, `price` INTEGER NOT NULL, `size` INTEGER NOT NULL, `newGroup` INTEGER NOT NULL, `name` TEXT NOT NULL, `nameZhCn` TEXT, `nameZhTw` TEXT, `orderNo` INTEGER NOT NULL, `isNew` INTEGER NOT NULL, `picPrefixName` TEXT, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `Picture` (`id` INTEGER NOT NULL, `src` TEXT NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `gid` INTEGER NOT NULL, `orderNo` INTEGER NOT NULL, `price` INTEGER NOT NULL, `owned` INTEGER NOT NULL, `workPath` TEXT, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `UserPicture` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `src` TEXT NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `imported` INTEGER NOT NULL, `workPath` TEXT)")
        // GameState is keyed by its text key column, so each key holds at most one row; value may
        // be NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `GameState` (`key` TEXT NOT NULL, `value` INTEGER, PRIMARY KEY(`key`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `InviteLink` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `link` TEXT, `name` TEXT, `uid` TEXT)")
        // Transaction is an SQL keyword, so the backticks around this table name are required in
        // every statement that names it, here and in dropAllTables.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `Transaction` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `beans` INTEGER NOT NULL, `balance` INTEGER NOT NULL, `type` INTEGER NOT NULL, `createTime` INTEGER NOT NULL)")
        // room_master_table holds a single row with id 42. INSERT OR REPLACE overwrites that row
        // instead of adding a second one when the tables are created again.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6c1c2d0961b8bbff15961f8c529c57c7')")
    }

    /**
     * Drops the eight entity tables in the order they were created. room_master_table is left in
     * place, and a later createAllTables replaces its hash row.
     */
    override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `Work`")
        connection.execSQL("DROP TABLE IF EXISTS `Category`")
        connection.execSQL("DROP TABLE IF EXISTS `t_group`")
        connection.execSQL("DROP TABLE IF EXISTS `Picture`")
        connection.execSQL("DROP TABLE IF EXISTS `UserPicture`")
        connection.execSQL("DROP TABLE IF EXISTS `GameState`")
        connection.execSQL("DROP TABLE IF EXISTS `InviteLink`")
        connection.execSQL("DROP TABLE IF EXISTS `Transaction`")
    }

    /**
     * Hooks the invalidation tracker to this connection. The table-watching flows built with
     * createFlow, such as WorkDao.getWork, rely on it to emit again after writes.
     */
    override fun onOpen(connection: SQLiteConnection) {
        database.initInvalidationTracker(connection)
    }

    override fun onCreate(connection: SQLiteConnection) {
    }

    /**
     * Runs before any migration step and removes Room's FTS sync triggers before the migration
     * touches the tables.
     */
    override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
    }

    override fun onPostMigrate(connection: SQLiteConnection) {
    }

    // Compares each expected table layout with the one read from the database
    override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        // In each column entry the fourth argument is 1 only for the key column, the fifth is the
        // DEFAULT text, and the third follows NOT NULL in the DDL. Work's wid has no NOT NULL, so
        // its third argument is false.
        var expected = TableInfo("Work", mapOf("wid" to TableInfo.Column("wid", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY), "picPath" to TableInfo.Column("picPath", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "knittingPath" to TableInfo.Column("knittingPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "data" to TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "errorData" to TableInfo.Column("errorData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "lockData" to TableInfo.Column("lockData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "paintData" to TableInfo.Column("paintData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "finished" to TableInfo.Column("finished", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "createTime" to TableInfo.Column("createTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "modifyTime" to TableInfo.Column("modifyTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "width" to TableInfo.Column("width", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "height" to TableInfo.Column("height", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "colorCount" to TableInfo.Column("colorCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "pattern" to TableInfo.Column("pattern", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "shared" to TableInfo.Column("shared", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "networkSrcPic" to TableInfo.Column("networkSrcPic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "sharedVideo" to TableInfo.Column("sharedVideo", "INTEGER", true, 0, "false", TableInfo.CREATED_FROM_ENTITY), "autoPan" to TableInfo.Column("autoPan", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY), "initLuckyPoints" to TableInfo.Column("initLuckyPoints", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY), "drawLuckyPoints" to TableInfo.Column("drawLuckyPoints", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY)), emptySet(), emptySet())
        // TableInfo.read queries SQLite for the live table's layout. Equality with the expected
        // value covers column names, types, NOT NULL, primary key positions and defaults, and the
        // two empty sets declare no foreign keys and no indices.
        var actual = TableInfo.read(connection, "Work")
        if (expected != actual) {
            // Returns on the first mismatch, so the message names only Work even if later tables
            // also differ. For example, a file whose Work table has one extra column reads 21
            // columns against these 20 and fails here. Room stops the open when the result is
            // false.
            return ValidationResult(false, "Work(com.dradenex.coloring.crossstitch.model.Work).\n Expected:\n" + expected + "\n Found:\n" + actual)
        }
        // Each remaining table follows the same steps: build the expectation, read the live table,
        // and return on a mismatch. Only the table name, the column map and the message change.
        expected = TableInfo("Category", mapOf("id" to TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "name" to TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "nameZhCn" to TableInfo.Column("nameZhCn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "nameZhTw" to TableInfo.Column("nameZhTw", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "cover" to TableInfo.Column("cover", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "orderNo" to TableInfo.Column("orderNo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "isNew" to TableInfo.Column("isNew", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)), emptySet(), emptySet())
        actual = TableInfo.read(connection, "Category")
        if (expected != actual) {
            return ValidationResult(false, "Category(com.dradenex.coloring.crossstitch.model.Category).\n Expected:\n" + expected + "\n Found:\n" + actual)
        }
        // Compared against the table name t_group, while the message names the Group entity so
        // that a mismatch can be traced to its model class.
        expected = TableInfo("t_group", mapOf("id" to TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "cid" to TableInfo.Column("cid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "cover" to TableInfo.Column("cover", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "enable" to TableInfo.Column("enable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "price" to TableInfo.Column("price", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "size" to TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "newGroup" to TableInfo.Column("newGroup", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "name" to TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "nameZhCn" to TableInfo.Column("nameZhCn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "nameZhTw" to TableInfo.Column("nameZhTw", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "orderNo" to TableInfo.Column("orderNo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "isNew" to TableInfo.Column("isNew", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "picPrefixName" to TableInfo.Column("picPrefixName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY)), emptySet(), emptySet())
        actual = TableInfo.read(connection, "t_group")
        if (expected != actual) {
            return ValidationResult(false, "t_group(com.dradenex.coloring.crossstitch.model.Group).\n Expected:\n" + expected + "\n Found:\n" + actual)
        }
        // Picture and UserPicture share the src, width, height and workPath columns but are
        // checked separately, so each must match its own CREATE TABLE text.
        expected = TableInfo("Picture", mapOf("id" to TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "src" to TableInfo.Column("src", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "width" to TableInfo.Column("width", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "height" to TableInfo.Column("height", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "gid" to TableInfo.Column("gid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "orderNo" to TableInfo.Column("orderNo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "price" to TableInfo.Column("price", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "owned" to TableInfo.Column("owned", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "workPath" to TableInfo.Column("workPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY)), emptySet(), emptySet())
        actual = TableInfo.read(connection, "Picture")
        if (expected != actual) {
            return ValidationResult(false, "Picture(com.dradenex.coloring.crossstitch.model.Picture).\n Expected:\n" + expected + "\n Found:\n" + actual)
        }
        expected = TableInfo("UserPicture", mapOf("id" to TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "src" to TableInfo.Column("src", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "width" to TableInfo.Column("width", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "height" to TableInfo.Column("height", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "createTime" to TableInfo.Column("createTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "imported" to TableInfo.Column("imported", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "workPath" to TableInfo.Column("workPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY)), emptySet(), emptySet())
        actual = TableInfo.read(connection, "UserPicture")
        if (expected != actual) {
            return ValidationResult(false, "UserPicture(com.dradenex.coloring.crossstitch.model.UserPicture).\n Expected:\n" + expected + "\n Found:\n" + actual)
        }
        // GameState's key column is TEXT at key position 1, the only text primary key among these
        // tables. value is nullable to match the DDL.
        expected = TableInfo("GameState", mapOf("key" to TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "value" to TableInfo.Column("value", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY)), emptySet(), emptySet())
        actual = TableInfo.read(connection, "GameState")
        if (expected != actual) {
            return ValidationResult(false, "GameState(com.dradenex.coloring.crossstitch.model.GameState).\n Expected:\n" + expected + "\n Found:\n" + actual)
        }
        // InviteLink's id has no NOT NULL clause, so its third argument is false, while
        // UserPicture and Transaction ids use true.
        expected = TableInfo("InviteLink", mapOf("id" to TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY), "link" to TableInfo.Column("link", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "name" to TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY), "uid" to TableInfo.Column("uid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY)), emptySet(), emptySet())
        actual = TableInfo.read(connection, "InviteLink")
        if (expected != actual) {
            return ValidationResult(false, "InviteLink(com.dradenex.coloring.crossstitch.model.InviteLink).\n Expected:\n" + expected + "\n Found:\n" + actual)
        }
        // Transaction is checked last. Every one of its columns, id included, is NOT NULL, so each
        // third argument is true.
        expected = TableInfo("Transaction", mapOf("id" to TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY), "beans" to TableInfo.Column("beans", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "balance" to TableInfo.Column("balance", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "type" to TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY), "createTime" to TableInfo.Column("createTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY)), emptySet(), emptySet())
        actual = TableInfo.read(connection, "Transaction")
        if (expected != actual) {
            return ValidationResult(false, "Transaction(com.dradenex.coloring.crossstitch.model.Transaction).\n Expected:\n" + expected + "\n Found:\n" + actual)
        }
        // Reached only after all eight comparisons match, so a passing result carries no message.
        return ValidationResult(true, null)
    }
}
