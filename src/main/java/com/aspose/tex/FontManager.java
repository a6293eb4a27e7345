package com.aspose.tex;

import com.aspose.tex.internal.collections.NodeList;
import com.aspose.tex.internal.io.OutputFile;

import java.io.IOException;
import java.io.InputStream;

/**
 * The font table: the loaded fonts by internal font number (font 0 is the null font), TeX's
 * read_font_info and new_character, and the lookup of a font's outline program for ship-out.
 */
class FontManager
{
    /** Internal number of the null font. */
    static final int NULL_FONT = 0;

    private final TeXEngine engine;
    private final TeXOptions options;
    private final NodeList<LayoutState> fonts = new NodeList<LayoutState>();

    FontManager(TeXEngine engine, TeXOptions options)
    {
        this.engine = engine;
        this.options = options;
        // The null font: no characters, seven zero parameters, hyphen char '-' and skew char -1.
        LayoutState nullFont = new LayoutState();
        nullFont.setMetrics(new TfmFile(true));
        nullFont.setName("nullfont");
        nullFont.setDescription("");
        nullFont.setWidth('-');
        nullFont.setHeight(-1);
        nullFont.setSeparator(TfmFile.NO_BOUNDARY_CHAR);
        this.fonts.add(nullFont);
    }

    /**
     * The font with internal number f. Width and height of the result hold TeX's hyphen_char and
     * skew_char, separator its font_false_bchar.
     */
    LayoutState getFont(int f)
    {
        return this.fonts.get(f);
    }

    /**
     * font_ptr: the internal number of the last font loaded.
     */
    int getFontPtr()
    {
        return this.fonts.size() - 1;
    }

    /**
     * TeX's read_font_info: loads name.tfm (with area as directory, when given) at size s, where
     * s &gt;= 0 is an 'at' size, -1000 the design size and other negative values 'scaled -s'.
     * Returns the new internal font number, or NULL_FONT after reporting an error for control
     * sequence u.
     */
    int readFontInfo(int u, String name, String area, int s)
    {
        String fileName = area + name + ".tfm";
        InputStream stream = this.findFile(fileName);
        boolean fileOpened = stream != null;
        if (fileOpened)
        {
            try
            {
                TfmFile tfm = new TfmFile(OutputFile.load(stream));
                tfm.loadAtSize(s);
                LayoutState font = new LayoutState();
                font.setMetrics(tfm);
                font.setName(name);
                font.setDescription(area);
                font.setWidth(this.engine.getIntParam54());
                font.setHeight(this.engine.getIntParam55());
                // A boundary character that exists in the font cannot act as a false boundary.
                char bchar = tfm.getBoundaryChar();
                boolean exists = bchar <= tfm.getLastChar() && bchar >= tfm.getFirstChar()
                        && tfm.getCharInfo(bchar).hasWidth();
                font.setSeparator(exists ? TfmFile.NO_BOUNDARY_CHAR : bchar);
                this.fonts.add(font);
                return this.fonts.size() - 1;
            }
            catch (RuntimeException e)
            {
                // Any read failure is a bad metric file, as in TeX's abort.
            }
            finally
            {
                try { stream.close(); } catch (IOException e) { }
            }
        }
        TeXPrinter printer = this.engine.printErrorHeader("Font ");
        printer.printEqtbEntryName(u).printCharCode('=').printRawString(area + name);
        if (s >= 0)
            printer.printRawString(" at ").printScaled(s).printRawString("pt");
        else if (s != -1000)
            printer.printRawString(" scaled ").printInt(-s);
        printer.printRawString(fileOpened ? " not loadable: Bad metric (TFM) file"
                : " not loadable: Metric (TFM) file not found");
        this.engine.addHelpLine("I wasn't able to read the size data for this font,", true)
                .errorWithHelp("so I will ignore the font specification.")
                .errorWithHelp("[Wizards can fix TFM files using TFtoPL/PLtoTF.]")
                .errorWithHelp("You might try inserting a different font spec;")
                .errorWithHelp("e.g., type `I\\font<same font id>=<substitute font name>'.");
        this.engine.reportError();
        return NULL_FONT;
    }

    /**
     * Dump the font information (§1320-§1322): font_ptr, then every font from the null font on,
     * with a line \font\id=name for each, and the words of font info they take.
     */
    void dumpFonts(TfmWriter writer)
    {
        TeXPrinter printer = this.engine.getPrinter();
        int words = 0;
        writer.writeInt(this.getFontPtr());
        for (int k = NULL_FONT; k <= this.getFontPtr(); k++)
        {
            LayoutState font = this.fonts.get(k);
            TfmFile tfm = font.getMetrics();
            tfm.writeFont(writer, font);
            words += tfm.getInfoWords();
            printer.printStringWithBreak("\\font").printEscapedString(this.engine.getCharName(k)).printCharCode('=')
                    .printRawString(font.getDescription() + font.getName());
            if (tfm.getScaledSize() != tfm.getDesignSize())
                printer.printRawString(" at ").printScaled(tfm.getScaledSize()).printRawString("pt");
        }
        printer.ensureLineBreak().printInt(words).printRawString(" words of font info for ")
                .printInt(this.getFontPtr()).printRawString(" preloaded font");
        if (this.getFontPtr() != 1)
            printer.printCharCode('s');
    }

    /**
     * Undump the font information (§1321, §1323): the fonts dumpFonts wrote replace the table;
     * font_max is the last slot of the font identifiers' area of eqtb.
     */
    void undumpFonts(TfmReader reader)
    {
        int fontPtr = reader.readIntInRangeOrFail(NULL_FONT,
                this.engine.getParamNineteen() - this.engine.getParamEighteen() - 1, "font max");
        this.fonts.clear();
        for (int k = NULL_FONT; k <= fontPtr; k++)
            this.fonts.add(TfmFile.readFont(reader));
    }

    /**
     * TeX's new_character: a character node for c in font f, or null after a "Missing character"
     * note when the font has no such character.
     */
    CharRef newCharacter(int f, char c)
    {
        TfmFile tfm = this.getFont(f).getMetrics();
        if (tfm.getFirstChar() <= c && tfm.getLastChar() >= c && tfm.getCharInfo(c).hasWidth())
            return new CharRef(f, c);
        // TeX's char_warning.
        if (this.engine.getIntParam36() > 0)
        {
            this.engine.clearSelectorState();
            TeXPrinter printer = this.engine.getPrinter();
            printer.printStringWithBreak("Missing character: There is no ").printMappedChar(c)
                    .printRawString(" in font ").printRawString(this.getFont(f).getName()).printCharCode('!');
            this.engine.endDiagnostic(false);
        }
        return null;
    }

    /**
     * Opens the outline program of a font, name.ttf. The stream of the result is null when it is
     * not found.
     */
    TeXInputStream openFont(LayoutState font)
    {
        String baseName = font.getDescription() + font.getName();
        InputStream stream = this.findFile(baseName + ".ttf");
        if (stream != null)
            return new TeXInputStream(stream, baseName + ".ttf");
        return new TeXInputStream(null, baseName + ".ttf");
    }

    /**
     * Looks a font file up in the input working directory, the required input directory and the
     * configuration's font directory, in that order; null when none has it.
     */
    private InputStream findFile(String fileName)
    {
        IInputWorkingDirectory[] directories = { this.options.getInputWorkingDirectory(),
                this.options.getRequiredInputDirectory(), this.options.getConfig().getFontDirectory() };
        for (IInputWorkingDirectory directory : directories)
        {
            if (directory == null)
                continue;
            TeXInputStream stream = directory.getFile(fileName, false);
            if (stream != null && stream.getStream() != null)
                return stream.getStream();
        }
        return null;
    }
}
