/*
 * A coroutine body that credits 500 beans for each string in the list the Ref holds when it runs.
 * Three strings add 1500, and an empty list adds zero.
 */
package com.dradenex.coloring.crossstitch

import java.util.ArrayList
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

class CountSyncCoroutine(
    val viewModel: MainViewModel,
    val label: Ref.ObjectRef<ArrayList<String>>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        viewModel.gameStateRepository.addBeans((label.element).size * 500, 2)
    }
}
