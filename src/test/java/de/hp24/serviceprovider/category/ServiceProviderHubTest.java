/*
 * Covers the service-provider hub as the folder screen opens it: the bookmark tab, the category
 * list, and the own-provider form started from a category. categories and hubFromFolder are public
 * so other tests can build the same state. categories writes three labelled slugs, and
 * hubFromFolder clicks the folder screen's tile and builds the hub from the intent it starts.
 * Tests seed data with write, drive the screens by visible text, and check stored nodes with db
 * after each save.
 */
package de.hp24.serviceprovider.category;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import de.hp24.serviceprovider.ProviderScreens;
import de.hp24.serviceprovider.SearchServiceProviderActivity;
import de.hp24.serviceprovider.user.UserServiceProviderActivity;
import de.hp24.weddianfolder.WeddianFolderActivity;
import de.teldalia.hp24.R;

public class ServiceProviderHubTest extends ProviderScreens {

    /** The categories as the app keeps them: serviceProvider/category/{slug}/label. */
    public static void categories() {
        // Slugs are keys and labels are values; the hub shows the labels, in the order Brautmode,
        // Fotografen, Hochzeitslocations, as the test below finds them.
        write("serviceProvider/category", map("fotograf", map("label", "Fotografen"),
                "hochzeitslocations", map("label", "Hochzeitslocations"), "brautmode", map("label", "Brautmode")));
    }

    /** The hub as the folder's "Dienstleister" tile opens it. */
    public static ServiceProviderCategoryListActivity hubFromFolder() {
        // The folder screen needs a signed-in user with a folder, so callers run folder() first.
        WeddianFolderActivity folderScreen = Robolectric.buildActivity(WeddianFolderActivity.class).setup().get();
        idle();
        click(folderScreen, "Dienstleister");
        // The tile's intent is only recorded, so the hub is built from it by hand.
        Intent intent = shadowOf(folderScreen).getNextStartedActivity();
        ServiceProviderCategoryListActivity hub = Robolectric.buildActivity(ServiceProviderCategoryListActivity.class, intent).setup().get();
        idle();
        return hub;
    }

    @Test
    public void folderTileOpensBookmarksThenCategoriesThenTheCategorysProviders() throws Exception {
        write("userServiceProvider/" + folder() + "/5300a1b2c3d4e5f6a7b8c905", map("name", "Gut Sonnenfeld", "bookmarked", true));
        categories();
        ServiceProviderCategoryListActivity hub = hubFromFolder();
        // The hub opens on the bookmark tab, where only bookmarked providers appear and no
        // category labels do.
        assertTrue(shows(layout(hub), "Gut Sonnenfeld"));
        assertFalse(shows(layout(hub), "Brautmode"));

        click(hub, "Kategorien");
        assertFalse(shows(layout(hub), "Gut Sonnenfeld"));
        ListView categories = (ListView) hub.findViewById(R.id.spCategoryList);
        assertEquals(3, categories.getCount());
        assertTrue(shows(categories.getChildAt(0), "Brautmode"));
        // Position 1 is Fotografen, which is why the opened list's title is "Fotografen".
        categories.performItemClick(categories.getChildAt(1), 1, 1);
        Intent intent = shadowOf(hub).getNextStartedActivity();
        assertEquals(SearchServiceProviderActivity.ACTION_VIEW_CATEGORY, intent.getAction());

        SearchServiceProviderActivity list = Robolectric.buildActivity(SearchServiceProviderActivity.class, intent).setup().get();
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_view);
        waitFor(() -> rows.getAdapter() != null);
        layout(list);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("Fotografen", list.getSupportActionBar().getTitle());
        // Paid entries first, in the premium row with the short description; the price keeps its cents.
        assertTrue(shows(rows.getChildAt(0), "Natürliche Hochzeitsreportagen"));
        assertTrue(shows(rows.getChildAt(0), "Buchbar für 1899.5 €"));
        assertTrue(shows(rows.getChildAt(2), "Bildwerk Müller"));
        // Row 2 is a plain row, which has no short-description view at all, unlike the paid row 0.
        assertNull(rows.getChildAt(2).findViewById(R.id.shortDescription));
        click(list, "Bildwerk Müller");
        assertEquals("content://de.hp24.serviceprovider.provider/serviceProvider/5300a1b2c3d4e5f6a7b8c903",
                shadowOf(list).getNextStartedActivity().getDataString());
    }

    @Test
    public void ownProviderFromACategoryIsPreselectedSavedAndBookmarked() {
        String f = folder();
        categories();
        ServiceProviderCategoryListActivity hub = hubFromFolder();
        click(hub, "Kategorien");
        ((View) find(layout(hub), "Hochzeitslocations").getParent()).findViewById(R.id.spCategoryAdd).performClick();
        ShadowActivity.IntentForResult started = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(101, started.requestCode);
        UserServiceProviderActivity form = Robolectric.buildActivity(UserServiceProviderActivity.class, started.intent).setup().get();
        idle();
        assertEquals("Hochzeitslocations", ((Spinner) form.findViewById(R.id.category)).getSelectedItem());

        // The name is required.
        form.findViewById(R.id.button_ok).performClick();
        idle();
        assertEquals("Gib bitte mindestens einen Namen ein.", ShadowToast.getTextOfLatestToast());
        assertNull(db("userServiceProvider/" + f));

        type(form, R.id.name, "Landhaus am See");
        type(form, R.id.street, "Parkweg 1");
        type(form, R.id.zip, "14467");
        type(form, R.id.city, "Potsdam");
        form.findViewById(R.id.button_ok).performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        Intent result = shadowOf(form).getResultIntent();
        // The new node's key comes back in the result's ID extra.
        String node = "userServiceProvider/" + f + "/" + result.getStringExtra("ID");
        assertEquals("Landhaus am See", db(node + "/name"));
        assertEquals(Arrays.asList("Hochzeitslocations"), db(node + "/categories"));

        // The hub completes the node only once it gets the result: it sets own, bookmarked and
        // selectedCategory, and builds the subtitle as "street, zip city".
        shadowOf(hub).receiveResult(started.intent, Activity.RESULT_OK, result);
        idle();
        assertEquals(true, db(node + "/own"));
        assertEquals(true, db(node + "/bookmarked"));
        assertEquals("Hochzeitslocations", db(node + "/selectedCategory"));
        assertEquals("Parkweg 1, 14467 Potsdam", db(node + "/subtitle"));
        assertEquals("Parkweg 1", db(node + "/street"));
        assertTrue(shows(layout(hub), "Landhaus am See"));
    }
}
