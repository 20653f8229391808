/*
 * Represents one version inside a version series and reports its document and versioning
 * properties. Each version asks its series for the version list and the checked-out copy, so
 * labels and latest flags are worked out from the series' order on every call rather than stored.
 * fillProperties builds its result in layers: the series fills first, then the base object, then
 * this class, so later entries replace earlier ones with the same id. The index is kept on the
 * series rather than on the version.
 */
package com.quaratia.enterprise.cmis.types;

import com.quaratia.enterprise.cmis.utils.QuaraTiaObject;
import com.quaratia.enterprise.cmis.utils.PropertyFilter;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.PropertyIds;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.data.PropertyData;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.enums.BaseTypeId;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.enums.VersioningState;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.spi.BindingsObjectFactory;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A single version within a QuaraTiaVersionSeries, always typed as cmis:document.
 */
public class QuaraTiaVersionedDocument extends QuaraTiaBaseObject {

	/**
	 * Supplies the version order, the checked-out copy and the index shared by all its versions.
	 */
	private final QuaraTiaVersionSeries versionSeries;
	private String checkinComment;
	boolean major;
	boolean checkedOut;
	
	public QuaraTiaVersionedDocument(String repositoryId, QuaraTiaVersionSeries versionSeries, QuaraTiaObject object, VersioningState versioningState) {
		
		super(object);

		this.setRepositoryId(repositoryId);
		
		// Assigned before setIndex(0) below, because the overridden setIndex forwards to this
		// series.
		this.versionSeries = versionSeries;

		// A null versioning state counts as major. Only CHECKEDOUT marks a checked-out version, so
		// the constructor never sets both flags.
		this.major = versioningState == VersioningState.MAJOR || versioningState == null;
		this.checkedOut = versioningState == VersioningState.CHECKEDOUT;

		this.properties = new HashMap<String, PropertyData<?>>();
		
		// Creator, last modifier and change token all take the object's modifying user.
		String user = object.getModUser();
		
		this.setCreatedBy(user);
		this.setLastModifiedBy(user);
		this.setChangeToken(user);
		
		this.setTypeId(BaseTypeId.CMIS_DOCUMENT.value());
		this.setRepositoryId("quaratia");
		this.setIndex(0);

	}
	
	public String getVersionLabel() {
		// Walks the series in order up to this version: each major raises the major count and
		// resets the minors, and any other version adds a minor. Example: major, minor, then this
		// minor gives V 1.2. A checked-out version counts as a minor, since isMajor is false for
		// it. If this version is not in the series, the whole series is counted.
		int majors = 0;
		int minors = 0;
		for (QuaraTiaVersionedDocument version : this.versionSeries.getVersions()) {
			if (version.isMajor()) {
				majors++;
				minors = 0;
			}
			else {
				minors++;
			}
			if (version == this) {
				break;
			}
		}
		return "V " + majors + "." + minors;
	}
	
	public boolean isMajor() {
		// A checked-out version never counts as major, even with the major flag set.
		return major && !isCheckedOut();
	}
	
	public boolean isCheckedOut() {
		return checkedOut;
	}
	
	public QuaraTiaVersionSeries getVersionSeries() {
		return versionSeries;
	}
	
	@Override
	public void fillProperties(Map<String, PropertyData<?>> propMap, BindingsObjectFactory factory, List<String> requestedPropertyIds) {

		// Null when nothing in the series is checked out.
		QuaraTiaVersionedDocument pwc = versionSeries.getCheckedOutVersion();
		
		// The latest version is the last one checked in and the latest major version the last
		// major one; a checked-out version is neither.
		QuaraTiaVersionedDocument latest = null;
		QuaraTiaVersionedDocument latestMajor = null;
		for (QuaraTiaVersionedDocument version : versionSeries.getVersions()) {
			if (!version.isCheckedOut())
				latest = version;
			if (version.isMajor())
				latestMajor = version;
		}
		
		// Order matters: the entries this class puts below replace any with the same id from the
		// series or the base object.
		this.versionSeries.fillProperties(propMap, factory, requestedPropertyIds);
		
		super.fillProperties(propMap, factory, requestedPropertyIds);
		
		// Every version reports itself as immutable.
		if (PropertyFilter.isRequested(PropertyIds.IS_IMMUTABLE, requestedPropertyIds))
			propMap.put(PropertyIds.IS_IMMUTABLE, factory.createPropertyBooleanData(PropertyIds.IS_IMMUTABLE, true));

		if (PropertyFilter.isRequested(PropertyIds.IS_LATEST_VERSION, requestedPropertyIds))
			propMap.put(PropertyIds.IS_LATEST_VERSION, factory.createPropertyBooleanData(PropertyIds.IS_LATEST_VERSION, latest == this));

		// Reports the stored flag rather than isMajor(), so checkout state is not taken into
		// account.
		if (PropertyFilter.isRequested(PropertyIds.IS_MAJOR_VERSION, requestedPropertyIds))
			propMap.put(PropertyIds.IS_MAJOR_VERSION, factory.createPropertyBooleanData(PropertyIds.IS_MAJOR_VERSION, major));

		if (PropertyFilter.isRequested(PropertyIds.IS_LATEST_MAJOR_VERSION, requestedPropertyIds))
			propMap.put(PropertyIds.IS_LATEST_MAJOR_VERSION, factory.createPropertyBooleanData(PropertyIds.IS_LATEST_MAJOR_VERSION, latestMajor == this));

		if (PropertyFilter.isRequested(PropertyIds.VERSION_SERIES_ID, requestedPropertyIds))
			propMap.put(PropertyIds.VERSION_SERIES_ID, factory.createPropertyIdData(PropertyIds.VERSION_SERIES_ID, versionSeries.getId()));

		if (PropertyFilter.isRequested(PropertyIds.IS_VERSION_SERIES_CHECKED_OUT, requestedPropertyIds))
			propMap.put(PropertyIds.IS_VERSION_SERIES_CHECKED_OUT, factory.createPropertyBooleanData(PropertyIds.IS_VERSION_SERIES_CHECKED_OUT, pwc != null));

		if (PropertyFilter.isRequested(PropertyIds.VERSION_SERIES_CHECKED_OUT_BY, requestedPropertyIds))
			propMap.put(PropertyIds.VERSION_SERIES_CHECKED_OUT_BY, factory.createPropertyStringData(PropertyIds.VERSION_SERIES_CHECKED_OUT_BY, this.versionSeries.getCheckedOutBy()));

		if (PropertyFilter.isRequested(PropertyIds.VERSION_SERIES_CHECKED_OUT_ID, requestedPropertyIds))
			propMap.put(PropertyIds.VERSION_SERIES_CHECKED_OUT_ID, factory.createPropertyIdData(PropertyIds.VERSION_SERIES_CHECKED_OUT_ID, pwc == null ? null : pwc.getId()));

		if (PropertyFilter.isRequested(PropertyIds.CHECKIN_COMMENT, requestedPropertyIds))
			propMap.put(PropertyIds.CHECKIN_COMMENT, factory.createPropertyStringData(PropertyIds.CHECKIN_COMMENT, this.checkinComment));

		if (PropertyFilter.isRequested(PropertyIds.VERSION_LABEL, requestedPropertyIds))
			propMap.put(PropertyIds.VERSION_LABEL, factory.createPropertyStringData(PropertyIds.VERSION_LABEL, getVersionLabel()));

		// content
		if (object.isHasContentStream()) {

			// Content properties appear only when the object has a content stream. The stream id
			// is always reported as null.
			if (PropertyFilter.isRequested(PropertyIds.CONTENT_STREAM_FILE_NAME, requestedPropertyIds))
				propMap.put(PropertyIds.CONTENT_STREAM_FILE_NAME, factory.createPropertyStringData(PropertyIds.CONTENT_STREAM_FILE_NAME, object.getFileName()));

			if (PropertyFilter.isRequested(PropertyIds.CONTENT_STREAM_ID, requestedPropertyIds))
				propMap.put(PropertyIds.CONTENT_STREAM_ID, factory.createPropertyStringData(PropertyIds.CONTENT_STREAM_ID, (String)null));

			if (PropertyFilter.isRequested(PropertyIds.CONTENT_STREAM_LENGTH, requestedPropertyIds))
				propMap.put(PropertyIds.CONTENT_STREAM_LENGTH, factory.createPropertyIntegerData(PropertyIds.CONTENT_STREAM_LENGTH, BigInteger.valueOf(object.getLength())));

			if (PropertyFilter.isRequested(PropertyIds.CONTENT_STREAM_MIME_TYPE, requestedPropertyIds))
				propMap.put(PropertyIds.CONTENT_STREAM_MIME_TYPE, factory.createPropertyStringData(PropertyIds.CONTENT_STREAM_MIME_TYPE, object.getMimeType()));

		}

	}
	
	@Override
	public void setIndex(int index) {
		// The index lives on the series, so setting it through any version changes it for every
		// version of that series.
		this.versionSeries.setIndex(index);
	}


}
