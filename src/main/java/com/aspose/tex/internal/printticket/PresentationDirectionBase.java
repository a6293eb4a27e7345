package com.aspose.tex.internal.printticket;

/**
 * Base class for features whose values are presentation directions; subclasses such as
 * JobNUpAllDocumentsContiguously supply their own keyword.
 */
public abstract class PresentationDirectionBase extends Feature {
	/**
	 * The constructor is package-private, so only classes in this package can extend this base.
	 * Every subclass gets selection type pickOne at index 0.
	 */
	PresentationDirectionBase(String keyword, PresentationDirectionValue... presentationDirValues) {
		super(keyword, presentationDirValues);
		setSelectionType(0, SelectionType.pickOne);
	}

	/// <summary>Used to specify the physical direction of the page layout for N-up printing.</summary>
	public static final class PresentationDirection extends Feature implements PresentationDirectionValue {
		/// <summary>Describes physical direction of the page layout for N-up printing.</summary>
		public static final class PresentationDirectionConstant extends LockableOption {
			/// <summary>Right then bottom presentation direction.</summary>
			public static PresentationDirectionConstant rightBottom = new PresentationDirectionConstant("psk:RightBottom");

			/// <summary>Bottom then right presentation direction.</summary>
			public static PresentationDirectionConstant bottomRight = new PresentationDirectionConstant("psk:BottomRight");

			/// <summary>Left then bottom presentation direction.</summary>
			public static PresentationDirectionConstant leftBottom = new PresentationDirectionConstant("psk:LeftBottom");

			/// <summary>Bottom then left presentation direction.</summary>
			public static PresentationDirectionConstant bottomLeft = new PresentationDirectionConstant("psk:BottomLeft");

			/// <summary>Right then top presentation direction.</summary>
			public static PresentationDirectionConstant rightTop = new PresentationDirectionConstant("psk:RightTop");

			/// <summary>Top then right presentation direction.</summary>
			public static PresentationDirectionConstant topRight = new PresentationDirectionConstant("psk:TopRight");

			/// <summary>Left then top presentation direction.</summary>
			public static PresentationDirectionConstant leftTop = new PresentationDirectionConstant("psk:LeftTop");

			/// <summary>Top then left presentation direction.</summary>
			public static PresentationDirectionConstant topLeft = new PresentationDirectionConstant("psk:TopLeft");

			private PresentationDirectionConstant(String keyword) {
				super(keyword);
				markConstant();
			}
		}

		/**
		 * Unlike PresentationDirectionBase, this constructor sets no selection type.
		 */
		public PresentationDirection(PresentationDirectionConstant... constants) {
			super("psk:PresentationDirection", constants);
		}
	}

	/**
	 * Marker type. PresentationDirection implements it, so a whole direction feature can be passed
	 * as a value to PresentationDirectionBase subclasses.
	 */
	public interface PresentationDirectionValue extends ErrorOption {
	}
}
