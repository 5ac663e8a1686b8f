/*
 * Robolectric tests of the local checklist, multi-option and hint-list screens on the shipped
 * content, reading the stored variants and answers back through DaoManager. Each checklist test
 * starts from the root checklist of one topic, clicks rows the adapter builds and answers the
 * dialogs they open. It then checks the rows stored per checklist instance and checkpoint id. Rows
 * come from getView instead of from the laid-out list, so a click never depends on the list's size
 * or scroll position.
 */
package de.hp24.checklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import de.hp24.AppTest;
import de.hp24.dao.DaoManager;
import de.hp24.schema.Topic;
import de.hp24.userdata.ChecklistInstance;
import de.hp24.userdata.ChecklistManager;
import de.hp24.userdata.UserAnswer;
import de.hp24.userdata.UserContext;
import de.teldalia.hp24.R;

/** The old local checklist screens (SQLite checklist_instance, user_answer) on the shipped content. */
public class ChecklistActivityTest extends AppTest {

    /**
     * Ids of the topic and its root checklist in the shipped content; every checklist test starts
     * from them.
     */
    private static final String TOPIC = "5241a95c67ec758080ac0eba";
    private static final String ROOT = "eda06861707ad232ab701628";
    // rows of the root checklist, in itemOrder
    private static final int DATE_QUESTION = 1, TEXT_QUESTION = 2, TASK = 3, RADIO_QUESTION = 4, SUB_CHECKLIST = 5, MULTI_QUESTION = 6;

    private Activity start(Class<? extends Activity> cls, Intent intent) {
        // setup takes the screen through create, start and resume, and idle lets the work it posts
        // finish before the first check.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    private ChecklistActivity startRootChecklist() {
        Topic topic = ChecklistManager.getInstance(app).getTopicById(TOPIC);
        // The root checklist travels inside the UserContext extra, so the screen needs no other
        // id.
        UserContext userContext = new UserContext(topic, null, ChecklistManager.getInstance(app).getChecklistById(TOPIC, ROOT));
        return (ChecklistActivity) start(ChecklistActivity.class,
                new Intent(app, ChecklistActivity.class).putExtra(ChecklistActivity.EXTRA_USER_CONTEXT, userContext));
    }

    /** The screen's list (the fragment's view takes the fragment's id). */
    private static ListView list(View view) {
        // Searches depth-first and returns the first ListView found, or null when the tree has
        // none.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = list(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /** The row the list shows at the position, as the ListView builds it. */
    private static View row(Activity activity, int position) {
        ListView list = list(activity.findViewById(android.R.id.content));
        // A null convertView makes the adapter build a fresh row on every call, so a row's
        // listeners and text reflect the data at that moment.
        return list.getAdapter().getView(position, null, list);
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void typeAndOk(String text) {
        // The cast assumes the latest dialog's custom view is the EditText itself.
        AlertDialog dialog = dialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private List<String> variants(String checklistId) {
        List<String> names = new ArrayList<>();
        // Names come in the order the DAO returns the instances; tests compare the joined list,
        // such as "[Variante 1, Variante 2]".
        for (ChecklistInstance instance : DaoManager.with(app).selectChecklistInstances(checklistId)) {
            names.add(instance.getInstanceName());
        }
        return names;
    }

    private UserAnswer answer(String instanceName, String checkpointId) {
        // The instance is always looked up under ROOT, so answers given in a sub-checklist are
        // found under the root's variant.
        int instanceId = DaoManager.with(app).selectChecklistInstance(ROOT, instanceName).getChecklistInstanceId();
        for (UserAnswer answer : DaoManager.with(app).selectUserAnswer(instanceId)) {
            if (answer.getCheckpointId().equals(checkpointId)) {
                return answer;
            }
        }
        // Null means the variant has no stored answer for that checkpoint.
        return null;
    }

    private static void menu(Activity activity, int itemId) {
        // performPanelIdentifierAction returns false when no handler takes the item, which the
        // assertion turns into a failure.
        assertTrue(activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, itemId, 0));
        idle();
    }

    @Test
    public void tasksAndQuestionDialogsStoreTheAnswersOfTheVariant() {
        ChecklistActivity activity = startRootChecklist();
        // Opening the checklist creates one default variant.
        assertEquals("[Variante 1]", variants(ROOT).toString());
        assertTrue(shows(row(activity, 0), "Grundlagen"));

        row(activity, TASK).performClick();
        // A tap on a task stores it as checked for the shown variant.
        assertTrue(answer("Variante 1", "8cd6a268812d727516ef4a13").isChecked());

        row(activity, DATE_QUESTION).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) dialog();
        // DatePicker months are zero-based, so month 5 is stored as 06.
        datePicker.updateDate(2026, 5, 20);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2026-06-20", answer("Variante 1", "cdb6139d77901b8aa1a90089").getAnswer());

        row(activity, TEXT_QUESTION).performClick();
        typeAndOk("15000");
        UserAnswer budget = answer("Variante 1", "82c83fa40fc82826c8daf309");
        assertEquals("15000", budget.getAnswer());
        // A non-empty text answer also marks the question as checked, and the row shows the text.
        assertTrue(budget.isChecked());
        assertTrue(shows(row(activity, TEXT_QUESTION), "15000"));
        // an emptied answer unchecks the question
        row(activity, TEXT_QUESTION).performClick();
        typeAndOk("");
        assertFalse(answer("Variante 1", "82c83fa40fc82826c8daf309").isChecked());

        row(activity, RADIO_QUESTION).performClick();
        // The second radio option is stored by its text.
        shadowOf(dialog()).clickOnItem(1);
        idle();
        assertEquals("Standesamtlich und kirchlich", answer("Variante 1", "9e07f8ce908955226cc97547").getAnswer());
    }

    @Test
    public void variantsAreAddedRenamedAndDeletedAndSubChecklistsAnswerForTheirVariant() {
        // the navigation spinner reports a selection only when it changes, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            variantsAreAddedRenamedAndDeleted();
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    private void variantsAreAddedRenamedAndDeleted() {
        ChecklistActivity activity = startRootChecklist();
        menu(activity, R.id.action_new_variant);
        typeAndOk("Variante 2");
        assertEquals("[Variante 1, Variante 2]", variants(ROOT).toString());
        // A new variant becomes the shown one, at index 1 after the default.
        assertEquals(1, activity.getActionBar().getSelectedNavigationIndex());
        row(activity, TASK).performClick();
        assertTrue(answer("Variante 2", "8cd6a268812d727516ef4a13").isChecked());
        // Answers are kept per variant: the first variant has none for this task.
        assertEquals(null, answer("Variante 1", "8cd6a268812d727516ef4a13"));

        // the option holding checkpoints opens as its own checklist of the same variant
        row(activity, SUB_CHECKLIST).performClick();
        // A sub-checklist row opens another ChecklistActivity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChecklistActivity.class.getName(), next.getComponent().getClassName());
        ChecklistActivity sub = (ChecklistActivity) start(ChecklistActivity.class, next);
        assertEquals("Location besichtigen", sub.getTitle().toString());
        assertTrue(shows(row(sub, 0), "Besichtigungstermine vereinbaren"));
        row(sub, 0).performClick();
        // The sub-checklist's answer lands in the same variant, and no variant is created for the
        // sub-checklist itself.
        assertTrue(answer("Variante 2", "210a93483f4765d7deb361d6").isChecked());
        assertEquals("[Variante 1, Variante 2]", variants(ROOT).toString());
        sub.finish();

        menu(activity, R.id.action_new_variant);
        typeAndOk("Variante 3");
        assertEquals(2, activity.getActionBar().getSelectedNavigationIndex());
        // Selects the second variant, so the rename applies to it.
        activity.getActionBar().setSelectedNavigationItem(1);
        idle();
        menu(activity, R.id.action_edit);
        typeAndOk("Sommerfest");
        assertEquals("[Sommerfest, Variante 1, Variante 3]", variants(ROOT).toString());

        // deleting the shown variant deletes its answers and shows the first one
        menu(activity, R.id.action_edit);
        // The neutral button of the edit dialog deletes the shown variant.
        dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals("[Variante 1, Variante 3]", variants(ROOT).toString());
        // Only the deleted variant had answers (the task and the sub-checklist checkpoint), so
        // none remain.
        assertEquals(0, DaoManager.with(app).selectAllUserAnswer().size());
        assertEquals(0, activity.getActionBar().getSelectedNavigationIndex());
        row(activity, TASK).performClick();
        assertTrue(answer("Variante 1", "8cd6a268812d727516ef4a13").isChecked());
    }

    @Test
    public void multiOptionQuestionStoresTheOptionAndListsItsCheckpoints() {
        ChecklistActivity checklist = startRootChecklist();
        row(checklist, MULTI_QUESTION).performClick();
        Intent next = shadowOf(checklist).getNextStartedActivity();
        // The multi question passes its checkpoint id to the multi-checklist screen.
        assertEquals("3ae2ca5b7658c7ae0e5da6da", next.getStringExtra(MultiChecklistActivity.EXTRA_CHECKPOINT_ID));
        Activity activity = start(MultiChecklistActivity.class, next);
        assertTrue(shows(activity.findViewById(R.id.title), "Wo wollt ihr feiern?"));

        // The option views are found by their integer ids; the text check on the next line
        // confirms which option id 2 is.
        CheckedTextView ownLocation = (CheckedTextView) activity.findViewById(2);
        assertEquals("In einer eigenen Location", ownLocation.getText().toString());
        ownLocation.performClick();
        idle();
        assertTrue(ownLocation.isChecked());
        assertEquals("In einer eigenen Location", answer("Variante 1", "3ae2ca5b7658c7ae0e5da6da").getAnswer());
        ListView list = list(activity.findViewById(android.R.id.content));
        // The chosen option brings two checkpoints into the list.
        assertEquals(2, list.getAdapter().getCount());
        row(activity, 0).performClick();
        assertTrue(answer("Variante 1", "b7eb27cb204f8647bf84b48e").isChecked());

        // the other option has no checkpoints: the list empties
        activity.findViewById(1).performClick();
        assertFalse(ownLocation.isChecked());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("Im Restaurant", answer("Variante 1", "3ae2ca5b7658c7ae0e5da6da").getAnswer());
    }

    @Test
    public void hintListShowsItsHints() {
        Activity activity = start(HintlistActivity.class, new Intent(app, HintlistActivity.class)
                .putExtra(HintlistActivity.EXTRA_TOPIC_ID, TOPIC)
                .putExtra(HintlistActivity.EXTRA_HINTLIST_ID, "eb6af1618ba94d5ea44a206e")
                .putExtra(HintlistActivity.EXTRA_TOPIC_NAME, "12 Monate bis zur Hochzeit"));
        // The title is the hint list's own, not the topic name given in the extra.
        assertEquals("Tipps für den Start", activity.getTitle().toString());
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // Each of the five hints is an adapter row, and the first row's description is checked by
        // its opening words.
        assertEquals(5, list.getAdapter().getCount());
        TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.description);
        assertTrue(first.getText().toString().startsWith("Plant zehn Prozent"));
    }
}
