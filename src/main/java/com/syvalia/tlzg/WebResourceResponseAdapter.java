package com.syvalia.tlzg;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

/**
 * Hands an android.webkit resource response to the X5 web view; no response stays none.
 */
public class WebResourceResponseAdapter {

    public static WebResourceResponse adapter(android.webkit.WebResourceResponse response) {
        if (response == null) {
            return null;
        }
        // Copies all six fields, so status code and reason phrase survive the crossing.
        return new WebResourceResponse(response.getMimeType(), response.getEncoding(), response.getStatusCode(),
                response.getReasonPhrase(), response.getResponseHeaders(), response.getData());
    }
}
