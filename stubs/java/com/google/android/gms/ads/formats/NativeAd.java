// Stand-in for com.google.android.gms.ads.formats.NativeAd (play-services-ads 19.x): only its Image type.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public abstract class NativeAd {
    /**
     * The real Image also declares getScale(), left out here.
     */
    public abstract static class Image {
        public abstract Drawable getDrawable();

        public abstract Uri getUri();
    }
}
