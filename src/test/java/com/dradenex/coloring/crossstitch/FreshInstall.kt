package com.dradenex.coloring.crossstitch

import billing.BillingDataSource
import com.dradenex.coloring.crossstitch.dao.KnittingDatabase
import com.google.firebase.auth.FirebaseAuth
import prefs.CachedPreferences

/**
 * Robolectric runs every test in one process, where the app's process-wide instances (database,
 * billing, cached preferences, the signed-in user) would outlive the test that made them. Called
 * before and after a test, each test starts as a fresh install.
 */
fun freshInstall() {
    FirebaseAuth.getInstance().signOut()
    KnittingApp.appTag = null
    KnittingApp.isVip = false
    KnittingApp.pendingPrompt = false
    KnittingApp.adsInitialized = false
    KnittingDatabase.instance = null
    BillingDataSource.instance = null
    CachedPreferences.instances.clear()
}
