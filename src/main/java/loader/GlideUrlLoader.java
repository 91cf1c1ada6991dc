/*
 * Glide model loader that turns a GlideUrl into an InputStream through Glide's HttpUrlFetcher. The
 * Factory owns one ModelCache and hands it to every loader it builds, so equal URLs resolve to the
 * first instance cached. The timeout is read from the per-request Options.
 */
package loader;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.data.HttpUrlFetcher;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public class GlideUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    public final ModelCache<GlideUrl, GlideUrl> cache;

    /**
     * The key string matches Glide's own HTTP loader timeout option, and Options.get falls back to
     * 2500 when the option is unset.
     */
    public static final Option<Integer> timeout =
            Option.memory("com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout", 2500);


    @Override
    public boolean handles(GlideUrl model) {
        return true;
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream>{

        public final ModelCache<GlideUrl, GlideUrl> cache = new ModelCache<>(500L);

        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory registry) {
            return new GlideUrlLoader(cache);
        }

        @Override
        public void teardown() {
            // Nothing to release.
        }
    }


    public GlideUrlLoader(ModelCache<GlideUrl, GlideUrl> cache){
        this.cache = cache;
    }

    @Override
    public LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {

        GlideUrl glideUrl = model;

        // A null cache skips deduplication, and the model is used as given.
        if(cache != null){
            // Width and height are fixed at 0, so one cache entry serves every requested size of
            // the same URL.
            glideUrl = cache.get(model, 0, 0);
            if(glideUrl == null){
                cache.put(model, 0, 0, model);
                glideUrl = model;
            }
        }

        int timeout = options.get(GlideUrlLoader.timeout);
        return new LoadData<>(glideUrl, new HttpUrlFetcher(glideUrl, timeout));
    }
}
