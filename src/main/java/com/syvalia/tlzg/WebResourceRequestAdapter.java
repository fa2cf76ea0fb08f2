package com.syvalia.tlzg;

import android.net.Uri;
import android.webkit.WebResourceRequest;

import java.util.Map;

/**
 * Shows an X5 web view's resource request as an android.webkit one.
 */
public class WebResourceRequestAdapter implements WebResourceRequest {
    /**
     * Every method forwards to this request unchanged.
     */
    private final com.tencent.smtt.export.external.interfaces.WebResourceRequest request;

    private WebResourceRequestAdapter(com.tencent.smtt.export.external.interfaces.WebResourceRequest request) {
        this.request = request;
    }

    /**
     * Null in gives null out, so callers can pass X5's argument straight through without a check.
     */
    public static WebResourceRequest adapter(com.tencent.smtt.export.external.interfaces.WebResourceRequest request) {
        return request == null ? null : new WebResourceRequestAdapter(request);
    }

    @Override
    public Uri getUrl() {
        return request.getUrl();
    }

    @Override
    public boolean isForMainFrame() {
        return request.isForMainFrame();
    }

    @Override
    public boolean isRedirect() {
        return request.isRedirect();
    }

    @Override
    public boolean hasGesture() {
        return request.hasGesture();
    }

    @Override
    public String getMethod() {
        return request.getMethod();
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        return request.getRequestHeaders();
    }
}
