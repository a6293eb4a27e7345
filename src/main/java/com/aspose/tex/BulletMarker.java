package com.aspose.tex;

/**
 * The abstract class for the markers carrying a level.
 */
abstract class BulletMarker extends ClearableNode {
	/**
	 * The indentation level.
	 *
	 */
	private byte level;

	/**
	 * Creates a marker of the given level.
	 *
	 * @param level The indentation level.
	 * @param origin The value passed to the base node.
	 */
	BulletMarker(byte level, int origin) {
		super(origin);
		this.level = level;
	}

	/**
	 * The indentation level.
	 * @return The indentation level.
	 */
	byte getLevel() {
		return this.level;
	}

	/**
	 * Writes a label to the output: the prefix followed by the level, or by '*' for level 16 and '-' above it.
	 *
	 * @param printer The printer to write to.
	 * @param prefix The label prefix.
	 */
	void writeLabel(TeXPrinter printer, String prefix) {
		printer.printEscapedString(prefix);

		// The byte is signed, so every value below 16, including negative ones, prints as a
		// number. For example, level 3 gives prefix+"3", 16 gives "*" and 17 gives "-".
		if (this.level < 16)
			printer.printInt(this.level);
		else
			printer.printCharCode(this.level == 16 ? '*' : '-');
	}
}
