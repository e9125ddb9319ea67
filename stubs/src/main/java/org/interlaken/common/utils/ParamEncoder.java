// Stand-in for the interlaken common library's parameter encoder: URL encoding for a query string value.
package org.interlaken.common.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class ParamEncoder {
    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
