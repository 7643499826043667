package com.melletix.k9.mail.store.exchange;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ExchangeHttpClient {

    private OkHttpClient mClient;

    public ExchangeHttpClient(OkHttpClient.Builder builder) {
        mClient = builder.build();
    }

    public OkHttpClient getClient() {
        return mClient;
    }

    /**
     * Setting Accept-Encoding by hand stops OkHttp from decompressing the body itself, so
     * responses must be read through getUngzippedContent.
     */
    public static void modifyRequestToAcceptGzipResponse(Request.Builder builder) {
        Log.i("k9", "Requesting gzipped data");
        builder.addHeader("Accept-Encoding", "gzip");
    }

    /**
     * Returns null for a non-2xx response. The raw body stream is wrapped in a GZIPInputStream
     * only when Content-Encoding mentions gzip.
     */
    public static InputStream getUngzippedContent(Response response) throws IOException {
        InputStream in;
        if (!response.isSuccessful()) {
            return null;
        }
        in = response.body().byteStream();
        if (in == null) {
            return null;
        }
        Headers responseHeaders = response.headers();
        if (responseHeaders == null) {
            return in;
        }
        String contentEncoding = responseHeaders.get("Content-Encoding");
        if (contentEncoding == null) {
            return in;
        }
        if (contentEncoding.contains("gzip")) {
            Log.i("k9", "Response is gzipped");
            in = new GZIPInputStream(in);
        }
        return in;
    }

    /**
     * Runs synchronously and blocks the calling thread until the response arrives.
     */
    public Response executeOverride(Request.Builder builder) throws IOException {
        return mClient.newCall(builder.build()).execute();
    }

    public static class ExchangeHttpClientFactory {
        public ExchangeHttpClient create(OkHttpClient.Builder builder) {
            return new ExchangeHttpClient(builder);
        }
    }
}
