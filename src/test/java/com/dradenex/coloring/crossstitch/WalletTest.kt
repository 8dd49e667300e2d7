/*
 * Tests the beans wallet through the real home screen: each test builds HomeActivity on a fresh
 * install, drives dialogs, the bottom navigation and the store, then checks the balance, game
 * states and transaction rows. Database reads go through io, so they block on the IO dispatcher
 * rather than running on the main thread. The main looper is idled after each UI step so LiveData
 * and fragment work land before the asserts. The app's day comes from KnittingApp.elapsedFlow,
 * which setToday and today turn into and out of a local day number, so streak rules can be tested
 * on chosen days.
 */
package com.dradenex.coloring.crossstitch

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.room.util.performBlocking
import app.dialog.SignInDialogFragment
import app.state.MultiLambda
import com.dradenex.coloring.crossstitch.KnittingScreen.waitFor
import com.dradenex.coloring.crossstitch.model.Transaction
import com.dradenex.coloring.crossstitch.ui.home.HomeFragment
import com.dradenex.coloring.crossstitch.ui.purchase.PurchaseFragment
import com.dradenex.coloring.crossstitch.ui.settings.SettingsFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.Firebase
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.database
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ui.purchase.BeanPurchaseDialog
import ui.purchase.PurchaseItemViewHolder
import ui.purchase.TransactionHistoryDialogFragment
import ui.purchase.TransactionViewHolder
import java.util.TimeZone
import java.util.UUID

/**
 * The beans wallet: the daily sign-in claim, a bought bean pack in the history, invited friends;
 * then the rules of the claim and of unpaid billing.
 */
@RunWith(RobolectricTestRunner::class)
class WalletTest {
    /**
     * Milliseconds in one day: 24 × 60 × 60 × 1000.
     */
    private val dayMs = 86_400_000L

    @Before
    fun before() = freshInstall()

    @After
    fun after() = freshInstall()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun <T> io(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }

    private fun home(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().get().also { idle() }

    private fun page(home: HomeActivity): Fragment =
        (home.supportFragmentManager.findFragmentById(R.id.hostFragment) as NavHostFragment).childFragmentManager.primaryNavigationFragment!!

    /**
     * Reads 0 while the view model's balance has no value yet.
     */
    private fun balance(home: HomeActivity) = home.viewModel.gameState.value ?: 0

    /**
     * Null when no state is stored under the key.
     */
    private fun state(home: HomeActivity, key: String) = io { home.viewModel.gameStateRepository.gameStateDao.getGameState(key)?.value }

    @Suppress("UNCHECKED_CAST")
    private fun transactions(home: HomeActivity) = io {
        // The cast assumes the block returns rows of Transaction; a fresh install gives an empty
        // list.
        performBlocking(home.viewModel.gameStateRepository.gameStateDao.database, true, false, MultiLambda(15)) as List<Transaction>
    }

    // Puts "today" on the given day (days since 1970, local time), as the app's clock would.
    private fun setToday(day: Int) {
        // Noon of the day, shifted by the zone's offset: with offset 0, day 20,000 gives
        // 1,728,000,000,000 + 43,200,000 ms. Twelve hours from either edge keep a small offset
        // change from moving the day.
        KnittingApp.elapsedFlow.value = day * dayMs + dayMs / 2 - TimeZone.getDefault().getOffset(day * dayMs)
    }

    /**
     * The inverse of setToday: adds the local offset to the instant, then divides by dayMs, so
     * noon of day 20,000 reads back as 20,000.
     */
    private fun today(): Int = KnittingApp.elapsedFlow.value.let { ((it + TimeZone.getDefault().getOffset(it)) / dayMs).toInt() }

    // Opens the daily sign-in from the home screen's menu item.
    private fun signDialog(home: HomeActivity): AlertDialog {
        shadowOf(home).clickMenuItem(R.id.account)
        idle()
        // The sign-in dialog is shown by the current page, so it is looked up in that page's child
        // fragment manager.
        val fragment = page(home).childFragmentManager.findFragmentByTag("SignDialog") as SignInDialogFragment
        return fragment.requireDialog() as AlertDialog
    }

    private fun claim(home: HomeActivity, expectedBalance: Int) {
        val dialog = signDialog(home)
        // A visible positive button means today's claim is still open.
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).visibility)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Both the new balance and a sign_date equal to today must be in place before the dialog
        // is closed.
        waitFor("the claim") { balance(home) == expectedBalance && state(home, "sign_date") == today() }
        repeat(10) { Thread.sleep(20); idle() }
        dialog.dismiss()
        idle()
    }

    private fun settings(home: HomeActivity): SettingsFragment {
        home.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.settingsFragment
        idle()
        return page(home) as SettingsFragment
    }

    @Test
    fun claimCreditsTheDaysBeansOnce() {
        val home = home()
        assertTrue(page(home) is HomeFragment)
        assertTrue("the app's clock gives today", KnittingApp.elapsedFlow.value > 0)
        claim(home, 80)
        val day = today()
        assertEquals(day, state(home, "sign_date"))
        assertEquals(day, state(home, "start_sign_date"))
        val rows = transactions(home)
        assertEquals(1, rows.size)
        assertEquals(80, rows[0].beans)
        // A daily claim is stored with type 8.
        assertEquals(8, rows[0].type)

        // Claimed: the dialog offers no second claim today.
        assertEquals(View.GONE, signDialog(home).getButton(AlertDialog.BUTTON_POSITIVE).visibility)
        assertEquals(80, balance(home))
    }

    @Test
    fun theStreakGrowsDayByDayAndResetsAfterAGap() {
        val home = home()
        // Fixing the day keeps the streak's arithmetic independent of the real date.
        setToday(20_000)
        idle()
        claim(home, 80)
        // The next day is the streak's second day: 120 beans, the streak keeps its first day.
        setToday(20_001)
        idle()
        // The balance is cumulative: 80 + 120 = 200.
        claim(home, 200)
        assertEquals(20_000, state(home, "start_sign_date"))
        assertEquals(20_001, state(home, "sign_date"))
        // A day missed: the streak starts again with 80 beans from today.
        setToday(20_003)
        idle()
        // 200 + 80 = 280, since a skipped day restarts the streak.
        claim(home, 280)
        assertEquals(20_003, state(home, "start_sign_date"))
        // Sorting by createTime gives the claims in the order they were made.
        assertEquals(listOf(80, 120, 80), transactions(home).sortedBy { it.createTime }.map { it.beans })
    }

    @Test
    fun boughtBeansShowInTheHistory() {
        val home = home()
        val settings = settings(home)
        val header = settings.binding!!.navigationView.getHeaderView(0)
        header.findViewById<View>(R.id.beans_count).performClick()
        idle()
        val shop = home.supportFragmentManager.findFragmentByTag("PurchaseBeansDialog") as BeanPurchaseDialog
        // Play reports the pack bought and consumed (only a test can: billing answers unpaid here).
        shop.viewModel.repository.dataSource.consumedPurchases.tryEmit(listOf("beans_level1"))
        // Starting from 0, beans_level1 credits 500.
        waitFor("the beans") { balance(home) == 500 }
        // The shop dialog closes once the purchase is credited.
        assertFalse(shop.isAdded)
        assertEquals("500", header.findViewById<TextView>(R.id.beans_count).text.toString())

        header.findViewById<View>(R.id.history).performClick()
        idle()
        val history = home.supportFragmentManager.fragments.filterIsInstance<TransactionHistoryDialogFragment>().single()
        val list = history.requireDialog().findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the history row") { list.findViewHolderForAdapterPosition(0) != null }
        val row = (list.findViewHolderForAdapterPosition(0) as TransactionViewHolder).binding
        assertEquals("+500", row.beansText.text.toString())
        assertEquals(home.getString(R.string.transaction_buyauto_gold), row.typeText.text.toString())
        // Exactly one row: the bought pack alone.
        assertEquals(1, list.adapter!!.itemCount)
    }

    @Test
    fun aPackBoughtInTheStoreTabIsCredited() {
        val home = home()
        home.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.storeFragment
        idle()
        val store = page(home) as PurchaseFragment
        val rows = store.requireView().findViewById<RecyclerView>(R.id.product_rcv)
        waitFor("the shop's rows") { rows.findViewHolderForAdapterPosition(1) != null }
        // The store tab lists five rows, and the row at position 1 is the first bean pack.
        assertEquals(5, rows.adapter!!.itemCount)
        val pack = rows.findViewHolderForAdapterPosition(1) as PurchaseItemViewHolder
        assertEquals(home.getString(R.string.title_pack1), pack.binding.description.text.toString())
        // Play reports a pack bought and consumed (only a test can: billing answers unpaid here).
        store.viewModel.repository.dataSource.consumedPurchases.tryEmit(listOf("beans_level2"))
        // Starting from 0, beans_level2 credits 1200.
        waitFor("the beans") { balance(home) == 1200 }
        assertEquals(home.getString(R.string.tip_buy_success), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun eachInvitedFriendEarns500Beans() {
        // A random uid gives each run its own mgm node.
        val uid = UUID.randomUUID().toString()
        FirebaseAuth.getInstance().signInStandIn(FirebaseUser(uid, "Ann", null))
        val home = home()
        settings(home)
        val invited = Firebase.database.reference.child("mgm").child(uid).child("invited")
        invited.updateChildren(mapOf("a" to "Bob", "b" to "Carl"))
        // Two invited friends at 500 each give 1000.
        waitFor("the invite reward") { balance(home) == 1000 }
        // The invited list is emptied once it has been rewarded.
        assertEquals(null, invited.get().result.value)
        // Both friends are credited in a single row of type 2.
        assertEquals(listOf(2), transactions(home).map { it.type })
    }

    @Test
    fun unpaidBillingChangesNothing() {
        val home = home()
        val settings = settings(home)
        val header = settings.binding!!.navigationView.getHeaderView(0)
        header.findViewById<View>(R.id.beans_count).performClick()
        idle()
        val shop = home.supportFragmentManager.findFragmentByTag("PurchaseBeansDialog") as BeanPurchaseDialog
        val packs = shop.requireDialog().findViewById<RecyclerView>(R.id.recycler_view)
        waitFor("the packs") { packs.findViewHolderForAdapterPosition(0) != null }
        packs.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Real time first lets the billing reply arrive, then the idle delivers it to the main
        // thread.
        Thread.sleep(300)
        idle()
        // The shop stays open, and no beans or rows are added.
        assertTrue(shop.isAdded)
        assertEquals(0, balance(home))
        assertTrue(transactions(home).isEmpty())
        // No subscription: no VIP, and the account shows no plan.
        assertFalse(KnittingApp.isVip)
        // Without a plan, the header's no-ads row stays hidden.
        assertEquals(View.GONE, header.findViewById<View>(R.id.layoutNoAds).visibility)
    }
}
