package com.aspose.tex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A set of functions returning the memory dump archives containing various pre-assembled TeX versions.
 */
public class FormatProvider {
  /**
   * A working directory for seeking a format file.
   */
  private IInputWorkingDirectory workingDirectory;
  /**
   * A format file name.
   */
  private String formatFileName;
  /**
   * A name of a format.
   */
  private String formatBaseName;

  /**
   * Returns the format of the classical TeX.
   *
   * @return The classical TeX format.
   */
  static FormatProvider createPlain() {
    // Each factory opens a new resource stream. close() closes the directory built over it.
    final com.aspose.tex.internal.io.OutputFile resource =
        com.aspose.tex.internal.resources.ResourceLoader.openResource(TeXConfig.resourcePath);
    return new FormatProvider(new InputZipDirectory(resource.getStream(), "plaintex"), "plain");
  }

  /**
   * Returns the "plain" format from the object TeX archive.
   *
   * @return The "plain" format from the object TeX archive.
   */
  static FormatProvider createObjectTeXFormat() {
    final com.aspose.tex.internal.io.OutputFile resource =
        com.aspose.tex.internal.resources.ResourceLoader.openResource(TeXConfig.resourcePath);
    // Uses the same "objecttex" archive as objectTeX(), but with the format name "plain".
    return new FormatProvider(new InputZipDirectory(resource.getStream(), "objecttex"), "plain");
  }

  /**
   * Returns the object TeX format.
   *
   * @return The object TeX format.
   */
  public static FormatProvider objectTeX() {
    final com.aspose.tex.internal.io.OutputFile resource =
        com.aspose.tex.internal.resources.ResourceLoader.openResource(TeXConfig.resourcePath);
    return new FormatProvider(new InputZipDirectory(resource.getStream(), "objecttex"), "objecttex");
  }

  /**
   * Returns the object LaTeX format.
   *
   * @return The object LaTeX format.
   */
  public static FormatProvider objectLaTeX() {
    final com.aspose.tex.internal.io.OutputFile resource =
        com.aspose.tex.internal.resources.ResourceLoader.openResource(TeXConfig.resourcePath);
    return new FormatProvider(new InputZipDirectory(resource.getStream(), "objectlatex"), "objectlatex");
  }

  /**
   * Initializes a new instance of the FormatProvider class.
   *
   * @param workingDirectory A working directory for seeking a format file.
   * @param formatFileName A format file name.
   */
  public FormatProvider(IInputWorkingDirectory workingDirectory, String formatFileName) {
    this.workingDirectory = workingDirectory;
    this.formatFileName = formatFileName;
    // The base name is computed once, so it always matches the name given at construction.
    this.formatBaseName = com.aspose.tex.internal.io.PathUtil.getBaseName(formatFileName);
  }

  /**
   * Gets a format file name.
   *
   * @return The format file name.
   */
  String getFormatFileName() {
    return formatFileName;
  }

  /**
   * Gets a name of a format.
   *
   * @return The name of a format.
   */
  String getName() {
    return formatBaseName;
  }

  /**
   * Gets the provider of the format loaded when a named format is not found: this provider,
   * whose default format is its format file.
   *
   * @return This provider.
   */
  FormatProvider getDefaultFormat() {
    return this;
  }

  /**
   * Opens a default format.
   *
   * @return A stream corresponding to the default format.
   */
  InputStream openDefaultFormat() {
    // Null means the constructor's format file name is used.
    return openFormat(null);
  }

  /**
   * Opens a format having the given name.
   *
   * @param nameOrFile A name of a format.
   * @return A stream corresponding to the specified format.
   */
  InputStream openFormat(String nameOrFile) {
    String fileName = nameOrFile == null ? getFormatFileName() : nameOrFile;

    // A name without an extension gets ".fmt" appended, so "plain" becomes "plain.fmt" and "x.fmt"
    // is left as is.
    if (com.aspose.tex.internal.core.StringUtils.equals(com.aspose.tex.internal.io.PathUtil.getExtension(fileName),
        com.aspose.tex.internal.core.StringUtils.EMPTY))
      fileName = com.aspose.tex.internal.core.StringUtils.concat(fileName, ".fmt");

    return getFormatFile(fileName).getStream();
  }

  /**
   * Opens a reader over a format having the given name.
   *
   * @param nameOrFile The format name or file name.
   * @return The reader over the given format, or null if the file has no stream.
   */
  TeXReader findResource(String nameOrFile) {
    // Unlike openFormat, no ".fmt" is appended here. The result is null when the file has no
    // stream.
    final TeXInputStream inputFile = getFormatFile(nameOrFile);

    if (inputFile.getStream() != null)
      return new TeXReader(inputFile);

    return null;
  }

  /**
   * Opens a binary format file.
   *
   * @param fileName The name of the format.
   * @return A stream for reading the format file.
   */
  TeXInputStream getFormatFile(String fileName) {
    return getFile(fileName, true);
  }

  /**
   * Gets a file stream from the working directory.
   *
   * @param fileName A name of the file to be opened.
   * @param strict The flag passed to the working directory.
   * @return The opened stream.
   */
  TeXInputStream getFile(String fileName, boolean strict) {
    return workingDirectory.getFile(fileName, strict);
  }

  /**
   * Closes the working directory.
   * @throws IOException
   */
  public void close() throws IOException {
    workingDirectory.close();
  }

  /**
   * Alternately returns the line \relax and null.
   */
  static class RelaxLineInput extends TeXReader {
    /**
     * The flag starts true, so readLine returns "\relax", then null, then "\relax" again, and so
     * on.
     */
    private boolean toggle = true;

    RelaxLineInput() {
      // The stream is empty; readLine is overridden, so these bytes are never read.
      super(new TeXInputStream(new ByteArrayInputStream(new byte[]{}), ""));
    }

    @Override
    public String readLine() {
      toggle = !toggle;

      return toggle ? null : "\\relax";
    }
  }
}
