/*
 * Shows quote images in a list and mixes in native ads loaded through the Mobile Ads SDK. The
 * constructor copies the given items into its own list, works out how many ads to request from
 * AdManager's banner flag and native-ad percentage, and starts loadNativeAds; once loading ends,
 * the ads are inserted into items and the list refreshes. getItemViewType returns 1 for an ad and
 * 0 otherwise, and both onCreateViewHolder and onBindViewHolder switch on that value to pick the
 * ad layout or the quote row. Taps on quote rows reach the ItemEventListener with their entry.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdManager;
import app.ads.AppUtils;
import app.ads.PreferenceStore;
import app.model.QuoteImage;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.galnonia.truelove.R;

import java.util.ArrayList;
import java.util.List;

public class QuoteDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Holds QuoteImage entries and, after loading, UnifiedNativeAd objects at the indexes the list
     * shows, so positions handed to listeners count the inserted ads too.
     */
    public ArrayList<Object> items = new ArrayList<>();
    public ItemEventListener listener;

    public int adCount = 5;
    /**
     * Collects every ad delivered by the loader, in arrival order; they reach items only after
     * loading has ended.
     */
    public List<UnifiedNativeAd> nativeAds = new ArrayList<>();
    public AdLoader adLoader;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
        switch (itemType) {
            case 1:
                View unifiedNativeLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unified, parent, false);
                return new NativeAdViewHolder(unifiedNativeLayoutView);
            default: {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_quote_image_detail_row, parent, false);
                return new QuoteDetailHolder(itemView);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 1:
                UnifiedNativeAd ad = (UnifiedNativeAd) items.get(position);
                NativeAdViewHolder adHolder = (NativeAdViewHolder) holder;
                UnifiedNativeAdView adView = adHolder.adView;
                try {
                    ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
                    ((TextView) adView.getBodyView()).setText(ad.getBody());

                    ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
                    NativeAd.Image icon = ad.getIcon();

                    // Each optional asset (icon, price, store, rating, advertiser) is hidden when
                    // the ad has none and explicitly shown otherwise, because a recycled ad row
                    // may still carry the previous ad's visibility.
                    if (icon == null) adView.getIconView().setVisibility(View.GONE);
                    else {
                        ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
                        adView.getIconView().setVisibility(View.VISIBLE);
                    }
                    if (ad.getPrice() == null) {
                        adView.getPriceView().setVisibility(View.GONE);
                    } else {
                        adView.getPriceView().setVisibility(View.VISIBLE);
                        ((TextView) adView.getPriceView()).setText(ad.getPrice());
                    }
                    if (ad.getStore() == null) {
                        adView.getStoreView().setVisibility(View.GONE);
                    } else {
                        adView.getStoreView().setVisibility(View.VISIBLE);
                        ((TextView) adView.getStoreView()).setText(ad.getStore());
                    }

                    if (ad.getStarRating() == null) {
                        adView.getStarRatingView().setVisibility(View.GONE);
                    } else {
                        ((RatingBar) adView.getStarRatingView())
                                .setRating(ad.getStarRating().floatValue());
                        adView.getStarRatingView().setVisibility(View.VISIBLE);
                    }

                    if (ad.getAdvertiser() == null) {
                        adView.getAdvertiserView().setVisibility(View.GONE);
                    } else {
                        ((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());
                        adView.getAdvertiserView().setVisibility(View.VISIBLE);
                    }
                    // setNativeAd runs after all asset views are filled, registering the ad with
                    // the view that now displays it.
                    adView.setNativeAd(ad);
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
                break;
            default:
                // Any entry that is not an ad is cast to QuoteImage; a null entry gets no binding
                // at all.
                QuoteImage item = (QuoteImage) items.get(position);
                if(item != null) {
                    String url = AppUtils.spacesUrl(item.getP());
                    // The load gives up after 15000 ms and then shows the error drawable;
                    // image_placeholder shows while loading, and a 5% thumbnail comes first.
                    RequestBuilder builder = Glide.with(context).load(url).timeout(15000)
                            .error(R.drawable.image_error_placeholder_pic_quotes)
                            .placeholder(R.drawable.image_placeholder).diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(0.05f);

                    builder.into(((QuoteDetailHolder) holder).backgroundImage);


                    AppCompatImageView favouriteView = ((QuoteDetailHolder) holder).favouriteImage;
                    int drawableid = R.drawable.favorite0;
                    // Only the exact string "1" counts as a favourite; null or any other value
                    // shows favorite0.
                    if(item.getFavourite() != null && item.getFavourite().equals("1")){
                        drawableid = R.drawable.favorite1;
                    }
                    ((QuoteDetailHolder) holder).favouriteImage.setImageResource(drawableid);
                    // The chosen drawable id is stored as the view's tag, so the current favourite
                    // state can be read back from the view itself.
                    favouriteView.setTag(drawableid);
                }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object o = items.get(position);

        if (o instanceof UnifiedNativeAd) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
    }

    /**
     * Builds an AdLoader for the native ad unit id from resources and asks for adCount ads; each
     * delivered ad is stored in nativeAds, and a callback that finds the loader no longer loading
     * places all stored ads into items and refreshes the list.
     */
    public final void loadNativeAds() {
        try {
            String adUnitId = context.getResources().getString(R.string.native_ad_id);
            AdLoader.Builder loaderBuilder = new AdLoader.Builder(context, adUnitId);
            UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener = new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    nativeAds.add(unifiedNativeAd);
                    if (!adLoader.isLoading()) {
                        // once every ad has arrived, place one every 10 items starting at position 4
                        int loadedCount = nativeAds.size();
                        if (loadedCount > 0) {
                            int index = 4;
                            // With 25 quote items and 3 ads, the ads land at 4, 14 and 24, each
                            // insertion shifting later items, so the spacing counts final
                            // positions; when items.size() is not above index the ad is skipped
                            // and index stays put, so every later ad is skipped too.
                            for (UnifiedNativeAd ad : nativeAds) {
                                if (items.size() > index) {
                                    items.add(index, ad);
                                    index = index + 10;
                                }
                            }
                        }
                        notifyDataSetChanged();
                    }
                }
            };
            loaderBuilder.forUnifiedNativeAd(loadedListener);
            AdListener adListener = new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    adLoader.isLoading();
                }
            };
            loaderBuilder.withAdListener(adListener);
            AdLoader builtLoader = loaderBuilder.build();
            // adLoader is assigned before loadAds starts, so the loaded callback above can query
            // it.
            this.adLoader = builtLoader;

            AdRequest request = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
            builtLoader.loadAds(request, adCount);
        } catch (Exception e) {
            // Errors from building or starting the request are logged and leave the list without
            // ads.
            AppUtils.logException(e);
        }
    }

    /**
     * Copies each entry into this adapter's own list, so ad insertion never changes the caller's
     * list. Ads are requested only when AdManager.bannerEnabled is set and nativeAdsPercent is
     * non-zero.
     */
    public QuoteDetailAdapter(Context context, ArrayList<Object> items) {
        this.context = context;
        PreferenceStore.getInstance(context);
        for (Object o : items) {
            this.items.add(o);
        }
        boolean isAd = AdManager.bannerEnabled;
        if (isAd) {
            try {
                long adsPercent = AdManager.nativeAdsPercent;
                if (adsPercent != 0) {
                    // The count is items.size() times the percentage, divided by 100 with long
                    // division: 30 items at 10 give 3 ads, 9 items at 10 give 0 so nothing loads,
                    // and 80 items at 10 give 8, capped to 5.
                    long avgValue = ((items.size()) * adsPercent);
                    adCount = Math.round(avgValue / 100);
                    if (adCount > 5)
                        adCount = 5;

                    if (adCount > 0)
                        loadNativeAds();
                }
            } catch (Exception e) {
                AppUtils.logException(e);
            }
        }
    }

    public class QuoteDetailHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AppCompatImageView favouriteImage,backgroundImage;
        public RelativeLayout containerLayout;
        public LinearLayout shareLayout,downloadLayout,bookmarkLayout;

        public QuoteDetailHolder(View itemview) {
            super(itemview);
            AppCompatImageView shareImage = itemview.findViewById(R.id.detail_row_image_share);
            favouriteImage = itemview.findViewById(R.id.detail_row_image_favourite);
            AppCompatImageView downloadImage = itemview.findViewById(R.id.detail_row_image_download);
            containerLayout = itemview.findViewById(R.id.detail_quote_layout_container_id);
            backgroundImage = itemview.findViewById(R.id.detail_quote_img_background_id);
            shareLayout = itemview.findViewById(R.id.share_layout);
            downloadLayout = itemview.findViewById(R.id.download_layout);
            bookmarkLayout = itemview.findViewById(R.id.bookmark_layout);
            // The share, bookmark and download layouts and the container all report to onClick,
            // and the receiver tells them apart by the view it gets.
            shareLayout.setOnClickListener(this);
            bookmarkLayout.setOnClickListener(this);
            downloadLayout.setOnClickListener(this);
            containerLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                Object model = items.get(getAdapterPosition());
                // An ad entry at the tapped position is never forwarded, so the listener only
                // receives non-ad entries.
                if (model instanceof UnifiedNativeAd)
                    return;
                listener.onItemEvent(view, getAdapterPosition(), model);
            }
        }
    }

}
