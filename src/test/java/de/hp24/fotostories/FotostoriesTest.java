/*
 * Opens FotostoriesActivity through a gallery topic's Fotostories row. It checks that the list
 * shows only photo stories, with the progress bar gone and no bookmark buttons, and that a tapped
 * story starts ItemDisplayActivity with its id and title.
 */
package de.hp24.fotostories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import de.hp24.AppTest;
import de.hp24.guidebook.ItemDisplayActivity;
import de.hp24.topic.TopicScreen;
import de.teldalia.hp24.R;

public class FotostoriesTest extends AppTest {

    /** The Fotostories row of a gallery topic lists only the blog's photo stories; a story opens as an article. */
    @Test
    public void fotostoriesRowListsStoriesAndOpensOne() throws Exception {
        Intent intent = TopicScreen.tapRow("528deec1b38214879e1193a8", "Fotostories");
        FotostoriesActivity stories = Robolectric.buildActivity(FotostoriesActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) stories.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null);
        // RecyclerView has child views only after layout, so the list is laid out before its
        // children are counted.
        TopicScreen.layOut(list);
        assertEquals(3, list.getChildCount());
        assertEquals(View.GONE, stories.findViewById(R.id.progressBar).getVisibility());
        // row returns null for a title that is not shown, so this blog post was filtered out as
        // not a photo story.
        assertNull(TopicScreen.row(list, "Die schönsten Brautfrisuren des Jahres"));
        View row = TopicScreen.row(list, "Fotostory: Standesamt und Picknick im Park");
        assertEquals(View.GONE, row.findViewById(R.id.bookmarkButton).getVisibility());

        row.performClick();
        Intent article = shadowOf(stories).getNextStartedActivity();
        assertEquals(ItemDisplayActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("blog-002", article.getStringExtra(ItemDisplayActivity.EXTRA_ID));
        assertEquals("Fotostory: Standesamt und Picknick im Park", article.getStringExtra(ItemDisplayActivity.EXTRA_TITLE));
    }
}
