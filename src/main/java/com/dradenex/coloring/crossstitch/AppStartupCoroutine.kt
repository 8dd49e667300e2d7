/*
 * Sets up process-wide state at app start: it reads a synced clock into KnittingApp.elapsedFlow,
 * creates four storage folders, copies the gradients.png pixels into GradientColorItem's static
 * texture, and builds the ColoringCatalog singleton from the bundled coloring assets. All results
 * go into static fields, so code that reads these paths, pixels or the catalog depends on
 * appStartup having run first. The catalog is built once per process, guarded by the null check on
 * ColoringCatalog.instance.
 */
package com.dradenex.coloring.crossstitch

import android.content.Context
import android.graphics.Bitmap
import app.colorpicker.GradientColorItem
import app.coloring.download.ColoringAsset
import app.coloring.download.ColoringLibrary as ColoringCatalog
import app.coloring.download.ColoringCategory
import com.lyft.kronos.AndroidClockFactory
import app.coloring.download.ColoringImage
import util.AuthProviderList
import java.io.File
import java.io.IOException
import java.util.LinkedList
import java.util.concurrent.Executors

fun appStartup(app: KnittingApp) {
        val context: Context = app
        // An exception from the clock setup is caught here, which leaves elapsedFlow at its
        // earlier value and lets startup go on without the clock.
        try {
            val applicationContext: Context = context.applicationContext
            val syncManager = AndroidClockFactory.createKronosClock(applicationContext)
            // start a background sync unless one is already running
            syncManager.syncInBackground()
            // The home screen's daily sign-in counts its days from this clock.
            KnittingApp.elapsedFlow.value = syncManager.getCurrentTimeMs()
        } catch (e: Exception) {
        }
        // All four folders sit under filesDir/dradenex6. mkdirs just returns false when a folder
        // already exists, so repeating this is harmless.
        ColoringImage.worksDir = context
            .filesDir.path + File.separator + "dradenex6" + File.separator + "works"
        File(ColoringImage.worksDir).mkdirs()
        ColoringImage.shareDir = context
            .filesDir.path + File.separator + "dradenex6" + File.separator + "share"
        File(ColoringImage.shareDir).mkdirs()
        ColoringImage.picsDir = context
            .filesDir.path + File.separator + "dradenex6" + File.separator + "pics"
        File(ColoringImage.picsDir).mkdirs()
        ColoringAsset.rootDir = context
            .filesDir.path + File.separator + "dradenex6" + File.separator + "templates"
        File(ColoringAsset.rootDir).mkdirs()
        // The texture width is the bitmap's width, and the array holds height × width ints, one
        // ARGB pixel each in row-major order.
        val colorPickerBitmap: Bitmap = AuthProviderList.loadBitmap("gradients.png")
        GradientColorItem.textureWidth = colorPickerBitmap.width
        val w: Int = GradientColorItem.textureWidth
        GradientColorItem.texturePixels = IntArray(colorPickerBitmap.height * w)
        // Copies 256 rows from the top-left corner with stride w, so the bitmap must be at least
        // 256 rows tall or getPixels throws.
        colorPickerBitmap.getPixels(GradientColorItem.texturePixels, 0, w, 0, 0, w, 256)
        // The pixels now live in texturePixels, so the bitmap's native memory is freed right away,
        // and the bitmap must not be used after this.
        colorPickerBitmap.recycle()
        if (ColoringCatalog.instance == null) {
            val catalog: ColoringCatalog = ColoringCatalog()
            catalog.executor = Executors.newSingleThreadExecutor()
            catalog.pending = ArrayList()
            // categoryNames maps asset folder names to localized display titles. It is a
            // companion-level map, filled only on the first pass through this block.
            ColoringCatalog.categoryNames.put("weekly", context.getString(R.string.progress_type_weekly))
            ColoringCatalog.categoryNames.put("eggs", context.getString(R.string.category_eggs))
            ColoringCatalog.categoryNames.put("birds", context.getString(R.string.category_birds))
            ColoringCatalog.categoryNames.put("florals", context.getString(R.string.category_florals))
            ColoringCatalog.categoryNames.put("balls", context.getString(R.string.category_balls))
            ColoringCatalog.categoryNames.put("others", context.getString(R.string.category_others))
            ColoringCatalog.categoryNames.put("animals", context.getString(R.string.category_animals))
            ColoringCatalog.categoryNames.put("mandalas", context.getString(R.string.category_mandalas))
            catalog.categories = LinkedList()
            try {
                // Each subfolder of the bundled assets/coloring folder becomes one category named
                // after that folder, in the order that list returns them.
                val dirs: Array<String> = context.getAssets().list("coloring")
                for (dir in dirs) {
                    val category: ColoringCategory = ColoringCategory()
                    category.assets = ArrayList()
                    category.name = dir
                    val files: Array<String> = context.getAssets().list("coloring/$dir")
                    val fs: MutableList<String> =
                        ArrayList()
                    for (file in files) {
                        fs.add(file)
                    }
                    for (file in files) {
                        // Only .png files become assets. The name drops the four-character
                        // extension, so "rose.png" gives the asset name "rose".
                        if (file.endsWith(".png")) {
                            val name: String = file.substring(0, file.length - 4)
                            ColoringAsset.inProgress.add(name)
                            val asset: ColoringAsset = ColoringAsset(name, false)
                            asset.category = category.name
                            if (category.assets == null) {
                                category.assets = ArrayList()
                            }
                            category.assets.add(asset)
                        }
                    }
                    catalog.categories.add(category)
                }
            } catch (e: IOException) {
                // A failed asset listing is rethrown unchecked, so startup stops rather than
                // publishing a partial catalog.
                throw RuntimeException(e)
            }
            catalog.finishLoading()
            // instance is set only after finishLoading, so the null check above stays true until
            // the catalog is fully built.
            ColoringCatalog.instance = catalog
        }
    }
