/*
 * Assigns part names to the images, fonts and blobs registered here, and reuses an existing part
 * when the same input arrives again. Images are cached by their stream, fonts and blobs by an int
 * hash of their bytes. When a new part is created, the resource it came from is recorded in the
 * protected maps for subclasses. A caller's name hint is used only the first time it is offered;
 * otherwise a generated name is checked against the reserved-name list and resolved against the
 * base path. Font part names and bookmark ids are memoised per key, so repeated calls give stable
 * results.
 */
package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.hash.HashUtil;
import com.aspose.tex.internal.io.OutputFile;
import com.aspose.tex.internal.io.PathUtil;
import com.aspose.tex.internal.fonts.PageKey;
import com.aspose.tex.internal.fonts.PartKey;
import com.aspose.tex.internal.util.ByteWriter;
import com.aspose.tex.internal.util.DocumentInfo;
import com.aspose.tex.internal.util.DocumentLink;
import com.aspose.tex.internal.util.PartKeyCache;
import com.aspose.tex.internal.util.PathResolver;
import com.aspose.tex.internal.runtime.ArrayFactory;
import com.aspose.tex.internal.imaging.ImageTypeInfo;
import com.aspose.tex.internal.text.TextBuffer;
import com.aspose.tex.internal.collections.ObjectMap;
import com.aspose.tex.internal.core.GuidBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract class XpsResourceRegistry
{
    private final TextBuffer textBuffer = new TextBuffer();
    private final String basePath;
    private final Map<OutputFile, ImagePart> documentImages = new HashMap<OutputFile, ImagePart>();
    private final Map<Integer, FontPart> fontsByHash = new HashMap<Integer, FontPart>();
    private final Map<Integer, NamedBlob> blobsByHash = new HashMap<Integer, NamedBlob>();
    private final ObjectMap bookmarkNames = new ObjectMap();
    private final PartKeyCache<PartKey> partNames = new PartKeyCache<PartKey>();
    private final ObjectMap odttfNames = new ObjectMap();
    private final ObjectMap bookmarkIds = new ObjectMap();
    private DocumentInfo embeddedFonts = new DocumentInfo();
    private List<DocumentLink> documentLinks = new ArrayList<DocumentLink>();
    private final List<String> reservedNames = new ArrayList<String>();
    /**
     * Both counters start at zero; bookmark ids use the value before incrementing and image or ICC
     * names the value after, so the first ones are bookmark_0 and image1.
     */
    private int bookmarkCounter, imageCounter;

    protected XpsResourceRegistry(String basePath)
    {
        this.basePath = basePath;
    }

    String resolveOdttfName(PageKey key, String hint)
    {
        return odttfName(key, hint);
    }

    ImagePart registerImage(ImageResource image, String nameHint)
    {
        // A repeat of the same stream returns here before any read, which matters because the
        // stream is closed at the end of the first registration.
        ImagePart part = documentImages.get(image.getStream());
        if (part != null)
            return part;

        // Reads the whole stream from position 0 into an array sized by its length, truncated to
        // int.
        byte[] data = new byte[(int)image.getStream().length()];
        image.getStream().seek(0L, 0);
        image.getStream().read(data, 0, data.length);
        data = encodeBytes(data);
        String iname = null;
        String normalizedHint = PathUtil.normalize(nameHint);
        // The hint names the part only the first time it is offered; a repeat or a null hint falls
        // back to a generated image name.
        if (nameHint != null && !reserveName(normalizedHint))
            iname = resolvePath(normalizedHint);

        // The normalised bytes are stored, and both the generated extension and the ImagePart hash
        // come from them.
        part = new ImagePart(iname != null ? iname : imageName(data), ImageTypeInfo.hashOf(data), data);
        documentImages.put(image.getStream(), part);
        if (!imageStreams.containsKey(part))
            imageStreams.put(part, image);
        image.getStream().close();

        return part;
    }

    FontPart registerFont(ColorProfile font, String nameHint)
    {
        // Unlike images, the bytes are always read and hashed before the cache lookup, since reuse
        // here depends on content rather than on the stream.
        byte[] data = new byte[(int) font.getStream().length()];
        font.getStream().seek(0L, 0);
        font.getStream().read(data, 0, data.length);
        int hash = HashUtil.compute(data).hashCode();
        FontPart part = fontsByHash.get(hash);
        if (part != null)
            return part;

        String xfont = null;
        String normalizedHint = PathUtil.normalize(nameHint);
        if (nameHint != null && !reserveName(normalizedHint))
            xfont = resolvePath(normalizedHint);

        // Without a usable hint the part is named icc_profile{n}.icc, sharing the counter with
        // image names.
        part = new FontPart(xfont != null ? xfont : iccProfileName(), data);
        fontsByHash.put(hash, part);
        if (!fontStreams.containsKey(part))
            fontStreams.put(part, font);

        return part;
    }

    NamedBlob registerBlob(Resource blob)
    {
        byte[] data = new byte[(int)blob.getStream().length()];
        blob.getStream().seek(0L, 0);
        blob.getStream().read(data, 0, data.length);
        int hash = HashUtil.compute(data).hashCode();
        NamedBlob part = blobsByHash.get(hash);
        if (part != null)
            return part;

        // Blobs keep their resource URI as the name, with no reservation and no path resolution.
        String name = blob.getUri();
        part = new NamedBlob(name, data);
        blobsByHash.put(hash, part);
        if (!blobStreams.containsKey(part))
            blobStreams.put(part, blob);

        return part;
    }

    void collectLinks(java.util.Map<String, List<DocumentElement>> xpages)
    {
    }

    String bookmarkId(String bm)
    {
        // Ids are handed out in first-request order and reused for the same bookmark string.
        String result = (String) bookmarkIds.get(bm);
        if (result != null)
            return result;

        result = StringUtils.format
                 ("bookmark_{0}", new Object[]{ArrayFactory.wrap(
                   Integer.valueOf(bookmarkCounter++))});
        bookmarkIds.put(bm, result);
        return result;
    }

    String encodeText(FontResource font, String text)
    {
        return encodeText(font, text, null);
    }

    String encodeText(FontResource font, String text, String pageName)
    {
        PartKey f = partFor(font, pageName);
        // The buffer is shared across calls, so it is cleared first and copied out by toString at
        // the end.
        this.textBuffer.setLength(0);

        for (int i = 0; i < text.length(); i += 1)
        {
            // Characters for which the part key's indexOf is negative are dropped silently.
            if (f.indexOf(text.charAt(i)) >= 0)
            {
                // skip bidirectional embedding/override control characters
                if (!(text.charAt(i) >= '\u202a' && text.charAt(i) <= '\u202e'))
                {
                    this.textBuffer.append(text.charAt(i));
                }
            }
        }

        return this.textBuffer.toString();
    }

    private byte[] encodeBytes(byte[] bytes)
    {
        return ImageFormatUtil.normalizeImage(bytes);
    }

    private PartKey partFor(FontResource font, String pageName)
    {
        // pageName serves as the filename hint for odttfName, so it matters only the first time
        // this typeface's key is seen.
        String filename = odttfName(font.getTypeface(), pageName);
        PartKey[] pf = new PartKey[] { null };
        if (partNames.tryGet(filename, pf))
            return pf[0];

        PartKey f = new PartKey(font.getTypeface(), false);
        partNames.put(filename, f);
        if (!partSources.containsKey(f))
            partSources.put(f, font);

        return f;
    }

    private boolean reserveName(String name)
    {
        // Names are compared after StringUtils.clean. Returns true when the name is already taken;
        // otherwise it records the name and returns false.
        if (reservedNames.contains(StringUtils.clean(name)))
            return true;

        reservedNames.add(StringUtils.clean(name));
        return false;
    }

    private String imageName(byte[] idata)
    {
        String ext = ImageTypeInfo.extensionOf(ImageTypeInfo.detect(idata));
        String result;

        // Loops until the formatted name is not reserved, using up one index on each pass.
        do
        {
            result = StringUtils.format("image{0}.{1}", new Object[]{nextImageIndex(), ext});
        } while (reservedNames.contains(result));
        reservedNames.add(result);

        return resolvePath(result);
    }

    private String iccProfileName()
    {
        String result;

        do
        {
            result = StringUtils.format("icc_profile{0}.icc", new Object[]{nextImageIndex()});
        } while (reservedNames.contains(result));
        reservedNames.add(result);

        return resolvePath(result);
    }

    private String odttfName(PageKey key, String filename)
    {
        String result = ArrayFactory.cast(odttfNames.get(key.getKey()), String.class);
        if (result == null)
        {
            // the part name is a GUID derived from the path hash and the index
            byte[] seed = new byte[16];
            // The seed holds the path hash in bytes 0–3 and the font index in bytes 4–7, so the
            // same path and index always give the same GUID.
            ByteWriter.writeInt(hashString(key.getPath()), seed, 0);
            ByteWriter.writeInt(key.getIndex(), seed, 4);
            GuidBuilder guid = new GuidBuilder(seed);
            String ext = "odttf", gs = guid.format("D");
            // A non-null hint is stored as given, without resolvePath; only the generated GUID
            // name is resolved.
            result = filename != null ? filename : resolvePath(StringUtils.format("{0}.{1}", new Object[]{gs, ext}));
            odttfNames.set(key.getKey(), result);
        }

        return result;
    }

    private String resolvePath(String filename)
    {
        return PathResolver.resolve(basePath, filename);
    }

    static private int hashString(String str)
    {
        int hash2, hash1 = (5381 << 16) + 5381;
        hash2 = hash1;

        // Each pass takes four characters and packs two per int, with the second character in the
        // high 16 bits. hash1 mixes the first pair and hash2 the second, but a pass with at most
        // two characters left stops after hash1. For "ab", x1 = (98 << 16) + 97 and hash2 keeps
        // its seed.
        for (int i = 0, len = str.length(); len > 0; i += 4, len -= 4)
        {
            char c0 = str.charAt(i), c1 = len > 1 ? str.charAt(i + 1) : 0x00, c2 = len > 2 ? str.charAt(i + 2) : 0x00, c3 = len > 3 ? str.charAt(i + 3) : 0x00;
            int x1 = (c1 << 16) + c0, x2 = (c3 << 16) + c2;

            hash1 = ((hash1 << 5) + hash1 + (hash1 >> 27)) ^ x1;
            if (len <= 2)
                break;

            hash2 = ((hash2 << 5) + hash2 + (hash2 >> 27)) ^ x2;
        }

        // Arithmetic wraps on int overflow; an empty string skips the loop and returns the
        // combination of the two seeds.
        return hash1 + (hash2 * 1566083941);
    }

    private int nextImageIndex()
    {
        return ++imageCounter;
    }

    DocumentInfo getEmbeddedFonts()
    {
        return embeddedFonts;
    }

    void setEmbeddedFonts(DocumentInfo embeddedFonts)
    {
        this.embeddedFonts = embeddedFonts;
    }

    PartKeyCache<PartKey> getPartNames()
    {
        return partNames;
    }

    List<DocumentLink> getDocumentLinks()
    {
        return documentLinks;
    }

	/**
	 * Each entry is added only when a part is first created, so it names the resource that
	 * produced that part.
	 */
	protected final java.util.Map<ImagePart, ImageResource> imageStreams = new java.util.HashMap<ImagePart, ImageResource>();
	protected final java.util.Map<FontPart, ColorProfile> fontStreams = new java.util.HashMap<FontPart, ColorProfile>();
	protected final java.util.Map<NamedBlob, Resource> blobStreams = new java.util.HashMap<NamedBlob, Resource>();
	protected final java.util.Map<PartKey, FontResource> partSources = new java.util.HashMap<PartKey, FontResource>();
    
    protected java.util.Map<OutputFile, ImagePart> getDocumentImages()
    {
        return documentImages;
    }

    protected java.util.Map<Integer, FontPart> getFontsByHash()
    {
        return fontsByHash;
    }

    protected java.util.Map<Integer, NamedBlob> getBlobsByHash()
    {
        return blobsByHash;
    }

}
