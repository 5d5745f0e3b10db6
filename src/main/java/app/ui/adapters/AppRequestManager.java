/*
 * Supplies a Glide request manager that builds every request as an AppRequestBuilder and always
 * holds its default options as AppRequestOptions. Builders are created in one place, as. The
 * superclass's asDrawable and asBitmap reach it too, which is why their results can be cast. Every
 * load overload calls asDrawable first, so each returns a Drawable builder.
 */
package app.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

@SuppressWarnings({"unused"})
public class AppRequestManager extends RequestManager {
    // Passes everything to the superclass; the lifecycle decides when this manager's requests
    // pause, resume and clear.
    public AppRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                              @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }
    
    // Wraps foreign options so that they are always this app's option type
    @Override
    public void setRequestOptions(@NonNull RequestOptions toSet) {
        // Options that are already AppRequestOptions are stored as they are; any other options are
        // copied into a new instance through apply, so their settings survive the change of type.
        super.setRequestOptions(toSet instanceof AppRequestOptions
                ? toSet
                : new AppRequestOptions().apply(toSet));
    }
    
    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<Drawable> asDrawable() {
        return (AppRequestBuilder<Drawable>) super.asDrawable();
    }

    
    @NonNull
    @CheckResult
    @Override
    
    public AppRequestBuilder<Bitmap> asBitmap() {
        return (AppRequestBuilder<Bitmap>) super.asBitmap();
    }
    
    @NonNull
    @CheckResult
    @Override
    
    public <ResourceType> AppRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Reads the glide and context fields inherited from the superclass; each call returns a
        // new builder, so chains started here share no state.
        return new AppRequestBuilder<>(glide, this, resourceClass, context);
    }
    
    @NonNull
    @Override
    
    public AppRequestBuilder<Drawable> load(@Nullable Bitmap bitmap) {
        // All six load overloads take the Drawable path, so even a Bitmap model yields a Drawable
        // result; call asBitmap first to get a Bitmap.
        return asDrawable().load(bitmap);
    }
    
    @NonNull
    @Override
    
    public AppRequestBuilder<Drawable> load(@Nullable Drawable drawable) {
        return asDrawable().load(drawable);
    }
    
    @NonNull
    @Override
    
    public AppRequestBuilder<Drawable> load(@Nullable String string) {
        return asDrawable().load(string);
    }
    
    @NonNull
    @Override
    
    public AppRequestBuilder<Drawable> load(@Nullable Uri uri) {
        return asDrawable().load(uri);
    }
    
    @NonNull
    @Override
    
    public AppRequestBuilder<Drawable> load(@RawRes @DrawableRes @Nullable Integer resourceId) {
        return asDrawable().load(resourceId);
    }
    
    @NonNull
    @Override
    
    public AppRequestBuilder<Drawable> load(@Nullable Object model) {
        return asDrawable().load(model);
    }
}
