/*
 * A coroutine body that passes the given PictureItem to repository.updateUserPicture on whatever
 * dispatcher launches it.
 */
package com.dradenex.coloring.crossstitch

import kotlinx.coroutines.CoroutineScope
import app.data.PictureItem

class ProductSyncCoroutine(
    val viewModel: MainViewModel,
    val request: PictureItem
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        viewModel.repository.updateUserPicture(request)
    }
}
