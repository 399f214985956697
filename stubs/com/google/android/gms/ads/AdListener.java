// Stand-in for Google's ad service: the callbacks of an interstitial (see README).
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }
}
