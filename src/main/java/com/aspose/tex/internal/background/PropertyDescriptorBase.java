/*
 * Extends the member descriptor with property operations and a registry of handlers for each
 * component. addHandler and removeHandler keep one AsyncDelegate chain per component object in a
 * lazily created ObjectTable; raiseHandler invokes that chain with event args, and getHandler
 * returns it. Subclasses supply the type, value and reset operations. The nested adapter wraps a
 * java.beans.PropertyDescriptor as a read-only instance whose value operations throw.
 */
package com.aspose.tex.internal.background;

import com.aspose.tex.internal.core.ArgumentNullException;
import com.aspose.tex.internal.core.AsyncArgs;
import com.aspose.tex.internal.core.AsyncDelegate;
import com.aspose.tex.internal.core.DelegateChain;
import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.core.TypeInfo;
import com.aspose.tex.internal.core.UnsupportedPaintException;
import com.aspose.tex.internal.runtime.ArrayFactory;

import java.beans.PropertyDescriptor;
import java.lang.annotation.Annotation;

/**
 * Represents a property descriptor.
 */
public abstract class PropertyDescriptorBase extends com.aspose.tex.internal.background.MemberDescriptor
{
	/**
	 * Created on the first addHandler; while it is null, raiseHandler and getHandler act as if no
	 * handler exists.
	 */
	private com.aspose.tex.internal.collections.ObjectTable cache;
	private Object[] indexParameters;
	private TypeInfo[] parameterTypes;
	private int index;

	protected PropertyDescriptorBase(String name, Annotation[] annotations)
	{
		super(name, annotations);
	}

	protected PropertyDescriptorBase(com.aspose.tex.internal.background.MemberDescriptor original)
	{
		super(original);
	}

	protected PropertyDescriptorBase(com.aspose.tex.internal.background.MemberDescriptor original, Annotation[] newAnnotations)
	{
		super(original, newAnnotations);
	}

	public abstract TypeInfo getPropertyType();

	public abstract boolean isReadable();

	/**
	 * gets the component type for the property.
	 */
	public abstract TypeInfo getComponentType();

	public void addHandler(Object component, AsyncDelegate handler)
	{
		if (component == null)
		{
			throw new ArgumentNullException("component");
		}

		if (handler == null)
		{
			throw new ArgumentNullException("handler");
		}

		if (cache == null)
		{
			cache = new com.aspose.tex.internal.collections.ObjectTable();
		}

		AsyncDelegate csharpEvent = (AsyncDelegate) cache
				.get(component);
		// DelegateChain.combine receives null when the component has no chain yet, and the
		// combined chain replaces the old entry.
		cache.put(component, DelegateChain.combine(csharpEvent, handler));
	}

	/**
	 * Returns true if the property can be reset to its default value.
	 */
	public abstract boolean canReset(Object component);

	public boolean equals(Object obj)
	{
		try
		{
			if (obj == this)
			{
				return true;
			}

			if (obj == null)
			{
				return false;
			}

			com.aspose.tex.internal.background.PropertyDescriptorBase pd = ArrayFactory.castAs(obj,
					com.aspose.tex.internal.background.PropertyDescriptorBase.class);
			// Equal only when the hash, the component type (compared by reference) and the name
			// all match; a null from castAs covers other kinds of object.
			if (pd == null || pd.getHash() != this.getHash()
					|| pd.getComponentType() != this.getComponentType()
					|| !StringUtils.areEqual(pd.getName(), this.getName()))
			{
				return false;
			}

			return true;
		}
		catch (RuntimeException ex)
		{
			// Any runtime exception during the comparison, such as one from getComponentType,
			// counts as not equal.
			return false;
		}
	}

	public int hashCode()
	{
		// Mixes the name hash with the component type's hash, matching fields that equals
		// compares; a null component type throws here.
		return getHash() ^ getComponentType().hashCode();
	}

	protected TypeInfo resolveType(String typeName)
	{
		if (typeName == null || typeName.length() == 0)
		{
			return null;
		}

		TypeInfo propType = TypeInfo.getType(typeName);
		TypeInfo compType = null;
		// The short-circuit keeps propType.getAssembly() from running when the full-name lookup
		// returned null.
		if (this.getPropertyType() != null
				&& (propType == null || StringUtils.areEqual(this.getPropertyType()
						.getAssembly().getFullName(), propType.getAssembly().getFullName())))
		{
			// Everything from the first comma on is dropped, so "Foo.Bar, Lib" is searched as
			// "Foo.Bar" inside the property type's assembly.
			int commaIndex = StringUtils.indexOf(typeName, ',');
			if (commaIndex != -1)
			{
				typeName = StringUtils.substring(typeName, 0, commaIndex);
			}
			compType = getPropertyType().getAssembly().getType(typeName);
		}

		if (compType == null)
		{
			// Falls back to the full-name lookup, which may itself be null.
			compType = propType;
		}

		return compType;
	}

	public abstract Object getValue(Object component);

	protected void raiseHandler(Object component, AsyncArgs e)
	{
		if (component == null || cache == null)
		{
			return;
		}

		AsyncDelegate css = (AsyncDelegate) cache
				.get(component);
		if (css != null)
		{
			css.invoke(component, e);
		}
	}

	public void removeHandler(Object component, AsyncDelegate handler)
	{
		if (component == null)
		{
			throw new ArgumentNullException("component");
		}

		if (handler == null)
		{
			throw new ArgumentNullException("handler");
		}

		if (cache != null)
		{
			AsyncDelegate existingHandler = (AsyncDelegate) cache
					.get(component);
			AsyncDelegate newHandler = (AsyncDelegate) DelegateChain.remove(
					existingHandler, handler);
			// When removal leaves no chain, the entry is deleted rather than stored as null, so
			// getHandler then returns null for that component.
			if (newHandler != null)
			{
				cache.put(component, newHandler);
			}
			else
			{
				cache.remove(component);
			}
		}
	}

	protected AsyncDelegate getHandler(Object component)
	{
		if (component == null || cache == null)
		{
			return null;
		}
		AsyncDelegate handler = (AsyncDelegate) cache.get(component);
		return handler;
	}

	public abstract void resetValue(Object component);

	public abstract void setValue(Object component, Object value);

	public abstract boolean shouldSerialize(Object component);

	public boolean isReadOnly()
	{
		return false;
	}

	public static PropertyDescriptorBase of(PropertyDescriptor descriptor)
	{
		return new PropertyDescriptorAdapter(descriptor);
	}

	/**
	 * Adapts a bean property descriptor.
	 */
	static class PropertyDescriptorAdapter extends PropertyDescriptorBase
	{
		PropertyDescriptor descriptor;

		protected PropertyDescriptorAdapter(PropertyDescriptor descriptor)
		{
			// The annotations are those declared on the property's type class, not on its
			// accessors; a descriptor whose property type is null makes this throw.
			super(descriptor.getName(), descriptor.getPropertyType()
					.getDeclaredAnnotations());
			this.descriptor = descriptor;
		}

		public TypeInfo getPropertyType()
		{
			return ArrayFactory.typeOf(descriptor.getPropertyType());
		}

		public boolean isReadable()
		{
			return descriptor.getReadMethod() == null ? false : true;
		}

		public TypeInfo getComponentType()
		{
			// Prefers the read method's declaring class, then the write method's, and falls back
			// to the property type only when neither exists.
			java.lang.reflect.Method accessor = descriptor.getReadMethod() != null
					? descriptor.getReadMethod() : descriptor.getWriteMethod();
			return accessor == null ? ArrayFactory.typeOf(descriptor.getPropertyType())
					: ArrayFactory.typeOf(accessor.getDeclaringClass());
		}

		public boolean canReset(Object component)
		{
			return false;
		}

		public Object getValue(Object component)
		{
			throw new UnsupportedPaintException();
		}

		public void resetValue(Object component)
		{
			throw new UnsupportedPaintException();
		}

		public void setValue(Object component, Object value)
		{
			throw new UnsupportedPaintException();
		}

		public boolean shouldSerialize(Object component)
		{
			return false;
		}

		/**
		 * Reported as read-only, consistent with setValue and resetValue throwing.
		 */
		public boolean isReadOnly()
		{
			return true;
		}
	}
}
