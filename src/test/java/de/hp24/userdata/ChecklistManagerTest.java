/*
 * Tests ChecklistManager against the bundled guide files. It covers the home tiles in pairs, a
 * topic's checklists and hint lists, option sub-checklists looked up by id, and the
 * RuntimeException an unknown id raises. Each test gets the manager through getInstance(app) and
 * only reads from it.
 */
package de.hp24.userdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import de.hp24.AppTest;
import de.hp24.schema.Checklist;
import de.hp24.schema.Checkpoint;
import de.hp24.schema.CheckpointType;
import de.hp24.schema.DataType;
import de.hp24.schema.Hint;
import de.hp24.schema.HintType;
import de.hp24.schema.Hintlist;
import de.hp24.schema.Topic;
import de.hp24.tile.DoubleTileElement;
import de.teldalia.hp24.R;

/** The shipped guide content (res/xml/topics.xml, topic_<id>.xml) as ChecklistManager serves it. */
public class ChecklistManagerTest extends AppTest {

    private static final String GUESTLIST_TOPIC = "5241a95d67ec758080ac0fdd";

    @Test
    public void homeTilesPairTheTopicsTwoByTwoInTheirOrder() {
        List<DoubleTileElement> tiles = ChecklistManager.getInstance(app).getAllTiles();
        // Three DoubleTileElements hold two tiles each; the second tile of the third pair is the
        // photographer, with the category slug "fotograf".
        assertEquals(3, tiles.size());
        assertEquals("12 Monate bis zur Hochzeit", tiles.get(0).getTile1().getLabel());
        assertEquals("Gäste und Einladungen", tiles.get(0).getTile2().getLabel());
        assertEquals(R.drawable.t_12_monate, tiles.get(0).getImageResourceId1());
        assertEquals("Hochzeitsfotograf", tiles.get(2).getTile2().getLabel());
        assertEquals("fotograf", tiles.get(2).getTile2().getCategorySlug());
    }

    @Test
    public void topicsLoadTheirChecklistsAndHintListsFromTheirOwnFile() {
        ChecklistManager manager = ChecklistManager.getInstance(app);
        Topic topic = manager.getTopicById(GUESTLIST_TOPIC);
        assertEquals("Gäste und Einladungen", topic.getLabel());
        assertEquals(1, topic.getChecklist().size());
        // the near-me topic has no home tile but its own file
        assertEquals("54490aac740fa842935e1835", manager.getTopicById("54490aac740fa842935e1835").getTopicId());

        Checklist checklist = manager.getChecklistById(GUESTLIST_TOPIC, "e2f6b24445a4df38df863520");
        assertEquals("Variante 1", checklist.getInitialInstance());
        assertEquals("-6m", checklist.getDeadline());
        // The checkpoints are copied into a list so they can be read by index: a heading first, a
        // date field third, and a fifth with three options.
        List<Checkpoint> checkpoints = new ArrayList<>(checklist.getCheckpoint());
        assertEquals(7, checkpoints.size());
        assertEquals(CheckpointType.HEADING, checkpoints.get(0).getCheckpointType());
        assertEquals(DataType.DATE, checkpoints.get(2).getDataType());
        assertEquals(3, checkpoints.get(4).getOption().size());

        Hintlist hintlist = manager.getHintlistById(GUESTLIST_TOPIC, "d4d6064b1597ad2fb47f5ac7");
        List<HintType> types = new ArrayList<>();
        for (Hint hint : hintlist.getHint()) {
            types.add(hint.getHintType());
        }
        assertEquals(5, types.size());
        // Five hints whose types include every HintType value, so each hint type appears at least
        // once.
        assertTrue(types.containsAll(java.util.Arrays.asList(HintType.values())));

        // An unknown hint list id must raise a RuntimeException; fail() runs only if none is
        // thrown.
        try {
            manager.getHintlistById(GUESTLIST_TOPIC, "unbekannt");
            fail();
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void optionsAreSubChecklistsFoundByTheirOwnId() {
        ChecklistManager manager = ChecklistManager.getInstance(app);
        Checklist rooms = manager.getChecklistById(GUESTLIST_TOPIC, "dfba5eb93ae83a0d2cdc928b");
        assertEquals("Zimmer reservieren", rooms.getLabel());
        assertEquals("Hotels in der Nähe anfragen", rooms.getCheckpoint().first().getLabel());
        assertEquals(2, rooms.getCheckpoint().size());
        // An option's checklist with no checkpoints is still found and reports size 0 instead of
        // failing.
        assertEquals(0, manager.getChecklistById(GUESTLIST_TOPIC, "0b103dc6fc39abf3f694a7ff").getCheckpoint().size());
        try {
            manager.getChecklistById(GUESTLIST_TOPIC, "unbekannt");
            fail();
        } catch (RuntimeException expected) {
            // Unlike the hint list case, the message is fixed too: "Unknown checklist: " followed
            // by the id.
            assertEquals("Unknown checklist: unbekannt", expected.getMessage());
        }
    }
}
