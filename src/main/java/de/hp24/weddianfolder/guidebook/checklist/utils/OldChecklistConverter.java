/*
 * Moves locally stored checklist instances and their answers, read through DaoManager, into the
 * realtime database under guidebook/<weddianFolderId>. convertOldUserAnswers groups the stored
 * answers by instance. convert then finds the matching checklist definition across all topics and,
 * per instance, writes the checklist content, a pushed instance entry, the current user's
 * active-instance marker and one pushed node per converted checkpoint. Only the checkpoint writes
 * are collected as tasks, and the returned task completes after they all finish.
 */
package de.hp24.weddianfolder.guidebook.checklist.utils;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import de.hp24.dao.DaoManager;
import de.hp24.schema.Checklist;
import de.hp24.schema.Topic;
import de.hp24.userdata.ChecklistManager;
import de.hp24.userdata.UserAnswer;
import de.hp24.utils.SimpleReturnContinuation;
import de.hp24.weddianfolder.guidebook.checklist.ChecklistContent;
import de.hp24.weddianfolder.guidebook.checklist.ChecklistConverter;
import de.hp24.weddianfolder.guidebook.checklist.ChecklistInstance;
import de.hp24.weddianfolder.guidebook.checklist.UserCheckpoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OldChecklistConverter {
    private ChecklistManager checklistManager;
    private Context context;

    public OldChecklistConverter(Context context, ChecklistManager checklistManager) {
        this.context = context;
        this.checklistManager = checklistManager;
    }

    /**
     * The resulting value is the pushed instance key for currentChecklistId, or null when no
     * migrated instance uses that checklist; currentChecklistId must be non-null because equals is
     * called on it.
     */
    public Task<String> convert(String weddianFolderId, String currentChecklistId, FirebaseAuth firebaseAuth) {
        String instanceIdForCurrentChecklistId = null;
        List<Task<Void>> insertTasks = new ArrayList<>();
        DatabaseReference guidebookWeddianFolder = FirebaseDatabase.getInstance().getReference("guidebook").child(weddianFolderId);

        // Only instances with at least one stored answer appear here, so instances without answers
        // are not migrated.
        Map<Integer, InstanceWithUserAnswers> instancesPerInstanceId = convertOldUserAnswers();

        Set<Map.Entry<Integer, InstanceWithUserAnswers>> entries = instancesPerInstanceId.entrySet();
        for (Map.Entry<Integer, InstanceWithUserAnswers> entry : entries) {
            InstanceWithUserAnswers instanceWithUserAnswers = entry.getValue();

            String checklistId = instanceWithUserAnswers.checklistInstance.getChecklistId();
            DatabaseReference weddianFolderChecklist = guidebookWeddianFolder.child("checklist").child(checklistId);

            // Each topic is fetched again by its id to read its checklists, and every checklist
            // whose id matches is written, even if it occurs under several topics.
            for (Topic topic : checklistManager.getTopics()) {
                Topic topicWithChecklists = checklistManager.getTopicById(topic.getTopicId());

                for (Checklist checklist : topicWithChecklists.getChecklist()) {
                    if(checklist.getChecklistId().equals(checklistId)) {
                        ChecklistContent checklistContent = new ChecklistContent();
                        checklistContent.setLabel(checklist.getLabel());
                        checklistContent.setDesc(topicWithChecklists.getLabel());

                        // When several instances share a checklist, this content is written again
                        // for each, with the same label and topic description.
                        weddianFolderChecklist.child("content").setValue(checklistContent);

                        ChecklistInstance checklistInstance = new ChecklistInstance();
                        checklistInstance.setLabel(instanceWithUserAnswers.checklistInstance.getInstanceName());

                        // push() creates a new unique key, so each old instance becomes its own
                        // list entry; this write and the ones just before it are not awaited.
                        DatabaseReference checklistInstanceRef = weddianFolderChecklist.child("instances").child("list").push();
                        checklistInstanceRef.setValue(checklistInstance);

                        // The active marker is keyed by user uid and holds a single key, so when
                        // several instances share a checklist the last one processed stays active;
                        // a signed-in user is required here.
                        DatabaseReference checklistActiveRef = weddianFolderChecklist.child("instances").child("active").child(firebaseAuth.getCurrentUser().getUid());
                        checklistActiveRef.setValue(checklistInstanceRef.getKey());

                        // If several instances match currentChecklistId, the key from the last one
                        // in HashMap iteration order is kept.
                        if(currentChecklistId.equals(checklistId)) {
                            instanceIdForCurrentChecklistId = checklistInstanceRef.getKey();
                        }

                        List<UserCheckpoint> userCheckpoints = convertChecklist(checklist, instanceWithUserAnswers);

                        // Checkpoints live under checkpoint/<instanceKey>, apart from the
                        // checklist tree, and push keys keep them in insertion order.
                        DatabaseReference weddianFolderCheckpoints = FirebaseDatabase.getInstance().getReference("guidebook").child(weddianFolderId)
                                .child("checkpoint").child(checklistInstanceRef.getKey());

                        for (UserCheckpoint userCheckpoint : userCheckpoints) {
                            // These are the only writes whose tasks are gathered and awaited.
                            insertTasks.add(weddianFolderCheckpoints.push().setValue(userCheckpoint));
                        }
                    }
                }
            }
        }

        // Tasks.whenAll fails if any checkpoint write fails; after that the chain continues with
        // SimpleReturnContinuation, given the key found above.
        return Tasks.whenAll(insertTasks).continueWithTask(new SimpleReturnContinuation(instanceIdForCurrentChecklistId));
    }

    private List<UserCheckpoint> convertChecklist(Checklist checklist, final InstanceWithUserAnswers instanceWithUserAnswers) {
        // Answers come from this instance's map; a checkpoint with no stored answer reads as
        // unchecked with a null answer.
        ChecklistConverter checklistConverter = new ChecklistConverter(checklistManager, new ChecklistConverter.UserAnswerResolver() {
            @Override
            public boolean isChecked(String checkpointId) {
                UserAnswer userAnswer = instanceWithUserAnswers.userAnswerPerCheckpointId.get(checkpointId);
                return userAnswer != null && userAnswer.isChecked();
            }

            @Override
            public String getAnswer(String checkpointId) {
                UserAnswer userAnswer = instanceWithUserAnswers.userAnswerPerCheckpointId.get(checkpointId);
                return userAnswer == null ? null : userAnswer.getAnswer();
            }
        });

        return checklistConverter.convert(checklist);
    }

    /**
     * Builds a map from local instance id to that instance's answers keyed by checkpoint id. Each
     * matched answer is removed from the working list, so every answer goes to at most one
     * instance and later instances scan fewer entries.
     */
    private Map<Integer, InstanceWithUserAnswers> convertOldUserAnswers() {
        DaoManager daoManager = DaoManager.with(context);

        List<UserAnswer> userAnswers = daoManager.selectAllUserAnswer();
        List<de.hp24.userdata.ChecklistInstance> checklistInstances = daoManager.selectAllChecklisteInstance();

        Map<Integer, InstanceWithUserAnswers> instancesPerInstanceId = new HashMap<>();

        for (de.hp24.userdata.ChecklistInstance checklistInstance : checklistInstances) {
            InstanceWithUserAnswers instanceWithUserAnswers = new InstanceWithUserAnswers(checklistInstance);

            for (Iterator<UserAnswer> iterator = userAnswers.iterator(); iterator.hasNext(); ) {
                UserAnswer userAnswer = iterator.next();

                if (userAnswer.getChecklistInstanceId() == checklistInstance.getChecklistInstanceId()) {
                    // Two answers for the same checkpoint in one instance leave only the later one
                    // in the map.
                    instanceWithUserAnswers.userAnswerPerCheckpointId.put(userAnswer.getCheckpointId(), userAnswer);
                    iterator.remove();
                }
            }

            if (!instanceWithUserAnswers.userAnswerPerCheckpointId.isEmpty()) {
                instancesPerInstanceId.put(checklistInstance.getChecklistInstanceId(), instanceWithUserAnswers);
            }
        }

        return instancesPerInstanceId;
    }

    /**
     * Pairs one local instance with its answers so that the resolver above can look them up by
     * checkpoint id.
     */
    private class InstanceWithUserAnswers {
        de.hp24.userdata.ChecklistInstance checklistInstance;

        Map<String, UserAnswer> userAnswerPerCheckpointId = new HashMap<>();

        public InstanceWithUserAnswers(de.hp24.userdata.ChecklistInstance checklistInstance) {
            this.checklistInstance = checklistInstance;
        }
    }
}
