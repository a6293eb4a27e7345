package com.aspose.tex.rendering;

import com.aspose.tex.TeXFacade;
import com.aspose.tex.TeXOutputStream;
import com.aspose.tex.internal.blend.DrawNode;
import com.aspose.tex.internal.blend.PageNode;
import com.aspose.tex.internal.core.DateTimeValue;
import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.io.FileIOException;
import com.aspose.tex.internal.io.OutputFile;
import com.aspose.tex.internal.xps.DocumentWriter;
import com.aspose.tex.internal.xps.WriterOptions;
import com.aspose.tex.internal.metadata.DocumentInfo;
import com.aspose.tex.internal.writers.StreamWriterBase;
import com.aspose.tex.internal.writers.WriterRegistry;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class XpsDevice extends Device implements IFragmentRasterizer, IInteractiveDevice {

	private ObjectModelDevice renderer;

	private OutputStream outputStream;

	/**
	 * Reported while writing to a caller's stream; replaced by the file name once a file is
	 * written.
	 */
	private String destinationName = "XPS stream";

	/**
	 * Creates an empty XPS device.
	 */
	public XpsDevice() {
		this.renderer = new ObjectModelDevice();
		// The device starts with the renderer's default context, so both begin in the same state.
		this.setCurrentContext(this.renderer.getCurrentContext());
	}

	/**
	 * Creates an empty XPS device bound to a given output stream.
	 */
	public XpsDevice(java.io.OutputStream stream) {
		this();
		// A non-null stream makes writeDocument write there instead of to a file in the output
		// directory.
		this.outputStream = stream;
	}

	/**
	 * Initializes the object model underlying the XPS device.
	 */
	@Override
	@Deprecated
	public void initialize() {
		this.renderer.initialize();
	}

	/**
	 * Creates a copy of the (generic) drawing device.
	 */
	@Deprecated
	protected XpsDevice(XpsDevice device) {
		super(device);
		this.renderer = new ObjectModelDevice(device.renderer);
		this.outputStream = device.outputStream;
	}

	@Override
	public int getPageCount() {
		return this.renderer.getPageCount();
	}

	/**
	 * Gets whether the device is ready to accept drawing events.
	 */
	@Override
	@Deprecated
	public boolean isReady() {
		// The device accepts drawing events at any time, before startDocument included.
		return true;
	}

	/**
	 * Gets target of the drawing operations.
	 */
	@Override
	@Deprecated
	public String getDestinationName() {
		return this.destinationName;
	}

	/**
	 * Creates a copy of the XPS device and saves the renderer's graphics state.
	 */
	@Override
	@Deprecated
	public Device create() {
		// The copy is taken before the graphics state is saved; it gets its own copied object
		// model but shares this device's output stream.
		XpsDevice device = new XpsDevice(this);
		this.renderer.saveGraphicsState();
		return device;
	}

	/**
	 * Disposes the underlying renderer.
	 */
	@Override
	@Deprecated
	public void dispose() {
		this.renderer.dispose();
	}

	/**
	 * Starts rendering process.
	 */
	@Override
	@Deprecated
	public void startDocument() {
		// Save options go to the renderer before it starts, so the document is begun with them.
		this.renderer.setSaveOptions(this.getSaveOptions());
		this.renderer.startDocument();
	}

	/**
	 * Finishes rendering process.
	 */
	@Override
	@Deprecated
	public void endDocument() {
		// The renderer closes the document first so that the page list read by writeDocument is
		// complete.
		this.renderer.endDocument();
		this.writeDocument();
	}

	/**
	 * Starts rendering of a page.
	 * 
	 * @param width    Page width.
	 * @param height   Page height.
	 */
	@Override
	@Deprecated
	public void startPage(float width, float height) {
		this.renderer.startPage(width, height);
	}

	/**
	 * Finishes rendering of a page.
	 */
	@Override
	@Deprecated
	public void endPage() {
		this.renderer.endPage();
	}

	@Override
	void finishPage(String outputName) {
		// Forwards the page output name to the renderer unchanged.
		this.renderer.finishPage(outputName);
	}

	/**
	 * Creates a hyperlink on the page.
	 * 
	 * @param activeRect Hot region.
	 * @param border     Border.
	 * @param targetUri  Target URI.
	 */
	@Override
	@Deprecated
	public void addHyperlink(Rectangle2D activeRect, ColoredStroke border, String targetUri) {
		this.renderer.addHyperlink(activeRect, border, targetUri);
	}

	/**
	 * Adds bookmark to the page.
	 * 
	 * @param name     The name for bookmark;
	 * @param position Position of the bookmark.
	 */
	@Override
	@Deprecated
	public void addBookmark(String name, Point2D position) {
		this.renderer.addBookmark(name, position);
	}

	/**
	 * Sets current user transformation (UTM).
	 * 
	 * @param matrix New transformation matrix.
	 */
	@Override
	@Deprecated
	public void setTransform(AffineTransform matrix) {
		this.renderer.setTransform(matrix);
	}

	/**
	 * Indicates only these points that are inside the clip area should be visible.
	 * 
	 * @param path The clipping path.
	 */
	@Override
	@Deprecated
	public void setClip(Shape path) {
		this.renderer.setClip(path);
	}

	/**
	 * Gets current stroke color.
	 */
	@Override
	@Deprecated
	public ColoredStroke getStroke() {
		return this.renderer.getStroke();
	}

	@Override
	@Deprecated
	public void setStroke(ColoredStroke value) {
		this.renderer.setStroke(value);
	}

	/**
	 * Gets current fill color.
	 */
	@Override
	@Deprecated
	public Color getFill() {
		return this.renderer.getFill();
	}

	@Override
	@Deprecated
	public void setFill(Color value) {
		this.renderer.setFill(value);
	}

	/**
	 * Gets current stroke transparency.
	 */
	@Override
	@Deprecated
	public float getStrokeOpacity() {
		return this.renderer.getStrokeOpacity();
	}

	@Override
	@Deprecated
	public void setStrokeOpacity(float value) {
		this.renderer.setStrokeOpacity(value);
	}

	/**
	 * Gets current fill transparency.
	 */
	@Override
	@Deprecated
	public float getFillOpacity() {
		return this.renderer.getFillOpacity();
	}

	@Override
	@Deprecated
	public void setFillOpacity(float value) {
		this.renderer.setFillOpacity(value);
	}

	// drawing elements

	/**
	 * Renders a line of text.
	 * 
	 * @param text     The text.
	 * @param xCoor    X-coordinate of text origin.
	 * @param yCoor    Y-coordinate of text origin.
	 * @param charInfos List with character widths.
	 */
	@Override
	@Deprecated
	public void drawString(String text, float xCoor, float yCoor, List<GlyphData> charInfos) {
		// The device's current context is pushed to the renderer before each string, so context
		// changes made on the device apply to the text.
		this.renderer.setCurrentContext(this.getCurrentContext());
		this.renderer.drawString(text, xCoor, yCoor, charInfos);
	}

	/**
	 * Draws specified path.
	 * 
	 * @param path Path to draw.
	 */
	@Override
	@Deprecated
	public void drawPath(Shape path) {
		// The dash pattern is normalized only for stroking; fillPath does not touch it.
		this.normalizeDashPattern();
		this.renderer.drawPath(path);
	}

	/**
	 * Fills specified closed path.
	 * 
	 * @param path Path to fill.
	 */
	@Override
	@Deprecated
	public void fillPath(Shape path) {
		this.renderer.fillPath(path);
	}

	/**
	 * Draws an image.
	 * 
	 * @param location Location of the top-left corner of the image.
	 * @param size     Size of the image.
	 * @param data     Raw image data as byte array.
	 */
	@Override
	@Deprecated
	public void showImage(Point2D location, Dimension2D size, byte[] data) {
		this.renderer.showImage(location, size, data);
	}

	/**
	 * Draws an image.
	 * 
	 * @param location  Location of the top-left corner of the image.
	 * @param size      Size of the image.
	 * @param data      Raw image data.
	 * @param clipArea  The clipping rectangle.
	 */
	void showClippedImage(Point2D location, Dimension2D size, byte[] data, Rectangle2D clipArea) {
		this.renderer.drawClippedImage(location, size, data, clipArea);
	}

	/**
	 * Draws an image from a cache.
	 * 
	 * @param location   Location of the top-left corner of the image.
	 * @param size       Size of the image.
	 * @param imageName  Name referred to the cached image.
	 * @param externOpts Page nodes passed to the renderer.
	 * @param rectIn2Pt  Integer argument passed to the renderer.
	 */
	@Override
	void drawCachedImage(Point2D location, Dimension2D size, String imageName, List<PageNode> externOpts, int rectIn2Pt) {
		this.renderer.drawCachedImage(location, size, imageName, externOpts, rectIn2Pt);
	}

	/**
	 * Notes a fragment is to be rendered (specific action may be injected into the
	 * render stream).
	 */
	@Override
	@Deprecated
	public void startFragment() {
		this.renderer.startFragment();
	}

	/**
	 * Notes a fragment is rendered (specific action may be injected into the render
	 * stream).
	 */
	@Override
	@Deprecated
	public void endFragment() {
		this.renderer.endFragment();
	}

	// outputting

	/**
	 * Enumerates and writes the document's pages.
	 */
	private void writeDocument() {

		try {
			Object result = null;

			// Check dispose location
			boolean local = (this.outputStream == null);
			TeXOutputStream outputStream;
			if (local) {
				if (this.getOutputDirectory() == null) {
					throw new FileIOException("Destination unknown.");
				}
				outputStream = this.getOutputDirectory().getOutputFile(StringUtils.concat(new String[]{this.getOutputName(), ".xps"}));
				// The destination name changes only for file output; with a caller's stream it
				// keeps its "XPS stream" default.
				this.destinationName = StringUtils.concat(new String[]{this.getOutputName(), ".xps"});
			} else {
				outputStream = new TeXOutputStream(this.outputStream, "");
			}
			try {

			// Create document writer
			DocumentInfo docInfo = new DocumentInfo();
			// Producer is the config path and version joined by one space.
			docInfo.setProducer(TeXFacade.getConfigPath() + " " + TeXFacade.getVersion());
			docInfo.setCreationDate(DateTimeValue.now());

			WriterOptions writerOptions = new WriterOptions();
			// Output is written non-compact.
			writerOptions.setCompact(false);

			DocumentWriter writer = new DocumentWriter(docInfo, writerOptions, true);

			// Write pages

			for (PageNode page : this.renderer.getPages()) {
				// Every page the renderer collected must be a DrawNode, or this cast throws
				// ClassCastException.
				writer.writePage((DrawNode) page);
			}

			// The writer is finished before the stream writer is registered.
			writer.finish();

			// Use stream writer
			WriterRegistry.write(new XpsStreamWriter(writer, outputStream.getStream()));

			} finally {
				// Close stream if the renderer owns it
				if (local) {
					outputStream.close();
				}
			}

		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	/**
	 * Delegates to the document writer's own stream writer; the stream passed to XpsStreamWriter
	 * is not used here.
	 */
	private static void writeElement(DocumentWriter writer, OutputFile output) {
		writer.getStreamWriter().write(output);
	}

	/**
	 * Stream writer that hands each output file to the finished document writer, writing to the
	 * stream given at construction.
	 */
	private static class XpsStreamWriter extends StreamWriterBase {

		private DocumentWriter documentWriter;

		XpsStreamWriter(DocumentWriter documentWriter, OutputStream stream) {
			super(stream);
			this.documentWriter = documentWriter;
		}

		@Override
		public void writePage(OutputFile output) {
			writeElement(this.documentWriter, output);
		}
	}
}
