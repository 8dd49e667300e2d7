package app.data

import N1.B_2
import O1.D_2
import U1.i_2
import U1.l_2
import a.a_2
import com.dradenex.coloring.crossstitch.dao.KnittingDatabase_Impl
import q2.q_2

class KnittingDatabaseOpenDelegate(
    val database: KnittingDatabase_Impl,
) : B_2(1, "6c1c2d0961b8bbff15961f8c529c57c7", "30690b47317141afabf9a4c3971c824a") {

    /**
     * Creates all eight tables. The same eight names appear in the drop list and in the
     * validation, so a table added here must be added there too.
     */
    override fun d(connection: Y1.a_2) {
        // DEFAULT clauses must read exactly as the default strings checked in the validation. For
        // example, sharedVideo's default is written false, not 0.
        a_2.i(connection, "CREATE TABLE IF NOT EXISTS `Work` (`wid` INTEGER PRIMARY KEY AUTOINCREMENT, `picPath` TEXT NOT NULL, `knittingPath` TEXT, `data` TEXT, `errorData` TEXT, `lockData` TEXT, `paintData` TEXT, `finished` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `modifyTime` INTEGER NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `colorCount` INTEGER NOT NULL, `pattern` INTEGER NOT NULL, `shared` INTEGER NOT NULL, `networkSrcPic` TEXT, `sharedVideo` INTEGER NOT NULL DEFAULT false, `autoPan` INTEGER NOT NULL DEFAULT 0, `initLuckyPoints` INTEGER NOT NULL DEFAULT 0, `drawLuckyPoints` INTEGER NOT NULL DEFAULT 0)")
        a_2.i(connection, "CREATE TABLE IF NOT EXISTS `Category` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `nameZhCn` TEXT, `nameZhTw` TEXT, `cover` TEXT NOT NULL, `orderNo` INTEGER NOT NULL, `isNew` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        a_2.i(connection, "CREATE TABLE IF NOT EXISTS `t_group` (`id` INTEGER NOT NULL, `cid` INTEGER NOT NULL, `cover` TEXT, `enable` INTEGER NOT NULL, `price` INTEGER NOT NULL, `size` INTEGER NOT NULL, `newGroup` INTEGER NOT NULL, `name` TEXT NOT NULL, `nameZhCn` TEXT, `nameZhTw` TEXT, `orderNo` INTEGER NOT NULL, `isNew` INTEGER NOT NULL, `picPrefixName` TEXT, PRIMARY KEY(`id`))")
        a_2.i(connection, "CREATE TABLE IF NOT EXISTS `Picture` (`id` INTEGER NOT NULL, `src` TEXT NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `gid` INTEGER NOT NULL, `orderNo` INTEGER NOT NULL, `price` INTEGER NOT NULL, `owned` INTEGER NOT NULL, `workPath` TEXT, PRIMARY KEY(`id`))")
        // UserPicture and Transaction ids add NOT NULL on top of AUTOINCREMENT, unlike the ids of
        // Work and InviteLink.
        a_2.i(connection, "CREATE TABLE IF NOT EXISTS `UserPicture` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `src` TEXT NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `imported` INTEGER NOT NULL, `workPath` TEXT)")
        a_2.i(connection, "CREATE TABLE IF NOT EXISTS `GameState` (`key` TEXT NOT NULL, `value` INTEGER, PRIMARY KEY(`key`))")
        a_2.i(connection, "CREATE TABLE IF NOT EXISTS `InviteLink` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `link` TEXT, `name` TEXT, `uid` TEXT)")
        a_2.i(connection, "CREATE TABLE IF NOT EXISTS `Transaction` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `beans` INTEGER NOT NULL, `balance` INTEGER NOT NULL, `type` INTEGER NOT NULL, `createTime` INTEGER NOT NULL)")
        // Keeps a single row with id 42 holding the identity hash. INSERT OR REPLACE overwrites
        // that row instead of adding a second one.
        a_2.i(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        a_2.i(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6c1c2d0961b8bbff15961f8c529c57c7')")
    }

    override fun f(connection: Y1.a_2) {
        // Only the eight entity tables are dropped; room_master_table is left in place.
        a_2.i(connection, "DROP TABLE IF EXISTS `Work`")
        a_2.i(connection, "DROP TABLE IF EXISTS `Category`")
        a_2.i(connection, "DROP TABLE IF EXISTS `t_group`")
        a_2.i(connection, "DROP TABLE IF EXISTS `Picture`")
        a_2.i(connection, "DROP TABLE IF EXISTS `UserPicture`")
        a_2.i(connection, "DROP TABLE IF EXISTS `GameState`")
        a_2.i(connection, "DROP TABLE IF EXISTS `InviteLink`")
        a_2.i(connection, "DROP TABLE IF EXISTS `Transaction`")
    }

    override fun x(connection: Y1.a_2) {
        // Hands the opened connection to the database's invalidation tracker setup.
        database.internalInitInvalidationTracker(connection)
    }

    override fun w(connection: Y1.a_2) {
    }

    override fun z(connection: Y1.a_2) {
        q_2.t(connection)
    }

    override fun y(connection: Y1.a_2) {
    }

    // Compares each expected table layout with the one read from the database
    override fun A(connection: Y1.a_2): D_2 {
        // In each column entry the first argument is 1 only for the key column, the fourth is the
        // DEFAULT text, and the fifth follows NOT NULL in the DDL. Work's wid has no NOT NULL, so
        // its fifth argument is false.
        var expected = l_2("Work", mapOf("wid" to i_2(1, "wid", "INTEGER", null, false, 1), "picPath" to i_2(0, "picPath", "TEXT", null, true, 1), "knittingPath" to i_2(0, "knittingPath", "TEXT", null, false, 1), "data" to i_2(0, "data", "TEXT", null, false, 1), "errorData" to i_2(0, "errorData", "TEXT", null, false, 1), "lockData" to i_2(0, "lockData", "TEXT", null, false, 1), "paintData" to i_2(0, "paintData", "TEXT", null, false, 1), "finished" to i_2(0, "finished", "INTEGER", null, true, 1), "createTime" to i_2(0, "createTime", "INTEGER", null, true, 1), "modifyTime" to i_2(0, "modifyTime", "INTEGER", null, true, 1), "width" to i_2(0, "width", "INTEGER", null, true, 1), "height" to i_2(0, "height", "INTEGER", null, true, 1), "colorCount" to i_2(0, "colorCount", "INTEGER", null, true, 1), "pattern" to i_2(0, "pattern", "INTEGER", null, true, 1), "shared" to i_2(0, "shared", "INTEGER", null, true, 1), "networkSrcPic" to i_2(0, "networkSrcPic", "TEXT", null, false, 1), "sharedVideo" to i_2(0, "sharedVideo", "INTEGER", "false", true, 1), "autoPan" to i_2(0, "autoPan", "INTEGER", "0", true, 1), "initLuckyPoints" to i_2(0, "initLuckyPoints", "INTEGER", "0", true, 1), "drawLuckyPoints" to i_2(0, "drawLuckyPoints", "INTEGER", "0", true, 1)), emptySet(), emptySet())
        var actual = a_2.t(connection, "Work")
        // The first mismatch returns at once, so tables after it are never compared. The message
        // names the table, its model class, and the expected and found layouts.
        if (expected != actual) {
            return D_2(0, "Work(com.dradenex.coloring.crossstitch.model.Work).\n Expected:\n" + expected + "\n Found:\n" + actual, false)
        }
        expected = l_2("Category", mapOf("id" to i_2(1, "id", "INTEGER", null, true, 1), "name" to i_2(0, "name", "TEXT", null, true, 1), "nameZhCn" to i_2(0, "nameZhCn", "TEXT", null, false, 1), "nameZhTw" to i_2(0, "nameZhTw", "TEXT", null, false, 1), "cover" to i_2(0, "cover", "TEXT", null, true, 1), "orderNo" to i_2(0, "orderNo", "INTEGER", null, true, 1), "isNew" to i_2(0, "isNew", "INTEGER", null, true, 1)), emptySet(), emptySet())
        actual = a_2.t(connection, "Category")
        if (expected != actual) {
            return D_2(0, "Category(com.dradenex.coloring.crossstitch.model.Category).\n Expected:\n" + expected + "\n Found:\n" + actual, false)
        }
        expected = l_2("t_group", mapOf("id" to i_2(1, "id", "INTEGER", null, true, 1), "cid" to i_2(0, "cid", "INTEGER", null, true, 1), "cover" to i_2(0, "cover", "TEXT", null, false, 1), "enable" to i_2(0, "enable", "INTEGER", null, true, 1), "price" to i_2(0, "price", "INTEGER", null, true, 1), "size" to i_2(0, "size", "INTEGER", null, true, 1), "newGroup" to i_2(0, "newGroup", "INTEGER", null, true, 1), "name" to i_2(0, "name", "TEXT", null, true, 1), "nameZhCn" to i_2(0, "nameZhCn", "TEXT", null, false, 1), "nameZhTw" to i_2(0, "nameZhTw", "TEXT", null, false, 1), "orderNo" to i_2(0, "orderNo", "INTEGER", null, true, 1), "isNew" to i_2(0, "isNew", "INTEGER", null, true, 1), "picPrefixName" to i_2(0, "picPrefixName", "TEXT", null, false, 1)), emptySet(), emptySet())
        actual = a_2.t(connection, "t_group")
        if (expected != actual) {
            return D_2(0, "t_group(com.dradenex.coloring.crossstitch.model.Group).\n Expected:\n" + expected + "\n Found:\n" + actual, false)
        }
        expected = l_2("Picture", mapOf("id" to i_2(1, "id", "INTEGER", null, true, 1), "src" to i_2(0, "src", "TEXT", null, true, 1), "width" to i_2(0, "width", "INTEGER", null, true, 1), "height" to i_2(0, "height", "INTEGER", null, true, 1), "gid" to i_2(0, "gid", "INTEGER", null, true, 1), "orderNo" to i_2(0, "orderNo", "INTEGER", null, true, 1), "price" to i_2(0, "price", "INTEGER", null, true, 1), "owned" to i_2(0, "owned", "INTEGER", null, true, 1), "workPath" to i_2(0, "workPath", "TEXT", null, false, 1)), emptySet(), emptySet())
        actual = a_2.t(connection, "Picture")
        if (expected != actual) {
            return D_2(0, "Picture(com.dradenex.coloring.crossstitch.model.Picture).\n Expected:\n" + expected + "\n Found:\n" + actual, false)
        }
        expected = l_2("UserPicture", mapOf("id" to i_2(1, "id", "INTEGER", null, true, 1), "src" to i_2(0, "src", "TEXT", null, true, 1), "width" to i_2(0, "width", "INTEGER", null, true, 1), "height" to i_2(0, "height", "INTEGER", null, true, 1), "createTime" to i_2(0, "createTime", "INTEGER", null, true, 1), "imported" to i_2(0, "imported", "INTEGER", null, true, 1), "workPath" to i_2(0, "workPath", "TEXT", null, false, 1)), emptySet(), emptySet())
        actual = a_2.t(connection, "UserPicture")
        if (expected != actual) {
            return D_2(0, "UserPicture(com.dradenex.coloring.crossstitch.model.UserPicture).\n Expected:\n" + expected + "\n Found:\n" + actual, false)
        }
        expected = l_2("GameState", mapOf("key" to i_2(1, "key", "TEXT", null, true, 1), "value" to i_2(0, "value", "INTEGER", null, false, 1)), emptySet(), emptySet())
        actual = a_2.t(connection, "GameState")
        if (expected != actual) {
            return D_2(0, "GameState(com.dradenex.coloring.crossstitch.model.GameState).\n Expected:\n" + expected + "\n Found:\n" + actual, false)
        }
        // InviteLink's id has no NOT NULL clause, so its fifth argument is false, while
        // UserPicture and Transaction ids use true.
        expected = l_2("InviteLink", mapOf("id" to i_2(1, "id", "INTEGER", null, false, 1), "link" to i_2(0, "link", "TEXT", null, false, 1), "name" to i_2(0, "name", "TEXT", null, false, 1), "uid" to i_2(0, "uid", "TEXT", null, false, 1)), emptySet(), emptySet())
        actual = a_2.t(connection, "InviteLink")
        if (expected != actual) {
            return D_2(0, "InviteLink(com.dradenex.coloring.crossstitch.model.InviteLink).\n Expected:\n" + expected + "\n Found:\n" + actual, false)
        }
        expected = l_2("Transaction", mapOf("id" to i_2(1, "id", "INTEGER", null, true, 1), "beans" to i_2(0, "beans", "INTEGER", null, true, 1), "balance" to i_2(0, "balance", "INTEGER", null, true, 1), "type" to i_2(0, "type", "INTEGER", null, true, 1), "createTime" to i_2(0, "createTime", "INTEGER", null, true, 1)), emptySet(), emptySet())
        actual = a_2.t(connection, "Transaction")
        if (expected != actual) {
            return D_2(0, "Transaction(com.dradenex.coloring.crossstitch.model.Transaction).\n Expected:\n" + expected + "\n Found:\n" + actual, false)
        }
        // Reached only when all eight tables match; the passing result carries no message.
        return D_2(0, null, true)
    }
}
