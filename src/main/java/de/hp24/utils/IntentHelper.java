/*
 * Builds view intents for web, e-mail and phone links. createUrl adds the matching scheme prefix
 * and, for web links, UTM campaign parameters through appendUtmParams. createUrlIntent wraps the
 * result in an ACTION_VIEW intent with a Referer header bundle and, from API 17, a referrer extra.
 * initIntentWithServiceProvider copies three service provider values into an intent's extras.
 */
package de.hp24.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Browser;

public class IntentHelper {

    public enum UrlType {
        HTTP,
        EMAIL,
        PHONE
    }

    /**
     * inputUrl must be non-null, since startsWith is called on it or on its UTM-extended form. A
     * prefix already present is kept, so "tel:123" and "123" both give "tel:123".
     */
    public static String createUrl(String inputUrl, UrlType type) {
        String result = null;
        switch (type) {
            case EMAIL:
                if (inputUrl.startsWith("mailto:")) {
                    result = inputUrl;
                } else {
                    result = "mailto:" + inputUrl;
                }
                break;
            case HTTP:
                String myUrl = appendUtmParams(inputUrl);
                if (myUrl.startsWith("http")) {
                    result = myUrl;
                } else {
                    result = "http://" + myUrl;
                }
                break;
            case PHONE:
                if (inputUrl.startsWith("tel:")) {
                    result = inputUrl;
                } else {
                    result = "tel:" + inputUrl;
                }
                break;
            default:
                throw new RuntimeException("This cannot happen");
        }
        return result;
    }

    public static String appendUtmParams(String link) {
        String result;
        if (link != null) {
            // A link that already contains utm_source is returned unchanged, so the parameters are
            // never added twice.
            if (!link.contains("utm_source")) {
                // Chooses the separator: a link with a non-trailing '&' or '?' gets '&'; a link
                // ending in '&' or '?' gets none; a link with neither gets '?'. For example,
                // "a?b=1" becomes "a?b=1&utm_source=...". Every branch appends the same parameters
                // as Config.UTM_LINK_PARAMS.
                if (link.contains("&") && !link.endsWith("&")) {
                    result = link + "&utm_source=weddingplanner.example&utm_medium=HochzeitsplanerApp&utm_campaign=Premium";
                } else if (link.endsWith("&")) {
                    result = link + "utm_source=weddingplanner.example&utm_medium=HochzeitsplanerApp&utm_campaign=Premium";
                } else if (link.contains("?") && !link.endsWith("?")) {
                    result = link + "&utm_source=weddingplanner.example&utm_medium=HochzeitsplanerApp&utm_campaign=Premium";
                } else if (link.endsWith("?")) {
                    result = link + "utm_source=weddingplanner.example&utm_medium=HochzeitsplanerApp&utm_campaign=Premium";
                } else {
                    result = link + "?" + Config.UTM_LINK_PARAMS;
                }

            } else {
                result = link;
            }
        } else {
            result = null;
        }
        return result;
    }

    public static Intent createUrlIntent(String url, UrlType type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data = Uri.parse(createUrl(url, type));
        intent.setData(data);
        // Show Referal in case of a browser call
        Bundle bundle = new Bundle();
        bundle.putString("Referer", "http://www.weddingportal.example");
        intent.putExtra(Browser.EXTRA_HEADERS, bundle);
        // Intent.EXTRA_REFERRER exists only from API level 17, so older devices get only the
        // header bundle.
        if (Build.VERSION.SDK_INT >= 17) {
            intent.putExtra(Intent.EXTRA_REFERRER, Uri.parse("http://www.weddingportal.example"));
        }
        return intent;
    }

    /**
     * Writes the three values as string extras under fixed keys, which receiving activities must
     * read by the same names.
     */
    public static void initIntentWithServiceProvider(Intent appIntent, String serviceProviderId, String serviceProviderName, String serviceProviderCategory) {
        appIntent.putExtra("serviceProviderId", serviceProviderId);
        appIntent.putExtra("serviceProviderName", serviceProviderName);
        appIntent.putExtra("serviceProviderCategory", serviceProviderCategory);
    }
}
