package com.dradenex.coloring.crossstitch

import android.util.Log
import billing.BillingDataSource
import com.dradenex.coloring.crossstitch.dao.KnittingDatabase
import repository.EntityRepository
import repository.GoogleSignRepository
import repository.HistoryRepository
import repository.Parser
import repository.SettingsRepository
import cloud.dalvetec.WorkRepository

/**
 * Builds the dependency chosen by id: 0 and 2–5 are repositories, 1 the database, 6 Parser, 7 the
 * billing data source. Any other id throws AssertionError.
 */
class ProviderFactory(
    val appDependencies: AppDependencies,
    val id: Int
) : M7.c_2<Any> {

    /**
     * Repository cases fetch the database through databaseProvider rather than creating it, so
     * they use whatever instance that provider returns.
     */
    override fun get(): Any {
        return when (id) {
            0 -> {
                val database = appDependencies.databaseProvider.get() as KnittingDatabase
                val dao = database.workDao()
                h5.f_2.f(dao)
                WorkRepository(dao)
            }
            1 -> {
                val application = appDependencies.contextModule.applicationContext as KnittingApplication
                h5.f_2.f(application)
                KnittingDatabase.getInstance(application)
            }
            2 -> {
                val database = appDependencies.databaseProvider.get() as KnittingDatabase
                val dao = database.entityDao()
                h5.f_2.f(dao)
                EntityRepository(dao)
            }
            3 -> {
                val database = appDependencies.databaseProvider.get() as KnittingDatabase
                val dao = database.historyDao()
                h5.f_2.f(dao)
                HistoryRepository(dao)
            }
            4 -> {
                val database = appDependencies.databaseProvider.get() as KnittingDatabase
                h5.f_2.f(database.googleSignDao())
                GoogleSignRepository()
            }
            5 -> {
                val database = appDependencies.databaseProvider.get() as KnittingDatabase
                val dao = database.settingsDao()
                h5.f_2.f(dao)
                SettingsRepository(dao)
            }
            6 -> Parser(
                appDependencies.billingDataSourceProvider.get() as BillingDataSource,
                appDependencies.entityRepositoryProvider.get() as EntityRepository
            )
            7 -> {
                val application = appDependencies.contextModule.applicationContext as KnittingApplication
                h5.f_2.f(application)
                // Start time for the creation duration logged below.
                val currentTimeMillis = System.currentTimeMillis()
                val inAppSkus = Parser.INAPP_SKUS
                val subscriptionSkus = Parser.SUBSCRIPTION_SKUS
                val autoConsumeSkus = Parser.AUTO_CONSUME_SKUS
                // single shared instance, created under the companion's lock
                var dataSource = BillingDataSource.instance
                // Fast path: once the instance exists, no lock is taken.
                if (dataSource == null) {
                    synchronized(BillingDataSource.Companion) {
                        // Re-read under the lock, since another thread may have created it between
                        // the first check and entering the lock.
                        dataSource = BillingDataSource.instance
                        if (dataSource == null) {
                            dataSource = BillingDataSource(application, inAppSkus, subscriptionSkus, autoConsumeSkus)
                            BillingDataSource.instance = dataSource
                        }
                    }
                }
                Log.d(
                    "Knitting",
                    "provideBillingDataSource========" + (System.currentTimeMillis() - currentTimeMillis)
                )
                // Never null here: it was either read non-null or assigned inside the lock.
                dataSource!!
            }
            else -> throw AssertionError(id)
        }
    }
}
