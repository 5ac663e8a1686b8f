/*
 * Tests the hub's bookmark list for a user's own providers and for bookmarked catalogue providers.
 * Nodes are written under userServiceProvider/f1 before the hub is opened from the folder screen.
 * After each action (row click, edit dialog with its check boxes, swipe) the stored node is read
 * back with db to see what was kept, set or removed. The own-provider form is started for a
 * result, so the test builds it from the recorded intent and later hands its result back to the
 * hub with receiveResult.
 */
package de.hp24.serviceprovider.bookmark;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.CheckBox;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Arrays;

import de.hp24.reviews.AddReviewActivity;
import de.hp24.serviceprovider.ProviderScreens;
import de.hp24.serviceprovider.category.ServiceProviderCategoryListActivity;
import de.hp24.serviceprovider.category.ServiceProviderHubTest;
import de.hp24.serviceprovider.user.UserServiceProviderActivity;
import de.teldalia.hp24.R;

public class MarkedServiceProviderFragmentTest extends ProviderScreens {

    /**
     * f1 is the folder id that folder() gives the user, and own1 is the key later expected as the
     * review's serviceProviderId.
     */
    private static final String OWN = "userServiceProvider/f1/own1";

    /** An own provider, not bookmarked, as the own-provider form and the hub store it; the hub from the folder. */
    private static ServiceProviderCategoryListActivity hubWithOwnProvider() {
        // folder() must run first, since it signs in; the hub opens last so it loads the
        // categories and the own provider.
        folder();
        ServiceProviderHubTest.categories();
        write(OWN, map("name", "Trauringe Kranz", "street", "Hauptstr. 3", "phone", "030 99", "categories", Arrays.asList("Brautmode"),
                "own", true, "bookmarked", false, "selectedCategory", "Brautmode"));
        return ServiceProviderHubTest.hubFromFolder();
    }

    /** Opens the edit dialog of the (only) row. */
    private static void editDialog(ServiceProviderCategoryListActivity hub) {
        // Layout makes the list create its row; without it getChildAt(0) would return null.
        layout(hub);
        ((RecyclerView) hub.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.more).performClick();
    }

    /**
     * Looks the box up in the latest dialog, so editDialog must have opened it before.
     */
    private static void check(int id, boolean checked) {
        ((CheckBox) dialog().findViewById(id)).setChecked(checked);
    }

    @Test
    public void ownBookmarkOpensItsFormWhichKeepsUnsavedEditsAndSaves() {
        ServiceProviderCategoryListActivity hub = hubWithOwnProvider();
        click(hub, "Trauringe Kranz");
        ShadowActivity.IntentForResult started = shadowOf(hub).getNextStartedActivityForResult();
        // 101 is the request code under which the hub starts the own-provider form, as in
        // ServiceProviderHubTest.
        assertEquals(101, started.requestCode);
        ActivityController<UserServiceProviderActivity> controller = Robolectric.buildActivity(UserServiceProviderActivity.class, started.intent).setup();
        UserServiceProviderActivity form = controller.get();
        idle();
        assertEquals("Trauringe Kranz", text(form, R.id.name));
        assertEquals("Brautmode", ((Spinner) form.findViewById(R.id.category)).getSelectedItem());

        type(form, R.id.phone, "030 123");
        // A full pause-to-resume round trip on the same instance; the typed phone must survive it.
        controller.pause().stop().restart().start().resume();
        idle();
        assertEquals("030 123", text(form, R.id.phone));

        form.findViewById(R.id.buttonReview).performClick();
        Intent review = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(AddReviewActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("own1", review.getStringExtra("serviceProviderId"));
        // The review started from the form carries the own key and a flag marking the provider as
        // the user's own.
        assertTrue(review.getBooleanExtra("OWN_SERVICE_PROVIDER", false));

        form.findViewById(R.id.button_ok).performClick();
        idle();
        // Saving writes the edited phone and leaves the untouched street as stored.
        assertEquals("030 123", db(OWN + "/phone"));
        assertEquals("Hauptstr. 3", db(OWN + "/street"));
        // The hub updates the node only when it gets the form's result; the bookmarked flag must
        // stay false through it.
        shadowOf(hub).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        idle();
        // An edited own provider keeps its bookmark flag.
        assertEquals(false, db(OWN + "/bookmarked"));
    }

    @Test
    public void editDialogKeepsTheOwnProvidersFieldsSwipeAndDeleteRemove() throws Exception {
        String bookmark = "userServiceProvider/f1/" + LICHTBLICK;
        write(bookmark, map("name", "Fotostudio Lichtblick", "selectedCategory", "Fotografen", "bookmarked", true));
        ServiceProviderCategoryListActivity hub = hubWithOwnProvider();
        editDialog(hub);
        check(R.id.stateBooked, true);
        check(R.id.stateBookmarked, true);
        check(R.id.stateInquired, true);
        // With all three boxes checked, saving stores booked, bookmarked and an inquiry entry,
        // while the fields below must keep their values.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(true, db(OWN + "/booked"));
        assertEquals(true, db(OWN + "/bookmarked"));
        assertEquals("Externe Anfrage", db(OWN + "/bookmarkedInquiry/inquiry"));
        assertEquals("Hauptstr. 3", db(OWN + "/street"));
        assertEquals("030 99", db(OWN + "/phone"));
        assertEquals(Arrays.asList("Brautmode"), db(OWN + "/categories"));

        editDialog(hub);
        // Unchecking the inquiry box removes the whole bookmarkedInquiry child instead of clearing
        // one field.
        check(R.id.stateInquired, false);
        press(DialogInterface.BUTTON_POSITIVE);
        assertNull(db(OWN + "/bookmarkedInquiry"));
        editDialog(hub);
        // The neutral button deletes the whole provider node.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertNull(db(OWN));

        // A provider's bookmark opens its details; a swipe removes it.
        click(hub, "Fotostudio Lichtblick");
        assertEquals("content://de.hp24.serviceprovider.provider/serviceProvider/" + LICHTBLICK, shadowOf(hub).getNextStartedActivity().getDataString());
        RecyclerView list = (RecyclerView) hub.findViewById(R.id.recyclerView);
        layout(hub);
        // The callback the hub gave ItemTouchHelper is only reachable through its private field,
        // and the helper is the list's first item decoration.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(0))).onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        idle();
        assertNull(db(bookmark));
        // When no rows are left, the list shows its placeholder text.
        assertTrue(shows(layout(hub), "Hier werden deine Dienstleister angezeigt"));
    }
}
