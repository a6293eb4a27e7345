package com.aspose.tex;

import com.aspose.tex.rendering.Device;
import com.aspose.tex.rendering.SaveOptions;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Represents a LaTeX formula renderer.
 */
public abstract class FigureRenderer {
	/**
	 * A LaTeX template.
	 *
	 */
	private static final String TEMPLATE = "\\nonstopmode \\documentclass{{article}} {0}\r\n\\begin{{document}}\\thispagestyle{{empty}}\r\n{1}\r\n\\end{{document}}";
	/**
	 * A value computed by the renderer from the length of the source prefix.
	 *
	 */
	private long renderedSize;
	/**
	 * The rendering mode passed to the renderer.
	 *
	 */
	private com.aspose.tex.plugins.PluginKind renderMode = com.aspose.tex.plugins.PluginKind.None;
	/**
	 * A value indicating whether the work is done.
	 *
	 */
	private boolean succeeded = false;

	/**
	 * Sets the rendering mode passed to the renderer.
	 *
	 * @param value The rendering mode.
	 */
	void setRenderMode(com.aspose.tex.plugins.PluginKind value) {
		this.renderMode = value;
	}

	/**
	 * Gets a value indicating whether the work is done.
	 * @return The value indicating whether the work is done.
	 */
	boolean isSucceeded() {
		return this.succeeded;
	}

	/**
	 * Renders a LaTeX formula and writes the result to a stream.
	 *
	 * @param latexBody The body of a LaTeX source formula.
	 * @param stream The stream where the resulting image should be written.
	 * @param figureRendererOptions Specifies the parameters of a rendering job.
	 * @return The size of the rendered figure.
	 */
	public Size2D render(String latexBody, OutputStream stream, FigureRendererOptions figureRendererOptions) {
		// These one-element arrays act as out-parameters, so prepareJob can hand back the
		// renderer, the job options and the device it created.
		final TeXRenderer[] rendererRef = new TeXRenderer[1];
		final TeXOptions[] optionsRef = new TeXOptions[1];
		final Device[] deviceRef = new Device[1];

		// prepareJob already runs TeX, so runJob reads the log and writes the image only after the
		// render has finished.
		prepareJob(latexBody, figureRendererOptions, rendererRef, optionsRef, deviceRef);
		Size2D result = runJob(figureRendererOptions, optionsRef[0], deviceRef[0], stream);
		// The report is null when no DetailedNode is among the job messages.
		figureRendererOptions.setErrorReport(buildErrorReport(findFirstError(optionsRef[0].getHookHandler())));

		// 94 is the number of characters the template adds around the preamble and the body.
		storeLength(rendererRef[0], 94 + (figureRendererOptions.getPreamble() == null ? 0 : figureRendererOptions.getPreamble().length()));
		return result;
	}

	/**
	 * Renders a LaTeX formula, writes the result to a stream and stores the size of the rendered
	 * figure in size.
	 */
	public void render(String latexBody, OutputStream stream, FigureRendererOptions figureRendererOptions, Size2D.Float size) {
		Size2D result = render(latexBody, stream, figureRendererOptions);
		size.setSize(result.getWidth(), result.getHeight());
	}

	private void prepareJob(String body, FigureRendererOptions options,
							TeXRenderer[] rendererRef, TeXOptions[] optionsRef, Device[] deviceRef) {
		// Fresh job options are built on every call, so no job settings carry over between
		// renders.
		optionsRef[0] = TeXOptions.consoleAppOptions(TeXConfig.objectLaTeX());
		optionsRef[0].setTerminalOut(options.showTerminal()
				? new OutputConsoleTerminal()
				: new OutputMemoryTerminal());
		optionsRef[0].setOutputWorkingDirectory(new FileOutputWorkingDirectory());
		optionsRef[0].setRequiredInputDirectory(options.getRequiredInputDirectory());
		optionsRef[0].setSaveOptions(createSaveOptions(options));

		// Each render collects its messages in a list of its own, stored on the options, so a
		// render's error report never comes from an earlier render with the same options.
		options.setJobListener(new NodeList());

		optionsRef[0].setHookHandler(options.getJobListener());

		// A null or empty preamble becomes the empty string, so the template always receives a
		// string.
		String preamble = com.aspose.tex.internal.core.StringUtils.isNullOrEmpty(options.getPreamble())
				? com.aspose.tex.internal.core.StringUtils.EMPTY
				: options.getPreamble();
		// Doubled braces in TEMPLATE give single literal braces, {0} takes the preamble and {1}
		// takes the body.
		String source = com.aspose.tex.internal.core.StringUtils.format(TEMPLATE,
				new Object[]{preamble, body});

		deviceRef[0] = createDevice();
		// The source is encoded with the default encoding into an in-memory stream, so TeX reads
		// no source file from disk.
		rendererRef[0] =
				new TeXRenderer(new com.aspose.tex.internal.io.MemoryStream(com.aspose.tex.internal.text.TextEncoding.getDefault().getBytes(source)).getStream(), deviceRef[0], optionsRef[0]);
		// The mode and the style must be applied before render() is called.
		rendererRef[0].setRenderMode(renderMode);
		rendererRef[0].applyStyle(options.getScale(), options.getMargin(), Color.BLACK, options.getBackgroundColor());
		rendererRef[0].render();

		// This flag reflects only the most recent job.
		this.succeeded = rendererRef[0].isSucceeded();
	}

	/**
	 * Stores the value the renderer computes for the given length.
	 *
	 * @param renderer A rendering engine.
	 * @param shift The length passed to the renderer.
	 */
	private void storeLength(TeXRenderer renderer, long shift) {
		// getRenderedSize returns this value.
		this.renderedSize = renderer.computeOffset(shift);
	}

	/**
	 * Creates options for a save operation.
	 *
	 * @param options The parameters of a save operation.
	 * @return A set of save options.
	 */
	abstract SaveOptions createSaveOptions(FigureRendererOptions options);

	/**
	 * Performs a rendering job.
	 *
	 * @param options The job settings.
	 * @param job A set of job parameters.
	 * @param device A device the image is intended to be rendered with.
	 * @param stream A stream for the image to be created.
	 * @return A size of the rendered picture.
	 */
	private Size2D runJob(FigureRendererOptions options, TeXOptions job, Device device, OutputStream stream) {
		// render() declares no checked exceptions, so an I/O failure surfaces here as a
		// RuntimeException.
		try {
			if (options.showTerminal())
				job.getTerminalOut().getWriter().newLine();
			// texput.log is the log name TeX uses for a job whose input does not come from a named
			// file.
			final TeXInputStream logStream =
					job.getOutputWorkingDirectory().getFile("texput.log", false);
			// The log is copied only when it exists and the caller supplied a stream; that stream
			// is neither flushed nor closed here.
			if (logStream.getStream() != null && options.getLogStream() != null) {
				byte[] buffer = new byte[4096];

				// The loop stops when read returns 0 or -1.
				for (int count; (count = logStream.read(buffer, 0, buffer.length)) > 0; )
					options.getLogStream().write(buffer, 0, count);
			}

			// The cast holds because prepareJob always installs a FileOutputWorkingDirectory.
			if (options.getOutputDirectory() != null)
				((FileOutputWorkingDirectory) job.getOutputWorkingDirectory()).
						setOutputDirectory(options.getOutputDirectory());

			// A job that ended with an error gives no image: nothing is written and the size is
			// zero, as for a job without pages; the log and the error report still come back.
			if (!this.succeeded)
				return new Size2D.Float(0, 0);

			return executeTex(job, device, stream);
		} catch (IOException e) {
			throw new RuntimeException("Math formula renderer cannot accomplish the TeX job.");
		}
	}

	/**
	 * Performs a rendering job.
	 *
	 * @param options A set of job parameters.
	 * @param formulaDevice A device the image is intended to be rendered with.
	 * @param stream A stream for the image to be created.
	 * @return A size of the rendered picture.
	 * @throws IOException
	 */
	abstract Size2D executeTex(TeXOptions options, Device formulaDevice, OutputStream stream) throws IOException;

	/**
	 * Returns the first DetailedNode. Returns null for an empty list or when no message is a
	 * DetailedNode.
	 */
	private static DetailedNode findFirstError(NodeList messages) {
		if (messages.size() == 0)
			return null;

		for (final TextHolder message : messages)
			if (message instanceof DetailedNode)
				return (DetailedNode) message;

		return null;
	}

	/**
	 * Null input gives null. Otherwise the text of the first entry whose max length is 100 is
	 * appended, and later entries are ignored.
	 */
	private static String buildErrorReport(DetailedNode errorMessage) {
		if (errorMessage == null)
			return null;

		String errorMsg = errorMessage.getText();

		for (final DocumentInfo item : errorMessage.getEntries())
			if (item.getMaxLength() == 100) {
				errorMsg = errorMsg + ("\r\nText before error: " + item.getText());
				break;
			}

		return errorMsg;
	}

	/**
	 * Creates a device for the rendering job.
	 * @return The device.
	 */
	abstract Device createDevice();

	/**
	 * Gets the value computed by the renderer from the length of the source prefix.
	 * @return The stored value.
	 */
	long getRenderedSize() {
		return this.renderedSize;
	}
}
