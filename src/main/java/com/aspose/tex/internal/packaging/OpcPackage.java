package com.aspose.tex.internal.packaging;

/**
 * The OPC package name callers use; all of it is in XpsPackage.
 */
public class OpcPackage extends XpsPackage {
}
