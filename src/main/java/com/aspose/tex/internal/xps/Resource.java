/*
 * Base type for binary resources such as images, colour profiles and fonts; each keeps its bytes
 * in its own buffer made by createBuffer. Resources are shared through a ResourceContext under a
 * key that is the Base64 text of their content, so identical bytes resolve to one registered
 * resource of one exact type. addToCache also records a name for the source stream, so a stream
 * seen before is resolved without encoding it again. loadCached clones a resource from another
 * context before registering it, and createByExtension picks the kind of resource from a file
 * extension.
 */
package com.aspose.tex.internal.xps;

public class Resource {
    private ResourceContext cache;
    private String uri;
    private boolean keepStream;
    private com.aspose.tex.internal.io.OutputFile stream;
    private boolean disposed = false;
    private int refCount;

    private static final com.aspose.tex.internal.runtime.ExtensionList knownExtensions = new com.aspose.tex.internal.runtime.ExtensionList(
        "jpg", "jpeg", "png", "tif", "tiff", "wdp", "icc", "ttf", "ttc", "odttf");

    Resource(ResourceContext cache, String uri) {
        // FontResource instances skip the file-existence check; others must name an existing file
        // before load reads it.
        this(cache, true);
        if (!com.aspose.tex.internal.runtime.ArrayFactory.isInstance(this, FontResource.class)) {
            XpsAttributeParser.checkFileExists(uri);
        }

        this.uri = uri;
        load();
    }

    Resource(ResourceContext cache) {
        this(cache, false);
    }

    Resource(ResourceContext cache, boolean keepStream) {
        // Every constructor passes through here, so each resource owns a fresh buffer before any
        // data is copied in.
        this.stream = createBuffer();
    
        this.cache = cache;
        this.keepStream = keepStream;
    }

    Resource(ResourceContext cache, com.aspose.tex.internal.io.OutputFile stream) {
        this(cache, stream, false);
    }

    Resource(ResourceContext cache, com.aspose.tex.internal.io.OutputFile stream, boolean keepStream) {
        this(cache, keepStream);
        // A null source leaves the buffer empty for later filling.
        if (stream != null) {
            XpsAttributeParser.copyStream(stream, this.stream);
        }
    }

    Resource(ResourceContext cache, Resource otherResource) {
        this(cache, otherResource.stream, otherResource.keepStream);
        // The bytes, keep flag and uri are copied; the reference count and disposed state start
        // fresh.
        uri = otherResource.uri;
    }

    ResourceContext getCache() {
        return cache;
    }

    com.aspose.tex.internal.io.OutputFile createBuffer() {
        return new com.aspose.tex.internal.l84.GrowableMemoryFile(1000000);
    }

    void load() {
        // A missing file throws; otherwise the file's whole content is copied into the buffer, and
        // the file is closed even if copying fails.
        if (!com.aspose.tex.internal.io.FileUtil.exists(uri)) {
            throw new IllegalArgumentException(com.aspose.tex.internal.core.StringUtils.format("File not found: {0}", new Object[]{uri}));
        }

        com.aspose.tex.internal.io.FileStream fs = com.aspose.tex.internal.io.FileUtil.open(uri);
        try {
            XpsAttributeParser.copyStream(fs, stream);
        } finally {
            if (fs != null) {
                fs.close();
            }
        }
    }

    static <T extends Resource> T addToCache(Class<T> resourceType, ResourceContext cache, T resource, com.aspose.tex.internal.io.OutputFile stream) {

        // A stream already named in the context is resolved straight to the resource registered
        // under that name, and the given resource is dropped unused.
        String key = cache.getStreamName(stream);
        if (key != null) {
            if (!resource.isKeepStream()) {
                stream.close();
            }
            return (T) cache.getRelationship(key);
        }

        stream.seek(0, 0);
        try {
            key = XpsAttributeParser.encodeStreamToBase64(stream);

            Resource existingResource = cache.getRelationship(key);
            // Types are compared exactly, so bytes registered as one kind of resource can't be
            // reused as another.
            if (existingResource != null && com.aspose.tex.internal.core.TypeUtil.typeOf(existingResource) != com.aspose.tex.internal.runtime.ArrayFactory.classOf(resourceType)) {
                throw new IllegalArgumentException("Invalid resource type.");
            }

            // The stream name is recorded on a cache hit too, so the same stream is resolved by
            // name next time.
            cache.registerStreamName(stream, key);
            if (existingResource != null) {
                return (T) existingResource;
            }

            cache.registerRelationship(key, resource);
            XpsAttributeParser.copyStream(stream, resource.getStream());

            return resource;
        } finally {
            // A kept stream is rewound for its owner; otherwise it is closed on every path.
            if (resource.isKeepStream()) {
                stream.seek(0, 0);
            } else {
                stream.close();
            }
        }
    }

    /**
     * Shares a resource that already holds its data; the same as loadCached.
     */
    static <T extends Resource> T addToCache(Class<T> resourceType, ResourceContext cache, T resource) {
        return loadCached(resourceType, cache, resource);
    }

    static <T extends Resource> T loadCached(Class<T> resourceType, ResourceContext cache, T resource) {
        try {
            resource.getStream().seek(0, 0);
            // The key is built from the resource's own bytes, so the resource must be filled
            // before this call.
            String key = XpsAttributeParser.encodeStreamToBase64(resource.getStream());

            Resource existingResource = cache.getRelationship(key);
            if (existingResource != null && com.aspose.tex.internal.core.TypeUtil.typeOf(existingResource) != com.aspose.tex.internal.runtime.ArrayFactory.classOf(resourceType)) {
                throw new IllegalArgumentException("Invalid resource type.");
            }

            if (existingResource != null) {
                return (T) existingResource;
            }

            if (resource.getCache() != cache) {
                // A resource from another context is cloned first, so the resource that gets
                // registered always belongs to this context.
                resource = (T) resource.cloneFor(cache);
            }

            cache.registerRelationship(key, resource);

            return resource;
        } finally {
            // Rewinds the stream of the resource this variable now holds, which may be the clone.
            resource.getStream().seek(0, 0);
        }
    }

    static Resource createByExtension(ResourceContext cache, String uri, com.aspose.tex.internal.io.OutputFile stream) {
        Resource resource = null;
        // Dots at either end are trimmed and the text is lower-cased, so "a/B.JPG" gives "jpg",
        // which is index 0.
        String extension = com.aspose.tex.internal.core.StringUtils.trimChars(com.aspose.tex.internal.io.PathUtil.getExtension(uri), new char[] { '.' });
        extension = com.aspose.tex.internal.core.StringUtils.toLowerCase(extension);
        switch (knownExtensions.indexOf(extension)) {
        
        // Indices 0 to 5 are image formats, 6 is an ICC profile and 7 to 9 are fonts; any other
        // extension gives null, and then the uri is not set.
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
            resource = ImageResource.create(cache, stream, extension, false);
            break;
        case 6:
            resource = ColorProfile.create(cache, stream, false);
            break;
        case 7:
        case 8:
        case 9:
            // The full uri is passed so the font code can read both its extension and its file
            // name.
            resource = FontResource.createFromData(cache, stream, uri, false);
            break;
        default:
            break;
        }
        if (resource != null) {
            resource.uri = uri;
        }

        return resource;
    }

    void releaseStream() {
        // After this call, the cache helpers close a source stream instead of rewinding it.
        keepStream = false;
    }

    boolean isKeepStream() {
        return keepStream;
    }

    String getUri() {
        return uri;
    }

    void setUri(String value) {
        uri = value;
    }

    com.aspose.tex.internal.io.OutputFile getStream() {
        return stream;
    }

    String getResourceType() {
        return null;
    }

    String getExtension() {
        return null;
    }

    int getRefCount() {
        return refCount;
    }

    void setRefCount(int value) {
        refCount = value;
    }

    void checkNotDisposed() {
        if (!disposed) {
            return;
        }
        // Callers such as cloneFor use this check to refuse work on a disposed resource.
        throw new IllegalStateException("The resource is disposed! No operation allowed on it.");
    }

    void dispose() {
        if (stream != null) {
            stream.close();
        }

        // The buffer is closed and the resource is marked disposed, after which cloneFor throws.
        disposed = true;
    }

    Resource cloneFor(ResourceContext context) {
        checkNotDisposed();
        return new Resource(context, this);
    }
}
