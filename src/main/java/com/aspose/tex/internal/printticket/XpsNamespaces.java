/*
 * Namespace URIs used when writing print tickets: FeatureContainer declares them on the root
 * element under the prefixes psf, psk, xsi, xsd and ns0000, and the framework namespace qualifies
 * each psf element created here.
 */
package com.aspose.tex.internal.printticket;

class XpsNamespaces
{
	static final String frameworkNamespace = "http://schemas.microsoft.com/windows/2003/08/printing/printschemaframework";

	static final String keywordsNamespace = "http://schemas.microsoft.com/windows/2003/08/printing/printschemakeywords";

	static final String xsiNamespace = "http://www.w3.org/2001/XMLSchema-instance";

	static final String xsdNamespace = "http://www.w3.org/2001/XMLSchema";

	static final String xpsWriterNamespace = "http://schemas.microsoft.com/windows/2006/06/printing/printschemakeywords/microsoftxpsdocumentwriter";
	
}
