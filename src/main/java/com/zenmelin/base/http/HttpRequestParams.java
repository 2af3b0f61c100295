/*
 * Collects query parameters in insertion order and turns them into the encoded string that
 * HttpClient.get appends after the question mark.
 */
package com.zenmelin.base.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数
 */
public class HttpRequestParams {
    /**
     * Insertion order is kept; putting a key again replaces its value but keeps its first
     * position.
     */
    private Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    /**
     * The parameters as a URL-encoded query string (UTF-8); a null value is sent empty.
     */
    String getParamString() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            // URLEncoder turns a space into +, so put("q", "a b") gives q=a+b; an empty map gives
            // an empty string.
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
            if (entry.getValue() != null) sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }
}
