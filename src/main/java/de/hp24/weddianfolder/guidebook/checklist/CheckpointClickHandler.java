/*
 * Reacts to taps in a checklist view and writes answers and checked flags to each checkpoint's
 * database entry. A tap on a checkpoint opens a radio dialog when the checkpoint has options and a
 * text dialog when it has none. When it has a single option with its own checkpoints, the tap goes
 * straight to a sub-checklist screen instead. An answer then marks the entry checked and records
 * an analytics event. Links open a topic screen, a browser or the service provider search.
 */
package de.hp24.weddianfolder.guidebook.checklist;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.firebase.database.DatabaseReference;

import de.hp24.schema.CheckpointType;
import de.hp24.serviceprovider.SearchServiceProviderActivity;
import de.hp24.topic.TopicActivity;
import de.hp24.utils.Analytics;
import de.hp24.weddianfolder.guidebook.checklist.utils.CheckpointAnalyzer;
import de.hp24.weddianfolder.guidebook.checklist.utils.RadioDialogClickHandler;
import de.hp24.weddianfolder.guidebook.checklist.utils.TextDialogClickHandler;
import de.hp24.weddianfolder.guidebook.checklist.utils.UserAnswerChangedListener;

import java.util.HashMap;
import java.util.Map;

public class CheckpointClickHandler implements CheckpointListener {

    private Activity activity;

    /**
     * Entry of the parent checkpoint when this handler serves a sub-checklist; it may be null, and
     * then nothing is passed upward.
     */
    private DatabaseReference rootCheckpointRef;

    private String rootChecklist;

    public CheckpointClickHandler(Activity activity, DatabaseReference rootCheckpointRef,
                                  String rootChecklist) {
        this.activity = activity;
        this.rootCheckpointRef = rootCheckpointRef;
        this.rootChecklist = rootChecklist;
    }

    @Override
    public void onCheckpointClicked(final UserCheckpoint userCheckpoint, final DatabaseReference itemRef) {
        // Kept final because the option callback below reuses it with the option the user picked.
        final CheckpointAnalyzer checkpointAnalyzer = new CheckpointAnalyzer(userCheckpoint);
        if (checkpointAnalyzer.hasOptions()) {
            // Standard-Dialog
            if (checkpointAnalyzer.hasOneOptionWithCheckpoints()) {
                startSimpleChecklistActivity(userCheckpoint, null, 0, itemRef);
            } else if (checkpointAnalyzer.hasOnlyOptionsWithoutCheckpoints()) {
                // Es gibt mind eine Option, aber ohne Checkpoints
                RadioDialogClickHandler.with(activity, userCheckpoint).showDialog(new UserAnswerChangedListener() {
                    @Override
                    public void onUserAnswerChanged(int selectedOption) {
                        updateCheckpointRef(userCheckpoint, itemRef);
                    }
                });
            } else {
                // Es gibt mind. eine Option, die Checkpoints hat
                RadioDialogClickHandler.with(activity, userCheckpoint).showDialog(new UserAnswerChangedListener() {
                    @Override
                    public void onUserAnswerChanged(int selectedOption) {
                        updateCheckpointRef(userCheckpoint, itemRef);
                        // A sub-checklist screen opens only if the chosen option has checkpoints,
                        // and the stored answer is passed as its subtitle.
                        if (checkpointAnalyzer.hasGivenOptionCheckpoints(selectedOption)) {
                            startSimpleChecklistActivity(userCheckpoint, userCheckpoint.getAnswer(), selectedOption, itemRef);
                        }
                    }
                });
            }
        } else {
            // Text-Dialog
            TextDialogClickHandler.with(activity, userCheckpoint).showDialog(new UserAnswerChangedListener() {
                @Override
                public void onUserAnswerChanged(int selectedOption) {
                    updateCheckpointRef(userCheckpoint, itemRef);
                }
            });
        }
    }

    /**
     * Sets checked and answer in one updateChildren call, so the entry's other fields stay
     * untouched. The analytics key is the label followed by the id, e.g. "Venue" and "c7" give
     * "Venuec7".
     */
    private void updateCheckpointRef(UserCheckpoint userCheckpoint, DatabaseReference itemRef) {
        Map<String, Object> data = new HashMap<>();
        data.put("checked", true);
        data.put("answer", userCheckpoint.getAnswer());
        itemRef.updateChildren(data);
        String checkboxAnalytics = userCheckpoint.getLabel() + userCheckpoint.getCheckpointId();
        Analytics.with(activity).checkboxChecked(checkboxAnalytics, true);
    }

    private void startSimpleChecklistActivity(UserCheckpoint userCheckpoint,
                                              String subtitle,
                                              int selectedOption,
                                              DatabaseReference itemRef) {
        // Options are stored as a list, so the chosen option sits under its index as the key:
        // selectedOption 2 gives option/2/checkpoint below the item. References are passed as
        // their URL strings.
        final DatabaseReference subChecklist = itemRef.child("option").child("" + selectedOption).child("checkpoint");
        Intent intent = new Intent(activity, SimpleChecklistActivity.class);
        intent.putExtra("title", userCheckpoint.getLabel());
        intent.putExtra("subtitle", subtitle);
        intent.putExtra("rootChecklist", rootChecklist);
        intent.putExtra("checkpointRef", itemRef.toString());
        intent.putExtra("subChecklistRef", subChecklist.toString());
        activity.startActivity(intent);
    }

    @Override
    public void onCheckboxClicked(UserCheckpoint userCheckpoint, DatabaseReference itemRef) {
        // checked is the state after the tap. Checking an unanswered QUESTION opens the answer
        // dialog instead of setting the flag, so a question cannot be ticked without an answer;
        // unchecking is always written directly.
        final boolean checked = !userCheckpoint.isChecked();
        if (checked && CheckpointType.QUESTION.name().equals(userCheckpoint.getCheckpointType()) &&
                isNoUserAnswer(userCheckpoint)) {
            onCheckpointClicked(userCheckpoint, itemRef);
        } else {
            itemRef.child("checked").setValue(checked);
            // Checking a sub-checkpoint also checks the parent entry, but unchecking leaves the
            // parent as it is.
            if (rootCheckpointRef != null && checked) {
                rootCheckpointRef.child("checked").setValue(true);
            }
            String checkboxAnalytics = userCheckpoint.getLabel() + userCheckpoint.getCheckpointId();
            Analytics.with(activity).checkboxChecked(checkboxAnalytics, checked);
        }
    }

    /**
     * With exactly one option, the question counts as answered once any checkpoint in that option
     * is checked, and the text answer is ignored. Otherwise the answer text must be non-empty.
     */
    private boolean isNoUserAnswer(UserCheckpoint userCheckpoint) {
        boolean noUserAnswer = true;
        if (userCheckpoint.getOption() != null && userCheckpoint.getOption().size() == 1) {
            boolean hasSubChecked = false;
            UserChecklist userChecklist = userCheckpoint.getOption().get(0);
            for (UserCheckpoint checkpoint : userChecklist.getCheckpoint()) {
                if (checkpoint.isChecked()) hasSubChecked = true;
            }
            if (hasSubChecked) noUserAnswer = false;
        } else {
            noUserAnswer = TextUtils.isEmpty(userCheckpoint.getAnswer());
        }
        return noUserAnswer;
    }

    @Override
    public void onLinkTopicIdClicked(String topicId) {
        Intent intent = new Intent(activity, TopicActivity.class);
        intent.putExtra("topicId", topicId);
        activity.startActivity(intent);

    }

    @Override
    public void onLinkUrlClicked(String url) {
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
    }

    @Override
    public void onServiceProviderSearch(String serviceProviderSlug) {
        // Opens SearchServiceProviderActivity with a custom action and the slug as a category
        // extra.
        Intent intent = new Intent(activity, SearchServiceProviderActivity.class);
        intent.setAction("de.teldalia.hp24.ACTION_VIEW_CATEGORY");
        intent.putExtra("de.teldalia.hp24.CATEGORY_SLUG", serviceProviderSlug);
        activity.startActivity(intent);
    }
}
