/*
 * Reads TeX font metric data from a binary stream, validating the header counts and every table as
 * it goes. It also dumps and undumps an already loaded font in a separate word-oriented format
 * through TfmWriter and TfmReader. The stream constructor reads only the twelve 16-bit counts;
 * loadAtSize must follow, reading the remaining tables in file order through the same sequential
 * reader. writeFont and readFont use mirrored call sequences, so they must change together.
 * convertTrueTypeFont turns an attached TrueType stream into a subset whose control characters
 * move to free code points, recorded in charRemap for mapChar.
 */
package com.aspose.tex;

import com.aspose.tex.internal.fonts.GlyphId;
import com.aspose.tex.internal.fonts.NumericGlyphId;
import com.aspose.tex.internal.fonts.TrueTypeFont;
import com.aspose.tex.internal.io.OutputFile;
import com.aspose.tex.internal.readers.BinaryReader;

import java.util.Iterator;

class TfmFile
{ 
/**
 * Shared metrics with an empty character range (firstChar 1, lastChar 0), no boundary character
 * and seven zero parameters. Its getInfoWords is 0 + 7 - 7 = 0.
 */
static TfmFile EMPTY = new TfmFile(true);

/**
 * One past the largest allowed character code (lastChar is at most 255), so this value never
 * equals a real code.
 */
static final char NO_BOUNDARY_CHAR = 256;

static final int DEFAULT_INDEX = 0;

TfmFile(boolean initEmpty)
{
	// With false, every field keeps its Java default, leaving the caller to fill it from a stream
	// or a dump.
	if (!initEmpty)
		return;

	this.firstChar = 1;
	this.boundaryIndex = DEFAULT_INDEX;
	this.boundaryChar = NO_BOUNDARY_CHAR;
	for (int i = 1; i <= 7; i++)
		this.fontParams.set(i, 0);
}

TfmFile(OutputFile stream)
{
	this(false);

	reader = new BinaryReader(stream);

	// Masking with 65535 turns each signed short into its unsigned value, 0..65535.
	this.fileLength = 65535 & reader.readShort();
	this.headerWords = 65535 & reader.readShort();
	this.firstChar = 65535 & reader.readShort();
	this.lastChar = 65535 & reader.readShort();

	// character codes are limited to 255
	if (this.firstChar > this.lastChar + 1 || this.lastChar > 255)
		throw new MetricFileException();

	// The earlier test lets only firstChar 256 with lastChar 255 reach this branch, an empty range
	// normalized to 1..0. Both ranges give lastChar - firstChar + 1 = 0 characters.
	if (this.firstChar > 255)
	{
		this.firstChar = 1;
		this.lastChar = 0;
	}

	this.numWidths = 65535 & reader.readShort();
	this.numHeights = 65535 & reader.readShort();
	this.numDepths = 65535 & reader.readShort();
	this.numItalics = 65535 & reader.readShort();
	this.numLigKerns = 65535 & reader.readShort();
	this.numKerns = 65535 & reader.readShort();
	this.numExtensibles = 65535 & reader.readShort();
	this.numParams = 65535 & reader.readShort();
	// The declared length must be exactly the six words of counts plus the header words, one
	// char_info word per character, and every table.
	if (this.fileLength != 6 + this.headerWords + (this.lastChar - this.firstChar + 1) + 
		this.numWidths + this.numHeights + this.numDepths + this.numItalics + this.numLigKerns + this.numKerns + 
		this.numExtensibles + this.numParams)
		throw new MetricFileException();

	// Each char_info word carries an index into all four of these tables, and readCharInfoTable
	// checks those indices against these counts.
	if (this.numWidths == 0 || this.numHeights == 0 || this.numDepths == 0 || this.numItalics == 0)
		throw new MetricFileException();

	// From here on, fileLength counts only the words after the header, padded to seven parameters.
	// For example, numParams 4 adds 3, matching the zero parameters readFontParams fills in.
	this.fileLength -= 6 + this.headerWords;
	if (this.numParams < 7)
		this.fileLength += 7 - this.numParams;
}

void copyHeaderTo(TfmReader fontReader, LayoutState header)
{
	this.checksum = fontReader.readInt();
	this.scaledSize = fontReader.readInt();
	this.designSize = fontReader.readInt();
	fontReader.readInt();
	header.setWidth(fontReader.readInt());
	header.setHeight(fontReader.readInt());
	header.setName(fontReader.readLengthPrefixedString());
	header.setDescription(fontReader.readLengthPrefixedString());
	this.firstChar = (int)fontReader.readLong();
	this.lastChar = (int)fontReader.readLong();
	header.setTag(fontReader.readCharInfo());
	this.boundaryIndex = fontReader.readUnsignedShortFlags();
	// These values are dumped with writeShort, which is wide enough for NO_BOUNDARY_CHAR (256).
	this.boundaryChar = (char)fontReader.readUnsignedShortFlags();
	header.setSeparator((char)fontReader.readUnsignedShortFlags());
}

/**
 * The writing side of copyHeaderTo (TeX's dump of a font's array info, §1322): the same fields in
 * the same order, the font_params count in the place copyHeaderTo drops.
 */
void writeHeader(TfmWriter writer, LayoutState header)
{
	writer.writeInt(this.checksum);
	writer.writeInt(this.scaledSize);
	writer.writeInt(this.designSize);
	writer.writeInt(getParamCount());
	writer.writeInt(header.getWidth());
	writer.writeInt(header.getHeight());
	writer.writeString(header.getName());
	writer.writeString(header.getDescription());
	writer.writeLong(this.firstChar);
	writer.writeLong(this.lastChar);
	writer.writeCharInfo(header.getTag());
	writer.writeShort(this.boundaryIndex);
	writer.writeShort(this.boundaryChar);
	writer.writeShort(header.getSeparator());
}

/**
 * Dumps one font (§1320-§1322): the header, then the char_info words, the width, height, depth
 * and italic tables, the lig/kern program, the kerns, the extensible recipes and the parameters.
 */
void writeFont(TfmWriter writer, LayoutState header)
{
	writeHeader(writer, header);
	writeCharInfos(writer);
	writeWidths(writer);
	writeHeights(writer);
	writeDepths(writer);
	writeItalics(writer);
	writeMetrics(writer);
	writeKerns(writer);
	writeLigKerns(writer);
	writeParams(writer);
}

/**
 * Undumps one font written by writeFont into a new LayoutState.
 */
static LayoutState readFont(TfmReader reader)
{
	// The metrics are attached to the LayoutState before they are filled. Each read consumes, in
	// sequence, what the matching write in writeFont produced, so the order here must equal that
	// order.
	TfmFile tfm = new TfmFile(false);
	LayoutState font = new LayoutState();
	font.setMetrics(tfm);
	tfm.copyHeaderTo(reader, font);
	tfm.readCharInfos(reader);
	tfm.readWidths(reader);
	tfm.readHeights(reader);
	tfm.readDepths(reader);
	tfm.readItalics(reader);
	tfm.readMetrics(reader);
	tfm.readKerns(reader);
	tfm.readLigKerns(reader);
	tfm.readParams(reader);
	// numParams is rebuilt from the parameters read, so getInfoWords subtracts the same
	// max(numParams, 7) it would for a font read from a file.
	tfm.numParams = tfm.getParamCount();
	// The null font has no tables, and its parameters take no words.
	if (tfm.widthIndex.size() > 0)
		tfm.fileLength = tfm.charInfos.size() + tfm.widthIndex.size() + tfm.heightIndex.size() + tfm.depthIndex.size() + tfm.italicIndex.size() + tfm.metrics.size() + tfm.kernTable.size() + tfm.ligKernSteps.size() + Math.max(tfm.numParams, 7);
	return font;
}

/**
 * The words of font_info this font takes in TeX (the fmem_ptr advance of read_font_info, plus
 * parameters added by \fontdimen): the file's words from char_info on, with at least seven
 * parameters.
 */
int getInfoWords()
{
	// After loadAtSize, fontParams holds max(numParams, 7) entries, so the result equals
	// fileLength. Each added parameter key adds one word: with fileLength 185, setting parameter 8
	// gives 185 + 8 - 7 = 186.
	return this.fileLength + getParamCount() - Math.max(this.numParams, 7);
}

OutputFile getStream()
{
	return this.stream;
}

int getScaledSize()
{
	return this.scaledSize;
}

int getChecksum()
{
	return this.checksum;
}

int getDesignSize()
{
	return this.designSize;
}

int getParamCount()
{
	return this.fontParams.size();
}

int getBcharLabel()
{
	// A label at or beyond the program length, such as the not-set value 32767, falls back to
	// DEFAULT_INDEX.
	return (this.boundaryIndex < this.numLigKerns) ? this.boundaryIndex : DEFAULT_INDEX;
}

char getBoundaryChar()
{
	return this.boundaryChar;
}

int getFileLength()
{
	return this.fileLength;
}

long getFirstChar()
{
	return this.firstChar;
}

long getLastChar()
{
	return this.lastChar;
}

int getSlant()
{
	// Parameters are keyed from 1. These getters read keys 1..7, which readFontParams or the empty
	// constructor fill.
	return this.fontParams.get(1);
}

int getSpace()
{
	return this.fontParams.get(2);
}

int getSpaceStretch()
{
	return this.fontParams.get(3);
}

int getSpaceShrink()
{
	return this.fontParams.get(4);
}

int getXHeight()
{
	return this.fontParams.get(5);
}

int getQuad()
{
	return this.fontParams.get(6);
}

int getExtraSpace()
{
	return this.fontParams.get(7);
}

void loadAtSize(int size)
{
	// Each step reads the next section through the same sequential reader, so the order cannot
	// change. computeScaleFactors also sets the scale that every later readFixWord uses.
	readHeaderAndSize(size);
	readCharInfoTable();
	computeScaleFactors();
	readMetricsAndKerns();
	readLigKernSteps();
	readFontParams();
}

// also reads the font checksum
private void readHeaderAndSize(int fontSize)
{
	if (this.headerWords < 2)
		throw new MetricFileException(); // need two for checksum and design size

	// The start is kept so the reader can skip any header words beyond the two read here.
	long headerPos = this.reader.getStream().getPosition();
	this.checksum = this.reader.readInt();
	// The first byte must be 0..127, so the value is non-negative. The four bytes are combined and
	// the result shifted right by four bits. Example: bytes 0, 160, 0, 0 give 160, then 40960,
	// then 40960 * 16 = 655360.
	this.designSize = this.reader.readByte();
	this.designSize = this.designSize & 255;
	if (this.designSize > 127)
		throw new MetricFileException();
	this.designSize = (this.designSize << 8) + (this.reader.readByte() & 255);
	this.designSize = (this.designSize << 8) + (this.reader.readByte() & 255);
	this.designSize = this.designSize * 16 + (this.reader.readByte() & 255) / 16;
	// Values below 65536 are rejected; 655360 from the example passes.
	if (this.designSize < 65536)
		throw new MetricFileException();
	{ // Set default size.
		boolean tempNegative = false;
		int tempLow = 0;
		boolean[] tempNegative_ByRef = new boolean[]{tempNegative};
		int[] tempLow_ByRef = new int[]{tempLow};
		// A fontSize of -1000 keeps the design size, and a non-negative fontSize is used as is.
		// Any other negative value is passed with designSize, -fontSize and 1000 to
		// FixedMath.mulDivRemainder.
		this.scaledSize = ((fontSize == -1000) ? this.designSize : ((fontSize >= 0) ? fontSize : FixedMath.mulDivRemainder(this.designSize, -fontSize, 1000, tempNegative_ByRef, tempLow_ByRef)));
		tempNegative = tempNegative_ByRef[0];
		tempLow = tempLow_ByRef[0];
	}
	// Skip the rest of the header. (headerWords is in units of 4 bytes)
	this.reader.getStream().setPosition(headerPos + this.headerWords * 4);
}

private void checkCharInRange(final byte c)
{
	// Codes are compared as unsigned bytes, so byte -1 is code 255.
	if ((c & 255) < this.firstChar || (c & 255) > this.lastChar)
		throw new MetricFileException();
}

private void readCharInfoTable()
{
	// Codes are read in ascending order and each entry is stored only after its checks. A chain in
	// case 2 can therefore be followed only through characters already read, that is, codes below
	// i.
	for (long i = this.firstChar; i <= this.lastChar; i++)
	{
		boolean checkKerns = true;
		byte next = 0;
		CharInfo charInfo = CharInfo.unpack(new byte[]{this.reader.readByte(), this.reader.readByte(), this.reader.readByte(), this.reader.readByte()});
		charInfo.setCharacter((char)i);
		if ((charInfo.getWidthIndex() & 255) >= this.numWidths || charInfo.getHeightIndex() >= this.numHeights || charInfo.getDepthIndex() >= this.numDepths || charInfo.getItalicIndex() >= this.numItalics)
		{
			throw new MetricFileException();
		}

		// The remainder decides which count the tag is checked against: 1 against the lig/kern
		// program, 2 as a character chain, 3 against the extensible recipes. Other values need no
		// check.
		switch (charInfo.getRemainder())
		{
			case 1:
				if ((charInfo.getTag() & 255) >= this.numLigKerns)
					throw new MetricFileException();
				break;
			case 2:
				next = charInfo.getTag();
				checkCharInRange(next);
				// follow the chain of characters; it must not lead back to this one
				while ((next & 255) < i)
				{
					// A link to a character without remainder 2 ends the chain, so no cycle can
					// pass through this one and the final test is skipped. Example: i = 70 tagged
					// 65, and 65 tagged 70. The loop moves to 70, which is not below i, and 70 ==
					// i throws.
					if (this.charInfos.get((long)(next & 255)).getRemainder() != 2)
					{
						checkKerns = false;
						break;
					}

					next = this.charInfos.get((long)(next & 255)).getTag();
				}
				if (checkKerns)
				{
					if ((next & 255) == i)
						throw new MetricFileException();
				}
				break;
			case 3:
				if ((charInfo.getTag() & 255) >= this.numExtensibles)
					throw new MetricFileException();
				break;
		}
		this.charInfos.set(i, charInfo);
	}
}

// reads a fix word (sign byte followed by three fraction bytes) scaled to the font size
private int readFixWord()
{
	byte b0 = this.reader.readByte();
	byte b1 = this.reader.readByte();
	byte b2 = this.reader.readByte();
	byte b3 = this.reader.readByte();
	// The fraction bytes are folded from least significant up, each multiplied by scaleAlpha.
	// scaleAlpha stays below 8388608 so every such product fits in an int. Example: scaledSize
	// 655360 gives alpha 655360 and divisor 16, and bytes 0, 16, 0, 0 give 16 * 655360 / 16 =
	// 655360.
	int z = (((b3 & 255) * this.scaleAlpha / 256 + (b2 & 255) * this.scaleAlpha) / 256 + (b1 & 255) * this.scaleAlpha) / this.scaleDivisor;
	if (b0 == 0)
	{
		return z;
	}
	// A sign byte of 255 marks a negative word, and scaleBeta is subtracted. With the example
	// scale, scaleBeta is 10485760, so bytes 255, 240, 0, 0 give 9830400 - 10485760 = -655360. Any
	// other sign byte is rejected.
	if ((b0 & 255) == 255)
	{
		return z - this.scaleBeta;
	}
	throw new MetricFileException();
}

private void computeScaleFactors()
{
	// scaleBeta starts at 16 and doubles each time scaleAlpha is halved. Example: scaledSize
	// 20000000 halves twice to 5000000 with beta 64, giving divisor 4 and scaleBeta 320000000.
	this.scaleBeta = 16;
	this.scaleAlpha = this.scaledSize;
	while (this.scaleAlpha >= 8388608)
	{
		this.scaleAlpha = this.scaleAlpha / 2;
		this.scaleBeta = this.scaleBeta * 2;
	}
	this.scaleDivisor = 256 / this.scaleBeta;
	this.scaleBeta = this.scaleBeta * this.scaleAlpha;
	// Table indices are stored under byte keys, so index 200 is kept as -56. Every lookup must
	// cast the same way.
	for (short i = 0; i < this.numWidths; i++)
		this.widthIndex.set((byte)i, readFixWord());
	for (short i = 0; i < this.numHeights; i++)
		this.heightIndex.set((byte)i, readFixWord());
	for (short i = 0; i < this.numDepths; i++)
		this.depthIndex.set((byte)i, readFixWord());
	for (short i = 0; i < this.numItalics; i++)
		this.italicIndex.set((byte)i, readFixWord());
}

private void checkCharExists(final byte c)
{
	checkCharInRange(c);
	// A character counts as present only if its char_info has a width. Codes outside
	// firstChar..lastChar already fail in checkCharInRange.
	if (!this.charInfos.get((long)(c & 255)).hasWidth())
		throw new MetricFileException();
}

private void readMetricsAndKerns()
{
	CharFlags metric = null;
	// 32767 means not set, because getBcharLabel returns DEFAULT_INDEX for any value not below
	// numLigKerns.
	this.boundaryIndex = 32767;
	this.boundaryChar = NO_BOUNDARY_CHAR;
	for (int i = 0; i < this.numLigKerns; i++)
	{
		metric = new CharFlags();
		this.metrics.set(i, metric);
		metric.setSb(this.reader.readByte());
		metric.setNc(this.reader.readByte());
		metric.setOb(this.reader.readByte());
		metric.setR(this.reader.readByte());
		// skip byte above 128: only the target index is validated
		if ((metric.getSb() & 255) > 128)
		{
			// Example: op byte 1 and remainder 3 point to instruction 259, which must be below
			// numLigKerns.
			if (256 * (metric.getOb() & 255) + (metric.getR() & 255) >= this.numLigKerns)
			{
				throw new MetricFileException();
			}

			if ((metric.getSb() & 255) == 255)
			{
				// Only the first instruction can name the boundary character, taken from its
				// next-character byte.
				if (i == 0)
					this.boundaryChar = (char)(metric.getNc() & 255);
			}

			continue;
		}
		// Once a boundary character is set, a next-character byte equal to it need not exist in
		// the font. Before that, boundaryChar is 256 and matches no byte.
		if ((metric.getNc() & 255) != this.boundaryChar)
			checkCharExists(metric.getNc());
		// An op below 128 is a ligature whose remainder is a character. Otherwise the op and
		// remainder form a kern index: op 129 with remainder 3 is kern 259.
		if ((metric.getOb() & 255) < 128)
		{
			checkCharExists(metric.getR());
		}
		else
		{
			if (256 * ((metric.getOb() & 255) - 128) + (metric.getR() & 255) >= this.numKerns)
				throw new MetricFileException();
		}
		if ((metric.getSb() & 255) < 128)
		{
			// A skip byte below 128 must leave the target instruction, i + skip + 1, inside the
			// program.
			if (i + (metric.getSb() & 255) + 1 >= this.numLigKerns)
				throw new MetricFileException();
		}
	}
	// Only the last instruction is checked here. A skip byte of 255 there sets the boundary label
	// (op 0 and remainder 5 give 5); with no such instruction, boundaryIndex stays 32767.
	if (metric != null && (metric.getSb() & 255) == 255)
		this.boundaryIndex = 256 * (metric.getOb() & 255) + (metric.getR() & 255);
	// Kerns are read after the scale factors are set, so they are scaled like the dimension
	// tables.
	for (int i = 0; i < this.numKerns; i++)
		this.kernTable.set(i, readFixWord());
}

private void readLigKernSteps()
{
	// Each recipe has four character bytes. A zero top, middle or bottom is not checked, but the
	// repeat character must always exist.
	for (int i = 0; i < this.numExtensibles; i++)
	{
		ExtensibleRecipe ext = new ExtensibleRecipe();
		this.ligKernSteps.set((byte)i, ext);
		ext.setTop(this.reader.readByte());
		if (ext.getTop() != 0)
			checkCharExists(ext.getTop());
		ext.setMiddle(this.reader.readByte());
		if (ext.getMiddle() != 0)
			checkCharExists(ext.getMiddle());
		ext.setBottom(this.reader.readByte());
		if (ext.getBottom() != 0)
			checkCharExists(ext.getBottom());
		ext.setRepeat(this.reader.readByte());
		checkCharExists(ext.getRepeat());
	}
}

private void readFontParams()
{
	/*
	 The slant is a fix word. Store it as integer values. It's sign extended
	 so mask the appropriate value. NB: This is a signed number.
	 */
	for (int i = 1; i <= this.numParams; i++)
	{
		if (i > 1)
		{
			this.fontParams.set(i, readFixWord());
			continue;
		}
		// The slant is converted like the design size but without font-size scaling. Example:
		// bytes 255, 240, 0, 0 give -1, then -16, then -4096, then -65536.
		int b1 = this.reader.readByte();
		b1 = b1 & 255;
		if (b1 > 127)
			b1 = b1 - 256;
		int b4 = b1;
		b4 = (b4 << 8) + (this.reader.readByte() & 255);
		b4 = (b4 << 8) + (this.reader.readByte() & 255);
		b4 = b4 * 16 + (this.reader.readByte() & 255) / 16;
		this.fontParams.set(1, b4);
	}
	// fill in unspecified font params
	for (int i = this.numParams + 1; i <= 7; i++)
	{
		this.fontParams.set(i, 0);
	}
}

CharInfo getCharInfo(long c)
{
	// The method returns CharInfo.EMPTY for any code without an entry, including codes outside
	// firstChar..lastChar.
	CharInfo[] charInfo = new CharInfo[]{CharInfo.EMPTY};
	boolean containsValue = this.charInfos.tryGetValue(c, charInfo);
	CharInfo info = charInfo[0];
	return containsValue ? info : CharInfo.EMPTY;
}

int getWidth(byte i)
{
	// The key is the table index cast to byte, as computeScaleFactors and readWidths store it.
	Integer[] width = new Integer[]{0};
	this.widthIndex.tryGetValue(i, width);
	return width[0];
}

int getHeight(byte i)
{
	Integer[] height = new Integer[]{0};
	this.heightIndex.tryGetValue(i, height);
	return height[0];
}

int getDepth(byte i)
{
	Integer[] depth = new Integer[]{0};
	this.depthIndex.tryGetValue(i, depth);
	return depth[0];
}

int italicAt(byte i)
{
	Integer[] italic = new Integer[]{0};
	this.italicIndex.tryGetValue(i, italic);
	return italic[0];
}

int paramAt(int i)
{
	Integer[] value = new Integer[]{0};
	this.fontParams.tryGetValue(i, value);
	return value[0];
}

void setParam(int i, int value)
{
	// A new key raises getParamCount, and with it both getInfoWords and the count writeParams
	// dumps.
	this.fontParams.set(i, value);
}

CharFlags flagsAt(int i)
{
	return this.metrics.get(i);
}

int kernAt(final CharFlags metric)
{
	return this.kernTable.get(metric.getR() & 255);
}

ExtensibleRecipe getLigKernStep(byte i)
{
	return this.ligKernSteps.get(i);
}

void copyFrom(TfmFile tfm)
{
	// This shares the same charRemap dictionary object, so remaps added later through either
	// instance are seen by both.
	this.stream = tfm.stream;
	this.charRemap = tfm.charRemap;
}

void loadFromStream(OutputFile stream)
{
	// This must run after the header counts are read, because the conversion uses firstChar and
	// lastChar. Afterwards, stream holds the converted subset rather than the given stream.
	this.stream = stream;
	convertTrueTypeFont();
}

private void convertTrueTypeFont()
{
	// Code points above lastChar are candidates for relocated control characters. The counter only
	// moves up, so each relocated character gets its own code point.
	int firstUnusedSubset = this.lastChar + 1;

	// Read font from stream
	this.stream.setPosition(0L);
	byte[] fontStream = new byte[(int)this.stream.getLength()];
	this.stream.read(fontStream, 0, fontStream.length);
	TrueTypeFont originalFont = com.aspose.tex.internal.fonts.FontFactory.open(new com.aspose.tex.internal.fonts.FontDefinition(com.aspose.tex.internal.fonts.FontType.TTF, new com.aspose.tex.internal.fonts.FontData(fontStream)));

	// Create font subset
	TrueTypeFont subset = com.aspose.tex.internal.fonts.FontFactory.convert(com.aspose.tex.internal.fonts.FontType.TTF, originalFont, new com.aspose.tex.internal.fonts.ConversionSettings(true));

	// Copy some header properties
	subset.getHeader().setProperties(originalFont.getHeader().getProperties());

	// Map glyph ids
	GlyphId[] glyphs = originalFont.getGlyphIds();
	com.aspose.tex.internal.collections.Dictionary<Long, Integer> oldIdToNewId = new com.aspose.tex.internal.collections.Dictionary<Long, Integer>();
	for (int i = 0; i < glyphs.length; i++)
	{
		NumericGlyphId characterGlyph = (NumericGlyphId)glyphs[i];
		// Glyph id 0 maps to 0 without being added. Every other glyph of the original is added to
		// the subset and its new index recorded.
		if (characterGlyph.getValue() == 0L)
		{
			oldIdToNewId.add(Long.valueOf(characterGlyph.getValue()), 0);
		}
		else
		{
			int newGlyphIndex = com.aspose.tex.internal.fonts.FontFactory.addGlyph(subset, originalFont.getGlyph(characterGlyph));
			oldIdToNewId.add(Long.valueOf(characterGlyph.getValue()), newGlyphIndex);
		}
	}

	for (int ch = this.firstChar; ch <= this.lastChar; ch++)
	{
		char unicodeChar = (char)ch;
		// control characters 0..31, 127 are moved to unused code points
		if (ch <= 31 || ch == 127)
		{
		    GlyphId g = null;
		    // The scan moves upward until a code point that is not special has a non-empty glyph
		    // in the original encoding, leaving the counter one past it, hence the minus one
		    // below. Example: with lastChar 127 and code 128 usable, code 0 maps to 128 and the
		    // counter becomes 129.
		    while (g == null || NumericGlyphId.areEqual(g, NumericGlyphId.getEmpty()))
			{
				if (!com.aspose.tex.internal.lang.CharUtils.isSpecialChar((char)firstUnusedSubset))
		    	{
					g = originalFont.getEncoding().getGlyphId((char)firstUnusedSubset);
		    	}
		        firstUnusedSubset++;
			}

			unicodeChar = (char)(firstUnusedSubset - 1);
			this.charRemap.add(ch, (int)unicodeChar);
		}

		// map the glyph to the (possibly remapped) character in the subset
		int glyphIndex = oldIdToNewId.get(((NumericGlyphId)originalFont.getEncoding().getGlyphId((char)ch)).getValue());
		subset.getEncoding().addMapping(glyphIndex, unicodeChar);
	}

	// Save subset to memory stream
	this.stream = new com.aspose.tex.internal.io.MemoryStream();
	subset.save(this.stream.getOutputStream());
}

char mapChar(char c)
{
	Integer[] mappedChar = new Integer[]{0};
	// Only relocated control characters have entries; any other code is returned unchanged.
	boolean tempVar = !this.charRemap.tryGetValue(Integer.valueOf(c), mappedChar);
	int mapped = mappedChar[0];
	return tempVar ? c : (char)mapped;
}

void writeCharInfos(TfmWriter writer)
{
	// The words are written in ascending character order because the keys are sorted Long codes;
	// readCharInfos relies on that order.
	writer.writeInt(this.charInfos.size());
	for (Iterator<CharInfo> iterator = this.charInfos.getValues().iterator() ;iterator.hasNext();)
	{
		CharInfo charInfo = iterator.next();
		writer.writeBytes(CharInfo.pack(charInfo));
	}
}

void readCharInfos(TfmReader reader)
{
	int count = reader.readInt();
	for (long i = 0; i < count; i++)
	{
		// The words were written in character order from firstChar on (copyHeaderTo has read it),
		// so each is keyed by its character code as readCharInfoTable keys it.
		CharInfo charInfo = CharInfo.unpack(reader.readBytes(4));
		charInfo.setCharacter((char)(this.firstChar + i));
		this.charInfos.add(this.firstChar + i, charInfo);
	}
}

void writeWidths(TfmWriter writer)
{
	// Up to 256 entries, in index order: the keys are the indices cast to byte, which sort 128..255
	// (as -128..-1) before 0..127.
	writer.writeInt(this.widthIndex.size());
	for (int i = 0; i < this.widthIndex.size(); i++)
		writer.writeInt(this.widthIndex.get((byte)i));
}

void readWidths(TfmReader reader)
{
	int count = reader.readInt();
	for (int i = 0; i < count; i++)
	{
		this.widthIndex.add((byte)i, reader.readInt());
	}
}

void writeHeights(TfmWriter writer)
{
	// Up to 256 entries, in index order: the keys are the indices cast to byte, which sort 128..255
	// (as -128..-1) before 0..127.
	writer.writeInt(this.heightIndex.size());
	for (int i = 0; i < this.heightIndex.size(); i++)
		writer.writeInt(this.heightIndex.get((byte)i));
}

void readHeights(TfmReader reader)
{
	int count = reader.readInt();
	for (int i = 0; i < count; i++)
	{
		this.heightIndex.add((byte)i, reader.readInt());
	}
}

void writeDepths(TfmWriter writer)
{
	// Up to 256 entries, in index order: the keys are the indices cast to byte, which sort 128..255
	// (as -128..-1) before 0..127.
	writer.writeInt(this.depthIndex.size());
	for (int i = 0; i < this.depthIndex.size(); i++)
		writer.writeInt(this.depthIndex.get((byte)i));
}

void readDepths(TfmReader reader)
{
	int count = reader.readInt();
	for (int i = 0; i < count; i++)
	{
		this.depthIndex.add((byte)i, reader.readInt());
	}
}

void writeItalics(TfmWriter writer)
{
	// Up to 256 entries, in index order: the keys are the indices cast to byte, which sort 128..255
	// (as -128..-1) before 0..127.
	writer.writeInt(this.italicIndex.size());
	for (int i = 0; i < this.italicIndex.size(); i++)
		writer.writeInt(this.italicIndex.get((byte)i));
}

void readItalics(TfmReader reader)
{
	int count = reader.readInt();
	for (int i = 0; i < count; i++)
	{
		this.italicIndex.add((byte)i, reader.readInt());
	}
}

void writeMetrics(TfmWriter writer)
{
	// The count is dumped as a 16-bit value and read back with readUnsignedShort, so both sides
	// must keep the same width; writeKerns follows the same rule.
	writer.writeShort(this.metrics.size());
	for (Iterator<CharFlags> iterator = this.metrics.getValues().iterator() ;iterator.hasNext();)
	{
		CharFlags metric = iterator.next();
		writer.writeBytes(new byte[]{metric.getSb(), metric.getNc(), metric.getOb(), metric.getR()});
	}
}

void readMetrics(TfmReader reader)
{
	int count = reader.readUnsignedShort();
	// getBcharLabel compares the boundary label with the size of the program.
	this.numLigKerns = count;
	for (long i = 0; i < count; i++)
	{
		byte[] values = reader.readBytes(4);
		CharFlags metric = new CharFlags();
		metric.setSb(values[0]);
		metric.setNc(values[1]);
		metric.setOb(values[2]);
		metric.setR(values[3]);
		this.metrics.add((int)i, metric);
	}
}

void writeKerns(TfmWriter writer)
{
	writer.writeShort(this.kernTable.size());
	// Integer keys sort numerically, so kerns are dumped in index order.
	for (Iterator<Integer> iterator = this.kernTable.getValues().iterator() ;iterator.hasNext();)
	{
		int value = iterator.next();
		writer.writeInt(value);
	}
}

void readKerns(TfmReader reader)
{
	int count = reader.readUnsignedShort();
	for (long i = 0; i < count; i++)
	{
		this.kernTable.add((int)i, reader.readInt());
	}
}

void writeLigKerns(TfmWriter writer)
{
	// In index order, as the widths.
	writer.writeInt(this.ligKernSteps.size());
	for (int i = 0; i < this.ligKernSteps.size(); i++)
	{
		ExtensibleRecipe entry = this.ligKernSteps.get((byte)i);
		writer.writeBytes(new byte[]{entry.getTop(), entry.getMiddle(), entry.getBottom(), entry.getRepeat()});
	}
}

void readLigKerns(TfmReader reader)
{
	int count = reader.readInt();
	for (int i = 0; i < count; i++)
	{
		byte[] entryData = reader.readBytes(4);
		ExtensibleRecipe item = new ExtensibleRecipe();
		item.setTop(entryData[0]);
		item.setMiddle(entryData[1]);
		item.setBottom(entryData[2]);
		item.setRepeat(entryData[3]);
		this.ligKernSteps.add((byte)i, item);
	}
}

void writeParams(TfmWriter writer)
{
	writer.writeInt(this.fontParams.size());
	// The values are written in key order from parameter 1, and readParams re-keys them 1, 2, 3
	// and so on in that order.
	for (Iterator<Integer> iterator = this.fontParams.getValues().iterator() ;iterator.hasNext();)
	{
		int param = iterator.next();
		writer.writeInt(param);
	}
}

void readParams(TfmReader reader)
{
	int count = reader.readInt();
	// Keys start at 1, matching getSlant at key 1 through getExtraSpace at key 7.
	for (int i = 1; i <= count; i++)
	{
		this.fontParams.add(i, reader.readInt());
	}
}

/**
 * Holds the font data; it is replaced by the subset stream after loadFromStream.
 */
private OutputFile stream;
/**
 * A sequential reader over the metric file. Only the stream constructor sets it, and loadAtSize
 * reads through it.
 */
private BinaryReader reader;

// control characters remapped to unused code points
private com.aspose.tex.internal.collections.Dictionary<Integer, Integer> charRemap = new com.aspose.tex.internal.collections.Dictionary<Integer, Integer>();
/**
 * The number of words from char_info on, with parameters padded to at least seven; getInfoWords
 * builds on it.
 */
private int fileLength;
private int headerWords;
/**
 * The inclusive character range; 1..0 means no characters.
 */
private int firstChar;
private int lastChar;
private int numWidths;
private int numHeights;
private int numDepths;
private int numItalics;
private int numLigKerns;
private int numKerns;
private int numExtensibles;
private int numParams;
private int checksum;
private int designSize;
private int scaledSize;
private com.aspose.tex.internal.collections.SortedDictionary<Long, CharInfo> charInfos = new com.aspose.tex.internal.collections.SortedDictionary<Long, CharInfo>();
private com.aspose.tex.internal.collections.SortedDictionary<Byte, Integer> widthIndex = new com.aspose.tex.internal.collections.SortedDictionary<Byte, Integer>();
private com.aspose.tex.internal.collections.SortedDictionary<Byte, Integer> heightIndex = new com.aspose.tex.internal.collections.SortedDictionary<Byte, Integer>();
private com.aspose.tex.internal.collections.SortedDictionary<Byte, Integer> depthIndex = new com.aspose.tex.internal.collections.SortedDictionary<Byte, Integer>();
private com.aspose.tex.internal.collections.SortedDictionary<Byte, Integer> italicIndex = new com.aspose.tex.internal.collections.SortedDictionary<Byte, Integer>();
private com.aspose.tex.internal.collections.SortedDictionary<Integer, CharFlags> metrics = new com.aspose.tex.internal.collections.SortedDictionary<Integer, CharFlags>();
private com.aspose.tex.internal.collections.SortedDictionary<Integer, Integer> kernTable = new com.aspose.tex.internal.collections.SortedDictionary<Integer, Integer>();
private com.aspose.tex.internal.collections.SortedDictionary<Byte, ExtensibleRecipe> ligKernSteps = new com.aspose.tex.internal.collections.SortedDictionary<Byte, ExtensibleRecipe>();
private com.aspose.tex.internal.collections.SortedDictionary<Integer, Integer> fontParams = new com.aspose.tex.internal.collections.SortedDictionary<Integer, Integer>();
/**
 * The label where the boundary-character lig/kern program starts; it is 32767 while not set.
 */
private int boundaryIndex;
private char boundaryChar;
/**
 * Set by computeScaleFactors and used by readFixWord; all three are zero until then.
 */
private int scaleAlpha;
private int scaleBeta;
private int scaleDivisor;
}
