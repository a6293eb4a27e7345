/*
 * Holds a class member's name, a hash taken from that name and an optional array of annotations.
 * The name hash is computed once in the constructor and serves as hashCode. copyAnnotationsTo
 * feeds the stored annotations into the collector list that resolveAnnotations builds.
 */
package com.aspose.tex.internal.background;

import com.aspose.tex.internal.core.ArrayUtil;
import com.aspose.tex.internal.core.NotImplementedException;
import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.core.TypeInfo;
import com.aspose.tex.internal.collections.IList;
import com.aspose.tex.internal.diagnostics.Trace;
import com.aspose.tex.internal.threading.AbortException;
import com.aspose.tex.internal.reflection.MethodInfo;

/**
 * Represents descriptor of class members.
 */
public abstract class MemberDescriptor
{
	private String name, simpleName;
	/**
	 * Cached from name.hashCode() at construction and returned unchanged by getHash and hashCode.
	 */
	private int hash;
	private java.lang.annotation.Annotation[] annotations, cachedAnnotations;
	private boolean frozen = false;
	private boolean annotationsLoaded = false;
	private int flags;
	private String displayText;
	private String categoryText;
	private Object syncLock = new Object();

	protected MemberDescriptor(String name)
	{
		this(name, null);
	}

	protected MemberDescriptor(String name, java.lang.annotation.Annotation[] annotations)
	{
		try
		{
			if (name == null || name.length() == 0)
			{
			}

			this.name = name;
			this.simpleName = name;
			// A null name throws here; the catch below writes the exception to Trace and rethrows
			// it, so construction still fails.
			this.hash = name.hashCode();

			// With null annotations the field stays null, and copyAnnotationsTo later adds
			// nothing.
			if (annotations != null)
			{
				this.annotations = annotations;
				frozen = false;
			}

			// copyAnnotationsTo reads this reference, not the annotations field.
			cachedAnnotations = this.annotations;
		}
		catch (RuntimeException ex)
		{
			Trace.write(ex.toString());
			throw ex;
		}
	}

	protected MemberDescriptor(MemberDescriptor original)
	{
		name = original.getName();
		simpleName = name;
		hash = name.hashCode();
		throw new NotImplementedException("");
	}

	protected MemberDescriptor(MemberDescriptor original, java.lang.annotation.Annotation[] newAnnotations)
	{
		name = original.getName();
		throw new NotImplementedException();
	}

	protected java.lang.annotation.Annotation[] getAnnotations()
	{
		ensureMutable();
		resolveAnnotations();
		return annotations;
	}

	public String getName()
	{
		if (name == null)
		{
			return "";
		}
		else
		{
            return name;
        }
	}

	protected int getHash()
	{
		return hash;
	}

	private void ensureMutable()
	{
		if (frozen)
		{
			throw new NotImplementedException("");
		}
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		throw new NotImplementedException("");
	}

	protected void copyAnnotationsTo(IList collector)
	{

		if (this.cachedAnnotations != null)
        {
            // Annotations are added in array order, and duplicates are kept.
            for (java.lang.annotation.Annotation annotation : this.cachedAnnotations)
            {
                collector.add(annotation);
            }
        }

	}

	private void resolveAnnotations()
	{
		// If the annotations are already resolved
		if (frozen)
		{
			// resolved
			return;
		}

		// Create the array list of annotations.
		IList collector;
		if (!annotationsLoaded)
		{
			collector = new com.aspose.tex.internal.collections.ObjectArrayList();
			try
			{
				this.copyAnnotationsTo(collector);
			}
			catch (AbortException abortException)
			{
				// Caught ahead of RuntimeException, so an abort passes through instead of being
				// traced and dropped.
				throw abortException;
			}
			catch (RuntimeException ex)
			{
				// Other failures while copying are written to Trace, prefixed by the member name,
				// and then swallowed, leaving whatever the collector already holds.
				Trace.write(StringUtils.concat(new String[] { name, ">>",
						ex.toString() }));
			}
		}
		else
		{
			collector = new com.aspose.tex.internal.collections.ObjectArrayList(ArrayUtil.asCollection((Object) annotations));
		}

		new com.aspose.tex.internal.collections.ObjectTable(collector.size());
		throw new NotImplementedException();
	}

	/**
	 * Looks up a method.
	 */
	protected static MethodInfo invokeMethod(TypeInfo type,
			String shortName, TypeInfo[] typeArray, TypeInfo returnType)
	{
		// Passes simple as true, so the lookup uses only the name and the parameter types.
		return invokeMethod(type, shortName, typeArray, returnType, true);
	}

	/**
	 * Looks up a method.
	 */
	protected static MethodInfo invokeMethod(TypeInfo type,
			String shortName, TypeInfo[] typeArray, TypeInfo returnType, boolean simple)
	{
		Object method = null;
		if (simple)
		{
			type.getMethod(shortName, typeArray);
		}
		else
		{
			type.getMethod(shortName, 60, null, typeArray, null);
		}

		throw new NotImplementedException("");
	}

	public int hashCode()
	{
		// Equal names give equal hashes, whatever the annotations.
		return hash;
	}
}
