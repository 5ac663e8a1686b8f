/*
 * Loads the topic book from the topics XML resource once and serves it as a shared instance on top
 * of SimpleChecklistManager. Topics are grouped two per row into DoubleTileElement objects, each
 * carrying the drawable ids looked up from the topics' image names. Topics missing from the loaded
 * book are parsed on demand from their own XML resource and handed to addTopic. The Context given
 * on the first getInstance call is kept and used for every later resource lookup.
 */
package de.hp24.userdata;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import de.teldalia.hp24.R;
import de.hp24.checklist.SimpleChecklistManager;
import de.hp24.schema.Hzp;
import de.hp24.schema.Topic;
import de.hp24.tile.DoubleTileElement;
import de.hp24.utils.BookParser;

import java.util.ArrayList;
import java.util.List;

public class ChecklistManager extends SimpleChecklistManager {

	private static ChecklistManager INSTANCE = null;

	private static List<DoubleTileElement> allTiles;

	private Context context;

	private ChecklistManager(Context context, Hzp hzp) {
		super(hzp);
		this.context = context;
	}

	/**
	 * Only the first call parses R.xml.topics; later calls return the same object and ignore their
	 * context argument. The parser is closed once parsing is done, before the manager is built.
	 */
	public static ChecklistManager getInstance(Context context) {
		if (INSTANCE == null) {
			XmlResourceParser xmlResourceParser = context.getResources().getXml(R.xml.topics);
			BookParser bookParser = new BookParser(xmlResourceParser);
			Hzp hzp = bookParser.parseBook();

			xmlResourceParser.close();

			INSTANCE = new ChecklistManager(context, hzp);
		}
		return INSTANCE;
	}

	/**
	 * Pairs topics at indexes x and x+1, stepping by two. For example, 5 topics give three tiles,
	 * and the last has a null second topic with drawable id 0. The list is built on the first call
	 * and kept in a static field, so later calls return that same list.
	 */
	public List<DoubleTileElement> getAllTiles() {
		if (allTiles == null) {
			List<Topic> topics = getTopics();
			allTiles = new ArrayList<DoubleTileElement>();
			for (int x = 0; x < topics.size(); x += 2) {
				Topic topic1 = getTopicIfAvailable(topics, x);
				Topic topic2 = getTopicIfAvailable(topics, x + 1);

				int resourceId1 = getDrawableForTopic(topic1);
				int resourceId2 = getDrawableForTopic(topic2);

				allTiles.add(new DoubleTileElement(topic1, topic2, resourceId1, resourceId2));
			}
		}
		return allTiles;
	}

	private int getDrawableForTopic(Topic topic) {
		// A null topic yields 0, and getIdentifier also returns 0 when no drawable has the topic's
		// image name.
		return topic != null ? context.getResources().getIdentifier(topic.getImage(), "drawable", "de.teldalia.hp24") : 0;
	}

	private Topic getTopicIfAvailable(List<Topic> topics, int x) {
		return topics.size() > x ? topics.get(x) : null;
	}

	@Override
	public Topic getTopicById(String topicId) {
		Topic topic = super.getTopicById(topicId);
		if (topic == null) {
			Resources resources = context.getResources();
			// For topicId "12" this looks up the XML resource "topic_12"; if none exists,
			// getIdentifier gives 0 and getXml then throws Resources.NotFoundException.
			int topicIdentifier = resources.getIdentifier("topic_" + topicId, "xml", "de.teldalia.hp24");
			XmlResourceParser xmlResourceParser = resources.getXml(topicIdentifier);
			BookParser bookParser = new BookParser(xmlResourceParser);
			topic = bookParser.parseTopic();
			xmlResourceParser.close();

			addTopic(topic);
		}
		return topic;
	}
}
