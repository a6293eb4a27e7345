/*
 * Joins several LineLayout segments into one line indexed from 0 to totalLength. findSegmentIndex
 * maps a global position to a segment through the prefix-sum starts, and per-position calls are
 * forwarded with the local index. Range reads stitch chunks from consecutive segments into one
 * array, and whole-line bounds are unions of the segment results. Positions that map to no segment
 * fall back to -1, false or a new empty object, and writes to them are ignored.
 */
package com.aspose.tex.internal.layout;

import com.aspose.tex.internal.cache.FloatRect;
import com.aspose.tex.internal.cache.PointF;
import com.aspose.tex.internal.core.ArrayUtil;
import com.aspose.tex.internal.geometry.BoundingBox;
import com.aspose.tex.internal.geometry.Matrix;
import com.aspose.tex.internal.text.LayoutContext;

import java.util.Iterator;
import java.util.List;

public class SegmentChain implements LineLayout {

    @Override
    public FontMetrics getParent() {
        return null;
    }

    public LineLayout[] segments;
    /**
     * Each segment's length, the last one raised by one so it also owns the position just past the
     * end.
     */
    public int[] segmentLengths;
    /**
     * Global position of each segment's first element: the running sum of earlier lengths.
     */
    public int[] segmentStarts;
    /**
     * Sum of the original segment lengths, without the extra end position.
     */
    public int totalLength;

    public SegmentChain(List<LineLayout> segments) {
        int count = segments.size();
        this.segments = new LineLayout[count];
        this.segmentLengths = new int[count];
        this.segmentStarts = new int[count];

        Iterator<LineLayout> iter = segments.iterator();
        int index = 0;
        for (; iter.hasNext(); ++index) {
            // Example: lengths 3 and 4 give starts 0 and 3, totalLength 7 and, after the raise
            // below, segmentLengths 3 and 5.
            segmentStarts[index] = totalLength;
            LineLayout segment = iter.next();
            this.segments[index] = segment;
            segmentLengths[index] = segment.getLength();
            totalLength += segmentLengths[index];
        }

        // An empty list has no last segment to extend, and totalLength stays 0.
        if (index > 0) {
            ++segmentLengths[index-1]; // последний сегмент охватывает и позицию за концом
        }
    }

    @Override
    public int getLength() {
        return totalLength;
    }

    @Override
    public int getValueAt(int index) {
        // Positions outside the chain return -1.
        int foundIndex = findSegmentIndex(index);
        if (foundIndex >= 0) {
            return segments[foundIndex].getValueAt(index - segmentStarts[foundIndex]);
        }
        else {
            return -1;
        }
    }

    @Override
    public BoundingBox getBoundsAt(int index) {
        int foundIndex = findSegmentIndex(index);
        if (foundIndex >= 0) {
            return segments[foundIndex].getBoundsAt(index - segmentStarts[foundIndex]);
        }

        return new BoundingBox();
    }

    @Override
    public BoundingBox getGlyphBounds(int index) {
        int foundIndex = findSegmentIndex(index);
        if (foundIndex >= 0) {
            return segments[foundIndex].getGlyphBounds(index - segmentStarts[foundIndex]);
        }

        return new BoundingBox();
    }

    @Override
    public FloatRect getRegionAt(int index) {
        return getBoundsAt(index).getRect();
    }

    @Override
    public PointF getOffsetAt(int index) {
        int foundIndex = findSegmentIndex(index);
        if (foundIndex >= 0) {
            return segments[foundIndex].getOffsetAt(index - segmentStarts[foundIndex]);
        }

        return new PointF();
    }

    @Override
    public Matrix getPointAt(int index) {
        int foundIndex = findSegmentIndex(index);
        if (foundIndex >= 0) {
            return segments[foundIndex].getPointAt(index - segmentStarts[foundIndex]);
        }

        return new Matrix();
    }

    @Override
    public BoundingBox getSizeAt(int index) {
        int foundIndex = findSegmentIndex(index);
        if (foundIndex >= 0) {
            return segments[foundIndex].getSizeAt(index - segmentStarts[foundIndex]);
        }

        return new BoundingBox();
    }

    @Override
    public void setOffsetAt(int index, PointF offset) {
        int foundIndex = findSegmentIndex(index);
        if (foundIndex >= 0) {
            // Passes a copy, so the segment never holds the caller's point.
            segments[foundIndex].setOffsetAt(index - segmentStarts[foundIndex], offset.copy());
        }
    }

    @Override
    public void setOffsetAt(int index, Matrix offset) {
        int foundIndex = findSegmentIndex(index);
        if (foundIndex >= 0) {
            segments[foundIndex].setOffsetAt(index - segmentStarts[foundIndex], offset);
        }
    }

    @Override
    public void setFlagAt(int index, boolean flag) {
        int foundIndex = findSegmentIndex(index);
        if (foundIndex >= 0) {
            segments[foundIndex].setFlagAt(index - segmentStarts[foundIndex], flag);
        }
    }

    @Override
    public boolean isFlagAt(int index) {
        int foundIndex = findSegmentIndex(index);
        if (foundIndex >= 0) {
            return segments[foundIndex].isFlagAt(index - segmentStarts[foundIndex]);
        }

        return false;
    }

    @Override
    public int[] getValuesRange(int start, int length, int[] out_values) {
        // When start maps to no segment nothing is written, and the caller's array or a
        // zero-filled one comes back as is.
        int[] result = (out_values != null) ? out_values : new int[length];
        int segmentIndex = findSegmentIndex(start);
        int segmentPos = (segmentIndex >= 0) ? start - segmentStarts[segmentIndex] : 0;
        int resultPos = 0;
        int[] buffer = null;

        while (segmentIndex >= 0 && length != 0) {
            int currentLength = length;
            // Clips each chunk to what remains of the current segment, counting the extra end slot
            // of the last segment.
            if (segmentPos + currentLength > segmentLengths[segmentIndex]) {
                currentLength = segmentLengths[segmentIndex] - segmentPos;
            }

            LineLayout current = segments[segmentIndex];
            // The first chunk goes straight into result at index 0; later chunks go through a
            // reusable buffer and are copied at resultPos. Example: lengths 3 and 5, start 2,
            // length 3 reads one value from segment 0 at local 2, then two from segment 1 into
            // result[1] and result[2].
            if (resultPos == 0) {
                current.getValuesRange(segmentPos, currentLength, result);
            }
            else {
                if (buffer == null || buffer.length < currentLength) {
                    buffer = new int[currentLength];
                }

                current.getValuesRange(segmentPos, currentLength, buffer);
                ArrayUtil.arraycopy(ArrayUtil.wrap(buffer), 0, ArrayUtil.wrap(result), resultPos, currentLength);
            }
            // Every segment after the first is read from its own index 0.
            segmentPos = 0;
            ++segmentIndex;
            length -= currentLength;
            resultPos += currentLength;
        }

        return result;
    }

    @Override
    public float[] getFloatsRange(int start, int length, float[] out_values) {
        // Same stitching as getValuesRange with two floats per position, so buffer sizes and
        // result offsets are doubled.
        float[] result = (out_values != null) ? out_values : new float[length * 2];
        int segmentIndex = findSegmentIndex(start);
        int segmentPos = (segmentIndex >= 0) ? start - segmentStarts[segmentIndex] : 0;
        int resultPos = 0;
        float[] buffer = null;

        while (segmentIndex >= 0 && length != 0) {
            int currentLength = length;
            if (segmentPos + currentLength > segmentLengths[segmentIndex]) {
                currentLength = segmentLengths[segmentIndex] - segmentPos;
            }

            LineLayout current = segments[segmentIndex];
            if (resultPos == 0) {
                current.getFloatsRange(segmentPos, currentLength, result);
            }
            else {
                if (buffer == null || buffer.length < currentLength * 2) {
                    buffer = new float[currentLength * 2];
                }

                current.getFloatsRange(segmentPos, currentLength, buffer);
                ArrayUtil.arraycopy(ArrayUtil.wrap(buffer), 0, ArrayUtil.wrap(result), resultPos, currentLength * 2);
            }
            segmentPos = 0;
            ++segmentIndex;
            length -= currentLength;
            resultPos += currentLength * 2;
        }

        return result;
    }

    @Override
    public FloatRect getBounds() {
        FloatRect bounds = new FloatRect();
        for (int i = 0; i < segments.length; ++i) {
            // Copies each rectangle because unionWith modifies its target, and a segment may
            // return its own cached rectangle.
            FloatRect b = segments[i].getBounds().copy();

            // An empty accumulator is replaced rather than unioned, so empty leading rectangles
            // add nothing.
            if (bounds.isEmpty()) {
                bounds = b;
            } else {
                bounds.unionWith(b);
            }
        }

        return bounds;
    }

    @Override
    public BoundingBox getUnionBounds() {
        BoundingBox unit = new BoundingBox();

        for (int i = 0; i < segments.length; ++i) {
            unit.include(segments[i].getUnionBounds(), false);
        }

        return unit;
    }

    @Override
    public BoundingBox getBoundsWithPoint(float x, float y) {
        // getUnionBounds builds a new box on each call, so translating it in place leaves the
        // segments' cached unions alone.
        BoundingBox unit = getUnionBounds();
        Matrix m = new Matrix();
        m.translate(x, y);
        unit.transform(m);
        return unit;
    }

    @Override
    public FloatRect getBoundsWithContext(LayoutContext ctx) {
        FloatRect bounds = new FloatRect();

        // Each segment gets a fresh context whose position starts at the caller's position and
        // advances by the segment length plus one; e.g. position 10 with lengths 3 and 4 gives 10
        // and 14.
        final int startPos = ctx.getPosition();
        int currentLength;
        int currentMinimum = startPos;
        for (int i = 0; i < segments.length; ++i) {
            currentLength = segments[i].getLength() + 1;
            LayoutContext subCtx = new LayoutContext();
            subCtx.setPosition(currentMinimum);
            FloatRect b = segments[i].getBoundsWithContext(subCtx).copy();

            // The accumulator is replaced while it has neither positive width nor positive height.
            if (bounds.getHeight() <= 0 && bounds.getWidth() <= 0) {
                bounds = b;
            } else {
                bounds.unionWith(b);
            }

            currentMinimum += currentLength;
        }

        return bounds;
    }

    @Override
    public FloatRect getInnerBounds() {
        FloatRect bounds = new FloatRect();

        for (int i = 0; i < segments.length; ++i) {
            FloatRect b = segments[i].getInnerBounds().copy();
            if (bounds.isEmpty()) {
                bounds = b;
            } else {
                bounds.unionWith(b);
            }
        }

        return bounds;
    }

    /**
     * Positions past totalLength give -1 and totalLength itself goes to the last segment, or -1
     * when there are none. Otherwise the first segment whose range holds the position wins, so
     * zero-length segments are skipped. Example: starts 0 and 3, lengths 3 and 5: position 3 gives
     * segment 1, local 0; 7 gives segment 1; 8 gives -1.
     */
    public int findSegmentIndex(int position) {
        if (position > totalLength) {
            return -1;
        } else if (position == totalLength) {
            return segments.length - 1;
        }

        // A negative position passes the test for the first segment and is forwarded with a
        // negative local index.
        for (int i = 0; i < segmentLengths.length; ++i) {
            if (position - segmentStarts[i] < segmentLengths[i]) {
                return i;
            }
        }

        return -1;
    }
}
