/*
 * Defines integer constants for horizontal box alignment and registers each one, with a display
 * name, as a flags descriptor with the enum helper when the class loads.
 */
package com.aspose.tex;

/**
 * Permitted values of horizontal boxes justification.
 */
@com.aspose.tex.internal.core.EnumDefinition
final class Alignment extends com.aspose.tex.internal.core.EnumHelper {
  /**
   * No alignment.
   */
  public static final int NONE = 0;
  /**
   * Right alignment.
   */
  public static final int RIGHT = 1;
  /**
   * Left alignment.
   */
  public static final int LEFT = 2;

  static {
    com.aspose.tex.internal.core.EnumHelper.register(new com.aspose.tex.internal.core.EnumHelper.FlagsDescriptor(Alignment.class, Integer.class) {
      {
        put("None", 0L);
        put("Right", 1L);
        put("Left", 2L);
      }
    });
  }

  /**
   * A private constructor keeps other classes from creating instances.
   */
  private Alignment() {
  }
}
