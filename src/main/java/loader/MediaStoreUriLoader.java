/*
 * Glide loader for MediaStore image Uris that serves only thumbnail-sized requests, fetching the
 * stored thumbnail with Glide's ThumbFetcher. The factory passes its context through, and each
 * loader keeps only the application context.
 */
package loader;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.signature.ObjectKey;

import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;
import com.bumptech.glide.load.data.mediastore.ThumbFetcher;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public class MediaStoreUriLoader implements ModelLoader<Uri, InputStream>{

    public final Context appContext;

    public MediaStoreUriLoader(Context context){
        // Holding the application context rather than the given one keeps the loader from
        // retaining an Activity.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public LoadData<InputStream> buildLoadData(Uri model, int width, int height, Options options) {
        if(MediaStoreUtil.isThumbnailSize(width, height)){
            // The cache key is the Uri alone, so all thumbnail sizes of one image share it.
            return new LoadData<>(new ObjectKey(model),
                    ThumbFetcher.buildImageFetcher(appContext, model));
        }
        // Null tells Glide this loader has no data for the size, which leaves larger requests to
        // other Uri loaders.
        return null;
    }

    @Override
    public boolean handles(Uri model) {
        return MediaStoreUtil.isMediaStoreImageUri(model);
    }

    public static class MediaStoreUriLoaderFactory implements ModelLoaderFactory<Uri, InputStream>{

        public final Context context;

        public MediaStoreUriLoaderFactory(Context context){
            this.context = context;
        }

        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory registry) {
            return new MediaStoreUriLoader(context);
        }

        @Override
        public void teardown() {
            // Nothing to release.
        }
    }



}
