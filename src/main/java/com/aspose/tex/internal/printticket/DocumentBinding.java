package com.aspose.tex.internal.printticket;

/**
 * Binding choices for a job or a document, with selection type pickOne set at index 0.
 */
public final class DocumentBinding extends Feature implements JobAttribute, DocumentAttribute {
	public DocumentBinding(BindingValue... binding) {
		super("psk:DocumentBinding", binding);
		setSelectionType(0, SelectionType.pickOne);
	}

	/**
	 * Marker type for the items a BindingValue may hold, such as BindingGutterAttribute.
	 */
	public interface BindingOption extends ChoiceOption {
	}

	/// <summary>A class that describes the binding gutter.</summary>
	public static final class BindingGutterAttribute extends ScoredProperty implements BindingOption {
		/// <summary>Refers to the value of the DocumentBindingGutter parameter.</summary>
		public static BindingGutterAttribute defaultValue = new BindingGutterAttribute();

		/**
		 * The shared defaultValue refers to the DocumentBindingGutter parameter instead of holding
		 * a number.
		 */
		private BindingGutterAttribute() {
			super("psk:BindingGutter", new ParameterRef("psk:DocumentBindingGutter"));
		}

		/// <summary>Initializes a new instance of a <see cref="BindingGutterAttribute"/> filled with the
		/// specified <paramref name="value"/>.</summary> <param name="value">The value to fill the new
		/// <see cref="BindingGutterAttribute"/> with.</param>
		public BindingGutterAttribute(int value) {
			// Holds a literal gutter value in place of the parameter reference.
			super("psk:BindingGutter", new IntegerValue(value));
		}
	}

	/**
	 * Predefined values come from the private constructors and are marked constant. Values built
	 * with the public constructor are not.
	 */
	public static final class BindingValue extends LockableOption {
		/// <summary>Used to specify that all the pages of the document are to be bundled as an unstitched
		/// stack or set.</summary>
		public static BindingValue bale = new BindingValue("psk:Bale");

		/// <summary>Used to specify that the binding edge of the document is to be at the bottom when the
		/// document is in a portrait orientation.</summary>
		public static BindingValue bindBottom = new BindingValue("psk:BindBottom");

		/// <summary>Used to specify that the binding edge of the document is to be at the left when the
		/// document is in portrait orientation.</summary>
		public static BindingValue bindLeft = new BindingValue("psk:BindLeft");

		/// <summary>Used to specify that the binding edge of the document is to be at the right when the
		/// document is in portrait orientation.</summary>
		public static BindingValue bindRight = new BindingValue("psk:BindRight");

		/// <summary>Used to specify that the binding edge of the document is to be at the top when the
		/// document is in portrait orientation.</summary>
		public static BindingValue bindTop = new BindingValue("psk:BindTop");

		/// <summary>Used to specify that the pages of the document should be assembled in finished booklet
		/// form.</summary>
		public static BindingValue booklet = new BindingValue("psk:Booklet");

		/// <summary>Used to specify that the bottom finishing edge of the document is to be stitched when
		/// the document is in a portrait orientation.</summary>
		public static BindingValue edgeStitchBottom = new BindingValue("psk:EdgeStitchBottom");

		/// <summary>Used to specify that the left finishing edge of the document is to be stitched when
		/// the document is in a portrait orientation.</summary>
		public static BindingValue edgeStitchLeft = new BindingValue("psk:EdgeStitchLeft");

		/// <summary>Used to specify that the right finishing edge of the document is to be stitched when
		/// the document is in a portrait orientation.</summary>
		public static BindingValue edgeStitchRight = new BindingValue("psk:EdgeStitchRight");

		/// <summary>Used to specify that the top finishing edge of the document is to be stitched when
		/// the document is in a portrait orientation.</summary>
		public static BindingValue edgeStitchTop = new BindingValue("psk:EdgeStitchTop");

		/// <summary>Used to specify that the document is to be folded along the fold edge using the folding
		/// characteristics specified by the value of the BindingGutter parameter.</summary>
		public static BindingValue fold = new BindingValue("psk:Fold");

		/// <summary>Used to specify that the pages of the document are to be bound as a separate
		/// subset.</summary>
		public static BindingValue jogOffset = new BindingValue("psk:JogOffset");

		/// <summary>Used to specify that the pages of the document are to be individually trimmed.</summary>
		public static BindingValue trim = new BindingValue("psk:Trim");

		/// <summary>Used to specify that no binding operation should be performed for this
		/// document.</summary>
		public static BindingValue none = new BindingValue("psk:None", false);

		/**
		 * For custom binding values: the given options are passed through unchanged and
		 * markConstant is not called.
		 */
		public BindingValue(String keyword, BindingOption... options) {
			super(keyword, options);
		}

		private BindingValue(String keyword) {
			this(keyword, true);
		}

		/**
		 * Every predefined value except none receives the same shared
		 * BindingGutterAttribute.defaultValue instance. All of them therefore refer to the
		 * DocumentBindingGutter parameter.
		 */
		private BindingValue(String keyword, boolean valueGutter) {
			super(keyword);
			if (valueGutter) addItems(new ChoiceOption[]{BindingGutterAttribute.defaultValue});
			markConstant();
		}
	}
}
