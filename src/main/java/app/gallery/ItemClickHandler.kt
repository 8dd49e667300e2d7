/*
 * Handles clicks for several screens in one View.OnClickListener: kind picks the branch, and owner
 * is cast to that branch's type, so an owner of the wrong type fails with a ClassCastException.
 * Kind 0 looks up a group and shows an unlock dialog for it. Kind 4 selects a preset color ball
 * and pushes its color into the custom palette's pickers. Any other kind copies a palette into the
 * color picker's list. position indexes the group, ball or palette item that the click belongs to.
 */
package app.gallery

import android.content.Intent
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import com.dradenex.coloring.colorpicker.CustomPaletteFragment
import com.dradenex.coloring.crossstitch.KnittingApp
import com.dradenex.coloring.crossstitch.ui.gallery.PictureListActivity
import com.dradenex.coloring.crossstitch.ui.purchase.SubscribeActivity
import app.colorpicker.ColorItem
import app.colorpicker.ColorPickerFragment
import app.colorpicker.ColorPageFragment
import app.colorpicker.ColorPageCallback

class ItemClickHandler(
    private val position: Int,
    private val kind: Int,
    private val owner: Any
) : View.OnClickListener {

    override fun onClick(view: View) {
        val pos = position
        val target = owner
        when (kind) {
            0 -> {
                val activity = target as PictureListActivity
                // The lookup runs in the activity's lifecycleScope, so it is cancelled if the
                // activity is destroyed, and no dialog appears when findGroup finds nothing for
                // pos.
                activity.lifecycleScope.launch { val item = activity.viewModel.findGroup(pos)
                if (item != null)
                    UnlockGroupDialogFragment(
                        item.id,
                        item.size,
                        item.price,
                        item.coverPath(),
                        item.displayName(activity)
                    ).show(activity.supportFragmentManager, "UnlockGroupDialog")
                }
            }

            4 -> {
                val fragment = target as CustomPaletteFragment
                val balls = fragment.colorBalls
                // Every ball is cleared first, which leaves only the clicked one selected; the !!
                // on each entry requires the array to hold no null balls.
                for (i in balls.indices) balls[i]!!.isSelected = false
                balls[pos]!!.isSelected = true
                balls[pos]?.animatePulse()
                val color = balls[pos]!!.mainColor
                // A mainColor of -2 changes only the selection and the pulse, and leaves the
                // pickers and the selected color as they were.
                if (color != -2) {
                    // Colors without an alpha channel are made fully opaque
                    val opaque = if (color ushr 24 == 0) color or 0xFF000000.toInt() else color
                    // For example, 0x00336699 has alpha 0 and becomes 0xFF336699, while 0x80336699
                    // keeps its alpha; the resulting color then drives the picker, both bars and
                    // the view model.
                    fragment.picker.setProgressByColor(opaque)
                    fragment.saturationBar.setProgressByColor(opaque)
                    fragment.valueBar.setProgressByColor(opaque)
                    fragment.viewModelLazy.value.selectedColor.value = opaque
                }
            }

            else -> {
                // Nothing happens when the page callback has no section.
                val comp = (target as ColorPageCallback).section
                if (comp != null) {
                    val listener = (comp.owner as ColorPageFragment).listener
                    val colorItem = (comp.items as List<ColorItem>)[pos]
                    val pickerFragment = listener.first as ColorPickerFragment
                    // A palette from a kind-1 section needs VIP status; any other user is sent to
                    // SubscribeActivity and no palette is added.
                    if (comp.kind == 1 && !KnittingApp.isVip) {
                        pickerFragment.requireContext().startActivity(
                            Intent(
                                pickerFragment.requireContext(),
                                SubscribeActivity::class.java
                            )
                        )
                    } else {
                        val viewModel = pickerFragment.viewModel.value
                        // A null listener.second becomes -1, and -1 always leads to appending at
                        // the end.
                        val insertPos = listener.second as Int? ?: -1
                        // The colors are copied into a new list, so the added palette does not
                        // share its list with the source item.
                        val colors = ArrayList<Int>()
                        for (c in colorItem.colors) colors.add(c)
                        val background = ColorItem(colorItem.name, colors)
                        // A name such as "Custom 2" is renamed from the base "Custom", while any
                        // other name gets a unique variant of itself from uniqueName.
                        if (background.name.startsWith("Custom")) {
                            background.name = viewModel.uniqueName("Custom")
                        } else {
                            background.name = viewModel.uniqueName(colorItem.name)
                        }
                        // The code works on a copy of the current list, or on an empty list when
                        // none is set, so the LiveData's value stays unchanged until the new list
                        // is assigned.
                        val items = viewModel.paletteList.value?.let { ArrayList(it) } ?: ArrayList()
                        Log.d("Knitting", "addPalette========" + background.name + "====")
                        // Insert right after the selected palette, or append at the end
                        if (items.size > insertPos + 1 && insertPos >= 0) {
                            // With 5 items and insertPos 2, the palette goes to index 3; with
                            // insertPos 4 or -1 the test fails and the palette is appended at
                            // index 5.
                            items.add(insertPos + 1, background)
                            viewModel.selectedIndex = insertPos + 1
                        } else {
                            items.add(background)
                            viewModel.selectedIndex = items.size - 1
                        }
                        // Assigning a new list notifies observers; persist then saves the
                        // palettes, and updateColors refreshes the picker without scrolling and
                        // with saveState false.
                        viewModel.paletteList.value = items
                        viewModel.persist()
                        pickerFragment.updateColors(
                            needsScroll = false,
                            saveState = false
                        )
                    }
                }
            }
        }
    }
}
