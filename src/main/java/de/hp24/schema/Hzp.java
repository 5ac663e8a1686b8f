package de.hp24.schema;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Root of the guide content (res/xml/topics.xml): the topics in tile order.
 */
public class Hzp {

	private String generator;

	private Collection<Topic> topic = new ArrayList<Topic>();

	public Hzp() {
	}

	public String getGenerator() {
		return generator;
	}

	public void setGenerator(String generator) {
		this.generator = generator;
	}

	public Collection<Topic> getTopic() {
		return topic;
	}
}
