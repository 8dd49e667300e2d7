package app.media

import com.dradenex.coloring.crossstitch.activity.ShareViewModel

suspend fun shareModelLoad100Coroutine(model: ShareViewModel) {
    // This matches shareModelLoad200Coroutine except for the two values passed to addBeans.
    model.gameStateRepository.addBeans(100, 14)
}
