/*
 * Lazily builds one ApiService on the first getInstance and reuses it afterwards. The base URL is
 * read at that moment, so MyApplication.onCreate must already have run. Gson converts bodies, and
 * the RxJava2 adapter makes the methods return Observables.
 */
package com.cyrenex.nimbledot2020.http;

import com.cyrenex.nimbledot2020.MyApplication;
import com.cyrenex.nimbledot2020.R;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit instance for the server named by the string resource server_base_url.
 */
public class HttpManager {

    private static HttpManager instance;
    private final ApiService api;

    private HttpManager() {
        // This is a separate client from CommonUtil's, with the same connect and read limits plus
        // a 30 s write limit that also covers upload bodies.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        // Retrofit rejects a base URL that does not end with a slash, and build throws
        // IllegalArgumentException.
        api = new Retrofit.Builder()
                .baseUrl(MyApplication.getContext().getString(R.string.server_base_url))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * Synchronized so that threads calling at the same moment cannot create two instances, at the
     * cost of taking a lock on every call.
     */
    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    public ApiService getApi() {
        return api;
    }
}
