/*
 * Adapts java.net.URL models to the GlideUrl loader obtained from Glide's registry, wrapping each
 * URL in a GlideUrl and leaving all size and option handling to that loader.
 */
package loader;

import com.bumptech.glide.load.Options;

import java.io.InputStream;
import java.net.URL;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public class UrlLoader implements ModelLoader<URL, InputStream> {

    /**
     * The loader registered for GlideUrl to InputStream; every request is forwarded to it.
     */
    public final ModelLoader<GlideUrl, InputStream> loader;

    @Override
    public boolean handles(URL model) {
        // Accepts every URL whatever its protocol, so requests for any URL reach the delegate.
        return true;
    }

    public static class UrlLoaderFactory implements ModelLoaderFactory<URL,InputStream>{

        @Override
        public ModelLoader<URL, InputStream> build(MultiModelLoaderFactory registry) {
            return new UrlLoader(registry.build(GlideUrl.class, InputStream.class));
        }

        @Override
        public void teardown() {
            // Nothing to release.
        }
    }

    public UrlLoader(ModelLoader<GlideUrl, InputStream> loader){
        this.loader = loader;
    }

    @Override
    public LoadData<InputStream> buildLoadData(URL model, int width, int height, Options options) {
        return loader.buildLoadData(new GlideUrl(model), width, height, options);
    }
}
