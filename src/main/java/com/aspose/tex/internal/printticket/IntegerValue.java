package com.aspose.tex.internal.printticket;

/**
 * The text is written with xsi:type="xsd:integer".
 */
public final class IntegerValue extends TypedValue {
	public IntegerValue(int value) {
		this(Integer.toString(value));
	}

	private IntegerValue(String text) {
		super(ValueType.integerType, text);
	}

	/**
	 * This keeps the IntegerValue subclass, which TypedValue.copy would drop.
	 */
	@Override
	PrintTicketNode copy() {
		return new IntegerValue(getText());
	}
}
