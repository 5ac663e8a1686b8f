/*
 * Builds the content URIs served by ServiceProviderProvider. One is a single-provider URI under
 * /serviceProvider/, and the other is a search URI under /serviceProviderSearch whose query string
 * comes from a Bundle of string arguments. createCategoryUri is simply a search URI with one
 * categoryId argument.
 */
package de.hp24.serviceprovider.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.springframework.util.StringUtils;

public final class ServiceProviderContracts {

    public static final String AUTHORITY = "de.hp24.serviceprovider.provider";

    public static Uri createUri(String serviceProviderId) {
        return Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY + "/serviceProvider/"+serviceProviderId);
    }

    public static Uri createQueryUri(Bundle args) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(ContentResolver.SCHEME_CONTENT).append("://").append(AUTHORITY).append("/serviceProviderSearch");
            appendArgs(args, sb);
            return Uri.parse(sb.toString());
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Args must be non-null. Entries whose value is null, empty, whitespace-only or not a String
     * are skipped. The first kept entry opens the query with '?' and later ones join with '&'.
     * Only values are URL-encoded, so {categoryId: "a b"} gives ?categoryId=a+b.
     */
    private static void appendArgs(Bundle args, StringBuilder sb) throws UnsupportedEncodingException {
        boolean first = true;
        for (String key : args.keySet()) {
            String value = args.getString(key);
            if (StringUtils.hasText(value)) {
                if (first) {
                    sb.append("?");
                    first = false;
                } else {
                    sb.append("&");
                }
                sb.append(key).append("=").append(URLEncoder.encode(value, "utf8"));
            }
        }
    }

    public static Uri createCategoryUri(String categoryId) {
        Bundle bundle = new Bundle();
        bundle.putString("categoryId", categoryId);
        return createQueryUri(bundle);
    }
}
