/*
 * Tests the type manager on a freshly initialized instance. The cases cover registering the two
 * base types and their property counts, lookup by id and by query name, finding a type from object
 * properties, root types, paging, copied descendant trees and finding a property id by query name.
 * The expected values here pin down the manager's contract: where it returns null, where it
 * throws, and which exception type each failure uses.
 */
package com.quaratia.enterprise.cmis.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.PropertyIds;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.data.Properties;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.data.PropertyData;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.definitions.PropertyDefinition;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.definitions.TypeDefinition;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.definitions.TypeDefinitionContainer;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.definitions.TypeDefinitionList;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.exceptions.CmisInvalidArgumentException;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.exceptions.CmisObjectNotFoundException;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.impl.dataobjects.BindingsObjectFactoryImpl;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class QuaraTiaTypeManagerTest {

	private static final String DOCUMENT = "cmis:document";
	private static final String FOLDER = "cmis:folder";

	/**
	 * JUnit 4 creates a new test instance for each test method, so each test starts with its own
	 * manager and no state carries over.
	 */
	private final QuaraTiaTypeManager manager = new QuaraTiaTypeManager();

	@Before
	public void setUp() {
		manager.initialize();
	}

	@Test
	public void initializeRegistersBothBaseTypesWithTheirPropertiesOnce() {
		// This is a second initialize after setUp's call. Still expecting two types shows that
		// initializing again does not add duplicates.
		manager.initialize();

		assertEquals(2, manager.getTypeDefinitionList().size());
		Map<String, PropertyDefinition<?>> document = manager.getTypeById(DOCUMENT).getTypeDefinition().getPropertyDefinitions();
		Map<String, PropertyDefinition<?>> folder = manager.getTypeById(FOLDER).getTypeDefinition().getPropertyDefinitions();
		// These counts are 23 document and 12 folder property definitions; adding or removing a
		// definition means changing them.
		assertEquals(23, document.size());
		assertEquals(12, folder.size());
		// The registered definitions differ from the factory defaults: the name is required and
		// the version series id is not queryable.
		assertTrue(document.get(PropertyIds.NAME).isRequired());
		assertFalse(document.get(PropertyIds.VERSION_SERIES_ID).isQueryable());
		assertTrue(folder.containsKey(PropertyIds.PATH));
	}

	@Test
	public void looksUpTypesByIdAndQueryName() {
		assertEquals(FOLDER, manager.getTypeById(FOLDER).getTypeDefinition().getId());
		assertEquals(DOCUMENT, manager.getTypeByQueryName(DOCUMENT).getId());
		// An unknown query name gives null, while an unknown id in getTypeDefinition throws
		// CmisObjectNotFoundException. These are two different failure rules.
		assertNull(manager.getTypeByQueryName("cmis:unknown"));
		assertEquals(FOLDER, manager.getTypeDefinition(null, "repo", FOLDER, null).getId());
		assertThrows(CmisObjectNotFoundException.class, () -> manager.getTypeDefinition(null, "repo", "cmis:unknown", null));
	}

	@Test
	public void findsTheTypeNamedByObjectProperties() {
		assertEquals(DOCUMENT, manager.getTypeDefinitionForProperties(typeIdProperties(DOCUMENT)).getId());
		// Null properties give null rather than an exception, but an unknown type id in the
		// properties throws CmisInvalidArgumentException, not a not-found error.
		assertNull(manager.getTypeDefinitionForProperties(null));
		assertThrows(CmisInvalidArgumentException.class,
				() -> manager.getTypeDefinitionForProperties(typeIdProperties("cmis:unknown")));
	}

	@Test
	public void listsTheRootTypes() {
		assertEquals(new HashSet<String>(Arrays.asList(DOCUMENT, FOLDER)), ids(manager.getRootTypes()));
		// The root types equal the full type list, since only the two base types are registered
		// and neither has subtypes.
		assertEquals(ids(manager.getRootTypes()), ids(manager.getTypeDefinitionList()));
	}

	@Test
	public void pagesThroughTypes() {
		// Max items 1 with skip 0 returns the first of 2 types, so more items remain.
		TypeDefinitionList first = page(null, 1, 0);
		assertEquals(1, first.getList().size());
		assertEquals(BigInteger.valueOf(2), first.getNumItems());
		assertTrue(first.hasMoreItems());

		// Skipping 1 returns the second and last type, so hasMoreItems is false.
		TypeDefinitionList last = page(null, 1, 1);
		assertEquals(1, last.getList().size());
		assertFalse(last.hasMoreItems());

		// Null max and null skip mean no limit and no skip, so both types come back.
		TypeDefinitionList all = page(null, null, null);
		assertEquals(2, all.getList().size());
		assertFalse(all.hasMoreItems());

		// The document type has no child types, so its page is empty with a total of zero.
		TypeDefinitionList children = page(DOCUMENT, null, null);
		assertTrue(children.getList().isEmpty());
		assertEquals(BigInteger.ZERO, children.getNumItems());
		assertFalse(children.hasMoreItems());
	}

	@Test
	public void copiesTypeDescendantsWithoutTouchingTheRegisteredTypes() {
		// With include property definitions false, the returned containers have null definitions.
		// The registered types checked below keep theirs, which shows the results are separate
		// copies.
		List<TypeDefinitionContainer> copies = manager.getTypeDescendants(null, "repo", null, null, false, null);
		assertEquals(2, copies.size());
		for (TypeDefinitionContainer copy : copies) {
			assertNull(copy.getTypeDefinition().getPropertyDefinitions());
		}
		assertNotNull(manager.getTypeById(DOCUMENT).getTypeDefinition().getPropertyDefinitions());
		assertNotNull(manager.getTypeById(FOLDER).getTypeDefinition().getPropertyDefinitions());

		// Depth zero, an unknown type id and a depth of -2 are each rejected with
		// CmisInvalidArgumentException.
		assertThrows(CmisInvalidArgumentException.class,
				() -> manager.getTypeDescendants(null, "repo", DOCUMENT, BigInteger.ZERO, true, null));
		assertThrows(CmisInvalidArgumentException.class,
				() -> manager.getTypeDescendants(null, "repo", "cmis:unknown", null, true, null));
		assertThrows(CmisInvalidArgumentException.class, () -> manager.getTypeContainer(DOCUMENT, false, -2));
	}

	@Test
	public void findsPropertyIdByQueryName() {
		TypeDefinition document = manager.getTypeById(DOCUMENT).getTypeDefinition();
		assertEquals(PropertyIds.VERSION_LABEL, manager.getPropertyIdForQueryName(document, PropertyIds.VERSION_LABEL));
		// PATH belongs only to the folder type, so looking it up on the document type gives null.
		assertNull(manager.getPropertyIdForQueryName(document, PropertyIds.PATH));
	}

	/**
	 * Converts Integer arguments to BigInteger and keeps null as null, so tests can ask for no
	 * limit or no skip.
	 */
	private TypeDefinitionList page(String typeId, Integer maxItems, Integer skipCount) {
		return manager.getTypeDefinitionList(null, "repo", typeId, false,
				maxItems == null ? null : BigInteger.valueOf(maxItems), skipCount == null ? null : BigInteger.valueOf(skipCount), null);
	}

	/**
	 * Builds a Properties object whose only entry is the object type id, which is all the type
	 * lookup reads in these tests.
	 */
	private static Properties typeIdProperties(String typeId) {
		BindingsObjectFactoryImpl factory = new BindingsObjectFactoryImpl();
		return factory.createPropertiesData(Collections.<PropertyData<?>>singletonList(
				factory.createPropertyIdData(PropertyIds.OBJECT_TYPE_ID, typeId)));
	}

	/**
	 * Collects the ids into a set so comparisons ignore the order of the containers.
	 */
	private static HashSet<String> ids(Collection<TypeDefinitionContainer> containers) {
		HashSet<String> ids = new HashSet<String>();
		for (TypeDefinitionContainer container : containers) {
			ids.add(container.getTypeDefinition().getId());
		}
		return ids;
	}

}
