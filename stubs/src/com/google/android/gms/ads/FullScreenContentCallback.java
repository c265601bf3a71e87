// Stand-in for Google Mobile Ads' FullScreenContentCallback; all callbacks are empty.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdClicked() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
