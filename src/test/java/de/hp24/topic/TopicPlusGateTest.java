/*
 * Robolectric test of the Plus gate on freshly opened screens. open builds TopicActivity for a
 * topic id and waits for its list, banner reads the Plus banner's visibility, and tapChecklist
 * taps the row with a label and names the activity it started. The single test walks the gate
 * through four states: no access, a purchase while the folder flag is false, the folder flag
 * without a purchase, and a free topic. It opens a new screen after each change.
 */
package de.hp24.topic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import de.hp24.AppTest;
import de.hp24.iab.ShopActivity;
import de.hp24.iab.util.StoreStandIn;
import de.hp24.weddianfolder.guidebook.checklist.ChecklistActivity;
import de.teldalia.hp24.R;

/**
 * A 1000dp tall screen keeps enough rows attached, since tapChecklist searches only the
 * RecyclerView's current children.
 */
@Config(qualifiers = "h1000dp")
public class TopicPlusGateTest extends AppTest {

    private static final String GUESTS = "5241a95d67ec758080ac0fdd";
    private static final String TWELVE_MONTHS = "5241a95c67ec758080ac0eba";

    private TopicActivity open(String topicId) throws Exception {
        TopicActivity activity = Robolectric.buildActivity(TopicActivity.class,
                new Intent(app, TopicActivity.class).putExtra("topicId", topicId)).setup().get();
        // Topic rows arrive after setup; waiting until the list has children keeps tapChecklist
        // from missing the row.
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildCount() > 0);
        idle();
        return activity;
    }

    private static int banner(TopicActivity activity) {
        return activity.findViewById(R.id.plusBanner).getVisibility();
    }

    /** Taps the checklist row and returns the screen it starts. */
    private static String tapChecklist(TopicActivity activity, String label) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), label)) {
                list.getChildAt(i).performClick();
                idle();
                return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
            }
        }
        // Reached when no attached row shows the label.
        throw new AssertionError("no checklist row");
    }

    @Test
    public void lockedTopicOpensAfterTheFolderFlagOrAPurchase() throws Exception {
        String uid = signIn();
        TopicActivity locked = open(GUESTS);
        assertEquals(View.VISIBLE, banner(locked));
        assertEquals(ShopActivity.class.getName(), tapChecklist(locked, "Die Gästeliste"));
        // This test writes no folder; its id is read back from the user's record after sign-in.
        String folderId = (String) db("users/" + uid + "/weddianFolderId");

        // a false flag leaves the store to decide; the store knows the purchase
        FirebaseDatabase.getInstance().getReference("weddianFolder/" + folderId + "/plusPaket").setValue(false);
        StoreStandIn.markBought("plus.paket.v1");
        TopicActivity bought = open(GUESTS);
        assertEquals(View.GONE, banner(bought));
        assertEquals(ChecklistActivity.class.getName(), tapChecklist(bought, "Die Gästeliste"));

        // the folder's flag opens it without a purchase of this device
        StoreStandIn.reset();
        FirebaseDatabase.getInstance().getReference("weddianFolder/" + folderId + "/plusPaket").setValue(true);
        TopicActivity shared = open(GUESTS);
        assertEquals(View.GONE, banner(shared));
        assertEquals(ChecklistActivity.class.getName(), tapChecklist(shared, "Die Gästeliste"));

        // free topics need neither
        FirebaseDatabase.getInstance().getReference("weddianFolder/" + folderId + "/plusPaket").setValue(false);
        // With the flag false again and the purchase reset, the guest topic shows the banner once
        // more, so the free topic's open checklist comes from the topic itself.
        assertEquals(View.VISIBLE, banner(open(GUESTS)));
        TopicActivity free = open(TWELVE_MONTHS);
        assertEquals(View.GONE, banner(free));
        assertEquals(ChecklistActivity.class.getName(), tapChecklist(free, "Die ersten Schritte"));
    }
}
