package com.aspose.tex.internal.scene;

import com.aspose.tex.internal.blend.GroupNode;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A group drawn with a style: blend mode, isolation (knockout), opacity, a mask role, and CSS-like
 * attributes by name ("Type", "mix-blend-mode", "isolation").
 */
public class StyleGroupNode extends GroupNode
{
	private final Map<String, String> attributes = new LinkedHashMap<String, String>();
	private final int kind;
	private final int blendFlags;
	private final boolean knockout;
	private final Float opacity;
	
	/**
	 * @param kind       a {@link NodeKind} value.
	 * @param blendFlags the blend mode, 0 for normal.
	 * @param knockout   true for an isolated group.
	 * @param opacity    the group opacity, or null for opaque.
	 */
	public StyleGroupNode(int kind, int blendFlags, boolean knockout, Float opacity)
	{
		this.kind = kind;
		this.blendFlags = blendFlags;
		this.knockout = knockout;
		this.opacity = opacity;
	}
	
	public Map<String, String> getAttributes()
	{
		return attributes;
	}
	
	public int getKind()
	{
		return kind;
	}
	
	public int getBlendFlags()
	{
		return blendFlags;
	}
	
	public boolean isKnockout()
	{
		return knockout;
	}
	
	public Float getOpacity()
	{
		return opacity;
	}
}
