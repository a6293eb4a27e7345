package com.aspose.tex.internal.xml;

/**
 * The table of names a namespace manager is built on. Java strings need no atomizing, so it holds
 * nothing; it keeps the manager's constructor in the form callers use.
 */
public class NameTable {
}
