/*
 * Holds the settings dialog's root LinearLayout and its three buttons. inflate builds the view
 * from settings_dialog and passes it to bind, which casts the root and finds each button by id.
 */
package com.dradenex.coloring.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.dradenex.coloring.R

/** Binding of settings_dialog: the export options, cross-stitch, upload and save. */
class SettingsDialogBinding(
    private val rootView: LinearLayout,
    @JvmField val crossStitchButton: Button,
    @JvmField val uploadButton: Button,
    @JvmField val saveButton: Button,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * Inflating with no parent means the root's layout_ attributes are not applied until it is
         * added somewhere.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): SettingsDialogBinding = bind(inflater.inflate(R.layout.settings_dialog, null, false))

        /**
         * A root that is not a LinearLayout fails the cast, and a missing id yields null into a
         * non-null Button parameter, which throws.
         */
        @JvmStatic
        fun bind(view: View): SettingsDialogBinding = SettingsDialogBinding(
            view as LinearLayout,
            view.findViewById(R.id.crossStitchButton),
            view.findViewById(R.id.uploadButton),
            view.findViewById(R.id.saveButton),
        )
    }
}
