/*
 * Shows a finished coloring and offers save, cross-stitch and upload actions for it, and it also
 * publishes the work to Firebase. onCreate reads the work id, drawing name and effect from the
 * intent, loads the local image file into the preview with Coil and hides the three buttons; each
 * onResume then springs them up into view. The upload path runs startUpload, which launches
 * FirebaseUI sign-in under request code 999 when nobody is signed in, and onActivityResult
 * re-enters startUpload after a successful sign-in. Next a progress dialog opens and
 * ExportUploadTask runs on the IO dispatcher, while uploadPreviewAndSave stores a half-resolution
 * preview in Storage and a works document in Firestore. Saving goes through the saving flag, and
 * request code 888 handles the storage permission result.
 */
package com.dradenex.coloring.export

import app.export.ActivityComponentBase
import app.export.ExportClickListener
import app.export.ExportUploadTask
import app.export.ProgressDispatcher
import app.export.SaveImageCoroutine
import app.export.UploadProgressHandler
import app.gallery.AnimationUpdateHandler
import app.gallery.ClickHandler
import app.coloring.download.ColoringImage
import app.util.DensityUtils
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import com.google.firebase.storage.UploadTask
import android.animation.ValueAnimator
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import coil.imageLoader
import coil.request.ImageRequest
import com.dradenex.coloring.R
import com.dradenex.coloring.crossstitch.KnittingApp
import com.firebase.ui.auth.AuthUI
import com.firebase.ui.auth.IdpResponse
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

class ExportActivity : ActivityComponentBase(0) {
    var drawing: String? = null
    /**
     * Work id from the "wid" extra; ids starting with "C_" keep the upload button hidden.
     */
    var workId: String? = null
    /**
     * Effect name from the intent, defaulting to "plain" when the extra is missing; it is written
     * to the works document on upload.
     */
    var effect: String = "plain"
    lateinit var exportView: ImageView
    lateinit var saveView: View
    lateinit var csView : View
    lateinit var uploadView: TextView
    @JvmField
    var progressDialog: ProgressDialog? = null
    @JvmField
    var saving = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_export)

        setSupportActionBar(findViewById(R.id.action_bar))

        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        effect = intent.getStringExtra("effect") ?: "plain"
        drawing = intent.getStringExtra("drawing")
        workId = intent.getStringExtra("wid")
        intent.getLongExtra("exportTime", System.currentTimeMillis())

        exportView = findViewById(R.id.export_view)

        val coloring = ColoringImage(workId,drawing)

        ("file://" + coloring.imagePath()).let {
            val imageLoader = exportView.context.imageLoader
            imageLoader.enqueue(
                ImageRequest.Builder(exportView.context).data(it).target(exportView).build()
            )
        }

        saveView = findViewById(R.id.btn_save)
        csView = findViewById(R.id.btn_cross_stitch)
        uploadView = findViewById(R.id.txt_upload)

        csView.setOnClickListener(ExportClickListener(this,0))
        if( workId != null && workId!!.startsWith("C_"))
        {
            uploadView.setText(R.string.share_to_scroll)
            uploadView.visibility = View.GONE
        }
        uploadView.setOnClickListener(ClickHandler(5, this, coloring))

        saveView.setOnClickListener(ExportClickListener(this, 1))

        // All three buttons stay hidden until onResume slides them in.
        saveView.visibility = View.GONE
        csView.visibility = View.GONE
        uploadView.visibility = View.GONE

        val app = KnittingApp.instance
        KnittingApp.instance.showInterstitialAd(this, null)
    }




    fun saveImage() {
        if (saving) return
        saving = true

        lifecycleScope.launch(Dispatchers.IO) { SaveImageCoroutine(this@ExportActivity, ColoringImage(workId, drawing)) }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when(requestCode){
            888 -> {
                // An empty result array, as when the permission request is interrupted, counts as
                // denied, and only the first permission's result is checked.
                if(grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                    Toast.makeText(this,"Permission denied,Save failed!", Toast.LENGTH_SHORT).show()
                else
                    saveImage()
            }
            else-> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * With no signed-in user this only starts sign-in and returns; onActivityResult calls it again
     * once sign-in succeeds, so the upload starts only with a non-null user.
     */
    fun startUpload() {
        val user = FirebaseAuth.getInstance().currentUser
        if (user == null) {
            // Choose authentication providers
            val providers = listOf(
                AuthUI.IdpConfig.GoogleBuilder().build()
            )

            // Create and launch sign-in intent
            startActivityForResult(
                AuthUI.getInstance()
                    .createSignInIntentBuilder().setIsSmartLockEnabled(false)
                    .setAvailableProviders(providers)
                    .setTheme(R.style.Theme_Dradenex_NoActionBar)
                    .setLogo(R.drawable.dradenex_splash_logo)
                    .setTosAndPrivacyPolicyUrls(
                        "https://legal.example/terms-conditions.html",
                        "https://legal.example/privacy-policy.html"
                    )
                    .setAlwaysShowSignInMethodScreen(true)
                    .build(),
                999
            )

            return
        }
        // The dialog is kept on the activity rather than in a local, so code that holds the
        // activity can reach it; it is non-cancelable and runs from 0 to 100.
        progressDialog = ProgressDialog(this)
        progressDialog?.let { d ->
            d.isIndeterminate = false
            d.setCancelable(false)
            d.setTitle(R.string.uploading_works)
            d.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            d.max = 100
            d.show()
        }

        FirebaseAnalytics.getInstance(this).logEvent("uploadToDradenex", null)
        lifecycleScope.launch(Dispatchers.IO) { ExportUploadTask(this@ExportActivity, user).run() }
    }

    companion object {
        const val DEFAULT_INDEX = 0

        @JvmStatic
        fun showUploadError(activity : ExportActivity){
            val s = activity.uploadView
            s.let { k ->
                Snackbar.make(k, k.resources.getText(R.string.upload_error), Snackbar.LENGTH_LONG)
                    .setAction(R.string.retry, ExportClickListener(activity,2))
                    .show()
            }
        }

        @JvmStatic
        suspend fun uploadPreviewAndSave(activity: ExportActivity, coloring: ColoringImage, colorsUrl: String): Any? 
        { 
            val user = FirebaseAuth.getInstance().currentUser
            val reference = FirebaseStorage.getInstance().reference
            // The preview goes to colors/<uid>/preview<workId>.jpg, so each user has their own
            // folder and each work has one preview.
            val previewRef = reference.child("colors/" + user!!.uid + "/preview" + activity.workId + ".jpg")
    
            val path = coloring.imagePath()
    
            val options = BitmapFactory.Options()
            // A sample size of 2 halves both dimensions, a quarter of the pixels; a 2048x2048
            // image decodes as 1024x1024.
            options.inSampleSize = 2
    
            val decodeFile = BitmapFactory.decodeFile(path, options) ?: return false
    
            val byteArrayOutputStream = ByteArrayOutputStream()
    
                // PNG is lossless, so Android ignores the quality argument; the bitmap is recycled
                // right after because its bytes are already in the stream.
                decodeFile.compress(Bitmap.CompressFormat.PNG, 0, byteArrayOutputStream)
                decodeFile.recycle()
    
                val byteArray = byteArrayOutputStream.toByteArray()
    
                val byteArrayInputStream = ByteArrayInputStream(byteArray)
    
                val task = previewRef.putStream(byteArrayInputStream)
                // Each progress snapshot from Storage goes to UploadProgressHandler together with
                // the activity.
                task.addOnProgressListener(ProgressDispatcher(0) { UploadProgressHandler(0, activity, it as UploadTask.TaskSnapshot) })
                task.await()
                byteArrayInputStream.close()
                if (!task.isSuccessful)
                    return false
    
                val api = FirebaseFirestore.getInstance()
    
                val hashMap: MutableMap<String, Any?> = HashMap()
                hashMap.put("wid", activity.workId)
                hashMap.put("tplName", activity.drawing)
                hashMap.put("uid", user.uid)
                hashMap.put("effect", activity.effect)
                hashMap.put("author", user.displayName)
                hashMap.put("avatar", user.photoUrl.toString())
                hashMap.put("colorsUrl", colorsUrl)
                // Stores the Storage path of the preview, not a download URL.
                hashMap.put("previewUrl", previewRef.path)
                // Epoch milliseconds, the field the gallery query sorts on in descending order.
                hashMap.put("updateTime", System.currentTimeMillis())

                // The document id is uid_workId, and set without merge replaces the whole
                // document, so uploading the same work again overwrites the user's earlier entry.
                val saveTask = api.collection("works").document(user.uid + "_" + activity.workId).set(hashMap)
    
                saveTask.await()
    
                return saveTask.isSuccessful
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // FirebaseUI returns a null response when the user backs out of sign-in, so the error
        // toast shows only for real failures.
        if (requestCode == 999) {
            val response = IdpResponse.fromResultIntent(data)
            // Successfully signed in
            if (resultCode == RESULT_OK) {
                val user = FirebaseAuth.getInstance().currentUser
                if (user != null) {
                    startUpload()
                }
            } else {
                // Sign in failed: show the error message
                response?.let { r->
                    val errorCode = r.error!!
                    Toast.makeText(this,errorCode.message,Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Each button starts 120dp below its place and springs back to zero translation; a
        // stiffness of 50 with damping 0.75 gives a slow, slightly overshooting rise, started at
        // 2000 px/s upward.
        saveView.translationY = DensityUtils.dpToPx(120).toFloat()
        val scaX = SpringAnimation(saveView, DynamicAnimation.TRANSLATION_Y, 0f)

        scaX.spring.stiffness = 50.0f
        scaX.spring.dampingRatio = 0.75f
        scaX.setStartVelocity(-2000.0f)

        csView.translationY = DensityUtils.dpToPx(120).toFloat()
        val scaX2 = SpringAnimation(csView, DynamicAnimation.TRANSLATION_Y, 0f)

        scaX2.spring.stiffness = 50.0f
        scaX2.spring.dampingRatio = 0.75f
        scaX2.setStartVelocity(-2000.0f)

        uploadView.translationY = DensityUtils.dpToPx(120).toFloat()
        val scaX3 = SpringAnimation(uploadView, DynamicAnimation.TRANSLATION_Y, 0f)

        scaX3.spring.stiffness = 50.0f
        scaX3.spring.dampingRatio = 0.75f
        scaX3.setStartVelocity(-2000.0f)

        // A 300 ms 0-to-1 animator whose frames go to AnimationUpdateHandler, started together
        // with the springs.
        val b = ValueAnimator.ofFloat(0.0f, 1.0f)
        b.duration = 300L
        b.addUpdateListener(AnimationUpdateHandler(this,6))

        // This runs on every resume, so returning to the activity replays the slide-in. The upload
        // button is hidden again for "C_" ids after being made visible.
        saveView.visibility = View.VISIBLE
        csView.visibility = View.VISIBLE
        uploadView.visibility = View.VISIBLE

        if( workId != null && workId!!.startsWith("C_"))
            uploadView.visibility = View.GONE

        scaX.start()
        scaX2.start()
        scaX3.start()
        b.start()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up arrow closes the activity, and the item is still passed to super.
        if (item.itemId == android.R.id.home)
             finish()
        return super.onOptionsItemSelected(item)
    }
}
