package app.ui.adapters;

import android.content.Context;
import android.os.RemoteException;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.galnonia.truelove.R;

import app.ads.AdManager;
import app.ads.AppUtils;
import app.ads.ImageUtils;
import app.model.Story;

import e.g.b.b.a.u.k_2;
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

public class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final int ITEM_QUOTE = 0;
	private static final int ITEM_AD = 1;

	public ArrayList<Object> items = new ArrayList<>();
	public ItemEventListener listener;
	public Context context;

	public e.g.b.b.a.d_2 adLoader;

	public int adCount = 5;
	public List<k_2> nativeAds = new ArrayList<>();

	public ContentAdapter(Context context, ArrayList<Object> quotes) {
		this.context = context;
		for (Object quote : quotes) {
			this.items.add(quote);
		}

		if (AdManager.bannerEnabled) {
			try {
				long lastTime = AdManager.lastAdTime;
				if (lastTime != 0L) {
					adCount = Math.round(quotes.size()*lastTime/100L);
					if (adCount > 5)
						adCount = 5;
					if (adCount > 0)
						loadNativeAds();
				}
			} catch (Exception e){
				AppUtils.logException(e);
			}

		}
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
	}

	public final void loadNativeAds() {
		try {
			Context ctx = context;
			String adUnitId = ctx.getResources().getString(R.string.native_ad_id);
			e.g.b.b.b.l_2.p(ctx, "context cannot be null");
			gk2 clientFactory = qk2.j.b;
			bb adapterCreator = new bb();
			el2 loaderBuilder = (el2) new lk2(clientFactory, ctx, adUnitId, adapterCreator).b(ctx, false);

			k_2.a adLoadedListener = new k_2.a() {

				@Override
				public void h(k_2 ad) {

					// A native ad loaded successfully, check if the ad loader has finished loading
					// and if so, insert the ads into the list.
					nativeAds.add(ad);
					if (!adLoader.a()) {
						nativeAds.size();
						int mod = 4;
						if(nativeAds.size() > 0)
							for(k_2 add: nativeAds){
								if(items.size()>mod) {
									items.add(mod, add);
									mod = mod + 10;
								}
							}
					}
				}
			};
			try {
				loaderBuilder.Y4(new p5(adLoadedListener));
			} catch (RemoteException ex) {
				e.g.b.b.b.l_2.V2("Failed to add google native ad listener", ex);
			}

			e.g.b.b.a.c_2 adListener = new e.g.b.b.a.c_2() {
				@Override
				public void q(int errorCode) {
					// A native ad failed to load, only the ad loader state is queried.
					if (!adLoader.a()) {
						return;
					}
				}
			};
			try {
				loaderBuilder.B0(new nj2(adListener));
			} catch (RemoteException ex) {
				e.g.b.b.b.l_2.V2("Failed to set AdListener.", ex);
			}

			e.g.b.b.a.d_2 loader;
			try {
				loader = new e.g.b.b.a.d_2(ctx, loaderBuilder.f4());
			} catch (RemoteException ex) {
				e.g.b.b.b.l_2.Q2("Failed to build AdLoader.", ex);
				loader = null;
			}
			adLoader = loader;

			an2 requestBuilder = new an2();
			requestBuilder.d.add("B3EEABB8EE11C2BE770B684D95219ECB");
			bn2 request = new bn2(requestBuilder);
			int count = this.adCount;
			try {
				loader.b.o2(uj2.a(loader.a, request), count);
			} catch (RemoteException ex) {
				e.g.b.b.b.l_2.Q2("Failed to load ads.", ex);
			}
		} catch (Exception e){
			AppUtils.logException(e);
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public int getItemViewType(int position) {
		if(items.get(position) instanceof k_2)
			return ITEM_AD;
		else return ITEM_QUOTE;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


		if (viewType != ITEM_AD) {
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.category_detail_row, parent, false);
			return new QuoteViewHolder(v);
		}else{
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.ad_unified, parent, false);
			return new NativeAdViewHolder(v);
		}

	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {


		if (getItemViewType(position) != ITEM_AD) {
			Story story = (Story) items.get(position);

			if(story !=null) {

				QuoteViewHolder cvh = (QuoteViewHolder) holder;

				ImageUtils.setBackground(context, cvh.quoteBackground, story.rank , ImageUtils.databaseReady);
				int favIcon = R.drawable.favorite0;
				if (story.favourite != null && story.favourite.equals("1"))
					favIcon = R.drawable.favorite1;



				String logo = "";

				if (story.description == null)
					logo = String.valueOf(Html.fromHtml(""));
				else
					logo = String.valueOf(Html.fromHtml(story.description));

				if (logo != null && logo.length() > 275)
					logo = logo.substring(0, 275) + "...";

				cvh.quoteText.setText(logo);
				cvh.favoriteIcon.setImageResource(favIcon);

				Animation animShow = AnimationUtils.loadAnimation(context, R.anim.anim_recycler_item_show);
				cvh.quoteText.startAnimation(animShow);
			}
		}else{
			k_2 nativeAd = (k_2) items.get(position);

			UnifiedNativeAdView adView = ((NativeAdViewHolder) holder).adView;

			try {
				((TextView) adView.getHeadlineView()).setText(nativeAd.d());
				((TextView) adView.getBodyView()).setText(nativeAd.b());
				((Button) adView.getCallToActionView()).setText(nativeAd.c());

				if (nativeAd.e() == null) {
					adView.getIconView().setVisibility(View.GONE);
				} else {
					((ImageView) adView.getIconView()).setImageDrawable(
							nativeAd.e().a());
					adView.getIconView().setVisibility(View.VISIBLE);
				}

				if (nativeAd.g() == null) {
					adView.getPriceView().setVisibility(View.GONE);
				} else {
					adView.getPriceView().setVisibility(View.VISIBLE);
					((TextView) adView.getPriceView()).setText(nativeAd.g());
				}

				if (nativeAd.i() == null) {
					adView.getStoreView().setVisibility(View.GONE);
				} else {
					adView.getStoreView().setVisibility(View.VISIBLE);
					((TextView) adView.getStoreView()).setText(nativeAd.i());
				}

				if (nativeAd.h() == null) {
					adView.getStarRatingView().setVisibility(View.GONE);
				} else {
					((RatingBar) adView.getStarRatingView()).setRating(nativeAd.h().floatValue());
					adView.getStarRatingView().setVisibility(View.VISIBLE);
				}


				if (nativeAd.a() == null) {
					adView.getAdvertiserView().setVisibility(View.GONE);
				} else {
					((TextView) adView.getAdvertiserView()).setText(nativeAd.a());
					adView.getAdvertiserView().setVisibility(View.VISIBLE);
				}

				// Assign native ad object to the native view.
				adView.setNativeAd(nativeAd);
			} catch (Exception e){
				AppUtils.logException(e);
			}
		}
	}

	public class QuoteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		public AppCompatImageView quoteBackground;
		public TextView quoteText;
		public ImageView favoriteIcon;
		public RelativeLayout quoteContainer;
		public LinearLayout shareLayout;
		public LinearLayout copyLayout;
		public LinearLayout bookmarkLayout;
		public LinearLayout downloadLayout;
		public LinearLayout backgroundLayout;

		public QuoteViewHolder(View itemView) {
			super(itemView);
			quoteText = itemView.findViewById(R.id.detail_quote_text_id);
			ImageView shareIcon = itemView.findViewById(R.id.detail_share_status);
			favoriteIcon = itemView.findViewById(R.id.detail_row_favourite);
			ImageView copyIcon = itemView.findViewById(R.id.detail_row_copy_clipbaord);
			quoteContainer = itemView.findViewById(R.id.detail_quote_container_id);
			quoteBackground = itemView.findViewById(R.id.detail_quote_background_id);

			shareLayout = itemView.findViewById(R.id.share_layout);
			copyLayout = itemView.findViewById(R.id.copy_layout);
			bookmarkLayout = itemView.findViewById(R.id.bookmark_layout);
			downloadLayout = itemView.findViewById(R.id.download_layout);
			backgroundLayout = itemView.findViewById(R.id.background_layout);

			shareLayout.setOnClickListener(this);
			copyLayout.setOnClickListener(this);
			bookmarkLayout.setOnClickListener(this);
			downloadLayout.setOnClickListener(this);
			backgroundLayout.setOnClickListener(this);

			quoteContainer.setOnClickListener(this);

		}

		@Override
		public void onClick(View v) {
			if (listener != null) {
				Object obj = items.get(f());
				if(obj != null && obj instanceof k_2)
					return;
				listener.onItemEvent(v, f(), obj);
			}
		}
	}

}
