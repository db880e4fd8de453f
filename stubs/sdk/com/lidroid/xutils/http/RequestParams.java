// Stand-in for xUtils 2's RequestParams: the body parameters and files of a request.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * No headers or query-string parameters can be added, unlike xUtils' RequestParams.
 */
public class RequestParams {

    /** Each {name, String value} or {name, File, MIME type}, in the order added. */
    public final List<Object[]> bodyParams = new ArrayList<Object[]>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new Object[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        addBodyParameter(name, file, "application/octet-stream");
    }

    public void addBodyParameter(String name, File file, String mimeType) {
        bodyParams.add(new Object[]{name, file, mimeType});
    }
}
