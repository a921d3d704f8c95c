// Stand-in for Facebook SDK 3's GraphObject: a read-only map of properties.
package com.facebook.model;

import java.util.Map;

public class GraphObject {

	private final Map<String, Object> properties;

	public GraphObject(Map<String, Object> properties) {
		this.properties = properties;
	}

	public Object getProperty(String propertyName) {
		return properties.get(propertyName);
	}
}
