// Stand-in for okhttputils' PostFormBuilder (outside code no registry serves): collects the URL, text
// params and file parts of a POST.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PostFormBuilder {
    private String url;
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private final List<RequestCall.FileInput> files = new ArrayList<RequestCall.FileInput>();

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder addParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new RequestCall.FileInput(name, filename, file));
        return this;
    }

    public RequestCall build() {
        return new RequestCall(url, params, files);
    }
}
