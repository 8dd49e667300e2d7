/*
 * Loads the Work row whose createTime equals a given value and maps its columns into a Work
 * object, or returns null when no row matches. Column positions are resolved by name before the
 * first step. Each nullable column is checked with isNull before it is read, and integer flags
 * become Booleans by comparing with 0. The statement is closed in finally however the method
 * exits.
 */
package app.data

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection

import com.dradenex.coloring.crossstitch.model.Work

/**
 * The createTime given at construction is the only query input, and the same instance can be
 * invoked again with another connection.
 */
class WorkByCreateTimeQuery(val createTime: Long) : Function1<SQLiteConnection, Any?> {

    override fun invoke(_connection: SQLiteConnection): Any? {
        // SELECT * relies on the indexes looked up by name below, so the order of columns in the
        // table does not matter.
        val _stmt = _connection.prepare("SELECT * FROM work WHERE createTime = ?")
        try {
            val _argIndex = 1
            _stmt.bindLong(_argIndex, createTime)
            // getColumnIndexOrThrow fails at once if a column such as wid is absent from the
            // result, before any row is read.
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
            val _result: Work?
            if (_stmt.step()) {
                val _tmpWid: Int?
                if (_stmt.isNull(_columnIndexOfWid)) {
                    _tmpWid = null
                } else {
                    val _tmp = _stmt.getLong(_columnIndexOfWid)
                    // toInt keeps only the low 32 bits, so a stored 4294967297 would become 1.
                    _tmpWid = _tmp.toInt()
                }
                val _tmpPicPath: String
                // picPath is read without an isNull check because the Work constructor takes it as
                // non-null.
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
                // Any nonzero value is true, so 1, 2 or -1 all read as finished. Only 0 reads as
                // false.
                _tmpFinished = _tmp_1 != 0
                val _tmpCreateTime: Long
                // createTime and modifyTime are read as full Longs with no narrowing.
                _tmpCreateTime = _stmt.getLong(_columnIndexOfCreateTime)
                val _tmpModifyTime: Long
                _tmpModifyTime = _stmt.getLong(_columnIndexOfModifyTime)
                val _tmpWidth: Int
                // width, height, colorCount and pattern go through the same 32-bit toInt narrowing
                // as wid.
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
                // shared and sharedVideo follow the same nonzero rule as finished.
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
                // Arguments are positional and must follow the Work constructor order.
                _result =
                    Work(
                        _tmpWid, _tmpPicPath, _tmpKnittingPath, _tmpData, _tmpErrorData,
                        _tmpLockData, _tmpPaintData, _tmpFinished, _tmpCreateTime, _tmpModifyTime,
                        _tmpWidth, _tmpHeight, _tmpColorCount, _tmpPattern, _tmpShared,
                        _tmpNetworkSrcPic,
                        _tmpSharedVideo, _tmpAutoPan, _tmpInitLuckyPoints,
                        _tmpDrawLuckyPoints
                    )
            } else {
                // No matching row yields null, not an exception.
                _result = null
            }
            return _result
        } finally {
            // Closing in finally covers the normal return and any exception from the column lookup
            // or reading.
            _stmt.close()
        }
    }
}
