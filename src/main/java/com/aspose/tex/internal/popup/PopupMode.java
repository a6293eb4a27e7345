package com.aspose.tex.internal.popup;

import com.aspose.tex.internal.core.EnumHelper;

/**
 * Modes of a popup emulation.
 */
public final class PopupMode {

    /**
     * Popup emulation is not used
     */
	public static final int NONE = 1;

	/**
	 * Modal dialog
	 */
    public static final int MODAL = 2;

    /**
     * A real platform popup
     */
    public static final int DROP_DOWN = 3;

	static {
		// Registers the display names against the same numbers as the fields above, so a name and
		// its constant always resolve to each other.
		EnumHelper.register(new EnumHelper.ValueDescriptor(PopupMode.class, Integer.class) {
			{
				addConstant("DropDown", 3L);
				addConstant("Modal", 2L);
				addConstant("None", 1L);
			}
		});
	}

}
