/*
 * Loads a saved work and turns it into a playable preview. The work is read from the repository on
 * the IO dispatcher. Its picture is fetched through Coil, either from Firebase Storage or from its
 * plain path. The picture then feeds a PatternBoardDrawable, which becomes the activity's
 * videoController. The controller gets the original, a filtered copy scaled to the work's size and
 * a tile bitmap, and is then prepared. Profile setup is launched on IO while the preview view is
 * started on Main, and both read videoController.
 */
package app.media

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import coil.Coil
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.dradenex.coloring.crossstitch.KnittingApp
import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.crossstitch.activity.PreviewActivity
import com.google.firebase.Firebase
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.storage
import filter.PixelFilter
import app.firebase.StorageClientProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.board.PatternBoardDrawable
import kotlin.math.max

/**
 * Returns early, leaving videoController untouched, when findWork gives null or the picture does
 * not decode to a BitmapDrawable.
 */
internal suspend fun PreviewActivity.previewLoadWork(scope: CoroutineScope) {
            val model = viewModel
            val id = widgetId
            val work = withContext(Dispatchers.IO) { model.knittingRepository.findWork(id) } ?: return
            var originalBitmap: Bitmap
            val picPath = work.picPath
            originalBitmap = if (!work.useFirebaseSrcPath() || KnittingApp.firebaseApp == null) {
                if (picPath.startsWith("gs://", true)) {
                    // Both Storage branches resolve firebaseSrcPath(), not picPath, and use the
                    // loader from StorageClientProvider with all three caches enabled.
                    val bmpFile: StorageReference =
                        Firebase.storage.reference.child(work.firebaseSrcPath())
                    val imageLoader = StorageClientProvider.imageLoader(this@previewLoadWork)
                    // allowHardware(false) keeps the bitmap software-backed so its pixels can be
                    // scaled, filtered and copied below.
                    val request = ImageRequest.Builder(this@previewLoadWork).data(bmpFile)
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .memoryCachePolicy(CachePolicy.ENABLED)
                        .diskCachePolicy(CachePolicy.ENABLED)
                        .networkCachePolicy(CachePolicy.ENABLED)
                        .allowHardware(false)
                        .build()
                    val d = imageLoader.execute(request)
                    (d.drawable as? BitmapDrawable)?.bitmap ?: return
                } else {
                    val imageLoader = Coil.imageLoader(this@previewLoadWork)
                    val request = ImageRequest.Builder(this@previewLoadWork).data(picPath)
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .allowHardware(false)
                        .build()
                    val d = imageLoader.execute(request)
                    (d.drawable as? BitmapDrawable)?.bitmap ?: return
                }
            } else {
                val bmpFile: StorageReference =
                    Firebase.storage.reference.child(work.firebaseSrcPath())
                val imageLoader = StorageClientProvider.imageLoader(this@previewLoadWork)
                val request = ImageRequest.Builder(this@previewLoadWork).data(bmpFile)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .memoryCachePolicy(CachePolicy.ENABLED)
                    .diskCachePolicy(CachePolicy.ENABLED)
                    .networkCachePolicy(CachePolicy.ENABLED)
                    .allowHardware(false)
                    .build()
                val d = imageLoader.execute(request)
                val bitmapResource: Bitmap = (d.drawable as? BitmapDrawable)?.bitmap ?: return

                bitmapResource
            }

            val res = this@previewLoadWork.getResources()
            val pattern = work.pattern
            val screenW = work.width
            val screenH = work.height
            // Each frame of the board redraws the preview view.
            val controller = PatternBoardDrawable(res, pattern, 720, 720, screenW, screenH, 20) { _, _ ->
                binding.videoPreview.postInvalidate()
            }
            // Assigned before preparation, so the controller is kept even if a step below throws.
            videoController = controller
            // Any exception here is swallowed and ready is not set, but loading still goes on to
            // the animation and the video start.
            try {
                controller.orgBmp = originalBitmap
                // createScaledBitmap returns the source itself when the size already matches,
                // which is why the recycling below checks against orgBmp.
                val scaledOriginal = Bitmap.createScaledBitmap(originalBitmap, screenW, screenH, true)
                val scaleFactor = 8
                // The radius is max(32, 8) = 32, because scaleFactor is the smaller value.
                val blurred = PixelFilter().setRadius(max(32, scaleFactor)).setSanitizeEnabled(true)
                // The filter output is wrapped as an ARGB_8888 bitmap of the scaled size.
                // copy(..., true) then gives the controller a mutable version in the scaled
                // bitmap's config.
                val blurredSource = Bitmap.createBitmap(blurred.process(scaledOriginal), scaledOriginal.width, scaledOriginal.height, Bitmap.Config.ARGB_8888)
                controller.sourceBitmap = blurredSource.copy(scaledOriginal.config!!, true)
                // Intermediates are recycled only when they are not the same object as orgBmp,
                // which the controller still holds.
                if (!scaledOriginal.equals(controller.orgBmp)) scaledOriginal.recycle()
                if (controller.sourceBitmap != blurredSource) {
                    if (!blurredSource.equals(controller.orgBmp)) blurredSource.recycle()
                }
                // The cast assumes pattern_45 decodes to a BitmapDrawable. Its bitmap is assigned
                // to controller.pattern after construction.
                val patternBitmap = (res.getDrawable(R.drawable.pattern_45, null) as BitmapDrawable).bitmap
                controller.pattern = patternBitmap
                // The three preparation calls run in this order, and ready is set only after all
                // of them return.
                controller.prepareCells()
                controller.buildTileCache()
                controller.updateDirtyFlags()
                controller.ready = true
            } catch (ignored: Exception) {
            }
            // Loaded synchronously. value may be null, and it is passed to the overlay either way.
            val completeAnimation: LottieComposition? = LottieCompositionFactory.fromAssetSync(KnittingApp.instance, "splash.json").value
            overlay.setComposition(completeAnimation)
            // Launched only after videoController is assigned, since previewProfileSetup
            // dereferences it with !!. It runs alongside the Main-thread start below, not before
            // it.
            scope.launch(Dispatchers.IO) {
                previewProfileSetup()
            }
            withContext(Dispatchers.Main) {
                previewVideoStarter()
            }

}
