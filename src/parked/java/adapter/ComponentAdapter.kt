/*
 * One class serves several unrelated callback interfaces, and the kind field records which role an
 * instance plays. Each constructor fixes what target holds: kind 3 holds an EnumMap of statuses
 * keyed by q5.x0_2, kind 4 holds a non-null q5.f0_2, and the two-argument form holds any object.
 * Each interface method casts target to the one type it needs, so an instance should only receive
 * calls that match its target, or a ClassCastException follows. toString depends on kind as well.
 */
package adapter

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import com.dradenex.coloring.colorpicker.ColorHueSlider
import com.dradenex.coloring.colorpicker.ColorSaturationSlider
import com.dradenex.coloring.crossstitch.activity.PreviewActivity
import com.google.android.gms.internal.measurement.zzr
import com.google.android.material.appbar.AppBarLayout
import com.yalantis.ucrop.UCropActivity
import java.io.File
import java.util.EnumMap
import java.util.Objects

class ComponentAdapter : o.v_2, p3.i_2, zzr, H3.b_2, p7.b_2, O0.t_2 {

    /** Selects which of the merged behaviours this instance serves. */
    @JvmField
    val kind: Int

    @JvmField
    var target: Any? = null

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * Only kind 3 gets a fresh empty EnumMap. Every other kind leaves target null until it is
     * assigned.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            3 -> target = EnumMap<q5.x0_2, q5.h_2>(q5.x0_2::class.java)
            else -> {}
        }
    }

    constructor(owner: q5.f0_2?) {
        kind = 4
        // A null owner throws NullPointerException before anything is stored.
        Objects.requireNonNull(owner)
        target = owner
    }

    constructor(statuses: EnumMap<q5.x0_2, q5.h_2>) {
        kind = 3
        // Puts the entries into a new map, so later changes to the caller's statuses do not reach
        // this instance.
        val copy = EnumMap<q5.x0_2, q5.h_2>(q5.x0_2::class.java)
        target = copy
        copy.putAll(statuses)
    }

    override fun b(menu: o.k?, allMenusClosing: Boolean) {
        if (menu is o.C_2) {
            menu.z.k().c(false)
        }
        // Target must be a p.l_2. The call is forwarded to its e only when e is set.
        val callback = (target as p.l_2).e
        callback?.b(menu, allMenusClosing)
    }

    override fun c(value: Int, fromUser: Boolean) {
        // Only changes made by the user act; programmatic changes are ignored. The saturation
        // slider is updated only when a colour listener is set.
        if (fromUser) {
            val color = ColorHueSlider.hueToColor(value)
            val slider = target as ColorHueSlider
            slider.selectedColor = color
            slider.updateColors(color, color)
            val listener = slider.colorListener
            if (listener != null) {
                (listener as com.google.firebase.firestore.auth.b_2).e(slider.selectedColor)
                val currentColor = slider.selectedColor
                val saturationSlider: ColorSaturationSlider? = slider.saturationSlider
                saturationSlider?.setColor(currentColor)
            }
        }
    }

    /**
     * Same crop as the main source set, with the same 120 by 120 cap and request code 69, but the
     * intent is aimed at UCropActivity by hand, and the crop options are copied into the intent
     * extras.
     */
    override fun d(uri: Uri?) {
        val source = uri!!
        val activity = target as PreviewActivity
        val crop = y2.e_2.s(
            source,
            Uri.fromFile(File(activity.filesDir, "${System.currentTimeMillis()}.jpg"))
        )
        crop.z(120, 120)
        val intent = crop.b as Intent
        intent.setClass(activity, UCropActivity::class.java)
        intent.putExtras(crop.c as Bundle)
        activity.startActivityForResult(intent, 69)
    }

    override fun e(view: View?, insets: O0.y0_2?): O0.y0_2? {
        val appBarLayout = target as AppBarLayout
        O0.U_2.a
        // Insets are kept only when the layout fits system windows; otherwise null is stored. The
        // layout is redrawn only when the stored value actually changes. The original insets are
        // always returned unchanged.
        val newInsets = if (appBarLayout.fitsSystemWindows) insets else null
        if (!Objects.equals(appBarLayout.v, newInsets)) {
            appBarLayout.v = newInsets
            appBarLayout.setWillNotDraw(!(appBarLayout.K != null && appBarLayout.topInset > 0))
            appBarLayout.requestLayout()
        }
        return insets
    }

    override fun f(menu: o.k?): Boolean {
        val presenter = target as p.l_2
        // Returns false for the presenter's own menu c. Any other menu must be an o.C_2, or the
        // cast throws. The result falls back to false when no callback is set.
        if (menu === presenter.c) {
            return false
        }
        presenter.N = (menu as o.C_2).A.a
        val callback = presenter.e
        return callback?.f(menu) ?: false
    }

    /** Maps a numeric consent source code to its status. */
    fun setStatusCode(purpose: q5.x0_2, statusCode: Int) {
        // Both -20 and 0 map to API, and any code outside the five listed maps to UNSET. For
        // example, (p, 30) stores INITIALIZATION. Target must hold the kind 3 EnumMap.
        val status = when (statusCode) {
            -30 -> q5.h_2.TCF
            -20 -> q5.h_2.API
            -10 -> q5.h_2.MANIFEST
            0 -> q5.h_2.API
            30 -> q5.h_2.INITIALIZATION
            else -> q5.h_2.UNSET
        }
        @Suppress("UNCHECKED_CAST")
        (target as EnumMap<q5.x0_2, q5.h_2>).put(purpose, status)
    }

    fun setStatus(purpose: q5.x0_2, status: q5.h_2) {
        @Suppress("UNCHECKED_CAST")
        (target as EnumMap<q5.x0_2, q5.h_2>).put(purpose, status)
    }

    override fun toString(): String {
        when (kind) {
            3 -> {
                val builder = StringBuilder("1")
                // The result is "1" followed by one a value per purpose, in enum declaration
                // order. A purpose with no entry contributes UNSET's value.
                for (purpose in q5.x0_2.values()) {
                    var status = (target as EnumMap<*, *>)[purpose] as q5.h_2?
                    if (status == null) {
                        status = q5.h_2.UNSET
                    }
                    builder.append(status.a)
                }
                return builder.toString()
            }
            else -> return super.toString()
        }
    }

    override fun zza(action: Int, name: String?, params: List<Any?>, hasTimestamp: Boolean, hasParameters: Boolean) {
        val owner: B0.r_2 = target as q5.f0_2
        val state = (owner.b as q5.m0_2).f
        q5.m0_2.k(state)
        // Chooses the sender from action minus one. Action 1 gives C, action 2 gives w, x or v by
        // the flags, action 4 gives D, and action 5 gives z, A or y. Any other action, 3 included,
        // gives B.
        val sender: R8.p_2 = when (action - 1) {
            0 -> state.C
            1 -> if (hasTimestamp) state.w else if (!hasParameters) state.x else state.v
            3 -> state.D
            4 -> if (hasTimestamp) state.z else if (!hasParameters) state.A else state.y
            else -> state.B
        }
        // One to three params pick the matching overload. Zero params, or more than three, call e
        // with the name only, so any params beyond the first three are never passed.
        when (params.size) {
            1 -> sender.f(params[0], name)
            2 -> sender.g(params[0], name, params[1])
            3 -> sender.h(name, params[0], params[1], params[2])
            else -> sender.e(name)
        }
    }

    companion object {

        @JvmStatic
        fun checkBelowApi29() {
            // Throws on API level 29 and above.
            if (Build.VERSION.SDK_INT >= 29) {
                throw UnsupportedClassVersionError("This function can only be used for API Level < 29.")
            }
        }
    }
}
