/*
 * Builds a six-version series before each test and checks what the versions derive from it. The
 * first version is the only one with content, the last is checked out by bob, and alice creates
 * the rest. The tests cover version labels, the major and checked-out flags, the full property set
 * of a version and filtering by requested ids. Several expected values depend on the whole series,
 * not just on one version's own object.
 */
package com.quaratia.enterprise.cmis.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quaratia.enterprise.cmis.utils.QuaraTiaObject;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.PropertyIds;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.data.PropertyData;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.enums.VersioningState;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.impl.dataobjects.BindingsObjectFactoryImpl;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class QuaraTiaVersionedDocumentTest {

	/**
	 * The series object's id, series-1, is what every version reports as its version series id.
	 */
	private final QuaraTiaVersionSeries series = new QuaraTiaVersionSeries(object("series-1", "alice"));

	@Before
	public void setUp() {
		// The labels follow these states. MAJOR raises the major number and resets the minor
		// number to 0, while MINOR and CHECKEDOUT add one to the minor number: 1.0, 1.1, 1.2, 2.0,
		// 2.1, 2.2.
		VersioningState[] states = { VersioningState.MAJOR, VersioningState.MINOR, VersioningState.MINOR,
				VersioningState.MAJOR, VersioningState.MINOR, VersioningState.CHECKEDOUT };
		for (int i = 0; i < states.length; i++) {
			// The created-by value comes from the stored object's mod user, so doc-5 is bob's and
			// the series reports bob as the user who checked it out.
			QuaraTiaObject object = object("doc-" + i, i == 5 ? "bob" : "alice");
			// Only doc-0 gets content, so doc-1 serves to check that content properties are left
			// out.
			if (i == 0) {
				object.setHasContentStream(true);
				object.setFileName("report.txt");
				object.setLength(42);
				object.setMimeType("text/plain");
			}
			// Each version gets the series before later versions are added. Because the series is
			// read when properties are filled, doc-0 still reports doc-5 as checked out.
			series.addVersion(new QuaraTiaVersionedDocument("repo", series, object, states[i]));
		}
	}

	@Test
	public void labelsVersionsInSeriesOrder() {
		String[] labels = { "V 1.0", "V 1.1", "V 1.2", "V 2.0", "V 2.1", "V 2.2" };
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], series.getVersions().get(i).getVersionLabel());
		}
		assertTrue(version(3).isMajor());
		assertFalse(version(4).isMajor());
		// The checked-out version is not major, even though its label sits in the same 2.x line as
		// version 3.
		assertFalse(version(5).isMajor());
		assertTrue(version(5).isCheckedOut());
	}

	@Test
	public void fillsAllPropertiesOfAVersion() {
		Map<String, PropertyData<?>> first = fill(version(0), null);
		assertEquals("doc-0", value(first, PropertyIds.OBJECT_ID));
		assertEquals("doc-0 name", value(first, PropertyIds.NAME));
		assertEquals("cmis:document", value(first, PropertyIds.OBJECT_TYPE_ID));
		assertEquals("alice", value(first, PropertyIds.CREATED_BY));
		assertEquals("V 1.0", value(first, PropertyIds.VERSION_LABEL));
		assertEquals("series-1", value(first, PropertyIds.VERSION_SERIES_ID));
		// Even the first version reports the series-wide checked-out version and its user.
		assertEquals("doc-5", value(first, PropertyIds.VERSION_SERIES_CHECKED_OUT_ID));
		assertEquals("bob", value(first, PropertyIds.VERSION_SERIES_CHECKED_OUT_BY));
		assertEquals("report.txt", value(first, PropertyIds.CONTENT_STREAM_FILE_NAME));
		// The stored length of 42 comes back as a BigInteger value.
		assertEquals(BigInteger.valueOf(42), value(first, PropertyIds.CONTENT_STREAM_LENGTH));
		assertEquals("text/plain", value(first, PropertyIds.CONTENT_STREAM_MIME_TYPE));
		// The checked-out version is not counted as latest. The latest version is version 4, the
		// last one not checked out, and the latest major version is version 3.
		assertEquals(Boolean.FALSE, value(first, PropertyIds.IS_LATEST_VERSION));
		assertEquals(Boolean.FALSE, value(first, PropertyIds.IS_LATEST_MAJOR_VERSION));
		assertEquals(Boolean.TRUE, value(first, PropertyIds.IS_VERSION_SERIES_CHECKED_OUT));
		assertEquals(Boolean.TRUE, value(fill(version(4), null), PropertyIds.IS_LATEST_VERSION));
		assertEquals(Boolean.TRUE, value(fill(version(3), null), PropertyIds.IS_LATEST_MAJOR_VERSION));

		Map<String, PropertyData<?>> second = fill(version(1), null);
		assertEquals(Boolean.FALSE, value(second, PropertyIds.IS_MAJOR_VERSION));
		// Without content, the content stream properties are missing from the map rather than
		// present with null values.
		assertFalse(second.containsKey(PropertyIds.CONTENT_STREAM_FILE_NAME));
		assertFalse(second.containsKey(PropertyIds.CONTENT_STREAM_LENGTH));
	}

	@Test
	public void fillsOnlyRequestedProperties() {
		// CONTENT_STREAM_LENGTH is requested, but version 4 has no content, so only NAME and
		// VERSION_LABEL end up in the map.
		List<String> requested = Arrays.asList(PropertyIds.NAME, PropertyIds.VERSION_LABEL, PropertyIds.CONTENT_STREAM_LENGTH);
		Map<String, PropertyData<?>> props = fill(version(4), requested);
		assertEquals(new HashSet<String>(Arrays.asList(PropertyIds.NAME, PropertyIds.VERSION_LABEL)), props.keySet());
		assertEquals("V 2.1", value(props, PropertyIds.VERSION_LABEL));
	}

	private QuaraTiaVersionedDocument version(int index) {
		return series.getVersions().get(index);
	}

	private static Map<String, PropertyData<?>> fill(QuaraTiaVersionedDocument version, List<String> requested) {
		Map<String, PropertyData<?>> props = new HashMap<String, PropertyData<?>>();
		version.fillProperties(props, new BindingsObjectFactoryImpl(), requested);
		return props;
	}

	private static Object value(Map<String, PropertyData<?>> props, String id) {
		// The property must be present in the map; looking up a missing id gives null and then
		// throws NullPointerException.
		return props.get(id).getFirstValue();
	}

	private static QuaraTiaObject object(String id, String user) {
		QuaraTiaObject object = new QuaraTiaObject();
		object.setId(id);
		// Names are the id plus " name", so doc-0's name is "doc-0 name".
		object.setName(id + " name");
		object.setModUser(user);
		return object;
	}

}
