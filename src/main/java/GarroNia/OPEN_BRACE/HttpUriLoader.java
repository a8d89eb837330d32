/*
 * Handles http and https URIs by wrapping each one in a FetchUrl and delegating load construction
 * to a FetchUrl loader. The nested factory builds that delegate from the multi-model factory for
 * InputStream data.
 */
package GarroNia.OPEN_BRACE;

import android.net.Uri;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class HttpUriLoader<Data> implements ModelLoader<Uri, Data> {
    /**
     * Matching is exact and case-sensitive; a URI with no scheme yields null, which the set does
     * not contain, so handles returns false.
     */
    public static final Set<String> SUPPORTED_SCHEMES = Collections.unmodifiableSet(new HashSet(Arrays.asList("http", "https")));
    public final ModelLoader<FetchUrl, Data> urlLoader;

    public static final class UriLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {
        @Override
        public final ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new HttpUriLoader(multiFactory.build(FetchUrl.class, InputStream.class));
        }
    }

    public HttpUriLoader(ModelLoader<FetchUrl, Data> urlLoader) {
        this.urlLoader = urlLoader;
    }

    @Override
    public final boolean handles(Uri uri) {
        return SUPPORTED_SCHEMES.contains(uri.getScheme());
    }

    @Override
    public final ModelLoader.LoadData<Data> buildLoadData(Uri uri, int width, int height, Options options) {
        // The full URI string is passed on, and width, height and options reach the delegate
        // unchanged.
        return this.urlLoader.buildLoadData(new FetchUrl(uri.toString()), width, height, options);
    }
}
