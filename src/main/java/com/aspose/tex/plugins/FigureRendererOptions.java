/*
 * Base options for figure rendering that keep input sources and output targets in two lists, which
 * the renderer plugin matches by index. Subclasses pick the concrete renderer through
 * createRenderer.
 */
package com.aspose.tex.plugins;

import java.util.ArrayList;
import java.util.List;

public abstract class FigureRendererOptions extends com.aspose.tex.FigureRendererOptions implements IPluginOptions {
    FigureRendererOptions() {
    }

    private List<IDataSource> inputDataCollection = new ArrayList<IDataSource>();
    public List<IDataSource> getInputDataCollection() {
        return inputDataCollection;
    }

    public void addInputDataSource(IDataSource dataSource) {
        inputDataCollection.add(dataSource);
    }

    private List<IDataSource> outputDataCollection = new ArrayList<IDataSource>();
    public List<IDataSource> getOutputDataCollection() {
        return outputDataCollection;
    }

    public void addOutputDataTarget(IDataSource dataTarget) {
        outputDataCollection.add(dataTarget);
    }

    public String getOperationName() {
        return "Render a LaTeX figure";
    }

    /**
     * The plugin calls this once per rendered input, so each input and output pair gets its own
     * renderer instance.
     */
    abstract com.aspose.tex.FigureRenderer createRenderer();
}
