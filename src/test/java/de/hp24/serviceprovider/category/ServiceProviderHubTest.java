package de.hp24.serviceprovider.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import de.hp24.serviceprovider.ProviderScreens;
import de.hp24.serviceprovider.SearchServiceProviderActivity;
import de.hp24.serviceprovider.user.UserServiceProviderActivity;
import de.hp24.weddianfolder.WeddianFolderActivity;
import de.teldalia.hp24.R;

public class ServiceProviderHubTest extends ProviderScreens {

    /** The categories as the app keeps them: serviceProvider/category/{slug}/label. */
    public static void categories() {
        Map<String, Object> categories = new HashMap<>();
        categories.put("fotograf", label("Fotografen"));
        categories.put("hochzeitslocations", label("Hochzeitslocations"));
        categories.put("brautmode", label("Brautmode"));
        write("serviceProvider/category", categories);
    }

    private static Map<String, Object> label(String label) {
        Map<String, Object> map = new HashMap<>();
        map.put("label", label);
        return map;
    }

    /** The hub as the folder's "Dienstleister" tile opens it. */
    public static ServiceProviderCategoryListActivity hubFromFolder() {
        WeddianFolderActivity folderScreen = Robolectric.buildActivity(WeddianFolderActivity.class).setup().get();
        idle();
        click(folderScreen, "Dienstleister");
        Intent intent = shadowOf(folderScreen).getNextStartedActivity();
        assertEquals(ServiceProviderCategoryListActivity.class.getName(), intent.getComponent().getClassName());
        ServiceProviderCategoryListActivity hub = Robolectric.buildActivity(ServiceProviderCategoryListActivity.class, intent).setup().get();
        idle();
        return hub;
    }

    @Test
    public void folderTileOpensBookmarksThenCategoriesThenTheCategorysProviders() throws Exception {
        String f = folder();
        categories();
        Map<String, Object> bookmark = new HashMap<>();
        bookmark.put("name", "Gut Sonnenfeld");
        bookmark.put("selectedCategory", "Hochzeitslocations");
        bookmark.put("bookmarked", true);
        write("userServiceProvider/" + f + "/5300a1b2c3d4e5f6a7b8c905", bookmark);

        ServiceProviderCategoryListActivity hub = hubFromFolder();
        View root = layout(hub);
        assertTrue(shows(root, "Gut Sonnenfeld"));
        assertFalse(shows(root, "Brautmode"));

        click(hub, "Kategorien");
        root = layout(hub);
        assertFalse(shows(root, "Gut Sonnenfeld"));
        ListView categories = (ListView) hub.findViewById(R.id.spCategoryList);
        assertEquals(3, categories.getCount());
        assertTrue(shows(categories.getChildAt(0), "Brautmode"));
        assertTrue(shows(categories.getChildAt(1), "Fotografen"));

        categories.performItemClick(categories.getChildAt(1), 1, 1);
        Intent intent = shadowOf(hub).getNextStartedActivity();
        assertEquals(SearchServiceProviderActivity.ACTION_VIEW_CATEGORY, intent.getAction());
        final SearchServiceProviderActivity list = Robolectric.buildActivity(SearchServiceProviderActivity.class, intent).setup().get();
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_view);
        waitFor(() -> rows.getAdapter() != null);
        layout(list);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("Fotografen", list.getSupportActionBar().getTitle());
        // Paid entries come first, in the premium row with the short description; the price keeps its cents.
        assertTrue(shows(rows.getChildAt(0), "Fotostudio Lichtblick"));
        assertTrue(shows(rows.getChildAt(0), "Natürliche Hochzeitsreportagen"));
        assertTrue(shows(rows.getChildAt(0), "Buchbar für 1899.5 €"));
        assertTrue(shows(rows.getChildAt(2), "Bildwerk Müller"));
        assertNull(rows.getChildAt(2).findViewById(R.id.shortDescription));

        click(list, "Bildwerk Müller");
        intent = shadowOf(list).getNextStartedActivity();
        assertEquals(SearchServiceProviderActivity.ACTION_VIEW_SERVICE_PROVIDER, intent.getAction());
        assertEquals("content://de.hp24.serviceprovider.provider/serviceProvider/5300a1b2c3d4e5f6a7b8c903", intent.getDataString());
    }

    @Test
    public void ownProviderFromACategoryIsPreselectedSavedAndBookmarked() {
        String f = folder();
        categories();
        ServiceProviderCategoryListActivity hub = hubFromFolder();
        click(hub, "Kategorien");
        View locations = find(layout(hub), "Hochzeitslocations");
        ((View) locations.getParent()).findViewById(R.id.spCategoryAdd).performClick();
        ShadowActivity.IntentForResult started = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(101, started.requestCode);
        assertEquals("hochzeitslocations", started.intent.getStringExtra("PREFERRED_CATEGORY_ID"));

        UserServiceProviderActivity form = Robolectric.buildActivity(UserServiceProviderActivity.class, started.intent).setup().get();
        idle();
        assertEquals("Hochzeitslocations", ((Spinner) form.findViewById(R.id.category)).getSelectedItem());

        // The name is required.
        form.findViewById(R.id.button_ok).performClick();
        idle();
        assertEquals("Gib bitte mindestens einen Namen ein.", ShadowToast.getTextOfLatestToast());
        assertNull(db("userServiceProvider/" + f));

        ((EditText) form.findViewById(R.id.name)).setText("Landhaus am See");
        ((EditText) form.findViewById(R.id.street)).setText("Parkweg 1");
        ((EditText) form.findViewById(R.id.zip)).setText("14467");
        ((EditText) form.findViewById(R.id.city)).setText("Potsdam");
        form.findViewById(R.id.button_ok).performClick();
        idle();
        assertTrue(form.isFinishing());
        Intent result = shadowOf(form).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        String id = result.getStringExtra("ID");
        assertEquals("Landhaus am See", db("userServiceProvider/" + f + "/" + id + "/name"));
        assertEquals(Arrays.asList("Hochzeitslocations"), db("userServiceProvider/" + f + "/" + id + "/categories"));

        shadowOf(hub).receiveResult(started.intent, Activity.RESULT_OK, result);
        idle();
        String node = "userServiceProvider/" + f + "/" + id;
        assertEquals(true, db(node + "/own"));
        assertEquals(true, db(node + "/bookmarked"));
        assertEquals("Hochzeitslocations", db(node + "/selectedCategory"));
        assertEquals("Parkweg 1, 14467 Potsdam", db(node + "/subtitle"));
        assertEquals("Parkweg 1", db(node + "/street"));
        assertTrue(shows(layout(hub), "Landhaus am See"));
    }
}
