package com.aspose.tex;

/**
 * A set of product information constants.
 */
final class ProductInfo {
	/**
	 * The product name without the version number.
	 *
	 */
	static final String PRODUCT = new String(new byte[]{65, 115, 112, 111, 115, 101, 46, 84, 101, 88});
	/**
	 * The product name without the version number.
	 *
	 */
	static final String PRODUCT_NAME = PRODUCT;
	/**
	 * The product name without the version number.
	 *
	 */
	@Deprecated
	public static final String PRODUCT_NAME_OLD = PRODUCT_NAME;
	/**
	 * The product version.
	 *
	 */
	static final String VERSION = "25.6";
	/**
	 * The product version.
	 *
	 */
	@Deprecated
	public static final String VERSION_OLD = VERSION;
	/**
	 * A version stamp.
	 *
	 */
	static final String VERSION_STAMP = new String(new byte[]{50, 48, 50, 53, 46, 48, 54, 46, 50,
			55});
	/**
	 * A combination of the PRODUCT_NAME and a version number.
	 *
	 */
	public static final String FULL_NAME = PRODUCT_NAME + " for Java " + VERSION;
}
