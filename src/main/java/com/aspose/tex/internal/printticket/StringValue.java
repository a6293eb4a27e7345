/*
 * Typed value fixed to xsd:string; copy builds a new one with the same text.
 */
package com.aspose.tex.internal.printticket;

public final class StringValue extends TypedValue {
	public StringValue(String text) {
		super(ValueType.stringType, text);
	}

	@Override
	PrintTicketNode copy() {
		return new StringValue(getText());
	}

}
