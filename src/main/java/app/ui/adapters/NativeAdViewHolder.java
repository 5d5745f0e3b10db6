/*
 * Holds the view for one native ad row and registers each asset view with UnifiedNativeAdView.
 * This tells the ads SDK where the headline, body, media, icon, price, rating, store, advertiser
 * and call-to-action appear. The holder attaches no ad content itself.
 */
package app.ui.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.galnonia.truelove.R;

public class NativeAdViewHolder extends RecyclerView.ViewHolder {
    public UnifiedNativeAdView adView;


    public NativeAdViewHolder(View view) {
        super(view);
        // The layout must contain ad_view; any asset id the layout lacks registers a null view.
        adView = view.findViewById(R.id.ad_view);

        // Register the view used for each individual asset.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
    }


}
