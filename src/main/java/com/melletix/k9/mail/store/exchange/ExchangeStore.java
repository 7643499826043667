package com.melletix.k9.mail.store.exchange;

import android.text.TextUtils;
import android.util.Log;

import com.melletix.k9.mail.ConnectionSecurity;
import com.melletix.k9.mail.Folder;
import com.melletix.k9.mail.K9MailLib;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.ServerSettings;
import com.melletix.k9.mail.helper.UrlEncodingHelper;
import com.melletix.k9.mail.store.RemoteStore;
import com.melletix.k9.mail.store.StoreConfig;
import com.melletix.k9.mail.store.exchange.model.ExAttachment;
import com.melletix.k9.mail.store.exchange.model.ExFolder;
import com.melletix.k9.mail.store.exchange.request.DeleteMessageRequest;
import com.melletix.k9.mail.store.exchange.request.FetchMessageRequest;
import com.melletix.k9.mail.store.exchange.request.ForwardMessageRequest;
import com.melletix.k9.mail.store.exchange.request.GetFolderRequest;
import com.melletix.k9.mail.store.exchange.request.MarkMessagesReadOrFlaggedRequest;
import com.melletix.k9.mail.store.exchange.request.MoveOrCopyMessagesRequest;
import com.melletix.k9.mail.store.exchange.request.ReplyMessageRequest;
import com.melletix.k9.mail.store.exchange.request.SaveDraftRequest;
import com.melletix.k9.mail.store.exchange.request.SearchMessageRequest;
import com.melletix.k9.mail.store.exchange.request.SendMessageRequest;
import com.melletix.k9.mail.store.webdav.CookiesManager;
import com.melletix.k9.mail.store.webdav.PersistentCookieStore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeStore extends RemoteStore
{
    private Gson mGson = new Gson();

    private String mHost;
    private int mPort;
    private ConnectionSecurity mConnectionSecurity;
    private String mUsername;
    private String mPassword;

    private String mToken;
    public String getToken()
    {
        return mToken;
    }

    private String mUrl;

    private ExchangeHttpClient mHttpClient = null;
    private final ExchangeHttpClient.ExchangeHttpClientFactory mHttpClientFactory;




    private Folder mSendFolder = null;

    private Map<String, ExchangeFolder> mFolderList = new HashMap<String, ExchangeFolder>();

    // ExchangeStore construct
    public ExchangeStore(StoreConfig storeConfig, ExchangeHttpClient.ExchangeHttpClientFactory httpClientFactory) throws MessagingException
    {
        super(storeConfig, null);
        mHttpClientFactory = httpClientFactory;
        ExchangeStoreSettings settings;
        try
        {
            settings = decodeUri(storeConfig.getStoreUri());
        }
        catch (IllegalArgumentException e)
        {
            throw new MessagingException("Error while decoding store URI", e);
        }

        mHost = settings.host;
        mPort = settings.port;
        mConnectionSecurity = settings.connectionSecurity;
        mUsername = settings.username;
        mPassword = settings.password;

        mUrl = getRoot();
    }

    public static ExchangeStoreSettings decodeUri(String uri)
    {
        String username = null;
        String password = null;

        URI exchangeUri;
        try
        {
            exchangeUri = new URI(uri);
        }
        catch (URISyntaxException use)
        {
            throw new IllegalArgumentException("Invalid Exchange URI", use);
        }

        ConnectionSecurity connectionSecurity;

        String scheme = exchangeUri.getScheme();
        if (scheme.equals("exchange"))
        {
            connectionSecurity = ConnectionSecurity.NONE;
        }
        else if (scheme.startsWith("exchange+"))
        {
            connectionSecurity = ConnectionSecurity.SSL_TLS_REQUIRED;
        }
        else
        {
            throw new IllegalArgumentException("Unsupported protocol (" + scheme + ")");
        }

        String host = exchangeUri.getHost();
        int port = exchangeUri.getPort();

        String userInfo = exchangeUri.getUserInfo();
        if (userInfo != null)
        {
            String[] userInfoParts = userInfo.split(":");
            username = UrlEncodingHelper.decodeUtf8(userInfoParts[0]);
            if (userInfoParts.length > 1)
            {
                password = UrlEncodingHelper.decodeUtf8(userInfoParts[1]);
            }
        }

        return new ExchangeStoreSettings(host, port, connectionSecurity,
                                         null, username, password, null);
    }


    public static String createUri(ServerSettings server)
    {
        String userEnc = UrlEncodingHelper.encodeUtf8(server.username);
        String passwordEnc = (server.password != null) ?
                             UrlEncodingHelper.encodeUtf8(server.password) : "";


        String scheme;
        switch (server.connectionSecurity)
        {
            case SSL_TLS_REQUIRED:
                scheme = "exchange+ssl+";
                break;

            case NONE:
            default:
                scheme = "exchange";
                break;
        }

        String userInfo = userEnc + ":" + passwordEnc;
        try
        {
            return new URI(scheme, userInfo, server.host, server.port, null,
                           null, null).toString();
        }
        catch (URISyntaxException e)
        {
            throw new IllegalArgumentException("Can't create Exchange URI", e);
        }
    }

    private String getRoot()
    {
        String root = "http";

        if (mConnectionSecurity == ConnectionSecurity.SSL_TLS_REQUIRED)
        {
            root = "https";
        }

        root += "://" + mHost + ":" + mPort + "/";
        return root;
    }

    public String getUrl()
    {
        return mUrl;
    }

    @Override
    public boolean isMoveCapable() {
        return true;
    }

    @Override
    public boolean isCopyCapable() {
        return true;
    }

    @Override
    public ExchangeFolder getFolder(String name)
    {
        ExchangeFolder  folder;

        folder = mFolderList.get(name);
        if (folder == null)
        {
            folder = new ExchangeFolder(this, name);
            folder.setFolderUrl(mUrl);
            mFolderList.put(name, folder);
        }

        return folder;
    }

    @Override
    public List<? extends Folder> getPersonalNamespaces(boolean forceListAll) throws MessagingException {

        List<Folder> folderList = new LinkedList<Folder>();

        getHttpClient();
        String url = mUrl + "API/Email/getFolderTree";
        RequestBody messageBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), "{}");
        String replay = sendRequest(url, "POST", messageBody, null, true);

        Type folderListType = new TypeToken<List<ExFolder>>(){}.getType();
        Gson gson = new Gson();
        List<ExFolder> fl = gson.fromJson(replay, folderListType);

        for (ExFolder ef : fl) {
            String displayName = ef.getDisplayName();
            // Internal folder name: display name and folder id joined by a separator
            String folderName = displayName + "\u0005@" + ef.getFolderId();

            switch (displayName) {
                case "INBOX":
                    mStoreConfig.setAutoExpandFolderName(folderName);
                    mStoreConfig.setInboxFolderName(folderName);
                    break;
                case "Drafts":
                    mStoreConfig.setDraftsFolderName(folderName);
                    break;
                case "Trash":
                    mStoreConfig.setTrashFolderName(folderName);
                    break;
                case "Sent Items":
                    mStoreConfig.setSentFolderName(folderName);
                    break;
                case "Junk E-mail":
                    mStoreConfig.setSpamFolderName(folderName);
                    break;
                default:
                    break;
            }

            ExchangeFolder folder = getFolder(folderName);
            folderList.add(folder);
        }

        return folderList;
    }

    @Override
    public void checkSettings() throws MessagingException {
        authenticate();
    }

    public ExchangeHttpClient getHttpClient() throws MessagingException
    {
        if (mHttpClient == null)
        {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            //need to forbid Redirect to make things controllable
            clientBuilder.followRedirects(false);

            PersistentCookieStore cookieStore = new PersistentCookieStore(K9MailLib.getContext());
            CookiesManager cookieManager = new CookiesManager(cookieStore);
            clientBuilder.cookieJar(cookieManager);

            clientBuilder.addInterceptor(new TokenInterceptor(this));

            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.NONE);
            clientBuilder.addNetworkInterceptor(logging);

            mHttpClient = mHttpClientFactory.create(clientBuilder);
        }
        return mHttpClient;
    }

    public boolean authenticate() throws MessagingException {

        try
        {
            String url = mUrl+"token";

            String bodyString =  String.format("grant_type=password&username=%s&password=%s",
                    UrlEncodingHelper.encodeUtf8(mUsername), (mPassword != null) ? UrlEncodingHelper.encodeUtf8(mPassword) : "");
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), bodyString);

            final Request.Builder requestBuilder = new Request.Builder()
                    .url(url).post(requestBody);

            ExchangeHttpClient httpClient = getHttpClient();
            Response response = httpClient.executeOverride(requestBuilder);

            // Process the response from the Exchange Server
            final int statusCode = response.code();

            if (statusCode < 200 || statusCode >= 300) {
                response.close();
                throw new MessagingException(
                        "Error with code " + response.code() + " during request processing: "
                                + response.message());
            }

            String replay = response.body().string();
            JSONObject jo = new JSONObject(replay);
            mToken = jo.getString("access_token");

            return true;
        }
        catch (IOException | JSONException e)
        {
            Log.e("k9", "Error during authentication: " + e + "\nStack: " +
                    ExchangeUtils.processException(e));
            throw new MessagingException("Error during authentication", e);
        }
    }

    // Sends an HTTP request; on a 401 it re-authenticates once and retries if tryAuth is set.
    public final String sendRequest(String url, String method, RequestBody requestBody, Map<String, String> headers, boolean tryAuth) throws MessagingException {
        if (url == null || method == null)
            return null;

        String returnString = null;

        ExchangeHttpClient httpClient = getHttpClient();
        try
        {
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            if (requestBody != null)
            {
                requestBuilder.method(method, requestBody);
            }

            if (headers != null)
            {
                for (Map.Entry<String, String> entry : headers.entrySet())
                {
                    requestBuilder.addHeader(entry.getKey(), entry.getValue());
                }
            }

            // Execute the request and get a response.
            String responseText = "";
            if (!TextUtils.isEmpty(getToken()) || (tryAuth && authenticate()))
            {

                Response response = httpClient.executeOverride(requestBuilder);

                // Process the response from the Exchange Server
                final int statusCode = response.code();

                switch (statusCode)
                {
                    case 401:
                        response.close();
                        if (!tryAuth)
                        {
                            throw new MessagingException("Invalid token for authentication.");
                        }

                        if (authenticate())
                        {
                            returnString = sendRequest(url, method, requestBody, headers, false);

                        } else
                        {
                            throw new MessagingException("Invalid username or password for Basic authentication.");
                        }
                        break;

                    case 200:
                        responseText = response.body().string();
                        returnString = responseText;
                        break;

                    default:
                        response.close();
                        throw new IOException(
                                "Error with code " + statusCode + " during request processing: "
                                        + response.message());
                }
            } else
            {
                throw new MessagingException("Unable to authenticate in sendRequest().");
            }
        }
        catch (UnsupportedEncodingException uee)
        {
            Log.e("k9", "UnsupportedEncodingException: " + uee + "\nTrace: " +
                    ExchangeUtils.processException(uee));
            throw new MessagingException("UnsupportedEncodingException", uee);
        }
        catch (IOException ioe)
        {
            Log.e("k9", "IOException: " + ioe + "\nTrace: " +
                    ExchangeUtils.processException(ioe));
            throw new MessagingException("IOException", ioe);
        }

        return returnString;
    }

    @Override
    public void sendMessages(List<? extends Message> messages) throws MessagingException
    {
        ExchangeFolder tmpFolder = getFolder(mStoreConfig.getDraftsFolderName());
        try
        {
            tmpFolder.open(Folder.OPEN_MODE_RW);

            List<? extends Message> retMessages = tmpFolder.appendExchangeMessages(messages);
            tmpFolder.moveMessages(retMessages, getSendSpoolFolder());
        }
        finally {
            if (tmpFolder != null)
            {
                tmpFolder.close();
            }
        }
    }

    public RequestBody getSearchMessagesBody(SearchMessageRequest smr)
    {
        return RequestBody.create(MediaType.parse("application/json"), mGson.toJson(smr));
    }

    public RequestBody getMoveOrCopyMessagesBody(String[] uidList, String folderId) {
        MoveOrCopyMessagesRequest mcr = new MoveOrCopyMessagesRequest();
        mcr.setItemIds(uidList);
        mcr.setFolderId(folderId);

        return RequestBody.create(MediaType.parse("application/json"), mGson.toJson(mcr));
    }

    public RequestBody getMarkMessagesFlaggedBody(String[] uidList, boolean value) {
        MarkMessagesReadOrFlaggedRequest mmfr = new MarkMessagesReadOrFlaggedRequest();
        mmfr.setItemIds(uidList);
        mmfr.setFlag(value ? 1 : 0);

        return RequestBody.create(MediaType.parse("application/json"), mGson.toJson(mmfr));
    }

    public RequestBody getMarkMessagesReadBody(String[] uidList, boolean value) {
        MarkMessagesReadOrFlaggedRequest mmfr = new MarkMessagesReadOrFlaggedRequest();
        mmfr.setItemIds(uidList);
        mmfr.setIsRead(value ? 1 : 0);

        return RequestBody.create(MediaType.parse("application/json"), mGson.toJson(mmfr));
    }

    public RequestBody getFetchMessageBody(String uid) {
        FetchMessageRequest fmr = new FetchMessageRequest();
        fmr.setItemId(uid);

        return RequestBody.create(MediaType.parse("application/json"), mGson.toJson(fmr));
    }

    public RequestBody getFolderBody(String folderId) {
        GetFolderRequest gfr = new GetFolderRequest();
        gfr.setFolderId(folderId);

        return RequestBody.create(MediaType.parse("application/json"), mGson.toJson(gfr));
    }

    public Folder getSendSpoolFolder() throws MessagingException {
        if (mSendFolder == null) {
            mSendFolder = getFolder("Sent Items");
        }
        return mSendFolder;
    }

    public RequestBody getForwardMailBody(String itemID, String body, String to, String cc, String bcc)
    {
        ForwardMessageRequest fmr = new ForwardMessageRequest();
        fmr.setItemId(itemID);
        fmr.setBody(body);
        fmr.setToRecipients(to);
        fmr.setCcRecipients(cc);
        fmr.setBccRecipients(bcc);

        return RequestBody.create(MediaType.parse("application/json"), mGson.toJson(fmr));
    }

    public RequestBody getReplyMailBody(String itemId, String body, boolean replayToAll)
    {
        ReplyMessageRequest rmr = new ReplyMessageRequest();
        rmr.setItemId(itemId);
        rmr.setBody(body);
        rmr.setReplyAll(replayToAll ? 1 : 0);

        return RequestBody.create(MediaType.parse("application/json"), mGson.toJson(rmr));
    }

    public RequestBody getSendMessageBody(String subject, String body, List<ExAttachment> attachments, String to, String cc, String bcc)
    {
        SendMessageRequest smr = new SendMessageRequest();
        smr.setSubject(subject);
        smr.setBody(body);
        smr.setHasAttachments(attachments != null && attachments.size() > 0 ? 1 : 0);
        smr.setAttachments(attachments);
        smr.setToRecipients(to);
        smr.setCcRecipients(cc);
        smr.setBccRecipients(bcc);

        return RequestBody.create(MediaType.parse("application/json"), mGson.toJson(smr));
    }

    public RequestBody getSaveDraftBody(String itemId, String subject, String body, String to, String cc, String bcc)
    {
        SaveDraftRequest sdr = new SaveDraftRequest();
        sdr.setItemId(itemId);
        sdr.setSubject(subject);
        sdr.setBody(body);
        sdr.setToRecipients(to);
        sdr.setCcRecipients(cc);
        sdr.setBccRecipients(bcc);

        return RequestBody.create(MediaType.parse("application/json"), mGson.toJson(sdr));
    }

    public String getDraftsFolderName()
    {
        return mStoreConfig.getDraftsFolderName();
    }

    public RequestBody getDeleteMessageBody(String[] items)
    {
        DeleteMessageRequest dmr = new DeleteMessageRequest();
        dmr.setItemIds(items);

        return RequestBody.create(MediaType.parse("application/json"), mGson.toJson(dmr));
    }
}
