/*
 * Lays out a topic's detail list as flat positions: the topic first, then an apps header and the
 * apps, a checklist header and the checklists, and a hints header and the hints. The apps and
 * checklist headers appear only when their section has items. The lists are copied and their sizes
 * read in the constructor, so later changes to the topic are not seen.
 */
package de.hp24.topic;

import de.hp24.schema.Checklist;
import de.hp24.schema.Hintlist;
import de.hp24.schema.Topic;

import java.util.ArrayList;
import java.util.List;

public class DynamicTopicHandler {

	private Topic topic;
	private int checklistSize;
	private int hintlistSize;
	private List<Checklist> checklist;
	private List<Hintlist> hintlist;
	private List<?> apps;

	public DynamicTopicHandler(Topic topic, List<?> apps) {
		this.topic = topic;
		this.apps = apps;
		this.checklist = new ArrayList<Checklist>(topic.getChecklist());
		this.hintlist = new ArrayList<Hintlist>(topic.getHintlist());
		this.checklistSize = topic.getChecklist().size();
		this.hintlistSize = topic.getHintlist().size();
	}

	public int getCount() {
		// Each non-empty section adds one header row, and the fixed 1 matches the topic row at
		// position 0. With 2 apps, 0 checklists and 3 hints the count is 3 + 0 + 4 + 1 = 8: topic,
		// APPS, two apps, HINTS, three hints.
		int checklist = checklistSize > 0 ? checklistSize + 1 : 0;
		int hintlist = hintlistSize > 0 ? hintlistSize + 1 : 0;
		int galleries = 1;
		int apps = this.apps.size() > 0 ? this.apps.size() + 1 : 0;

		return checklist + hintlist + galleries + apps;
	}

	public Object getItem(int position) {
		if (position == 0) {
			return topic;
		}

		// The same example traced at position 7: currentRow 6, appPos 5, checkListPos 3,
		// checkListRow 3, hintListRowStart 3, which returns hint index 2.
		int currentRow = position - 1;
		if (currentRow == 0 && apps.size() > 0) {
			return SubTopic.APPS;
		}

		int appStart = apps.size() > 0 ? 1 : 0;

		int appPos = currentRow - appStart;
		if (appPos < apps.size()) {
			return apps.get(appPos);
		}

		int checkListPos = appPos - apps.size();
		if (checkListPos == 0 && checklistSize > 0) {
			return SubTopic.CHECKLIST;
		}

		int checkListStart = checklistSize > 0 ? 1 : 0;

		int checkListRow = checkListPos - checkListStart;

		if (checkListRow < checklist.size()) {
			return checklist.get(checkListRow);
		}

		int hintListRowStart = checkListRow - checklist.size();

		if (hintListRowStart == 0) {
			return SubTopic.HINTS;
		}

		int hintListRow = hintListRowStart - 1;

		// A position at or past getCount reaches this call with an index out of range, which makes
		// get throw.
		return hintlist.get(hintListRow);
	}
}
