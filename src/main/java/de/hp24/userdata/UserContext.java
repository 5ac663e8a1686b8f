/*
 * Parcelable record of where the user is: topic, root checklist, current checklist and instance
 * name, with their labels. A root context takes both checklist ids from one checklist; a
 * sub-checklist context copies topic, root and instance from its parent and takes only the
 * checklist id and name from the new checklist.
 */
package de.hp24.userdata;

import android.os.Parcel;
import android.os.Parcelable;

import de.hp24.schema.Checklist;
import de.hp24.schema.Topic;

public class UserContext implements Parcelable {

	private String topicId;
	private String rootChecklistId;
	private String checklistId;
	private String instanceName;

	private String topicName;
	private String rootChecklistName;
	private String checklistName;

	/**
	 * Creates a new user context for the root checklist of a topic.
	 */
	public UserContext(Topic topic, String instanceName, Checklist checklist) {
		this.topicId = topic.getTopicId();
		this.topicName = topic.getLabel();

		this.instanceName = instanceName;

		this.rootChecklistId = checklist.getChecklistId();

		this.checklistId = checklist.getChecklistId();
		this.rootChecklistName = checklist.getLabel();
	}

	/**
	 * Because the root id and name are copied, the root stays the same however deep the nesting
	 * goes; only checklistId and checklistName move.
	 */
	public UserContext(UserContext previousContext, Checklist checklist) {
		this.topicId = previousContext.getTopicId();
		this.topicName = previousContext.getTopicName();

		this.rootChecklistId = previousContext.getRootChecklistId();
		this.rootChecklistName = previousContext.getRootChecklistName();

		this.instanceName = previousContext.getInstanceName();

		this.checklistId = checklist.getChecklistId();
		this.checklistName = checklist.getLabel();
	}

	/**
	 * The seven strings must be read in exactly the order writeToParcel writes them, because a
	 * Parcel has no field names and a mismatch swaps values.
	 */
	private UserContext(Parcel in) {
		topicId = in.readString();

		rootChecklistId = in.readString();
		checklistId = in.readString();

		instanceName = in.readString();

		topicName = in.readString();
		rootChecklistName = in.readString();
		checklistName = in.readString();
	}

	@Override
	public int describeContents() {
		// Returning 0 reports that the parcel holds no special objects such as file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the contract for the Parcel constructor; adding a field means adding it at
		// the same position in both places.
		dest.writeString(topicId);

		dest.writeString(rootChecklistId);
		dest.writeString(checklistId);

		dest.writeString(instanceName);

		dest.writeString(topicName);
		dest.writeString(rootChecklistName);
		dest.writeString(checklistName);
	}

	/**
	 * Android unparcels through this static CREATOR field, which a Parcelable class has to
	 * provide.
	 */
	public static final Parcelable.Creator<UserContext> CREATOR = new Parcelable.Creator<UserContext>() {
		@Override
		public UserContext createFromParcel(Parcel in) {
			return new UserContext(in);
		}

		@Override
		public UserContext[] newArray(int size) {
			return new UserContext[size];
		}
	};

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getChecklistId() {
		return checklistId;
	}

	public String getInstanceName() {
		return instanceName;
	}

	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}

	public String getRootChecklistId() {
		return rootChecklistId;
	}

	public String getTopicName() {
		return topicName;
	}

	public String getRootChecklistName() {
		return rootChecklistName;
	}

	public String getChecklistName() {
		return checklistName;
	}

	/**
	 * Root context: rootChecklistId "a" and checklistId "a" give false; after the child
	 * constructor with checklist "b" it gives true.
	 */
	public boolean isSubChecklist() {
		return !rootChecklistId.equals(checklistId);
	}
}
