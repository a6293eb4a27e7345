package com.aspose.tex.internal.printticket;

import com.aspose.tex.internal.cache.PageSize;
import com.aspose.tex.internal.cache.Size;
import com.aspose.tex.internal.io.OutputFile;

/**
 * Gives the XPS package code access to the package-private print ticket members: reading,
 * writing and wrapping tickets, feature lookup, child access and the media size catalog.
 */
public final class AttributeFactory {
	public static final ValueType INTEGER_TYPE = ValueType.integerType;

	private AttributeFactory() {
	}

	/** Reads a job-level ticket from the part of the given name. */
	public static JobAttributes createTyped(String name, OutputFile stream) {
		return new JobAttributes(name, stream);
	}

	/** Reads a document-level ticket from the part of the given name. */
	public static JobTicket createNumeric(String name, OutputFile stream) {
		return new JobTicket(name, stream);
	}

	/** Reads a page-level ticket from the part of the given name. */
	public static PageElementList createBoolean(String name, OutputFile stream) {
		return new PageElementList(name, stream);
	}

	public static JobAttributes wrapTyped(FeatureContainer container) {
		return new JobAttributes(container);
	}

	public static JobTicket wrapNumeric(FeatureContainer container) {
		return new JobTicket(container);
	}

	public static PageElementList wrapBoolean(FeatureContainer container) {
		return new PageElementList(container);
	}

	/** Returns the ticket's part name. */
	public static String getText(FeatureContainer container) {
		return container.getName();
	}

	public static String getTextValue(FeatureContainer container) {
		return container.getName();
	}

	public static void setText(FeatureContainer container, String name) {
		container.setName(name);
	}

	/** Writes the ticket; with onlyRoot an empty unnamed ticket is still written. */
	public static void setTyped(FeatureContainer container, OutputFile output, boolean onlyRoot) {
		container.writeTicket(output, onlyRoot);
	}

	public static void setInputBin(FeatureContainer container, ElementNode inputBin) {
		container.addFeatures(inputBin);
	}

	public static void addNodes(FeatureContainer container, ElementNode... nodes) {
		container.addFeatures(nodes);
	}

	/** Returns the feature of the given name, or null. */
	public static ElementNode findNode(FeatureContainer container, String name) {
		return container.getFeature(name);
	}

	public static ElementNode findElement(FeatureContainer container, String name) {
		return container.getFeature(name);
	}

	public static int getCount(AttributeCollection node) {
		return node.getChildCount();
	}

	public static AttributeNode getChild(AttributeCollection node, int index) {
		return node.getChild(index);
	}

	/** Returns the first child of the given name, or null. */
	public static AttributeNode findChild(AttributeCollection node, String name) {
		return node.findChild(name);
	}

	public static ValueType getValueType(TypedValue value) {
		return value.getValueType();
	}

	public static TypedValue getValue(ParameterInit parameter) {
		return parameter.getValue();
	}

	/**
	 * Returns the catalog media size for a size in points, or CatalogEntry.Kind (custom size) if
	 * none matches.
	 */
	public static AttributeCatalog.CatalogEntry fromSpec(PageSize size) {
		AttributeCatalog.CatalogEntry entry = AttributeCatalog.CatalogEntry.match(size.getWidth(), size.getHeight());
		return entry != null ? entry : AttributeCatalog.CatalogEntry.Kind;
	}

	/**
	 * Returns the catalog media size for a size in points, or CatalogEntry.UNDEFINED if none
	 * matches.
	 */
	public static AttributeCatalog.CatalogEntry createMediaSize(Size size) {
		AttributeCatalog.CatalogEntry entry = AttributeCatalog.CatalogEntry.match(size.getWidth(), size.getHeight());
		return entry != null ? entry : AttributeCatalog.CatalogEntry.UNDEFINED;
	}

	/** Returns the catalog entry of the given name, or null. */
	public static AttributeCatalog.CatalogEntry findCatalogEntry(String name) {
		return AttributeCatalog.CatalogEntry.find(name);
	}
}
