package com.branoro.rest;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The wallet servers of WalletNewBean: the signing host (MAP: getRSAData), the wallet API (tokens)
 * and the new wallet API (req, one call that answers the wallet page and its parameters).
 */
public interface WalletNewClient {

    /** Signs the MD5 of a request; the signature comes back in msg. */
    @FormUrlEncoded
    @POST("rsa/sign")
    Call<RSAResult> getRSAData(@Field("data") String md5);

    @FormUrlEncoded
    @POST("auth/token")
    Call<TokenResult> getToken(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("auth/walletToken")
    Call<TokenResult> getNewWalletToken(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("auth/redPacketToken")
    Call<TokenResult> getNewRedPacketToken(@FieldMap Map<String, String> params);

    /** The new API: the user and device; answers the wallet page (url) and what to post to it (param). */
    @FormUrlEncoded
    @POST("req")
    Observable<ReqResult> req(@FieldMap Map<String, String> params);

    class RSAResult {
        private String msg;

        public String getMsg() {
            return msg;
        }
    }

    class TokenResult {
        private String token;
        private String result_code;
        private String result_msg;

        public String getToken() {
            return token;
        }

        public String getResult_code() {
            return result_code;
        }

        public String getResult_msg() {
            return result_msg;
        }
    }

    class ReqResult {
        public Data data;

        public static class Data {
            public String url;
            public String param;
        }
    }
}
