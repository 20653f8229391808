/*
 * Demonstrates the type manager and then a version series, printing to standard output as it goes.
 * After initialize(), it prints each root type's id and its number of property definitions. It
 * then fetches a one-item page of the type list, finds the document type by query name and
 * resolves a property id from a query name. Next it builds one series of three versions from
 * stored objects, where only the first and third carry content. Last, it fills each version's full
 * property set into a map sorted by property id and prints the version label, the id and each
 * value list.
 */
import com.quaratia.enterprise.cmis.types.QuaraTiaTypeManager;
import com.quaratia.enterprise.cmis.types.QuaraTiaVersionSeries;
import com.quaratia.enterprise.cmis.types.QuaraTiaVersionedDocument;
import com.quaratia.enterprise.cmis.utils.QuaraTiaObject;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.PropertyIds;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.data.PropertyData;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.definitions.TypeDefinition;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.definitions.TypeDefinitionContainer;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.definitions.TypeDefinitionList;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.enums.VersioningState;
import com.quaratia.repackage.org.apache.chemistry.opencmis.commons.impl.dataobjects.BindingsObjectFactoryImpl;

import java.math.BigInteger;
import java.util.Map;
import java.util.TreeMap;

/**
 * Sets up the type system, then builds a version series and prints each version's properties.
 */
public class TypesAndVersions {

	public static void main(String[] args) {
		QuaraTiaTypeManager types = new QuaraTiaTypeManager();
		// Every lookup below comes after this call. The tests call it twice and still find exactly
		// two types.
		types.initialize();

		for (TypeDefinitionContainer root : types.getRootTypes()) {
			TypeDefinition type = root.getTypeDefinition();
			System.out.println(type.getId() + ": " + type.getPropertyDefinitions().size() + " property definitions");
		}

		// The arguments are type id null, include property definitions false, max items 1 and skip
		// count 0. The tests show that with the two base types this gives one entry, a total of 2
		// and hasMoreItems true.
		TypeDefinitionList page = types.getTypeDefinitionList(null, "quaratia", null, false, BigInteger.ONE, BigInteger.ZERO, null);
		// get(0) needs a non-empty page; with max items 1 and two registered types the page holds
		// one entry.
		System.out.println("page of 1: " + page.getList().get(0).getId() + " of " + page.getNumItems() + ", more: " + page.hasMoreItems());

		TypeDefinition document = types.getTypeByQueryName("cmis:document");
		// Prints null when the type has no property with that query name. In the tests, the
		// folder-only PATH looked up on the document type gives null.
		System.out.println("query name cmis:contentStreamLength is " + types.getPropertyIdForQueryName(document, "cmis:contentStreamLength"));

		QuaraTiaVersionSeries series = new QuaraTiaVersionSeries(object("series-1", "report.txt", "alice", false));
		series.addVersion(new QuaraTiaVersionedDocument("quaratia", series, object("doc-1", "report.txt", "alice", true), VersioningState.MAJOR));
		series.addVersion(new QuaraTiaVersionedDocument("quaratia", series, object("doc-2", "report.txt", "alice", false), VersioningState.MINOR));
		// The states MAJOR, MINOR, CHECKEDOUT give labels V 1.0, V 1.1, V 1.2, because a
		// checked-out version still counts up the minor number. This version is created by bob, so
		// the series reports bob as the user who checked it out.
		series.addVersion(new QuaraTiaVersionedDocument("quaratia", series, object("doc-3", "report.txt", "bob", true), VersioningState.CHECKEDOUT));

		// Filling happens only after all three versions are added. The tests show each version
		// reads the whole series at fill time, so even V 1.0 reports doc-3 as the checked-out
		// version.
		for (QuaraTiaVersionedDocument version : series.getVersions()) {
			// A TreeMap makes the printed properties come out in property-id order instead of hash
			// order.
			Map<String, PropertyData<?>> properties = new TreeMap<String, PropertyData<?>>();
			// A null requested list asks for every property. The version without content gets no
			// content stream entries at all.
			version.fillProperties(properties, new BindingsObjectFactoryImpl(), null);
			System.out.println(version.getVersionLabel() + " (" + version.getId() + ")");
			for (PropertyData<?> property : properties.values()) {
				System.out.println("  " + property.getId() + " = " + property.getValues());
			}
		}
	}

	/**
	 * Builds a stored object whose file name equals its name. Without content, the length stays 0,
	 * the file name and mime type stay null and hasContentStream stays false.
	 */
	private static QuaraTiaObject object(String id, String name, String user, boolean content) {
		QuaraTiaObject object = new QuaraTiaObject();
		object.setId(id);
		object.setName(name);
		object.setModUser(user);
		if (content) {
			object.setHasContentStream(true);
			object.setFileName(name);
			object.setLength(1024);
			object.setMimeType("text/plain");
		}
		return object;
	}

}
