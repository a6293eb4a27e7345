package com.aspose.tex;

import java.awt.Color;
import java.io.OutputStream;

/**
 * Represents the settings for a single figure rendering job.
 */
public class FigureRendererOptions {
	/**
	 * The preamble: a part of a TeX source file placed before the math formula.
	 *
	 */
	private String preamble = com.aspose.tex.internal.core.StringUtils.EMPTY;
	/**
	 * The zoom level.
	 *
	 */
	private int scale = 1000;
	/**
	 * The color of background rendering.
	 *
	 */
	private Color backgroundColor = new Color(0, 0, 0, 0);
	/**
	 * The TeX log stream.
	 *
	 */
	private OutputStream logStream;
	/**
	 * A value indicating whether a terminal log should be shown or not.
	 *
	 */
	private boolean showTerminal = false;
	/**
	 * A report of the error details.
	 *
	 */
	private String errorReport;
	/**
	 * The list collecting the messages of the job.
	 *
	 */
	private NodeList jobListener;
	/**
	 * The working directory for creation of the auxiliary TeX files.
	 *
	 */
	private IOutputWorkingDirectory outputDirectory;
	/**
	 * The working directory for loading the auxiliary TeX files.
	 *
	 */
	private IInputWorkingDirectory inputDirectory;
	/**
	 * The padding size.
	 *
	 */
	private float margin = 0.5F;

	/**
	 * Gets the preamble: a part of a TeX source file placed before the math formula.
	 * @return The preamble: a part of a TeX source file placed before the math formula.
	 */
	public String getPreamble() {
		// Returns null if setPreamble(null) was called; render treats null and empty the same when
		// filling the template.
		return preamble;
	}

	/**
	 * Sets the preamble: a part of a TeX source file placed before the math formula.
	 * @param value The preamble: a part of a TeX source file placed before the math formula.
	 */
	public void setPreamble(String value) {
		// No validation is done here; null is accepted.
		preamble = value;
	}

	/**
	 * Gets the zoom level.
	 * @return The zoom level.
	 */
	public int getScale() {
		return scale;
	}

	/**
	 * Sets the zoom level.
	 * @param value The zoom level.
	 */
	public void setScale(int value) {
		// The value is passed unchanged to the renderer's applyStyle. The default is 1000.
		scale = value;
	}

	/**
	 * Gets the color of background rendering.
	 * @return The color of background rendering.
	 */
	public Color getBackgroundColor() {
		// The default is black with alpha 0, which makes it fully transparent.
		return backgroundColor;
	}

	/**
	 * Sets the color of background rendering.
	 * @param value The color of background rendering.
	 */
	public void setBackgroundColor(Color value) {
		backgroundColor = value;
	}

	/**
	 * Gets the TeX log stream.
	 * @return The TeX log stream.
	 */
	public OutputStream getLogStream() {
		return logStream;
	}

	/**
	 * Sets the TeX log stream.
	 * @param value The TeX log stream.
	 */
	public void setLogStream(OutputStream value) {
		// Render copies texput.log into this stream but never closes it, so the caller keeps
		// ownership.
		logStream = value;
	}


	/**
	 * Gets a value indicating whether a terminal log should be shown or not.
	 * @return A value indicating whether a terminal log should be shown or not.
	 */
	public boolean showTerminal() {
		return showTerminal;
	}

	/**
	 * Sets a value indicating whether a terminal log should be shown or not.
	 * @param value A value indicating whether a terminal log should be shown or not.
	 */
	public void showTerminal(boolean value) {
		// The setter has the same name as the getter and differs only by its parameter.
		showTerminal = value;
	}

	/**
	 * Gets a report of the error details.
	 * @return A report of the error details.
	 */
	public String getErrorReport() {
		// Null until a render runs, and also null after a render that produced no DetailedNode
		// message.
		return errorReport;
	}

	/**
	 * Sets a report of the error details.
	 *
	 * @param errorReport A report of the error details.
	 */
	void setErrorReport(String errorReport) {
		// Set only by FigureRenderer.render.
		this.errorReport = errorReport;
	}

	/**
	 * Gets the working directory for loading the auxiliary TeX files.
	 * @return The working directory for loading the auxiliary TeX files.
	 */
	public IInputWorkingDirectory getRequiredInputDirectory() {
		return inputDirectory;
	}

	/**
	 * Sets the working directory for loading the auxiliary TeX files.
	 * @param value The working directory for loading the auxiliary TeX files.
	 */
	public void setRequiredInputDirectory(IInputWorkingDirectory value) {
		inputDirectory = value;
	}

	/**
	 * Gets the list collecting the messages of the job.
	 * @return The list collecting the messages of the job.
	 */
	NodeList getJobListener() {
		// Null until the first render installs a NodeList.
		return jobListener;
	}

	/**
	 * Sets the list collecting the messages of the job.
	 *
	 * @param jobListener The list collecting the messages of the job.
	 */
	void setJobListener(NodeList jobListener) {
		this.jobListener = jobListener;
	}

	/**
	 * Gets the working directory for creation of the auxiliary TeX files.
	 * @return The working directory for creation of the auxiliary TeX files.
	 */
	IOutputWorkingDirectory getOutputDirectory() {
		// When non-null, the renderer hands it to the FileOutputWorkingDirectory before the image
		// is produced.
		return outputDirectory;
	}

	/**
	 * Sets the working directory for creation of the auxiliary TeX files.
	 *
	 * @param outputDirectory The working directory for creation of the auxiliary TeX files.
	 */
	void setOutputDirectory(IOutputWorkingDirectory outputDirectory) {
		this.outputDirectory = outputDirectory;
	}

	/**
	 * Gets the padding size.
	 * @return The padding size.
	 */
	public float getMargin() {
		return margin;
	}

	/**
	 * Sets the padding size.
	 * @param value The padding size.
	 */
	public void setMargin(float value) {
		// Passed unchanged to applyStyle. The default is 0.5.
		margin = value;
	}
}
