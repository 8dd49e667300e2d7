package app.media

import com.dradenex.coloring.crossstitch.activity.ShareViewModel

suspend fun shareModelLoad200Coroutine(model: ShareViewModel) {
    // This matches shareModelLoad100Coroutine except for the two values passed to addBeans.
    model.gameStateRepository.addBeans(200, 15)
}
