/*
 * Collects the namespace URIs for package content types, core properties, relationships, digital
 * signatures and the XPS markup vocabularies, as public constants used across the package.
 */
package com.aspose.tex.internal.xps;

class XpsNamespaces {
    public static final String contentTypesNamespace = "http://schemas.openxmlformats.org/package/2006/content-types";
    public static final String corePropertiesNamespace = "http://schemas.openxmlformats.org/package/2006/metadata/core-properties";
    public static final String digitalSignatureNamespace = "http://schemas.openxmlformats.org/package/2006/digital-signature";
    public static final String relationshipsNamespace = "http://schemas.openxmlformats.org/package/2006/relationships";
    public static final String discardControlNamespace = "http://schemas.microsoft.com/xps/2005/06/discard-control";
    public static final String documentStructureNamespace = "http://schemas.microsoft.com/xps/2005/06/documentstructure";
    public static final String xpsNamespace = "http://schemas.microsoft.com/xps/2005/06";
    /**
     * xpsNamespace, xpsPrintingNamespace and xpsSchemaNamespace hold the same URI, so comparing
     * against them cannot tell them apart.
     */
    public static final String xpsPrintingNamespace = "http://schemas.microsoft.com/xps/2005/06";
    public static final String xpsSchemaNamespace = "http://schemas.microsoft.com/xps/2005/06";
    public static final String resourceDictionaryKeyNamespace = "http://schemas.microsoft.com/xps/2005/06/resourcedictionary-key";
    public static final String signatureDefinitionsNamespace = "http://schemas.microsoft.com/xps/2005/06/signature-definitions";
    /**
     * Holds the same value as documentStructureNamespace.
     */
    public static final String documentStructureAltNamespace = "http://schemas.microsoft.com/xps/2005/06/documentstructure";
}
