package com.aspose.tex.internal.xps;

/**
 * Font style simulated by the renderer when the font lacks it.
 */
public enum XpsStyleSimulations {
    None, ItalicSimulation, BoldSimulation, BoldItalicSimulation
}
