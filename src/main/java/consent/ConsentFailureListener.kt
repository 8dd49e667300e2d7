package consent

import android.util.Log
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError

/**
 * The consent update's failure listener (kind 8, the home screen's): the failure is logged and ads
 * keep to the consent stored before.
 */
class ConsentFailureListener(val kind: Int) : ConsentInformation.OnConsentInfoUpdateFailureListener {
    override fun onConsentInfoUpdateFailure(error: FormError) {
        Log.w("Knitting", "consent update failed: " + error.message)
    }
}
