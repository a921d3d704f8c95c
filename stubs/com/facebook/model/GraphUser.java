// Stand-in for Facebook SDK 3's GraphUser: the user's names from its properties.
package com.facebook.model;

import java.util.Map;

public class GraphUser extends GraphObject {

	public GraphUser(Map<String, Object> properties) {
		super(properties);
	}

	public String getFirstName() {
		return (String) getProperty("first_name");
	}

	public String getLastName() {
		return (String) getProperty("last_name");
	}
}
