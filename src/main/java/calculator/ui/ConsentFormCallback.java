package calculator.ui;

import com.example.calculator.MainActivity;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Hears that the consent information was updated, and has the consent form loaded and shown if
 * it is required; its dismissal reaches the activity through ConsentUpdateListener.
 */
public final class ConsentFormCallback implements ConsentInformation.OnConsentInfoUpdateSuccessListener{
    public ConsentFormCallback(final MainActivity activity) {
        this.activity = activity;
    }

    public final MainActivity activity;

    @Override
    public final void onConsentInfoUpdateSuccess() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, new ConsentUpdateListener(activity));
    }
}
