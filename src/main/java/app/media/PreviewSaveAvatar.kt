/*
 * Stores a new avatar URL and refreshes the controller's round avatar. avatarUrl is what gets
 * saved, while imageUrl is what gets loaded as a 64×64 circle crop, and the two may differ.
 * commit() writes synchronously before the load, and hintBitmap changes only on success.
 */
package app.media

import android.graphics.drawable.BitmapDrawable
import coil.Coil
import coil.request.ImageRequest
import coil.request.SuccessResult
import coil.transform.CircleCropTransformation
import com.dradenex.coloring.crossstitch.KnittingApp
import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.crossstitch.activity.PreviewActivity
import prefs.PrefUtils

internal suspend fun PreviewActivity.previewSaveAvatar(avatarUrl: String, imageUrl: String) {
        val prefs = PrefUtils.getPrefs(this)
        val edit = prefs.edit()
        edit.putString("AVATAR_ON_VIDEO", avatarUrl)
        edit.commit()

        // playerName is refreshed from the current inputUri, not from a parameter.
        videoController!!.playerName = inputUri
        val imageLoader = Coil.imageLoader(KnittingApp.instance)
        val request = ImageRequest.Builder(KnittingApp.instance)
            .data(imageUrl)
            .size(64, 64)
            .placeholder(R.drawable.bg_grading_profile_avatar)
            .error(R.drawable.bg_grading_profile_avatar)
            .transformations(CircleCropTransformation())
            .build()
        val d = imageLoader.execute(request)
        if (d is SuccessResult) {
            val originalBitmap = (d.drawable as BitmapDrawable).bitmap
            videoController!!.hintBitmap = originalBitmap
        }
}
