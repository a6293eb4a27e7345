/*
 * Property whose single child is the given text wrapped as an xsd:string StringValue.
 */
package com.aspose.tex.internal.printticket;

public class StringProperty extends Property {
	StringProperty(String name, String value) {
		super(name, new StringValue(value));
	}

}
