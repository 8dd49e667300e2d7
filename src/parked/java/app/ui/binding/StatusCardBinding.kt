/*
 * Shows one status entry: content, time and user name text, plus an action whose visibility and
 * listener follow properties. The constructor maps eight slots and init sets the full-rebind bit
 * 0x80. executeBindings snapshots and clears mDirtyFlags under the lock, reads the content and
 * time LiveData of data while registering them as local fields 0 and 1, fills missing values from
 * string resources and sets the views. onFieldChange turns a change in either LiveData into bit
 * 0x1 or 0x2, so the next pass re-reads just that text.
 */
package app.ui.binding

import android.util.SparseIntArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.LiveData
import app.auth.AuthProviderList
import com.dradenex.coloring.crossstitch.R
import databinding.BindingMapper

class StatusCardBinding private constructor(
    view: View,
    bindings: Array<Any?>,
) : CardBindingBase(
    view,
    bindings[4] as TextView,
    bindings[6] as ImageView,
    bindings[7] as View,
    bindings[5] as View,
    bindings[2] as TextView,
    bindings[3] as AppCompatTextView,
    bindings[1] as AppCompatTextView,
) {
    @JvmField
    var mDirtyFlags: Long = -1L

    /**
     * Slot 0 is the card, slots 1 to 5 go to the superclass, and slots 6 and 7 come from the ID
     * map.
     */
    constructor(view: View) : this(view, BindingMapper.mapBindings(view, 8, sViewsWithIds))

    init {
        myAction.setTag(null)
        socialActionText.setTag(null)
        (bindings[0] as CardView).setTag(null)
        statusContent.setTag(null)
        statusTime.setTag(null)
        statusUser.setTag(null)
        setRootTag(view)
        // Mark every binding as dirty so the first pass binds all views.
        synchronized(this) {
            mDirtyFlags = 0x80L
        }
        requestRebind()
    }

    override fun executeBindings() {
        var j: Long = 0
        synchronized(this) {
            j = mDirtyFlags
            mDirtyFlags = 0
        }
        val data = this.data
        val hideAction = this.hideAction
        val clickHandler = this.clickHandler
        var showDefaultUser = true
        var content: String?
        var contentMissing: Boolean
        var time: String?
        var timeMissing: Boolean
        var userNameRes: Int?
        var userNameResMissing: Boolean
        // 0x8B joins the data bit 0x8, the LiveData bits 0x1 and 0x2, and 0x80; with none set, all
        // three values stay null and none counts as missing.
        if ((j and 0x8BL) != 0L) {
            if ((j and 0x89L) != 0L) {
                // Registering under local field 0 is what routes later value changes to
                // onFieldChange with localFieldId 0; a null data registers a null LiveData.
                val contentData = data?.content as LiveData<*>?
                updateLiveDataRegistration(0, contentData)
                content = contentData?.value as String?
                contentMissing = content == null
                // Remember which text source applies for the later passes.
                j = j or if (contentMissing) 0x2000L else 0x1000L
            } else {
                contentMissing = false
                content = null
            }
            if ((j and 0x8AL) != 0L) {
                val timeData = data?.time as LiveData<*>?
                updateLiveDataRegistration(1, timeData)
                time = timeData?.value as String?
                timeMissing = time == null
                // The time source bits are 0x200 for missing and 0x100 for present.
                j = j or if (timeMissing) 0x200L else 0x100L
            } else {
                time = null
                timeMissing = false
            }
            if ((j and 0x88L) != 0L) {
                userNameRes = data?.userNameRes as Int?
                userNameResMissing = userNameRes == null
                // 0x4000 marks a present resource id and 0x8000 a missing one; only 0x4000 feeds
                // the zero check below.
                j = j or if (userNameResMissing) 0x8000L else 0x4000L
            } else {
                userNameRes = null
                userNameResMissing = false
            }
        } else {
            userNameRes = null
            time = null
            content = null
            contentMissing = false
            timeMissing = false
            userNameResMissing = false
        }
        // A null hideAction counts as false, so the action stays VISIBLE.
        val actionHidden = (j and 0x90L) != 0L && hideAction != null && hideAction
        if ((j and 0x8AL) != 0L) {
            if (timeMissing) {
                // A null time, including when data is null, is replaced by a fixed string
                // resource; without mask 0x8A the time is forced to null.
                time = statusTime.resources.getString(2131951703)
            }
        } else {
            time = null
        }
        if ((j and 0x89L) != 0L) {
            if (contentMissing) {
                // A null content gets a fixed string resource in the same way.
                content = statusContent.resources.getString(2131951688)
            }
        } else {
            content = null
        }
        val userNameResZero = (j and 0x4000L) != 0L && (userNameRes ?: 0) == 0
        // Example: id 0 sets 0x4000 and userNameResZero, so showDefaultUser stays true and the
        // default name shows; a non-zero id sets it false and bit 0x400, and the name comes from
        // that id; a missing id keeps the initial true.
        if ((j and 0x88L) != 0L) {
            if (!userNameResMissing) {
                showDefaultUser = userNameResZero
            }
            j = j or if (showDefaultUser) 0x800L else 0x400L
        } else {
            showDefaultUser = false
        }
        // Bit 0x400 is set above only for a present, non-zero id, so the 0 fallback is not what
        // normally reaches getString.
        var userName: String? = if ((j and 0x400L) != 0L) {
            rootView.context.getString(userNameRes ?: 0)
        } else {
            null
        }
        // Saved so the same mask guards both choosing the user name and writing it.
        val userNameFlags = j and 0x88L
        if (userNameFlags != 0L) {
            if (showDefaultUser) {
                userName = statusUser.resources.getString(2131952176)
            }
        } else {
            userName = null
        }
        if ((j and 0x90L) != 0L) {
            myAction.setVisibility(if (actionHidden) 8 else 0)
        }
        if ((j and 0xA0L) != 0L) {
            // Mask 0xA0 writes null text to the action on bit 0x20 or a full rebind.
            AuthProviderList.setText(myAction, null)
        }
        if ((j and 0xC0L) != 0L) {
            socialActionText.setOnClickListener(clickHandler)
        }
        if ((j and 0x89L) != 0L) {
            AuthProviderList.setText(statusContent, content)
        }
        if ((j and 0x8AL) != 0L) {
            AuthProviderList.setText(statusTime, time)
        }
        if (userNameFlags != 0L) {
            AuthProviderList.setText(statusUser, userName)
        }
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            return mDirtyFlags != 0L
        }
    }

    /**
     * Local field 0 (content) maps to bit 0x1 and local field 1 (time) to 0x2, and only for
     * fieldId 0; it returns true only when a bit was added, false for any other field.
     */
    override fun onFieldChange(localFieldId: Int, fieldId: Int, obj: Any?): Boolean {
        var changed = false
        if (localFieldId != 0) {
            if (localFieldId != 1) {
                return false
            }
            if (fieldId == 0) {
                synchronized(this) {
                    mDirtyFlags = mDirtyFlags or 0x2L
                    changed = true
                }
            }
            return changed
        }
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x1L
                changed = true
            }
        }
        return changed
    }

    companion object {
        @JvmField
        val sViewsWithIds = SparseIntArray()

        init {
            sViewsWithIds.put(R.id.statusContent, 6)
            sViewsWithIds.put(R.id.socialActionProgress, 7)
        }
    }
}
