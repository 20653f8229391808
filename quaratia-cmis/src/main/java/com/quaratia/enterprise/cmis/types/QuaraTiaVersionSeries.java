package com.quaratia.enterprise.cmis.types;

import com.quaratia.enterprise.cmis.utils.QuaraTiaObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The versions of one document, in the order they were added. The stored object's id is the
 * version series id.
 */
public class QuaraTiaVersionSeries extends QuaraTiaBaseObject {

	private final List<QuaraTiaVersionedDocument> versions = new ArrayList<QuaraTiaVersionedDocument>();

	public QuaraTiaVersionSeries(QuaraTiaObject object) {
		super(object);
	}

	public void addVersion(QuaraTiaVersionedDocument version) {
		versions.add(version);
	}

	public List<QuaraTiaVersionedDocument> getVersions() {
		return versions;
	}

	/**
	 * Returns the checked-out version, or null when there is none.
	 */
	public QuaraTiaVersionedDocument getCheckedOutVersion() {
		for (QuaraTiaVersionedDocument version : versions) {
			if (version.isCheckedOut())
				return version;
		}
		return null;
	}

	/**
	 * Returns the user who created the checked-out version, or null when there is none.
	 */
	public String getCheckedOutBy() {
		QuaraTiaVersionedDocument pwc = getCheckedOutVersion();
		return pwc == null ? null : pwc.getCreatedBy();
	}

}
