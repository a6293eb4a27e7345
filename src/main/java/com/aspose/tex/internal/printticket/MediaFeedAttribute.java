package com.aspose.tex.internal.printticket;

/**
 * Base of the input bin features (psk:JobInputBin, psk:DocumentInputBin, psk:PageInputBin):
 * a pick-one feature whose options are media feed choices.
 */
public abstract class MediaFeedAttribute extends Feature {
	/**
	 * Marks an option an input bin feature accepts.
	 */
	public interface MediaOption extends ErrorOption {
	}

	/**
	 * Index 0 keeps pickOne ahead of the options.
	 */
	MediaFeedAttribute(String name, MediaOption... options) {
		super(name, options);
		insertChild(0, SelectionType.pickOne);
	}

	/**
	 * A psf:Option naming a media feed.
	 */
	public static final class MediaFeedValue extends LockableOption implements MediaOption {
		public static final MediaFeedValue autoSelect = (MediaFeedValue) new MediaFeedValue("psk:AutoSelect").markConstant();

		private MediaFeedValue(String name) {
			super(name);
		}
	}
}
