/*
 * Converts a schema checklist into a tree of UserCheckpoint and UserChecklist objects that can be
 * stored per user. convert(Checklist) maps each checkpoint, and each checkpoint's options are
 * turned back into checklists through convert(Checklist), so the two methods recurse until no
 * option holds a nested checklist. Link categories are resolved to topics through the
 * ChecklistManager. An optional UserAnswerResolver fills in each checkpoint's saved answer and
 * checked flag by checkpoint id.
 */
package de.hp24.weddianfolder.guidebook.checklist;

import android.text.TextUtils;
import android.util.Log;

import de.hp24.schema.Checklist;
import de.hp24.schema.Checkpoint;
import de.hp24.schema.Topic;
import de.hp24.userdata.ChecklistManager;

import java.util.ArrayList;
import java.util.List;

public class ChecklistConverter {

    private ChecklistManager checklistManager;

    /**
     * Optional and left null by the one-argument constructor; converted checkpoints then keep
     * their default answer and checked state.
     */
    private UserAnswerResolver userAnswerResolver;

    public ChecklistConverter(ChecklistManager checklistManager) {
        this.checklistManager = checklistManager;
    }

    public ChecklistConverter(ChecklistManager checklistManager, UserAnswerResolver userAnswerResolver) {
        this.checklistManager = checklistManager;
        this.userAnswerResolver = userAnswerResolver;
    }

    /**
     * Returns one UserCheckpoint per checkpoint, in the checklist's order, so an empty checklist
     * gives an empty list.
     */
    public List<UserCheckpoint> convert(Checklist checklist) {
        List<UserCheckpoint> result = new ArrayList<>();
        for (Checkpoint check : checklist.getCheckpoint()) {
            result.add(convert(check));
        }
        return  result;
    }

    private UserCheckpoint convert(Checkpoint checkpoint) {
        UserCheckpoint userCheckpoint = new UserCheckpoint();
        userCheckpoint.setLabel(checkpoint.getLabel());
        userCheckpoint.setDescription(checkpoint.getDescription());
        userCheckpoint.setCheckpointId(checkpoint.getCheckpointId());
        // The checkpoint type is required, because name() is called on it directly and a null type
        // would throw; the data type may be null and is then stored as null.
        userCheckpoint.setCheckpointType(checkpoint.getCheckpointType().name());
        userCheckpoint.setServiceProvider(checkpoint.getServiceProvider());
        userCheckpoint.setServiceProviderSlug(checkpoint.getServiceProviderSlug());
        userCheckpoint.setDataType(checkpoint.getDataType() != null ? checkpoint.getDataType().name() : null);
        List<UserChecklist> options = new ArrayList<>();
        for (Checklist checklist : checkpoint.getOption()) {
            options.add(convertChecklist(checklist));
        }
        // With no options the option field is not set at all, rather than being set to an empty
        // list.
        if (!options.isEmpty()) {
            userCheckpoint.setOption(options);
        }
        initLinks(userCheckpoint, checkpoint);
        if (userAnswerResolver != null) {
            userCheckpoint.setAnswer(userAnswerResolver.getAnswer(checkpoint.getCheckpointId()));
            userCheckpoint.setChecked(userAnswerResolver.isChecked(checkpoint.getCheckpointId()));
        }
        return userCheckpoint;
    }

    /**
     * Looks for the topic whose label equals the link category exactly, case included. The loop
     * does not stop at a match, so if several topics share the label the last one's id is used. A
     * non-empty category that matches no topic throws, which aborts the whole conversion.
     */
    private void initLinks(UserCheckpoint userCheckpoint, Checkpoint checkpoint) {
        if (!TextUtils.isEmpty(checkpoint.getLinkCategory())) {
            String topicName = checkpoint.getLinkCategory();
            Log.i("HZP", "Topicname: " + topicName);
            boolean found = false;
            List<Topic> topics = checklistManager.getTopics();
            for (Topic topic : topics) {
                if (topicName.equals(topic.getLabel())) {
                    Log.i("HZP", "TopicId found: " + topic.getTopicId());
                    userCheckpoint.setLinkedTopicId(topic.getTopicId());
                    userCheckpoint.setLinkLabel(topic.getLabel());
                    found = true;
                }
            }
            if (!found) {
                throw new RuntimeException("Topic not found: " + topicName);
            }
        }
        if (!TextUtils.isEmpty(checkpoint.getLinkUrl())) {
            userCheckpoint.setLinkUrl(checkpoint.getLinkUrl());
        }
    }

    private UserChecklist convertChecklist(Checklist checklist) {
        UserChecklist userChecklist = new UserChecklist();
        userChecklist.setLabel(checklist.getLabel());
        userChecklist.setDescription(checklist.getDescription());
        userChecklist.setChecklistId(checklist.getChecklistId());
        userChecklist.setDeadline(checklist.getDeadline());
        userChecklist.setCheckpoint(convert(checklist));
        return userChecklist;
    }

    public interface UserAnswerResolver {
        String getAnswer(String checkpointId);

        boolean isChecked(String checkpointId);
    }
}
