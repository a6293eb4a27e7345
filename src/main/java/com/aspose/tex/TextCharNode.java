package com.aspose.tex;

/**
 * A math character of a text font (TeX's math_text_char, code 4): italic correction is not added
 * when a ligature or kern may follow.
 */
class TextCharNode extends FamilyNode {
    TextCharNode(byte family, byte character) {
        super(4, family, character, false);
    }
}
