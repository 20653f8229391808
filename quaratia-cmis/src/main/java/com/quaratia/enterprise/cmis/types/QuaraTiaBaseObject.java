/*
 * Wraps one stored object and keeps per-object metadata that callers set through setters.
 * fillProperties writes the base CMIS properties into a map the caller owns, and PropertyFilter
 * decides for each one whether it goes in. The id and the name are read from the stored object on
 * each call. Type id, creator, last modifier and change token come from fields, so they hold null
 * until their setters run. Subclasses reach the stored object directly through the protected
 * field.
 */
package com.quaratia.enterprise.cmis.types;

import com.quaratia.enterprise.cmis.utils.PropertyFilter;
import com.quaratia.enterprise.cmis.utils.QuaraTiaObject;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.PropertyIds;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.data.PropertyData;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.spi.BindingsObjectFactory;

import java.util.List;
import java.util.Map;

/**
 * A CMIS object backed by a stored QuaraTiaObject, reporting the properties every object has.
 */
public class QuaraTiaBaseObject {

	/**
	 * getId and fillProperties read through this reference, so a null object makes them throw
	 * NullPointerException.
	 */
	protected QuaraTiaObject object;
	protected Map<String, PropertyData<?>> properties;
	private String repositoryId;
	private String typeId;
	private String createdBy;
	private String lastModifiedBy;
	private String changeToken;
	private int index;

	public QuaraTiaBaseObject(QuaraTiaObject object) {
		this.object = object;
	}

	public String getId() {
		return object.getId();
	}

	public void setRepositoryId(String repositoryId) {
		this.repositoryId = repositoryId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	/**
	 * The version series calls this on its checked-out version to report who checked the series
	 * out.
	 */
	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public void setLastModifiedBy(String lastModifiedBy) {
		this.lastModifiedBy = lastModifiedBy;
	}

	public void setChangeToken(String changeToken) {
		this.changeToken = changeToken;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Puts the requested ones of id, name, type id, created by, last modified by and change token.
	 */
	public void fillProperties(Map<String, PropertyData<?>> propMap, BindingsObjectFactory factory, List<String> requestedPropertyIds) {

		// With a null list, all six properties are put into the map. Keys are property ids, so an
		// entry the caller already had under the same id is replaced. Subclasses may add more
		// entries to the same map.
		if (PropertyFilter.isRequested(PropertyIds.OBJECT_ID, requestedPropertyIds))
			propMap.put(PropertyIds.OBJECT_ID, factory.createPropertyIdData(PropertyIds.OBJECT_ID, getId()));

		if (PropertyFilter.isRequested(PropertyIds.NAME, requestedPropertyIds))
			propMap.put(PropertyIds.NAME, factory.createPropertyStringData(PropertyIds.NAME, object.getName()));

		if (PropertyFilter.isRequested(PropertyIds.OBJECT_TYPE_ID, requestedPropertyIds))
			propMap.put(PropertyIds.OBJECT_TYPE_ID, factory.createPropertyIdData(PropertyIds.OBJECT_TYPE_ID, typeId));

		if (PropertyFilter.isRequested(PropertyIds.CREATED_BY, requestedPropertyIds))
			propMap.put(PropertyIds.CREATED_BY, factory.createPropertyStringData(PropertyIds.CREATED_BY, createdBy));

		if (PropertyFilter.isRequested(PropertyIds.LAST_MODIFIED_BY, requestedPropertyIds))
			propMap.put(PropertyIds.LAST_MODIFIED_BY, factory.createPropertyStringData(PropertyIds.LAST_MODIFIED_BY, lastModifiedBy));

		if (PropertyFilter.isRequested(PropertyIds.CHANGE_TOKEN, requestedPropertyIds))
			propMap.put(PropertyIds.CHANGE_TOKEN, factory.createPropertyStringData(PropertyIds.CHANGE_TOKEN, changeToken));

	}

}
