/*
 * Base for drawable XPS elements, adding the attributes they share: render transform, clip path,
 * opacity mask and opacity. The three object-valued attributes are held as NamedResource
 * references, and their public getters and setters go through the document's linker, which
 * resolves a reference on get and rebinds it on set. Opacity is a plain float. load reads all four
 * attributes from XML. visitSelf, onInitialize and dispose handle the held references before
 * deferring to XpsNode. copyStateFrom, inheritFrom and applyFrom each transfer a different part of
 * another element's state.
 */
package com.aspose.tex.internal.xps;

import com.aspose.tex.internal.xml.XmlElement;

public abstract class XpsVisualElement extends XpsNode
{
	private NamedResource<MatrixTransform> renderTransformProp;

	private NamedResource<Path> clipProp;

	private NamedResource<Brush> opacityMaskProp;

	/**
	 * Defaults to 1, fully opaque; load also falls back to 1 when the Opacity attribute is absent.
	 */
	private float opacity = 1f;

	/**
	 * The shorter constructors chain down with index -1 and id 0; only the document and id are
	 * passed on to XpsNode.
	 */
	XpsVisualElement(ResourceContext document)
	{
		this(document, -1);
	}

	XpsVisualElement(ResourceContext document, int index)
	{
		this(document, index, 0);
	}

	XpsVisualElement(ResourceContext document, int index, int id)
	{
		super(document, id);
		this.document = document;
	}

	@Override
	void load(XmlElement reader)
	{
		super.load(reader);
		// The linker may replace the reference, so it receives a one-element array and the result
		// is copied back into the field. Each resource-valued attribute repeats this pattern.
		NamedResource[] tResultArray = new NamedResource[] { clipProp };
		document.linker.loadResource(this, reader, tResultArray, "Clip");
		clipProp = tResultArray[0];
		NamedResource[] tResultArray2 = new NamedResource[] { renderTransformProp };
		document.linker.loadResource(this, reader, tResultArray2, "RenderTransform");
		renderTransformProp = tResultArray2[0];
		opacity = XpsAttributeParser.getFloat(reader, "Opacity", 1f);
		NamedResource[] tResultArray3 = new NamedResource[] { opacityMaskProp };
		document.linker.loadResource(this, reader, tResultArray3, "OpacityMask");
		opacityMaskProp = tResultArray3[0];
	}

	@Override
	void visitSelf(ElementVisitor2 visitor)
	{
		// Visits the referenced resources, in the order transform, clip, mask, before the
		// base-class visiting.
		if (renderTransformProp != null)
		{
			renderTransformProp.acceptVisitor(visitor);
		}
		if (clipProp != null)
		{
			clipProp.acceptVisitor(visitor);
		}
		if (opacityMaskProp != null)
		{
			opacityMaskProp.acceptVisitor(visitor);
		}
		super.visitSelf(visitor);
	}

	@Override
	void onInitialize(boolean async)
	{
		// Only the opacity mask is marked pending with the async flag; transform and clip get no
		// such call here.
		if (opacityMaskProp != null)
		{
			opacityMaskProp.setPending(async);
		}
		super.onInitialize(async);
	}

	public MatrixTransform getRenderTransform()
	{
		return document.linker.resolve(renderTransformProp);
	}

	public void setRenderTransform(MatrixTransform value)
	{
		NamedResource[] tResultArray = new NamedResource[] { renderTransformProp };
		document.linker.assign(this, tResultArray, "RenderTransform", value);
		renderTransformProp = tResultArray[0];
	}

	public Path getClip()
	{
		return document.linker.resolve(clipProp);
	}

	public void setClip(Path value)
	{
		NamedResource[] tResultArray = new NamedResource[] { clipProp };
		document.linker.assign(this, tResultArray, "Clip", value);
		clipProp = tResultArray[0];
	}

	/**
	 * Reads the clip path's name straight from the reference, without the linker, and returns null
	 * when no clip or no clip value is set.
	 */
	String getClipData()
	{
		if (clipProp == null || clipProp.getValue() == null)
		{
			return null;
		}
		return clipProp.getValue().getName();
	}

	public float getOpacity()
	{
		return opacity;
	}

	public void setOpacity(float value)
	{
		opacity = value;
	}

	public Brush getOpacityMask()
	{
		return document.linker.resolve(opacityMaskProp);
	}

	public void setOpacityMask(Brush value)
	{
		NamedResource[] tResultArray = new NamedResource[] { opacityMaskProp };
		document.linker.assign(this, tResultArray, "OpacityMask", value);
		opacityMaskProp = tResultArray[0];
	}

	@Override
	void copyStateFrom(DocumentElement oldElement)
	{
		// Assumes oldElement is an XpsVisualElement. Passes the source's referenced objects
		// themselves to the setters, and a missing source reference clears the attribute. Opacity
		// is left to applyFrom.
		XpsVisualElement visual = (XpsVisualElement)oldElement;
		setRenderTransform(visual.renderTransformProp == null ? null : visual.renderTransformProp.getValue());
		setClip(visual.clipProp == null ? null : visual.clipProp.getValue());
		setOpacityMask(visual.opacityMaskProp == null ? null : visual.opacityMaskProp.getValue());
	}

	@Override
	void inheritFrom(DocumentElement oldElement)
	{
		XpsVisualElement visual = (XpsVisualElement)oldElement;
		// Unlike copyStateFrom, this copies each set attribute (duplicate or copy) before
		// assigning it. Attributes the source lacks are left unchanged rather than cleared.
		if (visual.renderTransformProp != null && visual.renderTransformProp.getValue() != null)
		{
			setRenderTransform(visual.renderTransformProp.getValue().duplicate());
		}
		if (visual.clipProp != null && visual.clipProp.getValue() != null)
		{
			setClip(visual.clipProp.getValue().copy());
		}
		if (visual.opacityMaskProp != null && visual.opacityMaskProp.getValue() != null)
		{
			// The brush is copied with this element's document as an argument, then cast back to
			// Brush.
			setOpacityMask((Brush)visual.opacityMaskProp.getValue().copy(true, document));
		}
		super.inheritFrom(oldElement);
	}

	@Override
	void applyFrom(DocumentElement oldElement)
	{
		// Transfers only opacity; the resource attributes are handled by copyStateFrom and
		// inheritFrom.
		opacity = ((XpsVisualElement)oldElement).opacity;
	}

	@Override
	void dispose()
	{
		// Releases each held reference before XpsNode disposes the rest.
		if (renderTransformProp != null)
		{
			renderTransformProp.release();
		}
		if (clipProp != null)
		{
			clipProp.release();
		}
		if (opacityMaskProp != null)
		{
			opacityMaskProp.release();
		}
		super.dispose();
	}
}
