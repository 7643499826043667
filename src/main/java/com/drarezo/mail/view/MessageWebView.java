/*
 * Rewrites each "cid:" reference in the HTML to the resolver's URI for that content id, then loads
 * the result as a page with about:blank as its base. configure() must be called separately, since
 * the constructors keep the default settings.
 */
package com.drarezo.mail.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drarezo.mail.mailstore.AttachmentResolver;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The web view of a message's HTML body: no scripts, no network loads; inline images from their files. */
public class MessageWebView extends WebView {
    /**
     * Captures the id up to a quote, whitespace, '>' or ')', which covers both src="cid:x" and
     * url(cid:x) forms.
     */
    private static final Pattern CID = Pattern.compile("cid:([^\"'\\s>)]+)");

    public interface OnPageFinishedListener {
        void onPageFinished();
    }

    public MessageWebView(Context context) {
        super(context);
    }

    public MessageWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void configure() {
        setVerticalScrollBarEnabled(false);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(false);
        settings.setBlockNetworkLoads(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
    }

    /** Shows the HTML with its "cid:" images pointed at their downloaded files; the listener hears when it is shown. */
    public void displayHtmlContentWithInlineAttachments(String htmlText, AttachmentResolver attachmentResolver,
            final OnPageFinishedListener onPageFinishedListener) {
        StringBuffer html = new StringBuffer();
        Matcher matcher = CID.matcher(htmlText);
        while (matcher.find()) {
            Uri uri = attachmentResolver == null ? null : attachmentResolver.getAttachmentUriForContentId(matcher.group(1));
            // References the resolver cannot map are kept unchanged; quoteReplacement stops a '$'
            // or '\' in the text from being read as a group reference.
            matcher.appendReplacement(html, Matcher.quoteReplacement(uri == null ? matcher.group() : uri.toString()));
        }
        matcher.appendTail(html);
        // A new client is set on every call, replacing the previous listener.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (onPageFinishedListener != null) {
                    onPageFinishedListener.onPageFinished();
                }
            }
        });
        // The rewritten HTML is loaded directly as UTF-8 text.
        loadDataWithBaseURL("about:blank", html.toString(), "text/html", "utf-8", null);
    }
}
