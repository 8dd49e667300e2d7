/*
 * Drives the home and game activities under Robolectric and checks their views, stored
 * preferences, the local repository and the Firebase database tree under users/<uid>. The main
 * looper is advanced only by hand, through idle and idleFor, so anything posted or delayed runs
 * only when a test pumps it. Every sign-in goes through finishSignIn, which takes the intent the
 * home activity started, builds that activity and hands its result back. The ad tests read and
 * rewind timing and failure fields on KnittingApp.instance to step through the interval and the
 * retry back-off.
 */
package com.dradenex.coloring.crossstitch

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.dialog.GameModeDialogFragment
import app.dialog.GameModeViewHolder
import com.dradenex.coloring.crossstitch.KnittingScreen.waitFor
import com.dradenex.coloring.crossstitch.model.Work
import com.dradenex.coloring.crossstitch.ui.dialog.RateDialog
import com.dradenex.coloring.crossstitch.ui.purchase.SubscribeActivity
import com.dradenex.coloring.crossstitch.ui.settings.SettingsFragment
import com.firebase.ui.auth.SignInStandInActivity
import com.google.android.gms.ads.LoadAdError
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.firebase.Firebase
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.database
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import prefs.PrefUtils
import java.io.File
import java.time.Duration

/**
 * The account: signing in, a work saved to the cloud and back after signing out and in again;
 * then the ads' rules and the prompts on the home screen.
 */
@RunWith(RobolectricTestRunner::class)
class AccountTest {

    /**
     * Resets first, so state left by an earlier test in the same Robolectric process can't leak
     * into this one.
     */
    @Before
    fun before() = freshInstall()

    /**
     * Resets again afterwards, so whatever this test signed in, bought or stored is gone for the
     * next test.
     */
    @After
    fun after() = freshInstall()

    /**
     * Runs every task already due on the paused main looper without moving its clock; delayed
     * posts stay queued.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Moves the main looper's clock forward by ms and runs each task that falls due on the way,
     * which is how delayed ad loads and retries are reached.
     */
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Runs a repository call on the IO dispatcher and blocks the test thread until its value is
     * back.
     */
    private fun <T> io(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /**
     * setup takes the activity through create, start, post-create, resume and visible; the idle
     * after it lets posts made during startup run before any view is checked.
     */
    private fun homeController(): ActivityController<HomeActivity> =
        Robolectric.buildActivity(HomeActivity::class.java).setup().also { idle() }

    // The sign-in screen the app opened signs its user in, and its result goes back to the app.
    private fun finishSignIn(home: HomeActivity) {
        // Pops the next activity started for a result, so this must follow the click that opens
        // sign-in; if nothing was started, the next line fails.
        val request = shadowOf(home).nextStartedActivityForResult
        // Fails at once if the click started something other than SignInStandInActivity.
        assertEquals(SignInStandInActivity::class.java.name, request.intent.component!!.className)
        // Only create is run; the code reads whatever result code and data the activity has set by
        // then.
        val screen = Robolectric.buildActivity(SignInStandInActivity::class.java, request.intent).create().get()
        // Gives the home activity that result, together with the request intent it started, the
        // same way its onActivityResult receives it.
        shadowOf(home).receiveResult(request.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        // Lets the work posted in response to the result, such as header updates, run before the
        // caller checks anything.
        idle()
    }

    @Test
    fun signInOnTheAccountPage() {
        val home = homeController().get()
        // Selecting the bottom navigation item moves the nav host to the settings destination; the
        // navigation is posted, hence the idle.
        home.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.settingsFragment
        idle()
        // The settings page is the nav host's primary navigation fragment; the cast fails if the
        // navigation didn't happen.
        val settings = (home.supportFragmentManager.findFragmentById(R.id.hostFragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment as SettingsFragment
        // The login controls sit in the header of the fragment's NavigationView, not in the
        // activity's own layout.
        val header = settings.binding!!.navigationView.getHeaderView(0)
        header.findViewById<View>(R.id.login_view).performClick()
        finishSignIn(home)

        val user = FirebaseAuth.getInstance().currentUser!!
        // Signed in, KnittingApp.appTag holds the Firebase uid; freshInstall sets it back to null.
        assertEquals(user.uid, KnittingApp.appTag)
        assertEquals("Google user", header.findViewById<TextView>(R.id.tv_user_name).text.toString())
        // The same button now reads as log out.
        assertEquals(home.getString(R.string.tv_label_logout), header.findViewById<TextView>(R.id.tvLoginButton).text.toString())
        // A first sign-in registers the user and brings the login reward.
        waitFor("the login reward") { header.findViewById<TextView>(R.id.beans_count).text.toString() == "200" }
        // Reading get().result directly assumes the database task has already completed; an
        // unfinished task would throw here.
        val cloudUser = Firebase.database.reference.child("users").child(user.uid)
        assertEquals("Google user", cloudUser.child("username").get().result.value)
        // The database hands integers back as Long, hence 200L.
        assertEquals(200L, cloudUser.child("states").child("beans").get().result.value)
    }

    // A picture of four plain quarters, opened in the game as a new work at its first level.
    private fun newWork(): KnittingActivity {
        // A 120 x 120 picture, red except its top-left 60 x 60 block, which is blue: two colours
        // for the pattern.
        val bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.RED)
        for (y in 0 until 60) for (x in 0 until 60) bitmap.setPixel(x, y, Color.BLUE)
        val file = File(RuntimeEnvironment.getApplication().filesDir, "quarters.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val intent = Intent(RuntimeEnvironment.getApplication(), KnittingActivity::class.java)
            .putExtra("imgPath", "file://" + file.absolutePath).putExtra("new", true)
        // The game activity is taken to resumed; the level picker tagged GameLevelDialog is then
        // awaited.
        val game = Robolectric.buildActivity(KnittingActivity::class.java, intent).setup().get()
        waitFor("the level dialog") { game.supportFragmentManager.findFragmentByTag("GameLevelDialog") != null }
        val dialog = game.supportFragmentManager.findFragmentByTag("GameLevelDialog") as GameModeDialogFragment
        val recycler = dialog.dialog!!.findViewById<RecyclerView>(R.id.recycler)
        waitFor("the levels") { recycler.findViewHolderForAdapterPosition(0) != null }
        (recycler.findViewHolderForAdapterPosition(0) as GameModeViewHolder).binding.button.performClick()
        // A work is ready only when the view has its source bitmap and the work id is neither null
        // nor -1.
        waitFor("the pattern") { game.binding.knittingView.src != null && game.viewModel.workId.let { it != null && it != -1 } }
        return game
    }

    @Test
    @Config(qualifiers = "land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aSavedWorkComesBackFromTheCloudAfterSigningOutAndIn() {
        val home = homeController().get()
        val header = home.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
        header.findViewById<View>(R.id.login).performClick()
        finishSignIn(home)
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        // Once signed in, the clear control shows; it is the sign-out used further down.
        assertEquals(View.VISIBLE, header.findViewById<View>(R.id.clear).visibility)
        waitFor("the login reward") { home.viewModel.gameState.value == 200 }

        // Leaving the game saves the work; signed in, its picture and record go to the cloud.
        val game = newWork()
        // The local work id, kept to look up the same row after the upload.
        val wid = game.viewModel.workId!!
        // Backing out of the game starts the save; isFinishing is the sign the test waits for.
        game.onBackPressed()
        waitFor("the save") { game.isFinishing }
        val works = Firebase.database.reference.child("users").child(uid).child("works")
        // Maps each child of works to Work and keeps the first one that has a networkSrcPic,
        // skipping records without it.
        fun cloudWork() = works.get().result.children.mapNotNull { it.getValue(Work::class.java) }.firstOrNull { it.networkSrcPic != null }
        waitFor("the upload") { cloudWork() != null }
        val cloud = cloudWork()!!
        assertEquals("gs://users/$uid/images/wid_${cloud.createTime}.png", cloud.networkSrcPic)
        val repository = home.viewModel.knittingRepository
        // The local row must carry the same network path, because that path is the key
        // findBySrcPath uses to find the work again.
        waitFor("the network picture kept") { io { repository.findWork(wid) }?.networkSrcPic == cloud.networkSrcPic }

        // Signed out, the work is lost on this device (the cloud keeps it) ...
        header.findViewById<View>(R.id.clear).performClick()
        // Signing out clears the app tag and brings back the login control.
        assertNull(KnittingApp.appTag)
        assertEquals(View.VISIBLE, header.findViewById<View>(R.id.login).visibility)
        // A copy of the local row, taken before deleting it, so the restored row can be compared
        // with it.
        val local = io { repository.findWork(wid) }!!
        // With the row deleted, a later lookup can only succeed if the work came back from the
        // cloud.
        io { repository.deleteWork(wid) }
        // The works node in the cloud is still there after signing out.
        assertNotNull(works.get().result.value)

        // ... and signing in again brings it back, with its picture in the cloud.
        header.findViewById<View>(R.id.login).performClick()
        finishSignIn(home)
        // The restored work is looked up by its network source path, not by wid.
        waitFor("the work back") { io { repository.findBySrcPath(cloud.networkSrcPic!!) } != null }
        val back = io { repository.findBySrcPath(cloud.networkSrcPic!!) }!!
        // createTime and the stitch data must survive the round trip unchanged.
        assertEquals(local.createTime, back.createTime)
        assertEquals(local.data, back.data)
        // The login reward came once.
        assertEquals(200, home.viewModel.gameState.value)
    }

    @Test
    fun theInterstitialWaitsItsInterval() {
        val home = homeController().get()
        val app = KnittingApp.instance
        // Both ads must be loaded before the interval can be checked.
        waitFor("the ads") { app.interstitialAd != null && app.isRewardedAdReady }
        // The can_request_ads preference is expected to be set by the time the ads are in.
        assertTrue(PrefUtils.getBoolean(app, "can_request_ads", false))
        // The first show succeeds, since no interstitial has been shown yet.
        assertTrue(app.showInterstitialAd(home, null))
        // Two seconds of looper time for the show, the dismissal and the next load.
        idleFor(2_000)
        // Shown and dismissed, the next one is loaded but waits out the interval since the last.
        assertNotNull(app.interstitialAd)
        // Right after a show, the interval blocks the next one even though an ad is loaded.
        assertFalse(app.showInterstitialAd(home, null))
        // Moving the last show 14 s back still leaves it inside the interval; another 1.5 s, 15.5
        // s in all, puts it outside.
        app.lastInterstitialTime -= 14_000
        assertFalse(app.showInterstitialAd(home, null))
        app.lastInterstitialTime -= 1_500
        assertTrue(app.showInterstitialAd(home, null))
    }

    @Test
    fun aSubscriptionMakesTheUserVipAndShowsNoAds() {
        val controller = homeController()
        val app = KnittingApp.instance
        waitFor("the ads") { app.interstitialAd != null }
        // The subscription screen's view model exposes the billing data source, whose purchased
        // map is set directly below.
        val subscribe = Robolectric.buildActivity(SubscribeActivity::class.java).setup().get()
        // Play reports the monthly plan bought (only a test can: billing answers unpaid here).
        subscribe.viewModel.repository.dataSource.purchased["monthly"]!!.value = true
        // Lets the observers of the purchase run, which is what sets isVip.
        idle()
        assertTrue(KnittingApp.isVip)
        subscribe.finish()
        // Home is paused and resumed after the subscription screen closes; the stored VIP flag is
        // then awaited.
        controller.pause().resume()
        waitFor("the VIP flag kept") { PrefUtils.getBoolean(app, "VIP", false) }
        // As VIP, no interstitial is shown, although one was loaded before.
        assertFalse(app.showInterstitialAd(controller.get(), null))
        // With the ad cleared and a load asked for, nothing arrives within a second for a VIP.
        app.interstitialAd = null
        app.loadInterstitialAd()
        idleFor(1_000)
        assertNull(app.interstitialAd)
    }

    @Test
    fun failedLoadsRetryWithAGrowingBackOff() {
        homeController()
        val app = KnittingApp.instance
        // The first ad must be in, so every later load comes from a retry.
        waitFor("the ads") { app.interstitialAd != null }
        // Reflection builds a LoadAdError through its declared no-argument constructor, to pass to
        // the failure callback.
        val error = LoadAdError::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        // The first failure retries after 3 s, the second after 6 s.
        for (failures in 1..2) {
            app.interstitialAd = null
            // The failure count before this failure: 0 on the first pass, 1 on the second.
            app.interstitialFailCount = failures - 1
            app.interstitialLoadTime = System.currentTimeMillis()
            // A fresh InterstitialLoadCallback on the app reports the failure, which schedules the
            // retry.
            InterstitialLoadCallback(app).onAdFailedToLoad(error)
            // Idling 600 ms short of the delay (2.4 s, then 5.4 s) leaves no ad; 700 ms more
            // passes 3 s or 6 s, and the retry has loaded.
            idleFor(failures * 3_000L - 600)
            assertNull(app.interstitialAd)
            idleFor(700)
            assertNotNull(app.interstitialAd)
            // A successful retry sets the failure count back to 0.
            assertEquals(0, app.interstitialFailCount)
        }
        // After twenty failures no more loads are tried.
        app.interstitialAd = null
        app.interstitialFailCount = 20
        InterstitialLoadCallback(app).onAdFailedToLoad(error)
        // Seventy seconds of looper time with no ad shows that no retry was scheduled.
        idleFor(70_000)
        assertNull(app.interstitialAd)
    }

    @Test
    fun aPendingPromptOffersRatingThenSigningIn() {
        val controller = homeController()
        val home = controller.get()
        // No rate dialog on a plain start.
        assertNull(home.supportFragmentManager.findFragmentByTag("RateDialog"))
        // With pendingPrompt set, a pause and resume makes home consume it.
        KnittingApp.pendingPrompt = true
        controller.pause().resume()
        idle()
        assertFalse(KnittingApp.pendingPrompt)
        val rate = home.supportFragmentManager.findFragmentByTag("RateDialog") as RateDialog
        (rate.requireDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("market://details?id=" + home.packageName, shadowOf(home).nextStartedActivity.dataString)
        waitFor("the rating kept") { PrefUtils.getBoolean(home, "rate_on_store", false) }

        // A later start remembers the rating: the next prompt, signed out, offers signing in.
        val next = homeController()
        waitFor("the stored rating") { next.get().rateDialogShown }
        KnittingApp.pendingPrompt = true
        next.pause().resume()
        idle()
        // The rate dialog isn't shown again; the latest dialog is the sign-in offer.
        assertNull(next.get().supportFragmentManager.findFragmentByTag("RateDialog"))
        val prompt = ShadowDialog.getLatestDialog() as AlertDialog
        // Its positive button starts sign-in, which finishSignIn completes.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        finishSignIn(next.get())
        assertNotNull(KnittingApp.appTag)
    }
}
