/*
 * Maps XPS part kinds, keyed by short names such as "FixedPage" or "PngImage", to the MIME
 * content-type strings used for those parts. A static initializer fills one shared dictionary from
 * the public constants once, when the class loads, and contentTypeFor looks up strings in it.
 */
package com.aspose.tex.internal.xps;

class XpsContentTypes
{
	/**
	 * Class-wide lookup table; it is filled only in the static block below, so its entries exist
	 * before any caller can reach contentTypeFor.
	 */
	private static final com.aspose.tex.internal.collections.IGenericDictionary<String, String> contentTypeMap = new com.aspose.tex.internal.collections.GenericDictionary<String, String>();

	public static final String corePropertiesType = "application/vnd.openxmlformats-package.core-properties+xml";

	public static final String fixedDocumentType = "application/vnd.ms-package.xps-fixeddocument+xml";

	public static final String fixedDocumentSequenceType = "application/vnd.ms-package.xps-fixeddocumentsequence+xml";

	public static final String fixedPageType = "application/vnd.ms-package.xps-fixedpage+xml";

	public static final String discardControlType = "application/vnd.ms-package.xps-discard-control+xml";

	public static final String documentStructureType = "application/vnd.ms-package.xps-documentstructure+xml";

	public static final String fontType = "application/vnd.ms-opentype";

	public static final String iccProfileType = "application/vnd.ms-color.iccprofile";

	public static final String jpegType = "image/jpeg";

	public static final String obfuscatedFontType = "application/vnd.ms-package.obfuscated-opentype";

	public static final String pngType = "image/png";

	public static final String printTicketType = "application/vnd.ms-printing.printticket+xml";

	public static final String resourceDictionaryType = "application/vnd.ms-package.xps-resourcedictionary+xml";

	public static final String storyFragmentsType = "application/vnd.ms-package.xps-storyfragments+xml";

	public static final String tiffType = "image/tiff";

	/**
	 * Thumbnails carry the same JPEG content type as jpegType, so the keys "JpegImage" and
	 * "ThumbnailPart" resolve to one value.
	 */
	public static final String thumbnailType = "image/jpeg";

	public static final String wdpType = "image/vnd.ms-photo";

	/**
	 * Runs once at class load and calls add once for each of the 17 constants. The keys do not
	 * always follow the constant names; for example resourceDictionaryType is stored under
	 * "RemoteResourceDictionary" and thumbnailType under "ThumbnailPart".
	 */
	static
	{
		contentTypeMap.add("CoreProperties", corePropertiesType);
		contentTypeMap.add("FixedDocument", fixedDocumentType);
		contentTypeMap.add("FixedDocumentSequence", fixedDocumentSequenceType);
		contentTypeMap.add("FixedPage", fixedPageType);
		contentTypeMap.add("DiscardControl", discardControlType);
		contentTypeMap.add("DocumentStructure", documentStructureType);
		contentTypeMap.add("Font", fontType);
		contentTypeMap.add("IccProfile", iccProfileType);
		contentTypeMap.add("JpegImage", jpegType);
		contentTypeMap.add("ObfuscatedFont", obfuscatedFontType);
		contentTypeMap.add("PngImage", pngType);
		contentTypeMap.add("PrintTicket", printTicketType);
		contentTypeMap.add("RemoteResourceDictionary", resourceDictionaryType);
		contentTypeMap.add("StoryFragments", storyFragmentsType);
		contentTypeMap.add("TiffImage", tiffType);
		contentTypeMap.add("ThumbnailPart", thumbnailType);
		contentTypeMap.add("WdpImage", wdpType);
	}

	/**
	 * The argument must be one of the short names registered above, not a content type or a file
	 * extension; for example "TiffImage" yields "image/tiff".
	 */
	static String contentTypeFor(String type)
	{
		return contentTypeMap.get(type);
	}
}
