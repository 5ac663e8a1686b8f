/*
 * Drives the provider details screen through the ProviderScreens helpers: each test opens a
 * provider by id with details(...), clicks rows by their visible text and checks the intents,
 * dialogs, toasts and database values that follow. Each click's started intent is taken off the
 * activity's shadow queue one at a time, so each check reads the intent of the click just before
 * it. Results of started screens are fed back with receiveResult, and idle() then runs the work
 * they post before the follow-up screen or toast is checked.
 */
package de.hp24.serviceprovider.details;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import de.hp24.serviceprovider.ParcelableServiceProvider;
import de.hp24.serviceprovider.ProviderScreens;
import de.hp24.serviceprovider.SearchServiceProviderActivity;
import de.hp24.serviceprovider.ServiceProviderWebviewActivity;
import de.hp24.serviceprovider.gallery.ServiceProviderGalleryActivity;
import de.hp24.weddianfolder.chat.ChatActivity;
import de.teldalia.hp24.R;

public class ServiceProviderDetailsFragmentTest extends ProviderScreens {

    /**
     * Tracking query added to each external link checked below; a link that already carries a
     * query gets it after '&' instead, as the YouTube video row shows.
     */
    private static final String UTM = "?utm_source=weddingplanner.example&utm_medium=HochzeitsplanerApp&utm_campaign=Premium";

    /**
     * Registers a package named com.whatsapp with the shadow package manager so the screen finds
     * WhatsApp installed and shows its row; a test that skips this sees no WhatsApp row.
     */
    private void installWhatsApp() {
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
    }

    /**
     * Clicks the view with the given text and returns the intent that click started, taking it off
     * the shadow's queue so the next call sees only later starts.
     */
    private static Intent clickStarts(Activity activity, String text) {
        click(activity, text);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static ShadowActivity.IntentForResult clickStartsForResult(Activity activity, String text, int requestCode) {
        click(activity, text);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Masking to the low 16 bits compares only the code the screen asked for, even when the
        // support library stores a fragment index in the upper bits of a request sent from a
        // fragment.
        assertEquals(requestCode, started.requestCode & 0xffff);
        return started;
    }

    @Test
    public void everyRowShowsItsDataAndOpensItsAction() throws Exception {
        // Installed before the screen is created so the WhatsApp row exists for the last part of
        // this test.
        installWhatsApp();
        SearchServiceProviderActivity activity = details(LICHTBLICK).get();
        View root = layout(activity);
        for (String text : new String[]{"Natürliche Hochzeitsreportagen", "Buchbar für 1899.5 €", "Häufige Fragen", "Ihr erhaltet eure Online-Galerie",
                "Beschreibung", "Wir begleiten euch", "Bewertungen", "Miriam aus Potsdam"}) {
            assertTrue(text, shows(root, text));
        }
        Intent intent = clickStarts(activity, "Oranienstraße 12, 10999 Berlin");
        // The geo URI carries the coordinates and the form-encoded address: ß becomes %C3%9F in
        // UTF-8, the comma %2C and each space '+'.
        assertTrue(intent.getDataString().startsWith("geo:52.5001,13.4231?q=Oranienstra%C3%9Fe+12%2C+10999+Berlin"));
        intent = clickStarts(activity, "030 1234567");
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        // The space in the number is percent-encoded as %20 in the tel: URI.
        assertEquals("tel:030%201234567", intent.getDataString());
        // The video URL already has a query (?v=...), so the tracking parameters are joined with
        // '&', and UTM.substring(1) drops their leading '?'.
        String[][] links = {{"Auf Instagram anzeigen", "https://instagram.example/lichtblick" + UTM}, {"Auf Facebook besuchen", "https://facebook.example/lichtblick" + UTM},
                {"YouTube Kanal ansehen", "https://youtube.example/c/lichtblick" + UTM}, {"YouTube Video ansehen", "https://youtube.example/watch?v=lichtblick&" + UTM.substring(1)}};
        for (String[] link : links) {
            assertEquals(link[1], clickStarts(activity, link[0]).getDataString());
        }
        // The e-mail row and both inquiry buttons all open the chat, each passing the provider as
        // a parcel under serviceProvider whose id must match the one shown.
        for (String inquiry : new String[]{"hallo@lichtblick.example", "Jetzt unverbindlich anfragen", "Anfragen"}) {
            intent = clickStarts(activity, inquiry);
            assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(LICHTBLICK, ((ParcelableServiceProvider) intent.getParcelableExtra("serviceProvider")).getId());
        }
        intent = clickStarts(activity, "3 Bilder");
        // Building the gallery from the started intent and reading 'Bild 1 von 3' shows that the
        // intent carries three pictures and opens on the first.
        assertEquals("Bild 1 von 3", Robolectric.buildActivity(ServiceProviderGalleryActivity.class, intent).setup().get().getTitle());
        // The web view's inquiry closes it, and the details go on to the inquiry chat.
        ShadowActivity.IntentForResult homepage = clickStartsForResult(activity, "Preise und Pakete", 103);
        assertEquals("http://www.lichtblick.example/pakete" + UTM, homepage.intent.getStringExtra("url"));
        ServiceProviderWebviewActivity webView = Robolectric.buildActivity(ServiceProviderWebviewActivity.class, homepage.intent).setup().get();
        menu(webView).performIdentifierAction(R.id.spWebviewInquiry, 0);
        assertTrue(webView.isFinishing());
        // Hands the web view's result code and data back to the details as the answer to request
        // 103; idle() then lets the details act on it.
        shadowOf(activity).receiveResult(homepage.intent, shadowOf(webView).getResultCode(), shadowOf(webView).getResultIntent());
        idle();
        assertEquals(ChatActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Booking and review forms: BookingActivityTest, AddReviewActivityTest.
        ShadowActivity.IntentForResult review = clickStartsForResult(activity, "Bewerten", 100);
        // Request 100 answered with RESULT_OK and no data is enough for the success toast.
        shadowOf(activity).receiveResult(review.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals("Bewertung erfolgreich gesendet", ShadowToast.getTextOfLatestToast());

        click(activity, "Via WhatsApp anfragen");
        // The neutral button skips creating a contact and opens WhatsApp straight away with the
        // provider's mobile number.
        press(DialogInterface.BUTTON_NEUTRAL);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("smsto:+4915112345678", intent.getDataString());
        assertEquals("com.whatsapp", intent.getPackage());
        // A new contact first; back from the contacts, WhatsApp opens.
        click(activity, "Via WhatsApp anfragen");
        press(DialogInterface.BUTTON_POSITIVE);
        // The positive button first asks the contacts app to insert a new contact, as a request
        // for result.
        ShadowActivity.IntentForResult contact = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_INSERT, contact.intent.getAction());
        shadowOf(activity).receiveResult(contact.intent, Activity.RESULT_OK, null);
        idle();
        // The follow-up dialog appears only after the contacts screen returns; confirming it opens
        // WhatsApp with the same number.
        assertEquals("Kontakt erstellt", shadowOf(dialog()).getTitle());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("smsto:+4915112345678", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void rowsFollowTheProvidersData() throws Exception {
        // Without WhatsApp on the device there is no WhatsApp row.
        assertFalse(shows(layout(details(LICHTBLICK).get()), "Via WhatsApp"));
        // Other providers show only the rows their data fills: a Twitter row and a lower price
        // here, and below a Flickr row with no booking, FAQ or inquiry rows.
        SearchServiceProviderActivity castle = details("5300a1b2c3d4e5f6a7b8c904").get();
        assertTrue(shows(layout(castle), "Buchbar für 49.9 €"));
        assertEquals("https://twitter.example/rosenhain" + UTM, clickStarts(castle, "Auf Twitter anzeigen").getDataString());

        SearchServiceProviderActivity sea = details("5300a1b2c3d4e5f6a7b8c902").get();
        assertEquals("https://flickr.example/momenteundmeer" + UTM, clickStarts(sea, "Auf Flickr ansehen").getDataString());
        View root = layout(sea);
        for (String missing : new String[]{"Jetzt buchen", "Häufige Fragen", "Jetzt unverbindlich anfragen", "Anfragen"}) {
            assertFalse(missing, shows(root, missing));
        }
        // Reviews stay visible even when the other rows are gone.
        assertTrue(shows(root, "Bewertungen"));

        // An id with no provider behind it closes the screen at once and leaves a toast.
        assertTrue(details("unbekannt").get().isFinishing());
        assertEquals("Unbekannter Dienstleister", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Lays the screen out so the button reflects the current bookmark state, then reads which
     * drawable resource the top compound drawable (index 1 of left, top, right, bottom) was
     * created from.
     */
    private static int heart(Activity activity) {
        layout(activity);
        return shadowOf(((Button) activity.findViewById(R.id.bookmarkButton)).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    @Test
    public void bookmarkAsksForTheCategoryAndFollowsTheDatabase() throws Exception {
        // Database path of this provider's bookmark in the user's folder; the checks below read
        // its children.
        String node = "userServiceProvider/" + folder() + "/" + LICHTBLICK;
        ActivityController<SearchServiceProviderActivity> controller = details(LICHTBLICK);
        SearchServiceProviderActivity activity = controller.get();
        assertEquals(R.drawable.ic_favorite_outline_tinted_24dp, heart(activity));

        click(activity, "Merken");
        AlertDialog dialog = dialog();
        assertEquals("Kategoriezuordnung", shadowOf(dialog).getTitle());
        ((Spinner) dialog.findViewById(R.id.categories)).setSelection(1);
        press(DialogInterface.BUTTON_POSITIVE);
        // Spinner position 1, picked above, is stored as Videografen, together with the provider's
        // name and its address as the subtitle.
        assertEquals(true, db(node + "/bookmarked"));
        assertEquals("Videografen", db(node + "/selectedCategory"));
        assertEquals("Fotostudio Lichtblick", db(node + "/name"));
        assertEquals("Oranienstraße 12, 10999 Berlin", db(node + "/subtitle"));
        assertEquals(R.drawable.ic_favorite_tinted_24dp, heart(activity));

        // Removing needs no category.
        click(activity, "Merken");
        // assertSame shows that no new dialog opened, since dialog() still returns the one from
        // the first click.
        assertSame(dialog, dialog());
        assertEquals(false, db(node + "/bookmarked"));
        assertEquals(R.drawable.ic_favorite_outline_tinted_24dp, heart(activity));

        // Stopped and started again, the screen still follows the bookmark.
        controller.pause().stop().restart().start().resume();
        idle();
        // Writing an inquiry straight to the database after the restart must update the open
        // screen, so the screen has to keep listening across stop and start.
        write(node + "/bookmarkedInquiry", map("inquiry", "Habt ihr am 12. Juni Zeit?"));
        assertTrue(shows(layout(activity), "Angefragt"));

        // A provider of one category is bookmarked under it without asking.
        click(details("5300a1b2c3d4e5f6a7b8c902").get(), "Merken");
        // The path is spelled out with folder f1 here; no dialog is pressed, so the category
        // stored is the provider's only one.
        assertEquals("Fotografen", db("userServiceProvider/f1/5300a1b2c3d4e5f6a7b8c902/selectedCategory"));
    }
}
