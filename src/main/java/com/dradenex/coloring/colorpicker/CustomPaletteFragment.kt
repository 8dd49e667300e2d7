/*
 * Shows an editable colour palette inside a screen that uses Hilt injection. Attaching the
 * fragment creates a context wrapper and requests the injection component once. Every context or
 * inflater it hands out is then based on that wrapper. onCreateView finds 14 colour balls and
 * three linked hue, saturation and value sliders. A slider change recolours the selected ball and
 * is written to the activity-scoped ColoringViewModel's selectedColor. The view then observes
 * selectedPalette for the lifetime of its view.
 */
package com.dradenex.coloring.colorpicker

import app.gallery.ItemClickHandler
import app.gallery.MultiActionClickListener
import app.gallery.ObserverDelegate
import app.gallery.UiUpdateCallback

import dagger.hilt.android.flags.FragmentGetContextFix

import androidx.lifecycle.ViewModelLazy

import android.content.ContextWrapper
import dagger.hilt.android.internal.managers.FragmentComponentManager

import app.coloring.supplier.Supplier

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import app.colorpicker.PaletteComponent

import com.dradenex.coloring.R
import com.dradenex.coloring.editor.ColoringViewModel

import dagger.hilt.internal.Preconditions

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import picker.OnColorChangedListener

class CustomPaletteFragment : Fragment(), Supplier {
    /**
     * Uses the activity's store, factory and extras, so this fragment gets the activity's
     * ColoringViewModel instance. It is created on the first access to .value, and requireActivity
     * throws if the fragment is not attached at that moment.
     */
    val viewModelLazy = ViewModelLazy(
        ColoringViewModel::class,
        { requireActivity().viewModelStore },
        { requireActivity().defaultViewModelProviderFactory },
        { requireActivity().defaultViewModelCreationExtras })
    /**
     * Filled in onCreateView; a ball's position here is the index given to its ItemClickHandler.
     */
    val colorBalls = arrayOfNulls<ColorBallView>(14)
    lateinit var picker: ColorHueSlider
    lateinit var saturationBar: ColorSaturationSlider
    lateinit var valueBar: ColorValueSlider
    /**
     * Created once by ensureContext and returned by getContext from then on.
     */
    var componentContext: ContextWrapper? = null
    /**
     * Set from FragmentGetContextFix; when true, getContext keeps returning the wrapper even after
     * super.getContext() has become null.
     */
    var contextReady = false
    /**
     * Volatile so that the null check outside the lock in get() sees a manager another thread has
     * already created.
     */
    @Volatile var componentManager: FragmentComponentManager? = null
    val lock = Any()
    /**
     * Both onAttach overloads can run for a single attach, so this flag makes sure the component
     * is requested only once.
     */
    var injected = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ensureContext()
        if (!injected) {
            // The result is discarded; the cast throws ClassCastException if the component does
            // not implement PaletteComponent.
            injected = true
            get() as PaletteComponent
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Throws IllegalStateException if an existing wrapper belongs to a different activity,
        // which happens when this instance is attached to a new host.
        Preconditions.checkState(
            componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained.")
        ensureContext()
        if (!injected) {
            injected = true
            get() as PaletteComponent
        }
    }

    /**
     * Creates the manager lazily with double-checked locking, then returns its component.
     */
    override fun get(): Any {
        if (componentManager == null) {
            synchronized(lock) {
                if (componentManager == null) {
                    componentManager = FragmentComponentManager(this)
                }
            }
        }
        return componentManager!!.generatedComponent()
    }

    override fun getContext(): Context? {
        // Returns null only before any host context exists and when contextReady is false;
        // otherwise it builds the wrapper if needed and returns it.
        return if (super.getContext() == null && !contextReady) {
            null
        } else {
            ensureContext()
            componentContext
        }
    }

    /**
     * Passes the default factory through Hilt's DefaultViewModelFactories. viewModelLazy does not
     * use this factory, because it takes the activity's factory.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

    fun ensureContext() {
        // Runs its body only on the first call, so later calls keep the first wrapper and flag.
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this)
            contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout is inflated without a parent, so no layout params come from a container.
        val view = inflater.inflate(R.layout.fragment_color_palette, null)
        // The view is inflated without a parent, so it gets explicit full-size params here.
        view.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        // Same id-to-index order as PickerView.onFinishInflate: btn_check_color_1 to 9 fill slots
        // 0 to 8, and the five named balls fill slots 9 to 13.
        colorBalls[0] = view.findViewById(R.id.btn_check_color_1)
        colorBalls[1] = view.findViewById(R.id.btn_check_color_2)
        colorBalls[2] = view.findViewById(R.id.btn_check_color_3)
        colorBalls[3] = view.findViewById(R.id.btn_check_color_4)
        colorBalls[4] = view.findViewById(R.id.btn_check_color_5)
        colorBalls[5] = view.findViewById(R.id.btn_check_color_6)
        colorBalls[6] = view.findViewById(R.id.btn_check_color_7)
        colorBalls[7] = view.findViewById(R.id.btn_check_color_8)
        colorBalls[8] = view.findViewById(R.id.btn_check_color_9)
        colorBalls[9] = view.findViewById(R.id.colorFirstBall)
        colorBalls[10] = view.findViewById(R.id.colorSecondBall)
        colorBalls[11] = view.findViewById(R.id.colorThirdBall)
        colorBalls[12] = view.findViewById(R.id.colorFourthBall)
        colorBalls[13] = view.findViewById(R.id.colorFifthColor)
        // The safe calls skip any id that was not found in the layout.
        for (i in colorBalls.indices) {
            colorBalls[i]?.setMainColor(-2)
            colorBalls[i]?.setOnClickListener(ItemClickHandler(i, 4, this))
        }

        /* Picker Custom Color */
        picker = view.findViewById<View>(R.id.picker) as ColorHueSlider
        saturationBar = view.findViewById<View>(R.id.picker_s) as ColorSaturationSlider
        valueBar = view.findViewById<View>(R.id.picker_v) as ColorValueSlider
        // Links the sliders both ways so that hue, saturation and value can read and update one
        // another.
        picker.saturationSlider = saturationBar
        saturationBar.setColorHueSlider(picker)
        picker.valueSlider = valueBar
        valueBar.setColorHueSlider(picker)
        // A new slider colour goes to the selected ball and becomes the drawing colour.
        picker.setOnColorChangedListener(OnColorChangedListener { color ->
            colorBalls.firstOrNull { it?.isSelected == true }?.setMainColor(color)
            // Every observer of selectedColor is notified, for example a PickerView's
            // colorObserver.
            viewModelLazy.value.selectedColor.value = color
        })
        val addPaletteBtn = view.findViewById<View>(R.id.btn_add_color) as ImageButton
        addPaletteBtn.setOnClickListener(MultiActionClickListener(this, 13))
        // All three sliders start from the same colour, the one for hue 0.
        picker.setProgressByColor(ColorHueSlider.hueToColor(0))
        saturationBar.setProgressByColor(ColorHueSlider.hueToColor(0))
        valueBar.setProgressByColor(ColorHueSlider.hueToColor(0))

        /* Load Selected Palette */
        val selectedPaletteCallback = UiUpdateCallback(this, 17)
        // Observing with the view lifecycle owner removes the observer in onDestroyView, so the
        // callback never reaches views that have been destroyed.
        viewModelLazy.value.selectedPalette.observe(getViewLifecycleOwner(), ObserverDelegate(5, selectedPaletteCallback))

        return view
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val baseLayoutInflater = super.onGetLayoutInflater(savedInstanceState)
        // Inflaters from this fragment carry the component wrapper as their context, so views they
        // inflate see that wrapper.
        return baseLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(baseLayoutInflater, this))
    }
}
