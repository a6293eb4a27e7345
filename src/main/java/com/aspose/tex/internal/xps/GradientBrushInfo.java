/*
 * Page holder that owns one FixedPage, the page's ElementRegistry and its page-level print ticket.
 * It can be built in three ways: blank at the default size, from an existing page (shared within
 * the same document and copied across documents), or from a package part path. The package
 * constructor finds the part stream, works out the part's directory, loads the required resources
 * and creates an empty page. A later load() parses the stream into that page once and then closes
 * it. The print-ticket overrides name parts under /Documents/<hex document key>/Metadata and cache
 * each name under a key built from the page size.
 */
package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.cache.LineMetrics;
import com.aspose.tex.internal.io.OutputFile;
import com.aspose.tex.internal.io.PathUtil;
import com.aspose.tex.internal.packaging.PackagePart;
import com.aspose.tex.internal.packaging.OpcPackage;
import com.aspose.tex.internal.printticket.AttributeFactory;
import com.aspose.tex.internal.printticket.FeatureContainer;
import com.aspose.tex.internal.printticket.MediaFeedAttribute;
import com.aspose.tex.internal.printticket.PageElementList;
import com.aspose.tex.internal.printticket.PageInputBin;
import com.aspose.tex.internal.runtime.ArrayFactory;
import com.aspose.tex.internal.core.IntHexFormatter;
import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.xml.XmlWriter;

import java.util.Iterator;

class GradientBrushInfo extends PrintTicketHolder {
    /**
     * The default page size used by the blank constructor.
     */
    static final float DEFAULT_WIDTH = 793.7f;
    static final float DEFAULT_HEIGHT = 1122.52f;


    private String sourcePath;
    private String partPath;
    private OutputFile stream;
    private String directory;
    private final ResourceContext document;
    private final ElementRegistry registry;
    private FixedPage page;
    /**
     * The in-memory constructors set this to true. The package constructor leaves it false so that
     * load() can parse the part stream.
     */
    private boolean loaded = false;

    private GradientBrushInfo(ResourceContext document, ElementRegistry registry) {
        this.document = document;
        this.registry = registry;
    }

    GradientBrushInfo(ResourceContext document) {
        this(document, new ElementRegistry());
        page = new FixedPage(this, document, DEFAULT_WIDTH, DEFAULT_HEIGHT);
        loaded = true;
    }

    GradientBrushInfo(ResourceContext document, FixedPage source) {
        this.document = document;
        // Within the same document the source page and its registry are shared. For another
        // document the page is copied into a new FixedPage and gets a fresh registry.
        page = this.document == source.document ? source : new FixedPage(this, this.document, source);
        registry = this.document != source.document ? new ElementRegistry() : source.getDocument().registry;
        loaded = true;
    }

    GradientBrushInfo(String sourcePath, OpcPackage xpsPackage, String rootDirectory, ResourceContext document) {
        this(document, new ElementRegistry());
        this.sourcePath = sourcePath;
        partPath = XpsAttributeParser.ensureLeadingSlash(this.sourcePath);
        resolvePart(xpsPackage, rootDirectory);

        // A part that is missing or zero-length is rejected before any page is built.
        if (stream == null || stream.getLength() == 0) {
            throw new IllegalArgumentException(StringUtils.format("Fixed page not found: {0}", new Object[] {partPath}));
        }

        // A backslash is looked for first and a slash second. For example,
        // "/Documents/1/Pages/1.fpage" gives "/Documents/1/Pages", and a path with neither
        // separator gives an empty directory.
        int index = StringUtils.lastIndexOf(partPath, '\\');

        if (index == -1) {
            index = StringUtils.lastIndexOf(partPath, '/');
        }

        this.directory = index == -1 ? StringUtils.EMPTY : StringUtils.substring(partPath, 0, index);
        // The part's required resources go into the document before the page is created. The print
        // ticket is read afterwards from the same part.
        document.loadRequiredResources(xpsPackage.getParts().get(partPath));
        page = new FixedPage(this, document);
        loadPrintTicket(xpsPackage, xpsPackage.getPart(partPath), document);
    }

    /**
     * The exact path with a leading slash wins if it exists and is non-empty. Otherwise the path
     * is prefixed with the directory of rootDirectory, with backslashes turned into slashes, and
     * that part's stream is used without a length check.
     */
    private void resolvePart(OpcPackage xpsPackage, String rootDirectory) {
        partPath = XpsAttributeParser.ensureLeadingSlash(sourcePath);

        if (xpsPackage.getParts().containsPart(partPath)) {
            stream = xpsPackage.getPartStream(partPath);
            if (stream.getLength() != 0) {
                return;
            }
        }

        Iterator iterator = xpsPackage.getParts().iterator();
        while (iterator.hasNext()) {
            if (!((PackagePart) iterator.next()).getName().contains("/Documents/")) {
                continue;
            }

            partPath = StringUtils.concat(
                    new String[] {
                            StringUtils.replace(PathUtil.getDirectory(rootDirectory), '\\', '/'), partPath });
            stream = xpsPackage.getPartStream(partPath);
            return;
        }

        partPath = StringUtils.concat(
                new String[] {
                        StringUtils.replace(PathUtil.getDirectory(rootDirectory), '\\', '/'), partPath });
        stream = xpsPackage.getPartStream(partPath);
    }

    void load() {
        load(false);
    }

    /**
     * Runs only once. Later calls return at once because loaded is set and the stream is closed
     * and cleared. When pageExists is true the stream is still read and closed, but the page is
     * left untouched.
     */
    void load(boolean pageExists) {
        if (loaded) {
            return;
        }

        XmlWriter writer = new XmlWriter();
        XpsAttributeParser.appendXmlDeclaration(writer);
        writer.load(stream);

        if (!pageExists) {
            page.load(writer.getRoot());
        }

        loaded = true;
        stream.close();
        stream = null;
    }

    String getDirectory() {
        return directory;
    }

    /**
     * The page part's folder with a trailing slash, against which relative URIs resolve.
     */
    String getBaseUri() {
        // An empty directory gives "/".
        return getDirectory() + "/";
    }

    String getSourcePath() {
        return sourcePath;
    }

    void setSourcePath(String value) {
        sourcePath = value;
    }

    String getPartPath() {
        return partPath;
    }

    ElementRegistry getRegistry() {
        return registry;
    }

    FixedPage getPage() {
        return page;
    }

    /**
     * The visitor sees this holder, then the page tree, then the closing call, in that order.
     */
    void accept(ElementVisitor2 visitor) {
        visitor.visit(this);
        page.accept(visitor);
        visitor.visitEnd(this);
    }

    @Override
    FeatureContainer readPart(String partPath, OutputFile stream) {
        return AttributeFactory.createBoolean(partPath, stream);
    }

    @Override
    String getPartName(ResourceContext document, FeatureContainer part) {
        // The folder is the hex form of the selected document's number. The file name carries the
        // selected page's number.
        return StringUtils.format(StringUtils.concat(
                new String[] {
                        "/Documents/",
                        IntHexFormatter.toHex(document.getSelectedDocument().getKey()),
                        "/Metadata/Page{0}_PT.xml" }),
                new Object[] {ArrayFactory.box(document.getSelectedPage().getKey())});
    }

    @Override
    String findPartName(ResourceContext document) {
        // The cache key is the width text followed directly by the height text with no separator,
        // the same key newPartName stores under.
        return document.lookupString(StringUtils.format("{0}{1}",
                new Object[] {
                        ArrayFactory.toText(Float.valueOf(getWidth())),
                        ArrayFactory.toText(Float.valueOf(getHeight()))}
        ));
    }

    @Override
    String newPartName(ResourceContext document) {
        // Builds the name from the selected document and page, then caches it so that a later
        // findPartName for the same size returns it.
        String partName = getPartName(document, (FeatureContainer) null);
        document.cacheString(StringUtils.format("{0}{1}",
                new Object[] {
                        ArrayFactory.toText(Float.valueOf(getWidth())),
                        ArrayFactory.toText(Float.valueOf(getHeight()))}
        ), partName);

        return partName;
    }

    @Override
    FeatureContainer createPart(ResourceContext document, PackagePart part) {
        // The ticket root is sized from the page. An auto-select input bin is added only when the
        // inherited parts map has no "psk:PageInputBin" entry.
        FeatureContainer partRoot = applyPageSettings(new PageElementList(), new LineMetrics(getWidth(), getHeight()));

        if (!parts.containsKey("psk:PageInputBin")) {
            AttributeFactory.addNodes(partRoot,
                    new PageInputBin(MediaFeedAttribute.MediaFeedValue.autoSelect));
        }

        return partRoot;
    }

    void updateListeners(ResourceEntry page) {
        registry.updateListeners(page);
    }

    GradientBrushInfo copy(ResourceContext document) {
        GradientBrushInfo copy = new GradientBrushInfo(document, page);

        // A copy made for another document gets a copied page, and that page is activated.
        if (document != this.document) {
            copy.getPage().activate();
        }

        return copy;
    }

    float getHeight() {
        // Gives 0 while no page exists.
        return page == null ? 0 : page.getHeight();
    }

    float getWidth() {
        return page == null ? 0 : page.getWidth();
    }

    @Override
    void dispose() {
        // The stream is still open only when load() never ran.
        if (stream != null) {
            stream.close();
        }

        registry.dispose();
        page.dispose();
        super.dispose();
    }

}
