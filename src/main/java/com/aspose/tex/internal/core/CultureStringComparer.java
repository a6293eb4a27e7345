/*
 * Provides shared and newly built string comparers behind one abstract type that serves as both a
 * KeyComparer and a java.util.Comparator. The Object-typed compare, hashKey and equalsKey cast
 * both keys to String and forward to the abstract string methods. Subclasses implement those
 * methods. The four static instances are built once, when the class loads, and each get method
 * returns the same shared instance on every call. The create methods build a new comparer on each
 * call.
 */
package com.aspose.tex.internal.core;

import com.aspose.tex.internal.collections.KeyComparer;
import com.aspose.tex.internal.globalization.CultureInfo;

import java.util.Comparator;

public abstract class CultureStringComparer implements KeyComparer, Comparator
{
    public abstract int compareStrings(java.lang.String s1, java.lang.String s2);

    public abstract boolean equalsStrings(java.lang.String s1, java.lang.String s2);

    public abstract int hashKey(java.lang.String key);

    /**
     * These comparers use the invariant culture, so getCulture and getCultureIgnoreCase do not
     * follow the current culture. Only createCulture and createCultureIgnoreCase read
     * CultureInfo.getCurrentCulture, and they read it at the time of the call.
     */
    static CultureStringComparer cultureIgnoreCase = new CultureComparer(CultureInfo.getInvariantCulture(), true);
    static CultureStringComparer cultureCase = new CultureComparer(CultureInfo.getInvariantCulture(), false);
    static CultureStringComparer ordinalIgnoreCase = new OrdinalComparer(true);
    static CultureStringComparer ordinal = new OrdinalComparer(false);

    protected CultureStringComparer()
    {
    }

    public static CultureStringComparer createCulture()
    {
        return new CultureComparer(CultureInfo.getCurrentCulture(), false);
    }

    public static CultureStringComparer createCultureIgnoreCase()
    {
        return new CultureComparer(CultureInfo.getCurrentCulture(), true);
    }

    public static CultureStringComparer getCulture()
    {
        return cultureCase;
    }

    public static CultureStringComparer getCultureIgnoreCase()
    {
        return cultureIgnoreCase;
    }

    public static CultureStringComparer getOrdinal()
    {
        return ordinal;
    }

    public static CultureStringComparer getOrdinalIgnoreCase()
    {
        return ordinalIgnoreCase;
    }

    /**
     * A null culture is rejected here, before any comparer is built.
     */
    public static CultureStringComparer create(CultureInfo cultureInfo, boolean ignoreCase)
    {
        if (cultureInfo == null)
        {
            throw new ArgumentNullException("culture");
        }

        return new CultureComparer(cultureInfo, ignoreCase);
    }

    /**
     * A key that is not a String fails the cast with ClassCastException. A null key passes the
     * cast and reaches the string method as null.
     */
    @Override
    public int compare(Object key1, Object key2)
    {
        return compareStrings((java.lang.String)key1, (java.lang.String)key2);
    }

    @Override
    public int hashKey(Object key)
    {
        return hashKey((java.lang.String)key);
    }

    @Override
    public boolean equalsKey(Object key1, Object key2)
    {
        return equalsStrings((java.lang.String)key1, (java.lang.String)key2);
    }
}
