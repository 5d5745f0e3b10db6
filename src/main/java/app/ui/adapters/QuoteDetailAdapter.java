package app.ui.adapters;

import android.content.Context;
import android.os.RemoteException;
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.galnonia.truelove.R;

import e.g.b.b.e.a.an2;
import e.g.b.b.e.a.bb;
import e.g.b.b.e.a.bn2;
import e.g.b.b.e.a.el2;
import e.g.b.b.e.a.gk2;
import e.g.b.b.e.a.lk2;
import e.g.b.b.e.a.nj2;
import e.g.b.b.e.a.p5;
import e.g.b.b.e.a.qk2;
import e.g.b.b.e.a.uj2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class QuoteDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public ArrayList<Object> items = new ArrayList<>();
    public ItemEventListener listener;

    public int adCount = 5;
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
                    ((TextView) adView.getHeadlineView()).setText(ad.d());
                    ((TextView) adView.getBodyView()).setText(ad.b());

                    ((Button) adView.getCallToActionView()).setText(ad.c());
                    NativeAd.Image icon = ad.e();

                    if (icon == null) adView.getIconView().setVisibility(View.GONE);
                    else {
                        ((ImageView) adView.getIconView()).setImageDrawable(icon.a());
                        adView.getIconView().setVisibility(View.VISIBLE);
                    }
                    if (ad.g() == null) {
                        adView.getPriceView().setVisibility(View.GONE);
                    } else {
                        adView.getPriceView().setVisibility(View.VISIBLE);
                        ((TextView) adView.getPriceView()).setText(ad.g());
                    }
                    if (ad.i() == null) {
                        adView.getStoreView().setVisibility(View.GONE);
                    } else {
                        adView.getStoreView().setVisibility(View.VISIBLE);
                        ((TextView) adView.getStoreView()).setText(ad.i());
                    }

                    if (ad.h() == null) {
                        adView.getStarRatingView().setVisibility(View.GONE);
                    } else {
                        ((RatingBar) adView.getStarRatingView())
                                .setRating(ad.h().floatValue());
                        adView.getStarRatingView().setVisibility(View.VISIBLE);
                    }

                    if (ad.a() == null) {
                        adView.getAdvertiserView().setVisibility(View.GONE);
                    } else {
                        ((TextView) adView.getAdvertiserView()).setText(ad.a());
                        adView.getAdvertiserView().setVisibility(View.VISIBLE);
                    }
                    adView.setNativeAd(ad);
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
                break;
            default:
                QuoteImage item = (QuoteImage) items.get(position);
                if(item != null) {
                    String url = AppUtils.spacesUrl(item.getP());
                    RequestBuilder builder = Glide.with(context).load(url).y(15000)
                            .j(R.drawable.image_error_placeholder_pic_quotes)
                            .r(R.drawable.image_placeholder).g(e.b.a.n.u.k_2.a_4).W(0.05f);

                    builder.into(((QuoteDetailHolder) holder).backgroundImage);


                    AppCompatImageView favouriteView = ((QuoteDetailHolder) holder).favouriteImage;
                    int drawableid = R.drawable.favorite0;
                    if(item.getFavourite() != null && item.getFavourite().equals("1")){
                        drawableid = R.drawable.favorite1;
                    }
                    ((QuoteDetailHolder) holder).favouriteImage.setImageResource(drawableid);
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

    public final void loadNativeAds() {
        try {
            Context ctx = context;
            String adUnitId = ctx.getResources().getString(R.string.native_ad_id);
            e.g.b.b.b.l_2.p(ctx, "context cannot be null");
            gk2 managerFactory = qk2.j.b;
            bb adapterCreator = new bb();
            Objects.requireNonNull(managerFactory);
            el2 loaderBuilder = (el2) new lk2(managerFactory, ctx, adUnitId, adapterCreator).b(ctx, false);
            UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener = new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    nativeAds.add(unifiedNativeAd);
                    if (!adLoader.a()) {
                        // once every ad has arrived, place one every 10 items starting at position 4
                        int offset = nativeAds.size();
                        if (offset > 0) {
                            int index = 4;
                            for (UnifiedNativeAd ad : nativeAds) {
                                items.add(index, ad);
                                index = index + 10;
                            }
                        }
                    }
                }
            };
            try {
                loaderBuilder.Y4(new p5(loadedListener));
            } catch (RemoteException e1) {
                e.g.b.b.b.l_2.V2("Failed to add google native ad listener", e1);
            }
            AdListener adListener = new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    adLoader.a();
                }
            };
            try {
                loaderBuilder.B0(new nj2(adListener));
            } catch (RemoteException e1) {
                e.g.b.b.b.l_2.V2("Failed to set AdListener.", e1);
            }
            AdLoader builtLoader;
            try {
                builtLoader = new AdLoader(ctx, loaderBuilder.f4());
            } catch (RemoteException e1) {
                e.g.b.b.b.l_2.Q2("Failed to build AdLoader.", e1);
                builtLoader = null;
            }
            this.adLoader = builtLoader;

            an2 buildr = new an2();
            buildr.d.add("YOUR_TEST_DEVICE_ID");
            bn2 builderequest = new bn2(buildr);
            int count = adCount;
            try {
                builtLoader.b.o2(uj2.a(builtLoader.a, builderequest), count);
            } catch (RemoteException e1) {
                e.g.b.b.b.l_2.Q2("Failed to load ads.", e1);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    public QuoteDetailAdapter(Context context, ArrayList<Object> items) {
        this.context = context;
        PreferenceStore.getInstance(context);
        for (Object o : items) {
            this.items.add(o);
        }
        boolean isAd = AdManager.bannerEnabled;
        if (isAd) {
            try {
                long ppm = AdManager.lastAdTime;
                if (ppm != 0) {
                    long avgValue = ((items.size()) * ppm);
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
            shareLayout.setOnClickListener(this);
            bookmarkLayout.setOnClickListener(this);
            downloadLayout.setOnClickListener(this);
            containerLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                Object model = items.get(f());
                if (model instanceof UnifiedNativeAd)
                    return;
                listener.onItemEvent(view, f(), model);
            }
        }
    }

}
