/*
 * Holds the named nodes of a print ticket and writes them out as a psf:PrintTicket XML document.
 * Nodes are kept in an insertion-ordered map keyed by name, so adding a node whose name is already
 * present replaces it in place. Nodes are either added in code or parsed from the direct children
 * of a loaded XML file's root. Index-based access goes through a lazily rebuilt snapshot of the
 * names, and each mutating method invalidates that snapshot by setting the dirty flag.
 */
package com.aspose.tex.internal.printticket;

import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.io.OutputFile;
import com.aspose.tex.internal.xml.XmlDocument;
import com.aspose.tex.internal.xml.XmlElement;
import com.aspose.tex.internal.xml.XmpRawNode;
import com.aspose.tex.internal.util.NameLookup;
import com.aspose.tex.internal.xps.XpsHelper;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/** 
  Base class for print tickets holding named features.
  <br><p/>
*/
public abstract class FeatureContainer implements Iterable<String> {
	// Keyed by name
	final Map<String, ElementNode> features = new LinkedHashMap<String, ElementNode>();

	/**
	 * Snapshot of the map keys used by getFeatureAt; it is valid only while dirty is false.
	 */
	private List<String> featureNames;
	/**
	 * Starts true, so the first getFeatureAt builds the snapshot; this also covers parsing, which
	 * never touches the flag.
	 */
	private boolean dirty = true;

	private String namespace;
	private String name;

	/**
	 * Replaced on each writeTicket call, so it only keeps the last document built.
	 */
	private XmlDocument document;

	private static final NameLookup nodeKinds = new NameLookup("Feature", "ParameterInit",
			"Property");

	public FeatureContainer(ElementNode... features) {
		// A null array adds nothing and leaves an empty container.
		if (features == null)
			return;

		addFeatures(features);
	}

	private FeatureContainer(String name) {
		setName(name);
	}

	FeatureContainer(String namespace, OutputFile output) {
		this(namespace);
		XmlDocument xml = new XmlDocument();
		xml.load(output);
		// Only direct children of the root element are read here; nested nodes are handled by the
		// node constructors themselves.
		parseChildren(xml.getRoot());
	}

	String getNamespace() {
		return namespace;
	}

	void setNamespace(String value) {
		namespace = value;
	}

	String getName() {
		return name;
	}

	void setName(String value) {
		name = value;
	}

	/**
	 * Returns a fresh array of the nodes in insertion order; the array is new, but the node
	 * objects in it are the same ones the map holds.
	 */
	ElementNode[] getFeatureArray() {
		return (new LinkedList<ElementNode>(this.features.values())).toArray(new ElementNode[0]);
	}

	private void parseChildren(XmlElement root) {
		for (XmpRawNode child : (Iterable<XmpRawNode>) root) {
			String nodeName = child.getLocalName();

			ElementNode node = null;
			// A child matching none of Feature, ParameterInit or Property leaves node null and is
			// skipped.
			switch (nodeKinds.indexOf(nodeName)) {
				case 0:
					node = new Feature(child);
					break;
				case 1:
					node = new ParameterInit(child);
					break;
				case 2:
					node = new Property(child);
					break;
			}

			if (node != null) {
				// A later node with the same name overwrites the earlier one but keeps that name's
				// original position in the map.
				features.put(node.getName(), node);
			}
		}
	}

	void writeTicket(OutputFile output, boolean onlyRoot) {
		// Writing is skipped only when there are no features, onlyRoot is false and the name is
		// null or empty; with onlyRoot true, an empty psf:PrintTicket root is still saved.
		if ((features.size() == 0) && (!onlyRoot) && StringUtils.isNullOrEmpty(getName()))
			return;

		// The document is rebuilt on every call so that it reflects the current features.
		{
			document = new XmlDocument();
			XpsHelper.configureXml(document);
			XmlElement root = document.createElement("psf:PrintTicket", XpsNamespaces.frameworkNamespace);
			root.setAttribute("xmlns:psf", XpsNamespaces.frameworkNamespace);
			root.setAttribute("xmlns:psk", XpsNamespaces.keywordsNamespace);

			root.setAttribute("xmlns:xsi", XpsNamespaces.xsiNamespace);
			root.setAttribute("xmlns:xsd", XpsNamespaces.xsdNamespace);
			root.setAttribute("xmlns:ns0000", XpsNamespaces.xpsWriterNamespace);
			root.setAttribute("version", "1");

			document.setRoot((XmpRawNode) root);
			// Each stored node is cast to PrintTicketNode, and its toXml builds the element inside
			// this document, in map order.
			for (AttributeNode node : features.values()) {
				root.appendChild(((PrintTicketNode) node).toXml(document));
			}
		}

		document.save(output);
	}

	ElementNode getFeature(String name) {
		return features.get(name);
	}

	void addFeatures(ElementNode... values) {
		for (ElementNode feature : values) {
			// Duplicate names follow the map rule: the last value wins.
			features.put(feature.getName(), feature);
		}

		dirty = true;
	}

	public void removeFeatures(String... keys) {
		// A null array is ignored, and names that are not present are skipped by the containsKey
		// test.
		if (keys == null)
			return;

		for (String key : keys) {
			if (features.containsKey(key))
				features.remove(key);
		}

		dirty = true;
	}
	
	int getFeatureCount()	{
		return features.size(); 
	}

	void clearFeatures() {
		features.clear();
		dirty = true;
	}
	/**
	 * Resolves the position through the names snapshot; an index outside 0 to count minus one
	 * makes the list throw IndexOutOfBoundsException.
	 */
	ElementNode getFeatureAt(int index) { 
		refreshNames(); 
		return features.get(featureNames.get(index)); 
	}

	// Iterates over feature names
	@Override
	public Iterator<String> iterator() {
		// Iterates names straight from the map, in insertion order, without using the snapshot.
		return features.keySet().iterator();
	}

	private void refreshNames() {
		if (!dirty)
			return;

		featureNames = new LinkedList<String>(features.keySet());
		dirty = false;
	} // refreshNames

} //FeatureContainer
