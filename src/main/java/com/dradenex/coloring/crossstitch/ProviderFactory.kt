/*
 * Supplies app dependencies through one Provider class that is switched on an integer id, so each
 * binding is a ProviderFactory with a fixed id. The repository ids fetch the database from
 * appDependencies.databaseProvider, take one DAO from it and check that DAO for null before
 * wrapping it. The database and billing ids read the application context from
 * appDependencies.contextModule. Id 7 hands back one BillingDataSource kept in its companion.
 */
package com.dradenex.coloring.crossstitch

import android.util.Log
import dagger.internal.Preconditions
import javax.inject.Provider
import billing.BillingDataSource
import com.dradenex.coloring.crossstitch.dao.KnittingDatabase
import cloud.dalvetec.BillRepository
import cloud.dalvetec.GameStateRepository
import cloud.dalvetec.GroupRepository
import cloud.dalvetec.InviteLinkRepository
import cloud.dalvetec.UserRepository
import cloud.dalvetec.WorkRepository

/**
 * Builds the dependency chosen by id: 0 and 2–5 are repositories, 1 the database, 6 the bill repository, 7 the
 * billing data source. Any other id throws AssertionError.
 */
class ProviderFactory(
    val appDependencies: AppDependencies,
    val id: Int
) : Provider<Any> {

    /**
     * Each call runs the branch for id again, and nothing is cached in this class. Callers that
     * need a single instance must rely on sharing inside the branch, as id 7 does.
     */
    override fun get(): Any {
        return when (id) {
            0 -> {
                val database = appDependencies.databaseProvider.get() as KnittingDatabase
                val dao = database.workDao()
                // checkNotNullFromProvides throws NullPointerException when the DAO is null, so a
                // missing DAO fails here rather than later inside the repository.
                Preconditions.checkNotNullFromProvides(dao)
                WorkRepository(dao)
            }
            1 -> {
                // The cast throws ClassCastException if the application context is not a
                // KnittingApp.
                val application = appDependencies.contextModule.applicationContext as KnittingApp
                Preconditions.checkNotNullFromProvides(application)
                KnittingDatabase.getInstance(application)
            }
            2 -> {
                val database = appDependencies.databaseProvider.get() as KnittingDatabase
                val dao = database.entityDao()
                Preconditions.checkNotNullFromProvides(dao)
                GameStateRepository(dao)
            }
            3 -> {
                val database = appDependencies.databaseProvider.get() as KnittingDatabase
                val dao = database.historyDao()
                Preconditions.checkNotNullFromProvides(dao)
                UserRepository(dao)
            }
            4 -> {
                val database = appDependencies.databaseProvider.get() as KnittingDatabase
                // Only the presence of this DAO is checked; the repository below is built without
                // any argument.
                Preconditions.checkNotNullFromProvides(database.googleSignDao())
                InviteLinkRepository()
            }
            5 -> {
                val database = appDependencies.databaseProvider.get() as KnittingDatabase
                val dao = database.settingsDao()
                Preconditions.checkNotNullFromProvides(dao)
                GroupRepository(dao)
            }
            // Both arguments come from other providers in appDependencies, so this case runs their
            // get() calls first, in the order written.
            6 -> BillRepository(
                appDependencies.billingDataSourceProvider.get() as BillingDataSource,
                appDependencies.entityRepositoryProvider.get() as GameStateRepository
            )
            7 -> {
                val application = appDependencies.contextModule.applicationContext as KnittingApp
                Preconditions.checkNotNullFromProvides(application)
                // Start time for the log below, so the logged duration includes any wait for the
                // lock and the construction.
                val currentTimeMillis = System.currentTimeMillis()
                val inAppSkus = BillRepository.INAPP_SKUS
                val subscriptionSkus = BillRepository.SUBSCRIPTION_SKUS
                val autoConsumeSkus = BillRepository.AUTO_CONSUME_SKUS
                // single shared instance, created under the companion's lock
                var dataSource = BillingDataSource.instance
                // Once an instance exists, no lock is taken.
                if (dataSource == null) {
                    synchronized(BillingDataSource.Companion) {
                        // Re-read under the lock because another thread may have created the
                        // instance between the unlocked check and taking the lock. Without this
                        // re-read, two data sources could be built.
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
                // Non-null at this point: it was either read as non-null or assigned inside the
                // lock.
                dataSource!!
            }
            else -> throw AssertionError(id)
        }
    }
}
