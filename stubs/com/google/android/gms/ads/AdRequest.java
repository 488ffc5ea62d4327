// Stand-in for the AdMob SDK, an ad service that is not rebuilt here: only the members that AdManager calls.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
