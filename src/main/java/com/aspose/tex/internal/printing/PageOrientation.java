/*
 * Builds the print ticket psk:PageOrientation feature, which may go in job, document and process
 * tickets. Its one option is one of two shared OrientationKind constants, portrait or landscape.
 */
package com.aspose.tex.internal.printing;

import com.aspose.tex.internal.printticket.DocumentAttribute;
import com.aspose.tex.internal.printticket.Feature;
import com.aspose.tex.internal.printticket.JobAttribute;
import com.aspose.tex.internal.printticket.LockableOption;
import com.aspose.tex.internal.printticket.ProcessAttribute;

/**
 * The psk:PageOrientation print ticket feature with one orientation option.
 */
public final class PageOrientation extends Feature implements JobAttribute, DocumentAttribute, ProcessAttribute {
	public PageOrientation(OrientationKind orientation) {
		super("psk:PageOrientation", orientation);
	}

	/**
	 * The psf:Option naming an orientation.
	 */
	public static final class OrientationKind extends LockableOption {
		public static final OrientationKind PORTRAIT = new OrientationKind("psk:Portrait");
		public static final OrientationKind LANDSCAPE = new OrientationKind("psk:Landscape");

		/**
		 * Private, so PORTRAIT and LANDSCAPE are the only instances.
		 */
		private OrientationKind(String name) {
			super(name);
			// Marks each shared instance as a constant as soon as it is built.
			markConstant();
		}
	}
}
