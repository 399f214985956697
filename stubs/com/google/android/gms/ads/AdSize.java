// Stand-in for Google's ad service: the banner size the album asks for (see README).
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize g = new AdSize();
}
