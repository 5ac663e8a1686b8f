package de.hp24.serviceprovider.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import de.hp24.reviews.AddReviewActivity;
import de.hp24.serviceprovider.ProviderScreens;
import de.hp24.serviceprovider.SearchServiceProviderActivity;
import de.hp24.serviceprovider.category.ServiceProviderCategoryListActivity;
import de.hp24.serviceprovider.category.ServiceProviderHubTest;
import de.hp24.serviceprovider.user.UserServiceProviderActivity;
import de.teldalia.hp24.R;

public class MarkedServiceProviderFragmentTest extends ProviderScreens {

    /** An own provider as the own-provider form and the hub store it, not bookmarked. */
    private static String ownProvider() {
        String f = folder();
        ServiceProviderHubTest.categories();
        Map<String, Object> own = new HashMap<>();
        own.put("name", "Trauringe Kranz");
        own.put("street", "Hauptstr. 3");
        own.put("zip", "10115");
        own.put("city", "Berlin");
        own.put("phone", "030 99");
        own.put("categories", Arrays.asList("Brautmode"));
        own.put("own", true);
        own.put("bookmarked", false);
        own.put("selectedCategory", "Brautmode");
        own.put("subtitle", "Hauptstr. 3, 10115 Berlin");
        write("userServiceProvider/" + f + "/own1", own);
        return "userServiceProvider/" + f + "/own1";
    }

    @Test
    public void ownBookmarkOpensItsFormWhichKeepsUnsavedEditsAndSaves() {
        String node = ownProvider();
        ServiceProviderCategoryListActivity hub = ServiceProviderHubTest.hubFromFolder();
        click(hub, "Trauringe Kranz");
        ShadowActivity.IntentForResult started = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(101, started.requestCode);
        assertEquals(Intent.ACTION_VIEW, started.intent.getAction());

        ActivityController<UserServiceProviderActivity> controller = Robolectric.buildActivity(UserServiceProviderActivity.class, started.intent).setup();
        UserServiceProviderActivity form = controller.get();
        idle();
        EditText phone = (EditText) form.findViewById(R.id.phone);
        assertEquals("Trauringe Kranz", ((EditText) form.findViewById(R.id.name)).getText().toString());
        assertEquals("030 99", phone.getText().toString());
        assertEquals("Brautmode", ((Spinner) form.findViewById(R.id.category)).getSelectedItem());

        phone.setText("030 123");
        controller.pause().stop().restart().start().resume();
        idle();
        assertEquals("030 123", phone.getText().toString());

        form.findViewById(R.id.buttonReview).performClick();
        ShadowActivity.IntentForResult review = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(AddReviewActivity.class.getName(), review.intent.getComponent().getClassName());
        assertEquals("own1", review.intent.getStringExtra("serviceProviderId"));
        assertTrue(review.intent.getBooleanExtra("OWN_SERVICE_PROVIDER", false));

        form.findViewById(R.id.button_ok).performClick();
        idle();
        assertEquals("030 123", db(node + "/phone"));
        assertEquals("Hauptstr. 3", db(node + "/street"));
        shadowOf(hub).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        idle();
        // An own provider edited keeps its bookmark flag.
        assertEquals(false, db(node + "/bookmarked"));
        assertEquals(true, db(node + "/own"));
    }

    @Test
    public void editDialogSetsStatesKeepsTheOwnProvidersFieldsAndDeletes() {
        String node = ownProvider();
        ServiceProviderCategoryListActivity hub = ServiceProviderHubTest.hubFromFolder();
        layout(hub);
        RecyclerView list = (RecyclerView) hub.findViewById(R.id.recyclerView);
        list.getChildAt(0).findViewById(R.id.more).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.stateBooked)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.stateBookmarked)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.stateInquired)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(true, db(node + "/booked"));
        assertEquals(true, db(node + "/bookmarked"));
        assertEquals("Externe Anfrage", db(node + "/bookmarkedInquiry/inquiry"));
        assertEquals("Hauptstr. 3", db(node + "/street"));
        assertEquals("030 99", db(node + "/phone"));
        assertEquals(Arrays.asList("Brautmode"), db(node + "/categories"));

        layout(hub);
        list.getChildAt(0).findViewById(R.id.more).performClick();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(((CheckBox) dialog.findViewById(R.id.stateInquired)).isChecked());
        ((CheckBox) dialog.findViewById(R.id.stateInquired)).setChecked(false);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(db(node + "/bookmarkedInquiry"));
        assertEquals(true, db(node + "/booked"));

        layout(hub);
        list.getChildAt(0).findViewById(R.id.more).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertNull(db(node));
    }

    @Test
    public void providerBookmarkOpensDetailsAndASwipeRemovesIt() throws Exception {
        String f = folder();
        Map<String, Object> bookmark = new HashMap<>();
        bookmark.put("name", "Fotostudio Lichtblick");
        bookmark.put("selectedCategory", "Fotografen");
        bookmark.put("bookmarked", true);
        write("userServiceProvider/" + f + "/" + LICHTBLICK, bookmark);
        ServiceProviderCategoryListActivity hub = ServiceProviderHubTest.hubFromFolder();
        click(hub, "Fotostudio Lichtblick");
        Intent intent = shadowOf(hub).getNextStartedActivity();
        assertEquals(SearchServiceProviderActivity.ACTION_VIEW_SERVICE_PROVIDER, intent.getAction());
        assertEquals("content://de.hp24.serviceprovider.provider/serviceProvider/" + LICHTBLICK, intent.getDataString());

        RecyclerView list = (RecyclerView) hub.findViewById(R.id.recyclerView);
        ItemTouchHelper swipe = (ItemTouchHelper) list.getItemDecorationAt(0);
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(swipe)).onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        idle();
        assertNull(db("userServiceProvider/" + f + "/" + LICHTBLICK));
        assertTrue(shows(layout(hub), "Hier werden deine Dienstleister angezeigt"));
        assertFalse(shows(layout(hub), "Fotostudio Lichtblick"));
    }
}
