/*
 * Runs one of eight fixed statements against an open SQLiteConnection, keyed on a single integer
 * id. The selector picks one of these: clear a t_group row's isNew flag, delete a work, read a
 * work that must exist, mark a work shared or its video shared, read a work that may be missing,
 * mark a userpicture imported, or delete a userpicture. Each branch prepares its own statement,
 * binds the id last, steps once and closes the statement in finally. Write branches return Unit,
 * while the two read branches map the first matching row into a Work.
 */
package app.data

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection

import com.dradenex.coloring.crossstitch.model.Work

// isSavePicture selects which statement runs for the given id
class WorkStatementAction(val id: Int, val isSavePicture: Int) : Function1<SQLiteConnection, Any?> {
    /**
     * id and the selector are fixed at construction, so the same instance can run on any
     * connection. It returns Unit for writes, and a Work or null for reads.
     */
    override
    operator fun invoke(_connection: SQLiteConnection): Any? {
        // Values 0 to 6 each pick a branch. Any other value, such as 7 or -1, falls through to the
        // userpicture delete at the end.
        when(isSavePicture) {
            0 -> {
                // Clears isNew by binding 0 for the t_group row with this id.
                val _stmt = _connection.prepare("UPDATE t_group set isNew = ? WHERE id = ?")
                try {
                    var _argIndex = 1
                    // _argIndex is already an Int, so toInt leaves it unchanged. Indexes start at
                    // 1 in the order the placeholders appear.
                    _stmt.bindLong(_argIndex.toInt(), 0L)
                    _argIndex = 2
                    _stmt.bindLong(_argIndex.toInt(), id.toLong())
                    // For UPDATE and DELETE, one step runs the whole statement and produces no
                    // rows to read.
                    _stmt.step()
                } finally {
                    // finally closes the statement even if binding or stepping throws.
                    _stmt.close()
                }
                // Unit is returned whether or not any row matched.
                return Unit
            }
            1 -> {
                // Deleting a wid that does not exist changes nothing and raises no error.
                val _stmt = _connection.prepare("DELETE FROM work WHERE wid = ?")
                try {
                    val _argIndex = 1
                    _stmt.bindLong(_argIndex.toInt(), id.toLong())
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                return Unit
            }
            2 -> {
                // Strict read: it runs the same query and mapping as selector 5, but a missing row
                // is an error here instead of null.
                val _stmt = _connection.prepare("SELECT * FROM work WHERE wid = ?")
                try {
                    val _argIndex = 1
                    _stmt.bindLong(_argIndex.toInt(), id.toLong())
                    // Column indexes are looked up by name before stepping, so a missing column
                    // throws before any row is read.
                    val _columnIndexOfWid = getColumnIndexOrThrow(_stmt, "wid")
                    val _columnIndexOfPicPath = getColumnIndexOrThrow(_stmt, "picPath")
                    val _columnIndexOfKnittingPath = getColumnIndexOrThrow(_stmt, "knittingPath")
                    val _columnIndexOfData = getColumnIndexOrThrow(_stmt, "data")
                    val _columnIndexOfErrorData = getColumnIndexOrThrow(_stmt, "errorData")
                    val _columnIndexOfLockData = getColumnIndexOrThrow(_stmt, "lockData")
                    val _columnIndexOfPaintData = getColumnIndexOrThrow(_stmt, "paintData")
                    val _columnIndexOfFinished = getColumnIndexOrThrow(_stmt, "finished")
                    val _columnIndexOfCreateTime = getColumnIndexOrThrow(_stmt, "createTime")
                    val _columnIndexOfModifyTime = getColumnIndexOrThrow(_stmt, "modifyTime")
                    val _columnIndexOfWidth = getColumnIndexOrThrow(_stmt, "width")
                    val _columnIndexOfHeight = getColumnIndexOrThrow(_stmt, "height")
                    val _columnIndexOfColorCount = getColumnIndexOrThrow(_stmt, "colorCount")
                    val _columnIndexOfPattern = getColumnIndexOrThrow(_stmt, "pattern")
                    val _columnIndexOfShared = getColumnIndexOrThrow(_stmt, "shared")
                    val _columnIndexOfNetworkSrcPic = getColumnIndexOrThrow(_stmt, "networkSrcPic")
                    val _columnIndexOfSharedVideo = getColumnIndexOrThrow(_stmt, "sharedVideo")
                    val _columnIndexOfAutoPan = getColumnIndexOrThrow(_stmt, "autoPan")
                    val _columnIndexOfInitLuckyPoints = getColumnIndexOrThrow(_stmt, "initLuckyPoints")
                    val _columnIndexOfDrawLuckyPoints = getColumnIndexOrThrow(_stmt, "drawLuckyPoints")
                    // step returns false when no row has this wid, and that becomes an
                    // IllegalStateException instead of a null Work.
                    if (!_stmt.step()) {
                        throw IllegalStateException("The query result was empty, but expected a single row to return a NON-NULL object of type <com.dradenex.coloring.crossstitch.model.Work>.")
                    }
                    val _tmpWid: Int?
                    if (_stmt.isNull(_columnIndexOfWid)) {
                        _tmpWid = null
                    } else {
                        val _tmp = _stmt.getLong(_columnIndexOfWid)
                        // toInt keeps the low 32 bits, so a stored 2147483648 would come back as
                        // -2147483648.
                        _tmpWid = _tmp.toInt()
                    }
                    val _tmpPicPath: String
                    // picPath is read unchecked because the Work constructor takes it as non-null.
                    _tmpPicPath = _stmt.getText(_columnIndexOfPicPath)
                    val _tmpKnittingPath: String?
                    if (_stmt.isNull(_columnIndexOfKnittingPath)) {
                        _tmpKnittingPath = null
                    } else {
                        _tmpKnittingPath = _stmt.getText(_columnIndexOfKnittingPath)
                    }
                    val _tmpData: String?
                    if (_stmt.isNull(_columnIndexOfData)) {
                        _tmpData = null
                    } else {
                        _tmpData = _stmt.getText(_columnIndexOfData)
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
                    val _tmpFinished: Boolean
                    val _tmp_1: Int
                    _tmp_1 = _stmt.getLong(_columnIndexOfFinished).toInt()
                    // Flags use a nonzero test: a stored 1 or 5 gives true, and only 0 gives
                    // false.
                    _tmpFinished = _tmp_1 != 0
                    val _tmpCreateTime: Long
                    _tmpCreateTime = _stmt.getLong(_columnIndexOfCreateTime)
                    val _tmpModifyTime: Long
                    _tmpModifyTime = _stmt.getLong(_columnIndexOfModifyTime)
                    val _tmpWidth: Int
                    // width, height, colorCount, pattern and the point counts below go through the
                    // same 32-bit narrowing as wid.
                    _tmpWidth = _stmt.getLong(_columnIndexOfWidth).toInt()
                    val _tmpHeight: Int
                    _tmpHeight = _stmt.getLong(_columnIndexOfHeight).toInt()
                    val _tmpColorCount: Int
                    _tmpColorCount = _stmt.getLong(_columnIndexOfColorCount).toInt()
                    val _tmpPattern: Int
                    _tmpPattern = _stmt.getLong(_columnIndexOfPattern).toInt()
                    val _tmpShared: Boolean
                    val _tmp_2: Int
                    _tmp_2 = _stmt.getLong(_columnIndexOfShared).toInt()
                    _tmpShared = _tmp_2 != 0
                    val _tmpNetworkSrcPic: String?
                    if (_stmt.isNull(_columnIndexOfNetworkSrcPic)) {
                        _tmpNetworkSrcPic = null
                    } else {
                        _tmpNetworkSrcPic = _stmt.getText(_columnIndexOfNetworkSrcPic)
                    }
                    val _tmpSharedVideo: Boolean
                    val _tmp_3: Int
                    _tmp_3 = _stmt.getLong(_columnIndexOfSharedVideo).toInt()
                    _tmpSharedVideo = _tmp_3 != 0
                    val _tmpAutoPan: Int
                    _tmpAutoPan = _stmt.getLong(_columnIndexOfAutoPan).toInt()
                    val _tmpInitLuckyPoints: Int
                    _tmpInitLuckyPoints = _stmt.getLong(_columnIndexOfInitLuckyPoints).toInt()
                    val _tmpDrawLuckyPoints: Int
                    _tmpDrawLuckyPoints = _stmt.getLong(_columnIndexOfDrawLuckyPoints).toInt()
                    // Arguments are positional and follow the Work constructor order. Only the
                    // first matching row is used.
                    return Work(_tmpWid, _tmpPicPath,
                        _tmpKnittingPath, _tmpData,
                        _tmpErrorData, _tmpLockData, _tmpPaintData, _tmpFinished, _tmpCreateTime,
                        _tmpModifyTime, _tmpWidth, _tmpHeight, _tmpColorCount, _tmpPattern, _tmpShared,
                        _tmpNetworkSrcPic, _tmpSharedVideo, _tmpAutoPan, _tmpInitLuckyPoints,
                        _tmpDrawLuckyPoints
                    )
                } finally {
                    // finally runs after both the return and the throw on an empty result, so the
                    // statement is closed on both paths.
                    _stmt.close()
                }
            }
            3 -> {
                // Sets shared to 1 for this wid. No branch here sets it back to 0.
                val _stmt = _connection.prepare("UPDATE work set shared = ? WHERE wid = ?")
                try {
                    var _argIndex = 1
                    // The 1 is a constant bound as a parameter, and only the id varies between
                    // calls.
                    _stmt.bindLong(_argIndex.toInt(), 1L)
                    _argIndex = 2
                    _stmt.bindLong(_argIndex.toInt(), id.toLong())
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                return Unit
            }
            4 -> {
                // Same pattern as selector 3, applied to sharedVideo.
                val _stmt = _connection.prepare("UPDATE work set sharedVideo = ? WHERE wid = ?")
                try {
                    var _argIndex = 1
                    _stmt.bindLong(_argIndex.toInt(), 1L)
                    _argIndex = 2
                    _stmt.bindLong(_argIndex.toInt(), id.toLong())
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                return Unit
            }
            5 -> {
                // Lenient read: the same query and column mapping as selector 2, but no matching
                // row yields null.
                val _stmt = _connection.prepare("SELECT * FROM work WHERE wid = ?")
                try {
                    val _argIndex = 1
                    _stmt.bindLong(_argIndex.toInt(), id.toLong())
                    val _columnIndexOfWid = getColumnIndexOrThrow(_stmt, "wid")
                    val _columnIndexOfPicPath = getColumnIndexOrThrow(_stmt, "picPath")
                    val _columnIndexOfKnittingPath = getColumnIndexOrThrow(_stmt, "knittingPath")
                    val _columnIndexOfData = getColumnIndexOrThrow(_stmt, "data")
                    val _columnIndexOfErrorData = getColumnIndexOrThrow(_stmt, "errorData")
                    val _columnIndexOfLockData = getColumnIndexOrThrow(_stmt, "lockData")
                    val _columnIndexOfPaintData = getColumnIndexOrThrow(_stmt, "paintData")
                    val _columnIndexOfFinished = getColumnIndexOrThrow(_stmt, "finished")
                    val _columnIndexOfCreateTime = getColumnIndexOrThrow(_stmt, "createTime")
                    val _columnIndexOfModifyTime = getColumnIndexOrThrow(_stmt, "modifyTime")
                    val _columnIndexOfWidth = getColumnIndexOrThrow(_stmt, "width")
                    val _columnIndexOfHeight = getColumnIndexOrThrow(_stmt, "height")
                    val _columnIndexOfColorCount = getColumnIndexOrThrow(_stmt, "colorCount")
                    val _columnIndexOfPattern = getColumnIndexOrThrow(_stmt, "pattern")
                    val _columnIndexOfShared = getColumnIndexOrThrow(_stmt, "shared")
                    val _columnIndexOfNetworkSrcPic = getColumnIndexOrThrow(_stmt, "networkSrcPic")
                    val _columnIndexOfSharedVideo = getColumnIndexOrThrow(_stmt, "sharedVideo")
                    val _columnIndexOfAutoPan = getColumnIndexOrThrow(_stmt, "autoPan")
                    val _columnIndexOfInitLuckyPoints = getColumnIndexOrThrow(_stmt, "initLuckyPoints")
                    val _columnIndexOfDrawLuckyPoints = getColumnIndexOrThrow(_stmt, "drawLuckyPoints")
                    // A wid with no row makes step return false, and the else branch then returns
                    // null.
                    if (_stmt.step()) {
                        val _tmpWid: Int?
                        if (_stmt.isNull(_columnIndexOfWid)) {
                            _tmpWid = null
                        } else {
                            val _tmp = _stmt.getLong(_columnIndexOfWid)
                            _tmpWid = _tmp.toInt()
                        }
                        val _tmpPicPath: String
                        _tmpPicPath = _stmt.getText(_columnIndexOfPicPath)
                        val _tmpKnittingPath: String?
                        if (_stmt.isNull(_columnIndexOfKnittingPath)) {
                            _tmpKnittingPath = null
                        } else {
                            _tmpKnittingPath = _stmt.getText(_columnIndexOfKnittingPath)
                        }
                        val _tmpData: String?
                        if (_stmt.isNull(_columnIndexOfData)) {
                            _tmpData = null
                        } else {
                            _tmpData = _stmt.getText(_columnIndexOfData)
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
                        val _tmpFinished: Boolean
                        val _tmp_1: Int
                        _tmp_1 = _stmt.getLong(_columnIndexOfFinished).toInt()
                        _tmpFinished = _tmp_1 != 0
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
                        val _tmp_2: Int
                        _tmp_2 = _stmt.getLong(_columnIndexOfShared).toInt()
                        _tmpShared = _tmp_2 != 0
                        val _tmpNetworkSrcPic: String?
                        if (_stmt.isNull(_columnIndexOfNetworkSrcPic)) {
                            _tmpNetworkSrcPic = null
                        } else {
                            _tmpNetworkSrcPic = _stmt.getText(_columnIndexOfNetworkSrcPic)
                        }
                        val _tmpSharedVideo: Boolean
                        val _tmp_3: Int
                        _tmp_3 = _stmt.getLong(_columnIndexOfSharedVideo).toInt()
                        _tmpSharedVideo = _tmp_3 != 0
                        val _tmpAutoPan: Int
                        _tmpAutoPan = _stmt.getLong(_columnIndexOfAutoPan).toInt()
                        val _tmpInitLuckyPoints: Int
                        _tmpInitLuckyPoints = _stmt.getLong(_columnIndexOfInitLuckyPoints).toInt()
                        val _tmpDrawLuckyPoints: Int
                        _tmpDrawLuckyPoints = _stmt.getLong(_columnIndexOfDrawLuckyPoints).toInt()
                            // The return happens inside try, so finally still closes the statement
                            // before the Work reaches the caller.
                            return Work(_tmpWid, _tmpPicPath,
                                _tmpKnittingPath, _tmpData,
                                _tmpErrorData, _tmpLockData, _tmpPaintData, _tmpFinished, _tmpCreateTime,
                                _tmpModifyTime, _tmpWidth, _tmpHeight, _tmpColorCount, _tmpPattern, _tmpShared,
                                _tmpNetworkSrcPic, _tmpSharedVideo, _tmpAutoPan, _tmpInitLuckyPoints,
                                _tmpDrawLuckyPoints
                            )
                        } else {
                        return null
                    }
                } finally {
                    // Closing here covers the Work return, the null return and any exception from
                    // reading.
                    _stmt.close()
                }
            }
            6 -> {
                // Marks the userpicture with this id as imported by binding 1. It matches on id,
                // not on src.
                val _stmt = _connection.prepare("UPDATE userpicture set imported = ? WHERE id = ?")
                try {
                    var _argIndex = 1
                    _stmt.bindLong(_argIndex.toInt(), 1L)
                    _argIndex = 2
                    _stmt.bindLong(_argIndex.toInt(), id.toLong())
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                return Unit
            }
            else -> {
                // Default branch for every selector outside 0 to 6. Deleting an id that does not
                // exist changes nothing.
                val _stmt = _connection.prepare("DELETE FROM userpicture WHERE id = ?")
                try {
                    val _argIndex = 1
                    _stmt.bindLong(_argIndex.toInt(), id.toLong())
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                return Unit
            }

        }
    }
}
