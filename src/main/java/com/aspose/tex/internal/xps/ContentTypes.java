/*
 * Holds the content type strings for package relationship, core properties and digital signature
 * parts (certificate, XML signature and origin), shared as constants within the package.
 */
package com.aspose.tex.internal.xps;

class ContentTypes {
    static final String relationshipsContentType = "application/vnd.openxmlformats-package.relationships+xml";
    static final String corePropertiesContentType = "application/vnd.openxmlformats-package.core-properties+xml";
    static final String digitalSignatureCertificateContentType = "application/vnd.openxmlformats-package.digital-signature-certificate";
    static final String digitalSignatureXmlContentType = "application/vnd.openxmlformats-package.digital-signature-xmlsignature+xml";
    static final String digitalSignatureOriginContentType = "application/vnd.openxmlformats-package.digital-signature-origin";
}
