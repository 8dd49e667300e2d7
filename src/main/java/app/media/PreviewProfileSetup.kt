/*
 * Fills the activity's name and avatar from preferences, falling back to the signed-in user only
 * when a preference is missing. Values stay null when there is no user. It shows them on Main,
 * then loads a 64×64 round avatar for the controller.
 */
package app.media

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import coil.Coil
import coil.request.ImageRequest
import coil.request.SuccessResult
import coil.transform.CircleCropTransformation
import com.dradenex.coloring.crossstitch.KnittingApp
import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.crossstitch.activity.PreviewActivity
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PreviewActivity.previewProfileSetup() {
        // Restore avatar + name from SharedPreferences, falling back to the signed-in Firebase user
        val prefs = getSharedPreferences("cross_stitch", Context.MODE_PRIVATE)
        // outputUri holds the avatar and inputUri holds the name.
        outputUri = prefs.getString("AVATAR_ON_VIDEO", null)
        inputUri = prefs.getString("NAME_ON_VIDEO", null)
        val currentUser = FirebaseAuth.getInstance().currentUser
        if (outputUri == null) {
            outputUri = currentUser?.getPhotoUrl()?.toString()
        }
        if(inputUri == null) {
            inputUri = currentUser?.getDisplayName()
        }
        withContext(Dispatchers.Main) {
            PreviewProfileBinder(this@previewProfileSetup).bind()
        }
        // videoController must already be set; previewLoadWork assigns it before launching this.
        videoController!!.playerName = inputUri
        val imageLoader = Coil.imageLoader(KnittingApp.instance)
        val request = ImageRequest.Builder(KnittingApp.instance)
            .data(outputUri)
            .size(64, 64)
            .placeholder(R.drawable.bg_grading_profile_avatar)
            .error(R.drawable.bg_grading_profile_avatar)
            .transformations(CircleCropTransformation())
            .build()
        val d = imageLoader.execute(request)
        // Only a SuccessResult changes hintBitmap, so a failed load keeps the previous bitmap.
        if (d is SuccessResult) {
            videoController!!.hintBitmap = (d.drawable as BitmapDrawable).bitmap
        }
}
