/*
 * Reads an XPS or PostScript stream held in an OutputFile into a list of PageNode pages. Each
 * reader rewinds the stream to position 0, opens the document through StreamHelper.load, replays
 * it into a collecting device (ApsDevice for XPS, PassthroughDevice for PS) and returns the pages
 * that device gathered. Page numbers are 1-based and checked against the document's page count,
 * and an out-of-range number raises TexCodeException.
 */
package com.aspose.tex.rendering;

import com.aspose.tex.internal.apsdevice.ApsDevice;
import com.aspose.tex.internal.apsdevice.PdfPageOptions;
import com.aspose.tex.internal.blend.PageNode;
import com.aspose.tex.internal.error.TexCodeException;
import com.aspose.tex.internal.imaging.PassthroughDevice;
import com.aspose.tex.internal.imaging.RenderOptions;
import com.aspose.tex.internal.io.OutputFile;
import com.aspose.tex.internal.postscript.PsDocument;
import com.aspose.tex.internal.resources.StreamHelper;
import com.aspose.tex.internal.xps.XpsDocument;
import com.aspose.tex.internal.xps.XpsDocument2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class PageReader
{
	private static XpsDocument2 openXpsDocument(OutputFile stream) throws IOException
	{
		XpsDocument2 xpsDoc = new XpsDocument2(stream.getStream(), new XpsDocument());
		
		StreamHelper.load(xpsDoc, true, " ");
		
		return xpsDoc;
	}
	
	private static PsDocument openPsDocument(OutputFile stream) throws IOException
	{
		PsDocument psDoc = new PsDocument(stream.getStream());
		
		StreamHelper.load(psDoc, true, " ");
		
		return psDoc;
	}
	
	static List<PageNode> readXpsPages(OutputFile stream, int pageNumber) throws Exception
	{
		return readXpsPagesWithSelection(stream, pageNumber, true);
	}
	
	static List<PageNode> readXpsPagesWithSelection(OutputFile stream, int pageNumber, boolean enabled) throws Exception
	{
		// Rewinding makes the document parse from its start whatever position the stream was left
		// at.
		stream.setPosition(0L);
		
		List<PageNode> result = new ArrayList<PageNode>();
		
		XpsDocument2 xpsDocument = openXpsDocument(stream);
		
		try
		{
			// The check runs before any rendering; e.g. with 3 pages, 0 and 4 throw while 1 to 3
			// pass.
			if (pageNumber < 1 || pageNumber > xpsDocument.getTotalPageCount())
			{
				throw new TexCodeException("XPS", xpsDocument.getTotalPageCount());
			}
			
			ApsDevice pageDevice = new ApsDevice();
			
			PdfPageOptions options = new PdfPageOptions();
			
			// With enabled false the options name only the requested page; with true no page list
			// is set on the options at all.
			if (!enabled)
			{
				options.setValues(new int[] {pageNumber});
			}
			
			xpsDocument.write(pageDevice, options);
			
			// Flattens the device's list of lists into one list, keeping outer then inner order.
			for (int i = 0; i < pageDevice.getPages().size(); i++)
			{
				for (int j = 0; j < pageDevice.getPages().get(i).size(); j++)
				{
					result.add(pageDevice.getPages().get(i).get(j));
				}
			}
		}
		finally
		{
			if (xpsDocument != null)
			{
				xpsDocument.close();
			}
		}
		
		return result;
	}
	
	static List<PageNode> readPsPages(OutputFile stream, int pageNumber) throws Exception
	{
		stream.setPosition(0L);
		
		PsDocument psDocument = openPsDocument(stream);
		
		PassthroughDevice outputDevice = new PassthroughDevice();
		
		psDocument.process(outputDevice, new RenderOptions(true));			
		
		// With no pages produced, page number 1 or anything below it gets the substitute page,
		// while numbers above 1 throw with a count of 1.
		if (outputDevice.getOutput().getPages().size() == 0)
		{
			if (pageNumber > 1)
			{
				throw new TexCodeException("PS/EPS", 1);
			}
			
			// No pages were produced: return a single blank A4 page.
			return Arrays.asList(new PageNode[] {new PageNode(595f, 842f)});
		}
		else if (pageNumber >= 1 && pageNumber <= outputDevice.getOutput().getPages().size())
		{
			// Returns the whole page list, not only the requested page; pageNumber here serves
			// just as a range check.
			return outputDevice.getOutput().getPages();
		}
		else
		{
			throw new TexCodeException("PS/EPS", outputDevice.getOutput().getPages().size());
		}
	}
}
