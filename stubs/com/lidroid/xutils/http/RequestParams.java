// Stand-in for xUtils 2 (not served by the registries here): the body parameters of a request.
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final List<String[]> bodyParams = new ArrayList<String[]>();

    public void addBodyParameter(String name, String value) {
        this.bodyParams.add(new String[]{name, value});
    }

    public List<String[]> getBodyParams() {
        return this.bodyParams;
    }
}
