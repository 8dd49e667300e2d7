/*
 * Holds one cross-stitch work record in a form the Firebase Realtime Database can map, and adds
 * helpers for its picture path and packed grid data. The String fields data, lockData, paintData
 * and errorData are what get stored; the @Exclude properties decode them into arrays on each read
 * and re-encode on each non-null write, so setting one of those properties replaces the matching
 * String field.
 */
package com.dradenex.coloring.crossstitch.model

import bits.DensityUtils
import codec.BinaryStrings
import com.google.firebase.database.Exclude
import com.google.firebase.database.IgnoreExtraProperties
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

/**
 * Unknown database keys are ignored when this class is read back from Firebase.
 */
@IgnoreExtraProperties
data class Work(
        var wid: Int? = null,
        var picPath: String = "",
        var knittingPath: String? = null,
        var data: String? = null,
        var errorData: String? = null,
        var lockData: String? = null,
        var paintData: String? = null,
        var finished: Boolean = false,
        var createTime: Long = 0,
        var modifyTime: Long = 0,
        var width: Int = 0,
        var height: Int = 0,
        var colorCount: Int = 0,
        var pattern: Int = 0,
        var shared: Boolean = false,
        var networkSrcPic: String? = null,
        var sharedVideo: Boolean = false,
        var autoPan: Int = 0,
        var initLuckyPoints: Int = 0,
        var drawLuckyPoints: Int = 0
) {

	fun useFirebaseSrcPath() = picPath.startsWith("gs://", /* ignoreCase = */ true)
	fun firebaseSrcPath() = picPath.substring(5)
	fun useLocalSrcPath() = picPath.startsWith("file://", /* ignoreCase = */ true) && !picPath.startsWith("file:///android_asset/", /* ignoreCase = */ true)
	fun finishedAndFileReady() = finished && knittingPath != null

	fun uuidOnFirebase() = "wid_$createTime"

	@Exclude
	fun getPicName() = picPath.let {
		// With no separator in picPath, the whole path is returned as the name.
		val lastSeparatorIdx  = it.lastIndexOf(File.separatorChar)
		if (lastSeparatorIdx < 0) it else it.substring(lastSeparatorIdx + 1)
	}

	@Exclude
	fun getRelativePicPath() = if (picPath.startsWith("file:///android_asset/", true)) picPath.substring(22) else picPath

	@get: Exclude
	@set: Exclude
	/**
	 * The getter forces the decoded grid to width * height cells; for a 3×2 work, an 8-cell result
	 * is cut to 6 and a shorter one is padded with false.
	 */
	var booleanArrayData: BooleanArray?
		get() = data?.let { DensityUtils.toBooleanArray(BinaryStrings.decode(it)).let { if (it.size == width * height) it else it.copyOf(width * height) } }
		set(value) { value?.let { data = BinaryStrings.encode(DensityUtils.toByteArray(it)) } }

	@get: Exclude
	@set: Exclude
	/**
	 * Unlike booleanArrayData, this getter and the paint-data getter return the decoded size
	 * without resizing.
	 */
	var booleanArrayLockData: BooleanArray?
		get() = lockData?.let { DensityUtils.toBooleanArray(BinaryStrings.decode(it)) }
		set(value) { value?.let { lockData = BinaryStrings.encode(DensityUtils.toByteArray(it)) } }

	@get: Exclude
	@set: Exclude
	var booleanArrayPaintData: BooleanArray?
		get() = paintData?.let { DensityUtils.toBooleanArray(BinaryStrings.decode(it)) }
		set(value) { value?.let { paintData = BinaryStrings.encode(DensityUtils.toByteArray(it)) } }

	@Exclude
	fun getErrorNum(errorData: ByteArray?) = errorData?.count { it != (-1).toByte() }?: 0

	@Exclude
	fun getRemainNum(dxy: BooleanArray?) = width * height - (dxy?.count { it }?: 0)

	@get: Exclude
	@set: Exclude
	var byteArrayErrorData: ByteArray?
		get() = errorData?.let { GZIPInputStream(ByteArrayInputStream(BinaryStrings.decode(it))).readBytes() }
		set(value) {
			value?.let {
				with(ByteArrayOutputStream()) {
					GZIPOutputStream(this).apply {
						write(it)
						// The GZIP stream must be closed before toByteArray() so the compressed
						// trailer is written.
						close()
					}
					errorData = BinaryStrings.encode(toByteArray())
				}
			}
		}
}
