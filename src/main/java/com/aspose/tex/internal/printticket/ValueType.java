/*
 * Fixed set of four XML Schema value types, each identified by its prefixed name as it is written
 * to and read from print ticket values.
 */
package com.aspose.tex.internal.printticket;

import com.aspose.tex.internal.core.StringUtils;

public final class ValueType {
	public static ValueType integerType = new ValueType("xsd:integer");
	public static ValueType decimalType = new ValueType("xsd:decimal");
	public static ValueType stringType = new ValueType("xsd:string");
	public static ValueType qnameType = new ValueType("xsd:QName");

	private final String name;

	private ValueType(String kind) {
		name = kind;
	}

	String getName() {
		return name;
	}

	static ValueType fromTypeName(String typeName) {
		// Matching is exact and case-sensitive, so xsd:int or xs:integer throw
		// IllegalArgumentException, and a null name throws NullPointerException.
		if (typeName.equals("xsd:integer"))
			return integerType;
		else if (typeName.equals("xsd:string"))
			return stringType;
		else if (typeName.equals("xsd:decimal"))
			return decimalType;
		else if (typeName.equals("xsd:QName"))
			return qnameType;
		else
			throw new IllegalArgumentException(StringUtils.format("Invalid value type: {0}.",
					new Object[]{typeName}));
	} // fromTypeName

}
