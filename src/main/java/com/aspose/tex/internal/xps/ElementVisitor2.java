package com.aspose.tex.internal.xps;

/**
 * Walks a tree of document elements. Elements call the overloads named after their type; each
 * overload passes on to a hook that subclasses override, and the hooks do nothing by default.
 */
abstract class ElementVisitor2 {
    /**
     * The document being walked; null for visitors that only read geometry.
     */
    final XpsDocument2 document;

    ElementVisitor2(XpsDocument2 document) {
        this.document = document;
    }

    // region Calls made by the elements

    void visit(Path path) {
        visitPath(path);
    }

    void visitSelf(Path path) {
    }

    boolean beginVisit(PathFigure figure) {
        return visitPathFigure(figure);
    }

    void endVisit(PathFigure figure) {
        visitFigureEnd(figure);
    }

    void visit(ArcSegment segment) {
        visitArcSegment(segment);
    }

    void visit(PolyLineSegment segment) {
        visitPolyLineSegment(segment);
    }

    void visit(PolyBezierSegment segment) {
        visitPolyBezierSegment(segment);
    }

    void visit(PolyQuadraticBezierSegment segment) {
        visitPolyQuadraticBezierSegment(segment);
    }

    /**
     * Start of a Glyphs element, before its fill is visited.
     */
    void visitSelf(Glyphs glyphs) {
        drawGlyphs(glyphs);
    }

    /**
     * End of a Glyphs element, after its fill was visited.
     */
    void accept(Glyphs glyphs) {
        endGlyphs(glyphs);
    }

    void enter(VisualBrush brush) {
    }

    void exit(VisualBrush brush) {
    }

    void visit(LinearGradientBrush brush) {
    }

    void visit(RadialGradientBrush brush) {
    }

    void visit(ColorConvertedImageBrush brush) {
    }

    void visit(SolidColorBrush brush) {
    }

    void visit(GradientStop stop) {
    }

    void visit(MatrixTransform transform) {
    }

    void visit(GradientBrushInfo page) {
    }

    void visitEnd(GradientBrushInfo page) {
    }

    /**
     * Start of a FixedPage element; false skips its children and its end call.
     */
    boolean visit(FixedPage page) {
        return beginPage(page);
    }

    void visitSelf(FixedPage page) {
        endGroup(page);
    }

    void visit(Canvas canvas) {
        beginCanvas(canvas);
    }

    void visitSelf(Canvas canvas) {
        endCanvas(canvas);
    }

    /**
     * Start of a Path element; false skips its brushes and its end call.
     */
    boolean visit(Path2 path) {
        return drawPath(path);
    }

    void visitSelf(Path2 path) {
        endPath(path);
    }

    // endregion

    // region Hooks for subclasses

    boolean drawPath(Path2 path) {
        return true;
    }

    void endPath(Path2 path) {
    }

    boolean beginPage(FixedPage page) {
        return true;
    }

    void endGroup(FixedPage page) {
    }

    void beginCanvas(Canvas canvas) {
    }

    void endCanvas(Canvas canvas) {
    }

    void visitPath(Path path) {
    }

    /**
     * Returns false to skip the figure's segments and its end call.
     */
    boolean visitPathFigure(PathFigure figure) {
        return true;
    }

    void visitFigureEnd(PathFigure figure) {
    }

    void visitArcSegment(ArcSegment segment) {
    }

    void visitPolyLineSegment(PolyLineSegment segment) {
    }

    void visitPolyBezierSegment(PolyBezierSegment segment) {
    }

    void visitPolyQuadraticBezierSegment(PolyQuadraticBezierSegment segment) {
    }

    void drawGlyphs(Glyphs glyphs) {
    }

    void endGlyphs(Glyphs glyphs) {
    }

    /**
     * Start of a shared resource reached through a property link. Returns false to skip the
     * resource's content and its end call.
     */
    <T extends DocumentElement> boolean beginResource(NamedResource<T> resource) {
        return true;
    }

    <T extends DocumentElement> void endResource(NamedResource<T> resource) {
    }

    // endregion
}
