package com.aspose.tex.internal.l84;

import com.aspose.tex.internal.io.OutputFile;
import com.aspose.tex.internal.packaging.OpcPackage;
import com.aspose.tex.internal.packaging.PackagePart;
import com.aspose.tex.internal.packaging.PackageRelationshipCollection;
import com.aspose.tex.internal.packaging.PackageUris;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * An OPC package read from a ZIP archive into memory. Every entry except the content-type list and
 * the relationship parts becomes a part; relationship parts fill the relationships of the package
 * ("_rels/.rels") and of the parts they belong to ("dir/_rels/name.rels").
 */
public class PackageStorage extends OpcPackage {

    /**
     * An empty package.
     */
    public PackageStorage() {
    }

    /**
     * Reads the package from the archive in the stream, starting at its current position.
     */
    public PackageStorage(OutputFile stream) {
        Map<String, byte[]> relationshipParts = new LinkedHashMap<>();
        try (ZipInputStream zip = new ZipInputStream(stream.getStream())) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (entry.isDirectory())
                    continue;
                String name = "/" + entry.getName().replace('\\', '/');
                byte[] data = readAll(zip);
                if (name.equalsIgnoreCase("/[Content_Types].xml"))
                    continue;
                if (name.toLowerCase(java.util.Locale.ROOT).endsWith(".rels")) {
                    relationshipParts.put(name, data);
                    continue;
                }
                PackagePart part = new PackagePart(name, null);
                part.getStream().write(data, 0, data.length);
                part.getStream().seek(0, 0);
                getParts().add(part);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read the package: " + e.getMessage());
        }

        for (Map.Entry<String, byte[]> rels : relationshipParts.entrySet()) {
            String relsName = rels.getKey();
            int relsDir = relsName.lastIndexOf("/_rels/");
            if (relsDir < 0)
                continue;
            // "/a/_rels/b.xml.rels" belongs to "/a/b.xml"; "/_rels/.rels" to the package.
            String sourceName = relsName.substring(0, relsDir) + "/"
                    + relsName.substring(relsDir + 7, relsName.length() - 5);
            PackageRelationshipCollection target;
            if (sourceName.equals("/")) {
                target = getRelationships();
            } else {
                PackagePart source = getPart(sourceName);
                if (source == null)
                    continue;
                target = source.getRelationships();
            }
            readRelationships(rels.getValue(), sourceName, target);
        }
    }

    private static byte[] readAll(ZipInputStream zip) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int count; (count = zip.read(chunk)) > 0; )
            buffer.write(chunk, 0, count);
        return buffer.toByteArray();
    }

    /**
     * Adds the Relationship elements of a relationship part; internal targets are made absolute
     * against the source part.
     */
    private static void readRelationships(byte[] data, String sourceName, PackageRelationshipCollection target) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            NodeList nodes = factory.newDocumentBuilder().parse(new ByteArrayInputStream(data))
                    .getElementsByTagNameNS("*", "Relationship");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element element = (Element) nodes.item(i);
                boolean external = "External".equals(element.getAttribute("TargetMode"));
                String uri = element.getAttribute("Target");
                if (!external)
                    uri = PackageUris.resolveTarget(sourceName, uri);
                target.add(element.getAttribute("Type"), uri, external);
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid relationship part for " + sourceName + ": " + e.getMessage());
        }
    }

    /**
     * Releases the data of all parts.
     */
    public void dispose() {
        for (PackagePart part : getParts())
            part.getStream().dispose();
    }
}
