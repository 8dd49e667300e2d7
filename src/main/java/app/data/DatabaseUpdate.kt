/*
 * Performs a write on the GameState table or fills a MojitoBuilder, with the branch chosen by
 * `kind` at construction and applied to the argument of invoke. Kind 0 inserts or replaces a (key,
 * value) row. Kinds 1 and 2 subtract the stored integer from, or add it to, the key's value and
 * return the changed-row count. Any other kind turns a list of works into image paths on the
 * builder.
 */
package app.data

import androidx.room.util.getTotalChangedRows
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

import com.dradenex.coloring.crossstitch.model.Work

import net.mikaelzero.mojito.MojitoBuilder

class DatabaseUpdate : Function1<Any, Any?> {
    val kind: Int
    val _value: Any?
    val _modifyTime: Int

    /**
     * This constructor serves the builder branch: _ids holds the work list and _mun the position.
     */
    constructor(_mun: Int, kind: Int, _ids: Any?) {
        this.kind = kind
        this._value = _ids
        this._modifyTime = _mun
    }

    /**
     * This constructor serves the table branches: _key is the row key and the Int is the amount
     * written or added.
     */
    constructor(_value: Int, _key: String, kind: Int) {
        this.kind = kind
        this._modifyTime = _value
        this._value = _key
    }

    override fun invoke(p1: Any): Any? {
        return when (kind) {
            0 -> {
                val _key = _value as String
                val _stmt: SQLiteStatement = (p1 as SQLiteConnection).prepare("REPLACE INTO GameState VALUES(?,?)")
                try {
                    var _argIndex: Int = 1
                    _stmt.bindText(_argIndex, _key)
                    _argIndex = 2
                    _stmt.bindLong(_argIndex, _modifyTime.toLong())
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                Unit
            }
            1 -> {
                val _key = _value as String
                val _connection = p1 as SQLiteConnection
                // The value is not clamped, so a stored 2 minus 5 becomes -3. A missing key
                // changes no rows, and the returned count is then 0.
                val _stmt: SQLiteStatement = _connection.prepare("UPDATE GameState SET `value`=`value`-? WHERE `key`=? ")
                try {
                    var _argIndex: Int = 1
                    _stmt.bindLong(_argIndex, _modifyTime.toLong())
                    _argIndex = 2
                    _stmt.bindText(_argIndex, _key)
                    _stmt.step()
                    getTotalChangedRows(_connection)
                } finally {
                    _stmt.close()
                }
            }
            2 -> {
                val _key = _value as String
                val _connection = p1 as SQLiteConnection
                val _stmt: SQLiteStatement = _connection.prepare("UPDATE GameState SET `value`=`value`+ ? WHERE `key`=?")
                try {
                    var _argIndex: Int = 1
                    _stmt.bindLong(_argIndex, _modifyTime.toLong())
                    _argIndex = 2
                    _stmt.bindText(_argIndex, _key)
                    _stmt.step()
                    getTotalChangedRows(_connection)
                } finally {
                    _stmt.close()
                }
            }
            else -> {
                // Mapping runs before assignment, so !! throws when the list is null or any work
                // lacks a knittingPath, and in that case no partial list is set.
                val config = p1 as MojitoBuilder
                @Suppress("UNCHECKED_CAST")
                config.images = (_value as List<Work>?)!!.map { work ->
                    work.knittingPath!!
                }
                config.position = _modifyTime
                config.autoLoad = false
                Unit
            }
        }

    }
}
