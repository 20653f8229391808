/*
 * Builds and serves a fixed CMIS type system of parentless types, cmis:document and cmis:folder,
 * held in a map from type id to container. initialize must run first: it assembles each
 * definition, fills its property definitions through the static add*Properties helpers, and stores
 * one container per id; until then every lookup finds nothing. Lookup methods read that map
 * directly. getTypeDescendants and getTypeContainer mostly hand out copies built by buildTypeTree
 * or copyTypeDefinitionContainers, dropping property definitions when the caller does not want
 * them. getTypeDefinitionList pages over the root types or over one type's direct children.
 */
package com.quaratia.enterprise.cmis.types;

import com.quaratia.enterprise.cmis.utils.PropertyDefinitionFactory;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.PropertyIds;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.data.ExtensionsData;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.data.Properties;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.definitions.PropertyDefinition;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.definitions.TypeDefinition;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.definitions.TypeDefinitionContainer;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.definitions.TypeDefinitionList;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.enums.BaseTypeId;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.enums.Cardinality;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.enums.ContentStreamAllowed;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.enums.Updatability;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.exceptions.CmisInvalidArgumentException;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.exceptions.CmisObjectNotFoundException;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.impl.dataobjects.AbstractTypeDefinition;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.impl.dataobjects.DocumentTypeDefinitionImpl;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.impl.dataobjects.FolderTypeDefinitionImpl;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.impl.dataobjects.PropertyBooleanDefinitionImpl;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.impl.dataobjects.PropertyDateTimeDefinitionImpl;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.impl.dataobjects.PropertyIdDefinitionImpl;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.impl.dataobjects.PropertyIntegerDefinitionImpl;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.impl.dataobjects.PropertyStringDefinitionImpl;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.impl.dataobjects.TypeDefinitionContainerImpl;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.impl.dataobjects.TypeDefinitionListImpl;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.server.CallContext;
import com.quaratia.repackage.org.apache.chemistry.opencmis.server.support.TypeManager;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class QuaraTiaTypeManager implements TypeManager {

	/**
	 * Keyed by type id and filled only by initialize; running it again overwrites entries with the
	 * same id. HashMap has no iteration order, so every method that scans this map returns types
	 * in no fixed order.
	 */
	private final Map<String, TypeDefinitionContainer> typeContainers = new HashMap<String, TypeDefinitionContainer>();

	/**
	 * Must be called before any lookup; until then the map is empty, so getters return null or
	 * empty lists.
	 */
	public void initialize()  {

		List<TypeDefinition> types = new LinkedList<TypeDefinition>();

		/* ---------------------------------------- Document ---------------------------------------- */

		DocumentTypeDefinitionImpl docType = new DocumentTypeDefinitionImpl();
		docType.setBaseTypeId(BaseTypeId.CMIS_DOCUMENT);
		docType.setId(BaseTypeId.CMIS_DOCUMENT.value());
		docType.setDisplayName(BaseTypeId.CMIS_DOCUMENT.value());
		docType.setDescription("Description of " + BaseTypeId.CMIS_DOCUMENT.value() + " Type");
		docType.setLocalName(BaseTypeId.CMIS_DOCUMENT.value());
		docType.setLocalNamespace("local");
		docType.setQueryName(BaseTypeId.CMIS_DOCUMENT.value());
		docType.setIsControllableAcl(true);
		docType.setIsControllablePolicy(false);
		docType.setIsCreatable(true);
		docType.setIsFileable(true);
		docType.setIsFulltextIndexed(false);
		docType.setIsIncludedInSupertypeQuery(true);
		docType.setIsQueryable(true);
		// The map starts empty and is filled in place by addDocumentProperties, which relies on
		// getPropertyDefinitions returning this same map.
		docType.setPropertyDefinitions(new HashMap<String, PropertyDefinition<?>>());
		docType.setContentStreamAllowed(ContentStreamAllowed.ALLOWED);
		docType.setIsVersionable(true);
		// A null parent is what makes getTypeDefinitionList() count this type as a root.
		docType.setParentTypeId(null);

		addDocumentProperties(docType.getPropertyDefinitions());

		types.add(docType);

		/* ---------------------------------------- Folder ---------------------------------------- */

		FolderTypeDefinitionImpl folderType = new FolderTypeDefinitionImpl();
		folderType.setBaseTypeId(BaseTypeId.CMIS_FOLDER);
		folderType.setId(BaseTypeId.CMIS_FOLDER.value());
		folderType.setDisplayName(BaseTypeId.CMIS_FOLDER.value());
		folderType.setDescription("Description of " + BaseTypeId.CMIS_FOLDER.value() + " Type");
		folderType.setLocalName(BaseTypeId.CMIS_FOLDER.value());
		folderType.setLocalNamespace("local");
		folderType.setQueryName(BaseTypeId.CMIS_FOLDER.value());
		folderType.setIsControllableAcl(true);
		folderType.setIsControllablePolicy(false);
		folderType.setIsCreatable(true);
		folderType.setIsFileable(true);
		folderType.setIsFulltextIndexed(false);
		folderType.setIsIncludedInSupertypeQuery(true);
		folderType.setIsQueryable(true);

		// The folder keeps a local reference to its own map, so addFolderProperties fills it
		// directly instead of going back through the getter.
		Map<String, PropertyDefinition<?>> propDefMap = new HashMap<String, PropertyDefinition<?>>();
		folderType.setPropertyDefinitions(propDefMap);

		addFolderProperties(propDefMap);

		types.add(folderType);

		// Each container wraps the bare definition and nothing here attaches child containers, so
		// the types built here form no hierarchy.
		for (TypeDefinition type : types) {

			TypeDefinitionContainerImpl c = new TypeDefinitionContainerImpl(type);
			typeContainers.put(type.getId(), c);

		}

	}

	/**
	 * Returns the property id for a given property query name.
	 */
	public String getPropertyIdForQueryName(TypeDefinition type, String propQueryName) {

		// Linear scan in map order. The first definition whose query name equals the argument
		// wins, a null argument never matches, and null is returned when nothing matches.
		for (PropertyDefinition<?> propDef : type.getPropertyDefinitions().values()) {
			if (propDef.getQueryName().equals(propQueryName))
				return propDef.getId();
		}

		return null;
	}

	/**
	 * Get the root (base) types.
	 */
	public List<TypeDefinitionContainer> getRootTypes() {

		// Selects by id through isBaseType rather than by parent id. The list is new on each call,
		// but it holds the stored containers themselves.
		List<TypeDefinitionContainer> baseTypes = new ArrayList<TypeDefinitionContainer>();

		for (TypeDefinitionContainer typeDef : typeContainers.values()) {
			if (isBaseType(typeDef))
				baseTypes.add(typeDef);
		}

		return baseTypes;
	}

	@Override
	public TypeDefinitionContainer getTypeById(String typeId) {
		// Returns null for an unknown or null id; getTypeDefinition is the variant that throws
		// instead.
		return typeContainers.get(typeId);
	}

	/**
	 * Extension method to get a type definition by query name
	 * 
	 * @param typeQueryName query name of the type
	 * @return the type definition, or null if none matches
	 */
	public TypeDefinition getTypeByQueryName(String typeQueryName) {

		// Scans every stored type comparing query names, and returns the stored definition itself
		// rather than a copy.
		for (Map.Entry<String, TypeDefinitionContainer> e : typeContainers.entrySet()) {

			// find the matching type by query name
			if (e.getValue().getTypeDefinition().getQueryName().equals(typeQueryName))
				return e.getValue().getTypeDefinition();
		}

		return null;
	}

	/**
	 * Returns the containers of all types without a parent type.
	 */
	public Collection<TypeDefinitionContainer> getTypeDefinitionList() {

		// Unlike getRootTypes, this selects on a null parent id, so any parentless type would be
		// listed whatever its id.
		List<TypeDefinitionContainer> baseTypeList = new ArrayList<TypeDefinitionContainer>();

		for (TypeDefinitionContainer td : typeContainers.values()) {
			if (td.getTypeDefinition().getParentTypeId() == null)
				baseTypeList.add(td);
		}

		return baseTypeList;
	}

	/**
	 * Adds the nine properties shared by both types, keyed by property id, so a later put with the
	 * same id replaces an earlier one. Only the name stays writable after creation, and the type
	 * id can be set at creation only; these two are required, and the other seven are read-only.
	 */
	public static void addBaseProperties(Map<String, PropertyDefinition<?>> propertiesMap) {

		PropertyStringDefinitionImpl name = PropertyDefinitionFactory.createStringDefinition(PropertyIds.NAME, "Name",
				Updatability.READWRITE);
		name.setIsRequired(true);
		propertiesMap.put(name.getId(), name);

		PropertyIdDefinitionImpl objectId = PropertyDefinitionFactory.createIdDefinition(PropertyIds.OBJECT_ID,
				"Object Id", Updatability.READONLY);
		propertiesMap.put(objectId.getId(), objectId);

		PropertyIdDefinitionImpl objectTypeId = PropertyDefinitionFactory.createIdDefinition(PropertyIds.OBJECT_TYPE_ID,
				"Type-Id", Updatability.ONCREATE);
		objectTypeId.setIsRequired(true);
		propertiesMap.put(objectTypeId.getId(), objectTypeId);

		PropertyIdDefinitionImpl baseTypeId = PropertyDefinitionFactory.createIdDefinition(PropertyIds.BASE_TYPE_ID,
				"Base-Type-Id", Updatability.READONLY);
		propertiesMap.put(baseTypeId.getId(), baseTypeId);

		PropertyStringDefinitionImpl createdBy = PropertyDefinitionFactory.createStringDefinition(PropertyIds.CREATED_BY,
				"Created By", Updatability.READONLY);
		propertiesMap.put(createdBy.getId(), createdBy);

		PropertyDateTimeDefinitionImpl creationDate = PropertyDefinitionFactory.createDateTimeDefinition(
				PropertyIds.CREATION_DATE, "Creation Date", Updatability.READONLY);
		propertiesMap.put(creationDate.getId(), creationDate);

		PropertyStringDefinitionImpl lastModifiedBy = PropertyDefinitionFactory.createStringDefinition(
				PropertyIds.LAST_MODIFIED_BY, "Modified By", Updatability.READONLY);
		propertiesMap.put(lastModifiedBy.getId(), lastModifiedBy);

		PropertyDateTimeDefinitionImpl lastModificationDate = PropertyDefinitionFactory.createDateTimeDefinition(
				PropertyIds.LAST_MODIFICATION_DATE, "Modification Date", Updatability.READONLY);
		propertiesMap.put(lastModificationDate.getId(), lastModificationDate);

		PropertyStringDefinitionImpl changeToken = PropertyDefinitionFactory.createStringDefinition(
				PropertyIds.CHANGE_TOKEN, "Change Token", Updatability.READONLY);
		propertiesMap.put(changeToken.getId(), changeToken);
	}

	/**
	 * Adds the base properties first, then the versioning and content-stream properties; every
	 * property added in this method is read-only.
	 */
	public static void addDocumentProperties(Map<String, PropertyDefinition<?>> propertiesMap) {

		/* Base */
		addBaseProperties(propertiesMap);

		/* Versioning */
		PropertyBooleanDefinitionImpl isImmutable = PropertyDefinitionFactory.createBooleanDefinition(
				PropertyIds.IS_IMMUTABLE, "Immutable", Updatability.READONLY);
		propertiesMap.put(isImmutable.getId(), isImmutable);

		PropertyBooleanDefinitionImpl isLatestVersion = PropertyDefinitionFactory.createBooleanDefinition(
				PropertyIds.IS_LATEST_VERSION, "Is Latest Version", Updatability.READONLY);
		propertiesMap.put(isLatestVersion.getId(), isLatestVersion);

		PropertyBooleanDefinitionImpl isMajorVersion = PropertyDefinitionFactory.createBooleanDefinition(
				PropertyIds.IS_MAJOR_VERSION, "Is Major Version", Updatability.READONLY);
		propertiesMap.put(isMajorVersion.getId(), isMajorVersion);

		PropertyBooleanDefinitionImpl isLatestMajorVersion = PropertyDefinitionFactory.createBooleanDefinition(
				PropertyIds.IS_LATEST_MAJOR_VERSION, "Is Latest Major Version", Updatability.READONLY);
		propertiesMap.put(isLatestMajorVersion.getId(), isLatestMajorVersion);

		PropertyStringDefinitionImpl versionLabel = PropertyDefinitionFactory.createStringDefinition(
				PropertyIds.VERSION_LABEL, "Version Label", Updatability.READONLY);
		propertiesMap.put(versionLabel.getId(), versionLabel);

		PropertyIdDefinitionImpl versionSeriesId = PropertyDefinitionFactory.createIdDefinition(
				PropertyIds.VERSION_SERIES_ID, "Version Series Id", Updatability.READONLY);
		// The version series id is the only property built here that is excluded from queries; the
		// rest keep whatever queryability the factory gives them.
		versionSeriesId.setIsQueryable(false);
		propertiesMap.put(versionSeriesId.getId(), versionSeriesId);

		PropertyBooleanDefinitionImpl isVersionSeriesCheckedOut = PropertyDefinitionFactory.createBooleanDefinition(
				PropertyIds.IS_VERSION_SERIES_CHECKED_OUT, "Checked Out", Updatability.READONLY);
		propertiesMap.put(isVersionSeriesCheckedOut.getId(), isVersionSeriesCheckedOut);

		PropertyStringDefinitionImpl versionSeriesCheckedOutBy = PropertyDefinitionFactory.createStringDefinition(
				PropertyIds.VERSION_SERIES_CHECKED_OUT_BY, "Checked Out By", Updatability.READONLY);
		propertiesMap.put(versionSeriesCheckedOutBy.getId(), versionSeriesCheckedOutBy);

		PropertyIdDefinitionImpl versionSeriesCheckedOutId = PropertyDefinitionFactory.createIdDefinition(
				PropertyIds.VERSION_SERIES_CHECKED_OUT_ID, "Checked Out Id", Updatability.READONLY);
		propertiesMap.put(versionSeriesCheckedOutId.getId(), versionSeriesCheckedOutId);

		PropertyStringDefinitionImpl checkinComment = PropertyDefinitionFactory.createStringDefinition(
				PropertyIds.CHECKIN_COMMENT, "Checkin Comment", Updatability.READONLY);
		propertiesMap.put(checkinComment.getId(), checkinComment);

		/* Content Stream */
		PropertyIntegerDefinitionImpl cslength = PropertyDefinitionFactory.createIntegerDefinition(
				PropertyIds.CONTENT_STREAM_LENGTH, "Content Length", Updatability.READONLY);
		propertiesMap.put(cslength.getId(), cslength);

		PropertyStringDefinitionImpl csmimetype = PropertyDefinitionFactory.createStringDefinition(
				PropertyIds.CONTENT_STREAM_MIME_TYPE, "Mime Type", Updatability.READONLY);
		propertiesMap.put(csmimetype.getId(), csmimetype);

		PropertyStringDefinitionImpl csfilename = PropertyDefinitionFactory.createStringDefinition(
				PropertyIds.CONTENT_STREAM_FILE_NAME, "File Name", Updatability.READONLY);
		propertiesMap.put(csfilename.getId(), csfilename);

		PropertyIdDefinitionImpl csid = PropertyDefinitionFactory.createIdDefinition(PropertyIds.CONTENT_STREAM_ID,
				"Stream Id", Updatability.READONLY);
		propertiesMap.put(csid.getId(), csid);

	}

	/**
	 * Adds the base properties, then the three folder-specific ones, all read-only.
	 */
	public static void addFolderProperties(Map<String, PropertyDefinition<?>> propertiesMap) {

		addBaseProperties(propertiesMap);

		PropertyIdDefinitionImpl parentId = PropertyDefinitionFactory.createIdDefinition(PropertyIds.PARENT_ID,
				"Parent Id", Updatability.READONLY);
		propertiesMap.put(parentId.getId(), parentId);
		PropertyIdDefinitionImpl allowedChildTypes = PropertyDefinitionFactory.createIdDefinition(
				PropertyIds.ALLOWED_CHILD_OBJECT_TYPE_IDS, "Allowed Child Types", Updatability.READONLY);
		// Allowed child types holds a list of ids, so its cardinality is switched to multi after
		// the factory creates it.
		allowedChildTypes.setCardinality(Cardinality.MULTI);
		propertiesMap.put(allowedChildTypes.getId(), allowedChildTypes);
		PropertyStringDefinitionImpl path = PropertyDefinitionFactory.createStringDefinition(PropertyIds.PATH, "Path",
				Updatability.READONLY);
		propertiesMap.put(path.getId(), path);
	}
	
	/**
	 * Paging follows skipCount and maxItems: a null skipCount starts at 0 and a null maxItems
	 * means no limit. Example: with 2 root types, skipCount 1 and maxItems 5, the list holds only
	 * the second type, numItems is 2 and hasMoreItems is false, because 1 + 5 < 2 fails.
	 */
	public TypeDefinitionList getTypeDefinitionList(CallContext context, String repositoryId, String typeId,
			Boolean includePropertyDefinitions, BigInteger maxItems, BigInteger skipCount, ExtensionsData extension) {
		// A null flag counts as false. BigInteger.intValue keeps only the low 32 bits, so paging
		// values beyond the int range wrap around.
		boolean incProps = (includePropertyDefinitions == null ? false : includePropertyDefinitions.booleanValue());
		// A negative skipCount reaches listIterator below, which then throws
		// IndexOutOfBoundsException.
		int start = (skipCount == null ? 0 : skipCount.intValue());
		// -1 marks no limit. It is only replaced by the list size after hasMoreItems has been
		// computed from it.
		int max = (maxItems == null ? -1 : maxItems.intValue());

		TypeDefinitionListImpl result = new TypeDefinitionListImpl();

		// get types
		List<TypeDefinitionContainer> types;
		// With a type id, only the direct children of that type are paged, through
		// getTypeDescendants with depth 1. An unknown id raises CmisInvalidArgumentException
		// there.
		if (typeId == null) {
			//get the base Types
			types = getRootTypes();
		} else {
			//get the type's descendants
			types = getTypeDescendants(context, repositoryId, typeId, BigInteger.ONE, Boolean.valueOf(incProps), null);
		}

		result.setNumItems(BigInteger.valueOf(types.size()));
		// Example: with 2 root types, skipCount 0 and maxItems 1, 0 + 1 < 2 holds, so hasMoreItems
		// is true and the page holds the first type only. A null maxItems always gives false.
		result.setHasMoreItems(max >= 0 && start + max < types.size());

		List<TypeDefinition> list = new ArrayList<TypeDefinition>();
		// A skipCount larger than the number of types gives an empty page.
		ListIterator<TypeDefinitionContainer> iter = types.listIterator(Math.min(start, types.size()));
		// Swapping the no-limit marker for the size makes the loop bound start + size, which the
		// iterator reaches first.
		if (max < 0) {
			max = types.size();
		}
		// i only counts items; the iterator already sits at start and supplies them.
		for (int i = start; (i < max + start) && iter.hasNext(); i++) {
			list.add(iter.next().getTypeDefinition());
		}

		result.setList(list);

		return result;
	}

	public List<TypeDefinitionContainer> getTypeDescendants(CallContext context, String repositoryId, String typeId,
			BigInteger depth, Boolean includePropertyDefinitions, ExtensionsData extension) {

		// Property definitions are left out unless explicitly requested.
		boolean incProps = (includePropertyDefinitions == null ? false : includePropertyDefinitions.booleanValue());

		// check depth
		if (depth != null) {
			// Zero is rejected here. Other negative values except -1 are rejected later by
			// getTypeContainer, and only when a type id is given.
			if (depth.intValue() == 0) {
				throw new CmisInvalidArgumentException("depth == 0 is illegal in getTypeDescendants");
			}
		}

		// get the types
		List<TypeDefinitionContainer> result;
		if (typeId == null) {
			// Without a type id, depth is ignored and every parentless type comes back in a flat
			// list, with no property definitions unless they were requested.
			Collection<TypeDefinitionContainer> types = copyTypeDefinitionContainers(incProps);
			result = new ArrayList<TypeDefinitionContainer>(types);
		} else {
			// A null depth becomes -1, meaning the whole subtree.
			TypeDefinitionContainer type = getTypeContainer(typeId, incProps, depth == null ? -1 : depth.intValue());
			if (type == null) {
				throw new CmisInvalidArgumentException("unknown type id: " + typeId);
			}

			// Only the children of the requested type are returned, not the type itself. Example:
			// depth 1 copies the type and its direct children, so the result is that one level of
			// children.
			result = type.getChildren();
		}

		return result;
	}

	public TypeDefinitionContainer getTypeContainer(String typeId, boolean includePropertyDefinitions, int depth) {

		TypeDefinitionContainer tc = getTypeById(typeId);

		if (tc == null) {
			return null;
		}

		// With unlimited depth and property definitions wanted, the stored container itself is
		// returned uncopied, so any change a caller makes alters the stored type. Without property
		// definitions, the whole subtree is copied with Integer.MAX_VALUE as the level.
		if (depth == -1) {
			if (includePropertyDefinitions) {
				return tc;
			}
			depth = Integer.MAX_VALUE;
		} else if (depth == 0 || depth < -1) {
			throw new CmisInvalidArgumentException("illegal depth value: " + depth);
		}

		// Example: depth 2 copies this type, its children and their children; anything deeper is
		// dropped.
		return buildTypeTree(depth, includePropertyDefinitions, tc, null);
	}

	

	/**
	 * Returns a (deep) copy of all type definition containers retrieved from the
	 * type manager.
	 */
	public Collection<TypeDefinitionContainer> copyTypeDefinitionContainers(boolean includePropertyDefinitions) {

		// get all type definitions
		Collection<TypeDefinitionContainer> typeList = getTypeDefinitionList();

		// With property definitions wanted, the stored containers are returned as they are, inside
		// a new list.
		if (includePropertyDefinitions) {
			return typeList;
		}

		Collection<TypeDefinitionContainer> result = new ArrayList<TypeDefinitionContainer>(typeList.size());

		for (TypeDefinitionContainer td : typeList) {
			// Only the top-level definition is cloned, so clearing the clone's property
			// definitions leaves the stored one intact. The children are taken from the stored
			// container as they are.
			AbstractTypeDefinition std = (AbstractTypeDefinition) td.getTypeDefinition();
			AbstractTypeDefinition t = std.clone();
			TypeDefinitionContainerImpl c = new TypeDefinitionContainerImpl(t);
			c.setChildren(td.getChildren());

			// remove property definitions
			t.setPropertyDefinitions(null);

			result.add(c);
		}

		return result;

	}

	public TypeDefinition getTypeDefinition(CallContext context, String repositoryId, String typeId, ExtensionsData extension) {
		
		TypeDefinitionContainer c = getTypeById(typeId);
		// Unlike getTypeById, an unknown id is an error here, reported as object-not-found.
		if (c == null) {
			throw new CmisObjectNotFoundException("unknown type id: " + typeId);
		} else {
			return c.getTypeDefinition();
		}
	}
	/**
	 * Build a new type definition tree for a specific branch of the type system.
	 */
	private static TypeDefinitionContainer buildTypeTree(int level, boolean includePropertyDefinitions,
			TypeDefinitionContainer tc, TypeDefinitionContainer parent) {

		// Cloning first means clearing property definitions never touches the stored type.
		AbstractTypeDefinition std = (AbstractTypeDefinition) tc.getTypeDefinition();
		AbstractTypeDefinition t = std.clone();

		if (!includePropertyDefinitions) {
			t.setPropertyDefinitions(null);
		}

		TypeDefinitionContainerImpl result = new TypeDefinitionContainerImpl(t);

		// The top call passes no parent. Each deeper call attaches its copy to the parent copy
		// before descending, so the returned root carries the whole copied tree.
		if (null != parent) {
			parent.getChildren().add(result);
		}

		// level is the number of levels still to copy below this node, and at 0 the copy gets no
		// children. Example: level 1 on a type with two children yields a root copy holding two
		// childless copies.
		if (level > 0) {
			Iterator<TypeDefinitionContainer> iter = tc.getChildren().iterator();
			while (iter.hasNext()) {
				buildTypeTree(level - 1, includePropertyDefinitions, iter.next(), result);
			}
		}

		return result;
	}

	private static boolean isBaseType(TypeDefinitionContainer typeDef) {
		// Decides by id alone: only ids exactly equal to cmis:document or cmis:folder count.
		if (typeDef.getTypeDefinition().getId().equals(BaseTypeId.CMIS_DOCUMENT.value())
				|| typeDef.getTypeDefinition().getId().equals(BaseTypeId.CMIS_FOLDER.value()))
			return true;
		return false;
	}

	public TypeDefinition getTypeDefinitionForProperties(Properties properties) {

		// A null properties object gives null rather than an error.
		if (null == properties)
			return null;

		// use the type of the object
		final String typeId = (String) properties.getProperties().get(PropertyIds.OBJECT_TYPE_ID).getFirstValue();
		TypeDefinitionContainer ct = getTypeById(typeId);

		if (ct == null) {
			// An unknown type id is reported as an invalid argument, not as object-not-found.
			throw new CmisInvalidArgumentException("Cannot create object, a type with id " + typeId + " is unknown");
		}

		return ct.getTypeDefinition();

	}

}
