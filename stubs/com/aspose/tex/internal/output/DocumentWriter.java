package com.aspose.tex.internal.output;

import com.aspose.tex.internal.blend.PageNode;
import com.aspose.tex.internal.metafile.MetafileConfig;
import com.aspose.tex.internal.metafile.MetafileRenderer;
import com.aspose.tex.internal.raster.RasterContext;
import com.aspose.tex.internal.raster.RasterSurface;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.FileAlreadyExistsException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the document writer of the maker's document engine, which is not part of this
 * project: writes a page tree as page images drawn at 300 dpi on white, either as one multi-page
 * TIFF file or as a zip archive with one PNG entry per page.
 */
public class DocumentWriter
{
	private static final float DPI = 300;
	
	/**
	 * Writes the pages as a multi-page TIFF file.
	 * 
	 * @param overwrite false refuses to replace an existing file
	 */
	public static void write(List<PageNode> pages, String fileName, boolean overwrite)
	{
		checkTarget(fileName, overwrite);
		ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
		// A shorter file must not keep the tail of the file it replaces.
		new File(fileName).delete();
		try (ImageOutputStream output = ImageIO.createImageOutputStream(new File(fileName)))
		{
			writer.setOutput(output);
			writer.prepareWriteSequence(null);
			for (PageNode page : pages)
			{
				RasterSurface surface = renderPage(page);
				writer.writeToSequence(new IIOImage(surface.getImage(), null, null), null);
				surface.close();
			}
			writer.endWriteSequence();
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		finally
		{
			writer.dispose();
		}
	}
	
	/**
	 * Writes the pages as a zip archive of PNG images named prefix + page number + ".png".
	 * 
	 * @param entryPrefix the entry name prefix; null means "page"
	 */
	public static void write(List<PageNode> pages, String fileName, boolean overwrite, String entryPrefix)
	{
		checkTarget(fileName, overwrite);
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(fileName)))
		{
			for (int i = 0; i < pages.size(); i++)
			{
				zip.putNextEntry(new ZipEntry((entryPrefix == null ? "page" : entryPrefix) + (i + 1) + ".png"));
				RasterSurface surface = renderPage(pages.get(i));
				surface.writeTo((OutputStream) zip, 5);
				surface.close();
				zip.closeEntry();
			}
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
	
	private static void checkTarget(String fileName, boolean overwrite)
	{
		if (!overwrite && new File(fileName).exists())
		{
			throw new UncheckedIOException(new FileAlreadyExistsException(fileName));
		}
	}
	
	private static RasterSurface renderPage(PageNode page)
	{
		RasterSurface surface = new RasterSurface((int) (page.getWidth() * DPI / 72), (int) (page.getHeight() * DPI / 72), DPI, DPI);
		RasterContext context = new RasterContext(surface);
		try
		{
			context.getSettings().setQuality(2);
			context.getSettings().setFlags(7);
			MetafileConfig config = new MetafileConfig();
			config.setFlag(true);
			new MetafileRenderer(config).render(page, context.getSettings());
		}
		finally
		{
			context.close();
		}
		return surface;
	}
}
