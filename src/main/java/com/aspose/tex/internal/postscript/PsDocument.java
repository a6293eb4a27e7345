/*
 * Reads PostScript or EPS input and renders it onto a DeviceSurface through PsInterpreter, and
 * also writes PostScript directly through a PsDevice when built around an output stream. Reading
 * uses two passes: renderWithType first parks the caller's output stream in savedState and renders
 * into memory to collect fonts and, for Checker devices, the page count. finishRender then
 * restores the stream and flushRender renders again with those fonts. detectFormat runs before
 * every pass and refills the shared header, which writeTo, crop and resize hand to the parser. The
 * writing methods forward to the device field, saving and restoring paint and stroke around the
 * text calls that change them.
 */
package com.aspose.tex.internal.postscript;

import com.aspose.tex.internal.blend.ApsDocument;
import com.aspose.tex.internal.blend.DrawNode;
import com.aspose.tex.internal.blend.PageNode;
import com.aspose.tex.internal.core.ApsException;
import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.fontconv.FontFileConverter;
import com.aspose.tex.internal.fonts.FontStyle;
import com.aspose.tex.internal.imaging.DocumentOptions;
import com.aspose.tex.internal.imaging.ExportOptions;
import com.aspose.tex.internal.imaging.GraphicsHelper;
import com.aspose.tex.internal.imaging.ImageDevice;
import com.aspose.tex.internal.imaging.OutputFormat;
import com.aspose.tex.internal.imaging.RenderOptions;
import com.aspose.tex.internal.imaging.ShapeDevice;
import com.aspose.tex.internal.imaging.TextDevice;
import com.aspose.tex.internal.interpreter.DocumentInfo;
import com.aspose.tex.internal.interpreter.EpsHeader;
import com.aspose.tex.internal.interpreter.FontDictionary;
import com.aspose.tex.internal.interpreter.FontKey;
import com.aspose.tex.internal.interpreter.FontSettings;
import com.aspose.tex.internal.interpreter.PsFont;
import com.aspose.tex.internal.interpreter.PsInterpreter;
import com.aspose.tex.internal.interpreter.PsOperation;
import com.aspose.tex.internal.interpreter.PsParser;
import com.aspose.tex.internal.device.Checker;
import com.aspose.tex.internal.device.DeviceSurface;
import com.aspose.tex.internal.rendering.FontManager;
import com.aspose.tex.internal.rendering.LicenseHelper;
import com.aspose.tex.internal.rendering.LicenseProvider;
import com.aspose.tex.internal.rendering.MeasureUnit;
import com.aspose.tex.internal.rendering.OutputHolder;
import com.aspose.tex.internal.device.SaveOptions2;
import com.aspose.tex.internal.rendering.SizeF;
import com.aspose.tex.internal.drawing.TextRun;
import com.aspose.tex.internal.xmp.XmpMetadata;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * An instance is used either for reading, with parser set by the stream constructors or
 * loadStream, or for writing, with device set only by the OutputStream constructors. Methods of
 * one group dereference their own field, so calling a drawing method on a reading instance, or the
 * reverse, reaches a null field.
 */
public final class PsDocument extends LicenseProvider
{
	private static final String PS_EXTENSION = ".ps";
	private static final String EPS_EXTENSION = ".eps";
	/**
	 * Replaced by loadStream and by writeTtfFont through openStream, and reset before the second
	 * rendering pass.
	 */
	private PsParser parser;
	/**
	 * Replaced with a fresh EpsHeader on every detectFormat call, so it describes the stream
	 * examined most recently.
	 */
	private EpsHeader header;
	/**
	 * Starts at 1 and is overwritten only after a pass through a Checker device; the second-pass
	 * interpreters receive it in their constructor.
	 */
	private int pageCount = 1;
	/**
	 * Fonts collected by the last renderInternal, handed to flushRender and set to null by
	 * finishRender once the second pass ends.
	 */
	private Map<FontKey, FontDictionary> fonts;
	/**
	 * Filled only by a pass in DrawType3Glyphs mode, which writeTtfFont then reads.
	 */
	private Map<FontKey, FontDictionary> type3Fonts;
	/**
	 * True only when this object opened the file itself, from the path constructor or
	 * writeTtfFont; closeInput closes the underlying stream only then.
	 */
	private boolean closeInputStream;
	/**
	 * Holds the caller's output stream while a first pass writes into a memory stream;
	 * finishRender and mergeFilesWithDevice put it back.
	 */
	private OutputStream savedState;
	private PsDevice device;
	private ApsDocument apsDocument;
	/**
	 * Per-page text cached by extractTextRange, so later calls slice the cached list instead of
	 * rendering again.
	 */
	private List<String> textLines;
	/**
	 * Passed to every PsInterpreter this class creates.
	 */
	private boolean enabled = true;
	
	/**
	 * Leaves parser and device null; a reading caller must supply input through loadStream before
	 * using the parsing methods.
	 */
	public PsDocument() {
	}
	
	public PsDocument(OutputStream output, ExportOptions options)
		throws Exception
	{
		this(output, options, false);
	}
	
	/**
	 * When keepEps is true, createDevice skips applying the page setup from the options.
	 */
	public PsDocument(OutputStream output, ExportOptions options, boolean keepEps)
		throws Exception
	{
		this.device = createDevice(output, options, keepEps, this);
	}
	
	/**
	 * The device is built in the given scripting mode, and the page setup is applied only when
	 * scripting equals 1.
	 */
	public PsDocument(OutputStream output, ExportOptions options, int scripting)
		throws Exception
	{
		this.device = createDeviceWithMode(output, options, scripting);
	}
	
	/**
	 * The file opened here is marked as owned, so process and loadStream close it.
	 */
	public PsDocument(String path) throws IOException
	{
		this(new FileInputStream(path), true, path);
	}
	
	/**
	 * The caller keeps ownership of src; closeInput never closes it because closeInputStream is
	 * false.
	 */
	public PsDocument(InputStream src) throws IOException
	{
		this(src, false, null);
	}
	
	private PsDocument(InputStream input, boolean close, String path) throws IOException
	{
		openStream(input, close, path);
	}
	
	private void openStream(InputStream input, boolean close, String path) throws IOException
	{
		// Wraps the input in a SeekableStream, which detectFormat needs when it moves the position
		// back by one byte.
		parser = new PsParser(new com.aspose.tex.internal.stream.SeekableStream(input), false);
		this.closeInputStream = close;
		setSourcePath(parser, input, path);
	}
	
	/**
	 * Chooses the parser's file name: an explicit path wins, then the private path field of a
	 * FileInputStream read by reflection, then an empty string. Any failure of the reflective
	 * read, such as the field being absent or access being refused, falls back to the empty name.
	 */
	private void setSourcePath(PsParser parser, InputStream input, String path)
	{
		if (path != null)
		{
			parser.setFileName(path);
		}
		else if (input instanceof FileInputStream)
		{
			// Without an explicit path, read it from the stream's private field.
			try
			{
				Field pathField = FileInputStream.class.getDeclaredField("path");
				pathField.setAccessible(true);
				String value = (String)pathField.get((FileInputStream)input);
				parser.setFileName(value);
			}
			catch(Exception exc)
			{
				parser.setFileName("");
			}
		}
		else
		{
			parser.setFileName("");
		}
	}
	
	/**
	 * The previous input is closed first if this object owned it; the new stream stays the
	 * caller's, so it is never closed here.
	 */
	public void loadStream(InputStream src) throws IOException
	{
		closeInput(null);
		closeInputStream = false;
		parser = new PsParser(new com.aspose.tex.internal.stream.SeekableStream(src), false);
		setSourcePath(parser, src, null);
	}
	
	/**
	 * Unwraps two layers: the parser stream's base stream is cast to SeekableStream, and that
	 * stream's base stream is the one originally supplied. Returns null while no parser exists.
	 */
	public InputStream getInputStream()
	{
		if (parser == null)
		{
			return null;
		}
		return ((com.aspose.tex.internal.stream.SeekableStream)
				parser.getStream().getBaseStream())
				.getBaseStream();
	}
	
	/**
	 * Runs the full two-pass conversion. System.setErr swaps standard error for the whole JVM,
	 * with filtering controlled by the debug flag, and that swap is not undone when the method
	 * returns.
	 */
	@Override
	@Deprecated
	public void process(DeviceSurface device, SaveOptions2 saveOptions) throws Exception
	{
		System.setErr(
			new com.aspose.tex.internal.stream.FilteredPrintStream(System.err, saveOptions.isDebug()));
		parser.setSaveOptions(saveOptions);
		device.setOptions(saveOptions);
		// Font folders from the options are registered before either pass, so both passes resolve
		// the same fonts.
		releaseResources(saveOptions);
		try
		{
			// The first pass must come before finishRender, because finishRender restores the
			// stream parked by the first pass and reuses the fonts it collected.
			renderWithDefaults(saveOptions, device);
			finishRender(saveOptions, device);
		}
		finally
		{
			// Runs even when rendering throws, so an owned input file is closed on failure as
			// well.
			closeInput(saveOptions);
		}
	}
	
	/**
	 * Close failures are swallowed; the message is printed only when options are non-null and
	 * debug is on, so calls with null options stay silent.
	 */
	private void closeInput(SaveOptions2 saveOptions)
	{
		if (this.closeInputStream)
		{
			try
			{
				((com.aspose.tex.internal.stream.SeekableStream)
						parser.getStream().getBaseStream())
						.getBaseStream().close();
			}
			catch (Exception e)
			{
				if (saveOptions != null && saveOptions.isDebug())
				{
					System.err.println("Cannot close input PS/EPS stream.");
				}
			}
		}
	}
	
	/**
	 * A missing or unwritable path surfaces as a RuntimeException carrying only the original
	 * message; errors thrown by save propagate unchanged, and errors from closing are ignored.
	 */
	public void saveToFile(String path, DocumentOptions options) throws Exception 
	{
		try 
		{
			FileOutputStream output = new FileOutputStream(path);
			try 
			{
				save(output, options);
			} 
			finally 
			{
				try 
				{
					if (output != null) 
					{
						output.close();
					}
				} 
				catch (IOException e) 
				{
				}
			}
		} 
		catch (FileNotFoundException e) 
		{
			throw new RuntimeException(e.getMessage());
		}
	}
	
	/**
	 * Renders the document through process onto a ShapeDevice that writes into the given stream.
	 */
	public void save(OutputStream stream, DocumentOptions options) throws Exception
	{
		process(new ShapeDevice(stream), options);
	}
	
	/**
	 * When the options carry a size, the device is rebuilt with it; otherwise the device is
	 * created from the format alone. Returns the device's image data after both passes.
	 */
	public byte[][] flushDocument(RenderOptions options) throws Exception
	{
		ImageDevice device = new ImageDevice(options.getFormat());
		if (options.getSize() != null)
		{
			device = new ImageDevice(options.getSize(), options.getFormat());
		}
		
		process(device, options);
		
		return device.getImageData();
	}
	
	/**
	 * Same rendering as flushDocument, but also reads the text placement list from the device's
	 * surface. Returns a two-element array: the image byte arrays, then that list.
	 */
	Object[] renderWithTextInfo(RenderOptions options) throws Exception
	{
		ImageDevice device = new ImageDevice(options.getFormat());
		if (options.getSize() != null)
		{
			device = new ImageDevice(options.getSize(), options.getFormat());
		}
		
		process(device, options);
		
		byte[][] images = device.getImageData();
		List placement = GraphicsHelper.getSurface(device)
									.getTextInfo();
		
		return new Object[]{images, placement};
	}
	
	Object[] renderFirstPage(RenderOptions options) throws Exception
	{
		ImageDevice device = new ImageDevice(options.getFormat());
		if (options.getSize() != null)
		{
			device = new ImageDevice(options.getSize(), options.getFormat());
		}
		
		// GraphicsHelper is enabled on the device before processing, then only the first image
		// byte array is returned together with the text placement list.
		GraphicsHelper.setEnabled(device, true);
		process(device, options);
		byte[] image = device.getImageData()[0];
		
		List placement = GraphicsHelper.getSurface(device)
			.getTextInfo();
		
		return new Object[]{image, placement};
	}
	
	/**
	 * If no header exists yet, getXmpMetadata runs a pass that calls detectFormat, which fills
	 * header before parser.save uses it. Usage is then recorded with the source stream length.
	 */
	public void writeTo(OutputStream output) throws Exception
	{
		if (header == null)
		{
			getXmpMetadata();
		}
		parser.save(output, header);
		LicenseHelper.trackUsage(
			parser.getStream().getLength());
	}
	
	/**
	 * Ends a writing session. The device stream is read as a CountingOutputStream; when more than
	 * 1000000 bytes were written and textLinesAvailable() is false, a DocumentException is thrown.
	 * Its message is a byte array joined to a decoded suffix. Otherwise the device is completed.
	 */
	public void finish() throws Exception
	{
		if (((com.aspose.tex.internal.util.CountingOutputStream)device.getOutputStream()).getCount() > 1000000 &&
				!textLinesAvailable())
		{
			byte[] message = {85, 110, 108, 105, 99, 101, 110, 115, 101, 100, 32, 112, 114, 111, 100, 117, 99, 116, 32, 97,
					108, 108, 111, 119, 115, 32, 99, 114, 101, 97, 116, 105, 110, 103, 32, 80, 111, 115, 116, 83, 99,
					114, 105, 112, 116, 32, 102, 105, 108, 101, 115, 32, 117, 112, 32, 116, 111, 32};
			throw new DocumentException(
				new String(message) +
				com.aspose.tex.internal.util.StringDecoder.decode("MW1C"));
		}
		
		completeSurface(device);
	}
	
	/**
	 * A parse pass runs only when the parser's operation differs from XmpMetadata, so repeated
	 * calls reuse the parsed result.
	 */
	public XmpMetadata getXmpMetadata() throws Exception
	{
		if (!parser.getOperation().equals(PsOperation.XmpMetadata))
		{
			parser.setOperation(PsOperation.XmpMetadata);
			// prepareStream renders into a discarded memory stream just so the parser gathers the
			// data the selected operation needs.
			prepareStream();
		}
		return parser.getXmpMetadata();
	}
	
	DocumentInfo getPageInfo()
	{
		if (parser != null)
		{
			return parser.getDocumentInfo();
		}
		return null;
	}
	
	/**
	 * Passing 0 for both page bounds selects every page.
	 */
	String extractText(SaveOptions2 saveOptions) throws Exception
	{
		return extractTextRange(saveOptions, 0, 0);
	}
	
	/**
	 * Renders once into a TextDevice and caches one string per page in textLines. Negative bounds
	 * are clamped to 0, and an end of 0 or past the last page becomes the last index. Example with
	 * three pages: (0, 0) returns pages 0 to 2, each followed by a space; (5, 0) returns null
	 * because the start is past the end. An end below the start yields an empty string.
	 */
	public String extractTextRange(SaveOptions2 saveOptions, int startPage, int endPage) throws Exception
	{
		if (textLines == null)
		{
			TextDevice device = new TextDevice();
			releaseResources(saveOptions);
			renderDefault(saveOptions, device);
			textLines = device.getPages();
		}
		
		if (startPage < 0)
		{
			startPage = 0;
		}
		if (endPage < 0)
		{
			endPage = 0;
		}
		if (textLines != null && textLines.size() > 0 &&
					startPage < textLines.size())
		{
			if (endPage == 0 || endPage >= textLines.size())
			{
				endPage = textLines.size() - 1;
			}
			StringBuilder text = new StringBuilder();
			for (int i = startPage; i <= endPage; ++i)
			{
				text.append(textLines.get(i));
				text.append(' ');
			}
			return text.toString();
		}
		
		return null;
	}
	
	/**
	 * Defaults to DeviceSurface.DEFAULT_PAGE_SIZE when the document has no bounding box. Otherwise
	 * width and height are the box's differences: box [10, 20, 110, 220] gives 100 by 200.
	 */
	public Dimension getBoundingBoxSize() throws Exception
	{
		if (!parser.getOperation().equals(PsOperation.Resize))
		{
			parser.setOperation(PsOperation.Resize);
			prepareStream();
		}
		int width = DeviceSurface.DEFAULT_PAGE_SIZE.width;
		int height = DeviceSurface.DEFAULT_PAGE_SIZE.height;
		if (parser.getDocumentInfo().getBoundingBox() != null)
		{
			width = parser.getDocumentInfo().getBoundingBox()[2] - parser.getDocumentInfo().getBoundingBox()[0];
			height = parser.getDocumentInfo().getBoundingBox()[3] - parser.getDocumentInfo().getBoundingBox()[1];
		}
		
		return new Dimension(width, height);
	}
	
	/**
	 * Runs a Resize pass only if one has not already run. The operation is allowed only when the
	 * parser found EPS information; otherwise an ApsException is thrown.
	 */
	public void resize(OutputStream output, SizeF pageSize, MeasureUnit units) throws Exception
	{
		if (!parser.getOperation().equals(PsOperation.Resize))
		{
			parser.setOperation(PsOperation.Resize);
			prepareStream();
		}
		
		if (parser.getEpsInfo() != null)
		{
			parser.resize(output, header, pageSize, units);
			LicenseHelper.trackUsage(
				parser.getStream().getLength());
		}
		else
		{
			throw new ApsException(
			  "Resize operation can be performed only for EPS file");
		}
	}
	
	/**
	 * Returns the bounding box in its stored order, index 0 to 3. Without a box it returns 0, 0
	 * and the default page width and height.
	 */
	public int[] getCropBox() throws Exception
	{
		if (!parser.getOperation().equals(PsOperation.Crop))
		{
			parser.setOperation(PsOperation.Crop);
			prepareStream();
		}
		int left = 0;
		int top = 0;
		int right = DeviceSurface.DEFAULT_PAGE_SIZE.width;
		int bottom = DeviceSurface.DEFAULT_PAGE_SIZE.height;
		if (parser.getDocumentInfo().getBoundingBox() != null)
		{
			left = parser.getDocumentInfo().getBoundingBox()[0];
			top = parser.getDocumentInfo().getBoundingBox()[1];
			right = parser.getDocumentInfo().getBoundingBox()[2];
			bottom = parser.getDocumentInfo().getBoundingBox()[3];
		}
		
		return new int[]{left, top, right, bottom};
	}
	
	/**
	 * Each crop coordinate must lie within the bounding box: indexes 0 and 2 are checked against
	 * box[0] and box[2], and indexes 1 and 3 against box[1] and box[3]. With box [0, 0, 612, 792],
	 * crop box [10, 10, 700, 500] fails because 700 exceeds 612. Without a bounding box, no check
	 * is made.
	 */
	public void crop(OutputStream output, float[] cropBox) throws Exception
	{
		if (!parser.getOperation().equals(PsOperation.Crop))
		{
			parser.setOperation(PsOperation.Crop);
			prepareStream();
		}
		
		if (parser.getEpsInfo() != null)
		{			
			int[] boundingBox = parser.getDocumentInfo().getBoundingBox();
			if (boundingBox != null)
			{
				if (cropBox[0] < boundingBox[0] || cropBox[0] > boundingBox[2] ||
						cropBox[1] < boundingBox[1] || cropBox[1] > boundingBox[3] ||
						cropBox[2] < boundingBox[0] || cropBox[2] > boundingBox[2] ||
						cropBox[3] < boundingBox[1] || cropBox[3] > boundingBox[3])
				{
					throw new IllegalArgumentException(
					  "Crop box boundaries must be within existing bounding " +
					  "box of EPS file.");
				}
			}
			
			parser.crop(output, header, cropBox);
			LicenseHelper.trackUsage(
				parser.getStream().getLength());
		}
		else
		{
			throw new ApsException(
			  "Crop operation can be performed only for EPS file");
		}
	}
	
	/**
	 * Renders with DocumentOptions(true) into a memory stream that is thrown away, copying this
	 * document's license onto the device first. The shared ResourceCache is cleared afterwards so
	 * the pass leaves no cached resources behind.
	 */
	private void prepareStream() throws Exception
	{
		ShapeDevice device = new ShapeDevice(
				new com.aspose.tex.internal.stream.MemoryOutputStream());
		DocumentOptions saveOptions = new DocumentOptions(true);
		device.setOptions(saveOptions);
		releaseResources(saveOptions);
		LicenseHelper.setLicense(device,
			LicenseHelper.getLicense(this));
		renderDefault(saveOptions, device);
		com.aspose.tex.internal.cache.ResourceCache.getInstance().clear();
	}
	
	/**
	 * A null stream raises an IOException. The loaded object is converted through ArrayFactory.as
	 * to ApsDocument, and a null result is reported as an invalid stream.
	 */
	void loadAps(InputStream format, RenderOptions options) throws Exception
	{
		if (format == null)
		{
			throw new IOException("APS stream cannot be null");
		}
		ApsDocument document = com.aspose.tex.internal.json.ArrayFactory
						.as(new com.aspose.tex.internal.l164.ApsWriter().load(
								com.aspose.tex.internal.io.OutputFile.fromStream(format)),
						ApsDocument.class);
		if (document != null)
		{
			renderAps(document, options);
		}
		else
		{
			throw new IllegalArgumentException("Invalid input APS stream.");
		}
	}
	
	/**
	 * Needs a device, so only instances built with an OutputStream constructor can call it. Each
	 * page must convert to a PageNode; otherwise the error names the page counted from 1, so index
	 * 0 is reported as page 1.
	 */
	void renderAps(ApsDocument document, RenderOptions options) throws Exception
	{
		if (this.device != null)
		{
			Java2DRenderer renderer = new Java2DRenderer(this, options);
			for (int i = 0; i < document.getPageCount(); i++)
			{
				PageNode pageJson = com.aspose.tex.internal.json.ArrayFactory
						.as(document.getPage(i), PageNode.class);
				if (pageJson != null)
				{
					renderer.render((DrawNode)pageJson);
				}
				else
				{
					throw new IllegalArgumentException(
						"Invalid input APS stream. Page " + (i + 1) + ".");
				}
			}
			renderer.finish();
			com.aspose.tex.internal.cache.ResourceCache.getInstance().clear();
		}
		else
		{
			throw new RuntimeException(
				"Device must be initialized. Create PsDocument " +
				"with new PsDocument(OutputStream, PsSaveOptions)");
		}
	}
	
	/**
	 * ImageIO.read returns null for formats it cannot decode, and writeImage then throws its
	 * unsupported-format error.
	 */
	public static void convertImageStream(InputStream input,
			OutputStream output, ExportOptions options) throws Exception
	{
		if (input == null)
		{
			throw new IOException("Image stream cannot be null");
		}
		BufferedImage image = ImageIO.read(input);
		
		writeImage(image, output, options);
	}
	
	/**
	 * Nested try blocks close the input even when the output file cannot be created.
	 */
	public static void convertImageFile(String inputPath, String outputPath, 
			ExportOptions options) throws Exception
	{
		InputStream input = new FileInputStream(inputPath);
		try
		{
			OutputStream output = new FileOutputStream(outputPath);
			try
			{
				convertImageStream(input, output, options);
			}
			finally
			{
				output.close();
			}
		}
		finally
		{
			input.close();
		}
	}
	
	public static void writeImageToFile(BufferedImage image, String path, 
			ExportOptions options) throws Exception
	{
		OutputStream output = new FileOutputStream(path);
		try
		{
			writeImage(image, output, options);
		}
		finally
		{
			output.close();
		}
	}
	
	/**
	 * Mutates the caller's options: the page size becomes the image's pixel dimensions converted
	 * to points and truncated to int, margins become zero and the format becomes EPS. The device
	 * is built with a null document, so no license is copied from an instance.
	 */
	public static void writeImage(BufferedImage image, OutputStream output, 
			ExportOptions options) throws Exception
	{
		if (image == null)
		{
			throw new RuntimeException("Unsupported image format.");
		}
		
		int width = (int)com.aspose.tex.internal.units.UnitConverter.toPoints((double)image.getWidth());
		int height = (int)com.aspose.tex.internal.units.UnitConverter.toPoints((double)image.getHeight());
		
		options.setPageSize(PageSizes.getPageSize(
				new Dimension(width, height), "Portrait"));
		options.setMargins(PageSizes.getMargins("Zero"));
		options.setFormat(OutputFormat.EPS);
		
		PsDevice device = createDevice(output, options, false, null);
		device.drawImage(image, new AffineTransform(), null);
		
		// Same size threshold as finish, but the exception is thrown only when
		// LicenseHelper.isLicensed() is false and LicenseState.getMode() is not 1.
		if (((com.aspose.tex.internal.util.CountingOutputStream)device.getOutputStream()).getCount() > 1000000 &&
				!LicenseHelper.isLicensed() && 
						com.aspose.tex.internal.license.LicenseState.getMode() != 1)
		{
			byte[] message = {85, 110, 108, 105, 99, 101, 110, 115, 101, 100, 32, 112, 114, 111, 100, 117, 99, 116, 32, 97,
					108, 108, 111, 119, 115, 32, 99, 114, 101, 97, 116, 105, 110, 103, 32, 80, 111, 115, 116, 83, 99,
					114, 105, 112, 116, 32, 102, 105, 108, 101, 115, 32, 117, 112, 32, 116, 111, 32};
			throw new Diagnostic(new String(message) +
				com.aspose.tex.internal.util.StringDecoder.decode("MW1C"));
		}
		
		completeSurface(device);
	}
	
	/**
	 * Delegates to FontFileConverter only when textLinesAvailable() returns true; otherwise a
	 * Diagnostic is thrown with a message built from a byte array.
	 */
	public void convertFontFile(String inputPath, String fontsPath) throws Exception
	{
		if (textLinesAvailable())
		{
			FontFileConverter.convert(inputPath, fontsPath);
		}
		else
		{
			byte[] message = {85, 110, 108, 105, 99, 101, 110, 115, 101, 100, 32, 112, 114, 111, 100, 117, 99, 116, 32, 100, 111,
					101, 115, 110, 39, 116, 32, 97, 108, 108, 111, 119, 32, 99, 111, 110, 118, 101, 114, 116, 105, 110, 103,
					32, 102, 111, 110, 116, 115, 46};
			throw new Diagnostic(new String(message));
		}
	}
	
	/**
	 * Output name is path, directory separator, the font file's base name and ".ttf". For example,
	 * path "out" and font file "dir/Foo.ps" give "out/Foo.ttf" when the separator is '/'.
	 */
	public void exportTtfFont(String fontFile, String path) throws Exception
	{
		String name = com.aspose.tex.internal.io.PathUtil.getFileNameWithoutExtension(fontFile);
		OutputStream output = new FileOutputStream(StringUtils.format("{0}{1}{2}.ttf", 
				new Object[]{path, Character.valueOf(com.aspose.tex.internal.io.PathUtil.DIRECTORY_SEPARATOR), name}));
		try
		{
			writeTtfFont(fontFile, output);
		}
		finally
		{
			output.close();
		}
	}
	
	/**
	 * Replaces this document's source with the font file, renders it in DrawType3Glyphs mode into
	 * memory to collect fonts, and writes TrueType bytes only when the first font found has
	 * FontType 3.
	 */
	public void writeTtfFont(String fontFile, OutputStream output) throws Exception
	{
		if (textLinesAvailable())
		{
			FileInputStream input = new FileInputStream(fontFile);
			// The length is read before parsing consumes the stream, and it is later used for
			// usage tracking.
			long length = input.available();
			openStream(input, true, fontFile);
			try
			{
			
			DocumentOptions options = new DocumentOptions();
			options.setConvertFonts(true);
			parser.setSaveOptions(options);
			
			ShapeDevice device = new ShapeDevice(
					new com.aspose.tex.internal.stream.MemoryOutputStream());
			device.setOptions(options);
			releaseResources(options);
			renderWithType(options, device,
						PsInterpreter.RenderMode.DrawType3Glyphs);
			
			if (fonts != null && fonts.size() > 0 && type3Fonts != null)
			{
				// Takes whichever key the map's iterator yields first, and reads the converted
				// font under that same key from type3Fonts.
				FontKey key = fonts.keySet().iterator().next();
				int fontType = fonts.get(key).getInt("FontType");
				if (fontType == 3)
				{
					PsInterpreter.convertType3Fonts(fonts, type3Fonts);
					if (type3Fonts.size() > 0)
					{
						byte[] array = com.aspose.tex.internal.truetype.FontConverter
										.toTrueType(((PsFont)type3Fonts.get(key)
										.get("internalFont")).getFontData(), (byte[])null);
						output.write(array, 0, array.length);
						LicenseHelper.trackUsage(length);
					}
					else
					{
						throw new Diagnostic("Cannot convert Type 3 font to TTF");
					}
				}
				else
				{
					throw new Diagnostic(
						"Input file contains font of FontType " + fontType + ", rather than 3.");
				}
			}
			else
			{
				// When no fonts were collected, a message goes to standard error and nothing is
				// written, without throwing.
				System.err.println("Input file doesn't contain font of FontType 3");
			}
			}
			finally
			{
				// The font file was opened as owned, so this closes it even when conversion
				// throws.
				closeInput(null);
			}
		}
		else
		{
			byte[] message = {85, 110, 108, 105, 99, 101, 110, 115, 101, 100, 32, 112, 114, 111, 100, 117, 99, 116, 32, 100, 111,
					101, 115, 110, 39, 116, 32, 97, 108, 108, 111, 119, 32, 99, 111, 110, 118, 101, 114, 116, 105, 110, 103,
					32, 102, 111, 110, 116, 115, 46};
			throw new Diagnostic(new String(message));
		}
	}
	
	public void setPageSize(float width, float height)
	{
		// The float sizes are truncated to whole units, so 595.9 becomes 595.
		device.setPageSize(new Dimension((int)width, (int)height));
	}
	
	public void setDeviceOptions(Map<String, Object> createParams)
	{
		device.setDeviceParams(createParams);
	}
	
	/**
	 * When the requested size differs from the device's current size, the size is pushed both as a
	 * "PageSize" device parameter and through setPageSize before the page is opened. A page is
	 * opened on every call either way.
	 */
	public void ensurePageSize(float width, float height)
	{
		if (device.getPageSize().getWidth() != width ||
				device.getPageSize().getHeight() != height)
		{
			Map<String, Object> properties = new HashMap<String, Object>();
			properties.put("PageSize", new int[]{(int)width, (int)height});
			setDeviceOptions(properties);
			setPageSize(width, height);
		}
		device.openPage(width, height);
	}
	
	public void setFileName(String fileName)
	{
		device.setFileName(fileName);
	}
	
	public void endPage()
	{
		device.endPage();
	}
	
	/**
	 * IOException from the device is rethrown unchecked through rethrow.
	 */
	public void flush()
	{
		try
		{
			device.flush();
		}
		catch (IOException e)
		{
			rethrow(e);
		}
	}
	
	public void closePage()
	{
		try
		{
			device.closePage();
		}
		catch (IOException e)
		{
			rethrow(e);
		}
	}
	
	public void transform(AffineTransform at)
	{
		device.setTransform(at);
	}
	
	public void concatTransform(AffineTransform at)
	{
		device.concatTransform(at);
	}
	
	public void translate(float xTranslate, float yTranslate)
	{
		device.translate((double)xTranslate, (double)yTranslate);
	}
	
	public void scale(float xScale, float yScale)
	{
		device.scale(xScale, yScale);
	}
	
	public void rotateRadians(float angleInRadians)
	{
		device.rotate((double)angleInRadians);
	}
	
	public void rotateDegrees(int angleInDegrees)
	{
		// Converts degrees to radians with the factor pi/180, so 90 becomes about 1.5708.
		device.rotate(0.017453292519943295D * angleInDegrees);
	}
	
	public void lineTo(float x, float y)
	{
		device.lineTo(x, y);
	}
	
	public void appendShape(Shape shape)
	{
		device.appendShape(shape);
	}
	
	/**
	 * Turns on both the stroke-text and fill-and-stroke flags for this one string, then turns both
	 * off so later text draws in the device's default mode.
	 */
	public void drawText(String text, Font font, float x, float y)
	{
		// The descriptor is built from the AWT font's family, size and style, and paired with the
		// font in a FontStyle.
		TextRun descriptor = FontManager.createDescriptor(font.getFamily(),
			font.getSize2D(), font.getStyle());
		FontStyle fontStyle = new FontStyle(font, descriptor);
		device.setFont(fontStyle);
		device.setStrokeText(true);
		device.setFillAndStroke(true);
		device.drawString(text, x, y);
		device.setStrokeText(false);
		device.setFillAndStroke(false);
	}
	
	public void appendRectangle(Rectangle2D.Float rect)
	{
		device.appendRectangle(rect.x, rect.y, rect.width, rect.height);
	}
	
	public void clipShape(Shape shape)
	{
		device.clip(shape);
	}
	
	public void setPaint(Paint paint)
	{
		device.setPaint(paint);
	}
	
	public Paint getPaint()
	{
		return device.getPaint();
	}
	
	public void setStroke(Stroke stroke)
	{
		device.setStroke(stroke);
	}
	
	public Stroke getStroke()
	{
		return device.getStroke();
	}
	
	/**
	 * Sets the font and draws without touching the stroke flags, so the text uses whatever mode
	 * the device currently has.
	 */
	private void showTextWithStyle(String text, FontStyle fontStyle, float x, float y)
	{
		device.setFont(fontStyle);
		device.drawString(text, x, y);
	}
	
	private void showTextAtPositionsWithFont(String text, float[] positions, 
			FontStyle fontStyle, float x, float y)
	{
		device.setFont(fontStyle);
		device.drawStringAtPositions(text, positions, x, y);
	}
	
	public void showTextWithFont(String text, Font font, float positionX, float positionY)
	{
		TextRun descriptor = FontManager.createDescriptor(font.getFamily(),
			font.getSize2D(), font.getStyle());
		showTextWithStyle(text, new FontStyle(font, descriptor),
				positionX, positionY);
	}
	
	public void drawTextAtPositions(String text, float[] positions, Font font, float x, float y)
	{
		TextRun descriptor = FontManager.createDescriptor(font.getFamily(),
			font.getSize2D(), font.getStyle());
		showTextAtPositionsWithFont(text, positions, new FontStyle(font, descriptor),
				x, y);
	}
	
	/**
	 * The AWT font is derived from the descriptor; any conversion or drawing failure is rethrown
	 * unchecked.
	 */
	public void drawTextWithDescriptor(String s, TextRun descriptor, float x, float y)
	{
		try
		{
			Font font = com.aspose.tex.internal.truetype.FontConverter.toAwtFont(descriptor);
			showTextWithStyle(s, new FontStyle(font, descriptor), x, y);
		}
		catch (Exception exc)
		{
			rethrow(exc);
		}
	}
	
	public void drawTextAtPositionsWithDescriptor(String text, float[] positions, 
			TextRun descriptor, float x, float y)
	{
		try
		{
			Font font = com.aspose.tex.internal.truetype.FontConverter.toAwtFont(descriptor);
			showTextAtPositionsWithFont(text, positions, new FontStyle(font, descriptor),
					x, y);
		}
		catch (Exception exc)
		{
			rethrow(exc);
		}
	}
	
	/**
	 * The paint applies only to this string; the previous paint is restored afterwards.
	 */
	public void drawTextWithPaint(String text, Font font, float x, float y, 
			Paint paint)
	{
		Paint oldPaint = getPaint();
		setPaint(paint);
		showTextWithFont(text, font, x, y);
		setPaint(oldPaint);
	}
	
	public void drawTextAtPositionsWithPaint(String text, float[] positions, Font font, float x, float y, 
			Paint paint)
	{
		Paint oldPaint = getPaint();
		setPaint(paint);
		drawTextAtPositions(text, positions, font, x, y);
		setPaint(oldPaint);
	}
	
	public void drawTextWithDescriptorAndPaint(String s, TextRun descriptor,
			float x, float y, Paint paint)
	{
		Paint oldPaint = getPaint();
		setPaint(paint);
		drawTextWithDescriptor(s, descriptor, x, y);
		setPaint(oldPaint);
	}
	
	public void drawTextAtPositionsWithDescriptorAndPaint(String text, float[] positions, 
			TextRun descriptor, float x, float y, Paint paint)
	{
		Paint oldPaint = getPaint();
		setPaint(paint);
		drawTextAtPositionsWithDescriptor(text, positions, descriptor, 
				x, y);
		setPaint(oldPaint);
	}
	
	/**
	 * Unlike drawText, only the stroke-text flag is set, so fill-and-stroke stays as the device
	 * has it.
	 */
	public void showText(String text, Font font, float x, float y)
	{
		TextRun descriptor = FontManager.createDescriptor(font.getFamily(),
			font.getSize2D(), font.getStyle());
		FontStyle fontStyle = new FontStyle(font, descriptor);
		device.setFont(fontStyle);
		device.setStrokeText(true);
		device.drawString(text, x, y);
		device.setStrokeText(false);
	}
	
	public void showTextAtPositions(String text, float[] positions, Font font, float x, float y)
	{
		TextRun descriptor = FontManager.createDescriptor(font.getFamily(),
			font.getSize2D(), font.getStyle());
		FontStyle fontStyle = new FontStyle(font, descriptor);
		device.setFont(fontStyle);
		device.setStrokeText(true);
		device.drawStringAtPositions(text, positions, x, y);
		device.setStrokeText(false);
	}
	
	public void showTextWithDescriptor(String text, TextRun descriptor, float x, float y)
	{
		try
		{
			Font font = com.aspose.tex.internal.truetype.FontConverter.toAwtFont(descriptor);
			FontStyle fontStyle = new FontStyle(font, descriptor);
			device.setFont(fontStyle);
			device.setStrokeText(true);
			device.drawString(text, x, y);
			device.setStrokeText(false);
		}
		catch (Exception exc)
		{
			rethrow(exc);
		}
	}
	
	public void showTextAtPositionsWithDescriptor(String text, float[] positions, 
			TextRun descriptor, float x, float y)
	{
		try
		{
			Font font = com.aspose.tex.internal.truetype.FontConverter.toAwtFont(descriptor);
			FontStyle fontStyle = new FontStyle(font, descriptor);
			device.setFont(fontStyle);
			device.setStrokeText(true);
			device.drawStringAtPositions(text, positions, x, y);
			device.setStrokeText(false);
		}
		catch (Exception exc)
		{
			rethrow(exc);
		}
	}
	
	/**
	 * Paint and stroke are both replaced for the string, then each is restored to its earlier
	 * value.
	 */
	public void drawStrokedText(String text, Font font, float x, float y, 
			Paint paint, Stroke stroke)
	{
		Paint oldPaint = getPaint();
		Stroke oldStroke = getStroke();
		setPaint(paint);
		setStroke(stroke);
		showText(text, font, x, y);
		setPaint(oldPaint);
		setStroke(oldStroke);
	}
	
	public void drawStrokedTextAtPositions(String text, float[] positions, Font font, float x, float y, 
			Paint paint, Stroke stroke)
	{
		Paint oldPaint = getPaint();
		Stroke oldStroke = getStroke();
		setPaint(paint);
		setStroke(stroke);
		showTextAtPositions(text, positions, font, x, y);
		setPaint(oldPaint);
		setStroke(oldStroke);
	}
	
	public void drawStrokedTextWithDescriptor(String text, TextRun descriptor, 
			float x, float y, Paint paint, Stroke stroke)
	{
		Paint oldPaint = getPaint();
		Stroke oldStroke = getStroke();
		setPaint(paint);
		setStroke(stroke);
		showTextWithDescriptor(text, descriptor, x, y);
		setPaint(oldPaint);
		setStroke(oldStroke);
	}
	
	public void drawStrokedTextAtPositionsWithDescriptor(
			String text, float[] positions, TextRun descriptor, 
			float x, float y, Paint paint, Stroke stroke)
	{
		Paint oldPaint = getPaint();
		Stroke oldStroke = getStroke();
		setPaint(paint);
		setStroke(stroke);
		showTextAtPositionsWithDescriptor(text, positions, descriptor, x, y);
		setPaint(oldPaint);
		setStroke(oldStroke);
	}
	
	/**
	 * Draws the string twice at the same position: first outlined with strokePaint and the given
	 * stroke, then filled with fillPaint, so the fill lands over the outline. The stroke is
	 * restored after the first pass and the paint after the second.
	 */
	public void drawTextOutlined(String text, Font font, float x, float y, 
			Paint fillPaint, Paint strokePaint, Stroke stroke)
	{
		TextRun descriptor = FontManager.createDescriptor(font.getFamily(),
			font.getSize2D(), font.getStyle());
		FontStyle fontStyle = new FontStyle(font, descriptor);
		Paint oldPaint = getPaint();
		Stroke oldStroke = getStroke();
		device.setFont(fontStyle);
		device.setStrokeText(true);
		device.setPaint(strokePaint);
		device.setStroke(stroke);
		device.drawString(text, x, y);
		setStroke(oldStroke);
		device.setStrokeText(false);
		device.setPaint(fillPaint);
		device.drawString(text, x, y);
		setPaint(oldPaint);
	}
	
	public void drawTextOutlinedAtPositions(String text, float[] positions, Font font, float x, float y, 
			Paint fillPaint, Paint strokePaint, Stroke stroke)
	{
		TextRun descriptor = FontManager.createDescriptor(font.getFamily(),
			font.getSize2D(), font.getStyle());
		FontStyle fontStyle = new FontStyle(font, descriptor);
		Paint oldPaint = getPaint();
		Stroke oldStroke = getStroke();
		device.setFont(fontStyle);
		device.setStrokeText(true);
		device.setPaint(strokePaint);
		device.setStroke(stroke);
		device.drawStringAtPositions(text, positions, x, y);
		setStroke(oldStroke);
		device.setStrokeText(false);
		device.setPaint(fillPaint);
		device.drawStringAtPositions(text, positions, x, y);
		setPaint(oldPaint);
	}
	
	/**
	 * If converting the descriptor fails, rethrow ends the call before anything is drawn;
	 * otherwise the stroke-then-fill sequence matches drawTextOutlined.
	 */
	public void drawTextOutlinedWithDescriptor(String text, TextRun descriptor,
			float x, float y, Paint fillPaint, Paint strokePaint, Stroke stroke)
	{
		try
		{
			Font font = com.aspose.tex.internal.truetype.FontConverter.toAwtFont(descriptor);
			FontStyle fontStyle = new FontStyle(font, descriptor);
			device.setFont(fontStyle);
		}
		catch (Exception exc)
		{
			rethrow(exc);
		}
		Paint oldPaint = getPaint();
		Stroke oldStroke = getStroke();
		device.setStrokeText(true);
		device.setPaint(strokePaint);
		device.setStroke(stroke);
		device.drawString(text, x, y);
		setStroke(oldStroke);
		device.setStrokeText(false);
		device.setPaint(fillPaint);
		device.drawString(text, x, y);
		setPaint(oldPaint);
	}
	
	public void drawTextOutlinedAtPositionsWithDescriptor(String text, float[] positions, 
			TextRun descriptor, float x, float y, Paint fillPaint, Paint strokePaint, Stroke stroke)
	{
		try
		{
			Font font = com.aspose.tex.internal.truetype.FontConverter.toAwtFont(descriptor);
			FontStyle fontStyle = new FontStyle(font, descriptor);
			device.setFont(fontStyle);
		}
		catch (Exception exc)
		{
			rethrow(exc);
		}
		Paint oldPaint = getPaint();
		Stroke oldStroke = getStroke();
		device.setStrokeText(true);
		device.setPaint(strokePaint);
		device.setStroke(stroke);
		device.drawStringAtPositions(text, positions, x, y);
		setStroke(oldStroke);
		device.setStrokeText(false);
		device.setPaint(fillPaint);
		device.drawStringAtPositions(text, positions, x, y);
		setPaint(oldPaint);
	}
	
	public void fillShape(Shape shape)
	{
		device.fill(shape);
	}
	
	public void strokeShape(Shape shape)
	{
		device.stroke(shape);
	}
	
	/**
	 * Draws with an identity transform and no color argument.
	 */
	public void drawImage(BufferedImage img)
	{
		drawImageWithTransform(img, new AffineTransform(), null);
	}
	
	public void drawImageWithTransform(BufferedImage img, AffineTransform transform, Color color)
	{
		device.drawImage(img, transform, color);
	}
	
	public void drawImageWithMode(BufferedImage img, AffineTransform transform, int scripting)
	{
		device.drawImageWithMode(img, transform, scripting);
	}
	
	public void drawImageMask(BufferedImage image, BufferedImage mask, AffineTransform transform)
	{
		device.drawMaskedImage(image, mask, transform);
	}
	
	/**
	 * Static so that writeImage can build a device without an instance. A license is copied only
	 * when a document is given, page setup is applied only when keepEps is false, and the file
	 * name is cleared after initialization.
	 */
	private static PsDevice createDevice(OutputStream output, ExportOptions options, 
								boolean keepEps, PsDocument document) throws Exception
	{
		PsDevice device = new PsDevice(output, options.getPageSize());
		if (document != null)
		{
			LicenseHelper.setLicense(
				device, LicenseHelper.getLicense(document));
		}
		applyDeviceSettings(device, options);
		device.setKeepEps(keepEps);
		if (!keepEps)
		{
			device.setPageSetup(options.getPageSetup());
		}
		device.initialize();
		device.setFileName((String)null);
		
		return device;
	}
	
	/**
	 * Unlike createDevice, this always copies this instance's license and does not reset the file
	 * name after initialization.
	 */
	private PsDevice createDeviceWithMode(OutputStream output,
				ExportOptions options, int scripting) throws Exception
	{
		PsDevice device = new PsDevice(output, options.getPageSize(), scripting);
		LicenseHelper.setLicense(device,
					LicenseHelper.getLicense(this));
		applyDeviceSettings(device, options);
		if (scripting == 1)
		{
			device.setPageSetup(options.getPageSetup());
		}
		
		device.initialize();
		
		return device;
	}
	
	/**
	 * Font folders are registered globally with FontManager. Orientation is always Portrait and
	 * images are always written as JPG. A background color sets both the "Background" flag and its
	 * color.
	 */
	private static void applyDeviceSettings(PsDevice device, ExportOptions options)
	{
		if (options.getAdditionalFontsFolders() != null)
		{
			FontManager.addFontPaths(options.getAdditionalFontsFolders());
		}
		if (options.getMargins() != null)
		{
			device.getProperties().setValue("PageMargins",
					options.getMargins());
		}
		device.getProperties().setProperty("Orientation", "Portrait");
		if (options.getBackground() != null)
		{
			device.getProperties().setValue(
				"Background", true);
			device.getProperties().setValue("BackgroundColor",
				options.getBackground());
		}
		// 75 is treated as the default and left unset; any other quality is stored as a fraction,
		// so 90 becomes 0.9f.
		if (options.getJpegQuality() != 75)
		{
			device.getProperties().setValue(
				"JPEG.CompressQuality", options.getJpegQuality() / 100f);
		}
		device.getProperties().setValue("Transparent",
			options.isTransparent());
		device.getProperties().setValue("EmbedFonts",
			options.isEmbedFonts());
		if (options.getEmbedFontsAs() != null)
		{
			device.getProperties().setProperty("EmbedFontsAs",
				options.getEmbedFontsAs());
		}
		device.getProperties().setProperty("WriteImagesAs", "JPG");
	}
	
	private static void completeSurface(DeviceSurface stream) throws Exception
	{
		stream.complete();
	}
	
	/**
	 * Stays 1 until a pass through a Checker device updates it.
	 */
	public int getPageCount()
	{
		return pageCount;
	}
	
	private void renderWithDefaults(SaveOptions2 saveOptions, DeviceSurface device)
			throws Exception
	{
		renderWithType(saveOptions, device, PsInterpreter.RenderMode.None);
	}
	
	/**
	 * For devices that are OutputHolders, the caller's stream is parked in savedState and replaced
	 * with a memory stream, so the first pass produces no real output. finishRender must follow to
	 * put the stream back.
	 */
	private void renderWithType(SaveOptions2 saveOptions, 
			DeviceSurface device, PsInterpreter.RenderMode type) throws Exception
	{
		if (device instanceof OutputHolder)
		{
			OutputHolder outputHolder = (OutputHolder)device;
			savedState = outputHolder.getOutputStream();
			outputHolder.setOutputStream(
				new com.aspose.tex.internal.stream.MemoryOutputStream());
		}
		renderInternal(saveOptions, device, type);
	}
	
	/**
	 * Restores the parked stream, resets the device, and sets the standard license followed by the
	 * metered one. It then runs the second pass with the fonts collected earlier, clears the
	 * shared cache and drops the fonts.
	 */
	private void finishRender(SaveOptions2 saveOptions, DeviceSurface device)
			throws Exception
	{
		if (device instanceof OutputHolder)
		{
			((OutputHolder)device).setOutputStream(savedState);
		}
		device.reset();
		LicenseHelper.setLicense(device,
			LicenseHelper.getLicense(this));
		LicenseHelper.setLicense(device,
			LicenseHelper.getMeteredLicense(this));
		flushRender(saveOptions, device);
		com.aspose.tex.internal.cache.ResourceCache.getInstance().clear();
		fonts = null;
	}
	
	private void renderDefault(SaveOptions2 saveOptions, DeviceSurface device)
			throws Exception
	{
		renderInternal(saveOptions, device, PsInterpreter.RenderMode.None);
	}
	
	/**
	 * Calls detectFormat on every pass, which replaces header, then configures a fresh interpreter
	 * from the options and runs it with execute(false).
	 */
	private void renderInternal(SaveOptions2 saveOptions, DeviceSurface device, PsInterpreter.RenderMode type)
		throws Exception
	{
		detectFormat(parser);
		PsInterpreter renderer = new PsInterpreter(device, type);
		renderer.setParser(parser);
		renderer.setHeader(header);
		renderer.setSuppressErrors(saveOptions.isSuppressErrors());
		PsInterpreter.setDebug(saveOptions.isDebug());
		renderer.setExceptions(saveOptions.getExceptions());
		renderer.setRenderSettings(saveOptions.getRenderSettings());
		renderer.setEnabled(this.enabled);
		device.initialize();
		renderer.execute(false);
		if (device instanceof Checker)
		{
			// The count is read from the device held in the interpreter's state, minus one: a
			// count of 4 gives pageCount 3.
			pageCount = ((Checker)renderer.getContext().getState().getDevice())
												.getCount() - 1;
		}
		fonts = renderer.getFonts();
		// Type 3 fonts are kept only in DrawType3Glyphs mode, which is the mode writeTtfFont
		// relies on.
		if (type.equals(PsInterpreter.RenderMode.DrawType3Glyphs))
		{
			type3Fonts = renderer.getType3Fonts();
		}
		if (type == PsInterpreter.RenderMode.None)
		{
			// In None mode only, a source longer than 500000 bytes raises a Diagnostic when
			// textLinesAvailable() returns false. The message is a byte array joined to a decoded
			// suffix.
			if (parser.getSource().getLength() > 500000 &&
					!textLinesAvailable())
			{
				byte[] message = {85, 110, 108, 105, 99, 101, 110, 115, 101, 100, 32, 112, 114, 111, 100, 117, 99, 116, 32, 97,
						108, 108, 111, 119, 115, 32, 99, 111, 110, 118, 101, 114, 116, 105, 110, 103, 32, 111, 110, 108,
						121, 32, 80, 111, 115, 116, 83, 99, 114, 105, 112, 116, 32, 102, 105, 108, 101, 115, 32, 108, 101,
						115, 115, 32, 116, 104, 97, 110, 32};
				throw new Diagnostic(new String(message) +
					com.aspose.tex.internal.util.StringDecoder.decode("NTAwa0I="));
			}
		}
	}
	
	/**
	 * Probes the first bytes. It returns true only after reading a binary EPS header; in every
	 * other accepted case it returns false and leaves the parser at the point where text parsing
	 * should begin.
	 */
	private boolean detectFormat(PsParser parser) throws IOException, Exception
	{
		// Replaced before probing, so a stream without a binary header never keeps header fields
		// from an earlier stream.
		header = new EpsHeader();
		int ch1 = parser.read();
		int ch2 = parser.read();
		// Binary EPS header (C5 D0 D3 C6)
		if (ch1 == 197 && ch2 == 208)
		{
			ch1 = parser.read();
			ch2 = parser.read();
			if (!(ch1 == 211 && ch2 == 198))
			{
				throw new Exception(
					"Format of the document is not supported");
			}
			// The binary header's fields are read from the stream directly after the four magic
			// bytes.
			DataInputStream dis = new DataInputStream(parser.getStream());
			header.read(dis);
			return true;
		}
		// UTF-8 byte order mark
		if (ch1 == 239 && ch2 == 187)
		{
			ch1 = parser.read();
			// After all three bytes of the mark are consumed, parsing continues past them; any
			// other third byte is rejected.
			if (ch1 == 191)
			{
				return false;
			}
			throw new RuntimeException(
				"Format of the document is not supported");
		}
		// ESC '%' prefix: skip to the next '%' and step back onto it
		if (ch1 == 27 && ch2 == 37)
		{
			do
			{
				ch1 = parser.read();
			} while (ch1 != 37 && ch1 != -1);
			
			// Reaching end of stream without another '%' means there is no PostScript content to
			// parse.
			if (ch1 == -1)
			{
				throw new Exception(
					"Format of the document is not supported");
			}
			
			com.aspose.tex.internal.stream.SeekableStream stream =
					parser.getStream();
			stream.setPosition(stream.getPosition() - 1);
			return false;
		}
		
		// Plain input: the parser is reset so the two probe bytes are parsed again, and a fresh
		// header is set.
		parser.reset();
		header = new EpsHeader();
		return false;
	}
	
	/**
	 * Second pass: a new interpreter built with pageCount receives the fonts from the first pass
	 * and prepares them before execute(true). Unlike the first pass, the exception list from the
	 * options is not passed on. The device held in the interpreter's state is completed, and usage
	 * is recorded with the source length.
	 */
	private void flushRender(SaveOptions2 saveOptions, DeviceSurface device) throws Exception
	{
		parser.reset();
		PsInterpreter renderer = new PsInterpreter(device, pageCount);
		renderer.setParser(parser);
		renderer.setHeader(header);
		renderer.setSuppressErrors(saveOptions.isSuppressErrors());
		PsInterpreter.setDebug(saveOptions.isDebug());
		renderer.setRenderSettings(saveOptions.getRenderSettings());
		renderer.setEnabled(this.enabled);
		
		renderer.setFonts(fonts);
		renderer.prepareFonts();
		device.initialize();
		renderer.execute(true);
		renderer.getContext().getState().getDevice().complete();
		renderer.getType3Fonts().clear();
		LicenseHelper.trackUsage(
			parser.getStream().getLength());
	}
	
	/**
	 * Accepts only a ShapeDevice; any other device raises a Diagnostic. This document's own parser
	 * is the first input, followed by the listed files. A memory pass through mergeFilesInto
	 * precedes the output pass through mergeFilesWithDevice, and both read each file again.
	 */
	@Deprecated
	public void mergeFiles(String[] files, DeviceSurface device, SaveOptions2 options)
			throws Exception
	{
		if (device instanceof ShapeDevice)
		{
			System.setErr(new com.aspose.tex.internal.stream.FilteredPrintStream(
									System.err, options.isDebug()));
			parser.setSaveOptions(options);
			parser.setMerging(true);
			device.setOptions(options);
			releaseResources(options);
			
			mergeFilesInto(files, options, device);
			mergeFilesWithDevice(files, options, device);
		}
		else
		{
			throw new Diagnostic(
				"Merging of PS/EPS files to image is unsupported.");
		}
	}
	
	/**
	 * Same stream handling as saveToFile: a missing path becomes a RuntimeException with the
	 * original message, and errors from closing are ignored.
	 */
	public void mergeFilesToFile(String output, String[] files,
			SaveOptions2 options) throws Exception
	{
		try
		{
			FileOutputStream fos = new FileOutputStream(output);
			try 
			{
				mergeFilesToStream(fos, files, options);
			} 
			finally 
			{
				try
				{
					if (fos != null)
					{
						fos.close();
					}
				}
				catch (IOException e) 
				{
				}
			}
		}
		catch (FileNotFoundException e)
		{
			throw new RuntimeException(e.getMessage());
		}
	}
	
	public void mergeFilesToStream(OutputStream output, String[] files,
			SaveOptions2 options) throws Exception
	{
		mergeFiles(files, new ShapeDevice(output), options);
	}
	
	/**
	 * One interpreter is reused and given a new parser per file, with setDocumentStart(false)
	 * marking each appended part. When suppressErrors is on, a file that cannot be opened or fails
	 * to render is recorded in the options' exception list and skipped. An AbortException always
	 * propagates.
	 */
	private void mergeFilesInto(String[] files, SaveOptions2 options, DeviceSurface device)
			throws Exception
	{
		if (device instanceof OutputHolder)
		{
			OutputHolder outputHolder = (OutputHolder)device;
			savedState = outputHolder.getOutputStream();
			outputHolder.setOutputStream(
					new com.aspose.tex.internal.stream.MemoryOutputStream());
		}
		long fontSize = 0;
		
		PsInterpreter renderer = new PsInterpreter(device);
		renderer.setParser(parser);
		renderer.setSuppressErrors(options.isSuppressErrors());
		PsInterpreter.setDebug(options.isDebug());
		renderer.setExceptions(options.getExceptions());
		renderer.setRenderSettings(options.getRenderSettings());
		renderer.setEnabled(this.enabled);
		device.initialize();
		
		// fontSize is a running byte total carried through every renderPart call and checked
		// against the limit there.
		fontSize = renderPart(renderer, options, device, fontSize);
		for (String file : files)
		{
			FileInputStream input = null;
			try
			{
				input = new FileInputStream(file);
				renderer.setParser(new PsParser(new com.aspose.tex.internal.stream.SeekableStream(input), false));
				renderer.getParser().setMerging(true);
			}
			catch (IOException e)
			{
				if (options.isSuppressErrors())
				{
					options.getExceptions().add(new IOException(
					  "Cannot open file " + file + ": " + e.getMessage(), e));
					continue;
				}
				throw e;
			}
			
			device.setDocumentStart(false);
			try
			{
				fontSize = renderPart(renderer, options, device, fontSize);
			}
			catch (AbortException e)
			{
				throw e;
			}
			catch (Exception e)
			{
				if (options.isSuppressErrors())
				{
					options.getExceptions().add(new Exception(
					  "An error has occured while processing " + file + ": " +
					  e.getMessage(), e));
					continue;
				}
				throw e;
			}
			finally
			{
				if (input != null)
				{
					input.close();
				}
				// The file is closed and the shared cache cleared after each part, whether it
				// succeeded, was skipped or threw.
				com.aspose.tex.internal.cache.ResourceCache.getInstance().clear();
			}
		}
	}
	
	/**
	 * Restores the parked output stream, marks the document start, and runs the output pass over
	 * this document's parser followed by each file. Usage is recorded per input, and the device in
	 * the interpreter's state is completed once after the last file.
	 */
	private void mergeFilesWithDevice(String[] files, SaveOptions2 options, DeviceSurface device)
			throws Exception
	{
		if (device instanceof OutputHolder)
		{
			OutputHolder outputHolder = (OutputHolder)device;
			outputHolder.setOutputStream(savedState);
		}
		
		device.setDocumentStart(true);
		parser.reset();
		parser.reset();
		LicenseHelper.setLicense(device,
			LicenseHelper.getLicense(this));
		PsInterpreter renderer = new PsInterpreter(device, pageCount);
		renderer.setParser(parser);
		renderer.setSuppressErrors(options.isSuppressErrors());
		PsInterpreter.setDebug(options.isDebug());
		renderer.setRenderSettings(options.getRenderSettings());
		renderer.setEnabled(this.enabled);
		device.initialize();
		finishPart(renderer, options, device);
		LicenseHelper.trackUsage(
			(renderer.getParser()
				.getStream()).getLength());
		
		for (String file : files)
		{
			FileInputStream input = null;
			try
			{
				input = new FileInputStream(file);
				renderer.setParser(new PsParser(
					new com.aspose.tex.internal.stream.SeekableStream(input), false));
				renderer.getParser().setMerging(true);
			}
			catch (IOException e)
			{
				if (options.isSuppressErrors())
				{
					options.getExceptions().add(new IOException(
					  "Cannot open file " + file + ": " + e.getMessage(), e));
					continue;
				}
				
				throw e;
			}
			
			device.setDocumentStart(false);
			try
			{
				finishPart(renderer, options, device);
				LicenseHelper.trackUsage(
					(renderer.getParser()
						.getStream()).getLength());
			}
			catch (AbortException e)
			{
				throw e;
			}
			catch (Exception e)
			{
				if (options.isSuppressErrors())
				{
					options.getExceptions().add(new Exception(
					  "An error has occured while processing " + file + ": "
					  + e.getMessage(), e));
					continue;
				}
				
				throw e;
			}
			finally
			{
				if (input != null)
				{
					input.close();
				}
				com.aspose.tex.internal.cache.ResourceCache.getInstance().clear();
			}
		}
		renderer.getContext().getState().getDevice().complete();
	}
	
	/**
	 * Probes the format of the interpreter's current parser, passes the refreshed header on and
	 * executes. It then adds parser.getSource().getLength() to the running total: a total of
	 * 300000 plus 250000 gives 550000, which exceeds 500000 and throws an AbortException when
	 * textLinesAvailable() is false.
	 */
	private long renderPart(PsInterpreter renderer, SaveOptions2 options,
			DeviceSurface device, long fontSize) throws Exception
	{
		detectFormat(renderer.getParser());
		renderer.setHeader(header);
		renderer.execute(false);
		if (device instanceof Checker)
		{
			pageCount = ((Checker)renderer.getContext().getState().getDevice())
							.getCount() - 1;
		}
		
		fontSize += parser.getSource().getLength();
		if (fontSize > 500000 &&
				!textLinesAvailable())
		{
			byte[] message = {85, 110, 108, 105, 99, 101, 110, 115, 101, 100, 32, 112, 114, 111, 100, 117, 99, 116, 32, 97,
					108, 108, 111, 119, 115, 32, 99, 111, 110, 118, 101, 114, 116, 105, 110, 103, 32, 111, 110, 108,
					121, 32, 80, 111, 115, 116, 83, 99, 114, 105, 112, 116, 32, 102, 105, 108, 101, 115, 32, 108, 101,
					115, 115, 32, 116, 104, 97, 110, 32};
			throw new AbortException(new String(message) +
				com.aspose.tex.internal.util.StringDecoder.decode("NTAwa0I="));
		}
		return fontSize;
	}
	
	/**
	 * Output-pass counterpart of renderPart: it probes the format, passes the header and executes,
	 * with no page counting and no size check.
	 */
	private void finishPart(PsInterpreter renderer, 
			SaveOptions2 options, DeviceSurface device) throws Exception
	{
		detectFormat(renderer.getParser());
		renderer.setHeader(header);
		renderer.execute(false);
	}
	
	/**
	 * Always configures FontSettings with the options' folders, error suppression and exception
	 * list; the folders are also added to FontManager only when the array is non-null and
	 * non-empty.
	 */
	private void releaseResources(SaveOptions2 options)
	{
		FontSettings.configure(
			options.getAdditionalFontsFolders(), options.isSuppressErrors(),
			options.getExceptions());
		if (options.getAdditionalFontsFolders() != null && options.getAdditionalFontsFolders().length > 0)
		{
			FontManager.addFontPaths(
				options.getAdditionalFontsFolders());
		}
	}
	
	/**
	 * Wraps any throwable in a RuntimeException that keeps the message and cause, so the void
	 * drawing methods can report checked failures.
	 */
	private void rethrow(Throwable throwable)
	{
		throw new RuntimeException(throwable.getMessage(), throwable);
	}
}
