/*
 * Loads a PostScript or EPS file as a FontGlyphSource. The constructor passes the file and font
 * size to loadGlyphs. onOpen checks the header and looks for a %%BoundingBox line. readSegments
 * turns the file into pages through DeviceUtil. Once a bounding box has been read, isDeferred
 * returns true and getPoint answers every index with that one box. copy builds a second instance
 * from the same name, font name, segments and points, then carries over the flag and the bounds.
 */
package com.aspose.tex;

import com.aspose.tex.internal.blend.PageNode;
import com.aspose.tex.internal.cache.RectF;
import com.aspose.tex.internal.cache.RectI;
import com.aspose.tex.internal.core.IntHexFormatter;
import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.error.TexCodeException;
import com.aspose.tex.internal.io.OutputFile;
import com.aspose.tex.internal.io.StreamReader;
import com.aspose.tex.rendering.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

class EpsImage extends FontGlyphSource {
	private boolean boundingBoxFound = false;

	EpsImage(String origin, String fileName, OutputFile file, int fontSize)
			throws TexCodeException {
		super(origin, fileName);

		loadGlyphs(file, fontSize);
	}

	/**
	 * Reads from position 0 and needs a PostScript header within the first eleven lines. It stops
	 * at the first %%BoundingBox line, or reads on to the trailer when that line defers to it.
	 */
	@Override
	void onOpen(OutputFile file) {
		boolean adobeHeaderFound = false;
		file.setPosition(0L);
		StreamReader reader = new StreamReader(file);
		String line;
		// Only the first lines of the header are inspected
		for (int lineCount = 0; lineCount <= 10; lineCount++) {
			line = reader.readLine();
			if (line == null)
				break;
			if (line.contains("%!PS-Adobe-"))
				adobeHeaderFound = true;
			if (line.startsWith("%%BoundingBox:")) {
				String box = line.substring(13).trim();
				// "(atend)" defers the real box to later in the file, so every remaining line is
				// scanned and the last %%BoundingBox kept; a later value wins over earlier ones.
				if (box.contains("(atend)")) {
					String last = null;
					while ((line = reader.readLine()) != null)
						if (line.startsWith("%%BoundingBox:"))
							last = line.substring(13).trim();
					// With no later box, or one that defers again, the loop ends with no bounds
					// set and boundingBoxFound left false.
					if (last == null || last.contains("(atend)"))
						break;
					box = last;
				}
				RectI rect = parseBox(box);
				setBounds(rect.toRectF());
				boundingBoxFound = true;
				break;
			}
		}
		// The header check runs after the loop, so a file with a box but no "%!PS-Adobe-" line
		// among the first eleven is still rejected.
		if (!adobeHeaderFound)
			throw new IllegalArgumentException();
	}

	@Override
	boolean isDeferred() {
		return boundingBoxFound;
	}

	/**
	 * Splits on single spaces and keeps each item that IntHexFormatter accepts. The first four
	 * kept values go to fromLTRB in that order. Example: "0 0 612 792" yields 0, 0, 612, 792.
	 * Fewer than four parsed values give an empty RectI rather than an error.
	 */
	private RectI parseBox(String line) {
		String[] items = StringUtils.split(line, ' ');
		List<Integer> values = new ArrayList<Integer>();
		for (String item : items) {
			// One-element array that tryParse fills with the parsed value.
			int[] value = { 0 };
			if (IntHexFormatter.tryParse(item, value))
				values.add(value[0]);
		}
		if (values.size() < 4)
			return new RectI();

		return RectI.fromLTRB(values.get(0), values.get(1), values.get(2),
				values.get(3));
	}

	@Override
	String getFileName() {
		return "PS/EPS";
	}

	@Override
	List<PageNode> readSegments(OutputFile file, int fontSize)
			throws Exception {
		return DeviceUtil.loadPsPages(file, fontSize);
	}

	/**
	 * A found bounding box replaces every per-index point, so all indices return the same
	 * rectangle.
	 */
	@Override
	RectF getPoint(int index) {
		if (boundingBoxFound)
			return getBounds();
		return super.getPoint(index);
	}

	private EpsImage(String origin, String fileName, List<PageNode> pages,
			List<RectF> points) {
		super(origin, fileName, pages, points);
	}

	/**
	 * The flag and bounds are set after construction because the private constructor does not take
	 * them.
	 */
	EpsImage copy() {
		EpsImage copy = new EpsImage(getName(), getFontName(), getSegments(), getPoints());
		copy.boundingBoxFound = boundingBoxFound;
		copy.setBounds(getBounds());
		return copy;
	}
}
