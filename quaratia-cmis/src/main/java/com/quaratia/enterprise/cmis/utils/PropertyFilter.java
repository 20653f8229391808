package com.quaratia.enterprise.cmis.utils;

import java.util.List;

/**
 * Decides which properties a caller asked for.
 */
public class PropertyFilter {

	/**
	 * A null list requests every property; otherwise only the listed ids are requested.
	 */
	public static boolean isRequested(String propertyId, List<String> requestedPropertyIds) {
		return requestedPropertyIds == null || requestedPropertyIds.contains(propertyId);
	}

}
