/*
 * Robolectric tests of the guidebook checklist. Each test opens a topic from home, taps its
 * checklist row and builds ChecklistActivity from the intent that tap started, then reads back the
 * database tree under guidebook/f1 that the screen writes. The helpers share the uid field: open
 * fills it, and active and checkpoint build their paths from it, so open must run before either of
 * them. Variant creation, editing and deletion run through ChecklistEditActivity, started for a
 * result. The checklist controller is stopped while that screen is open and restarted once it
 * finishes.
 */
package de.hp24.weddianfolder.guidebook.checklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import de.hp24.AppTest;
import de.hp24.Ui;
import de.hp24.dao.DaoManager;
import de.hp24.serviceprovider.SearchServiceProviderActivity;
import de.hp24.topic.TopicActivity;
import de.hp24.topic.TopicActivityTest;
import de.hp24.userdata.UserAnswer;
import de.hp24.utils.PreferencesUtils;
import de.teldalia.hp24.R;

public class ChecklistActivityTest extends AppTest {

    private static final String GUESTS = "guidebook/f1/checklist/e2f6b24445a4df38df863520";
    /**
     * Null at the start of each test, because JUnit makes a new instance for every test method; it
     * is set by the first open and reused by any later open in the same test.
     */
    private String uid;

    /** The topic's checklist as its row opens it, behind the Plus gate. */
    private ActivityController<ChecklistActivity> open(String topic, String row) {
        // Only the first open in a test fetches the id, so a second open, as in
        // oldLocalAnswersAreConvertedOnce, writes under the same user.
        if (uid == null) {
            uid = TopicActivityTest.plusFolder();
        }
        TopicActivity topicActivity = TopicActivityTest.openFromHome(topic);
        Ui.click(topicActivity, row);
        // Lets the work queued by the tap settle before the started intent is read.
        idle();
        Intent intent = Ui.started(topicActivity, ChecklistActivity.class);
        // Built from the row's own intent so the activity receives the extras the topic put in;
        // setup runs create, start and resume.
        ActivityController<ChecklistActivity> controller = Robolectric.buildActivity(ChecklistActivity.class, intent).setup();
        idle();
        // Lays out the view tree so the rows exist before tests search them by text.
        Ui.layoutAll(controller.get().getWindow().getDecorView());
        return controller;
    }

    /**
     * Returns the id of the user's active variant of the checklist path, or null when none is set,
     * as after the active variant is deleted.
     */
    private String active(String checklist) {
        return (String) db(checklist + "/instances/active/" + uid);
    }

    /** Database path of the guest checklist's active checkpoint with the label. */
    @SuppressWarnings("unchecked")
    private String checkpoint(String label) {
        // The checkpoints live under the active variant's id, so this only finds checkpoints of
        // the guest checklist's current variant.
        String path = "guidebook/f1/checkpoint/" + active(GUESTS);
        // Compares each child's label field and returns the first match; no match fails the test
        // with the label in the message.
        for (Map.Entry<String, Object> e : ((Map<String, Object>) db(path)).entrySet()) {
            if (label.equals(((Map<String, Object>) e.getValue()).get("label"))) {
                return path + "/" + e.getKey();
            }
        }
        throw new AssertionError("no checkpoint " + label);
    }

    /**
     * Finds the whole row around a label: the text view is found first, then the loop climbs
     * parents until one contains a checkbox, and that view is the row whose checkbox and link
     * button the tests click.
     */
    private static View row(Activity activity, String label) {
        Ui.layoutAll(activity.getWindow().getDecorView());
        View view = Ui.text(activity.getWindow().getDecorView(), label);
        while (view.findViewById(R.id.checkBox) == null) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void firstOpenCreatesTheVariantFromTheTopicAndTheUserChecksAndAnswers() {
        // The first open of a topic without earlier data creates one variant named "Variante 1"
        // with seven checkpoints copied from the topic, and it still sets the conversion flag.
        ChecklistActivity activity = open("Gäste und Einladungen", "Die Gästeliste").get();
        String instance = active(GUESTS);
        assertEquals("Variante 1", db(GUESTS + "/instances/list/" + instance + "/label"));
        assertEquals("Die Gästeliste", db(GUESTS + "/content/label"));
        assertEquals(7, ((Map<?, ?>) db("guidebook/f1/checkpoint/" + instance)).size());
        assertTrue(PreferencesUtils.getPreference(activity, "internal_checklist_converted", false));

        // task: a tap checks it
        Ui.click(activity, "Einladungskarten aussuchen");
        // The checked value is written after the tap, so the queue must settle before the database
        // is read.
        idle();
        assertEquals(true, db(checkpoint("Einladungskarten aussuchen") + "/checked"));

        // number question: text dialog
        Ui.click(activity, "Wie viele Gäste ladet ihr ein?");
        // The number question uses the platform AlertDialog, while the option question below uses
        // the support AlertDialog, so each is fetched through its own shadow.
        android.app.AlertDialog text = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) text.findViewById(R.id.userAnswer)).setText("80");
        // The positive button stores the typed text as the answer and also marks the checkpoint as
        // checked.
        text.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        String guests = checkpoint("Wie viele Gäste ladet ihr ein?");
        assertEquals("80", db(guests + "/answer"));
        assertEquals(true, db(guests + "/checked"));
        assertTrue(shows(activity.getWindow().getDecorView(), "80"));

        // options without checkpoints: radio dialog
        Ui.click(activity, "Dürfen Kinder mitkommen?");
        AlertDialog radio = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 is the second option; the assertion below shows it is stored by its text,
        // "Nein", not by its index.
        radio.getListView().performItemClick(null, 1, 1);
        idle();
        assertEquals("Nein", db(checkpoint("Dürfen Kinder mitkommen?") + "/answer"));

        // the checkbox of an unanswered question asks for the answer instead of checking it
        row(activity, "Bis wann sollen die Gäste zusagen?").findViewById(R.id.checkBox).performClick();
        idle();
        // A dialog is shown instead, and the checkpoint's checked value stays false.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(false, db(checkpoint("Bis wann sollen die Gäste zusagen?") + "/checked"));
    }

    @Test
    public void optionWithCheckpointsOpensTheSubChecklistAndLinksOpenTopicAndPage() {
        // An option that has checkpoints of its own does not set an answer; it opens a
        // sub-checklist.
        ChecklistActivity activity = open("Gäste und Einladungen", "Die Gästeliste").get();
        String rooms = checkpoint("Braucht ihr Zimmer für eure Gäste?");
        Ui.click(activity, "Braucht ihr Zimmer für eure Gäste?");
        // The sub-screen receives the parent checklist's label as rootChecklist.
        Intent intent = Ui.started(activity, SimpleChecklistActivity.class);
        assertEquals("Die Gästeliste", intent.getStringExtra("rootChecklist"));
        SimpleChecklistActivity sub = Robolectric.buildActivity(SimpleChecklistActivity.class, intent).setup().get();
        idle();
        assertEquals("Braucht ihr Zimmer für eure Gäste?", sub.getTitle().toString());
        Ui.click(sub, "Hotels in der Nähe anfragen");
        idle();
        // The sub-checklist writes into the parent checkpoint's first option, so checking its
        // first item also marks the parent checkpoint checked.
        assertEquals(true, db(rooms + "/option/0/checkpoint/0/checked"));
        assertEquals(true, db(rooms + "/checked"));
        // The parent screen changed while the sub-screen was in front, so it is laid out again
        // before its rows are searched.
        Ui.layoutAll(activity.getWindow().getDecorView());
        assertTrue(shows(activity.getWindow().getDecorView(), "Hotels in der Nähe anfragen"));

        // A task's link button opens another topic by id, while a page link starts a plain
        // ACTION_VIEW intent for the page address.
        row(activity, "Einladungskarten aussuchen").findViewById(R.id.linkButton).performClick();
        assertEquals("5241a95e67ec758080ac14fd", Ui.started(activity, TopicActivity.class).getStringExtra("topicId"));
        row(activity, "Tipps zur Sitzordnung lesen").findViewById(R.id.linkButton).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.hochzeit.example/sitzordnung", page.getDataString());
    }

    /** The edit screen as the checklist's menu item starts it (request 113), back on the checklist when it ends. */
    private ChecklistEditActivity edit(ActivityController<ChecklistActivity> checklist, int menuItem) {
        // Starting the edit screen must leave a for-result start with request code 113; any other
        // code fails here.
        Ui.menu(checklist.get(), menuItem);
        ShadowActivity.IntentForResult forResult = shadowOf(checklist.get()).getNextStartedActivityForResult();
        assertEquals(113, forResult.requestCode);
        // Stops the checklist as leaving it would; finish must follow with the same controller to
        // restart it.
        checklist.pause().stop();
        ChecklistEditActivity edit = Robolectric.buildActivity(ChecklistEditActivity.class, forResult.intent).setup().get();
        idle();
        return edit;
    }

    /**
     * Ends an edit round: the save or delete must have finished the edit screen, and then the
     * checklist is restarted and resumed. No result is handed back to the checklist, so the checks
     * that follow rely on what it does on restart and resume.
     */
    private void finish(ActivityController<ChecklistActivity> checklist, ChecklistEditActivity edit) {
        idle();
        assertTrue(edit.isFinishing());
        checklist.restart().resume();
        idle();
    }

    @Test
    public void variantsAreCreatedEditedAndDeleted() {
        ActivityController<ChecklistActivity> checklist = open("Gäste und Einladungen", "Die Gästeliste");
        String first = active(GUESTS);

        // Even with "Variante 1" already present, the new variant's label field again proposes
        // "Variante 1".
        ChecklistEditActivity create = edit(checklist, R.id.action_new_variant);
        EditText label = (EditText) create.findViewById(R.id.title);
        assertEquals("Variante 1", label.getText().toString());
        // An empty label is refused with a toast, and the edit screen stays open.
        label.setText("");
        Ui.menu(create, R.id.action_save);
        assertEquals("Gib bitte min. eine Bezeichnung ein.", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
        label.setText("Kleine Feier");
        ((EditText) create.findViewById(R.id.description)).setText("ohne Kinder");
        Ui.menu(create, R.id.action_save);
        finish(checklist, create);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // Saving switches the active variant to the new one, and the toolbar subtitle follows its
        // label.
        String second = active(GUESTS);
        assertFalse(first.equals(second));
        assertEquals("ohne Kinder", db(GUESTS + "/instances/list/" + second + "/desc"));
        assertEquals("Kleine Feier", checklist.get().getSupportActionBar().getSubtitle());

        // Editing opens the form filled with the active variant's label; saving keeps the same id
        // and adds an updated field.
        ChecklistEditActivity update = edit(checklist, R.id.action_edit);
        label = (EditText) update.findViewById(R.id.title);
        assertEquals("Kleine Feier", label.getText().toString());
        label.setText("Große Feier");
        Ui.menu(update, R.id.action_save);
        finish(checklist, update);
        assertEquals("Große Feier", db(GUESTS + "/instances/list/" + second + "/label"));
        assertNotNull(db(GUESTS + "/instances/list/" + second + "/updated"));

        ChecklistEditActivity delete = edit(checklist, R.id.action_edit);
        // Deleting asks first; only the positive button of the confirm dialog removes the variant.
        delete.findViewById(R.id.buttonDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        finish(checklist, delete);
        // Deletion removes the variant's entry, its checkpoints and the user's active pointer.
        assertNull(db(GUESTS + "/instances/list/" + second));
        assertNull(db("guidebook/f1/checkpoint/" + second));
        assertNull(active(GUESTS));

        // no active variant left: the user picks one of the others
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(choose.isShowing());
        // The list is laid out first so that the item click has a row to act on.
        Ui.layoutAll(choose.getListView());
        // Position 0 is the only variant left, the first one, which becomes active again.
        choose.getListView().performItemClick(null, 0, 0);
        idle();
        assertEquals(first, active(GUESTS));
    }

    @Test
    public void providerLinksOfCheckpointAndEditScreenOpenTheCategory() {
        // The photographer checklist has a checkpoint with a service-provider link.
        ActivityController<ChecklistActivity> checklist = open("Hochzeitsfotograf", "Den Fotografen buchen");
        row(checklist.get(), "Fotografen in der Nähe suchen").findViewById(R.id.linkButton).performClick();
        // A provider link opens the provider search by category action and slug.
        Intent intent = Ui.started(checklist.get(), SearchServiceProviderActivity.class);
        assertEquals("de.teldalia.hp24.ACTION_VIEW_CATEGORY", intent.getAction());
        assertEquals("fotograf", intent.getStringExtra("de.teldalia.hp24.CATEGORY_SLUG"));
        ChecklistEditActivity edit = edit(checklist, R.id.action_new_variant);
        // The edit screen's search button starts the same category search as the checkpoint link.
        edit.findViewById(R.id.searchServiceProvider).performClick();
        assertEquals("fotograf", Ui.started(edit, SearchServiceProviderActivity.class).getStringExtra("de.teldalia.hp24.CATEGORY_SLUG"));
    }

    @Test
    public void oldLocalAnswersAreConvertedOnce() {
        // Seeds the old local store with one instance that has an answer and one that has none,
        // before any checklist screen is opened.
        DaoManager dao = DaoManager.with(app);
        de.hp24.userdata.ChecklistInstance old = new de.hp24.userdata.ChecklistInstance("e2f6b24445a4df38df863520", "Unsere Liste");
        dao.insertChecklistInstance(old);
        UserAnswer answer = new UserAnswer(old.getChecklistInstanceId(), "6670d726f4aefb3a1399c359");
        answer.setAnswerAndNotify("120");
        dao.updateUserAnswer(answer);
        de.hp24.userdata.ChecklistInstance unanswered = new de.hp24.userdata.ChecklistInstance("313ac7948813749a84d254cb", "Leer");
        dao.insertChecklistInstance(unanswered);

        // Opening the guest checklist converts the old data: the old instance's label becomes the
        // variant label, and its answer is stored as answer plus checked.
        ChecklistActivity activity = open("Gäste und Einladungen", "Die Gästeliste").get();
        assertEquals("Unsere Liste", db(GUESTS + "/instances/list/" + active(GUESTS) + "/label"));
        String guests = checkpoint("Wie viele Gäste ladet ihr ein?");
        assertEquals("120", db(guests + "/answer"));
        assertEquals(true, db(guests + "/checked"));
        assertTrue(shows(activity.getWindow().getDecorView(), "120"));
        assertTrue(PreferencesUtils.getPreference(activity, "internal_checklist_converted", false));
        // an instance without answers is not carried over
        assertNull(db("guidebook/f1/checklist/313ac7948813749a84d254cb"));

        // converted once: another checklist starts from its topic, the old answers stay single
        open("Hochzeitsfotograf", "Den Fotografen buchen");
        // The second checklist uses the same id as the unanswered old instance, yet it starts
        // fresh as "Variante 1", and the guest checklist still has one variant, so the conversion
        // did not run again.
        assertEquals("Variante 1", db("guidebook/f1/checklist/313ac7948813749a84d254cb/instances/list/"
                + active("guidebook/f1/checklist/313ac7948813749a84d254cb") + "/label"));
        assertEquals(1, ((Map<?, ?>) db(GUESTS + "/instances/list")).size());
    }
}
