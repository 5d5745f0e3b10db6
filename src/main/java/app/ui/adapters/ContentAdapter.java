/*
 * Shows a scrolling list of stories, with native ads mixed in when enabled. The constructor copies
 * the given items and, when banner ads are on and a native-ads percentage is set, sizes an ad
 * batch and starts loading it. The load callback inserts the ads into the shared items list and
 * refreshes the whole list. getItemViewType decides from each element's runtime type whether a
 * position is a story row or an ad row, and view creation, binding and clicks all branch on that.
 * Row taps reach an ItemEventListener with the tapped view, its position and the story, while ad
 * rows never reach it.
 */
package app.ui.adapters;

import android.content.Context;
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.galnonia.truelove.R;

import app.ads.AdManager;
import app.ads.AppUtils;
import app.ads.ImageUtils;
import app.model.Story;

import java.util.ArrayList;
import java.util.List;

public class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final int ITEM_QUOTE = 0;
	private static final int ITEM_AD = 1;

	/**
	 * Mixed list of Story and UnifiedNativeAd objects; positions shift when ads are inserted, so a
	 * position only holds against the current contents.
	 */
	public ArrayList<Object> items = new ArrayList<>();
	public ItemEventListener listener;
	public Context context;

	public AdLoader adLoader;

	/**
	 * Number of ads requested in one batch; 5 is also the ceiling the constructor clamps to.
	 */
	public int adCount = 5;
	public List<UnifiedNativeAd> nativeAds = new ArrayList<>();

	public ContentAdapter(Context context, ArrayList<Object> quotes) {
		this.context = context;
		// Copies element by element, so ads inserted later change this adapter's list and not the
		// caller's.
		for (Object quote : quotes) {
			this.items.add(quote);
		}

		if (AdManager.bannerEnabled) {
			try {
				long adsPercent = AdManager.nativeAdsPercent;
				if (adsPercent != 0L) {
					// The long arithmetic floors before rounding: 30 items at 10 percent give
					// 300/100 = 3 ads, 7 items at 50 percent give 350/100 = 3, and 80 items at 10
					// percent give 8, which is cut to 5 below.
					adCount = Math.round(quotes.size()*adsPercent/100L);
					if (adCount > 5)
						adCount = 5;
					// When the percentage yields less than one ad, adCount is 0 and no request is
					// made.
					if (adCount > 0)
						loadNativeAds();
				}
			} catch (Exception e){
				// A failure is only logged, and the list stays stories only.
				AppUtils.logException(e);
			}

		}
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
	}

	/**
	 * Builds one loader for the native_ad_id unit and attaches a per-ad callback and a failure
	 * listener. It keeps the loader in adLoader so both callbacks can ask whether the batch is
	 * still loading, then requests adCount ads.
	 */
	public final void loadNativeAds() {
		try {
			String adUnitId = context.getResources().getString(R.string.native_ad_id);
			AdLoader.Builder loaderBuilder = new AdLoader.Builder(context, adUnitId);

			UnifiedNativeAd.OnUnifiedNativeAdLoadedListener adLoadedListener = new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

				@Override
				public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {

					// A native ad loaded successfully, check if the ad loader has finished loading
					// and if so, insert the ads into the list.
					nativeAds.add(ad);
					// Ads are only collected while the batch is still in flight; the callback that
					// arrives after loading ends inserts every collected ad at once.
					if (!adLoader.isLoading()) {
						nativeAds.size();
						// Ads go to positions 4, 14, 24 and so on, and because each insert shifts
						// the list, nine stories sit between neighbouring ads. With 20 stories and
						// 3 ads, inserts land at 4 (size 21) and 14 (size 22), and the third is
						// dropped because 22 is not greater than 24. Once an ad is skipped the
						// index stops advancing, so every later ad is skipped too.
						int index = 4;
						if(nativeAds.size() > 0)
							for(UnifiedNativeAd loadedAd: nativeAds){
								if(items.size()>index) {
									items.add(index, loadedAd);
									index = index + 10;
								}
							}
						// A full refresh is used because several positions may have moved.
						notifyDataSetChanged();
					}
				}
			};
			loaderBuilder.forUnifiedNativeAd(adLoadedListener);

			AdListener adListener = new AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) {
					// A native ad failed to load, only the ad loader state is queried.
					if (!adLoader.isLoading()) {
						return;
					}
				}
			};
			loaderBuilder.withAdListener(adListener);

			AdLoader loader = loaderBuilder.build();
			// Assigned before loadAds is called, so the callbacks that read adLoader find it set.
			adLoader = loader;

			AdRequest request = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
			// Asks for adCount ads in one call; the loaded callback runs once for each ad that
			// arrives.
			loader.loadAds(request, adCount);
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
		// The row kind comes from the element's type rather than from a stored flag, so inserted
		// ads need no extra bookkeeping.
		if(items.get(position) instanceof UnifiedNativeAd)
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
			// Any element that is not an ad is cast to Story.
			Story story = (Story) items.get(position);

			if(story !=null) {

				QuoteViewHolder cvh = (QuoteViewHolder) holder;

				ImageUtils.setBackground(context, cvh.quoteBackground, story.rank , ImageUtils.plainBackgrounds);
				int favIcon = R.drawable.favorite0;
				// Only the exact string "1" marks a favourite; null or any other value keeps the
				// empty icon.
				if (story.favourite != null && story.favourite.equals("1"))
					favIcon = R.drawable.favorite1;



				String text = "";

				if (story.description == null)
					text = String.valueOf(Html.fromHtml(""));
				else
					text = String.valueOf(Html.fromHtml(story.description));

				// The HTML is first turned into plain text, then cut to its first 275 characters
				// plus an ellipsis, so a 300-character description becomes 278 characters.
				if (text != null && text.length() > 275)
					text = text.substring(0, 275) + "...";

				cvh.quoteText.setText(text);
				cvh.favoriteIcon.setImageResource(favIcon);

				Animation animShow = AnimationUtils.loadAnimation(context, R.anim.anim_recycler_item_show);
				cvh.quoteText.startAnimation(animShow);
			}
		}else{
			UnifiedNativeAd nativeAd = (UnifiedNativeAd) items.get(position);

			UnifiedNativeAdView adView = ((NativeAdViewHolder) holder).adView;

			try {
				((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
				((TextView) adView.getBodyView()).setText(nativeAd.getBody());
				((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

				// Each optional asset hides its view when absent. The explicit VISIBLE in the
				// other branch matters because a recycled ad row may have been hidden by an
				// earlier ad.
				if (nativeAd.getIcon() == null) {
					adView.getIconView().setVisibility(View.GONE);
				} else {
					((ImageView) adView.getIconView()).setImageDrawable(
							nativeAd.getIcon().getDrawable());
					adView.getIconView().setVisibility(View.VISIBLE);
				}

				if (nativeAd.getPrice() == null) {
					adView.getPriceView().setVisibility(View.GONE);
				} else {
					adView.getPriceView().setVisibility(View.VISIBLE);
					((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
				}

				if (nativeAd.getStore() == null) {
					adView.getStoreView().setVisibility(View.GONE);
				} else {
					adView.getStoreView().setVisibility(View.VISIBLE);
					((TextView) adView.getStoreView()).setText(nativeAd.getStore());
				}

				if (nativeAd.getStarRating() == null) {
					adView.getStarRatingView().setVisibility(View.GONE);
				} else {
					((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
					adView.getStarRatingView().setVisibility(View.VISIBLE);
				}


				if (nativeAd.getAdvertiser() == null) {
					adView.getAdvertiserView().setVisibility(View.GONE);
				} else {
					((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
					adView.getAdvertiserView().setVisibility(View.VISIBLE);
				}

				// Assign native ad object to the native view.
				adView.setNativeAd(nativeAd);
			} catch (Exception e){
				// A binding error is only logged, so the row can stay partly filled.
				AppUtils.logException(e);
			}
		}
	}

	/**
	 * Holder for story rows. The five action layouts and the container share one click handler, so
	 * the listener tells them apart by the view it receives.
	 */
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
				Object obj = items.get(getAdapterPosition());
				// Ad rows return early, so the listener only ever receives stories.
				if(obj != null && obj instanceof UnifiedNativeAd)
					return;
				listener.onItemEvent(v, getAdapterPosition(), obj);
			}
		}
	}

}
