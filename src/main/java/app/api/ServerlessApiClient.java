/*
 * Builds on demand one shared Retrofit instance and ParticipantApi proxy aimed at the URL stored
 * under baseUrlServerless. getApi drops retrofit whenever api is null, so getRetrofit calls
 * createRetrofit. That method sets 100-second timeouts, may replace the TLS setup, and reads the
 * base URL from preferences. There is no fallback URL. Both objects stay cached in public static
 * fields until api is cleared.
 */
package app.api;

import android.annotation.SuppressLint;

import com.thread.TURBO.MainApp;

import logging.LogTags;
import logging.Logger;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.internal.tls.OkHostnameVerifier;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import app.prefs.PreferenceStore;

public class ServerlessApiClient {
    /**
     * Cached Retrofit instance; null forces createRetrofit on the next getRetrofit call.
     */
    public static Retrofit retrofit;
    /**
     * Cached service proxy; while it is non-null, later changes to baseUrlServerless are not
     * picked up.
     */
    public static ParticipantApi api;

    public static void createRetrofit() {
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        okBuilder.connectTimeout(100L, TimeUnit.SECONDS);
        okBuilder.readTimeout(100L, TimeUnit.SECONDS);
        okBuilder.writeTimeout(100L, TimeUnit.SECONDS);

        // The custom TLS setup applies only when MainApp.appComponents and its resource bridge
        // both exist and the bridge allows insecure connections.
        if (MainApp.appComponents != null && MainApp.appComponents.getResourceBridge() != null &&
                MainApp.appComponents.getResourceBridge().allowsInsecureConnections()) {
            trustAllCertificates(okBuilder);
        }

        OkHttpClient client = okBuilder.build();
        // baseUrl stays empty unless the preference holds a non-empty value. Retrofit's baseUrl
        // rejects an empty string with an IllegalArgumentException, so createRetrofit, and with it
        // getApi, throws before the preference is set.
        String baseUrl = "";
        if(!PreferenceStore.getPrefs(true).getString("baseUrlServerless", "").equals("")) {
            baseUrl = PreferenceStore.getPrefs(true).getString("baseUrlServerless", "");
        }

        // Retrofit also requires a base URL that has path segments to end with a slash.
        retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(baseUrl)
                .client(client)
                .build();
    }

    public static ParticipantApi getApi() {
        if (api == null) {
            // A cleared api (the country, and so the base URL, changed) is rebuilt on the current prefs.
            retrofit = null;
            // retrofit was nulled just above, so this always builds a new instance on the
            // preferences as they are now.
            api = getRetrofit().create(ParticipantApi.class);
        }

        return api;
    }

    private static Retrofit getRetrofit() {
        if (retrofit == null) {
            createRetrofit();
        }

        return retrofit;
    }

    @SuppressLint("TrustAllX509TrustManager")
    private static void trustAllCertificates(OkHttpClient.Builder okBuilder) {
        try {
            // Create a trust manager that validates certificate chains against the platform's trusted CAs
            final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore selects the platform's default trust store.
            trustManagerFactory.init((KeyStore) null);
            // The first trust manager is assumed to be X509; a failed cast lands in the catch
            // block.
            final X509TrustManager platformTrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            final TrustManager[] trustAllCerts = new TrustManager[]{
                    new X509TrustManager() {
                        @Override
                        public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {
                            platformTrustManager.checkClientTrusted(chain, authType);
                        }

                        @Override
                        public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {
                            platformTrustManager.checkServerTrusted(chain, authType);
                        }

                        @Override
                        public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                            return platformTrustManager.getAcceptedIssuers();
                        }
                    }
            };

            // Install the validating trust manager
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustAllCerts, new java.security.SecureRandom());
            // Create an ssl socket factory with our validating manager
            final javax.net.ssl.SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            // The trust manager given here must match the one inside the socket factory, which is
            // why the same wrapper is passed.
            okBuilder.sslSocketFactory(sslSocketFactory, (X509TrustManager)trustAllCerts[0]);
            // Hostname checks go through OkHttp's standard verifier.
            okBuilder.hostnameVerifier((hostname, session) -> verifyAllHosts(hostname, session));
        } catch (Exception e) {
            // Failures are only logged, and the client is then built with the builder's existing
            // TLS settings.
            Logger.debug(LogTags.TAG, "setUnsafeHttpClient exception: %s", e.getMessage());
        }
    }

    private static boolean verifyAllHosts(String hostname, SSLSession session) {
        return OkHostnameVerifier.INSTANCE.verify(hostname, session);
    }
}
