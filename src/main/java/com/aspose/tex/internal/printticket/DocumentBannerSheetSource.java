package com.aspose.tex.internal.printticket;

/**
 * Тип объекта: psk:DocumentBannerSheetSource
 */
public final class DocumentBannerSheetSource extends StringParameter implements JobAttribute,
		DocumentAttribute

{
	/**
	 * Инициализирует новый экземпляр класса {@link DocumentBannerSheetSource}
	 *
	 * @param value
	 */

	public DocumentBannerSheetSource(String value) {

		// The base class rejects an empty string with IllegalArgumentException.
		super("psk:DocumentBannerSheetSource", value);

	} // DocumentBannerSheetSource
} // DocumentBannerSheetSource
