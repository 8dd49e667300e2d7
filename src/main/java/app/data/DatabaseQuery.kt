/*
 * Runs one of three read queries against a SQLite connection, or a string transform, with the
 * branch fixed by `kind` and applied to whatever invoke receives. Kind 0 loads the whole GameState
 * row for `key`, kind 1 only its value column, and kind 2 the most recently modified work row
 * whose picPath equals `key`. Any other kind prefixes a string with `key`. Each query prepares a
 * statement, binds `key` as its only parameter, reads at most one row, returns null when nothing
 * matches and closes the statement in a finally block.
 */
package app.data

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

import com.dradenex.coloring.crossstitch.model.GameState
import com.dradenex.coloring.crossstitch.model.Work

/**
 * `key` serves both as the bound SQL parameter and as the string prefix, and `kind` decides at
 * construction which branch every invoke call takes. The input is typed Any, so passing a String
 * to a query kind, or a connection to the string kind, fails with a ClassCastException.
 */
class DatabaseQuery(val key: String,val kind: Int): Function1<Any, Any?> {



        override fun invoke(p1: Any): Any? {
            return when (kind) {
                0 -> {
                    // LIMIT 1 means that if several rows shared a key, only the first row SQLite
                    // yields is read.
                    val _stmt: SQLiteStatement = (p1 as SQLiteConnection).prepare("SELECT * FROM GameState WHERE `key` = ? LIMIT 1")
                    try {
                        var _argIndex: Int = 1
                        _stmt.bindText(_argIndex, key)
                        // Column positions are looked up by name before stepping. A table missing
                        // either column therefore throws before any row is read, and the read does
                        // not depend on the column order that SELECT * returns.
                        val _columnIndexOfKey: Int =
                            getColumnIndexOrThrow(_stmt, "key")
                        val _columnIndexOfValue: Int =
                            getColumnIndexOrThrow(_stmt, "value")
                        val _result: GameState?
                        if (_stmt.step()) {
                            val _tmpKey: String
                            // The key column is read without a null check.
                            _tmpKey = _stmt.getText(_columnIndexOfKey)
                            val _tmpValue: Int?
                            if (_stmt.isNull(_columnIndexOfValue)) {
                                _tmpValue = null
                            } else {
                                _tmpValue = _stmt.getLong(_columnIndexOfValue).toInt()
                            }
                            _result = GameState(_tmpKey,_tmpValue)
                        } else {
                            _result = null
                        }
                        _result
                    } finally {
                        // Closing in finally releases the statement even when binding, a column
                        // lookup or a read throws.
                        _stmt.close()
                    }
                }
                1 -> {
                    // Only one column is selected, so it is read at index 0 and needs no name
                    // lookup.
                    val _stmt: SQLiteStatement = (p1 as SQLiteConnection).prepare("SELECT `value` FROM GameState WHERE `key` = ? LIMIT 1")
                    try {
                        var _argIndex: Int = 1
                        _stmt.bindText(_argIndex, key)
                        val _result: Int?
                        if (_stmt.step()) {
                            if (_stmt.isNull(0)) {
                                _result = null
                            } else {
                                _result = _stmt.getLong(0).toInt()
                            }
                        } else {
                            _result = null
                        }
                        // The result is the bare value, so a missing row and a row whose value is
                        // NULL both return null and cannot be told apart by the caller.
                        _result
                    } finally {
                        _stmt.close()
                    }
                }
                2 -> {
                    // Several work rows may share a picPath. Ordering by modifyTime descending
                    // with LIMIT 1 returns the one modified last, so of rows with times 100 and
                    // 250, the 250 row wins.
                    val _stmt: SQLiteStatement = (p1 as SQLiteConnection).prepare("SELECT * FROM work WHERE picPath = ? order by modifyTime desc LIMIT 1")
                    try {
                        var _argIndex: Int = 1
                        _stmt.bindText(_argIndex, key)
                        val _columnIndexOfWid: Int = getColumnIndexOrThrow(_stmt, "wid")
                        val _columnIndexOfPicPath: Int = getColumnIndexOrThrow(_stmt, "picPath")
                        val _columnIndexOfKnittingPath: Int =
                            getColumnIndexOrThrow(_stmt, "knittingPath")
                        // The column named data supplies the Work argument held in _tmpVoxelData.
                        val _columnIndexOfVoxelData: Int = getColumnIndexOrThrow(_stmt, "data")
                        val _columnIndexOfErrorData: Int =
                            getColumnIndexOrThrow(_stmt, "errorData")
                        val _columnIndexOfLockData: Int =
                            getColumnIndexOrThrow(_stmt, "lockData")
                        val _columnIndexOfPaintData: Int =
                            getColumnIndexOrThrow(_stmt, "paintData")
                        val _columnIndexOfFinished: Int =
                            getColumnIndexOrThrow(_stmt, "finished")
                        val _columnIndexOfCreateTime: Int =
                            getColumnIndexOrThrow(_stmt, "createTime")
                        val _columnIndexOfModifyTime: Int =
                            getColumnIndexOrThrow(_stmt, "modifyTime")
                        val _columnIndexOfWidth: Int = getColumnIndexOrThrow(_stmt, "width")
                        val _columnIndexOfHeight: Int = getColumnIndexOrThrow(_stmt, "height")
                        val _columnIndexOfColorCount: Int =
                            getColumnIndexOrThrow(_stmt, "colorCount")
                        val _columnIndexOfPattern: Int = getColumnIndexOrThrow(_stmt, "pattern")
                        val _columnIndexOfShared: Int = getColumnIndexOrThrow(_stmt, "shared")
                        val _columnIndexOfNetworkSrcPic: Int =
                            getColumnIndexOrThrow(_stmt, "networkSrcPic")
                        val _columnIndexOfSharedVideo: Int =
                            getColumnIndexOrThrow(_stmt, "sharedVideo")
                        val _columnIndexOfAutoPan: Int =
                            getColumnIndexOrThrow(_stmt, "autoPan")
                        val _columnIndexOfInitLuckyPoints: Int =
                            getColumnIndexOrThrow(_stmt, "initLuckyPoints")
                        val _columnIndexOfDrawLuckyPoints: Int =
                            getColumnIndexOrThrow(_stmt, "drawLuckyPoints")
                        val _result: Work?
                        if (_stmt.step()) {
                            val _tmpWid: Int?
                            if (_stmt.isNull(_columnIndexOfWid)) {
                                _tmpWid = null
                            } else {
                                _tmpWid = _stmt.getLong(_columnIndexOfWid).toInt()
                            }
                            val _tmpPicPath: String
                            _tmpPicPath = _stmt.getText(_columnIndexOfPicPath)
                            val _tmpKnittingPath: String?
                            if (_stmt.isNull(_columnIndexOfKnittingPath)) {
                                _tmpKnittingPath = null
                            } else {
                                _tmpKnittingPath = _stmt.getText(_columnIndexOfKnittingPath)
                            }
                            val _tmpVoxelData: String?
                            if (_stmt.isNull(_columnIndexOfVoxelData)) {
                                _tmpVoxelData = null
                            } else {
                                _tmpVoxelData = _stmt.getText(_columnIndexOfVoxelData)
                            }
                            val _tmpErrorData: String?
                            if (_stmt.isNull(_columnIndexOfErrorData)) {
                                _tmpErrorData = null
                            } else {
                                _tmpErrorData = _stmt.getText(_columnIndexOfErrorData)
                            }
                            val _tmpLockData: String?
                            if (_stmt.isNull(_columnIndexOfLockData)) {
                                _tmpLockData = null
                            } else {
                                _tmpLockData = _stmt.getText(_columnIndexOfLockData)
                            }
                            val _tmpPaintData: String?
                            if (_stmt.isNull(_columnIndexOfPaintData)) {
                                _tmpPaintData = null
                            } else {
                                _tmpPaintData = _stmt.getText(_columnIndexOfPaintData)
                            }
                            // Integer flags become booleans by comparing with zero, so any nonzero
                            // stored value such as 1 or 2 gives true.
                            val _tmpFinished: Boolean
                            val _tmp: Int
                            _tmp = _stmt.getLong(_columnIndexOfFinished).toInt()
                            _tmpFinished = _tmp != 0
                            val _tmpCreateTime: Long
                            _tmpCreateTime = _stmt.getLong(_columnIndexOfCreateTime)
                            val _tmpModifyTime: Long
                            _tmpModifyTime = _stmt.getLong(_columnIndexOfModifyTime)
                            val _tmpWidth: Int
                            _tmpWidth = _stmt.getLong(_columnIndexOfWidth).toInt()
                            val _tmpHeight: Int
                            _tmpHeight = _stmt.getLong(_columnIndexOfHeight).toInt()
                            val _tmpColorCount: Int
                            _tmpColorCount = _stmt.getLong(_columnIndexOfColorCount).toInt()
                            val _tmpPattern: Int
                            _tmpPattern = _stmt.getLong(_columnIndexOfPattern).toInt()
                            val _tmpShared: Boolean
                            val _tmp_1: Int
                            _tmp_1 = _stmt.getLong(_columnIndexOfShared).toInt()
                            _tmpShared = _tmp_1 != 0
                            val _tmpNetworkSrcPic: String?
                            if (_stmt.isNull(_columnIndexOfNetworkSrcPic)) {
                                _tmpNetworkSrcPic = null
                            } else {
                                _tmpNetworkSrcPic = _stmt.getText(_columnIndexOfNetworkSrcPic)
                            }
                            val _tmpSharedVideo: Boolean
                            val _tmp_2: Int
                            _tmp_2 = _stmt.getLong(_columnIndexOfSharedVideo).toInt()
                            _tmpSharedVideo = _tmp_2 != 0
                            val _tmpAutoPan: Int
                            _tmpAutoPan = _stmt.getLong(_columnIndexOfAutoPan).toInt()
                            val _tmpInitLuckyPoints: Int
                            _tmpInitLuckyPoints = _stmt.getLong(_columnIndexOfInitLuckyPoints).toInt()
                            val _tmpDrawLuckyPoints: Int
                            _tmpDrawLuckyPoints = _stmt.getLong(_columnIndexOfDrawLuckyPoints).toInt()
                            // Arguments are passed by position, so their order must match the Work
                            // constructor's parameter order exactly.
                            _result = Work(_tmpWid,_tmpPicPath,_tmpKnittingPath,_tmpVoxelData,_tmpErrorData,_tmpLockData,_tmpPaintData,_tmpFinished,_tmpCreateTime,_tmpModifyTime,_tmpWidth,_tmpHeight,_tmpColorCount,_tmpPattern,_tmpShared,_tmpNetworkSrcPic,_tmpSharedVideo,_tmpAutoPan,_tmpInitLuckyPoints,_tmpDrawLuckyPoints)
                        } else {
                            _result = null
                        }
                        _result
                    } finally {
                        _stmt.close()
                    }
                }
                else -> {
                    // Prefixes a line with the key; blank lines become at least the key
                    val line = p1 as String
                    var link: String?
                    if (line.isBlank()) {
                        // For a blank line, its length decides the result. With key ">>", a
                        // one-space line becomes ">>" while a two-space line is kept unchanged.
                        if (line.length < key.length) {
                            link = key
                        } else {
                            link = line
                        }
                    } else {
                        // Any line with a visible character is prefixed, so "ab" becomes ">>ab".
                        link = key + line
                    }
                    // This return leaves invoke directly with the string instead of yielding a
                    // value from the when.
                    return link

                }
            }
        }

}
