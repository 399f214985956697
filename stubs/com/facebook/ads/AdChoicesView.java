// Stand-in for Facebook's ad service: the AdChoices mark of a native ad (see README).
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        // nativeAd is ignored here, while the SDK's view draws its mark from the ad.
        super(context);
    }
}
