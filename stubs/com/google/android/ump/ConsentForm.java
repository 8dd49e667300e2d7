// Stand-in for Google's User Messaging Platform ConsentForm (the stand-in never shows one).
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
