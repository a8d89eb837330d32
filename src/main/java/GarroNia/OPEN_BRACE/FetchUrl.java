/*
 * Wraps a URL, given either as text or as a URL object, as a cache key paired with the default
 * header source. Equality, hashing and the digest bytes all come from getUrlString, so a string
 * key and a URL key with the same text compare equal. toUrl is separate: it percent-encodes the
 * text and parses it. Each derived value (digest bytes, hash, encoded text, parsed URL) is
 * computed on first use and then kept in a field.
 */
package GarroNia.OPEN_BRACE;

import android.net.Uri;
import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Objects;

public final class FetchUrl implements Key {
    public final HeaderSource headers;
    public final URL url;
    public final String stringUrl;
    /**
     * URL text encoded with CHARSET, filled in by the first updateDiskCacheKey call; volatile, so
     * a race at most builds the same bytes twice.
     */
    public volatile byte[] cachedBytes;
    /**
     * Memoized hashCode where zero means not yet computed, so a key whose real hash is zero
     * recomputes it on every call.
     */
    public int hash;
    public String encodedUrl;
    public URL parsedUrl;

    public FetchUrl(String str) {
        LazyHeaders defaultHeaders = HeaderSource.DEFAULT;
        url = null;
        // TextUtils.isEmpty treats null and "" alike, so both are rejected here.
        if (TextUtils.isEmpty(str)) {
            throw new IllegalArgumentException("Must not be null or empty");
        }
        stringUrl = str;
        headers = Objects.requireNonNull(defaultHeaders, "Argument must not be null");
    }

    public FetchUrl(URL url) {
        LazyHeaders defaultHeaders = HeaderSource.DEFAULT;
        // This constructor leaves stringUrl null, so getUrlString falls back to url.toString().
        this.url = Objects.requireNonNull(url,
                "Argument must not be null");
        stringUrl = null;
        headers = Objects.requireNonNull(defaultHeaders, "Argument must not be null");
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        if (cachedBytes == null) {
            cachedBytes = getUrlString().getBytes(CHARSET);
        }
        messageDigest.update(cachedBytes);
    }

    public final String getUrlString() {
        // The string form wins when present; only URL-built keys convert the URL each call.
        return stringUrl != null ? stringUrl : Objects.requireNonNull(
                url, "Argument must not be null").toString();
    }

    public final URL toUrl() throws MalformedURLException {
        if (parsedUrl == null) {
            // An encoded string left from an earlier call whose parse failed is reused instead of
            // being encoded again.
            if (TextUtils.isEmpty(encodedUrl)) {
                String toEncode = stringUrl;
                if (TextUtils.isEmpty(toEncode)) {
                    toEncode =
                            Objects.requireNonNull(url, "Argument must not be null").toString();
                }
                encodedUrl = Uri.encode(toEncode, "@#&=*+-_.,:!?()/~'%;$");
            }
            // If this throws MalformedURLException, parsedUrl stays null and the next call retries
            // the parse.
            parsedUrl = new URL(encodedUrl);
        }
        return parsedUrl;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof FetchUrl) {
            FetchUrl other = (FetchUrl) obj;
            return getUrlString().equals(other.getUrlString()) && headers.equals(other.headers);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        if (hash == 0) {
            int result = getUrlString().hashCode();
            // Standard 31-multiplier combination, matching equals, which compares the same two
            // parts.
            result = 31 * result + headers.hashCode();
            hash = result;
        }
        return hash;
    }

    @Override
    public final String toString() {
        return getUrlString();
    }
}
