/*
 * Looks up topics, checklists and hintlists of an Hzp by id. Topics go into a static map shared by
 * every instance, filled either by passing true to the two-argument constructor or by calling
 * addTopic, so id lookups return null until one of these has run. Checklists are found by a
 * depth-first search through nested checkpoint options.
 */
package de.hp24.checklist;

import de.hp24.schema.Checklist;
import de.hp24.schema.Checkpoint;
import de.hp24.schema.Hintlist;
import de.hp24.schema.Hzp;
import de.hp24.schema.Topic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleChecklistManager {

	/**
	 * Static, so a topic added through any instance is visible to all of them; a second topic with
	 * the same id replaces the first here.
	 */
	private static Map<String, Topic> topicMap = new HashMap<String, Topic>(40);

	private static List<Topic> allTopics = new ArrayList<Topic>();

	private Hzp hzp;

	public SimpleChecklistManager(Hzp hzp) {
		this(hzp, false);
	}

	public SimpleChecklistManager(Hzp hzp, boolean initTopicmaps) {
		this.hzp = hzp;
		if (initTopicmaps)
			initMaps();
	}

	public List<Topic> getTopics() {
		return new ArrayList<Topic>(hzp.getTopic());
	}

	private void initMaps() {
		for (Topic topic : getTopics()) {
			addTopic(topic);
		}
	}

	public Topic getTopicById(String topicId) {
		return topicMap.get(topicId);
	}

	public void addTopic(Topic topic) {
		topicMap.put(topic.getTopicId(), topic);
		allTopics.add(topic);
	}

	/**
	 * An unknown topicId leaves topic null and fails with a NullPointerException on its
	 * checklists; an unknown checklistId, searched at every nesting level, ends in the
	 * RuntimeException.
	 */
	public Checklist getChecklistById(String topicId, String checklistId) {
		Topic topic = getTopicById(topicId);
		Checklist result = getChecklistById(topic.getChecklist(), checklistId);
		if (result == null)
			throw new RuntimeException("Unknown checklist: " + checklistId);
		return result;
	}

	/**
	 * Only the topic's own hintlists are searched, not nested ones; no match throws.
	 */
	public Hintlist getHintlistById(String topicId, String hintlistId) {
		Topic topic = getTopicById(topicId);
		for (Hintlist hintlist : topic.getHintlist()) {
			if (hintlist.getHintlistId().equals(hintlistId))
				return hintlist;
		}
		throw new RuntimeException("Unknown hintlist: " + hintlistId);
	}

	// Searches the checklists and, recursively, the option checklists of their checkpoints.
	private Checklist getChecklistById(Collection<Checklist> checklists,
			String checklistId) {
		Checklist result = null;
		if (checklists != null) {
			for (Checklist checklist : checklists) {
				if (checklist.getChecklistId().equals(checklistId))
					return checklist;
				// When the id is not at this level, each checkpoint's options are searched before
				// the next checklist, so the first match in that order wins.
				for (Checkpoint checkpoint : checklist.getCheckpoint()) {
					result = getChecklistById(checkpoint.getOption(),
							checklistId);
					if (result != null)
						return result;
				}
			}
		}
		return result;
	}

}
