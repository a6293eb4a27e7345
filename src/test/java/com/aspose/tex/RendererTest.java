/*
 * Drives math and figure rendering through both the plugin classes and the root renderer classes,
 * checking the produced bytes, reported sizes, logs and error reports. In the plugin runs, each
 * input source is added together with its output target. The test relies on the ResultContainer
 * listing results in the order the inputs were added. isPng is a quick signature check on the
 * output bytes. The last test also checks the argument errors that the MathRenderer plugin raises
 * for wrong options, input types and output types.
 */
package com.aspose.tex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.aspose.tex.plugins.MathRendererResult;
import com.aspose.tex.plugins.PngFigureRendererOptions;
import com.aspose.tex.plugins.PngMathRendererOptions;
import com.aspose.tex.plugins.ResultContainer;
import com.aspose.tex.plugins.StreamDataSource;
import com.aspose.tex.plugins.StringDataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The math formula and figure renderers, from their public entries: the plugins and the root
 * classes run FigureRenderer's LaTeX template with the ObjectLaTeX format.
 */
@Timeout(180)
class RendererTest
{
	/**
	 * Looks only at the letters PNG in bytes 1 to 3 and requires more than eight bytes in all; the
	 * other signature bytes are not checked.
	 */
	private static boolean isPng(byte[] data)
	{
		return data.length > 8 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
	}

	@Test
	void mathFormulaToPngAndSvg()
	{
		PngMathRendererOptions options = new PngMathRendererOptions();
		// The fraction and the root should make the second image taller than the first by more
		// than 3 units.
		ByteArrayOutputStream small = new ByteArrayOutputStream(), tall = new ByteArrayOutputStream();
		options.addInputDataSource(new StringDataSource("e^{i\\pi}+1=0"));
		options.addOutputDataTarget(new StreamDataSource(small));
		options.addInputDataSource(new StringDataSource("\\frac{a}{b}=\\sqrt{c}"));
		options.addOutputDataTarget(new StreamDataSource(tall));
		ResultContainer results = new com.aspose.tex.plugins.MathRenderer().process(options);
		MathRendererResult first = (MathRendererResult)results.getResultCollection().get(0);
		MathRendererResult second = (MathRendererResult)results.getResultCollection().get(1);
		assertTrue(isPng(small.toByteArray()) && isPng(tall.toByteArray()));
		assertTrue(second.getSize().getHeight() > first.getSize().getHeight() + 3,
			first.getSize().getHeight() + " " + second.getSize().getHeight());
		assertTrue(second.getLog().toString().contains("Output written on texput.png (1 page)."), second.getLog().toString());

		// The SVG renderer gets the first formula with default options. Its height must match the
		// PNG plugin's, and the letters appear as text set in CMMI10.
		ByteArrayOutputStream svg = new ByteArrayOutputStream();
		Size2D size = new SvgMathRenderer().render("e^{i\\pi}+1=0", svg, new SvgMathRendererOptions());
		String text = svg.toString();
		assertTrue(text.contains("<svg") && text.contains("font-family=\"CMMI10\"") && text.contains(">e</text>"), text);
		assertEquals(first.getSize().getHeight(), size.getHeight(), 0.01);
	}

	@Test
	void pictureToPngFile(@TempDir Path dir) throws IOException
	{
		File file = dir.resolve("figure.png").toFile();
		PngFigureRendererOptions options = new PngFigureRendererOptions();
		options.setResolution(100);
		// The file stream is closed before the bytes are read back, so the whole PNG is on disk by
		// then.
		try (OutputStream out = new FileOutputStream(file))
		{
			options.addInputDataSource(new StringDataSource("\\setlength{\\unitlength}{1pt}\\begin{picture}(100,60)"
				+ "\\put(0,0){\\line(1,1){50}}\\put(80,20){\\circle{30}}\\put(20,40){\\framebox(40,20){A}}\\end{picture}"));
			options.addOutputDataTarget(new StreamDataSource(out));
			new com.aspose.tex.plugins.FigureRenderer().process(options);
		}
		assertTrue(isPng(Files.readAllBytes(file.toPath())));
		// A null error report means the job raised no TeX error.
		assertEquals(null, options.getErrorReport());
	}

	@Test
	void formulaWithANullPreambleIsRendered()
	{
		ByteArrayOutputStream image = new ByteArrayOutputStream();
		PngMathRendererOptions options = new PngMathRendererOptions();
		// A null preamble must not stop the render, and a PNG is still produced.
		options.setPreamble(null);
		new PngMathRenderer().render("a+b", image, options);
		assertTrue(isPng(image.toByteArray()));
	}

	@Test
	void undefinedCommandGivesTheErrorLogAndNoImage()
	{
		ByteArrayOutputStream image = new ByteArrayOutputStream(), log = new ByteArrayOutputStream();
		MathRendererOptions options = new PngMathRendererOptions();
		options.setLogStream(log);
		Size2D size = new PngMathRenderer().render("\\foo{a}=b", image, options);
		// The report joins TeX's message and the text before the error with CR LF. The log keeps
		// TeX's own context line, l.3, which shows that the formula was read from the third line
		// of the job's input.
		assertEquals("! Undefined control sequence.\r\nText before error: \\(\\displaystyle \\foo", options.getErrorReport());
		assertTrue(log.toString().contains("! Undefined control sequence.\nl.3 \\(\\displaystyle \\foo\n"), log.toString());
		// On error nothing is written to the image stream and the returned width is zero.
		assertEquals(0, image.size());
		assertEquals(0, size.getWidth(), 0);

		// Figure options, a stream given as input, and a string given as output are each rejected
		// with an IllegalArgumentException whose message names the wrong part.
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
			() -> new com.aspose.tex.plugins.MathRenderer().process(new PngFigureRendererOptions()));
		assertEquals("Options: The MathRenderer plugin takes MathRendererOptions only.", e.getMessage());
		PngMathRendererOptions wrongSource = new PngMathRendererOptions();
		wrongSource.addInputDataSource(new StreamDataSource(image));
		e = assertThrows(IllegalArgumentException.class, () -> new com.aspose.tex.plugins.MathRenderer().process(wrongSource));
		assertEquals("options.InputDataCollection: Unsupported input DataType.", e.getMessage());
		PngMathRendererOptions wrongTarget = new PngMathRendererOptions();
		wrongTarget.addInputDataSource(new StringDataSource("x"));
		wrongTarget.addOutputDataTarget(new StringDataSource("x.png"));
		e = assertThrows(IllegalArgumentException.class, () -> new com.aspose.tex.plugins.MathRenderer().process(wrongTarget));
		assertEquals("options.OutputDataCollection: Unsupported output DataType.", e.getMessage());
	}
}
