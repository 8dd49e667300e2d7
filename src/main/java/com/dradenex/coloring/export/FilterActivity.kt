/*
 * Shows an effect picker for a finished drawing, previews the chosen effect in an ExportView, and
 * then saves the image on the device or uploads it for the signed-in user. onCreate reads effects
 * from the effects.json asset and maps each icon name to a bundled drawable. It hands the editor's
 * texture ids and the selected effect's JSON to the preview on its render thread. selectEffect
 * keeps the list, the unlock panel and the next button in step with VIP and unlock state. An
 * export needs a signed-in user: sign-in comes back through onActivityResult, and
 * uploadPreviewAndSave then stores a preview image and a works record.
 */
package com.dradenex.coloring.export

import app.coloring.download.ColoringImage
import app.export.ActivityComponentBase
import app.export.FilterAdapter
import app.export.FilterClickListener
import app.export.FilterExportCoroutine
import app.export.FilterItem
import app.export.ProgressDispatcher
import app.export.SaveBitmapCoroutine
import app.export.UploadProgressListener
import app.gallery.DiffCallback
import app.gallery.ItemClickListener
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.dradenex.coloring.crossstitch.KnittingApp
import com.dradenex.coloring.crossstitch.R
import com.firebase.ui.auth.AuthUI
import com.firebase.ui.auth.IdpResponse
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.UploadTask
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import android.app.ProgressDialog
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

/**
 * The public fields hold state that the click listeners, coroutines and companion helpers read
 * through the activity instance they are given.
 */
class FilterActivity : ActivityComponentBase(1) {
    lateinit var exportView: ExportView
    init {
        System.currentTimeMillis()
    }
    lateinit var nextButton: Button
    lateinit var adButton: Button
    lateinit var unlockLayout: View
    @JvmField
    var uploadStarted = false
    var crossStitchStarted = false
    var templateName: String? = null
    var workId: String? = null
    lateinit var effectAdapter: FilterAdapter
    /**
     * Filled in onCreate from effects.json and keyed by title. If two entries share a title, the
     * later one replaces the earlier here, but both still appear in the list.
     */
    val effectJsonByTitle = HashMap<String?, JsonObject?>()
    /**
     * "None" is both the first selection and what the cancel button goes back to.
     */
    var selectedEffect: String? = "None" // 默认
    /**
     * Only read in this file: a title found here passes the premium check just as VIP does.
     */
    val unlockedEffects = HashSet<String?>()
    /**
     * Built once in onCreate. selectEffect changes the checked and premium flags of these same
     * items in place.
     */
    lateinit var filterList: ArrayList<FilterItem> // 展示的列表
    lateinit var effectScroll: RecyclerView
    @JvmField
    var uploadDialog: ProgressDialog?=null

    fun startUpload() {
        // One save at a time: the flag is cleared when the save has finished and its toast shows.
        if ((uploadStarted)) {
            return
        }
        // Set before the coroutine launches, so a second tap returns at once even before the save
        // has begun.
        uploadStarted = true

        val item = ColoringImage(workId, title = templateName)

        // lifecycleScope cancels this work if the activity is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            SaveBitmapCoroutine(this@FilterActivity, item).run()
        }
    }

    /**
     * Marks the matching item as checked, clears premium on items now allowed, and submits a fresh
     * list. It then decides whether the unlock panel blocks the next button.
     */
    fun selectEffect(title: String?) {
        selectedEffect = title

        val list = ArrayList<FilterItem>()
        var item: FilterItem? = null
        for (filterItem in filterList) {
            filterItem.checked=filterItem.title==selectedEffect
            // The premium flag is cleared on the stored item itself, so once an effect is unlocked
            // it stays unlocked for the rest of the screen's life.
            if (filterItem.premium && (KnittingApp.isVip || unlockedEffects.contains(filterItem.title))) {
                filterItem.premium=false
            }
            // Copies give the adapter objects apart from filterList's items, whose flags were just
            // changed in place.
            list.add(FilterItem(filterItem.title,filterItem.iconResId,filterItem.checked,filterItem.premium))
            // If titles repeat, the last matching item is the one checked below.
            if (filterItem.title==selectedEffect) {
                item=filterItem
            }
        }
        effectAdapter.submitList(list)

        // A title with no matching item counts as locked. For example, picking a lock:true effect
        // as a non-VIP user who has not unlocked it shows the panel and disables next. The ad
        // button is then enabled only when a rewarded ad is ready.
        if ((item == null || item.premium) && !KnittingApp.isVip && !unlockedEffects.contains(selectedEffect)) {
            unlockLayout!!.visibility = View.VISIBLE
            nextButton!!.isEnabled = false
            adButton!!.isEnabled = KnittingApp.instance.isRewardedAdReady
        } else {
            // adButton is left as it was, since it is hidden along with the panel.
            unlockLayout!!.visibility = View.GONE
            nextButton!!.isEnabled = true
        }
    }

    fun startExport() {
        val currentUser = FirebaseAuth.getInstance().currentUser

        if (currentUser == null) {
            // Request code 999 is matched in onActivityResult, which calls startExport again after
            // a successful sign-in.
            startActivityForResult(
                AuthUI.getInstance()
                    .createSignInIntentBuilder()
                    .setIsSmartLockEnabled(false)
                    .setAvailableProviders(listOf<AuthUI.IdpConfig?>(AuthUI.IdpConfig.GoogleBuilder().build()))
                    .setTheme(R.style.AppTheme_NoActionBar)
                    .setLogo(R.drawable.app_logo)
                    .setTosAndPrivacyPolicyUrls(
                        "https://crafts-studio.example/terms-conditions.html",
                        "https://crafts-studio.example/privacy-policy.html"
                    )
                    .setAlwaysShowSignInMethodScreen(true)
                    .build(),
                999
            )
            return
        }

       // The progress dialog appears only once a user is known. It cannot be dismissed and counts
       // from 0 to 100.
       uploadDialog = ProgressDialog(this)
       uploadDialog?.setIndeterminate(false)
        uploadDialog?.setCancelable(false)
        uploadDialog?.setTitle(R.string.pls_wait)
        uploadDialog?.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        uploadDialog?.setMax(100)
        uploadDialog?.show()

        FirebaseAnalytics.getInstance(this).logEvent("uploadToDradenex", null)

        lifecycleScope.launch(Dispatchers.IO) { // Coroutines
            FilterExportCoroutine(this@FilterActivity, currentUser)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the sign-in request is handled here. The current user is checked again before
        // retrying, so the export resumes without a second tap.
        if (requestCode == 999) {
            val response = IdpResponse.fromResultIntent(data)
            if (resultCode == RESULT_OK) {
                if (FirebaseAuth.getInstance().currentUser != null) {
                    startExport()
                }
// Successfully signed in
            } else {
                // A null response gives no toast; otherwise the error's message is shown.
                if (response != null) Toast.makeText(
                    this,
                    response.error!!.message,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.filter_page)
        val toolbar = findViewById<Toolbar>(R.id.pageToolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // These extras become templateName and workId, which the save and the upload use as names
        // and keys.
        templateName=getIntent().getStringExtra("drawing")
        workId=getIntent().getStringExtra("wid")
        getIntent().getLongExtra("exportTime", System.currentTimeMillis())

        nextButton = this.findViewById(R.id.processButton) as Button
        nextButton.setOnClickListener(FilterClickListener(this, 0))

        unlockLayout = this.findViewById(R.id.unlockLayout)
        adButton = this.findViewById(R.id.adButton) as Button
        adButton.setOnClickListener(FilterClickListener(this, 1))
        (this.findViewById<View>(R.id.cancelButton) as Button).setOnClickListener { selectEffect("None") }

        exportView = this.findViewById(R.id.exportView) as ExportView

        effectScroll = this.findViewById(R.id.effectScroll) as RecyclerView

        // The adapter is created before the list exists; filterList and the adapter must both be
        // set before selectEffect runs below.
        effectAdapter = FilterAdapter(DiffCallback<FilterItem>(9))
        val list = ArrayList<FilterItem>()
        var effectsJSON: JsonArray? = null
        try {
            // If the asset is missing, the JSON is bad, or the root is not an array, the error is
            // printed and the list stays empty.
            val element = InputStreamReader(assets.open("effects.json")).use { JsonParser.parseReader(it) }
            if (element is JsonArray) {
                effectsJSON = element
            } else {
                throw IllegalStateException("Not a JSON Array: $element")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Maps the icon names used in effects.json to bundled drawables.
        val projection = arrayOf<Pair<String, Int>>(
            Pair("filter_wall", R.drawable.filter_wall),
            Pair("filter_wood", R.drawable.filter_wood),
            Pair("filter_snow", R.drawable.filter_snow),
            Pair("filter_star", R.drawable.filter_star),
            Pair("filter_bokeh", R.drawable.filter_bokeh),
            Pair("filter_fantasy", R.drawable.filter_fantasy),
            Pair("filter_firework", R.drawable.filter_firework),
            Pair("filter_pencil", R.drawable.filter_pencil),
            Pair("filter_plain", R.drawable.filter_plain),
            Pair("filter_shadow", R.drawable.filter_shadow),
            Pair("filter_leather", R.drawable.filter_leather),
            Pair("filter_stamp", R.drawable.filter_stamp),
            Pair("filter_white", R.drawable.filter_white)
        )
        val map = (projection.toMap())
        if (effectsJSON != null) {
            for (element in effectsJSON) {
                val jO = element.asJsonObject
                val sTitle = jO.get("title").asString
                val sIcon = jO.get("icon").asString
                // An entry without "lock" is free.
                val bLock = if (jO.get("lock") != null) jO.get("lock").asBoolean else false
                // An icon name not found in the map gives resource id 0.
                val pointer: Int? = map.get(sIcon)
                list.add(FilterItem(sTitle, pointer ?: 0, false, bLock))
                effectJsonByTitle.put(sTitle, jO)
            }
        }
        filterList = list
        effectAdapter.itemClickListener = ItemClickListener(
            this,
            6
        )
        effectScroll.setAdapter(effectAdapter)
        // The first selection needs filterList and the adapter, so it comes after both are set up.
        selectEffect("None")
        // The editor's textures (shared GL context) feed the preview, starting with the selected
        // effect.
        exportView.queueEvent {
            // Runs on the preview's render thread. A missing texture extra gives id 0.
            exportView.colorTexture = intent.getIntExtra("texture", 0)
            exportView.outlineTexture = intent.getIntExtra("outline", 0)
            exportView.indexTexture = intent.getIntExtra("indexTexture", 0)
            exportView.pendingFilter = effectJsonByTitle[selectedEffect]
            exportView.requestRender()
        }

        KnittingApp.instance.showInterstitialAd(this, null)
    }

    /**
     * Home (up) closes the screen, and the event is still passed on to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean { // BACK
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String?>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            888 -> {
                // An empty result, as when the request is interrupted, counts as denied.
                if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    startUpload()
                } else {
                    Toast.makeText(this, "Permission denied,Save failed!", Toast.LENGTH_SHORT).show()
                }
            }

            else -> {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }
    companion object {
        const val DEFAULT_VALUE = 0
        @JvmStatic
        fun showSnackbar(activity: FilterActivity) {
            val snackbar: Snackbar
                    =Snackbar.make(activity.nextButton,activity.nextButton.resources.getText(R.string.unavailable_filter),0)
            snackbar!!.setAction(R.string.confirm,FilterClickListener(activity,2));
            snackbar!!.show();
        }
        @JvmStatic
        suspend fun uploadPreviewAndSave(activity:FilterActivity, colorsUri:String): Boolean {
            val auth = FirebaseAuth.getInstance()
            val user = auth.getCurrentUser()

            val sRef = FirebaseStorage.getInstance().reference
                .child("colors/" + user!!.uid + "/preview" + activity.workId + ".jpg")
            val bitmap = activity.exportView.renderBitmap(512)
            val outputStream = ByteArrayOutputStream()
            // PNG is lossless, so the quality argument is ignored. The bitmap is recycled as soon
            // as its bytes are copied out.
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream)
            bitmap.recycle()
            val inputStream = ByteArrayInputStream(outputStream.toByteArray())
            val uploadTask: UploadTask = sRef.putStream(inputStream)

            // Progress reports go through ProgressDispatcher to an UploadProgressListener for this
            // activity.
            uploadTask.addOnProgressListener(ProgressDispatcher(2) { UploadProgressListener(activity, 0)(it as UploadTask.TaskSnapshot) })

            uploadTask.await();
            inputStream.close()

            if (!uploadTask.isSuccessful()) {
                return false;
            }

            val db = FirebaseFirestore.getInstance()

            // "effect" is always stored as "Plain". "avatar" is written only when the account has
            // a photo. "previewUrl" holds the storage path, not a download URL.
            val data: MutableMap<String?, Any?> = HashMap<String?, Any?>()
            data.put("wid", activity.workId)
            data.put("tplName", activity.templateName)
            data.put("uid", user.uid)
            data.put("effect", "Plain")
            data.put("author", user.displayName)
            if (user.photoUrl != null) {
                data.put("avatar", user.photoUrl.toString())
            }
            data.put("colorsUrl", colorsUri)
            data.put("previewUrl", sRef.path)
            data.put("updateTime", System.currentTimeMillis())

        // The id is uid and workId joined by "_", so exporting the same work again overwrites its
        // record.
        val firestoreTask = db.collection("works").document(user.uid + "_" + activity.workId)
            .set(data)
            firestoreTask.await()
            // True only when both the upload and this write have succeeded.
            return firestoreTask.isSuccessful()
        }
    }
}
