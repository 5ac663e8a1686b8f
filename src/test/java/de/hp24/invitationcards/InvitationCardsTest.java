/*
 * Robolectric tests cover the invitation-card screens: the category list reached from a topic row,
 * and the card list for one category. Each screen fills a RecyclerView asynchronously, so
 * loadedList waits for the adapter and lays the rows out, and TopicScreen.row finds a row by its
 * text. The card tests check that only the chosen category is listed, that prices in cents are
 * shown in euros, and that only new cards carry the badge. They also check that a card opens its
 * shop page and that its share button shares the link.
 */
package de.hp24.invitationcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import de.hp24.AppTest;
import de.hp24.topic.TopicScreen;
import de.teldalia.hp24.R;

public class InvitationCardsTest extends AppTest {

    private RecyclerView loadedList(android.app.Activity activity) throws Exception {
        // The adapter is set only when the data arrive, so the helper waits for it, then lays out
        // so the children exist for counting and lookup.
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null);
        TopicScreen.layOut(list);
        return list;
    }

    /** The topic's invitation-card row lists the card categories; a category opens its cards. */
    @Test
    public void categoryRowOpensCardsOfThatCategory() throws Exception {
        // Tapping the topic's "Einladungskarten" row yields the intent that starts the category
        // screen.
        Intent intent = TopicScreen.tapRow("5241a95e67ec758080ac14fd", "Einladungskarten");
        InvitationCardCategoryActivity categories = Robolectric.buildActivity(InvitationCardCategoryActivity.class, intent).setup().get();
        RecyclerView list = loadedList(categories);
        assertEquals(2, list.getChildCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        // A category click starts the card screen for that category.
        TopicScreen.row(list, "Vintage").performClick();

        Intent cardsIntent = shadowOf(categories).getNextStartedActivity();
        assertEquals(InvitationCardActivity.class.getName(), cardsIntent.getComponent().getClassName());
        InvitationCardActivity cards = Robolectric.buildActivity(InvitationCardActivity.class, cardsIntent).setup().get();
        RecyclerView cardList = loadedList(cards);
        assertEquals(2, cardList.getChildCount());
        // The category name becomes the action bar subtitle.
        assertEquals("Vintage", cards.getSupportActionBar().getSubtitle());
        assertNotNull(TopicScreen.row(cardList, "Kraftpapier mit Spitze"));
        // Goldrand belongs to "Klassisch", as the next test shows, so it is missing here: the card
        // list is filtered by category.
        assertNull(TopicScreen.row(cardList, "Goldrand"));
    }

    /** A card opens its shop page; its share button shares the link; prices show in euros; only new cards carry the badge. */
    @Test
    public void cardOpensAndShares() throws Exception {
        // The category goes straight into the "CATEGORY" extra, skipping the category screen.
        Intent intent = new Intent(app, InvitationCardActivity.class).putExtra("CATEGORY", "Klassisch");
        InvitationCardActivity cards = Robolectric.buildActivity(InvitationCardActivity.class, intent).setup().get();
        RecyclerView list = loadedList(cards);
        View goldrand = TopicScreen.row(list, "Goldrand");
        View ranke = TopicScreen.row(list, "Zarte Ranke");
        // Cents from the backend: 189 per card, 495 delivery.
        assertTrue(shows(goldrand, cards.getString(R.string.card_price, 1.89)));
        assertTrue(shows(goldrand, cards.getString(R.string.delivery_price, 4.95)));
        assertEquals(View.GONE, goldrand.findViewById(R.id.newProduct).getVisibility());
        assertEquals(View.VISIBLE, ranke.findViewById(R.id.newProduct).getVisibility());

        // A click on the card opens its link with ACTION_VIEW.
        goldrand.performClick();
        Intent open = shadowOf(cards).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://karten.example/goldrand", open.getDataString());

        // The share button wraps an ACTION_SEND in a chooser, with the link as text and
        // "Einladungskarte: " plus the card name as subject.
        ranke.findViewById(R.id.buttonShare).performClick();
        Intent chooser = shadowOf(cards).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://karten.example/zarte-ranke", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Einladungskarte: Zarte Ranke", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
