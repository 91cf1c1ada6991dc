/*
 * Glide loader for MediaStore video Uris that fetches the system video thumbnail. It does so only
 * for thumbnail-sized requests that ask for the default frame; any other request gets null, so
 * Glide tries other loaders.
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

import com.bumptech.glide.load.resource.bitmap.VideoDecoder;

import java.io.InputStream;

public class ThumbnailUriLoader implements ModelLoader<Uri, InputStream> {

    public final Context appContext;

    public ThumbnailUriLoader(Context context){
        this.appContext = context.getApplicationContext();
    }

    @Override
    public LoadData<InputStream> buildLoadData(Uri model, int width, int height, Options options) {
        // Both checks must hold. For example, a thumbnail-sized request with TARGET_FRAME set to
        // 1000000 gets null.
        if(MediaStoreUtil.isThumbnailSize(width, height) && isDefaultFrame(options)){
            return new LoadData<>(new ObjectKey(model),
                    ThumbFetcher.buildVideoFetcher(appContext, model));
        }
        return null;
    }

    public final boolean isDefaultFrame(Options options){
        // Options.get returns the option's default when it is unset, so a request that never sets
        // TARGET_FRAME is compared against that default.
        final Long frame = options.get(VideoDecoder.TARGET_FRAME);
        // The Long is unboxed for the comparison, so only the value -1 counts as the default
        // frame.
        return frame != null && frame == -1;
    }

    @Override
    public boolean handles(Uri model) {
        return MediaStoreUtil.isMediaStoreVideoUri(model);
    }

    public static class ThumbnailUriLoaderFactory implements ModelLoaderFactory<Uri, InputStream>{

        public final Context context;

        public ThumbnailUriLoaderFactory(Context context){
            this.context = context;
        }

        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory registry) {
            return new ThumbnailUriLoader(context);
        }

        @Override
        public void teardown() {
            // Nothing to release.
        }
    }

}
