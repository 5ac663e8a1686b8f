package de.hp24.webservice;

import android.content.Context;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.hp24.utils.Config;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Builds the Retrofit services of the backend. All of them share one OkHttpClient with an HTTP
 * cache in the app's cache directory, so the Cache-Control headers the calls send take effect.
 */
public class WeddianServiceGenerator {

    /**
     * 10 * 1024 * 1024 bytes = 10 MiB of cached responses at most on disk.
     */
    private static final long CACHE_SIZE = 10 * 1024 * 1024;
    /**
     * Unknown JSON fields are skipped instead of failing the call, so extra backend fields do not
     * break parsing.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    /**
     * One cache may own a directory, so the client is kept and only rebuilt for another directory.
     */
    private static OkHttpClient client;
    private static File clientCacheDir;

    public static WeddianService create(Context context) {
        return createRetrofit(context, Config.API_HTTPS_BASE_URL).create(WeddianService.class);
    }

    public static GalleryService createGalleryService(Context context) {
        return createRetrofit(context, Config.GALLERY_BASE_URL).create(GalleryService.class);
    }

    /**
     * Synchronized so that concurrent callers never build two clients with caches on the same
     * directory.
     */
    public static synchronized OkHttpClient createClient(Context context) {
        File cacheDir = new File(context.getCacheDir(), "http");
        // Directories are compared by path. Any context whose cache dir resolves to the same path
        // reuses the existing client.
        if (client == null || !cacheDir.equals(clientCacheDir)) {
            client = new OkHttpClient.Builder().cache(new Cache(cacheDir, CACHE_SIZE)).build();
            clientCacheDir = cacheDir;
        }
        return client;
    }

    /**
     * A new Retrofit is built per service, but all of them share the one client and its cache.
     */
    private static Retrofit createRetrofit(Context context, String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(createClient(context))
                .addConverterFactory(JacksonConverterFactory.create(MAPPER))
                .build();
    }
}
