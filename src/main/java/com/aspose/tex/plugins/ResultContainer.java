package com.aspose.tex.plugins;

import java.util.ArrayList;
import java.util.List;

/**
 * The results of a plugin run, one for each operation, in order.
 */
public class ResultContainer
{
    private final List<IOperationResult> resultCollection = new ArrayList<IOperationResult>();

    public List<IOperationResult> getResultCollection()
    {
        return resultCollection;
    }
}
