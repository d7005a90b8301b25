// Stand-in for the ad network's banner view: there is no ad network here, so it loads and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing in this stub, so no ad is requested and the view stays blank; the library's
     * AdView fetches a banner and shows it.
     */
    public void loadAd(AdRequest request) {
    }
}
