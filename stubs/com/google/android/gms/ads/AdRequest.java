// Stand-in for the ad network's request: it carries nothing, since no ad network is reached.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /**
         * Always builds an empty request; the library's builder carries the targeting and
         * test-device settings made on it, and this stub offers none.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
