// Stand-in for com.google.android.gms.ads.LoadAdError (play-services-ads 19.x; ResponseInfo left out).
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain, AdError cause) {
        super(code, message, domain, cause);
    }
}
