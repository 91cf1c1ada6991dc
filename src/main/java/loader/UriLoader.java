/*
 * Adapts http and https Uris to Glide's GlideUrl pipeline. The factory asks the registry for
 * whatever GlideUrl-to-InputStream loader is registered. Each request converts the Uri to its
 * string and passes width, height and options through unchanged.
 */
package loader;

import android.net.Uri;

import com.bumptech.glide.load.Options;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public class UriLoader implements ModelLoader<Uri, InputStream> {

    public final ModelLoader<GlideUrl, InputStream> loader;
    public static final Set<String> supportedSchemes = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList(
                    "http",
                    "https"
                    )));


    public UriLoader(ModelLoader<GlideUrl, InputStream> loader){
        this.loader = loader;
    }

    @Override
    public boolean handles(Uri model) {
        // The scheme match is case-sensitive. A Uri with no scheme yields null, which the set does
        // not contain, so both cases are declined.
        return supportedSchemes.contains(model.getScheme());
    }

    @Override
    public LoadData<InputStream> buildLoadData(Uri model, int width, int height, Options options) {
        return loader.buildLoadData(new GlideUrl(model.toString()),width,height,options);
    }

    public static class UriLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {

        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory registry) {

            // Built on each call from the registry, so it follows whichever GlideUrl loader is
            // registered at that time.
            return new UriLoader(registry.build(GlideUrl.class, InputStream.class));
        }

        @Override
        public void teardown() {
            // Nothing to release.
        }
    }


}
