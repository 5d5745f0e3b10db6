/*
 * Registers Firebase UI's loader with Glide so that Firebase StorageReference objects can be
 * loaded as images.
 */
package com.galnonia.truelove.adapters;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.firebase.storage.StorageReference;

import java.io.InputStream;

@GlideModule
public class MyAppGlideModule extends AppGlideModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Appending adds a StorageReference-to-InputStream path without replacing Glide's default
        // loaders.
        registry.append(StorageReference.class,
                InputStream.class,
                new FirebaseImageLoader.Factory());
    }
}
