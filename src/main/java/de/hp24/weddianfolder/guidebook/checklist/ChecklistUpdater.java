/*
 * Writes, updates and removes the per-user variants of one checklist under guidebook/{folderId} in
 * the Firebase Realtime Database. Creating a variant stores the checklist's content, pushes a new
 * instance, marks it as the current user's active one and copies every checkpoint, converted by
 * ChecklistConverter, under checkpoint/{instanceKey}. Deleting removes those same instance,
 * checkpoint and active entries. Every path is built from the folder id and the checklist given to
 * the constructor.
 */
package de.hp24.weddianfolder.guidebook.checklist;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import de.hp24.schema.Checklist;
import de.hp24.schema.Topic;
import de.hp24.userdata.ChecklistManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class ChecklistUpdater {

    private final FirebaseAuth firebaseAuth;

    private Topic topic;

    private Checklist checklist;

    private String weddianFolderId;

    private ChecklistManager checklistManager;

    public ChecklistUpdater(Topic topic, Checklist checklist, String weddianFolderId, ChecklistManager checklistManager) {
        this.topic = topic;
        this.checklist = checklist;
        this.weddianFolderId = weddianFolderId;
        this.checklistManager = checklistManager;
        firebaseAuth = FirebaseAuth.getInstance();
    }

    /**
     * The push key is generated on the client, so it is known at once and can link the instance,
     * the active entry and the checkpoint subtree before any write finishes. The content, instance
     * and active writes are started but are not part of the returned task. That task follows only
     * the checkpoint writes: it fails if any of them fails, and otherwise yields the new instance
     * key. With zero checkpoints it completes at once.
     */
    public Task<String> createChecklist(ChecklistModel model) {
        ChecklistContent checklistContent = new ChecklistContent();
        checklistContent.setLabel(checklist.getLabel());
        // The content's description is taken from the topic's label, not from the user's input.
        checklistContent.setDesc(topic.getLabel());

        final DatabaseReference weddianFolderChecklist = FirebaseDatabase.getInstance()
                .getReference("guidebook")
                .child(weddianFolderId)
                .child("checklist")
                .child(checklist.getChecklistId());
        weddianFolderChecklist.child("content").setValue(checklistContent);

        final ChecklistInstance checklistInstance = new ChecklistInstance();
        checklistInstance.setLabel(model.getLabel());
        checklistInstance.setDesc(model.getDesc());
        final DatabaseReference checklistInstanceRef = weddianFolderChecklist.child("instances").child("list").push();
        checklistInstanceRef.setValue(checklistInstance);

        // Requires a signed-in user, since getCurrentUser() is dereferenced directly.
        DatabaseReference checklistActiveRef = weddianFolderChecklist.child("instances").child("active")
                .child(firebaseAuth.getCurrentUser().getUid());
        checklistActiveRef.setValue(checklistInstanceRef.getKey());

        List<UserCheckpoint> userCheckpoints = new ChecklistConverter(checklistManager).convert(checklist);
        DatabaseReference weddianFolderCheckpoints = FirebaseDatabase.getInstance()
                .getReference("guidebook")
                .child(weddianFolderId)
                .child("checkpoint")
                .child(checklistInstanceRef.getKey());
        List<Task<Void>> insertTasks = new ArrayList<>();
        for (UserCheckpoint userCheckpoint : userCheckpoints) {
            insertTasks.add(weddianFolderCheckpoints.push().setValue(userCheckpoint));
        }

        return Tasks.whenAll(insertTasks).continueWithTask(new Continuation<Void, Task<String>>() {
            @Override
            public Task<String> then(@NonNull Task<Void> task) throws Exception {
                if (!task.isSuccessful()) {
                    return Tasks.forException(task.getException());
                }
                return Tasks.call(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        return checklistInstanceRef.getKey();
                    }
                });
            }
        });
    }

    /**
     * updateChildren touches only label, desc and updated and leaves the instance's other children
     * as they are; updated is the device clock in milliseconds since the epoch.
     */
    public Task<Void> updateChecklist(ChecklistModel model, DatabaseReference checklistRef) {
        Map<String, Object> data = new HashMap<>();
        data.put("label", model.getLabel());
        data.put("desc", model.getDesc());
        data.put("updated", System.currentTimeMillis());
        return checklistRef.updateChildren(data);
    }

    /**
     * Starts three removals in parallel: the instance, its checkpoint subtree keyed by the same
     * push key, and the current user's active entry. The active entry is cleared even if it
     * pointed to a different instance. The returned task completes when all three do.
     */
    public Task<Void> deleteChecklist(DatabaseReference checklistRef) {
        List<Task<Void>> tasks = new ArrayList<>();
        DatabaseReference weddianFolderChecklist = FirebaseDatabase.getInstance()
                .getReference("guidebook")
                .child(weddianFolderId)
                .child("checklist")
                .child(checklist.getChecklistId());
        tasks.add(weddianFolderChecklist.child("instances").child("list").child(checklistRef.getKey()).removeValue());
        tasks.add(FirebaseDatabase.getInstance()
                .getReference("guidebook")
                .child(weddianFolderId)
                .child("checkpoint")
                .child(checklistRef.getKey()).removeValue());
        tasks.add(weddianFolderChecklist.child("instances").child("active")
                .child(firebaseAuth.getCurrentUser().getUid()).removeValue());
        return Tasks.whenAll(tasks);
    }
}
