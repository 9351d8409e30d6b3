package calculator.ui;

import android.util.Log;

import com.example.calculator.MainActivity;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

import java.util.Arrays;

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
        final boolean consentAvailable;
        String consentInfoString;
        consentInfoString = String.format("%s: %s", Arrays.copyOf(new Object[]{formError != null ? formError.getErrorCode() : null, formError != null ? formError.getMessage() : null}, 2));
        Log.w("ContentValues", consentInfoString);
        consentAvailable = activity.consentInformation.canRequestAds();
        if (consentAvailable) activity.initAds();
    }
}
