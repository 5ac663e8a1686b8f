package de.hp24.utils;

import de.hp24.data.AppCategory;
import de.hp24.schema.Checklist;
import de.hp24.schema.Checkpoint;
import de.hp24.schema.CheckpointType;
import de.hp24.schema.DataType;
import de.hp24.schema.Hint;
import de.hp24.schema.HintType;
import de.hp24.schema.Hintlist;
import de.hp24.schema.Hzp;
import de.hp24.schema.Topic;

import org.xmlpull.v1.XmlPullParser;

/**
 * Class for accessing and reading from a given and already opened resource using its parser object.
 */
public class BookParser {

	private XmlPullParser xmlParser;

	public BookParser(XmlPullParser xmlParser) {
		this.xmlParser = xmlParser;
	}

	/**
	 * Parse a book, their subobjects and return the whole book
	 * 
	 * @return book
	 */
	public Hzp parseBook() {
		// Any failure from the parser, a missing int attribute or an unknown enum name is rethrown
		// unchecked, so callers never see a partial book.
		try {
			Hzp book = null;
			int event = xmlParser.getEventType();
			// Every "hzp" start tag replaces the previous result, so a document with two roots
			// returns only the last one; with none the result is null.
			while (event != XmlPullParser.END_DOCUMENT) {
				if ((event == XmlPullParser.START_TAG) && "hzp".equals(xmlParser.getName())) {
					book = processHzp();
				}
				event = xmlParser.next();
			}
			return book;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	
	/**
	 * same like parseBook, but here only the topic is read
	 * 
	 * @return the parsed topic
	 */
	public Topic parseTopic() {
		try {
			Topic book = null;
			// Same scan as parseBook but for "topic"; if several topics follow one another, only
			// the last parsed one is returned.
			int event = xmlParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if ((event == XmlPullParser.START_TAG) && "topic".equals(xmlParser.getName())) {
					book = processTopic();
				}
				event = xmlParser.next();
			}
			return book;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * get the value of the requested attribute
	 * 
	 * @param key
	 *            attribute name
	 * @return <code>null</code> if attribute can not found
	 */
	private String getAttribute(String key) {
		return xmlParser.getAttributeValue(null, key);
	}

	/**
	 * get the value of the requested attribute and return as integer
	 * 
	 * @param key
	 *            attribute name
	 * @return the number as integer
	 */
	private int getIntAttribute(String key) {
		// Throws NumberFormatException when the attribute is absent, because the null value
		// reaches parseInt; every element read with it therefore needs "itemOrder".
		return Integer.parseInt(xmlParser.getAttributeValue(null, key));
	}

	/**
	 * start parsing the hzp object
	 * 
	 * @return book with generator property and topic list
	 * @throws Exception
	 *             exceptions from parsing a xml document
	 */
	private Hzp processHzp() throws Exception {
		Hzp hzp = new Hzp();
		hzp.setGenerator(getAttribute("generator"));
		int event;
		// Stops at the first END_TAG reached at this level. Children are fully consumed by their
		// own process methods, so that END_TAG is the closing tag of hzp.
		do {
			event = xmlParser.next();

			if ((event == XmlPullParser.START_TAG) && "topic".equals(xmlParser.getName())) {
				Topic topic = processTopic();
				hzp.getTopic().add(topic);
			}

		} while (event != XmlPullParser.END_TAG);
		return hzp;
	}

	/**
	 * parser topic and their subobjects and return a topic object
	 * 
	 * @return topic object
	 * @throws Exception
	 *             exceptions from parsing a xml document
	 */
	private Topic processTopic() throws Exception {
		Topic topic = new Topic();
		topic.setTopicId(getAttribute("topicId"));
		topic.setImage(getAttribute("image"));
		topic.setHeaderImage(getAttribute("headerImage"));
		topic.setCategorySlug(getAttribute("categorySlug"));
		topic.setItemOrder(getIntAttribute("itemOrder"));
		topic.setAppCategory(appCategoryValue("appCategory"));
		int event;
		// Unknown child elements are not skipped as a whole, so an unknown element with children
		// would end this loop at its first inner END_TAG.
		do {
			event = xmlParser.next();

			if (event == XmlPullParser.START_TAG) {
				if ("label".equals(xmlParser.getName())) {
					topic.setLabel(processTextContent());
				} else if ("description".equals(xmlParser.getName())) {
					topic.setDescription(processTextContent());
				} else if ("checklist".equals(xmlParser.getName())) {
					Checklist checklist = processChecklist();
					topic.getChecklist().add(checklist);
				} else if ("hintlist".equals(xmlParser.getName())) {
					Hintlist hintlist = processHintlist();
					topic.getHintlist().add(hintlist);
				}
			}

		} while (event != XmlPullParser.END_TAG);
		return topic;
	}

	/**
	 * parser hintlist and their subobjects and return an object
	 * 
	 * @return hintlist
	 * @throws Exception
	 *             exceptions from parsing a xml document
	 */
	private Hintlist processHintlist() throws Exception {
		Hintlist hintlist = new Hintlist();
		hintlist.setHintlistId(getAttribute("hintlistId"));
		hintlist.setImage(getAttribute("image"));
		hintlist.setItemOrder(getIntAttribute("itemOrder"));
		int event;
		do {
			event = xmlParser.next();

			if (event == XmlPullParser.START_TAG) {
				if ("label".equals(xmlParser.getName())) {
					hintlist.setLabel(processTextContent());
				} else if ("description".equals(xmlParser.getName())) {
					hintlist.setDescription(processTextContent());
				} else if ("hint".equals(xmlParser.getName())) {
					Hint hint = processHint();
					hintlist.getHint().add(hint);
				}
			}

		} while (event != XmlPullParser.END_TAG);
		return hintlist;
	}

	/**
	 * parser hint and their subobjects and return an object
	 * 
	 * @return hint
	 * @throws Exception
	 *             exceptions from parsing a xml document
	 */
	private Hint processHint() throws Exception {
		Hint hint = new Hint();
		hint.setHintId(getAttribute("hintId"));
		// HintType.valueOf throws when hintType is missing or unknown, which aborts the whole
		// parse.
		hint.setHintType(HintType.valueOf(getAttribute("hintType")));
		hint.setItemOrder(getIntAttribute("itemOrder"));
		int event;
		do {
			event = xmlParser.next();

			if (event == XmlPullParser.START_TAG) {
				if ("url".equals(xmlParser.getName())) {
					String url = processTextContent();
					// A hint may contain several url elements and each one is added; text is
					// overwritten, so the last text element wins.
					hint.addUrl(url);
				} else if ("text".equals(xmlParser.getName())) {
					String text = processTextContent();
					hint.setText(text);
				}
			}

		} while (event != XmlPullParser.END_TAG);
		return hint;
	}

	/**
	 * parser checklist and their subobjects and return an object
	 * 
	 * @return checklist
	 * @throws Exception
	 *             exceptions from parsing a xml document
	 */
	private Checklist processChecklist() throws Exception {
		Checklist checklist = new Checklist();
		checklist.setChecklistId(getAttribute("checklistId"));
		checklist.setImage(getAttribute("image"));
		// A missing or non-"true" progress value becomes false.
		checklist.setProgress(Boolean.parseBoolean(getAttribute("progress")));
		checklist.setInitialInstance(getAttribute("initialInstance"));
		checklist.setServiceProvider(getAttribute("serviceProvider"));
		checklist.setServiceProviderSlug(getAttribute("serviceProviderSlug"));
		checklist.setItemOrder(getIntAttribute("itemOrder"));
		checklist.setDeadline(getAttribute("deadline"));
		int event;
		do {
			event = xmlParser.next();

			if (event == XmlPullParser.START_TAG) {
				if ("label".equals(xmlParser.getName())) {
					checklist.setLabel(processTextContent());
				} else if ("description".equals(xmlParser.getName())) {
					checklist.setDescription(processTextContent());
				} else if ("checkpoint".equals(xmlParser.getName())) {
					Checkpoint checkpoint = processCheckpoint();
					checklist.getCheckpoint().add(checkpoint);
				}
			}

		} while (event != XmlPullParser.END_TAG);
		return checklist;
	}

	/**
	 * If a object property was exists the the object will be converted to a enum object. If
	 * not the object property is null and the return will to to.
	 * 
	 * @param key
	 *            attribute name
	 * @return this can be null
	 */
	private DataType dataTypeValue(String key) {
		String value = getAttribute(key);
		// Only an absent attribute gives null; a present but unknown name still throws from
		// valueOf.
		return value != null ? DataType.valueOf(value) : null;
	}
	
	/**
	 * If a object property was exists the the object will be converted to a enum object. If
	 * not the object property is null and the return will be to.
	 * 
	 * @param key
	 *            attribute name
	 * @return this can be null
	 */
	private AppCategory appCategoryValue(String key) {
		String value = getAttribute(key);
		return value != null ? AppCategory.valueOf(value) : null;
	}

	/**
	 * parser checkpoint and their subobjects and return an object
	 * 
	 * @return checkpoint
	 * @throws Exception
	 *             exceptions from parsing a xml document
	 */
	private Checkpoint processCheckpoint() throws Exception {
		Checkpoint checkpoint = new Checkpoint();
		checkpoint.setCheckpointId(getAttribute("checkpointId"));
		checkpoint.setCheckpointType(CheckpointType.valueOf(getAttribute("checkpointType")));
		checkpoint.setDataType(dataTypeValue("dataType"));
		// Boolean.valueOf yields false, not null, when optional is absent.
		checkpoint.setOptional(Boolean.valueOf(getAttribute("optional")));
		checkpoint.setItemOrder(getIntAttribute("itemOrder"));
		checkpoint.setLinkCategory(getAttribute("linkCategory"));
		checkpoint.setLinkUrl(getAttribute("linkUrl"));
		checkpoint.setServiceProvider(getAttribute("serviceProvider"));
		checkpoint.setServiceProviderSlug(getAttribute("serviceProviderSlug"));
		int event;
		do {
			event = xmlParser.next();

			if (event == XmlPullParser.START_TAG) {
				if ("label".equals(xmlParser.getName())) {
					checkpoint.setLabel(processTextContent());
				} else if ("description".equals(xmlParser.getName())) {
					checkpoint.setDescription(processTextContent());
				} else if ("option".equals(xmlParser.getName())) {
					// An option element is parsed with the checklist rules, so it needs the
					// checklist attributes, including itemOrder.
					Checklist option = processChecklist();
					checkpoint.getOption().add(option);
				}
			}

		} while (event != XmlPullParser.END_TAG);
		return checkpoint;
	}

	/**
	 * process a simple text object
	 * 
	 * @return the parsed text
	 * @throws Exception
	 *             exceptions from parsing a xml document
	 */
	private String processTextContent() throws Exception {
		String content = null;
		int event;
		do {
			event = xmlParser.next();
			if (event == XmlPullParser.TEXT) {
				content = xmlParser.getText();
			}

		} while (event != XmlPullParser.END_TAG);
		return content;
	}
}
