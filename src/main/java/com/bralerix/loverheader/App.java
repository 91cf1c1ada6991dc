package com.bralerix.loverheader;

import android.app.Application;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.InputStream;
import java.net.URL;

import loader.GlideUrlLoader;
import loader.MediaStoreUriLoader;
import loader.ThumbnailUriLoader;
import loader.UriLoader;
import loader.UrlLoader;

public class App extends Application {

    /**
     * Registers the app's Glide model loaders. Prepended loaders are tried before Glide's own, so
     * the last one prepended for Uri is asked first.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // For a Uri the order is ThumbnailUriLoader, MediaStoreUriLoader, UriLoader, then Glide's
        // own. replace drops Glide's GlideUrl loaders instead of adding ahead of them.
        Glide.get(this).getRegistry()
                .replace(GlideUrl.class, InputStream.class, new GlideUrlLoader.Factory())
                .prepend(Uri.class, InputStream.class, new UriLoader.UriLoaderFactory())
                .prepend(URL.class, InputStream.class, new UrlLoader.UrlLoaderFactory())
                .prepend(Uri.class, InputStream.class, new MediaStoreUriLoader.MediaStoreUriLoaderFactory(this))
                .prepend(Uri.class, InputStream.class, new ThumbnailUriLoader.ThumbnailUriLoaderFactory(this));
    }
}
