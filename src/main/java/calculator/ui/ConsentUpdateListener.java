package calculator.ui;

import android.util.Log;

import com.example.calculator.MainActivity;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

public final class ConsentUpdateListener implements ConsentForm.OnConsentFormDismissedListener{
    public ConsentUpdateListener(MainActivity activity) {
        this.activity = activity;
    }

    public final MainActivity activity;

    /**
     * Logs the error's two fields, as "null: null" when there is no error. Ads start only when
     * consentInformation.canRequestAds() returns true.
     */
    @Override
    public final void onConsentFormDismissed(FormError formError) {
        Log.w("ContentValues", String.format("%s: %s", formError != null ? formError.getErrorCode() : null, formError != null ? formError.getMessage() : null));
        if (activity.consentInformation.canRequestAds()) activity.initAds();
    }
}
