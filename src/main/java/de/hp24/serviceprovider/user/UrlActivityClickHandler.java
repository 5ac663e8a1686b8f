/*
 * Click listener that opens a user service provider's phone, e-mail or homepage, as chosen by the
 * URL type, through an intent built by IntentHelper. When that value is empty it shows a toast
 * naming what is missing. When no activity can take the intent it shows a toast saying the action
 * is unavailable.
 */
package de.hp24.serviceprovider.user;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import de.hp24.utils.IntentHelper;
import de.hp24.utils.IntentHelper.UrlType;

public class UrlActivityClickHandler implements View.OnClickListener {

    private Activity activity;
    private UserServiceProvider userServiceProvider;
    private UrlType urlType;

    public UrlActivityClickHandler(Activity activity, UserServiceProvider userServiceProvider, UrlType urlType) {
        this.activity = activity;
        this.userServiceProvider = userServiceProvider;
        this.urlType = urlType;
    }

    @Override
	public void onClick(View view) {
        // The value is read from the provider when the click happens, not when the handler is
        // built, so later edits to that same object are picked up.
        String url = getUrl();
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(activity, createErrorMessage(), Toast.LENGTH_SHORT).show();
        } else {
            startActivitySafe(IntentHelper.createUrlIntent(url, urlType));
        }
	}

    /**
     * Only PHONE, EMAIL and HTTP have a message here, matching the three types getUrl can resolve.
     */
    private CharSequence createErrorMessage() {
        return urlType == UrlType.PHONE ? "Keine Telefonnummer hinterlegt" :
                urlType == UrlType.EMAIL ? "Keine E-Mail hinterlegt" :
                        urlType == UrlType.HTTP ? "Keine Homepage hinterlegt" : null;
    }

    private String getUrl() {
        return urlType == UrlType.PHONE ? userServiceProvider.getPhone() :
                urlType == UrlType.EMAIL ? userServiceProvider.getMail() :
                    urlType == UrlType.HTTP ? userServiceProvider.getHomepage() : null;
    }

    /**
     * Catching any exception, for example ActivityNotFoundException when no app handles the
     * intent, turns a crash into a short notice.
     */
    private void startActivitySafe(Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (Exception ignore) {
            Toast.makeText(activity, "Die Aktion ist auf dem Gerät nicht verfügbar.", Toast.LENGTH_SHORT).show();
        }
    }
}
