package com.symevan.android.smapp.network.retrofit;

import android.content.Context;

import com.symevan.android.smapp.utils.L;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the OkHttpClient and the Retrofit instances shared by API calls.
 */
public class RetrofitManager
{
    /**
     * 실환경 API 호출 경로
     */
    private static final String API_URL = System.getProperty("shop.api.url", "https://api.shop.example/");

    /**
     * API 호출에 필요한 타임아웃.
     */
    private static final int CONNECT_TIMEOUT = 10;
    /**
     * API 호출에 필요한 타임아웃.
     */
    private static final int WRITE_TIMEOUT = 10;
    /**
     * API 호출에 필요한 타임아웃.
     */
    private static final int READ_TIMEOUT = 10;

    public RetrofitManager() {
        new AssertionError("# This class cannot be initiate as an instance.");
    }

    /**
     * Returns a build of OkHttpClient.
     *
     * @return OkHttpClient build.
     */
    public static okhttp3.OkHttpClient getClient(Context context) {
        // Every call creates a new client with its own connection pool and dispatcher. They are
        // not shared between calls.
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .cache(null); // disable caching

        return builder.build();
    }

    /**
     * Configures the SSL check. This is done by installing the platform's default TrustManager.
     *
     * @param clientBuilder {@link okhttp3.OkHttpClient.Builder} the OkHttpClient being that will support https connection with the platform's certificate validation.
     * @return OkHttpClient.Builder
     */
    public static OkHttpClient.Builder configureClient(OkHttpClient.Builder clientBuilder) {
        try {
            // Obtain the platform's default trust manager
            final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore makes the factory use the platform's default trusted CA
            // certificates.
            trustManagerFactory.init((KeyStore) null);

            X509TrustManager trustManager = null;
            // The first X509TrustManager found is used, because sslSocketFactory needs an
            // X509TrustManager alongside the factory.
            for (TrustManager tm : trustManagerFactory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) tm;
                    break;
                }
            }
            if (trustManager == null) {
                throw new IllegalStateException("No X509TrustManager available.");
            }

            final SSLContext sslContext = SSLContext.getInstance("TLS");  // Install the default trust manager
            // A null KeyManager array means no client certificate is presented.
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());  // Create an ssl socket factory with the default manager

            clientBuilder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
        } catch (KeyManagementException kme) { L.e("## Has been founded an Exception -> Could not be generated key pair. ", kme);
        } catch (NoSuchAlgorithmException nsae) { L.e("## Has been founded an Exception -> NoSuchAlgorithmException.", nsae);
        } catch (Exception e) { L.e("## Has been founded an Exception : ", e); }

        return clientBuilder;
    }

    /**
     * Returns Retrofit instance for the production API Server URL.
     *
     * @param context {@link Context}.
     * @return {@link Retrofit}
     */
    public static Retrofit build(final Context context) {
        // Converter order matters: Retrofit uses the first factory that accepts a type. Scalars
        // comes first so String and primitive bodies stay raw; Gson would also accept them and
        // parse them as JSON.
        return new Retrofit.Builder()
                .baseUrl(API_URL)
                .client(getClient(context))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Returns [Retrofit] instance for the given API Server URL.
     *
     * @param context {@link Context}.
     * @return {@link Retrofit}
     */
    public static Retrofit build(final Context context, final String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getClient(context))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
} // end - class
