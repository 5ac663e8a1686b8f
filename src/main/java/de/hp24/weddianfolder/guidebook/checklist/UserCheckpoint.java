/*
 * A Firebase bean that ChecklistAdapter reads for each checkpoint row, where its checkpointType
 * picks the row type. The structure nests: each option is a UserChecklist whose own checkpoint
 * list holds further UserCheckpoint objects, so a question can carry sub-checklists as deep as the
 * stored data goes.
 */
package de.hp24.weddianfolder.guidebook.checklist;

import java.util.List;

/**
 * A checkpoint copied from the topic schema into a folder, stored under
 * guidebook/<folderId>/checkpoint/<instanceKey>/<key>, with the user's answer and checked state.
 * checkpointType and dataType hold the names of the schema enums; dataType may be null.
 */
public class UserCheckpoint {

    private String label;
    private String description;
    private String checkpointId;
    /**
     * ChecklistAdapter compares this value against the HEADING and QUESTION names; any other
     * value, including null, is shown as a task.
     */
    private String checkpointType;
    private String dataType;
    private String serviceProvider;
    private String serviceProviderSlug;
    private String linkedTopicId;
    private String linkLabel;
    private String linkUrl;
    private String answer;
    /**
     * This is a primitive, so a node without a checked child maps to false.
     */
    private boolean checked;
    /**
     * Stored as a list, so each option's database key is its index, as in
     * option/<index>/checkpoint.
     */
    private List<UserChecklist> option;

    /**
     * The no-argument constructor is required for the database to build instances from snapshots.
     */
    public UserCheckpoint() {
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCheckpointId() {
        return checkpointId;
    }

    public void setCheckpointId(String checkpointId) {
        this.checkpointId = checkpointId;
    }

    public String getCheckpointType() {
        return checkpointType;
    }

    public void setCheckpointType(String checkpointType) {
        this.checkpointType = checkpointType;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getServiceProvider() {
        return serviceProvider;
    }

    public void setServiceProvider(String serviceProvider) {
        this.serviceProvider = serviceProvider;
    }

    public String getServiceProviderSlug() {
        return serviceProviderSlug;
    }

    public void setServiceProviderSlug(String serviceProviderSlug) {
        this.serviceProviderSlug = serviceProviderSlug;
    }

    public String getLinkedTopicId() {
        return linkedTopicId;
    }

    public void setLinkedTopicId(String linkedTopicId) {
        this.linkedTopicId = linkedTopicId;
    }

    public String getLinkLabel() {
        return linkLabel;
    }

    public void setLinkLabel(String linkLabel) {
        this.linkLabel = linkLabel;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /**
     * The is-prefixed getter with a matching setter lets the database map this property under the
     * key checked.
     */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Null when the checkpoint has no options.
     */
    public List<UserChecklist> getOption() {
        return option;
    }

    public void setOption(List<UserChecklist> option) {
        this.option = option;
    }
}
