/*
 * Whatsit of kind 0 holding a file name; it prints as openout= followed by the name, and copy
 * passes the same TexFileName object to the new node.
 */
package com.aspose.tex;

class OpenOutWhatsit extends BulletMarker {
	private TexFileName fileName;

	OpenOutWhatsit(byte level, TexFileName fileName) {
		super(level, 0);
		this.fileName = fileName;
	}

	TexFileName getFileName() {
		return fileName;
	}
	
	@Override
	void print(TeXPrinter target) {
		writeLabel(target, "openout");
		target.printCharCode('=').printFileNameField(fileName);
	}

	@Override
	public void dispose() {
		fileName = null;
	}

	@Override
	MathNode copy() {
		return new OpenOutWhatsit(getLevel(), fileName);
	}
}
