/*
 * Maps header names to lists of value producers and, on first request, turns them into a
 * name-to-string map where the values for one name are joined with commas. getHeaders builds that
 * map once under double-checked locking and returns the same read-only map afterward, while
 * equality and hashing use only the source map. DefaultHeaders computes at class load a map with
 * one User-Agent entry from the http.agent system property, with control and non-ASCII characters
 * replaced, or an empty map when the property is empty. StringHeader is a producer returning a
 * fixed string.
 */
package GarroNia.OPEN_BRACE;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LazyHeaders implements HeaderSource {
    public final Map<String, List<HeaderValue>> headers;
    /**
     * Volatile so the double-checked lock in getHeaders publishes a fully built map to other
     * threads.
     */
    public volatile Map<String, String> resolvedHeaders;

    public LazyHeaders(Map<String, List<HeaderValue>> headers) {
        // Read-only view, so later changes to the caller's map still show through it.
        this.headers = Collections.unmodifiableMap(headers);
    }

    @Override
    public final Map<String, String> getHeaders() {
        if (resolvedHeaders == null) {
            synchronized (this) {
                // Second check inside the lock keeps two threads from both building and replacing
                // the map.
                if (resolvedHeaders == null) {
                    resolvedHeaders = Collections.unmodifiableMap(buildHeaders());
                }
            }
        }
        return resolvedHeaders;
    }

    public final Map<String, String> buildHeaders() {
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, List<HeaderValue>> entry : headers.entrySet()) {
            List<HeaderValue> values = entry.getValue();
            StringBuilder builder = new StringBuilder();
            for (int i = 0, size = values.size(); i < size; i++) {
                String header = values.get(i).buildHeader();
                // Empty or null values are skipped; ["a", "", "b"] for one name yields "a,b".
                if (!TextUtils.isEmpty(header)) {
                    if (builder.length() > 0) {
                        builder.append(',');
                    }
                    builder.append(header);
                }
            }
            String value = builder.toString();
            // A name whose values are all empty is left out of the result.
            if (!TextUtils.isEmpty(value)) {
                result.put(entry.getKey(), value);
            }
        }
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof LazyHeaders) {
            LazyHeaders other = (LazyHeaders) obj;
            return headers.equals(other.headers);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return headers.hashCode();
    }

    @Override
    public final String toString() {
        return BuilderUtil.newBuilder("LazyHeaders{headers=").append(headers).append('}').toString();
    }

    public static final class DefaultHeaders {
        public static final Map<String, List<HeaderValue>> DEFAULT_HEADERS;
        /**
         * Each instance starts from the shared read-only default map.
         */
        public Map<String, List<HeaderValue>> headers = DEFAULT_HEADERS;

        static {
            String defaultUserAgent = System.getProperty("http.agent");
            if (!TextUtils.isEmpty(defaultUserAgent)) {
                int length = defaultUserAgent.length();
                StringBuilder sb = new StringBuilder(defaultUserAgent.length());
                for (int i = 0; i < length; i++) {
                    char c = defaultUserAgent.charAt(i);
                    if ((c <= '\u001f' && c != '\t' || c >= '\u007f')) {
                        c = '?';
                    }
                    sb.append(c);
                }
                defaultUserAgent = sb.toString();
            }
            Map<String, List<HeaderValue>> temp = new HashMap<>(2);
            // An empty or missing property leaves the default map empty.
            if (!TextUtils.isEmpty(defaultUserAgent)) {
                temp.put("User-Agent", Collections.singletonList(
                        new LazyHeaders.StringHeader(defaultUserAgent)));
            }
            DEFAULT_HEADERS = Collections.unmodifiableMap(temp);
        }
    }

    public static final class StringHeader implements HeaderValue {
        public final String value;

        public StringHeader(String value) {
            this.value = value;
        }

        @Override
        public final String buildHeader() {
            return value;
        }

        @Override
        public final boolean equals(Object other) {
            if (other instanceof StringHeader) {
                StringHeader that = (StringHeader) other;
                // Compares by value only, so a null value makes equals and hashCode throw.
                return value.equals(that.value);
            }
            return false;
        }

        @Override
        public final int hashCode() {
            return value.hashCode();
        }

        @Override
        public final String toString() {
            return BuilderUtil.newBuilder("StringHeaderFactory{value='").append(value).append('\'')
                    .append('}').toString();
        }
    }
}
