package com.aspose.tex.internal.state;

import com.aspose.tex.internal.postscript.Diagnostic;

import java.util.ArrayList;
import java.util.List;

/**
 * Job state a device reports into: whether messages are echoed to standard output, and the
 * warnings and errors collected so far.
 */
public class DeviceState {
    private final boolean echoEnabled;
    private final List<Diagnostic> diagnostics = new ArrayList<Diagnostic>();

    public DeviceState(boolean echoEnabled) {
        this.echoEnabled = echoEnabled;
    }

    public boolean isEchoEnabled() {
        return echoEnabled;
    }

    /** Gets the live list of diagnostics. */
    public List<Diagnostic> getDiagnostics() {
        return diagnostics;
    }
}
