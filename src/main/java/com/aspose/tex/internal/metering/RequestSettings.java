/*
 * Mutable holder for an environment, a client key, a signature and a content format. The
 * no-argument constructor leaves the first three null. Both constructors start with the format set
 * to Xml; the three-argument one keeps it because it calls this() first, and only setFormat
 * changes it.
 */
package com.aspose.tex.internal.metering;

class RequestSettings {
    public RequestSettings() { }

    public RequestSettings(ApiEnvironment environment, String clientKey, String signature) {
        this();
        this.environment = environment;
        this.clientKey = clientKey;
        this.signature = signature;
    }

    public ApiEnvironment getEnvironment() {
        return environment;
    }

    public void setEnvironment(ApiEnvironment environment) {
        this.environment = environment;
    }

    public String getClientKey() {
        return clientKey;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public ContentFormat getFormat() {
        return format;
    }

    public void setFormat(ContentFormat format) {
        this.format = format;
    }

    private ApiEnvironment environment;
    private String clientKey;
    private String signature;
    private ContentFormat format = ContentFormat.Xml;
}
