/*
 * Lets the user pick a portrait photo from one of two online image search services, chosen by the
 * "TYPE" intent extra, and returns the chosen image URL to the caller as the activity result.
 * onCreate picks a random starting query, builds a two-column grid over the static
 * MainActivity.onlinePhotos list and a horizontal tag strip, then fetchPhotos sends an OkHttp
 * request whose URL comes from buildUrl. Each response body is handed to parseResponse on the UI
 * thread, which appends Card items to that list, caches the first good response in preferences,
 * and replays that cache when the first load fails. Scrolling to the end raises page and fetches
 * again, and tapping a photo runs DownloadImageTask, which ends the activity. The fields loading,
 * endReached, page, totalPages and initialLoad hold the paging state that the scroll listener,
 * search and the parse paths all read and write.
 */
package com.galnonia.truelove.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.truelove.R;
import app.ui.adapters.ItemClickListener;
import app.ui.adapters.OnlineTagAdapter;
import app.ui.adapters.OnlineWallpaperAdapter;
import app.model.Card;
import app.ads.AppUtils;
import app.ads.PreferenceStore;
import app.listeners.CreditCloseListener;
import app.listeners.OnlineBackClickListener;
import app.listeners.OnlinePhotosUpdateRunnable;
import app.listeners.SearchEditorActionListener;
import app.listeners.SearchTextWatcher;
import app.listeners.TagClickListener;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlinePhotosListActivity extends AppCompatActivity implements View.OnClickListener {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Page size sent to both services as per_page, and also the grid's item view cache size, so
     * one page of views stays cached.
     */
    public final Integer perPage = 30;
    /**
     * Labels for the tag strip; onCreate copies them into one list that both the tag adapter and
     * its TagClickListener receive.
     */
    public String[] allTags = {"Wallpapers", "Backgrounds", "Nature", "Landscape", "Beach", "Mountain", "Autumn", "Desert", "Flowers", "Food", "Lake", "Minimal", "Happy", "Love", "Summer", "Spring", "Space", "Sunset", "Sea", "Sky", "Travel"};
    /**
     * onCreate shuffles these and starts with the first one, so each opening begins with a random
     * term from this set.
     */
    public String[] defaultQueries = {"Wallpapers", "Backgrounds", "Nature", "Sky", "Landscape", "Mountain", "Summer", "Sunset", "Love"};
    public AppCompatImageView clearIcon = null;
    public AppCompatImageView emptyImage = null;
    public LinearLayout emptyLayout = null;
    public LinearLayout tagsLayout = null;
    /**
     * Set to this in onCreate so anonymous listeners can pass the activity as a Context.
     */
    public Activity hostActivity = null;
    public PreferenceStore preferenceStore = null;
    public TextView emptyHint = null;
    public ProgressBar loadingBar = null;
    public AppCompatEditText searchEditText;
    public FirebaseAnalytics analytics;
    /**
     * "unsplash" selects the Unsplash URL, parser, cache key and credit links; any other value
     * takes the Pixabay path in every branch.
     */
    public String type = "";
    /**
     * Position of the last tapped photo; DownloadImageTask and setupCredit both read the card at
     * this index instead of receiving it.
     */
    public int selectedIndex = 0;
    /**
     * Set by the scroll listener before a page request and cleared on network failure or a
     * successful parse, so one scroll burst cannot queue duplicate requests for the same page.
     */
    public boolean loading = false;
    /**
     * True until either the first good response is cached or the first failure uses the cache
     * fallback; both paths clear it, so each of those branches runs at most once per activity.
     */
    public boolean initialLoad = true;
    /**
     * Blocks further page loads; set on a failed or invalid response, an empty Pixabay page, or
     * when page equals totalPages, and reset only by search with a new term.
     */
    public boolean endReached = false;
    /**
     * Set when the user submits a search and cleared when a response fails.
     */
    public boolean searching = false;
    public int page = 1;
    /**
     * Upper bound for page; stays 200 until an Unsplash response supplies total_pages, and search
     * puts it back to 200.
     */
    public int totalPages = 200;
    /**
     * Term behind the current results; search compares new input against it to decide whether to
     * refetch.
     */
    public String query = "Love";
    /**
     * Scroll metrics written by the grid's scroll listener each time the user scrolls down.
     */
    public int totalItemCount;
    public int firstVisibleItem;
    public int visibleItemCount;
    public RecyclerView tagRecycler;
    public RecyclerView photoRecycler;
    public OnlineWallpaperAdapter photoAdapter;
    public OnlineTagAdapter tagAdapter;
    public ProgressDialog progressDialog;

    /**
     * Passed as the screen name with every analytics event this activity logs.
     */
    public String screenName = getClass().getSimpleName();

    /**
     * Wires views, listeners and the first request; the result of the screen is set only later, by
     * DownloadImageTask or onActivityResult.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onlinephotoslist);

        hostActivity = this;

        // Any exception during setup shows a generic error toast, logs it and dismisses the
        // progress dialog; the activity stays open with whatever was wired before the failure.
        try {
            progressDialog = AppUtils.createProgressDialog(this);
            preferenceStore = PreferenceStore.getInstance(this);
            analytics = FirebaseAnalytics.getInstance(this);

            Toolbar toolbar_online_photos = findViewById(R.id.onlinePhotosToolbar);
            setSupportActionBar(toolbar_online_photos);
            toolbar_online_photos.setTitle(getResources().getString(R.string.activity_wallpaper_header));
            toolbar_online_photos.setNavigationOnClickListener(new OnlineBackClickListener(this));

            searchEditText = findViewById(R.id.onlinePhotosListSearchEditText);
            clearIcon = findViewById(R.id.onlinePhotosListSearchClearIcon);

            emptyLayout = findViewById(R.id.onlinePhotosListEmptyLayout);
            emptyImage = findViewById(R.id.onlinePhotosListEmptySearchImage);
            emptyHint = findViewById(R.id.onlinePhotosListEmptySearchHint);
            loadingBar = findViewById(R.id.onlinePhotosListLoading);
            tagsLayout = findViewById(R.id.onlineTagsLayout);

            findViewById(R.id.onlinePhotosListSearchImageView).setOnClickListener(this);
            clearIcon.setOnClickListener(this);

            type = getIntent().getStringExtra("TYPE");
            // Only the search hint differs here; the service choice itself is applied in buildUrl,
            // parseResponse and the credit links.
            if (!type.equals("unsplash")) {
                searchEditText.setHint(getString(R.string.search_hint_pixabay));
            }

            // Arrays.asList wraps defaultQueries without copying, so the shuffle reorders that
            // array itself; e.g. if "Sky" lands first, the first request asks for page 1 of "Sky".
            List<String> shuffledQueries = Arrays.asList(defaultQueries);
            Collections.shuffle(shuffledQueries);
            query = shuffledQueries.get(0).trim();

            // The grid and its adapter are built before the first fetch so the shared list the
            // response fills is already bound to an adapter when results arrive.
            setupPhotoList();
            fetchPhotos(query);

            tagRecycler = findViewById(R.id.onlinePhotosListTagRecyclerView);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            tagRecycler.setLayoutManager(linearLayoutManager);
            ArrayList<String> allTagsData = new ArrayList<>(Arrays.asList(allTags));
            tagAdapter = new OnlineTagAdapter(this, allTagsData);
            tagRecycler.setAdapter(tagAdapter);
            // The listener gets the same list instance the adapter shows, so positions it receives
            // map onto the same tags.
            tagAdapter.listener = new TagClickListener(this, allTagsData);

            searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this));
            searchEditText.addTextChangedListener(new SearchTextWatcher(this));

            AppUtils.logAnalyticsEvent(analytics, screenName, "EVENT", "ONLINE_PHOTO", type);

        } catch (Exception e) {
            AppUtils.showToast(this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
            AppUtils.logException(e);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    /**
     * finish without setResult, so the caller receives RESULT_CANCELED and no image URL.
     */
    @Override
    public void onBackPressed() {
        try {
            finish();

        } catch (Exception e) {
            finish();
            AppUtils.logException(e);
        }
    }

    /**
     * Every tap vibrates first; clearing the text also fires SearchTextWatcher, while the search
     * icon goes through performSearch.
     */
    @Override
    public void onClick(View v) {
        AppUtils.vibrateShort(this);
        switch (v.getId()) {
            case R.id.onlinePhotosListSearchClearIcon:
                searchEditText.setText("");
                AppUtils.logAnalyticsEvent(analytics, screenName, "EVENT", "ONLINE_PHOTO", "CLEAR_SEARCH");
                break;
            case R.id.onlinePhotosListSearchImageView:
                performSearch();
                break;
        }
    }

    /**
     * Hides the keyboard, marks a search in progress, logs the typed term and searches only when
     * the text is non-empty.
     */
    public final void performSearch() {
        try {
            hideKeyboard();
            searching = true;
            // Turning focus off and then touch-mode focus on takes focus away from the field while
            // letting a later tap focus it again.
            searchEditText.setFocusable(false);
            searchEditText.setFocusableInTouchMode(true);
            String searchQuery = searchEditText.getText().toString();
            AppUtils.logAnalyticsEvent(analytics, screenName, "EVENT", "ONLINE_PHOTO", "SEARCH: " + searchQuery);
            if (!searchQuery.isEmpty()) {
                search(searchQuery);
            }

        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Repeating the current term keeps the existing results and only shows the progress dialog for
     * two seconds; a new term resets paging and loads page 1. Example: with query "Love",
     * searching "Sea" sets page 1, totalPages 200, endReached false, empties the list and requests
     * page=1 with query=Sea.
     */
    public final void search(String searchQuery) {
        try {
            hideKeyboard();
            // The inline bottom spinner is for page loads; a search uses the modal progress dialog
            // instead.
            loadingBar.setVisibility(View.GONE);
            progressDialog.show();
            if (query.equals(searchQuery)) {
                // The Handler binds to the looper of the calling thread, here the UI thread, so
                // the dismiss runs there after 2000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.dismissSafely(progressDialog);
                    }
                }, 2000);
            } else {
                query = searchQuery;
                endReached = false;
                page = 1;
                totalPages = 200;
                // The old results must go before the fetch, otherwise page 1 of the new term would
                // be appended after them; clearing the recycled pool drops views still holding old
                // images.
                MainActivity.onlinePhotos.clear();
                photoRecycler.getRecycledViewPool().clear();
                photoAdapter.notifyDataSetChanged();
                fetchPhotos(query);
            }

        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Builds the two-column photo grid over MainActivity.onlinePhotos, routes item taps, and adds
     * the scroll listener that loads the next page.
     */
    public final void setupPhotoList() {
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        photoRecycler = findViewById(R.id.onlinePhotosListRecyclerView);
        photoRecycler.setHasFixedSize(true);
        photoRecycler.setItemViewCacheSize(perPage);
        photoRecycler.setDrawingCacheEnabled(true);
        photoRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        photoRecycler.setLayoutManager(layoutManager);
        photoAdapter = new OnlineWallpaperAdapter(this, MainActivity.onlinePhotos);
        photoRecycler.setAdapter(photoAdapter);
        // Taps on an empty list or a null card are ignored; selectedIndex is set before either
        // branch because both the download task and the credit dialog read the card through it.
        photoAdapter.listener = new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

                if (MainActivity.onlinePhotos != null && MainActivity.onlinePhotos.size() > 0 && MainActivity.onlinePhotos.get(position) != null) {
                    AppUtils.vibrateShort(hostActivity);
                    hideKeyboard();
                    selectedIndex = position;
                    if (v.getId() == R.id.categoryOnlineImageView) {
                        String imageUrl = MainActivity.onlinePhotos.get(position).imageUrl;
                        // The card's imageUrl becomes urls[0], the image the task loads and
                        // caches.
                        new DownloadImageTask().execute(imageUrl);
                    } else if (v.getId() == R.id.categoryOnlineAuthorButtonText) {
                        OnlinePhotosListActivity.this.showCreditDialog();
                    }
                }
            }
        };
        // Loads the next page when a downward scroll shows the last item. Example: 30 items, first
        // visible 24 and 6 children on screen gives 24 + 6 = 30 >= 30, so loading becomes true,
        // page goes from 1 to 2 and fetchPhotos runs.
        photoRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) { // check for scroll down
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    if (!loading && !endReached && (visibleItemCount + firstVisibleItem) >= totalItemCount) {
                        loading = true;
                        // When page has already reached totalPages, loading still becomes true and
                        // nothing is fetched, so later scrolls make no further request.
                        if (page < totalPages) {
                            loadingBar.setVisibility(View.VISIBLE);
                            page++;
                            fetchPhotos(query);
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows the progress dialog, does the network work off the UI thread, then returns the chosen
     * image URL to the caller and closes the activity.
     */
    public class DownloadImageTask extends AsyncTask<String, Void, Boolean> {

        @Override
        public void onPreExecute() {
            progressDialog.show();
        }

        @Override
        public Boolean doInBackground(String... urls) {
            Boolean isFileAvailable = false;
            try {
                // The card is read by selectedIndex, not from urls; when it has no download
                // location this request is skipped and only the image load below runs.
                String realUrl = MainActivity.onlinePhotos.get(selectedIndex).downloadLocation;

                if (realUrl != null && !realUrl.isEmpty()) {
                    URL url = new URL(realUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    // The whole response body is read through AppUtils.readStream, and the finally
                    // block disconnects even if that read throws.
                    InputStream in = conn.getInputStream();
                    try {
                        AppUtils.readStream(new BufferedInputStream(in));
                    } finally {
                        conn.disconnect();
                    }
                }

                // DiskCacheStrategy.DATA keeps the fetched source bytes in Glide's disk cache, and
                // get() blocks this background thread until the bitmap decodes or the load fails;
                // a failure or 60 s timeout throws, is logged, and the task returns false.
                RequestBuilder<Bitmap> requestBuilder = Glide.with(OnlinePhotosListActivity.this).asBitmap().load(urls[0]).timeout(60000).diskCacheStrategy(DiskCacheStrategy.DATA);
                FutureTarget<Bitmap> futureTarget = requestBuilder.submit();
                Bitmap resource = futureTarget.get();
                if (resource != null) {
                    isFileAvailable = true;
                }

            } catch (Exception e) {
                AppUtils.logException(e);
            }
            return isFileAvailable;
        }

        /**
         * Runs on the UI thread and sets RESULT_OK with the card's imageUrl under
         * ONLINE_IMAGE_URL, whatever value the background step returned, then finishes; the dialog
         * is dismissed after finish is requested.
         */
        @Override
        public void onPostExecute(Boolean isFileAvailable) {
            try {
                Card data = MainActivity.onlinePhotos.get(selectedIndex);

                Intent resultIntent = new Intent();
                resultIntent.putExtra("ONLINE_IMAGE_URL", data.imageUrl);
                setResult(RESULT_OK, resultIntent);
                finish();
                AppUtils.logAnalyticsEvent(analytics, screenName, "EVENT", "ONLINE_PHOTO", "DOWNLOAD " + type);

            } catch (Exception e) {
                AppUtils.logException(e);
            }
            AppUtils.dismissSafely(progressDialog);
        }
    }

    /**
     * Each call builds the URL from the current page and the given term and makes a new client
     * with a 30 s connect timeout; enqueue runs the callback on an OkHttp worker thread, so UI
     * changes are posted through runOnUiThread.
     */
    public void fetchPhotos(final String query) {
        try {
            String url = buildUrl(query);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(30, TimeUnit.SECONDS);
            OkHttpClient client = builder.build();

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            Request request = requestBuilder.build();

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Clearing loading lets a later scroll retry the same page; setEmptyVisibility
                    // posts the failure state to the UI thread.
                    loading = false;
                    getString(R.string.online_max_limit_exceeded_images_msg);
                    setEmptyVisibility(false);
                    AppUtils.logException(e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Defaults to 200 when the header is missing, so only a header that reads
                    // exactly 0 makes parseResponse log the rate-limit event.
                    int remainingLimit = 200;
                    try {
                        // A non-2xx status dismisses the dialog but the body is still read and
                        // parsed; a body that is not JSON then takes parseResponse's failure
                        // branch.
                        if (!(200 <= response.code() && 299 >= response.code())) {
                            AppUtils.dismissSafely(progressDialog);
                        }
                        // string() reads the whole body into memory and closes it, so the body can
                        // be read only this once.
                        final String content = response.body().string();
                        if (response.headers().get("x-RateLimit-Remaining") != null) {
                            // A non-numeric header makes parseInt throw NumberFormatException,
                            // which the catch below turns into the failure state without parsing
                            // the body.
                            remainingLimit = Integer.parseInt(response.headers().get("x-RateLimit-Remaining"));
                        }
                        if (response.headers().get("x-RateLimit-Limit") != null) {
                            final String limit = response.headers().get("x-RateLimit-Limit");
                        }
                        // Copied into a final local so the Runnable can capture it.
                        final int rateCount = remainingLimit;
                        // the list the adapter shows is changed on the UI thread only
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                parseResponse(content, rateCount);
                            }
                        });

                    } catch (Exception e) {
                        getString(R.string.online_max_limit_exceeded_images_msg);
                        setEmptyVisibility(false);
                        AppUtils.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            // Reached when building the request throws before anything is enqueued; OkHttp's
            // Request.Builder.url rejects a malformed URL with IllegalArgumentException.
            loadingBar.setVisibility(View.GONE);
            AppUtils.dismissSafely(progressDialog);
            AppUtils.logException(e);
        }
    }

    /**
     * Query text is encoded with Uri.encode, so "Blue sky" is sent as "Blue%20sky"; the base host
     * of each service can be replaced through a system property. Example: Unsplash, page 2, term
     * "Sunset" gives "/search/photos?page=2&per_page=30&query=Sunset&order_by=latest..." on the
     * Unsplash base.
     */
    public final String buildUrl(String query) {
        String url = "";
        String encodedQuery = Uri.encode(query);
        if (type.equals("unsplash")) {
            url = System.getProperty("truelove.unsplash.url", "https://api.unsplash.com") + "/search/photos?page=" + page +
                    "&per_page=" + perPage +
                    "&query=" + encodedQuery +
                    "&order_by=latest&content_filter=high&orientation=portrait&client_id=" + "YOUR_UNSPLASH_ACCESS_KEY";
        } else {
            // Both services are asked for vertical images, newest first, 30 per page, with page
            // last in this URL.
            url = System.getProperty("truelove.pixabay.url", "https://pixabay.com") + "/api/?key=" + "YOUR_PIXABAY_API_KEY" +
                    "&q=" + encodedQuery +
                    "&image_type=photo&orientation=vertical&safesearch=true&order=latest&per_page=" + perPage +
                    "&page=" + page;
        }
        return url;
    }

    /**
     * Must run on the UI thread, since it changes the list the adapter shows. A body that parses
     * as neither a JSON object nor a JSON array, or equals "Rate Limit Exceeded" ignoring case,
     * takes the failure branch; otherwise the service chosen by type decides how cards are
     * extracted.
     */
    public void parseResponse(String result, int rateCount) {
        JSONArray hitsArray;
        boolean valid = true;
        try {
            new JSONObject(result);
        } catch (JSONException ex) {
            valid = false;
            try {
                new JSONArray(result);
                valid = true;
            } catch (JSONException ex1) {
                valid = false;
            }
        }
        if (result == null || result.equalsIgnoreCase("Rate Limit Exceeded") || !valid) {
            // A failure stops paging until search resets endReached.
            endReached = true;
            searching = false;

            // On the first failed load, fall back to the last cached response
            try {
                // On the first failure, the response last cached for this service is replayed
                // through parseResponse with rateCount 200. initialLoad is cleared first, so
                // cacheResponse will not rewrite the cache from the replay, and an invalid cached
                // body recurses only once before showing the failure state. endReached stays true
                // afterwards, so the replayed page is not followed by page loads until a new
                // search.
                if (initialLoad) {
                    initialLoad = false;
                    String json = "";
                    if (type.equals("unsplash")) {
                        json = preferenceStore.prefs.getString("KEY_ONLINE_UNSPLASH_DATA", "");
                    } else {
                        json = preferenceStore.prefs.getString("KEY_ONLINE_PIXABAY_DATA", "");
                    }
                    if (json != null && !json.isEmpty()) {
                        parseResponse(json, 200);
                        AppUtils.logAnalyticsEvent(analytics, screenName, "EVENT", "ONLINE_PHOTO", "LOAD_INITIAL_DATA");
                    } else {
                        getString(R.string.online_max_limit_exceeded_images_msg);
                        setEmptyVisibility(false);
                    }

                } else {
                    getString(R.string.online_max_limit_exceeded_images_msg);
                    setEmptyVisibility(false);
                }
            } catch (Exception e) {
                AppUtils.logException(e);
                AppUtils.dismissSafely(progressDialog);
            }
            // runOnUiThread runs the hide at once when already on the UI thread, and posts it
            // otherwise.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tagsLayout.setVisibility(View.GONE);
                }
            });
        } else {
            // Unsplash bodies must be an object holding a "results" array; "total_pages" sets the
            // paging limit, or 200 when absent.
            if (type.equals("unsplash")) {
                try {
                    JSONObject jsonObjectMain = new JSONObject(result);
                    JSONArray imageArray = null;
                    if (jsonObjectMain.has("results")) {
                        imageArray = jsonObjectMain.getJSONArray("results");
                    }
                    if (imageArray != null) {
                        int arrayLength = imageArray.length();
                        totalPages = jsonObjectMain.has("total_pages") ? jsonObjectMain.getInt("total_pages") : 200;

                        if (imageArray.length() > 0) {
                            for (int index = 0; index < imageArray.length(); index++) {
                                JSONObject jsonObject = imageArray.getJSONObject(index);
                                if (index == 0) {
                                    String dd = "jsonObject: " + jsonObject;
                                }
                                String id = jsonObject.has("id") ? jsonObject.getString("id") : "";

                                // Each result must have urls, user and links objects,
                                // links.download_location, width and height; a missing one throws
                                // JSONException, which ends the loop and keeps the cards already
                                // added from this page.
                                JSONObject urlsObject = new JSONObject(jsonObject.getJSONObject("urls").toString());
                                String urlRegular = urlsObject.has("regular") ? urlsObject.getString("regular") : "";
                                String preview = urlsObject.has("thumb") ? urlsObject.getString("thumb") : "";

                                JSONObject userObject = new JSONObject(jsonObject.getJSONObject("user").toString());
                                String author = userObject.has("username") ? userObject.getString("username") : "";
                                String authorName = userObject.has("name") ? userObject.getString("name") : "";

                                JSONObject linksObject = new JSONObject(jsonObject.getJSONObject("links").toString());
                                String pagePermalink = linksObject.has("download") ? linksObject.getString("download") : "";
                                // The client id is appended so DownloadImageTask can request this
                                // URL directly before loading the image.
                                String location = linksObject.getString("download_location") + "&client_id=" + "YOUR_UNSPLASH_ACCESS_KEY";

                                int imageWidth = jsonObject.getInt("width");
                                int imageHeight = jsonObject.getInt("height");
                                // Only portrait images are kept: 4000x6000 is added, 6000x4000 is
                                // dropped, so a page of 30 results can add fewer than 30 cards.
                                if (imageHeight > imageWidth) {
                                    MainActivity.onlinePhotos.add(new Card(id, author, authorName, urlRegular, preview, pagePermalink, location));
                                }
                            }
                        }
                        // Reported as success even when the filter added no cards.
                        setEmptyVisibility(true);
                        // The count is taken before the portrait filter, and cacheResponse stores
                        // only while initialLoad is true, so at most the first response of the
                        // activity with 4 or more results is cached.
                        if (arrayLength >= 4) {
                            cacheResponse(result);
                        }
                        // With total_pages 3, parsing page 3 sets endReached; with 0 the scroll
                        // listener's page < totalPages test already stops requests.
                        if (page == totalPages) {
                            endReached = true;
                        }
                        loading = false;
                    } else {
                        // A body without "results" is shown as a failure while endReached stays
                        // unchanged.
                        getString(R.string.online_max_limit_exceeded_images_msg);
                        setEmptyVisibility(false);
                    }
                } catch (JSONException ex) {
                    AppUtils.logException(ex);
                    AppUtils.dismissSafely(progressDialog);
                }
            } else {
                // Pixabay bodies must be an object holding a "hits" array; an empty array ends
                // paging, since this branch never reads a total page count.
                try {
                    JSONObject jsonRootObject = new JSONObject(result);
                    if (jsonRootObject.has("hits")) {
                        hitsArray = jsonRootObject.getJSONArray("hits");
                    } else {
                        hitsArray = null;
                    }
                    if (hitsArray != null) {
                        int arrayLength = hitsArray.length();
                        if (hitsArray.length() > 0) {
                            for (int index = 0; index < hitsArray.length(); index++) {
                                JSONObject jsonObject = hitsArray.getJSONObject(index);
                                if (index == 0) {
                                    String dd = "jsonObject: " + jsonObject;
                                }
                                String id = jsonObject.has("id") ? jsonObject.getString("id") : "";

                                String urlPreview = jsonObject.has("webformatURL") ? jsonObject.getString("webformatURL") : "";
                                String author = jsonObject.has("user") ? jsonObject.getString("user") : "";
                                // org.json's getString turns a numeric user_id into its text form.
                                String authorId = jsonObject.has("user_id") ? jsonObject.getString("user_id") : "";
                                String url = jsonObject.has("largeImageURL") ? jsonObject.getString("largeImageURL") : "";
                                String pageUrl = jsonObject.has("pageURL") ? jsonObject.getString("pageURL") : "";

                                int imageWidth = jsonObject.getInt("imageWidth");
                                int imageHeight = jsonObject.getInt("imageHeight");
                                if (imageHeight > imageWidth) {
                                    // These cards get an empty last argument, unlike the Unsplash
                                    // branch, which passes the download location there.
                                    MainActivity.onlinePhotos.add(new Card(id, authorId, author, url, urlPreview, pageUrl, ""));
                                }
                            }
                        } else {
                            endReached = true;
                        }
                        // Success is reported and loading cleared even when every hit was filtered
                        // out as landscape.
                        setEmptyVisibility(true);
                        loading = false;
                        if (arrayLength >= 4) {
                            cacheResponse(result);
                        }
                    } else {
                        getString(R.string.online_max_limit_exceeded_images_msg);
                        setEmptyVisibility(false);
                    }
                } catch (JSONException ex) {
                    AppUtils.logException(ex);
                    AppUtils.dismissSafely(progressDialog);
                }
            }
        }
        // rateCount is 0 only when the service's remaining-limit header said 0 for this response.
        if (rateCount == 0) {
            AppUtils.logAnalyticsEvent(analytics, screenName, "EVENT", "ONLINE_PHOTO", "RATE_LIMIT_EXCEED");
        }
    }

    /**
     * Stores the raw body under a key for the current service, only while initialLoad is true,
     * which happens at most once per activity; parseResponse reads this value back when a later
     * activity's first load fails.
     */
    public void cacheResponse(final String result) {
        try {
            if (initialLoad) {
                initialLoad = false;
                if (result != null && !result.isEmpty()) {
                    if (type.equals("unsplash")) {
                        preferenceStore.prefsEditor.putString("KEY_ONLINE_UNSPLASH_DATA", result);
                    } else {
                        preferenceStore.prefsEditor.putString("KEY_ONLINE_PIXABAY_DATA", result);
                    }
                    preferenceStore.prefsEditor.commit();
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    /**
     * Does nothing when no view has focus, because the window token comes from the focused view.
     */
    public final void hideKeyboard() {
        try {
            if (getCurrentFocus() != null) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Callable from the OkHttp callback thread, since the view update is posted to the UI thread
     * with the success flag.
     */
    public final void setEmptyVisibility(boolean success) {
        int size = MainActivity.onlinePhotos.size();
        try {
            runOnUiThread(new OnlinePhotosUpdateRunnable(this, success));
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }


    /**
     * Not cancelable, so back presses and outside taps do not dismiss it; the close icon's
     * CreditCloseListener receives the dialog.
     */
    private void showCreditDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_credit_insta);
            dialog.setCancelable(false);
            dialog.getWindow().getAttributes().windowAnimations = R.style.popup_window_animation;
            dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_bg);

            TextView imgText = dialog.findViewById(R.id.credits_img_id);
            setupCredit(imgText);
            AppCompatImageView close = dialog.findViewById(R.id.dialog_insta_close);
            close.setOnClickListener(new CreditCloseListener(this, dialog));

            dialog.show();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    /**
     * Builds the text from the photo_by string, a clickable author name, " on " and a clickable
     * service name, all for the card at selectedIndex.
     */
    public final void setupCredit(TextView imgText) {
        imgText.setText(getString(R.string.photo_by));
        imgText.setTextSize(13);
        final Card data = MainActivity.onlinePhotos.get(selectedIndex);
        final String username = data.userName;
        final String userProfile = data.userProfile;
        View.OnClickListener userNameCl = new View.OnClickListener() {
            public void onClick(View view) {
                String appName = getResources().getString(R.string.app_name);
                appName = appName.replace(" ", "_");
                String link = "";
                if (type.equals("unsplash")) {
                    // Spaces in the app name become underscores for utm_source, e.g. "My App"
                    // becomes "My_App", and the profile path is the card's userProfile.
                    link = "https://unsplash.com/@" + userProfile + "?utm_source=" + appName + "&utm_medium=referral";
                } else {
                    // Pixabay profile links join userName and userProfile with a hyphen.
                    link = "https://pixabay.com/users/" + username + "-" + userProfile;
                }
                AppUtils.openUrl(hostActivity, link);
                AppUtils.logAnalyticsEvent(analytics, screenName, "EVENT", "ONLINE_PHOTO", "LINK_USER");
            }
        };
        ClickSpan userNameSpan = new ClickSpan(userNameCl);
        SpannableString userNameStr = new SpannableString(username);
        // The span covers the whole name, so a tap anywhere on it opens the author link.
        userNameStr.setSpan(userNameSpan, 0, username.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        String sourceName = getString(R.string.unsplash);
        if (!type.equals("unsplash")) {
            sourceName = getString(R.string.pixabay);
        }
        View.OnClickListener sourceNameCl = new View.OnClickListener() {
            public void onClick(View view) {
                String appName = getResources().getString(R.string.app_name);
                appName = appName.replace(" ", "_");
                // For Pixabay the service name links to the photo's own page; for Unsplash it is
                // replaced by the site's home page with the same referral parameters.
                String link = data.pageUrl;
                if (type.equals("unsplash")) {
                    link = "https://unsplash.com/?utm_source=" + appName + "&utm_medium=referral";
                }
                AppUtils.openUrl(hostActivity, link);
                AppUtils.logAnalyticsEvent(analytics, screenName, "EVENT", "ONLINE_PHOTO", "LINK_" + type);
            }
        };
        ClickSpan sourceNameSpan = new ClickSpan(sourceNameCl);
        SpannableString sourceNameStr = new SpannableString(sourceName);
        sourceNameStr.setSpan(sourceNameSpan, 0, sourceName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        imgText.append(userNameStr);
        imgText.append(" on ");
        imgText.append(sourceNameStr);

        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod; it is set
        // when missing and linksClickable is true, which is the TextView default.
        MovementMethod movementMethod = imgText.getMovementMethod();
        if ((movementMethod == null) || !(movementMethod instanceof LinkMovementMethod)) {
            if (imgText.getLinksClickable()) {
                imgText.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * Adapts a View.OnClickListener into a ClickableSpan so the credit text can reuse listener
     * code; the default ClickableSpan link styling applies.
     */
    public static class ClickSpan extends ClickableSpan {
        public View.OnClickListener listener;

        public ClickSpan(View.OnClickListener l) {
            listener = l;
        }

        @Override
        public void onClick(View v) {
            listener.onClick(v);
        }
    }

    /**
     * For request code 989 with RESULT_OK, forwards the returned ONLINE_IMAGE_URL as this
     * activity's own result and finishes; the progress dialog is dismissed in every case.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && resultCode == RESULT_OK && requestCode == 989) {
            try {
                String value = data.getStringExtra("ONLINE_IMAGE_URL");
                if (value != null) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("ONLINE_IMAGE_URL", value);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
            } catch (Exception e) {
                AppUtils.logException(e);
                AppUtils.dismissSafely(progressDialog);
            }
        }
        AppUtils.dismissSafely(progressDialog);
    }

    /**
     * The photo list is static and shared with MainActivity, so it is cleared here so that the
     * next opening starts empty; the photo grid's recycled views are dropped too.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (MainActivity.onlinePhotos != null) {
            MainActivity.onlinePhotos.clear();
        }
        if (tagRecycler != null) {
            tagRecycler = null;
        }
        if (photoRecycler != null) {
            photoRecycler.getRecycledViewPool().clear();
        }
    }
}
