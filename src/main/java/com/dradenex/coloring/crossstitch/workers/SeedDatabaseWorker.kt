/*
 * Runs as a WorkManager coroutine job that resets the application's SeedDatabase on the IO
 * dispatcher and reports success once reset returns.
 */
package com.dradenex.coloring.crossstitch.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SeedDatabaseWorker(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {
    override suspend fun doWork(): Result {
        return withContext(Dispatchers.IO) {
            // The cast throws if the application class is not a SeedDatabase.
            val context = applicationContext as SeedDatabase
            context.reset()
            Result.success()
        }
    }
}
