package de.hp24.serviceprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import de.hp24.AppTest;
import de.teldalia.hp24.R;

public class SearchServiceProviderActivityTest extends AppTest {

    @Test
    public void categoryListShowsProviders() throws Exception {
        Intent intent = new Intent(app, SearchServiceProviderActivity.class);
        intent.setAction(SearchServiceProviderActivity.ACTION_VIEW_CATEGORY);
        intent.putExtra(SearchServiceProviderActivity.CATEGORY_SLUG, "fotograf");
        final SearchServiceProviderActivity activity = Robolectric.buildActivity(SearchServiceProviderActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        View root = activity.getWindow().getDecorView();
        assertTrue(shows(root, "Fotostudio Lichtblick"));
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
