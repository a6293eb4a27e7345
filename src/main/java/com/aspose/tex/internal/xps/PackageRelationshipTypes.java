/*
 * Package-private constants holding the OPC relationship type URIs for core properties, digital
 * signature, certificate, signature origin and thumbnail parts.
 */
package com.aspose.tex.internal.xps;

class PackageRelationshipTypes {
    static final String corePropertiesType = "http://schemas.openxmlformats.org/package/2006/relationships/meta data/core-properties";
    static final String digitalSignatureType = "http://schemas.openxmlformats.org/package/2006/relationships/digit al-signature/signature";
    static final String certificateType = "http://schemas.openxmlformats.org/package/2006/relationships/digit al-signature/certificate";
    static final String signatureOriginType = "http://schemas.openxmlformats.org/package/2006/relationships/digit al-signature/origin";
    static final String thumbnailType = "http://schemas.openxmlformats.org/package/2006/relationships/meta data/thumbnail";
}
