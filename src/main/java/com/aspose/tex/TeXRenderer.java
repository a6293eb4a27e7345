package com.aspose.tex;

import com.aspose.tex.rendering.Device;

import java.awt.Color;
import java.io.InputStream;

class TeXRenderer extends PdfTeXJob {
	private TeXJobResult result;

	protected TeXRenderer(AbstractSource source, Device out, TeXOptions opts) {
		super(source, out, opts);
	}

	public TeXRenderer(Device out, TeXOptions opts) {
		super(out, opts);
	}

	public TeXRenderer(String fileName, Device out, TeXOptions opts) {
		super(fileName, out, opts);
	}

	public TeXRenderer(InputStream dvi, Device out, TeXOptions opts) {
		super(dvi, out, opts);
	}

	@Override
	protected DviWriter createDviWriter() {
		return new GraphicsState();
	}

	@Override
	protected void resetGraphicsState() {
	}

	void applyStyle(int thickness, float opacity, Color fillColor,
			Color borderColor) {
		// The cast relies on the state coming from createDviWriter, which only makes
		// GraphicsState objects.
		GraphicsState state = (GraphicsState) getRenderer();
		state.setFillColor(fillColor);
		state.setThickness(thickness);
		state.setOpacity(opacity);
		state.setBorderColor(borderColor);
	}

	@Override
	protected void onAfterRender() {
	}

	/**
	 * The plugin this job runs for, so the licence check uses that plugin's meter state.
	 */
	void setRenderMode(com.aspose.tex.plugins.PluginKind value) {
		setPluginMode(value);
	}

	/**
	 * Runs the job and keeps its result.
	 */
	void render() {
		this.result = run();
	}

	/**
	 * Whether the last render ended without errors (spotless or with warnings only).
	 */
	boolean isSucceeded() {
		return this.result == TeXJobResult.Spotless || this.result == TeXJobResult.WarningIssued;
	}

	/**
	 * Bytes written since startPosition, e.g. position 1500 from a start of 1000 gives 500. The
	 * count is also passed to SizeMeter.
	 */
	long computeOffset(long startPosition) {
		long result = getInputPosition() - startPosition;
		SizeMeter.meterBytes(result);
		return result;
	}
}
