package com.aspose.tex;

/**
 * The e-TeX level of the engine: TeX's capacities plus the e-TeX integer parameters (offsets 55
 * to 64, after TeX's 55), \everyeof (token list 10), the four penalty arrays of set_shape and the
 * other e-TeX primitives. TexEqtbStore turns on e-TeX mode for engines of this class.
 */
abstract class ETeXExtension extends TeXCapacities {
	static final IntParam TRACINGASSIGNS = new IntParam(55, "tracingassigns", false);
	static final IntParam TRACINGGROUPS = new IntParam(56, "tracinggroups", false);
	static final IntParam TRACINGIFS = new IntParam(57, "tracingifs", false);
	static final IntParam TRACINGSCANTOKENS = new IntParam(58, "tracingscantokens", false);
	static final IntParam TRACINGNESTING = new IntParam(59, "tracingnesting", false);
	static final IntParam PREDISPLAYDIRECTION = new IntParam(60, "predisplaydirection", false);
	static final IntParam LASTLINEFIT = new IntParam(61, "lastlinefit", false);
	static final IntParam SAVINGVDISCARDS = new IntParam(62, "savingvdiscards", false);
	static final IntParam SAVINGHYPHCODES = new IntParam(63, "savinghyphcodes", false);
	static final IntParam TEXXETSTATE = new IntParam(64, "TeXXeTstate", false);

	static final TokenListParam EVERYEOF = new TokenListParam(10, "everyeof");

	/**
	 * Adds the e-TeX parameters after TeX's, in offset order, then the e-TeX primitives, which
	 * TexEqtbStore.initPrimitives registers after TeX's own.
	 */
	ETeXExtension() {
		getIntParams().add(TRACINGASSIGNS);
		getIntParams().add(TRACINGGROUPS);
		getIntParams().add(TRACINGIFS);
		getIntParams().add(TRACINGSCANTOKENS);
		getIntParams().add(TRACINGNESTING);
		getIntParams().add(PREDISPLAYDIRECTION);
		getIntParams().add(LASTLINEFIT);
		getIntParams().add(SAVINGVDISCARDS);
		getIntParams().add(SAVINGHYPHCODES);
		getIntParams().add(TEXXETSTATE);

		getStringPools().add(EVERYEOF);

		// The shape parameters of set_shape (84) follow \parshape; their order gives
		// TexEqtbStore's keys 41 to 44, which print_cmd_chr names in this order.
		getFontDescriptors().add(new FontDescriptor(0, "interlinepenalties"));
		getFontDescriptors().add(new FontDescriptor(1, "clubpenalties"));
		getFontDescriptors().add(new FontDescriptor(2, "widowpenalties"));
		getFontDescriptors().add(new FontDescriptor(3, "displaywidowpenalties"));

		// The e-TeX primitives (etex.ch's primitive table), with this engine's command and
		// subcodes as print_cmd_chr (TeXPrinter.printCommandName) names them.
		// last_item (70)
		getPdfOperators().add(new PdfOperators("lastnodetype", 70, 3));
		getPdfOperators().add(new PdfOperators("eTeXversion", 70, 20));
		getPdfOperators().add(new PdfOperators("currentgrouplevel", 70, 21));
		getPdfOperators().add(new PdfOperators("currentgrouptype", 70, 22));
		getPdfOperators().add(new PdfOperators("currentiflevel", 70, 23));
		getPdfOperators().add(new PdfOperators("currentiftype", 70, 24));
		getPdfOperators().add(new PdfOperators("currentifbranch", 70, 25));
		getPdfOperators().add(new PdfOperators("gluestretchorder", 70, 26));
		getPdfOperators().add(new PdfOperators("glueshrinkorder", 70, 27));
		getPdfOperators().add(new PdfOperators("fontcharwd", 70, 28));
		getPdfOperators().add(new PdfOperators("fontcharht", 70, 29));
		getPdfOperators().add(new PdfOperators("fontchardp", 70, 30));
		getPdfOperators().add(new PdfOperators("fontcharic", 70, 31));
		getPdfOperators().add(new PdfOperators("parshapelength", 70, 32));
		getPdfOperators().add(new PdfOperators("parshapeindent", 70, 33));
		getPdfOperators().add(new PdfOperators("parshapedimen", 70, 34));
		getPdfOperators().add(new PdfOperators("gluestretch", 70, 35));
		getPdfOperators().add(new PdfOperators("glueshrink", 70, 36));
		getPdfOperators().add(new PdfOperators("mutoglue", 70, 37));
		getPdfOperators().add(new PdfOperators("gluetomu", 70, 38));
		getPdfOperators().add(new PdfOperators("numexpr", 70, 39));
		getPdfOperators().add(new PdfOperators("dimexpr", 70, 40));
		getPdfOperators().add(new PdfOperators("glueexpr", 70, 41));
		getPdfOperators().add(new PdfOperators("muexpr", 70, 42));
		// convert (108): \eTeXrevision; \expanded, whose routine is the e-TeX level's conv_toks
		getPdfOperators().add(new PdfOperators("eTeXrevision", 108, 5));
		getPdfOperators().add(new PdfOperators("expanded", 108, 6));
		// the (109): show_tokens (5) is \detokenize
		getPdfOperators().add(new PdfOperators("unexpanded", 109, 1));
		getPdfOperators().add(new PdfOperators("detokenize", 109, 5));
		// xray (19)
		getPdfOperators().add(new PdfOperators("showgroups", 19, 4));
		getPdfOperators().add(new PdfOperators("showtokens", 19, 5));
		getPdfOperators().add(new PdfOperators("showifs", 19, 6));
		// set_page_int (82)
		getPdfOperators().add(new PdfOperators("interactionmode", 82, 2));
		// left_right (49): middle_noad
		getPdfOperators().add(new PdfOperators("middle", 49, 1));
		// valign (33): the TeXXeT math nodes' begin/end codes
		getPdfOperators().add(new PdfOperators("beginL", 33, 6));
		getPdfOperators().add(new PdfOperators("endL", 33, 7));
		getPdfOperators().add(new PdfOperators("beginR", 33, 10));
		getPdfOperators().add(new PdfOperators("endR", 33, 11));
		// input (104), read_to_cs (96), expand_after (102)
		getPdfOperators().add(new PdfOperators("scantokens", 104, 2));
		getPdfOperators().add(new PdfOperators("readline", 96, 1));
		getPdfOperators().add(new PdfOperators("unless", 102, 1));
		// if_test (105)
		getPdfOperators().add(new PdfOperators("ifdefined", 105, 17));
		getPdfOperators().add(new PdfOperators("ifcsname", 105, 18));
		getPdfOperators().add(new PdfOperators("iffontchar", 105, 19));
		// prefix (93)
		getPdfOperators().add(new PdfOperators("protected", 93, 8));
		// mark (18) and top_bot_mark (110): marks_code (5) and the mark codes plus 5
		getPdfOperators().add(new PdfOperators("marks", 18, 5));
		getPdfOperators().add(new PdfOperators("topmarks", 110, 5));
		getPdfOperators().add(new PdfOperators("firstmarks", 110, 6));
		getPdfOperators().add(new PdfOperators("botmarks", 110, 7));
		getPdfOperators().add(new PdfOperators("splitfirstmarks", 110, 8));
		getPdfOperators().add(new PdfOperators("splitbotmarks", 110, 9));
		// un_vbox (24)
		getPdfOperators().add(new PdfOperators("pagediscards", 24, 2));
		getPdfOperators().add(new PdfOperators("splitdiscards", 24, 3));
	}
}
