package calculator.ui;

import android.util.Log;

import com.example.calculator.MainActivity;

import java.util.Arrays;

import p3.h1_2;

public final class ConsentUpdateListener implements k5.a_2.a_3{
    public ConsentUpdateListener(MainActivity activity) {
        this.activity = activity;
    }

    public final MainActivity activity;

    /**
     * Logs the error's two fields, as "null: null" when there is no error. Ads start only when
     * consentInfo's a() returns true.
     */
    @Override
    public final void a(k5.e_2 formError) {
        final boolean consentAvailable;
        String consentInfoString;
        consentInfoString = String.format("%s: %s", Arrays.copyOf(new Object[]{formError != null ? formError.a : null, formError != null ? formError.b : null}, 2));
        Log.w("ContentValues", consentInfoString);
        k5.b_2 consentInfo = activity.consentInfo;
        consentAvailable = ((h1_2)consentInfo).a();
        if (consentAvailable) activity.initAds();
    }
}
