/*
 * Repairs the preamble of a LaTeX source by running it through the TeX engine with a null output
 * device and turning the engine's hook calls into positioned edits and report messages. repair
 * copies the source into memory while anchoring the end of its \documentclass{...} line, or queues
 * a \documentclass{article} header when there is none. It then runs a mode-2 child over the copy
 * that shares the parent's edit map, so hooks fired during that run record inserted
 * \begin{document} and \end{document}, deleted extra \begin{document}, and packages for undefined
 * commands and environments. writeFixedFile replays the copy line by line, splicing edits in by
 * line and column, and writeReport prints the collected messages.
 */
package com.aspose.tex;

import com.aspose.tex.features.FeatureSettings;
import com.aspose.tex.features.LaTeXRepairerOptions;
import com.aspose.tex.internal.collections.KeywordTable;
import com.aspose.tex.internal.io.MemoryStream;
import com.aspose.tex.internal.io.MemoryTextReader;
import com.aspose.tex.internal.io.MemoryTextWriter;
import com.aspose.tex.internal.io.PathUtil;
import com.aspose.tex.internal.collections.NodeList;
import com.aspose.tex.internal.primitives.TextPosition;
import com.aspose.tex.internal.util.LineSeparator;
import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.rendering.DeviceUtil;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class LaTeXPreambleFixer extends PdfTeXJob
{
	/**
	 * Sentinel meaning that no position is recorded; fields start from copies of it and are tested
	 * against it with TextPosition.isDifferent.
	 */
	private static final TextPosition NO_POSITION = new TextPosition(-1, -1);
	
	private static final String BEGIN_DOCUMENT = "\\begin{document}";
	private static final String END_DOCUMENT = "\\end{document}";
	/**
	 * Doubled braces stand for literal braces in StringUtils.format, so formatting with "article"
	 * gives \documentclass{article}; the messages that pass through format escape their braces the
	 * same way.
	 */
	private static final String DOCUMENTCLASS_FORMAT = "\\documentclass{{{0}}}";
	private static final String USEPACKAGE_FORMAT = "\\usepackage{{{0}}}";
	
	private static final String MISSING_DOCUMENTCLASS_MSG = "\\documentclass is missing in the original file. Inserted at the beginning.";
	private static final String UNKNOWN_CLASS_MSG = "The document class '{0}' in the original file is unknown to the system.\r\n    Consider either providing it as a required input file or using one of the standard LaTeX document classes.";
	private static final String MISSING_BEGIN_MSG = "\\begin{{document}} is missing in the original file. Inserted at line {0}, pos. {1}.";
	private static final String MISSING_END_MSG = "\\end{document} is missing in the original file. Inserted at the end.";
	private static final String EXTRA_BEGIN_MSG = "Extra \\begin{{document}} occurred in the original file. Deleted at line {0}, pos. {1}.";
	private static final String UNKNOWN_PREAMBLE_PACKAGE_MSG = "The package '{0}' in the original file's preamble is unknown to the system.\r\n    Consider providing it as a required input file.";
	private static final String UNDEFINED_COMMAND_MSG = "The command \\{0} at line {1}, pos. {2} is undefined. ";
	private static final String CONSIDER_USEPACKAGE_MSG = "Consider using \\usepackage{package_name} in the preamble,\r\n    where 'package_name' is the name of the package which defines this command.";
	private static final String INSERTED_USEPACKAGE_MSG = "\\usepackage{{{0}}} is inserted in the preamble\r\n    since the '{0}' package supposedly defines the {1}.";
	private static final String UNKNOWN_INCLUDED_PACKAGE_MSG = "The package '{0}' included in the preamble\r\n    is unknown to the system. Consider providing it as a required input file.";
	private static final String MISGUESSED_PACKAGE_MSG = "The {0} package was misguessed for this {1}.\r\n    Try your luck with another package.";
	private static final String UNDEFINED_ENVIRONMENT_MSG = "The environment \\{0} at line {1}, pos. {2} is undefined. ";
	
	/**
	 * Filled by every constructor with the same fixed pairs, so repeated construction leaves them
	 * unchanged. The class hints pick a class from the command that revealed a missing
	 * \begin{document}; the other two maps name the package assumed to define a command or an
	 * environment.
	 */
	private static final Map<String, String> DOCUMENT_CLASS_HINTS = new HashMap<String, String>();
	private static final Map<String, String> COMMAND_PACKAGES = new HashMap<String, String>();
	private static final Map<String, String> ENVIRONMENT_PACKAGES = new HashMap<String, String>();
	
	/**
	 * Set when an outer \documentclass token is read and no header edit is queued; the next
	 * checkPreambleLine consumes it and takes the class name from the file opened then.
	 */
	private boolean documentClassPending = false;	
	private String documentClassName = null;
	/**
	 * Set only when \begin{document} had to be inserted before any class name was seen;
	 * writeFixedFile swaps the queued header class for it unless it is "article".
	 */
	private String defaultDocumentClass = null;
	/**
	 * Stays true until the first \begin{document} is read or an inserted one is queued; while it
	 * is true, outer files count as preamble packages and an undefined command triggers the
	 * insertion.
	 */
	private boolean beginDocumentPending = true;
	/**
	 * Name of the last control sequence seen at the outer group level, which is the one the
	 * undefined-command messages and lookups use.
	 */
	private String currentCommandName;	
	private String currentEnvironmentName;
	/**
	 * Position of the last outer \begin, kept until checkBeginDocumentLine has read its argument.
	 */
	private TextPosition beginDocumentPosition = NO_POSITION.copy();
	/**
	 * Position of the last outer control sequence other than \documentclass and \begin; it is
	 * where a missing \begin{document} goes when LaTeX itself reports the omission.
	 */
	private TextPosition missingBeginPosition = NO_POSITION.copy();	
	/**
	 * Empty replacement anchored right after the closing brace of the source's \documentclass
	 * argument; it becomes an edit only when packages must be added after it.
	 */
	private Replacement documentClassEdit;
	private final LaTeXRepairerOptions options;
	/**
	 * 1 for the job built from a path, 2 for the child that records edits over the copy, 3 for a
	 * final run that only checks.
	 */
	private final int mode;
	private Map<Integer, Map<Integer, Edit>> edits = new LinkedHashMap<Integer, Map<Integer, Edit>>();
	/**
	 * Every package loaded at the outer level of the preamble, known or not, named without its
	 * extension.
	 */
	private List<String> usedPackages = new ArrayList<String>();
	/**
	 * Distinct packages proposed for undefined commands or environments, in the order they were
	 * first found.
	 */
	private List<String> guessedPackages = new ArrayList<String>();
	/**
	 * The subset of usedPackages whose files were reported as defined.
	 */
	private List<String> preamblePackages = new ArrayList<String>();
	/**
	 * Command or environment name to the package guessed for it. Jobs other than mode 2 take the
	 * parent's map, so a guess survives into a later run and can be recognised there as
	 * misguessed.
	 */
	private Map<String, String> guessedPackageCache = new HashMap<String, String>();
	private List<String> messages = new ArrayList<String>();

	/**
	 * lookup returns each keyword's index, which the switches test: 0 for documentclass, 1 for
	 * begin, 2 for document.
	 */
	private static final KeywordTable DOCUMENT_KEYWORDS = new KeywordTable(
			"documentclass",
			"begin",
			"document");
	
	/**
	 * Mode-1 job reading the file at the given path; output goes to a null device because only the
	 * hook calls matter.
	 */
	LaTeXPreambleFixer(String inputFileName, LaTeXRepairerOptions options)
	{
		super(inputFileName, DeviceUtil.createNullDevice(), recordingErrors(FeatureSettings.fromOptions(options)));
		
		this.options = options;
		
		this.mode = 1;
		
		fillHintMaps();
	}
	
	/**
	 * Job over an in-memory stream; parent must be non-null. Mode 2 takes the parent's edit map
	 * and class anchor, and every other mode takes its guess cache.
	 */
	LaTeXPreambleFixer(InputStream stream, LaTeXRepairerOptions options, LaTeXPreambleFixer parent, int mode)
	{
		super(stream, DeviceUtil.createNullDevice(), recordingErrors(FeatureSettings.fromOptions(options)));
		
		this.options = options;
		
		this.mode = mode;
		
		if (this.mode == 2)
		{
			this.edits = parent.edits;
			this.documentClassEdit = parent.documentClassEdit;
		}
		else
		{
			this.guessedPackageCache = parent.guessedPackageCache;
		}
		
		fillHintMaps();
	}
	
	/**
	 * The hooks read each error's location from the printer's contexts, which are recorded only
	 * into the options' list.
	 */
	private static TeXOptions recordingErrors(TeXOptions options)
	{
		options.setHookHandler(new com.aspose.tex.NodeList());
		
		return options;
	}
	
	/**
	 * Starts the repair of the file at path: this job (mode 1) copies the source and anchors the
	 * edits, a child (mode 2) runs the copy silently and records the edits, then the repaired file
	 * is written to the output working directory under the source's name and the report to the
	 * terminal.
	 */
	static void repair(String path, LaTeXRepairerOptions options) throws IOException
	{
		LaTeXPreambleFixer fixer = new LaTeXPreambleFixer(path, options);
		MemoryStream source = fixer.copySourceWithAnchor();
		
		LaTeXPreambleFixer child = new LaTeXPreambleFixer(
				new ByteArrayInputStream(source.toByteArray()), options, fixer, 2);
		child.dispatch(AccessLevel.Internal);
		child.run();
		
		source.setPosition(0);
		child.writeFixedFile(source, PathUtil.getFileName(path), child.getOptions().getOutputWorkingDirectory());
		
		BufferedWriter writer = child.getOptions().getTerminalOut().getWriter();
		child.writeReport(writer);
		writer.flush();
	}
	
	/**
	 * Sets the state's exposure level; repair calls it on the child before run.
	 */
	void dispatch(final AccessLevel level)
	{
		getState().setExposureLevel(level);
	}
	
	boolean hasEdits()
	{
		return this.edits.size() > 0;
	}
	
	/**
	 * True for the final run (mode 3), which only checks the fixed source: it looks for nothing
	 * more to fix, and finishEdits turns its error capture off.
	 */
	private boolean isFinished()
	{
		return this.mode == 3;
	}
	
	private void fillHintMaps()
	{
		DOCUMENT_CLASS_HINTS.put("chapter", "book");
		
		COMMAND_PACKAGES.put("includegraphics", "graphicx");
		COMMAND_PACKAGES.put("scalebox", "graphicx");
		COMMAND_PACKAGES.put("resizebox", "graphicx");
		COMMAND_PACKAGES.put("rotatebox", "graphicx");
		COMMAND_PACKAGES.put("newgeometry", "geometry");
		COMMAND_PACKAGES.put("href", "hyperref");
		COMMAND_PACKAGES.put("multirow", "multirow");
		
		ENVIRONMENT_PACKAGES.put("bmatrix", "amsmath");
		ENVIRONMENT_PACKAGES.put("Bmatrix", "amsmath");
		ENVIRONMENT_PACKAGES.put("vmatrix", "amsmath");
		ENVIRONMENT_PACKAGES.put("Vmatrix", "amsmath");		
		ENVIRONMENT_PACKAGES.put("picture", "pict2e");
		ENVIRONMENT_PACKAGES.put("tikz", "tikz");
	}
	
	/**
	 * Classifies the current control sequence and remembers its name, ignoring tokens nested
	 * deeper than group level 1 and everything in the final run.
	 */
	@Override
	protected void checkDocumentClassToken()
	{
		if (isFinished() || getState().getGroupLevel() > 1)
		{
			return;
		}
		
		switch (DOCUMENT_KEYWORDS.lookup(getCurrentToken().csName))
		{
			case 0:
				// With a header edit the source has no \documentclass of its own: the one read is
				// the header's, so the class still counts as missing.
				this.documentClassPending = this.parseNumericArguments() == null;
				break;

			// The argument is read later by checkBeginDocumentLine, which needs this position to
			// anchor a possible deletion.
			case 1:
				this.beginDocumentPosition = new TextPosition(getState().currentLine, getState().getColumn());
				break;

			// Any other outer control sequence, "document" included, becomes the candidate spot
			// for a missing \begin{document}.
			default:
				this.missingBeginPosition = new TextPosition(getState().currentLine, getState().getColumn());
				break;
		}
		
		this.currentCommandName = getCurrentToken().csName;
	}
	
	/**
	 * After an outer \begin has been seen, prints the parameter list at index lastWhatsit - 1 to
	 * get the environment name, then checks it for \begin{document}.
	 */
	@Override
	protected void checkBeginDocumentLine(int lastWhatsit)
	{
		// A lastWhatsit of 0 leaves no list to read, since the index used is lastWhatsit - 1.
		if (isFinished() || getState().getGroupLevel() > 1 || lastWhatsit == 0)
		{
			return;
		}
		
		if (TextPosition.isDifferent(this.beginDocumentPosition, NO_POSITION))
		{
			NodeList<Integer> line = getState().getParamList(lastWhatsit - 1);
			
			// Render the node list into the current node's buffer to read the environment name.
			int mode = getState().getOutputSelector();
			getState().setOutputSelector(21);
			
			// Cleared first so the buffer holds only this list's text.
			getState().getPrinter().getCmdBuffer().setLength(0);
			getState().getPrinter().printTokenList(line);
			
			getState().setOutputSelector(mode);
			
			String keyword = getState().getPrinter().getCmdBuffer().toString();
			// Cleared again so checkUndefinedEnvironment, which reads this buffer as error text,
			// does not see the environment name.
			getState().getPrinter().getCmdBuffer().setLength(0);
			
			// readTextFile still needs beginDocumentPosition, so the reset must come after this
			// call.
			readTextFile(keyword);
			
			this.beginDocumentPosition = NO_POSITION.copy();
			this.currentEnvironmentName = keyword;
		}
	}
	
	/**
	 * Only the "document" environment matters: the first one is accepted, and each later one is
	 * queued for deletion.
	 */
	private void readTextFile(String token)
	{
		switch (DOCUMENT_KEYWORDS.lookup(token))
		{
			case 2:
				if (this.beginDocumentPending)
				{
					this.beginDocumentPending = false;
				}
				else
				{
					this.addEdit(
							this.beginDocumentPosition.getLine(),
							this.beginDocumentPosition.getColumn(),
							this.new Replacement(new TextPosition(getState().currentLine, getSourceLocation())));
					
					this.messages.add(StringUtils.format(
							EXTRA_BEGIN_MSG,
							this.beginDocumentPosition.getLine(),
							this.beginDocumentPosition.getColumn()));
				}
				
				break;
		}
	}
	
	/**
	 * The location in the current source line: loc of the innermost file level, below the macro
	 * bodies that are being read.
	 */
	private int getSourceLocation()
	{
		// The first frame whose state is nonzero supplies the location; with none, the current
		// frame limit is used.
		for (TeXEngine.InputFrame frame : getState().getInputFrames())
		{
			if (frame.frameState != 0)
			{
				return frame.frameLimit;
			}
		}
		return getState().getFrameLimit();
	}
	
	/**
	 * Handles an undefined command at the outer level: queues a missing \begin{document} when
	 * needed, then finds a package for the command and reports it.
	 */
	@Override
	protected void checkUndefinedCommand()
	{
		if (isFinished() || getState().getGroupLevel() > 1)
		{
			return;
		}
		
		// The last entry of the printer's current context locates the error: its width is used as
		// the line and its depth as the column, as the messages print them.
		DetailedNode currentNode = getState().getPrinter().currentContext();
		DocumentInfo cellPosition = currentNode.getEntries().size() > 0
				? currentNode.getEntries().get(currentNode.getEntries().size() - 1)
				: null;

		if (cellPosition == null)
		{
			return;
		}
		
		// The first undefined command before any \begin{document} is taken as the start of the
		// body, so \begin{document} is inserted right there.
		if (this.beginDocumentPending)
		{
			this.addEdit(
					cellPosition.getWidth(),
					cellPosition.getDepth(),
					this.new Insertion(BEGIN_DOCUMENT));
			
			this.messages.add(StringUtils.format(
					MISSING_BEGIN_MSG,
					cellPosition.getWidth(),
					cellPosition.getDepth()));
			
			this.beginDocumentPending = false;
			
			// For example, \chapter gives "book" through the hint map, and any other command gives
			// "article".
			if (this.documentClassName == null)
			{
				String defaultDocClass = DOCUMENT_CLASS_HINTS.get(this.currentCommandName);
				this.defaultDocumentClass = defaultDocClass != null ? defaultDocClass : "article";
			}
		}
		
		// Lookup order: fixed map, then the guesses cached from earlier runs, then the options'
		// callback with false marking a command.
		String packageName = COMMAND_PACKAGES.get(this.currentCommandName);
		
		if (packageName == null)
		{
			packageName = this.guessedPackageCache.get(this.currentCommandName);
		}
		
		if (packageName == null && this.options.getGuessPackageCallback() != null)
		{
			packageName = this.options.getGuessPackageCallback().guessPackage(this.currentCommandName, false);
			this.guessedPackageCache.put(this.currentCommandName, packageName);
		}
		
		// An empty name from any source means no package.
		if (packageName != null && packageName.equals(""))
		{
			packageName = null;
		}

		if (packageName == null)
		{
			messages.add(StringUtils.format(
					UNDEFINED_COMMAND_MSG,
					this.currentCommandName,
					cellPosition.getWidth(),
					cellPosition.getDepth())
					+ CONSIDER_USEPACKAGE_MSG);
			
			return;
		}
		
		// Three outcomes: the package is new and will be inserted, or it is already loaded and was
		// either a wrong guess or is not known to the system.
		if (!this.usedPackages.contains(packageName))
		{
			messages.add(StringUtils.format(
					UNDEFINED_COMMAND_MSG,
					this.currentCommandName,
					cellPosition.getWidth(),
					cellPosition.getDepth())
					+ StringUtils.format(
							INSERTED_USEPACKAGE_MSG,
							packageName,
							"command"));
		}
		else
		{
			// Misguessed means the package is already in the preamble as a known file and the
			// cache shows it was guessed for this very command, so the earlier run's guess did not
			// define it.
			messages.add(StringUtils.format(
					UNDEFINED_COMMAND_MSG,
					this.currentCommandName,
					cellPosition.getWidth(),
					cellPosition.getDepth())
					+ (this.preamblePackages.contains(packageName) 
							&& this.guessedPackageCache.containsKey(this.currentCommandName)
							&& this.guessedPackageCache.get(this.currentCommandName).equals(packageName)
							? StringUtils.format(
									MISGUESSED_PACKAGE_MSG,
									packageName,
									"command")
							: StringUtils.format(
									UNKNOWN_INCLUDED_PACKAGE_MSG,
									packageName)));
		}

		// Only packages missing from usedPackages are later written out by writeFixedFile.
		if (!this.guessedPackages.contains(packageName))
		{
			this.guessedPackages.add(packageName);
		}
	}
	
	/**
	 * Queues \end{document} as the footer edit, written after the last source line.
	 */
	@Override
	protected void appendEndDocument()
	{	
		this.addEdit(Integer.MAX_VALUE, 0, this.new Insertion(END_DOCUMENT));
		this.messages.add(MISSING_END_MSG);
	}
	
	@Override
	protected void checkUndefinedEnvironment()
	{
		// LaTeX issues its errors inside its own groups (\GenericError's, and \begin's for an
		// undefined environment), so the group level says nothing here.
		if (isFinished())
		{
			return;
		}
		
		// Error location is taken the same way as in checkUndefinedCommand.
		DetailedNode currentNode = getState().getPrinter().currentContext();
		DocumentInfo cellPosition = currentNode.getEntries().size() > 0
				? currentNode.getEntries().get(currentNode.getEntries().size() - 1)
				: null;

		if (cellPosition == null)
		{
			return;
		}
		
		// The printer's buffer holds the LaTeX error text here, which tells the two handled errors
		// apart.
		String buffer = StringUtils.trim(getState().getPrinter().getCmdBuffer().toString());
		
		if (this.beginDocumentPending
				&& buffer.startsWith("LaTeX Error: Missing \\begin{document}."))
		{
			// The last outer control sequence before the error is the preferred insertion point;
			// without one, the error location is used.
			if (TextPosition.isDifferent(this.missingBeginPosition, NO_POSITION))
			{
				this.addEdit(
						this.missingBeginPosition.getLine(),
						this.missingBeginPosition.getColumn(),
						this.new Insertion(BEGIN_DOCUMENT));
				
				this.messages.add(StringUtils.format(
						MISSING_BEGIN_MSG,
						this.missingBeginPosition.getLine(),
						this.missingBeginPosition.getColumn()));
				
				this.missingBeginPosition = NO_POSITION.copy();
			}
			else
			{
				this.addEdit(
						cellPosition.getWidth(),
						cellPosition.getDepth(),
						this.new Insertion(BEGIN_DOCUMENT));
				
				this.messages.add(StringUtils.format(
						MISSING_BEGIN_MSG,
						cellPosition.getWidth(),
						cellPosition.getDepth()));
			}
			
			this.beginDocumentPending = false;
			
			return;
		}
		
		// Same resolution as for commands, keyed by the environment name from the last \begin,
		// with true passed to the callback to mark an environment.
		if (buffer.startsWith("LaTeX Error: Environment"))
		{
			String packageName = ENVIRONMENT_PACKAGES.get(this.currentEnvironmentName);
			
			if (packageName == null)
			{
				packageName = this.guessedPackageCache.get(this.currentEnvironmentName);
			}
			
			if (packageName == null && this.options.getGuessPackageCallback() != null)
			{
				packageName = this.options.getGuessPackageCallback().guessPackage(this.currentEnvironmentName, true);
				this.guessedPackageCache.put(this.currentEnvironmentName, packageName);
			}
			
			if (packageName != null && packageName.equals(""))
			{
				packageName = null;
			}

			if (packageName == null)
			{
				messages.add(StringUtils.format(
						UNDEFINED_ENVIRONMENT_MSG,
						this.currentEnvironmentName,
						cellPosition.getWidth(),
						cellPosition.getDepth())
						+ CONSIDER_USEPACKAGE_MSG);
				
				return;
			}

			if (!this.usedPackages.contains(packageName))
			{
				messages.add(StringUtils.format(
						UNDEFINED_ENVIRONMENT_MSG,
						this.currentEnvironmentName,
						cellPosition.getWidth(),
						cellPosition.getDepth())
						+ StringUtils.format(
								INSERTED_USEPACKAGE_MSG,
								packageName,
								"environment"));
			}
			else
			{
				messages.add(StringUtils.format(
						UNDEFINED_ENVIRONMENT_MSG,
						this.currentEnvironmentName,
						cellPosition.getWidth(),
						cellPosition.getDepth())
						+ (this.preamblePackages.contains(packageName) 
								&& this.guessedPackageCache.containsKey(this.currentEnvironmentName)
								&& this.guessedPackageCache.get(this.currentEnvironmentName).equals(packageName)
								? StringUtils.format(
										MISGUESSED_PACKAGE_MSG,
										packageName,
										"environment")
								: StringUtils.format(
										UNKNOWN_INCLUDED_PACKAGE_MSG,
										packageName)));
			}

			if (!this.guessedPackages.contains(packageName))
			{
				this.guessedPackages.add(packageName);
			}
		}
	}
	
	/**
	 * Records each class or package file as it is opened; nameDefined false puts an "unknown"
	 * message in the report.
	 */
	@Override
	protected void checkPreambleLine(boolean nameDefined)
	{
		if (isFinished())
		{
			return;
		}
		
		if (this.documentClassPending)
		{
			// Names are kept without their extension (".cls", ".sty"), as the document class
			// command, the package command and the guessed package names give them.
			this.documentClassName = PathUtil.getFileNameWithoutExtension(getCurrentFile().getBaseName());
			
			if (!nameDefined)
			{
				this.messages.add(StringUtils.format(
						UNKNOWN_CLASS_MSG,
						this.documentClassName));
			}
			
			this.documentClassPending = false;
		}
		else if (this.beginDocumentPending
				&& getState().getGroupLevel() == 1)
		{
			String packageName = PathUtil.getFileNameWithoutExtension(NameExtractor.extract(getCurrentFile().getBaseName()));
			
			// Duplicates and the class's own name are skipped, so each package is recorded and
			// reported once.
			if (this.usedPackages.contains(packageName)
					|| packageName.equals(this.documentClassName))
			{
				return;
			}
			
			this.usedPackages.add(packageName);
			
			if (nameDefined)
			{
				this.preamblePackages.add(packageName);
			}
			else
			{
				this.messages.add(StringUtils.format(
						UNKNOWN_PREAMBLE_PACKAGE_MSG,
						packageName));
			}
		}
	}
	
	/**
	 * At the end of a run, starts the header edit's text as input when edits exist, and in the
	 * final run turns capture off.
	 */
	@Override
	protected void finishEdits()
	{
		if (this.edits.size() > 0)
		{
			getState().beginFileInput(this.parseNumericArguments().getText(), 0);
		}
		
		if (this.mode == 3)
		{
			getState().setCaptureEnabled(false);
		}
	}
	
	MemoryStream copySourceWithAnchor() throws IOException
	{
		MemoryStream stream = new MemoryStream();
		MemoryTextWriter writer = new MemoryTextWriter(stream);

		// Starts true; only finding a closing brace clears it.
		boolean missingDocumentClass = true;
		TeXReader reader = buildMiddleNode();
		try
		{
			int line = 0;
			String readLine;
			while ((readLine = reader.readLine()) != null)
			{
				line++;
				writer.writeLine(readLine);
				
				int pos = readLine.indexOf("\\documentclass");
				if (pos < 0)
				{
					continue;
				}
				
				pos += "\\documentclass".length();
				while (pos < readLine.length()
						&& readLine.charAt(pos) == ' ')
				{
					pos++;
				}
				
				// The argument may start on the next line; that line is copied too, and scanning
				// continues from its first non-space character.
				if (pos == readLine.length())
				{
					readLine = reader.readLine();
					
					if (readLine == null)
					{
						break;
					}
					
					line++;
					writer.writeLine(readLine);
					
					pos = 0;
					while (pos < readLine.length()
							&& readLine.charAt(pos) == ' ')
					{
						pos++;
					}
					
					if (pos == readLine.length())
					{
						break;
					}
				}
				
				// The options of \documentclass[...]{...} on the same line come before its brace.
				if (readLine.charAt(pos) == '[' && readLine.indexOf(']', pos) > 0)
				{
					pos = readLine.indexOf(']', pos) + 1;
					while (pos < readLine.length()
							&& readLine.charAt(pos) == ' ')
					{
						pos++;
					}
					
					if (pos == readLine.length())
					{
						break;
					}
				}
				
				// Anything other than a brace after \documentclass counts as missing and ends the
				// search.
				if (readLine.charAt(pos++) != '{')
				{
					missingDocumentClass = true;
					
					break;
				}
				
				while (pos < readLine.length()
						&& readLine.charAt(pos) != '}')
				{
					pos++;
				}
				
				// With no '}' on this line the outer loop keeps looking for a later
				// \documentclass.
				if (pos < readLine.length())
				{
					missingDocumentClass = false;
					this.documentClassEdit = this.new Replacement(new TextPosition(line, pos + 1));
					
					break;
				}
			}
			
			// Copies the lines left after a break; when the search loop ran to the end of input,
			// readLine is null and nothing is copied.
			while (readLine != null)
			{
				readLine = reader.readLine();
				
				if (readLine == null)
				{
					break;
				}
				
				line++;
				writer.writeLine(readLine);
			}
		}
		finally
		{
			if (reader != null)
			{
	            reader.close();
	        }
		}

		if (missingDocumentClass)
		{
	        this.addEdit(Integer.MIN_VALUE, 0,	this.new Insertion(StringUtils.format(DOCUMENTCLASS_FORMAT, "article")));
		}
		
		writer.flush();
		
		stream.setPosition(0);
		
		return stream;
	}
	
	/**
	 * Resolves the job's input file, adding ".tex" when it has no extension (so "paper" becomes
	 * "paper.tex"), and opens it; a file that cannot be found raises IOException.
	 */
	private TeXReader buildMiddleNode() throws IOException
	{
		this.setCurrentFile(new TexFileName(getState().getFrameFile().getName()));
    	getState().setFrameFile(null);
    	
    	if (StringUtils.isNullOrEmpty(this.getCurrentFile().getExtension()))
    	{
    		this.setCurrentFile(new TexFileName(this.getCurrentFile().getPath() + ".tex"));
    	}

    	// One-element array used as an out parameter that findResource fills.
    	TeXReader[] reader = new TeXReader[] { null };
        if (!findResource(reader))
        {
        	throw new IOException(StringUtils.format("Cannot open file {0}.", this.getCurrentFile().getPath()));
        }
        
        return reader[0];
	}
	
	/**
	 * A second edit at the same line and column replaces the first. Columns of a line are applied
	 * in the order they were added, so they must be added in rising column order for the text to
	 * come out in sequence.
	 */
	private void addEdit(int line, int column, Edit edit)
	{
		Map<Integer, Edit> lineEdits = this.edits.get(line);
		
		if (lineEdits == null)
		{
			lineEdits = new LinkedHashMap<Integer, Edit>();
			this.edits.put(line, lineEdits);
		}
		
		lineEdits.put(column, edit);
	}
	
	/**
	 * Writes one message per line, or a single all-clear line. Each call prepends the
	 * missing-class message again while no class name was seen.
	 */
	void writeReport(BufferedWriter writer) throws IOException
	{
		if (this.documentClassName == null)
		{
			this.messages.add(0, MISSING_DOCUMENTCLASS_MSG);
		}
		
		if (this.messages.size() == 0)
		{
			writer.write("There are no critical errors in the fixed file.");
			writer.newLine();
			
			return;
		}
		
		for (String message : this.messages)
		{
			writer.write(message);
			writer.newLine();
		}
	}

	/**
	 * Returns the header edit at line Integer.MIN_VALUE, column 0, or null when there is none.
	 */
	private Edit parseNumericArguments()
	{
		Map<Integer, Edit> headerEditTabs = this.edits.get(Integer.MIN_VALUE);
		
		return headerEditTabs == null ? null : headerEditTabs.get(0);
	}
	
	/**
	 * Returns the guessed packages not already loaded, in guess order; guesses [graphicx, amsmath]
	 * with amsmath loaded give [graphicx].
	 */
	private List<String> isAlphaChar()
	{
		List<String> newPackages = new ArrayList<String>();
		
		for (String packageName : this.guessedPackages)
		{
			if (!this.usedPackages.contains(packageName))
			{
				newPackages.add(packageName);
			}
		}
		
		return newPackages;
	}
	
	void writeFixedFile(MemoryStream input, String fileName, IOutputWorkingDirectory workingDir) throws IOException
	{
		StringBuilder documentClassCommand;
		Edit headerEdit = this.parseNumericArguments();
		List<String> newPackages = this.isAlphaChar();
		Edit missingDocumentClass;
		
		if (headerEdit != null)
		{
			// A hinted class replaces the queued \documentclass{article}, for example with
			// \documentclass{book}.
			if (this.defaultDocumentClass != null && !this.defaultDocumentClass.equals("article"))
			{
				this.edits.get(Integer.MIN_VALUE).put(0, this.new Replacement(
						new TextPosition(Integer.MIN_VALUE, headerEdit.getText().length()),
						StringUtils.format(DOCUMENTCLASS_FORMAT, this.defaultDocumentClass)));
			}
			
			missingDocumentClass = this.edits.get(Integer.MIN_VALUE).get(0);
		}
		else
		{
			// Without a header the class anchor becomes a real edit, so the package lines follow
			// the source's own \documentclass.
			if (newPackages.size() > 0)
			{
				this.addEdit(
						this.documentClassEdit.getRange().getLine(),
						this.documentClassEdit.getRange().getColumn(),
						this.documentClassEdit);
			}
			
			missingDocumentClass = this.documentClassEdit;
		}
		
		if (newPackages.size() > 0)
		{
	        documentClassCommand = new StringBuilder();
	        documentClassCommand.append(missingDocumentClass.getText());
	        documentClassCommand.append(
	        		!missingDocumentClass.getText().equals("")
	        		? LineSeparator.LINE_SEPARATOR
	        		: "");
	        
	        for (String pack : newPackages)
	        {
	        	documentClassCommand.append(
	        			StringUtils.format(
	        					USEPACKAGE_FORMAT,
	        					pack))
	        		.append(LineSeparator.LINE_SEPARATOR);
	        }
	        
	        missingDocumentClass.setText(StringUtils.trimChars(documentClassCommand.toString(), new char[0]));
		}
		
		if (!this.advanceAndCheck())
		{			
			return;
		}
		
		TeXOutputStream output = workingDir.getOutputFile(fileName);

        if (output.getStream() ==  null)
        {
            throw new IOException(StringUtils.format("Cannot open file: {0}.", output.getFullName()));
        }
        
        MemoryTextReader reader = new MemoryTextReader(input);
        try
        {
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(output.getStream()));
            try
            {
            	Map<Integer, Edit> headerEdits = this.edits.get(Integer.MIN_VALUE);
            	if (headerEdits != null)
            	{
            		writer.write(headerEdits.get(0).getText());
    				writer.newLine();
            	}
            	
            	// Counting starts at 1, matching the line numbers recorded by
            	// copySourceWithAnchor.
            	int line = 1;
    			String readLine;
    			while ((readLine = reader.readLine()) != null)
    			{
    				Map<Integer, Edit> lineEdits = this.edits.get(line);
    				
    				if (lineEdits == null)
    				{
    					writer.write(readLine);
        				writer.newLine();
        				
        				line++;
        				
    					continue;
    				}
    				
    				int column = 0;
    				StringBuilder buffer = new StringBuilder();

    				for (Map.Entry<Integer, Edit> col : lineEdits.entrySet())
    				{
    					// The source text before the edit's column is emitted, followed by a line
    					// separator, so every edit starts on a new line.
    					if (col.getKey() - column > 0)
    					{
    						buffer.append(StringUtils.substring(readLine, column, col.getKey() - column))
    							.append(LineSeparator.LINE_SEPARATOR);
    					}

    					if (col.getValue() instanceof LaTeXPreambleFixer.Insertion)
    					{
							if (!col.getValue().getText().equals(""))
							{
								buffer.append(col.getValue().getText())
									.append(LineSeparator.LINE_SEPARATOR);
							}
							
    						// The source resumes at the insertion's own column.
    						column = col.getKey();
    					}
    					else
    					{
    						Replacement replacement = (Replacement)col.getValue();
    						
    						// A replacement whose range ends on a later line skips the source
    						// lines in between, and the source resumes at the range's column.
    						for (; line < replacement.getRange().getLine(); line++)
    						{
    							readLine = reader.readLine();
    						}
    						
    						if (!replacement.getText().equals(""))
    						{
    							buffer.append(replacement.getText());
    						}
    						
    						column = replacement.getRange().getColumn();
    					}
     				}
    				
    				buffer.append(readLine.substring(column));
    				
    				writer.write(buffer.toString());
    				writer.newLine();
    				
    				line++;
    			}
    			
    			// The footer at line Integer.MAX_VALUE, if any, is written last.
    			Map<Integer, Edit> footerEdits = this.edits.get(Integer.MAX_VALUE);
    			
    			if (footerEdits != null)
    			{
    				writer.write(footerEdits.get(0).getText());
    				writer.newLine();
    			}
            }
            finally
            {
                if (writer != null)
                {
                    writer.close();
                }
            }
        }
        finally
        {
            if (reader != null)
            {
                reader.close();
            }
        }
	}
	
	/**
	 * Decides whether the edits change anything: none means no; more than one line, or more than
	 * one edit on a line, means yes.
	 */
	private boolean advanceAndCheck()
	{
		if (this.edits.size() == 0)
		{
			return false;
		}
		
		if (this.edits.size() > 1)
		{
			return true;
		}
		
		int line = -1, column = -1;
		
		for (Map.Entry<Integer, Map<Integer, Edit>> tab : this.edits.entrySet())
		{
			line = tab.getKey();
			
			if (tab.getValue().values().size() > 1)
			{
				return true;
			}
			
			for (Map.Entry<Integer, Edit> col : tab.getValue().entrySet())
			{
				if (col.getValue() == this.documentClassEdit
						&& col.getValue().getText().equals(""))
				{
					column = col.getKey();
				}
				else
				{
					return true;
				}
			}
		}
		
		// The only edit was the unused, empty class anchor; clearing it makes hasEdits report no
		// changes.
		if (line != -1 && column != -1)
		{
			this.edits.clear();
			
			return false;
		}
		
		return true;
	}
	
	/**
	 * Text to place at a line and column of the copied source; the subclass decides whether the
	 * source text there is kept or skipped.
	 */
	private abstract class Edit
	{
		private String text;
		
		Edit(String value)
		{
			this.text = value;
		}
		
		String getText()
		{
			return this.text;
		}
		
		void setText(String value)
		{
			this.text = value;
		}
	}
	
	/**
	 * Adds its text on its own line and keeps the source from the same column onward.
	 */
	private class Insertion extends Edit
	{
		Insertion(String value)
		{
			super(value);
		}
	}
	
	/**
	 * Writes its text in place of the source from its key position up to range, the line and
	 * column where copying resumes.
	 */
	private class Replacement extends Edit
	{
		private TextPosition range;
		
		Replacement(TextPosition value)
		{
			super("");
			
			// Stores a copy, so later changes to the caller's position do not move the edit.
			this.range = value.copy();
		}
		
		Replacement(TextPosition range, String text)
		{
			super(text);
			
			this.range = range;
		}
		
		TextPosition getRange()
		{
			return this.range;
		}
	}
}
