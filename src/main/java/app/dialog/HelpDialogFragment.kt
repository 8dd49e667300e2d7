/*
 * Builds the help dialog: an animation from the help asset folder plays inside the inflated
 * layout, under a bold centered title and above a single dismiss button. Animation updates and the
 * show event go to handler objects given this fragment and a numeric code. Creating the dialog
 * also saves had_show_help as true, so help counts as seen even before it appears.
 */
package app.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.dradenex.coloring.crossstitch.KnittingApp
import app.databinding.HelpDialogBinding
import app.gallery.AnimationUpdateHandler
import app.gallery.DialogShowListener
import prefs.PrefUtils
import com.dradenex.coloring.crossstitch.R
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class HelpDialogFragment : DialogFragment() {
    var binding: HelpDialogBinding? = null

    val helpItems = listOf(
        HelpItem(R.string.title_function_0, R.string.help_function_0, "scale"),
        HelpItem(R.string.title_function_1, R.string.help_function_1, "knitting"),
        HelpItem(R.string.title_function_1, R.string.help_function_1, "knitting"),
        HelpItem(R.string.title_function_2, R.string.help_function_2, "mistake")
    )

    var selectedIndex = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding = HelpDialogBinding.inflate(LayoutInflater.from(context))
        // Images and JSON data both come from the help asset folder, and safe mode is set before
        // anything plays.
        binding!!.animation.setImageAssetsFolder("help/images")
        binding!!.animation.setAnimation("help/data.json")
        binding!!.animation.setSafeMode(true)
        binding!!.animation.addAnimatorUpdateListener(AnimationUpdateHandler(this, 10))

        val customTitle = TextView(requireActivity())
        customTitle.setText(R.string.help)
        customTitle.setTextColor(Color.BLACK)
        customTitle.textAlignment = View.TEXT_ALIGNMENT_CENTER
        customTitle.textSize = 18f
        customTitle.typeface = Typeface.DEFAULT_BOLD
        // The same dimension is used on all four sides, so the title is padded evenly.
        val titlePadding = resources.getDimensionPixelOffset(R.dimen.dialog_gift_infos_title_padding)
        customTitle.setPadding(titlePadding, titlePadding, titlePadding, titlePadding)

        val builder = AlertDialog.Builder(requireActivity())
        builder.setCustomTitle(customTitle)
        builder.setView(binding!!.root)
        // The only button uses the cancel label and just dismisses the dialog.
        builder.setPositiveButton(R.string.dialog_cancel) { dialog, _ -> dialog.dismiss() }

        val dialog = builder.create()

        val lp = dialog.window!!.attributes
        // Replacing the flags with FLAG_DIM_BEHIND alone, at a 0.9 dim amount, darkens nearly
        // everything behind the dialog.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        lp.dimAmount = 0.9f
        dialog.window!!.attributes = lp

        dialog.setOnShowListener(
            DialogShowListener(this, 3)
        )

        PrefUtils.putBoolean(KnittingApp.instance, "had_show_help", true)
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding once the view is gone; any later binding!! access throws.
        binding = null
    }
}
