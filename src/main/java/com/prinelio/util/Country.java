/*
 * Country row of the rates list; toString returns only the name, so that is what a display shows.
 */
package com.prinelio.util;

public class Country {
	private String name;
	private String zoneName;

	public Country(String name, String zoneName) {
		this.name = name;
		this.zoneName = zoneName;
	}

	public String getZoneName() {
		return zoneName;
	}

	@Override
	public String toString() {
		return name;
	}
}
