/*
 * Adapts an OkHttp call to the FileDownloader connection interface. Headers and the method collect
 * in a Request.Builder. The Request is built once, on execute or on the first read of the request
 * headers. execute runs it synchronously, and the stored Response then serves the status, headers
 * and body stream until ending closes the body and clears both. getInputStream and getResponseCode
 * need execute to have run first and throw otherwise. The nested Creator builds one OkHttpClient
 * from the given builder on first use and gives it to every connection it creates.
 */
package com.branoro.filedownloader.http;

import com.liulishuo.filedownloader.connection.FileDownloadConnection;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The downloader's connection over OkHttp, so downloads go through the client's interceptors.
 */
public class OkHttp3Connection implements FileDownloadConnection {

    private final OkHttpClient client;
    private final Request.Builder requestBuilder;
    private Request request;
    private Response response;

    /**
     * Package-private: connections are made through the nested Creator.
     */
    OkHttp3Connection(String url, OkHttpClient client) {
        this.client = client;
        this.requestBuilder = new Request.Builder().url(url);
    }

    @Override
    public void addHeader(String name, String value) {
        requestBuilder.addHeader(name, value);
    }

    @Override
    public boolean dispatchAddResumeOffset(String etag, long offset) {
        // Returning false leaves resume handling to the downloader; this connection adds no offset
        // itself.
        return false;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        if (response == null) {
            throw new IOException("Please invoke #execute first!");
        }
        return response.body().byteStream();
    }

    @Override
    public Map<String, List<String>> getRequestHeaderFields() {
        if (request == null) {
            // Building here fixes the request: execute reuses this Request, so headers or a method
            // set after this read no longer reach it.
            request = requestBuilder.build();
        }
        return request.headers().toMultimap();
    }

    @Override
    public Map<String, List<String>> getResponseHeaderFields() {
        // Null before execute has run and after ending.
        return response == null ? null : response.headers().toMultimap();
    }

    @Override
    public String getResponseHeaderField(String name) {
        return response == null ? null : response.header(name);
    }

    @Override
    public boolean setRequestMethod(String method) {
        // Sets the method with no body and always returns true; for a method OkHttp requires a
        // body for, such as POST, the builder throws instead.
        requestBuilder.method(method, null);
        return true;
    }

    @Override
    public void execute() throws IOException {
        if (request == null) {
            request = requestBuilder.build();
        }
        // Blocks the calling thread until the response headers arrive; a network failure surfaces
        // as the IOException.
        response = client.newCall(request).execute();
    }

    @Override
    public int getResponseCode() throws IOException {
        if (response == null) {
            // Unlike getInputStream, a missing response here gives IllegalStateException, not
            // IOException.
            throw new IllegalStateException("Please invoke #execute first!");
        }
        return response.code();
    }

    @Override
    public void ending() {
        // Closing the body releases the underlying connection. Clearing request and response lets
        // a later execute build a new Request, which still carries the headers already added to
        // the builder.
        if (response != null && response.body() != null) {
            response.body().close();
        }
        request = null;
        response = null;
    }

    public static class Creator implements FileDownloadHelper.ConnectionCreator {

        private final OkHttpClient.Builder builder;
        private OkHttpClient client;

        public Creator(OkHttpClient.Builder builder) {
            this.builder = builder;
        }

        @Override
        public FileDownloadConnection create(String url) throws IOException {
            // The check, lock, check builds the client once even when two threads create
            // connections together; every connection then shares it.
            if (client == null) {
                synchronized (Creator.class) {
                    if (client == null) {
                        client = builder.build();
                    }
                }
            }
            return new OkHttp3Connection(url, client);
        }
    }
}
