package org.evlazo.climaqh.model.entities;

import javax.xml.bind.annotation.XmlAttribute;

import org.evlazo.climaqh.i18n.Messages;

/**
 * A pollutant, named by its message key such as "Pollutant.PM2.5".
 */
public class Pollutant {

	private String name;

	@XmlAttribute
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The pollutant's name is itself the message key.
	 */
	public String getViewName() {
		return Messages.getString(name);
	}
}
