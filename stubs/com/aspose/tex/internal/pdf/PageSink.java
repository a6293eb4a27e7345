package com.aspose.tex.internal.pdf;

import com.aspose.tex.internal.blend.Bookmark;
import com.aspose.tex.internal.blend.DrawNode;
import com.aspose.tex.internal.blend.ElementNode;
import com.aspose.tex.internal.blend.GroupNode;
import com.aspose.tex.internal.blend.ImageNode;
import com.aspose.tex.internal.blend.PageNode;
import com.aspose.tex.internal.metafile.MetafileConfig;
import com.aspose.tex.internal.metafile.MetafileRenderer;
import com.aspose.tex.internal.raster.RasterSettings;

import de.rototor.pdfbox.graphics2d.PdfBoxGraphics2D;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDBorderStyleDictionary;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageXYZDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the page writer of the maker's PDF engine, which is not part of this project: draws
 * each page node tree (points, y down) as PDF vectors through {@link MetafileRenderer} on a
 * PdfBoxGraphics2D form placed on the page. Path nodes with a link become link annotations, to a
 * URI or, for "#name", to the page bookmark with that title; page bookmarks become outline items.
 * {@link #finish} resolves the links and saves the document.
 */
public class PageSink
{
	private final DocumentWriter writer;
	private final PDDocumentOutline outline = new PDDocumentOutline();
	private final Map<String, PDPageXYZDestination> destinations = new HashMap<String, PDPageXYZDestination>();
	private final Map<PDAnnotationLink, String> localLinks = new HashMap<PDAnnotationLink, String>();
	
	public PageSink(DocumentWriter writer)
	{
		this.writer = writer;
	}
	
	/**
	 * Adds one page; the node must be a {@link PageNode}, whose size gives the page size.
	 */
	public void addPage(DrawNode node)
	{
		PageNode page = (PageNode) node;
		PDDocument document = writer.getDocument();
		PDPage pdfPage = new PDPage(new PDRectangle(page.getWidth(), page.getHeight()));
		document.addPage(pdfPage);
		try
		{
			PdfBoxGraphics2D graphics = new PdfBoxGraphics2D(document, page.getWidth(), page.getHeight());
			try
			{
				// Paging off: the PDF page needs no white background.
				new MetafileRenderer(new MetafileConfig()).render(page, new RasterSettings(graphics));
			}
			finally
			{
				graphics.dispose();
			}
			// The form maps its y-down content onto the page's y-up space itself.
			try (PDPageContentStream content = new PDPageContentStream(document, pdfPage))
			{
				content.drawForm(graphics.getXFormObject());
			}
			
			List<PDAnnotationLink> links = new ArrayList<PDAnnotationLink>();
			collectLinks(page, new AffineTransform(), page.getHeight(), links);
			pdfPage.getAnnotations().addAll(links);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		
		for (Bookmark bookmark : page.getBookmarks())
		{
			PDPageXYZDestination destination = new PDPageXYZDestination();
			destination.setPage(pdfPage);
			destination.setLeft((int) bookmark.getPosition().getX());
			destination.setTop((int) (page.getHeight() - bookmark.getPosition().getY()));
			// The first bookmark of a title is the one "#title" links go to.
			destinations.putIfAbsent(bookmark.getTitle(), destination);
			
			PDOutlineItem item = new PDOutlineItem();
			item.setTitle(bookmark.getTitle());
			item.setDestination(destination);
			outline.addLast(item);
		}
	}
	
	/**
	 * Points the "#name" links at their bookmarks (a link to an unknown name does nothing), adds the
	 * outline and saves the document.
	 */
	public void finish()
	{
		for (Map.Entry<PDAnnotationLink, String> link : localLinks.entrySet())
		{
			PDPageXYZDestination destination = destinations.get(link.getValue());
			if (destination != null)
			{
				PDActionGoTo action = new PDActionGoTo();
				action.setDestination(destination);
				link.getKey().setAction(action);
			}
		}
		if (outline.hasChildren())
		{
			writer.getDocument().getDocumentCatalog().setDocumentOutline(outline);
		}
		writer.save();
	}
	
	public void close()
	{
		writer.close();
	}
	
	/**
	 * Walks the tree with the transforms down to each linked path node and makes its annotation, in
	 * PDF page space (y up).
	 */
	private void collectLinks(DrawNode node, AffineTransform parent, float pageHeight, List<PDAnnotationLink> links)
	{
		AffineTransform transform = new AffineTransform(parent);
		if (node.getTransform() != null)
		{
			transform.concatenate(node.getTransform());
		}
		if (node instanceof GroupNode)
		{
			for (DrawNode child : ((GroupNode) node).getChildren())
			{
				collectLinks(child, transform, pageHeight, links);
			}
		}
		else if (node instanceof ImageNode && ((ImageNode) node).getLink() != null)
		{
			ElementNode link = ((ImageNode) node).getLink();
			Rectangle2D area = transform.createTransformedShape(link.getBounds().toRectangle2D()).getBounds2D();
			PDAnnotationLink annotation = new PDAnnotationLink();
			annotation.setRectangle(new PDRectangle((float) area.getX(), (float) (pageHeight - area.getMaxY()), (float) area.getWidth(), (float) area.getHeight()));
			// The border is already drawn with the page content.
			PDBorderStyleDictionary border = new PDBorderStyleDictionary();
			border.setWidth(0);
			annotation.setBorderStyle(border);
			if (link.isLocal())
			{
				localLinks.put(annotation, link.getTarget().substring(1));
			}
			else if (link.getTarget() != null)
			{
				PDActionURI action = new PDActionURI();
				action.setURI(link.getTarget());
				annotation.setAction(action);
			}
			links.add(annotation);
		}
	}
}
