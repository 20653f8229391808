/*
 * Each create method makes a new OpenCMIS definition of the matching class and hands it to one
 * generic init. init sets the shared attributes and returns the same instance, typed as the
 * concrete class, so a caller can go on calling setters without a cast. Updatability is the only
 * attribute a caller picks through these methods. Any other difference, such as being required or
 * not queryable, has to be set on the returned object afterwards.
 */
package com.quaratia.enterprise.cmis.utils;

import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.enums.Cardinality;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.enums.PropertyType;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.enums.Updatability;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.impl.dataobjects.AbstractPropertyDefinition;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.impl.dataobjects.PropertyBooleanDefinitionImpl;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.impl.dataobjects.PropertyDateTimeDefinitionImpl;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.impl.dataobjects.PropertyIdDefinitionImpl;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.impl.dataobjects.PropertyIntegerDefinitionImpl;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.impl.dataobjects.PropertyStringDefinitionImpl;

/**
 * Builds property definitions that are single-valued, not inherited, not required and queryable.
 * Callers change what differs.
 */
public class PropertyDefinitionFactory {

	public static PropertyStringDefinitionImpl createStringDefinition(String id, String displayName,
			Updatability updatability) {
		// Each create method pairs its definition class with the matching PropertyType: string
		// here, then id, boolean, integer and date-time below. init does not check that pairing.
		return init(new PropertyStringDefinitionImpl(), id, displayName, PropertyType.STRING, updatability);
	}

	public static PropertyIdDefinitionImpl createIdDefinition(String id, String displayName, Updatability updatability) {
		return init(new PropertyIdDefinitionImpl(), id, displayName, PropertyType.ID, updatability);
	}

	public static PropertyBooleanDefinitionImpl createBooleanDefinition(String id, String displayName,
			Updatability updatability) {
		return init(new PropertyBooleanDefinitionImpl(), id, displayName, PropertyType.BOOLEAN, updatability);
	}

	public static PropertyIntegerDefinitionImpl createIntegerDefinition(String id, String displayName,
			Updatability updatability) {
		return init(new PropertyIntegerDefinitionImpl(), id, displayName, PropertyType.INTEGER, updatability);
	}

	public static PropertyDateTimeDefinitionImpl createDateTimeDefinition(String id, String displayName,
			Updatability updatability) {
		return init(new PropertyDateTimeDefinitionImpl(), id, displayName, PropertyType.DATETIME, updatability);
	}

	/**
	 * Id, local name and query name are all the property id.
	 */
	private static <T extends AbstractPropertyDefinition<?>> T init(T def, String id, String displayName,
			PropertyType propertyType, Updatability updatability) {
		// Using one value for the id, the local name and the query name is what lets a query-name
		// lookup return the same string as the property id.
		def.setId(id);
		def.setLocalName(id);
		def.setQueryName(id);
		def.setDisplayName(displayName);
		def.setPropertyType(propertyType);
		// Cardinality is always SINGLE here, so a multi-valued property has to change it after
		// creation.
		def.setCardinality(Cardinality.SINGLE);
		def.setUpdatability(updatability);
		def.setIsInherited(false);
		def.setIsRequired(false);
		def.setIsQueryable(true);
		// This returns the same object it was given, not a copy, so later setters change the
		// definition the caller holds.
		return def;
	}

}
