/*
 * Holds one figure of a path: a start point, closed, filled and relative flags, and an ordered
 * list of segments kept by the inherited element collection. A figure is built either from values
 * passed in by package code or from an XML element. In the XML case the figure first registers
 * itself with its owning path, then load parses the attributes and creates one segment object per
 * child element, passing this figure to each. Copying sets up the flags through applyFrom and then
 * the segments through copyItems. Start points are cloned on both get and set, so callers never
 * hold the stored instance.
 */
package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.xml.XmlElement;
import com.aspose.tex.internal.xml.XmlRawNode;

import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * Represents a single contiguous sub-section of a Path object's geometry
 */
public class PathFigure extends ElementCollection<PathSegment> {
	/**
	 * Defaults are closed false and filled true; the filled default matches what load uses when
	 * IsFilled is missing or empty.
	 */
	private boolean closed = false;
	/**
	 * Until a start point is set, the figure starts at the origin (0, 0).
	 */
	private Point2D startPoint = new Point2D.Float();
	private boolean filled = true;
	private boolean relative = false;

	/**
	 * The position of a name in this map is the case number that load switches on, so reordering
	 * these names changes which case runs.
	 */
	private static final com.aspose.tex.internal.runtime.StringSwitchMap SEGMENT_TYPES =
			new com.aspose.tex.internal.runtime.StringSwitchMap("ArcSegment", "PolyLineSegment", "PolyBezierSegment",
					"PolyQuadraticBezierSegment");

	PathFigure(ResourceContext document, Point2D startPoint, List<PathSegment> segments) {
		this(document, startPoint, segments, false);
	}

	/**
	 * Segments are appended to the items list in list order.
	 */
	PathFigure(ResourceContext document, Point2D startPoint, List<PathSegment> segments, boolean isClosed) {
		super(document);

		setStartPoint(startPoint);
		this.closed = isClosed;

		for (PathSegment segment : segments) {
			getItems().add(segment);
		}
	}

	PathFigure(ResourceContext document, Point2D startPoint) {
		this(document, startPoint, false);
	}

	PathFigure(ResourceContext document, Point2D startPoint, boolean isClosed) {
		this(document);

		setStartPoint(startPoint);
		closed = isClosed;
	}

	PathFigure(ResourceContext document) {
		super(document);
	}

	/**
	 * The figure is added to the owning path before load runs, so it is already attached when its
	 * segments are built.
	 */
	PathFigure(XmlElement element, Path owner) {
		this(owner.document);

		owner.add(this);

		load(element);
	}

	@Override
	void load(XmlElement element) {
		closed = XpsAttributeParser.getBoolean(element, "IsClosed");

		setStartPoint(XpsAttributeParser.getPoint(element, "StartPoint", true));

		String s = XpsAttributeParser.getString(element, "IsFilled");
		// A missing or empty IsFilled gives true; any other text gives true only if it is exactly
		// "true", so "True" or "1" gives false.
		filled = com.aspose.tex.internal.core.StringUtils.isNullOrEmpty(s) ? true : "true".equals(s);

		Iterator iterator = element.getChildNodes().iterator();
		while (iterator.hasNext()) {
			// Child nodes that are not elements cast to null and are skipped.
			XmlElement segmentElement =
					com.aspose.tex.internal.runtime.ArrayFactory.safeCast((XmlRawNode) iterator.next(), XmlElement.class);
			if (segmentElement == null) {
				continue;
			}

			switch (SEGMENT_TYPES.indexOf(segmentElement.getName())) {
				case 0: // ArcSegment
					new ArcSegment(segmentElement, this);
					break;
				case 1: // PolyLineSegment
					new PolyLineSegment(segmentElement, this);
					break;
				case 2: // PolyBezierSegment
					new PolyQuadraticBezierSegment(segmentElement, this);
					break;
				case 3: // PolyQuadraticBezierSegment
					new PolyBezierSegment(segmentElement, this);
					break;
				// Any other element name stops loading with an IllegalArgumentException naming the
				// bad element.
				default:
					throw new IllegalArgumentException(
							com.aspose.tex.internal.core.StringUtils.format("Child element {0} is invalid for {1}.",
									new Object[]{segmentElement.getName(), "PathFigure"}));
			}
		}
	}

	@Override
	void accept(ElementVisitor2 visitor) {
		// If the visitor declines, neither the segments nor endVisit are visited.
		if (!visitor.beginVisit(this)) {
			return;
		}

		super.accept(visitor);

		visitor.endVisit(this);
	}

	/**
	 * <p>
	 * Gets a collection of PathSegment objects that define this PathFigure's shape.
	 */
	public List<PathSegment> getSegments() {
		checkNotDisposed();

		return getItems();
	}

	int getSegmentCount() {
		return getItems().size();
	}

	PathSegment addSegment(PathSegment segment) {
		return add(segment);
	}

	/**
	 * <p>
	 * Gets or sets a value that indicates whether the PathFigure is a closed figure.
	 */
	public boolean isClosed() {
		return closed;
	}

	public void setClosed(boolean value) {
		closed = value;
	}

	boolean isRelative() {
		return relative;
	}

	void setRelative(boolean value) {
		relative = value;
	}

	/**
	 * <p>
	 * Gets or sets the start point of the PathFigure.
	 */
	public Point2D getStartPoint() {
		return (Point2D) startPoint.clone();
	}

	public void setStartPoint(Point2D value) {
		startPoint = (Point2D) value.clone();
	}

	/**
	 * <p>
	 * Gets or sets a value that indicates whether the figure is filled.
	 */
	public boolean isFilled() {
		return filled;
	}

	public void setFilled(boolean value) {
		filled = value;
	}

	/**
	 * <p>
	 * Creates a new object that is a copy of the current instance.
	 */
	public PathFigure copy() {
		return (PathFigure) copy(true, document);
	}

	@Override
	DocumentElement copy(boolean deep, ResourceContext document) {
		checkNotDisposed();

		// The new figure belongs to the target document; its flags and start point are applied
		// first, then the segments are copied from this figure.
		PathFigure copy = new PathFigure(document);
		copy.applyFrom((DocumentElement) this);

		copy.copyItems(this);

		return copy;
	}

	@Override
	void applyFrom(DocumentElement other) {
		PathFigure source = (PathFigure) other;

		closed = source.closed;
		// setStartPoint clones the point, so the copy and the source never share a Point2D.
		setStartPoint(source.startPoint);
		filled = source.filled;
		relative = source.relative;
	}
}
