/*
 * Holds Glide request options as AppRequestOptions so that every chained setter keeps that type,
 * which AppRequestManager.setRequestOptions produces when it stores defaults. Each override only
 * calls the superclass and casts the result. This holds because the superclass returns either this
 * instance or, after clone or autoClone, a copy whose runtime class Object.clone preserves.
 */
package app.ui.adapters;

import android.graphics.Bitmap;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class AppRequestOptions extends RequestOptions implements Cloneable {

    @NonNull
    @Override

    public AppRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return (AppRequestOptions) super.skipMemoryCache(skipMemoryCache);
    }

    @NonNull
    @Override

    public AppRequestOptions apply(@NonNull BaseRequestOptions<?> other) {
        // Copies every setting the other options carry into this one and overwrites any overlap;
        // e.g. a plain RequestOptions with a placeholder and the NONE disk strategy becomes an
        // AppRequestOptions carrying both.
        return (AppRequestOptions) super.apply(other);
    }

    @NonNull
    @Override
    public AppRequestOptions autoClone() {
        // Locks these options and makes each later setter return a changed copy instead of
        // failing, so this instance stays as it is; keep each returned value.
        return (AppRequestOptions) super.autoClone();
    }

    @Override
    public AppRequestOptions clone() {
        // The copy gets its own option and transformation maps and starts unlocked, even when this
        // one is locked, so it can be changed freely.
        return (AppRequestOptions) super.clone();
    }

    @NonNull
    @Override
    public AppRequestOptions decode(@NonNull Class<?> resourceClass) {
        return (AppRequestOptions) super.decode(resourceClass);
    }

    @NonNull
    @Override

    public AppRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (AppRequestOptions) super.diskCacheStrategy(strategy);
    }

    @NonNull
    @Override

    public AppRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (AppRequestOptions) super.downsample(strategy);
    }

    @NonNull
    @Override

    public AppRequestOptions error(@DrawableRes int resourceId) {
        return (AppRequestOptions) super.error(resourceId);
    }

    @NonNull
    @Override

    public AppRequestOptions placeholder(@DrawableRes int resourceId) {
        return (AppRequestOptions) super.placeholder(resourceId);
    }

    @NonNull
    @Override
    public AppRequestOptions lock() {
        // Once locked, calling a setter fails unless autoClone was enabled; lock shared defaults
        // only after they are complete.
        return (AppRequestOptions) super.lock();
    }

    @NonNull
    @Override
    public AppRequestOptions optionalFitCenter() {
        return (AppRequestOptions) super.optionalFitCenter();
    }

    @NonNull
    @SuppressWarnings({"deprecation", "CheckResult"})
    @Override
    public AppRequestOptions optionalCenterInside() {
        return (AppRequestOptions) super.optionalCenterInside();
    }

    @NonNull
    @Override
    public AppRequestOptions optionalCenterCrop() {
        return (AppRequestOptions) super.optionalCenterCrop();
    }

    @NonNull
    @Override

    public AppRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        // Applies this bitmap transformation; a later call for the same resource class takes its
        // place.
        return (AppRequestOptions) super.transform(transformation);
    }

    @NonNull
    @Override
    public AppRequestOptions signature(@NonNull Key signature) {
        return (AppRequestOptions) super.signature(signature);
    }

    @NonNull
    @Override
    public AppRequestOptions override(int width, int height) {
        // Width and height are in pixels: override(100, 100) asks the decoder for about 100 by 100
        // whatever size the target view has.
        return (AppRequestOptions) super.override(width, height);
    }

    @NonNull
    @Override
    public AppRequestOptions priority(@NonNull Priority priority) {
        return (AppRequestOptions) super.priority(priority);
    }

    @NonNull
    @Override
    public <Y> AppRequestOptions set(@NonNull Option<Y> option, @NonNull Y value) {
        // Stores a typed key-value setting that decoders read; the value must match the option's
        // type parameter.
        return (AppRequestOptions) super.set(option, value);
    }

    @NonNull
    @Override
    public AppRequestOptions sizeMultiplier(float sizeMultiplier) {
        // Multiplies the target size: 0.25f on an 800 by 800 target asks for 200 by 200.
        return (AppRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @Override
    public AppRequestOptions useAnimationPool(boolean flag) {
        // With true, animated resources may decode their frames on a shared thread pool.
        return (AppRequestOptions) super.useAnimationPool(flag);
    }
}
