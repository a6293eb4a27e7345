package com.aspose.tex;

/**
 * The e-TeX level of the engine: TeX's capacities plus the e-TeX integer parameters (offsets 55
 * to 64, after TeX's 55) and \everyeof (token list 10). TexEqtbStore turns on e-TeX mode for
 * engines of this class.
 */
abstract class ETeXExtension extends TeXCapacities {
	static final DimenParam TRACINGASSIGNS = new DimenParam(55, "tracingassigns", false);
	static final DimenParam TRACINGGROUPS = new DimenParam(56, "tracinggroups", false);
	static final DimenParam TRACINGIFS = new DimenParam(57, "tracingifs", false);
	static final DimenParam TRACINGSCANTOKENS = new DimenParam(58, "tracingscantokens", false);
	static final DimenParam TRACINGNESTING = new DimenParam(59, "tracingnesting", false);
	static final DimenParam PREDISPLAYDIRECTION = new DimenParam(60, "predisplaydirection", false);
	static final DimenParam LASTLINEFIT = new DimenParam(61, "lastlinefit", false);
	static final DimenParam SAVINGVDISCARDS = new DimenParam(62, "savingvdiscards", false);
	static final DimenParam SAVINGHYPHCODES = new DimenParam(63, "savinghyphcodes", false);
	static final DimenParam TEXXETSTATE = new DimenParam(64, "TeXXeTstate", false);

	static final TokenListParam EVERYEOF = new TokenListParam(10, "everyeof");

	/**
	 * Adds the e-TeX parameters after TeX's, in offset order.
	 */
	ETeXExtension() {
		getDimenParams().add(TRACINGASSIGNS);
		getDimenParams().add(TRACINGGROUPS);
		getDimenParams().add(TRACINGIFS);
		getDimenParams().add(TRACINGSCANTOKENS);
		getDimenParams().add(TRACINGNESTING);
		getDimenParams().add(PREDISPLAYDIRECTION);
		getDimenParams().add(LASTLINEFIT);
		getDimenParams().add(SAVINGVDISCARDS);
		getDimenParams().add(SAVINGHYPHCODES);
		getDimenParams().add(TEXXETSTATE);

		getStringPools().add(EVERYEOF);
	}
}
