/*
 * Holds, as string constants only, the XML namespace URIs used by XPS markup for fixed
 * representation, signature definitions, discard control, document structure, print tickets,
 * required resources, restricted fonts and story fragments, plus a core-properties URI.
 */
package com.aspose.tex.internal.xps;

class XpsNamespaces2
{
	public static final String fixedRepresentationNamespace = "http://schemas.microsoft.com/xps/2005/06/fixedrepresentation";

	/**
	 * Unlike the other constants, this is a package relationship-type URI under the openxmlformats
	 * relationships path, not an XPS schema namespace.
	 */
	public static final String corePropertiesNamespace = "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties";

	public static final String signatureDefinitionsNamespace = "http://schemas.microsoft.com/xps/2005/06/signature-definitions";

	public static final String discardControlNamespace = "http://schemas.microsoft.com/xps/2005/06/discard-control";

	public static final String documentStructureNamespace = "http://schemas.microsoft.com/xps/2005/06/documentstructure";

	public static final String printTicketNamespace = "http://schemas.microsoft.com/xps/2005/06/printticket";

	public static final String requiredResourceNamespace = "http://schemas.microsoft.com/xps/2005/06/required-resource";

	public static final String restrictedFontNamespace = "http://schemas.microsoft.com/xps/2005/06/restricted-font";

	public static final String fixedRepresentationAltNamespace = "http://schemas.microsoft.com/xps/2005/06/fixedrepresentation";

	public static final String storyFragmentsNamespace = "http://schemas.microsoft.com/xps/2005/06/storyfragments";

	/**
	 * Package-private and empty, so the class is used only through its static fields.
	 */
	XpsNamespaces2()
	{
	}
}
