/*
 * A small working replacement for the CacheWebView library's WebViewCacheInterceptorInst, which no
 * registry serves: the game's static files (scripts, styles, pictures, sounds, fonts, data) are
 * fetched once over HTTP and then answered from memory; anything else is left to the web view.
 */
package ren.yale.android.cachewebviewlib;

import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class WebViewCacheInterceptorInst {
    private static final Set<String> STATIC_EXTENSIONS = new HashSet<String>(Arrays.asList(
            "js", "css", "png", "jpg", "jpeg", "gif", "webp", "svg", "ico", "json", "xml", "txt", "atlas",
            "fnt", "bin", "mp3", "ogg", "wav", "m4a", "ttf", "otf", "woff", "woff2"));
    private static WebViewCacheInterceptorInst instance;

    private final Map<String, Entry> cache = new ConcurrentHashMap<String, Entry>();
    private String userAgent;

    private static class Entry {
        final String mimeType;
        final String encoding;
        final byte[] data;

        Entry(String mimeType, String encoding, byte[] data) {
            this.mimeType = mimeType;
            this.encoding = encoding;
            this.data = data;
        }
    }

    public static synchronized WebViewCacheInterceptorInst getInstance() {
        if (instance == null) {
            instance = new WebViewCacheInterceptorInst();
        }
        return instance;
    }

    /** The page being loaded; its user agent is sent with the cache's own fetches. */
    public void loadUrl(String url, String userAgent) {
        this.userAgent = userAgent;
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        if (request == null || !"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        return interceptRequest(request.getUrl().toString());
    }

    /** The cached answer for a static file over HTTP; null lets the web view load it itself. */
    public WebResourceResponse interceptRequest(String url) {
        if (url == null || !url.startsWith("http")
                || !STATIC_EXTENSIONS.contains(MimeTypeMap.getFileExtensionFromUrl(url).toLowerCase())) {
            return null;
        }
        Entry entry = cache.get(url);
        if (entry == null) {
            entry = fetch(url);
            if (entry == null) {
                return null;
            }
            cache.put(url, entry);
        }
        return new WebResourceResponse(entry.mimeType, entry.encoding, new ByteArrayInputStream(entry.data));
    }

    public void clearCache() {
        cache.clear();
    }

    private Entry fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (userAgent != null) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            String contentType = connection.getContentType();
            String[] type = (contentType == null ? "application/octet-stream" : contentType).split(";\\s*charset=");
            return new Entry(type[0].trim(), type.length > 1 ? type[1].trim() : null, out.toByteArray());
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
