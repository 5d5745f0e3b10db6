package com.galnonia.truelove.adapters;

import android.content.Context;

import e.b.a.c_2;
import e.b.a.h_2;
import e.b.a.p.a;

import java.io.InputStream;

public class MyAppGlideModule extends a {
    @Override
    public void b(Context context, c_2 glide, h_2 registry) {
        registry.c(e.g.d.d0.h_2.class,
                InputStream.class,
                new e.d.a.a.a.a.a_2());
    }
}
