package com.aspose.tex.internal.imaging;

import com.aspose.tex.internal.blend.DrawNode;
import com.aspose.tex.internal.blend.PageNode;
import com.aspose.tex.internal.config.DeviceConfig;
import com.aspose.tex.internal.core.DateTimeValue;
import com.aspose.tex.internal.device.Checker;
import com.aspose.tex.internal.device.DeviceDefaults;
import com.aspose.tex.internal.device.DeviceSurface;
import com.aspose.tex.internal.device.FontSpec;
import com.aspose.tex.internal.device.LicenseHelper;
import com.aspose.tex.internal.device.PaintMode;
import com.aspose.tex.internal.device.SaveOptions2;
import com.aspose.tex.internal.encoding.EncoderContext;
import com.aspose.tex.internal.encoding.EncoderFilter;
import com.aspose.tex.internal.encoding.EncoderParams;
import com.aspose.tex.internal.encoding.ImageEncoder;
import com.aspose.tex.internal.io.MemoryStream;
import com.aspose.tex.internal.postscript.PageSizes;
import com.aspose.tex.internal.raster.RasterGraphics;
import com.aspose.tex.internal.raster.RasterImage;
import com.aspose.tex.internal.render.RenderHelper;
import com.aspose.tex.internal.render.RenderSurface;
import com.aspose.tex.internal.state.DeviceState;
import com.aspose.tex.internal.writing.EncoderSettings;
import com.aspose.tex.internal.writing.ImageWriter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.List;

/**
 * Device that delegates drawing to a <code>RenderSurface</code> and encodes the
 * rendered pages as images.
 *
 */
@Deprecated
public class ImageDevice extends DeviceSurface implements Checker {
	/**
	 * The emit option keys are built from RenderSurface's fully qualified class name, so moving or
	 * renaming that class changes the key strings.
	 */
	private static final String RENDER_SURFACE_NAME = RenderSurface.class.getName();

	/**
	 * Boolean option that indicates whether the image background should be
	 * transparent.
	 *
	 */
	public static final String TRANSPARENT = "Transparent";

	/**
	 * Boolean option for the image background.
	 *
	 */
	public static final String BACKGROUND = "Background";

	/**
	 * Color option that indicates what the background color will be. By default
	 * this option is set to gray.
	 *
	 */
	public static final String BACKGROUND_COLOR = "BackgroundColor";

	/**
	 * Page size option.
	 *
	 */
	public static final String PAGE_SIZE = "PageSize";

	/**
	 * Margins of the output document.
	 *
	 */
	public static final String PAGE_MARGINS = "PageMargins";

	/**
	 * Orientation of the output document. Defaults to portrait.
	 *
	 */
	public static final String ORIENTATION = "Orientation";

	/**
	 * Boolean option for fitting the page to the device. On by default.
	 *
	 */
	public static final String FIT_TO_PAGE = "FitToPage";

	/**
	 * Boolean option for embedding fonts. On by default.
	 *
	 */
	public static final String EMBED_FONTS = "EmbedFonts";

	/**
	 * Option that controls if warning messages should be emitted.
	 *
	 */
	public static final String EMIT_WARNINGS_OPTION = RENDER_SURFACE_NAME + ".EMIT_WARNINGS";

	/**
	 * Option that controls if error messages should be emitted.
	 *
	 */
	public static final String EMIT_ERRORS_OPTION = RENDER_SURFACE_NAME + ".EMIT_ERRORS";

	/**
	 * Product name prefix.
	 */
	public static final String PRODUCT_PREFIX = "Aspose.Page for .NET ";

	/**
	 * These defaults are shared by every instance and are applied to each new surface by the
	 * public constructors. Orientation is stored through setProperty as a string, while the others
	 * are stored with put.
	 */
	private static final DeviceDefaults defaults = new DeviceDefaults();

	static {
		defaults.put(TRANSPARENT, true);
		defaults.put(BACKGROUND, false);
		defaults.put(BACKGROUND_COLOR, Color.GRAY);
		defaults.put(PAGE_MARGINS, PageSizes.getMargins("Zero"));
		defaults.setProperty(ORIENTATION, "Portrait");
		defaults.put(FIT_TO_PAGE, true);
		defaults.put(EMBED_FONTS, true);
		defaults.put(EMIT_WARNINGS_OPTION, true);
		defaults.put(EMIT_ERRORS_OPTION, true);
	}

	private RenderSurface graphics;
	private ImageFormat format = ImageFormat.PNG;
	private PixelData result = new PixelData();
	private Dimension size;
	private boolean fitToPage;

	/**
	 * Creates a new <code>ImageDevice</code> that uses the render surface to
	 * render the output on. This defaults to rendering to <code>PNG</code> images.
	 *
	 */
	public ImageDevice() {
		graphics = new RenderSurface();
		applyDefaults();
	}

	/**
	 * Creates a new <code>ImageDevice</code> that uses the render surface to
	 * render the output on.
	 *
	 * @param format desired output file format
	 */
	public ImageDevice(ImageFormat format) {
		graphics = new RenderSurface();
		this.format = format;
		applyDefaults();
	}

	/**
	 * Creates a new <code>ImageDevice</code> that uses the render surface to
	 * render the output on.
	 *
	 * @param size desired output size of the image
	 */
	public ImageDevice(Dimension size) {
		graphics = new RenderSurface();
		this.size = size;
		applyDefaults();
	}

	/**
	 * Creates a new <code>ImageDevice</code> that uses the render surface to
	 * render the output on.
	 *
	 * @param size   desired output size of the image
	 * @param format desired output file format
	 */
	public ImageDevice(Dimension size, ImageFormat format) {
		graphics = new RenderSurface();
		this.format = format;
		this.size = size;
		applyDefaults();
	}

	/**
	 * The copy shares the same result holder as the source device, so pixels assembled by either
	 * one are returned by getImageData on both. The options are not applied again here; the
	 * surface comes from the source's surface.
	 */
	protected ImageDevice(ImageDevice other, boolean copy) {
		this.graphics = new RenderSurface(other.graphics, true);
		this.result = other.result;
		this.format = other.format;
		this.size = other.size;
		this.fitToPage = other.fitToPage;
	}

	private void applyDefaults() {
		LicenseHelper.apply(graphics, defaults);
	}

	/**
	 * Returns the output format of this device. See {@link ImageFormat}.
	 *
	 */
	public ImageFormat getFormat() {
		return format;
	}

	public RenderSurface getGraphics() {
		return graphics;
	}

	/**
	 * Ends the device buffer.
	 *
	 */
	@Override
	public void finish() {
		graphics.finish();
	}

	/**
	 * Sets the options.
	 *
	 * @param saveOptions
	 *
	 */
	@Override
	public void setOptions(SaveOptions2 saveOptions) {
		graphics.setOptions(saveOptions);
	}

	/**
	 * Sets the default options.
	 *
	 * @param options
	 *
	 */
	@Override
	public void setOptions(DeviceDefaults options) {
		graphics.setOptions(options);
	}

	/**
	 * Returns the default options.
	 *
	 */
	@Override
	public DeviceDefaults getOptions() {
		return graphics.getOptions();
	}

	/**
	 * Returns a <code>String</code> value of the given option.
	 *
	 * @param name the name of the option whose value is to be returned.
	 * @return string value of the default
	 */
	public String getStringOption(String name) {
		return graphics.getStringOption(name);
	}

	/**
	 * Returns a <code>Color</code> value of the given option.
	 *
	 * @param name the name of the option whose value is to be returned.
	 * @return <code>Color</code> value of the default
	 */
	public Color getColorOption(String name) {
		return graphics.getColorOption(name);
	}

	/**
	 * Returns a <code>Rectangle</code> value of the given option.
	 *
	 * @param name the name of the option whose value is to be returned.
	 * @return <code>Rectangle</code> value of the default
	 */
	public Rectangle getRectangleOption(String name) {
		return graphics.getRectangleOption(name);
	}

	/**
	 * Returns a <code>Insets</code> value of the given option.
	 *
	 * @param name the name of the option whose value is to be returned.
	 * @return <code>Insets</code> value of the default
	 */
	public Insets getInsetsOption(String name) {
		return graphics.getInsetsOption(name);
	}

	/**
	 * Returns a <code>Dimension</code> value of the given option.
	 *
	 * @param name the name of the option whose value is to be returned.
	 * @return <code>Dimension</code> value of the default
	 */
	public Dimension getDimensionOption(String name) {
		return graphics.getDimensionOption(name);
	}

	/**
	 * Returns a <code>int</code> value of the given option.
	 *
	 * @param name the name of the option whose value is to be returned.
	 * @return <code>int</code> value of the default
	 */
	public int getIntOption(String name) {
		return graphics.getIntOption(name);
	}

	/**
	 * Returns a <code>double</code> value of the given option.
	 *
	 * @param name the name of the option whose value is to be returned.
	 * @return <code>double</code> value of the default
	 */
	public double getDoubleOption(String name) {
		return graphics.getDoubleOption(name);
	}

	/**
	 * Returns a <code>boolean</code> value of the given option.
	 *
	 * @param name the name of the option whose value is to be returned.
	 * @return <code>boolean</code> value of the default
	 */
	@Override
	public boolean getBooleanOption(String name) {
		return graphics.getBooleanOption(name);
	}

	/**
	 * Returns output device description.
	 *
	 */
	public String getDescription() {
		return graphics.getDescription();
	}

	/**
	 * Sets the title. A <code>null</code> value is ignored.
	 *
	 */
	public void setTitle(String value) {
		// On null the previously set title stays in effect.
		if (value != null)
			graphics.setTitle(value);
	}

	/**
	 * Returns the size of the image used to render the page on.
	 *
	 */
	@Override
	public Dimension getSize() {
		return graphics.getSize();
	}

	/**
	 * Sets the size of the image used to render the page on.
	 *
	 */
	@Override
	public void setSize(Dimension size) {
		graphics.setSize(size);
	}

	/**
	 * Returns the current color.
	 *
	 */
	public Color getColor() {
		return graphics.getColor();
	}

	/**
	 * Sets the current color.
	 *
	 * @param value
	 *
	 */
	public void setColor(Color value) {
		graphics.setColor(value);
	}

	/**
	 * The current line width.
	 *
	 */
	@Override
	public float getLineWidth() {
		return graphics.getLineWidth();
	}

	@Override
	public void setLineWidth(float lineWidth) {
		graphics.setLineWidth(lineWidth);
	}

	@Override
	public Stroke getStroke() {
		return graphics.getStroke();
	}

	@Override
	public void setStroke(Stroke stroke) {
		graphics.setStroke(stroke);
	}

	/**
	 * Returns the current paint.
	 *
	 */
	@Override
	public Paint getPaint() {
		return graphics.getPaint();
	}

	/**
	 * Sets the current paint.
	 *
	 * @param paint the <code>Paint</code> object to be set as the current paint.
	 */
	@Override
	public void setPaint(Paint paint) {
		graphics.setPaint(paint);
	}

	public FontSpec getComposite() {
		return graphics.getComposite();
	}

	public void setComposite(FontSpec composite) {
		graphics.setComposite(composite);
	}

	@Override
	public AffineTransform getTransform() {
		return graphics.getTransform();
	}

	@Override
	public void setTransform(AffineTransform value) {
		graphics.setTransform(value);
	}

	public PaintMode getHints() {
		return graphics.getHints();
	}

	public void setHints(PaintMode hints) {
		graphics.setHints(hints);
	}

	/**
	 * Contains the current opacity level.
	 *
	 */
	@Override
	public float getOpacity() {
		return graphics.getOpacity();
	}

	@Override
	public void setOpacity(float value) {
		graphics.setOpacity(value);
	}

	/**
	 * Dispose the device and all associated resources.
	 *
	 */
	@Override
	public void dispose() {
		graphics.dispose();
	}

	@Override
	public void assemblePages() {
		graphics.assemblePages();
		// With no pages, or a null page list, result.pixels keeps whatever an earlier assembly
		// stored, which is the initial value if none ran.
		if (graphics.getPages() != null && graphics.getPages().size() > 0) {
			// The fitToPage field starts false and changes only through setFitToPage or the copy
			// constructor; the FIT_TO_PAGE option is not read here. When it is true, all pages are
			// encoded into a single stream held in one entry. When it is false, each page becomes
			// its own entry.
			if (fitToPage == true) {
				result.pixels = encodeFrames(graphics.getPages());
			} else {
				int formatCode = getFormatCode(format);
				result.pixels = renderFrames(graphics.getPages(), formatCode);
			}

		}
	}

	@Override
	public void endPage() {
		graphics.endPage();
	}

	/**
	 * This package-private setter is the only way to choose the single-stream encoding path.
	 */
	void setFitToPage(boolean fitToPage) {
		this.fitToPage = fitToPage;
	}

	@Override
	public boolean hasPages() {
		return graphics.hasPages();
	}

	@Override
	protected void resetState() {
		graphics.resetState();
	}

	@Override
	public void commit() {
		graphics.commit();
	}

	void setAntialias(boolean value) {
		graphics.setAntialias(value);
	}

	@Override
	public void reset() {
	}

	@Override
	public boolean check(String option) {
		return graphics.check(option);
	}

	@Override
	public boolean checkSize(float maxSize, float maxDim) {
		return graphics.checkSize(maxSize, maxDim);
	}

	@Override
	public final void flush() {
		graphics.flush();
	}

	void clearOutput() {
		this.graphics.clear();
	}

	@Override
	public int getCount() {
		return graphics.getCount();
	}

	@Override
	public void copyFrom(Checker other) {
		// The argument must be an ImageDevice; any other Checker throws ClassCastException.
		graphics.copyFrom(((ImageDevice) other).graphics);
	}

	@Override
	public DeviceSurface copy() {
		// The copy is built from the current surface before this device's surface detaches its
		// output, so the copy sees the state as it was before detaching.
		ImageDevice device = new ImageDevice(this, true);
		this.graphics.detachOutput();
		return device;
	}

	public void paintAll() {
		graphics.paintAll();
	}

	public void draw(Shape shape) {
		graphics.draw(shape);
	}

	@Override
	public void fill(Shape shape) {
		graphics.fill(shape);
	}

	@Override
	public void drawImage(BufferedImage image, AffineTransform trans, Color color) {
		graphics.drawImage(image, trans, color);
	}

	protected void drawImageNamed(Object context, String name, BufferedImage image, AffineTransform trans) {
		RenderHelper.drawImageNamed(graphics, context, name, image, trans);
	}

	@Override
	public void drawString(String str, float x, float y) {
		graphics.drawString(str, x, y);
	}

	public AffineTransform getBaseTransform() {
		return graphics.getBaseTransform();
	}

	public void concatenate(AffineTransform matrix) {
		graphics.concatenate(matrix);
	}

	public void applyTransform(AffineTransform transform) {
		graphics.applyTransform(transform);
	}

	@Override
	public void translate(double dx, double dy) {
		graphics.translate(dx, dy);
	}

	@Override
	public void rotate(double theta) {
		graphics.rotate(theta);
	}

	@Override
	public void scale(double sx, double sy) {
		graphics.scale(sx, sy);
	}

	@Override
	public void shear(double shx, double shy) {
		graphics.shear(shx, shy);
	}

	public void clipTo(Shape s) {
		graphics.clipTo(s);
	}

	public void addComment(String text) {
		graphics.addComment(text);
	}

	@Override
	public String toString() {
		return "ImageDevice";
	}

	@Override
	protected void emitText(String output) {
		graphics.emitText(output);
	}

	public void setFontSpec(FontSpec spec, String name) {
		graphics.setFontSpec(spec, name);
	}

	public byte[][] getImageData() {
		return result.pixels;
	}

	/**
	 * The sum is kept as a long so that many large pages cannot overflow an int. A null or empty
	 * result gives 0.
	 */
	long getImageSize() {
		if (result.pixels != null && result.pixels.length > 0) {
			long total = 0;
			for (int i = 0; i < result.pixels.length; i++) {
				total += result.pixels[i].length;
			}
			return total;
		}
		return 0;
	}

	/**
	 * Encodes all pages into a single image stream.
	 */
	private byte[][] encodeFrames(List<PageNode> nodes) {
		byte[][] pixels = new byte[1][];

		EncoderParams encoderParams = createEncoderParams();

		MemoryStream stream = new MemoryStream();
		// The encoder context receives the page count before any page is added.
		EncoderContext context = new EncoderContext(stream, encoderParams, nodes.size());
		context.getParams().setLicense(LicenseHelper.getLicense());
		context.getParams().setDate(DateTimeValue.now());

		ImageEncoder encoder = new ImageEncoder(context);
		// The encoder is closed even when adding or encoding throws. In that case the stream is
		// never read and no result is stored.
		try {
			for (PageNode node : nodes) {
				// Every page must be a DrawNode, or the cast throws ClassCastException.
				encoder.add((DrawNode) node);
			}
			encoder.encode();
		} finally {
			if (encoder != null) {
				encoder.close();
			}
		}

		// The stream is read only after the encoder is closed, and the whole document goes into
		// the single slot allocated above.
		pixels[0] = stream.toArray();

		return pixels;
	}

	/**
	 * These settings are fixed and take nothing from the device options, so quality and
	 * transparency options do not affect the single-stream path.
	 */
	private EncoderParams createEncoderParams() {
		EncoderParams encoderParams = new EncoderParams();
		encoderParams.setMode(0);
		encoderParams.setDepth(6);
		encoderParams.setQuality(75);
		encoderParams.setPredictor(0);
		encoderParams.addFilter(new EncoderFilter());
		encoderParams.setOffset(0L);
		encoderParams.setOptimized(true);
		return encoderParams;
	}

	private byte[][] renderFrames(List<PageNode> nodes, int format) {
		// There is one entry per page in list order, and each page is given a 1-based ordinal.
		byte[][] frames = new byte[nodes.size()][];
		for (int i = 0; i < nodes.size(); i++) {
			frames[i] = renderFrame(nodes.get(i), i + 1, format);
		}
		return frames;
	}

	private byte[] renderFrame(PageNode node, int ordinal, int format) {

		byte[] pixels = null;

		float resoln = ((RenderOptions) graphics.getRenderOptions()).getResolution();
		int width = (int) node.getWidth();
		int height = (int) node.getHeight();

		// A requested size replaces the page size when its width or its height differs from the
		// page's source dimensions; if both match, the page's own width and height are kept,
		// which gives the same result.
		if (size != null && (size.width != node.getWidth() || size.height != node.getHeight())) {
			width = size.width;
			height = size.height;
		}

		RasterImage raster = new RasterImage(width, height, resoln, resoln);
		// This local variable shadows the graphics field, which is why the render options below
		// are read through this.graphics.
		RasterGraphics graphics = new RasterGraphics(raster);
		graphics.clear();

		RenderOptions options = ((RenderOptions) this.graphics.getRenderOptions());
		EncoderSettings encoderParams = new EncoderSettings();
		// Alpha is enabled only for transparent output; otherwise the EncoderSettings default is
		// left in place.
		if (options.isTransparent()) {
			encoderParams.setAlpha(true);
		}

		ImageWriter writer = new ImageWriter(encoderParams);
		graphics.getCanvas().setRenderingLevel(7);
		graphics.getCanvas().setSmoothingMode(4);
		// When no quality is configured, hint mode 2 is used.
		if (options.getQuality() != null) {
			graphics.getCanvas().setHintMode(GraphicsHelper.toHintValue(options.getQuality()));
		} else {
			graphics.getCanvas().setHintMode(2);
		}
		graphics.getCanvas().getGraphics2D().setRenderingHint(RenderingHints.KEY_RENDERING,
				RenderingHints.VALUE_RENDER_QUALITY);
		graphics.getCanvas().getGraphics2D().setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
				RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		// The canvas is scaled before the page is written, so drawing lands at the target pixel
		// size. For example, a page 800 wide drawn at width 400 with resolution 192 gives 400/800
		// * 96/192 = 0.25; with no resize at resolution 96 the factor is 1.
		graphics.getCanvas().scale(((float) width / node.getWidth()) * (96F / resoln),
				((float) height / node.getHeight()) * (96F / resoln));
		writer.write(node, graphics.getCanvas());

		MemoryStream stream = new MemoryStream();
		// 4 is the JPEG format code, which is saved with the configured quality
		if (format == 4) {
			raster.saveJpeg(stream, options.getJpegQuality());
		} else {
			raster.save(stream, format);
		}
		pixels = stream.toArray();

		return pixels;
	}

	/**
	 * The returned codes are JPEG 4, PNG 5, BMP 6 and GIF 7, and any other format gives 0. The 4
	 * must stay in step with the JPEG check in renderFrame. A null format throws here when the
	 * per-page path is used.
	 */
	private static int getFormatCode(ImageFormat format) {
		if (format.equals(ImageFormat.JPEG)) {
			return 4;
		} else if (format.equals(ImageFormat.PNG)) {
			return 5;
		} else if (format.equals(ImageFormat.BMP)) {
			return 6;
		} else if (format.equals(ImageFormat.GIF)) {
			return 7;
		}
		return 0;
	}

	protected final void setState(DeviceState state) {
		LicenseHelper.setState(graphics, state);
	}

	protected final DeviceState getState() {
		return LicenseHelper.getState(graphics);
	}

	protected final void setConfig(DeviceConfig config) {
		LicenseHelper.setConfig(graphics, config);
	}
}
