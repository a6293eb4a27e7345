/*
 * Holds one lazily built, shared ExtStroke for each suffix such as 0A or 15F. Each one lives in a
 * private static field with that suffix, and the field starts out null. The getter with the same
 * suffix checks its field. On the first call it fetches the value from the InstanceFactory getter
 * with that suffix, calls copy() on it, wraps the result in a new ExtStroke, stores it and clears
 * that instance's modifiable flag. Later calls return the stored reference without touching the
 * factory, and the getters are independent, so no call order is needed and an item that is never
 * requested is never built.
 */
package com.aspose.tex.internal.cache;

/**
 * Lazily created shared ExtStroke instances, one per InstanceFactory entry.
 * Each instance is marked as not modifiable once created.
 */
public final class SharedItemCache
{
	/**
	 * Row 0 slots, cachedItem0A to cachedItem0I, all start null; within this class only the getter
	 * with the matching suffix ever assigns one of them, and once set it is never cleared.
	 */
	private static ExtStroke cachedItem0A = null;
	private static ExtStroke cachedItem0B = null;
	private static ExtStroke cachedItem0C = null;
	private static ExtStroke cachedItem0D = null;
	private static ExtStroke cachedItem0E = null;
	private static ExtStroke cachedItem0F = null;
	private static ExtStroke cachedItem0G = null;
	private static ExtStroke cachedItem0H = null;
	private static ExtStroke cachedItem0I = null;
	/**
	 * Row 1 slots, cachedItem1A to cachedItem1I; a null value here only means the matching
	 * getCachedItem1 method has not yet completed a build.
	 */
	private static ExtStroke cachedItem1A = null;
	private static ExtStroke cachedItem1B = null;
	private static ExtStroke cachedItem1C = null;
	private static ExtStroke cachedItem1D = null;
	private static ExtStroke cachedItem1E = null;
	private static ExtStroke cachedItem1F = null;
	private static ExtStroke cachedItem1G = null;
	private static ExtStroke cachedItem1H = null;
	private static ExtStroke cachedItem1I = null;
	/**
	 * Row 2 slots, cachedItem2A to cachedItem2I, each filled at most once by its own getter and
	 * then returned unchanged on every later call.
	 */
	private static ExtStroke cachedItem2A = null;
	private static ExtStroke cachedItem2B = null;
	private static ExtStroke cachedItem2C = null;
	private static ExtStroke cachedItem2D = null;
	private static ExtStroke cachedItem2E = null;
	private static ExtStroke cachedItem2F = null;
	private static ExtStroke cachedItem2G = null;
	private static ExtStroke cachedItem2H = null;
	private static ExtStroke cachedItem2I = null;
	/**
	 * Row 3 slots, cachedItem3A to cachedItem3I; nothing reads these fields directly except the
	 * getter that shares the suffix.
	 */
	private static ExtStroke cachedItem3A = null;
	private static ExtStroke cachedItem3B = null;
	private static ExtStroke cachedItem3C = null;
	private static ExtStroke cachedItem3D = null;
	private static ExtStroke cachedItem3E = null;
	private static ExtStroke cachedItem3F = null;
	private static ExtStroke cachedItem3G = null;
	private static ExtStroke cachedItem3H = null;
	private static ExtStroke cachedItem3I = null;
	/**
	 * Row 4 slots, cachedItem4A to cachedItem4I, each holding either null or the one ExtStroke its
	 * getter built from the matching InstanceFactory item.
	 */
	private static ExtStroke cachedItem4A = null;
	private static ExtStroke cachedItem4B = null;
	private static ExtStroke cachedItem4C = null;
	private static ExtStroke cachedItem4D = null;
	private static ExtStroke cachedItem4E = null;
	private static ExtStroke cachedItem4F = null;
	private static ExtStroke cachedItem4G = null;
	private static ExtStroke cachedItem4H = null;
	private static ExtStroke cachedItem4I = null;
	/**
	 * Row 5 slots, cachedItem5A to cachedItem5I; because the fields are private, callers can reach
	 * the values only through the getCachedItem5 methods.
	 */
	private static ExtStroke cachedItem5A = null;
	private static ExtStroke cachedItem5B = null;
	private static ExtStroke cachedItem5C = null;
	private static ExtStroke cachedItem5D = null;
	private static ExtStroke cachedItem5E = null;
	private static ExtStroke cachedItem5F = null;
	private static ExtStroke cachedItem5G = null;
	private static ExtStroke cachedItem5H = null;
	private static ExtStroke cachedItem5I = null;
	/**
	 * Row 6 slots, cachedItem6A to cachedItem6I, each left null until the first successful call of
	 * its getter.
	 */
	private static ExtStroke cachedItem6A = null;
	private static ExtStroke cachedItem6B = null;
	private static ExtStroke cachedItem6C = null;
	private static ExtStroke cachedItem6D = null;
	private static ExtStroke cachedItem6E = null;
	private static ExtStroke cachedItem6F = null;
	private static ExtStroke cachedItem6G = null;
	private static ExtStroke cachedItem6H = null;
	private static ExtStroke cachedItem6I = null;
	/**
	 * Row 7 slots, cachedItem7A to cachedItem7I; a field that stays null costs no factory call,
	 * since building is driven only by its getter.
	 */
	private static ExtStroke cachedItem7A = null;
	private static ExtStroke cachedItem7B = null;
	private static ExtStroke cachedItem7C = null;
	private static ExtStroke cachedItem7D = null;
	private static ExtStroke cachedItem7E = null;
	private static ExtStroke cachedItem7F = null;
	private static ExtStroke cachedItem7G = null;
	private static ExtStroke cachedItem7H = null;
	private static ExtStroke cachedItem7I = null;
	/**
	 * Row 8 slots, cachedItem8A to cachedItem8I, each paired by suffix with
	 * InstanceFactory.getItem8A to getItem8I.
	 */
	private static ExtStroke cachedItem8A = null;
	private static ExtStroke cachedItem8B = null;
	private static ExtStroke cachedItem8C = null;
	private static ExtStroke cachedItem8D = null;
	private static ExtStroke cachedItem8E = null;
	private static ExtStroke cachedItem8F = null;
	private static ExtStroke cachedItem8G = null;
	private static ExtStroke cachedItem8H = null;
	private static ExtStroke cachedItem8I = null;
	/**
	 * Row 9 slots, cachedItem9A to cachedItem9I; once a getter has stored an instance here, the
	 * same reference is shared by every caller.
	 */
	private static ExtStroke cachedItem9A = null;
	private static ExtStroke cachedItem9B = null;
	private static ExtStroke cachedItem9C = null;
	private static ExtStroke cachedItem9D = null;
	private static ExtStroke cachedItem9E = null;
	private static ExtStroke cachedItem9F = null;
	private static ExtStroke cachedItem9G = null;
	private static ExtStroke cachedItem9H = null;
	private static ExtStroke cachedItem9I = null;
	/**
	 * Row 10 slots, cachedItem10A to cachedItem10I, each built independently of the others, so
	 * filling one never fills a neighbour.
	 */
	private static ExtStroke cachedItem10A = null;
	private static ExtStroke cachedItem10B = null;
	private static ExtStroke cachedItem10C = null;
	private static ExtStroke cachedItem10D = null;
	private static ExtStroke cachedItem10E = null;
	private static ExtStroke cachedItem10F = null;
	private static ExtStroke cachedItem10G = null;
	private static ExtStroke cachedItem10H = null;
	private static ExtStroke cachedItem10I = null;
	/**
	 * Row 11 slots, cachedItem11A to cachedItem11I; each is written by its getter and nowhere else
	 * in this class.
	 */
	private static ExtStroke cachedItem11A = null;
	private static ExtStroke cachedItem11B = null;
	private static ExtStroke cachedItem11C = null;
	private static ExtStroke cachedItem11D = null;
	private static ExtStroke cachedItem11E = null;
	private static ExtStroke cachedItem11F = null;
	private static ExtStroke cachedItem11G = null;
	private static ExtStroke cachedItem11H = null;
	private static ExtStroke cachedItem11I = null;
	/**
	 * Row 12 slots, cachedItem12A to cachedItem12I, holding null until the matching getter has
	 * copied and wrapped its factory value.
	 */
	private static ExtStroke cachedItem12A = null;
	private static ExtStroke cachedItem12B = null;
	private static ExtStroke cachedItem12C = null;
	private static ExtStroke cachedItem12D = null;
	private static ExtStroke cachedItem12E = null;
	private static ExtStroke cachedItem12F = null;
	private static ExtStroke cachedItem12G = null;
	private static ExtStroke cachedItem12H = null;
	private static ExtStroke cachedItem12I = null;
	/**
	 * Row 13 slots, cachedItem13A to cachedItem13I; the null initializer is what makes the first
	 * getter call take the build path.
	 */
	private static ExtStroke cachedItem13A = null;
	private static ExtStroke cachedItem13B = null;
	private static ExtStroke cachedItem13C = null;
	private static ExtStroke cachedItem13D = null;
	private static ExtStroke cachedItem13E = null;
	private static ExtStroke cachedItem13F = null;
	private static ExtStroke cachedItem13G = null;
	private static ExtStroke cachedItem13H = null;
	private static ExtStroke cachedItem13I = null;
	/**
	 * Row 14 slots, cachedItem14A to cachedItem14I, each pairing with the InstanceFactory getter
	 * of the same suffix.
	 */
	private static ExtStroke cachedItem14A = null;
	private static ExtStroke cachedItem14B = null;
	private static ExtStroke cachedItem14C = null;
	private static ExtStroke cachedItem14D = null;
	private static ExtStroke cachedItem14E = null;
	private static ExtStroke cachedItem14F = null;
	private static ExtStroke cachedItem14G = null;
	private static ExtStroke cachedItem14H = null;
	private static ExtStroke cachedItem14I = null;
	/**
	 * Row 15 holds six slots, cachedItem15A to cachedItem15F, which follow the same lazy build
	 * rule as every other row.
	 */
	private static ExtStroke cachedItem15A = null;
	private static ExtStroke cachedItem15B = null;
	private static ExtStroke cachedItem15C = null;
	private static ExtStroke cachedItem15D = null;
	private static ExtStroke cachedItem15E = null;
	private static ExtStroke cachedItem15F = null;
	
	/**
	 * Private and empty so the class cannot be instantiated; every member is static and is reached
	 * through the class name.
	 */
	private SharedItemCache()
	{
	}

	/**
	 * Returns the shared instance for suffix 0A; the first call builds it and every later call
	 * reuses it.
	 */
	public static ExtStroke getCachedItem0A()
	{
		// The null test is the only record of whether the item was built, so a field left null by
		// a failed build is simply tried again on the next call.
		if (SharedItemCache.cachedItem0A == null)
		{
			// Calls copy() on the factory value and wraps the result in a fresh ExtStroke; the
			// field is assigned only after the constructor returns, so a throw anywhere in this
			// expression leaves the field null.
			SharedItemCache.cachedItem0A = new ExtStroke(InstanceFactory.getItem0A().copy());
			// Written after the store and inside the null branch, so the flag is cleared once per
			// stored instance; this class never sets it back to true.
			SharedItemCache.cachedItem0A.modifiable = false;
		}
		
		// Returns the stored reference, which stays the same on every call once the build has
		// succeeded.
		return SharedItemCache.cachedItem0A;
	}

	/**
	 * Builds cachedItem0B from InstanceFactory.getItem0B() only while the field is null, so the
	 * factory is consulted once per successful first call.
	 */
	public static ExtStroke getCachedItem0B()
	{
		if (SharedItemCache.cachedItem0B == null)
		{
			SharedItemCache.cachedItem0B = new ExtStroke(InstanceFactory.getItem0B().copy());
			SharedItemCache.cachedItem0B.modifiable = false;
		}
		
		return SharedItemCache.cachedItem0B;
	}

	/**
	 * If InstanceFactory.getItem0C() or its copy() throws, cachedItem0C stays null and the next
	 * call attempts the build again.
	 */
	public static ExtStroke getCachedItem0C()
	{
		if (SharedItemCache.cachedItem0C == null)
		{
			SharedItemCache.cachedItem0C = new ExtStroke(InstanceFactory.getItem0C().copy());
			SharedItemCache.cachedItem0C.modifiable = false;
		}
		
		return SharedItemCache.cachedItem0C;
	}

	/**
	 * Every call after the first returns the same ExtStroke stored in cachedItem0D, so all callers
	 * share one object.
	 */
	public static ExtStroke getCachedItem0D()
	{
		if (SharedItemCache.cachedItem0D == null)
		{
			SharedItemCache.cachedItem0D = new ExtStroke(InstanceFactory.getItem0D().copy());
			SharedItemCache.cachedItem0D.modifiable = false;
		}
		
		return SharedItemCache.cachedItem0D;
	}

	/**
	 * A null result from InstanceFactory.getItem0E() makes the copy() call throw
	 * NullPointerException before cachedItem0E is assigned.
	 */
	public static ExtStroke getCachedItem0E()
	{
		if (SharedItemCache.cachedItem0E == null)
		{
			SharedItemCache.cachedItem0E = new ExtStroke(InstanceFactory.getItem0E().copy());
			SharedItemCache.cachedItem0E.modifiable = false;
		}
		
		return SharedItemCache.cachedItem0E;
	}

	/**
	 * The modifiable flag of cachedItem0F is cleared right after the field is set and before the
	 * instance leaves this method.
	 */
	public static ExtStroke getCachedItem0F()
	{
		if (SharedItemCache.cachedItem0F == null)
		{
			SharedItemCache.cachedItem0F = new ExtStroke(InstanceFactory.getItem0F().copy());
			SharedItemCache.cachedItem0F.modifiable = false;
		}
		
		return SharedItemCache.cachedItem0F;
	}

	/**
	 * Builds cachedItem0G from InstanceFactory.getItem0G() only on a call that finds the field
	 * null; later calls skip the factory.
	 */
	public static ExtStroke getCachedItem0G()
	{
		if (SharedItemCache.cachedItem0G == null)
		{
			SharedItemCache.cachedItem0G = new ExtStroke(InstanceFactory.getItem0G().copy());
			SharedItemCache.cachedItem0G.modifiable = false;
		}
		
		return SharedItemCache.cachedItem0G;
	}

	/**
	 * A throw from InstanceFactory.getItem0H(), copy() or the ExtStroke constructor leaves
	 * cachedItem0H null, so the build is retried on the next call.
	 */
	public static ExtStroke getCachedItem0H()
	{
		if (SharedItemCache.cachedItem0H == null)
		{
			SharedItemCache.cachedItem0H = new ExtStroke(InstanceFactory.getItem0H().copy());
			SharedItemCache.cachedItem0H.modifiable = false;
		}
		
		return SharedItemCache.cachedItem0H;
	}

	/**
	 * After the first successful call, cachedItem0I is returned as is, and every caller holds the
	 * same reference.
	 */
	public static ExtStroke getCachedItem0I()
	{
		if (SharedItemCache.cachedItem0I == null)
		{
			SharedItemCache.cachedItem0I = new ExtStroke(InstanceFactory.getItem0I().copy());
			SharedItemCache.cachedItem0I.modifiable = false;
		}
		
		return SharedItemCache.cachedItem0I;
	}

	/**
	 * If InstanceFactory.getItem1A() returns null, copy() throws NullPointerException and
	 * cachedItem1A remains null.
	 */
	public static ExtStroke getCachedItem1A()
	{
		if (SharedItemCache.cachedItem1A == null)
		{
			SharedItemCache.cachedItem1A = new ExtStroke(InstanceFactory.getItem1A().copy());
			SharedItemCache.cachedItem1A.modifiable = false;
		}
		
		return SharedItemCache.cachedItem1A;
	}

	/**
	 * Stores the new instance in cachedItem1B first and then clears its modifiable flag, before
	 * returning it.
	 */
	public static ExtStroke getCachedItem1B()
	{
		if (SharedItemCache.cachedItem1B == null)
		{
			SharedItemCache.cachedItem1B = new ExtStroke(InstanceFactory.getItem1B().copy());
			SharedItemCache.cachedItem1B.modifiable = false;
		}
		
		return SharedItemCache.cachedItem1B;
	}

	/**
	 * Consults InstanceFactory.getItem1C() only while cachedItem1C is null, so repeated calls cost
	 * a single field read.
	 */
	public static ExtStroke getCachedItem1C()
	{
		if (SharedItemCache.cachedItem1C == null)
		{
			SharedItemCache.cachedItem1C = new ExtStroke(InstanceFactory.getItem1C().copy());
			SharedItemCache.cachedItem1C.modifiable = false;
		}
		
		return SharedItemCache.cachedItem1C;
	}

	/**
	 * A failure inside InstanceFactory.getItem1D() or copy() propagates to the caller with
	 * cachedItem1D still null, so a later call tries again.
	 */
	public static ExtStroke getCachedItem1D()
	{
		if (SharedItemCache.cachedItem1D == null)
		{
			SharedItemCache.cachedItem1D = new ExtStroke(InstanceFactory.getItem1D().copy());
			SharedItemCache.cachedItem1D.modifiable = false;
		}
		
		return SharedItemCache.cachedItem1D;
	}

	/**
	 * Repeated calls return the one ExtStroke held in cachedItem1E, so every caller shares that
	 * object.
	 */
	public static ExtStroke getCachedItem1E()
	{
		if (SharedItemCache.cachedItem1E == null)
		{
			SharedItemCache.cachedItem1E = new ExtStroke(InstanceFactory.getItem1E().copy());
			SharedItemCache.cachedItem1E.modifiable = false;
		}
		
		return SharedItemCache.cachedItem1E;
	}

	/**
	 * A null from InstanceFactory.getItem1F() makes copy() throw NullPointerException before
	 * cachedItem1F is ever set.
	 */
	public static ExtStroke getCachedItem1F()
	{
		if (SharedItemCache.cachedItem1F == null)
		{
			SharedItemCache.cachedItem1F = new ExtStroke(InstanceFactory.getItem1F().copy());
			SharedItemCache.cachedItem1F.modifiable = false;
		}
		
		return SharedItemCache.cachedItem1F;
	}

	/**
	 * cachedItem1G has its modifiable flag cleared once, immediately after being stored, and
	 * before any caller receives it.
	 */
	public static ExtStroke getCachedItem1G()
	{
		if (SharedItemCache.cachedItem1G == null)
		{
			SharedItemCache.cachedItem1G = new ExtStroke(InstanceFactory.getItem1G().copy());
			SharedItemCache.cachedItem1G.modifiable = false;
		}
		
		return SharedItemCache.cachedItem1G;
	}

	/**
	 * Builds cachedItem1H from InstanceFactory.getItem1H() on the first call that finds the field
	 * null, and never again after that.
	 */
	public static ExtStroke getCachedItem1H()
	{
		if (SharedItemCache.cachedItem1H == null)
		{
			SharedItemCache.cachedItem1H = new ExtStroke(InstanceFactory.getItem1H().copy());
			SharedItemCache.cachedItem1H.modifiable = false;
		}
		
		return SharedItemCache.cachedItem1H;
	}

	/**
	 * If InstanceFactory.getItem1I() or its copy() throws, no value is stored in cachedItem1I and
	 * the build is repeated on the next call.
	 */
	public static ExtStroke getCachedItem1I()
	{
		if (SharedItemCache.cachedItem1I == null)
		{
			SharedItemCache.cachedItem1I = new ExtStroke(InstanceFactory.getItem1I().copy());
			SharedItemCache.cachedItem1I.modifiable = false;
		}
		
		return SharedItemCache.cachedItem1I;
	}

	/**
	 * Once built, cachedItem2A is the single reference that every call returns.
	 */
	public static ExtStroke getCachedItem2A()
	{
		if (SharedItemCache.cachedItem2A == null)
		{
			SharedItemCache.cachedItem2A = new ExtStroke(InstanceFactory.getItem2A().copy());
			SharedItemCache.cachedItem2A.modifiable = false;
		}
		
		return SharedItemCache.cachedItem2A;
	}

	/**
	 * A null result from InstanceFactory.getItem2B() makes copy() throw NullPointerException,
	 * leaving cachedItem2B null.
	 */
	public static ExtStroke getCachedItem2B()
	{
		if (SharedItemCache.cachedItem2B == null)
		{
			SharedItemCache.cachedItem2B = new ExtStroke(InstanceFactory.getItem2B().copy());
			SharedItemCache.cachedItem2B.modifiable = false;
		}
		
		return SharedItemCache.cachedItem2B;
	}

	/**
	 * The flag on cachedItem2C is cleared after the store and before the return, and is not
	 * touched again by this class.
	 */
	public static ExtStroke getCachedItem2C()
	{
		if (SharedItemCache.cachedItem2C == null)
		{
			SharedItemCache.cachedItem2C = new ExtStroke(InstanceFactory.getItem2C().copy());
			SharedItemCache.cachedItem2C.modifiable = false;
		}
		
		return SharedItemCache.cachedItem2C;
	}

	/**
	 * Consults InstanceFactory.getItem2D() only while cachedItem2D is null; every later call is a
	 * plain field read.
	 */
	public static ExtStroke getCachedItem2D()
	{
		if (SharedItemCache.cachedItem2D == null)
		{
			SharedItemCache.cachedItem2D = new ExtStroke(InstanceFactory.getItem2D().copy());
			SharedItemCache.cachedItem2D.modifiable = false;
		}
		
		return SharedItemCache.cachedItem2D;
	}

	/**
	 * A throw during the build of cachedItem2E reaches the caller and leaves the field null, so
	 * the next call retries.
	 */
	public static ExtStroke getCachedItem2E()
	{
		if (SharedItemCache.cachedItem2E == null)
		{
			SharedItemCache.cachedItem2E = new ExtStroke(InstanceFactory.getItem2E().copy());
			SharedItemCache.cachedItem2E.modifiable = false;
		}
		
		return SharedItemCache.cachedItem2E;
	}

	/**
	 * All calls after the first return the same cachedItem2F reference, so callers share one
	 * ExtStroke.
	 */
	public static ExtStroke getCachedItem2F()
	{
		if (SharedItemCache.cachedItem2F == null)
		{
			SharedItemCache.cachedItem2F = new ExtStroke(InstanceFactory.getItem2F().copy());
			SharedItemCache.cachedItem2F.modifiable = false;
		}
		
		return SharedItemCache.cachedItem2F;
	}

	/**
	 * If InstanceFactory.getItem2G() gives null, copy() throws NullPointerException before
	 * cachedItem2G is assigned.
	 */
	public static ExtStroke getCachedItem2G()
	{
		if (SharedItemCache.cachedItem2G == null)
		{
			SharedItemCache.cachedItem2G = new ExtStroke(InstanceFactory.getItem2G().copy());
			SharedItemCache.cachedItem2G.modifiable = false;
		}
		
		return SharedItemCache.cachedItem2G;
	}

	/**
	 * Clears the modifiable flag of cachedItem2H right after storing it, before handing it back.
	 */
	public static ExtStroke getCachedItem2H()
	{
		if (SharedItemCache.cachedItem2H == null)
		{
			SharedItemCache.cachedItem2H = new ExtStroke(InstanceFactory.getItem2H().copy());
			SharedItemCache.cachedItem2H.modifiable = false;
		}
		
		return SharedItemCache.cachedItem2H;
	}

	/**
	 * Builds cachedItem2I from InstanceFactory.getItem2I() only while the field is null, so the
	 * factory runs at most once per successful build.
	 */
	public static ExtStroke getCachedItem2I()
	{
		if (SharedItemCache.cachedItem2I == null)
		{
			SharedItemCache.cachedItem2I = new ExtStroke(InstanceFactory.getItem2I().copy());
			SharedItemCache.cachedItem2I.modifiable = false;
		}
		
		return SharedItemCache.cachedItem2I;
	}

	/**
	 * If InstanceFactory.getItem3A() or copy() throws, cachedItem3A stays null and the next call
	 * starts the build over.
	 */
	public static ExtStroke getCachedItem3A()
	{
		if (SharedItemCache.cachedItem3A == null)
		{
			SharedItemCache.cachedItem3A = new ExtStroke(InstanceFactory.getItem3A().copy());
			SharedItemCache.cachedItem3A.modifiable = false;
		}
		
		return SharedItemCache.cachedItem3A;
	}

	/**
	 * Every call after the first returns the one ExtStroke kept in cachedItem3B, so all holders of
	 * it see the same object.
	 */
	public static ExtStroke getCachedItem3B()
	{
		if (SharedItemCache.cachedItem3B == null)
		{
			SharedItemCache.cachedItem3B = new ExtStroke(InstanceFactory.getItem3B().copy());
			SharedItemCache.cachedItem3B.modifiable = false;
		}
		
		return SharedItemCache.cachedItem3B;
	}

	/**
	 * A null from InstanceFactory.getItem3C() causes a NullPointerException at copy(), before
	 * cachedItem3C is written.
	 */
	public static ExtStroke getCachedItem3C()
	{
		if (SharedItemCache.cachedItem3C == null)
		{
			SharedItemCache.cachedItem3C = new ExtStroke(InstanceFactory.getItem3C().copy());
			SharedItemCache.cachedItem3C.modifiable = false;
		}
		
		return SharedItemCache.cachedItem3C;
	}

	/**
	 * The new cachedItem3D is stored first and its modifiable flag is cleared next, so the flag is
	 * already cleared when it is returned.
	 */
	public static ExtStroke getCachedItem3D()
	{
		if (SharedItemCache.cachedItem3D == null)
		{
			SharedItemCache.cachedItem3D = new ExtStroke(InstanceFactory.getItem3D().copy());
			SharedItemCache.cachedItem3D.modifiable = false;
		}
		
		return SharedItemCache.cachedItem3D;
	}

	/**
	 * Calls InstanceFactory.getItem3E() only on a call that finds cachedItem3E null; all later
	 * calls reuse the stored value.
	 */
	public static ExtStroke getCachedItem3E()
	{
		if (SharedItemCache.cachedItem3E == null)
		{
			SharedItemCache.cachedItem3E = new ExtStroke(InstanceFactory.getItem3E().copy());
			SharedItemCache.cachedItem3E.modifiable = false;
		}
		
		return SharedItemCache.cachedItem3E;
	}

	/**
	 * Any exception from the build of cachedItem3F propagates with the field still null, so the
	 * build is attempted again on the next call.
	 */
	public static ExtStroke getCachedItem3F()
	{
		if (SharedItemCache.cachedItem3F == null)
		{
			SharedItemCache.cachedItem3F = new ExtStroke(InstanceFactory.getItem3F().copy());
			SharedItemCache.cachedItem3F.modifiable = false;
		}
		
		return SharedItemCache.cachedItem3F;
	}

	/**
	 * cachedItem3G, once set, is the identical reference returned to every caller.
	 */
	public static ExtStroke getCachedItem3G()
	{
		if (SharedItemCache.cachedItem3G == null)
		{
			SharedItemCache.cachedItem3G = new ExtStroke(InstanceFactory.getItem3G().copy());
			SharedItemCache.cachedItem3G.modifiable = false;
		}
		
		return SharedItemCache.cachedItem3G;
	}

	/**
	 * If InstanceFactory.getItem3H() returns null, copy() throws NullPointerException and
	 * cachedItem3H is not assigned.
	 */
	public static ExtStroke getCachedItem3H()
	{
		if (SharedItemCache.cachedItem3H == null)
		{
			SharedItemCache.cachedItem3H = new ExtStroke(InstanceFactory.getItem3H().copy());
			SharedItemCache.cachedItem3H.modifiable = false;
		}
		
		return SharedItemCache.cachedItem3H;
	}

	/**
	 * The modifiable flag on cachedItem3I is cleared once, between the store and the return.
	 */
	public static ExtStroke getCachedItem3I()
	{
		if (SharedItemCache.cachedItem3I == null)
		{
			SharedItemCache.cachedItem3I = new ExtStroke(InstanceFactory.getItem3I().copy());
			SharedItemCache.cachedItem3I.modifiable = false;
		}
		
		return SharedItemCache.cachedItem3I;
	}

	/**
	 * Builds cachedItem4A from InstanceFactory.getItem4A() only while the field is null, so later
	 * calls do no factory work.
	 */
	public static ExtStroke getCachedItem4A()
	{
		if (SharedItemCache.cachedItem4A == null)
		{
			SharedItemCache.cachedItem4A = new ExtStroke(InstanceFactory.getItem4A().copy());
			SharedItemCache.cachedItem4A.modifiable = false;
		}
		
		return SharedItemCache.cachedItem4A;
	}

	/**
	 * A failure in InstanceFactory.getItem4B(), copy() or the ExtStroke constructor leaves
	 * cachedItem4B null for a retry on the next call.
	 */
	public static ExtStroke getCachedItem4B()
	{
		if (SharedItemCache.cachedItem4B == null)
		{
			SharedItemCache.cachedItem4B = new ExtStroke(InstanceFactory.getItem4B().copy());
			SharedItemCache.cachedItem4B.modifiable = false;
		}
		
		return SharedItemCache.cachedItem4B;
	}

	/**
	 * After a successful first call, every call returns the same cachedItem4C reference.
	 */
	public static ExtStroke getCachedItem4C()
	{
		if (SharedItemCache.cachedItem4C == null)
		{
			SharedItemCache.cachedItem4C = new ExtStroke(InstanceFactory.getItem4C().copy());
			SharedItemCache.cachedItem4C.modifiable = false;
		}
		
		return SharedItemCache.cachedItem4C;
	}

	/**
	 * A null result from InstanceFactory.getItem4D() makes copy() throw NullPointerException
	 * before cachedItem4D is stored.
	 */
	public static ExtStroke getCachedItem4D()
	{
		if (SharedItemCache.cachedItem4D == null)
		{
			SharedItemCache.cachedItem4D = new ExtStroke(InstanceFactory.getItem4D().copy());
			SharedItemCache.cachedItem4D.modifiable = false;
		}
		
		return SharedItemCache.cachedItem4D;
	}

	/**
	 * Clears the modifiable flag of cachedItem4E right after it is stored and before it is
	 * returned.
	 */
	public static ExtStroke getCachedItem4E()
	{
		if (SharedItemCache.cachedItem4E == null)
		{
			SharedItemCache.cachedItem4E = new ExtStroke(InstanceFactory.getItem4E().copy());
			SharedItemCache.cachedItem4E.modifiable = false;
		}
		
		return SharedItemCache.cachedItem4E;
	}

	/**
	 * Consults InstanceFactory.getItem4F() only while cachedItem4F is null; later calls just read
	 * the field.
	 */
	public static ExtStroke getCachedItem4F()
	{
		if (SharedItemCache.cachedItem4F == null)
		{
			SharedItemCache.cachedItem4F = new ExtStroke(InstanceFactory.getItem4F().copy());
			SharedItemCache.cachedItem4F.modifiable = false;
		}
		
		return SharedItemCache.cachedItem4F;
	}

	/**
	 * If building cachedItem4G throws, the field remains null and the next call tries again.
	 */
	public static ExtStroke getCachedItem4G()
	{
		if (SharedItemCache.cachedItem4G == null)
		{
			SharedItemCache.cachedItem4G = new ExtStroke(InstanceFactory.getItem4G().copy());
			SharedItemCache.cachedItem4G.modifiable = false;
		}
		
		return SharedItemCache.cachedItem4G;
	}

	/**
	 * Repeated calls hand back the single ExtStroke held in cachedItem4H, so callers share it.
	 */
	public static ExtStroke getCachedItem4H()
	{
		if (SharedItemCache.cachedItem4H == null)
		{
			SharedItemCache.cachedItem4H = new ExtStroke(InstanceFactory.getItem4H().copy());
			SharedItemCache.cachedItem4H.modifiable = false;
		}
		
		return SharedItemCache.cachedItem4H;
	}

	/**
	 * A null from InstanceFactory.getItem4I() causes NullPointerException at copy(), so
	 * cachedItem4I stays null.
	 */
	public static ExtStroke getCachedItem4I()
	{
		if (SharedItemCache.cachedItem4I == null)
		{
			SharedItemCache.cachedItem4I = new ExtStroke(InstanceFactory.getItem4I().copy());
			SharedItemCache.cachedItem4I.modifiable = false;
		}
		
		return SharedItemCache.cachedItem4I;
	}

	/**
	 * The flag on cachedItem5A is cleared immediately after the store and before the return.
	 */
	public static ExtStroke getCachedItem5A()
	{
		if (SharedItemCache.cachedItem5A == null)
		{
			SharedItemCache.cachedItem5A = new ExtStroke(InstanceFactory.getItem5A().copy());
			SharedItemCache.cachedItem5A.modifiable = false;
		}
		
		return SharedItemCache.cachedItem5A;
	}

	/**
	 * Builds cachedItem5B from InstanceFactory.getItem5B() on the first call that finds it null,
	 * and reuses it after that.
	 */
	public static ExtStroke getCachedItem5B()
	{
		if (SharedItemCache.cachedItem5B == null)
		{
			SharedItemCache.cachedItem5B = new ExtStroke(InstanceFactory.getItem5B().copy());
			SharedItemCache.cachedItem5B.modifiable = false;
		}
		
		return SharedItemCache.cachedItem5B;
	}

	/**
	 * If InstanceFactory.getItem5C() or copy() throws, cachedItem5C is not set and the build is
	 * retried later.
	 */
	public static ExtStroke getCachedItem5C()
	{
		if (SharedItemCache.cachedItem5C == null)
		{
			SharedItemCache.cachedItem5C = new ExtStroke(InstanceFactory.getItem5C().copy());
			SharedItemCache.cachedItem5C.modifiable = false;
		}
		
		return SharedItemCache.cachedItem5C;
	}

	/**
	 * Every call after the first returns the same cachedItem5D object.
	 */
	public static ExtStroke getCachedItem5D()
	{
		if (SharedItemCache.cachedItem5D == null)
		{
			SharedItemCache.cachedItem5D = new ExtStroke(InstanceFactory.getItem5D().copy());
			SharedItemCache.cachedItem5D.modifiable = false;
		}
		
		return SharedItemCache.cachedItem5D;
	}

	/**
	 * If InstanceFactory.getItem5E() returns null, copy() throws NullPointerException before
	 * cachedItem5E is assigned.
	 */
	public static ExtStroke getCachedItem5E()
	{
		if (SharedItemCache.cachedItem5E == null)
		{
			SharedItemCache.cachedItem5E = new ExtStroke(InstanceFactory.getItem5E().copy());
			SharedItemCache.cachedItem5E.modifiable = false;
		}
		
		return SharedItemCache.cachedItem5E;
	}

	/**
	 * cachedItem5F has its modifiable flag cleared once, after the store and before the return.
	 */
	public static ExtStroke getCachedItem5F()
	{
		if (SharedItemCache.cachedItem5F == null)
		{
			SharedItemCache.cachedItem5F = new ExtStroke(InstanceFactory.getItem5F().copy());
			SharedItemCache.cachedItem5F.modifiable = false;
		}
		
		return SharedItemCache.cachedItem5F;
	}

	/**
	 * Calls InstanceFactory.getItem5G() only while cachedItem5G is null, so the factory runs at
	 * most once per successful build.
	 */
	public static ExtStroke getCachedItem5G()
	{
		if (SharedItemCache.cachedItem5G == null)
		{
			SharedItemCache.cachedItem5G = new ExtStroke(InstanceFactory.getItem5G().copy());
			SharedItemCache.cachedItem5G.modifiable = false;
		}
		
		return SharedItemCache.cachedItem5G;
	}

	/**
	 * An exception during the build of cachedItem5H leaves the field null, so a later call repeats
	 * the build.
	 */
	public static ExtStroke getCachedItem5H()
	{
		if (SharedItemCache.cachedItem5H == null)
		{
			SharedItemCache.cachedItem5H = new ExtStroke(InstanceFactory.getItem5H().copy());
			SharedItemCache.cachedItem5H.modifiable = false;
		}
		
		return SharedItemCache.cachedItem5H;
	}

	/**
	 * Once built, cachedItem5I is the one reference returned to every caller.
	 */
	public static ExtStroke getCachedItem5I()
	{
		if (SharedItemCache.cachedItem5I == null)
		{
			SharedItemCache.cachedItem5I = new ExtStroke(InstanceFactory.getItem5I().copy());
			SharedItemCache.cachedItem5I.modifiable = false;
		}
		
		return SharedItemCache.cachedItem5I;
	}

	/**
	 * A null from InstanceFactory.getItem6A() makes copy() throw NullPointerException, leaving
	 * cachedItem6A null.
	 */
	public static ExtStroke getCachedItem6A()
	{
		if (SharedItemCache.cachedItem6A == null)
		{
			SharedItemCache.cachedItem6A = new ExtStroke(InstanceFactory.getItem6A().copy());
			SharedItemCache.cachedItem6A.modifiable = false;
		}
		
		return SharedItemCache.cachedItem6A;
	}

	/**
	 * Stores cachedItem6B and then clears its modifiable flag, so the flag is already cleared when
	 * it is returned.
	 */
	public static ExtStroke getCachedItem6B()
	{
		if (SharedItemCache.cachedItem6B == null)
		{
			SharedItemCache.cachedItem6B = new ExtStroke(InstanceFactory.getItem6B().copy());
			SharedItemCache.cachedItem6B.modifiable = false;
		}
		
		return SharedItemCache.cachedItem6B;
	}

	/**
	 * Builds cachedItem6C from InstanceFactory.getItem6C() only while the field is null; later
	 * calls skip the factory.
	 */
	public static ExtStroke getCachedItem6C()
	{
		if (SharedItemCache.cachedItem6C == null)
		{
			SharedItemCache.cachedItem6C = new ExtStroke(InstanceFactory.getItem6C().copy());
			SharedItemCache.cachedItem6C.modifiable = false;
		}
		
		return SharedItemCache.cachedItem6C;
	}

	/**
	 * If InstanceFactory.getItem6D() or its copy() throws, cachedItem6D stays null and the next
	 * call attempts the build again.
	 */
	public static ExtStroke getCachedItem6D()
	{
		if (SharedItemCache.cachedItem6D == null)
		{
			SharedItemCache.cachedItem6D = new ExtStroke(InstanceFactory.getItem6D().copy());
			SharedItemCache.cachedItem6D.modifiable = false;
		}
		
		return SharedItemCache.cachedItem6D;
	}

	/**
	 * All calls after the first return the same ExtStroke from cachedItem6E.
	 */
	public static ExtStroke getCachedItem6E()
	{
		if (SharedItemCache.cachedItem6E == null)
		{
			SharedItemCache.cachedItem6E = new ExtStroke(InstanceFactory.getItem6E().copy());
			SharedItemCache.cachedItem6E.modifiable = false;
		}
		
		return SharedItemCache.cachedItem6E;
	}

	/**
	 * A null result from InstanceFactory.getItem6F() triggers NullPointerException at copy()
	 * before cachedItem6F is written.
	 */
	public static ExtStroke getCachedItem6F()
	{
		if (SharedItemCache.cachedItem6F == null)
		{
			SharedItemCache.cachedItem6F = new ExtStroke(InstanceFactory.getItem6F().copy());
			SharedItemCache.cachedItem6F.modifiable = false;
		}
		
		return SharedItemCache.cachedItem6F;
	}

	/**
	 * Clears the modifiable flag of cachedItem6G right after storing it, before the instance is
	 * returned.
	 */
	public static ExtStroke getCachedItem6G()
	{
		if (SharedItemCache.cachedItem6G == null)
		{
			SharedItemCache.cachedItem6G = new ExtStroke(InstanceFactory.getItem6G().copy());
			SharedItemCache.cachedItem6G.modifiable = false;
		}
		
		return SharedItemCache.cachedItem6G;
	}

	/**
	 * Consults InstanceFactory.getItem6H() only on a call that finds cachedItem6H null.
	 */
	public static ExtStroke getCachedItem6H()
	{
		if (SharedItemCache.cachedItem6H == null)
		{
			SharedItemCache.cachedItem6H = new ExtStroke(InstanceFactory.getItem6H().copy());
			SharedItemCache.cachedItem6H.modifiable = false;
		}
		
		return SharedItemCache.cachedItem6H;
	}

	/**
	 * A throw while building cachedItem6I propagates with the field still null, so the build is
	 * retried on the next call.
	 */
	public static ExtStroke getCachedItem6I()
	{
		if (SharedItemCache.cachedItem6I == null)
		{
			SharedItemCache.cachedItem6I = new ExtStroke(InstanceFactory.getItem6I().copy());
			SharedItemCache.cachedItem6I.modifiable = false;
		}
		
		return SharedItemCache.cachedItem6I;
	}

	/**
	 * Every call after the first returns the single cachedItem7A reference, shared by all callers.
	 */
	public static ExtStroke getCachedItem7A()
	{
		if (SharedItemCache.cachedItem7A == null)
		{
			SharedItemCache.cachedItem7A = new ExtStroke(InstanceFactory.getItem7A().copy());
			SharedItemCache.cachedItem7A.modifiable = false;
		}
		
		return SharedItemCache.cachedItem7A;
	}

	/**
	 * If InstanceFactory.getItem7B() gives null, copy() throws NullPointerException and
	 * cachedItem7B is not assigned.
	 */
	public static ExtStroke getCachedItem7B()
	{
		if (SharedItemCache.cachedItem7B == null)
		{
			SharedItemCache.cachedItem7B = new ExtStroke(InstanceFactory.getItem7B().copy());
			SharedItemCache.cachedItem7B.modifiable = false;
		}
		
		return SharedItemCache.cachedItem7B;
	}

	/**
	 * The flag on cachedItem7C is cleared once, after the store and before the return.
	 */
	public static ExtStroke getCachedItem7C()
	{
		if (SharedItemCache.cachedItem7C == null)
		{
			SharedItemCache.cachedItem7C = new ExtStroke(InstanceFactory.getItem7C().copy());
			SharedItemCache.cachedItem7C.modifiable = false;
		}
		
		return SharedItemCache.cachedItem7C;
	}

	/**
	 * Builds cachedItem7D from InstanceFactory.getItem7D() only while the field is null.
	 */
	public static ExtStroke getCachedItem7D()
	{
		if (SharedItemCache.cachedItem7D == null)
		{
			SharedItemCache.cachedItem7D = new ExtStroke(InstanceFactory.getItem7D().copy());
			SharedItemCache.cachedItem7D.modifiable = false;
		}
		
		return SharedItemCache.cachedItem7D;
	}

	/**
	 * If InstanceFactory.getItem7E(), copy() or the ExtStroke constructor throws, cachedItem7E
	 * stays null and a later call retries.
	 */
	public static ExtStroke getCachedItem7E()
	{
		if (SharedItemCache.cachedItem7E == null)
		{
			SharedItemCache.cachedItem7E = new ExtStroke(InstanceFactory.getItem7E().copy());
			SharedItemCache.cachedItem7E.modifiable = false;
		}
		
		return SharedItemCache.cachedItem7E;
	}

	/**
	 * Repeated calls return the one ExtStroke stored in cachedItem7F.
	 */
	public static ExtStroke getCachedItem7F()
	{
		if (SharedItemCache.cachedItem7F == null)
		{
			SharedItemCache.cachedItem7F = new ExtStroke(InstanceFactory.getItem7F().copy());
			SharedItemCache.cachedItem7F.modifiable = false;
		}
		
		return SharedItemCache.cachedItem7F;
	}

	/**
	 * A null from InstanceFactory.getItem7G() makes copy() throw NullPointerException before
	 * cachedItem7G is set.
	 */
	public static ExtStroke getCachedItem7G()
	{
		if (SharedItemCache.cachedItem7G == null)
		{
			SharedItemCache.cachedItem7G = new ExtStroke(InstanceFactory.getItem7G().copy());
			SharedItemCache.cachedItem7G.modifiable = false;
		}
		
		return SharedItemCache.cachedItem7G;
	}

	/**
	 * Clears the modifiable flag of cachedItem7H right after the field is set and before returning
	 * it.
	 */
	public static ExtStroke getCachedItem7H()
	{
		if (SharedItemCache.cachedItem7H == null)
		{
			SharedItemCache.cachedItem7H = new ExtStroke(InstanceFactory.getItem7H().copy());
			SharedItemCache.cachedItem7H.modifiable = false;
		}
		
		return SharedItemCache.cachedItem7H;
	}

	/**
	 * Consults InstanceFactory.getItem7I() only while cachedItem7I is null, so later calls are a
	 * single field read.
	 */
	public static ExtStroke getCachedItem7I()
	{
		if (SharedItemCache.cachedItem7I == null)
		{
			SharedItemCache.cachedItem7I = new ExtStroke(InstanceFactory.getItem7I().copy());
			SharedItemCache.cachedItem7I.modifiable = false;
		}
		
		return SharedItemCache.cachedItem7I;
	}

	/**
	 * If building cachedItem8A throws, the field stays null and the next call starts over.
	 */
	public static ExtStroke getCachedItem8A()
	{
		if (SharedItemCache.cachedItem8A == null)
		{
			SharedItemCache.cachedItem8A = new ExtStroke(InstanceFactory.getItem8A().copy());
			SharedItemCache.cachedItem8A.modifiable = false;
		}
		
		return SharedItemCache.cachedItem8A;
	}

	/**
	 * After the first successful call, every call returns the same cachedItem8B reference.
	 */
	public static ExtStroke getCachedItem8B()
	{
		if (SharedItemCache.cachedItem8B == null)
		{
			SharedItemCache.cachedItem8B = new ExtStroke(InstanceFactory.getItem8B().copy());
			SharedItemCache.cachedItem8B.modifiable = false;
		}
		
		return SharedItemCache.cachedItem8B;
	}

	/**
	 * If InstanceFactory.getItem8C() returns null, copy() throws NullPointerException before
	 * cachedItem8C is stored.
	 */
	public static ExtStroke getCachedItem8C()
	{
		if (SharedItemCache.cachedItem8C == null)
		{
			SharedItemCache.cachedItem8C = new ExtStroke(InstanceFactory.getItem8C().copy());
			SharedItemCache.cachedItem8C.modifiable = false;
		}
		
		return SharedItemCache.cachedItem8C;
	}

	/**
	 * cachedItem8D is stored first and its modifiable flag is cleared next, before the return.
	 */
	public static ExtStroke getCachedItem8D()
	{
		if (SharedItemCache.cachedItem8D == null)
		{
			SharedItemCache.cachedItem8D = new ExtStroke(InstanceFactory.getItem8D().copy());
			SharedItemCache.cachedItem8D.modifiable = false;
		}
		
		return SharedItemCache.cachedItem8D;
	}

	/**
	 * Builds cachedItem8E from InstanceFactory.getItem8E() on the first call that finds the field
	 * null.
	 */
	public static ExtStroke getCachedItem8E()
	{
		if (SharedItemCache.cachedItem8E == null)
		{
			SharedItemCache.cachedItem8E = new ExtStroke(InstanceFactory.getItem8E().copy());
			SharedItemCache.cachedItem8E.modifiable = false;
		}
		
		return SharedItemCache.cachedItem8E;
	}

	/**
	 * A failure in InstanceFactory.getItem8F() or copy() leaves cachedItem8F null, so the build is
	 * repeated on the next call.
	 */
	public static ExtStroke getCachedItem8F()
	{
		if (SharedItemCache.cachedItem8F == null)
		{
			SharedItemCache.cachedItem8F = new ExtStroke(InstanceFactory.getItem8F().copy());
			SharedItemCache.cachedItem8F.modifiable = false;
		}
		
		return SharedItemCache.cachedItem8F;
	}

	/**
	 * All later calls return the single ExtStroke held in cachedItem8G.
	 */
	public static ExtStroke getCachedItem8G()
	{
		if (SharedItemCache.cachedItem8G == null)
		{
			SharedItemCache.cachedItem8G = new ExtStroke(InstanceFactory.getItem8G().copy());
			SharedItemCache.cachedItem8G.modifiable = false;
		}
		
		return SharedItemCache.cachedItem8G;
	}

	/**
	 * A null from InstanceFactory.getItem8H() causes NullPointerException at copy(), so
	 * cachedItem8H stays null.
	 */
	public static ExtStroke getCachedItem8H()
	{
		if (SharedItemCache.cachedItem8H == null)
		{
			SharedItemCache.cachedItem8H = new ExtStroke(InstanceFactory.getItem8H().copy());
			SharedItemCache.cachedItem8H.modifiable = false;
		}
		
		return SharedItemCache.cachedItem8H;
	}

	/**
	 * The flag on cachedItem8I is cleared immediately after it is stored and before it is
	 * returned.
	 */
	public static ExtStroke getCachedItem8I()
	{
		if (SharedItemCache.cachedItem8I == null)
		{
			SharedItemCache.cachedItem8I = new ExtStroke(InstanceFactory.getItem8I().copy());
			SharedItemCache.cachedItem8I.modifiable = false;
		}
		
		return SharedItemCache.cachedItem8I;
	}

	/**
	 * Consults InstanceFactory.getItem9A() only while cachedItem9A is null, and reuses the stored
	 * value afterwards.
	 */
	public static ExtStroke getCachedItem9A()
	{
		if (SharedItemCache.cachedItem9A == null)
		{
			SharedItemCache.cachedItem9A = new ExtStroke(InstanceFactory.getItem9A().copy());
			SharedItemCache.cachedItem9A.modifiable = false;
		}
		
		return SharedItemCache.cachedItem9A;
	}

	/**
	 * If the build of cachedItem9B throws, the field is left null and the next call attempts it
	 * again.
	 */
	public static ExtStroke getCachedItem9B()
	{
		if (SharedItemCache.cachedItem9B == null)
		{
			SharedItemCache.cachedItem9B = new ExtStroke(InstanceFactory.getItem9B().copy());
			SharedItemCache.cachedItem9B.modifiable = false;
		}
		
		return SharedItemCache.cachedItem9B;
	}

	/**
	 * Every call after the first returns the same cachedItem9C object to all callers.
	 */
	public static ExtStroke getCachedItem9C()
	{
		if (SharedItemCache.cachedItem9C == null)
		{
			SharedItemCache.cachedItem9C = new ExtStroke(InstanceFactory.getItem9C().copy());
			SharedItemCache.cachedItem9C.modifiable = false;
		}
		
		return SharedItemCache.cachedItem9C;
	}

	/**
	 * A null result from InstanceFactory.getItem9D() makes copy() throw NullPointerException
	 * before cachedItem9D is assigned.
	 */
	public static ExtStroke getCachedItem9D()
	{
		if (SharedItemCache.cachedItem9D == null)
		{
			SharedItemCache.cachedItem9D = new ExtStroke(InstanceFactory.getItem9D().copy());
			SharedItemCache.cachedItem9D.modifiable = false;
		}
		
		return SharedItemCache.cachedItem9D;
	}

	/**
	 * Clears the modifiable flag of cachedItem9E once, between the store and the return.
	 */
	public static ExtStroke getCachedItem9E()
	{
		if (SharedItemCache.cachedItem9E == null)
		{
			SharedItemCache.cachedItem9E = new ExtStroke(InstanceFactory.getItem9E().copy());
			SharedItemCache.cachedItem9E.modifiable = false;
		}
		
		return SharedItemCache.cachedItem9E;
	}

	/**
	 * Builds cachedItem9F from InstanceFactory.getItem9F() only while the field is null.
	 */
	public static ExtStroke getCachedItem9F()
	{
		if (SharedItemCache.cachedItem9F == null)
		{
			SharedItemCache.cachedItem9F = new ExtStroke(InstanceFactory.getItem9F().copy());
			SharedItemCache.cachedItem9F.modifiable = false;
		}
		
		return SharedItemCache.cachedItem9F;
	}

	/**
	 * If InstanceFactory.getItem9G() or copy() throws, cachedItem9G remains null for a retry on
	 * the next call.
	 */
	public static ExtStroke getCachedItem9G()
	{
		if (SharedItemCache.cachedItem9G == null)
		{
			SharedItemCache.cachedItem9G = new ExtStroke(InstanceFactory.getItem9G().copy());
			SharedItemCache.cachedItem9G.modifiable = false;
		}
		
		return SharedItemCache.cachedItem9G;
	}

	/**
	 * Once built, cachedItem9H is the same reference on every call.
	 */
	public static ExtStroke getCachedItem9H()
	{
		if (SharedItemCache.cachedItem9H == null)
		{
			SharedItemCache.cachedItem9H = new ExtStroke(InstanceFactory.getItem9H().copy());
			SharedItemCache.cachedItem9H.modifiable = false;
		}
		
		return SharedItemCache.cachedItem9H;
	}

	/**
	 * If InstanceFactory.getItem9I() gives null, copy() throws NullPointerException and
	 * cachedItem9I is not written.
	 */
	public static ExtStroke getCachedItem9I()
	{
		if (SharedItemCache.cachedItem9I == null)
		{
			SharedItemCache.cachedItem9I = new ExtStroke(InstanceFactory.getItem9I().copy());
			SharedItemCache.cachedItem9I.modifiable = false;
		}
		
		return SharedItemCache.cachedItem9I;
	}

	/**
	 * The flag on cachedItem10A is cleared right after the store and before any caller receives
	 * the instance.
	 */
	public static ExtStroke getCachedItem10A()
	{
		if (SharedItemCache.cachedItem10A == null)
		{
			SharedItemCache.cachedItem10A = new ExtStroke(InstanceFactory.getItem10A().copy());
			SharedItemCache.cachedItem10A.modifiable = false;
		}
		
		return SharedItemCache.cachedItem10A;
	}

	/**
	 * Consults InstanceFactory.getItem10B() only on a call that finds cachedItem10B null.
	 */
	public static ExtStroke getCachedItem10B()
	{
		if (SharedItemCache.cachedItem10B == null)
		{
			SharedItemCache.cachedItem10B = new ExtStroke(InstanceFactory.getItem10B().copy());
			SharedItemCache.cachedItem10B.modifiable = false;
		}
		
		return SharedItemCache.cachedItem10B;
	}

	/**
	 * A throw during the build of cachedItem10C leaves the field null, so the next call repeats
	 * the build.
	 */
	public static ExtStroke getCachedItem10C()
	{
		if (SharedItemCache.cachedItem10C == null)
		{
			SharedItemCache.cachedItem10C = new ExtStroke(InstanceFactory.getItem10C().copy());
			SharedItemCache.cachedItem10C.modifiable = false;
		}
		
		return SharedItemCache.cachedItem10C;
	}

	/**
	 * Repeated calls return the one ExtStroke kept in cachedItem10D.
	 */
	public static ExtStroke getCachedItem10D()
	{
		if (SharedItemCache.cachedItem10D == null)
		{
			SharedItemCache.cachedItem10D = new ExtStroke(InstanceFactory.getItem10D().copy());
			SharedItemCache.cachedItem10D.modifiable = false;
		}
		
		return SharedItemCache.cachedItem10D;
	}

	/**
	 * A null from InstanceFactory.getItem10E() makes copy() throw NullPointerException before
	 * cachedItem10E is set.
	 */
	public static ExtStroke getCachedItem10E()
	{
		if (SharedItemCache.cachedItem10E == null)
		{
			SharedItemCache.cachedItem10E = new ExtStroke(InstanceFactory.getItem10E().copy());
			SharedItemCache.cachedItem10E.modifiable = false;
		}
		
		return SharedItemCache.cachedItem10E;
	}

	/**
	 * Stores cachedItem10F and then clears its modifiable flag, before returning it.
	 */
	public static ExtStroke getCachedItem10F()
	{
		if (SharedItemCache.cachedItem10F == null)
		{
			SharedItemCache.cachedItem10F = new ExtStroke(InstanceFactory.getItem10F().copy());
			SharedItemCache.cachedItem10F.modifiable = false;
		}
		
		return SharedItemCache.cachedItem10F;
	}

	/**
	 * Builds cachedItem10G from InstanceFactory.getItem10G() only while the field is null, so the
	 * factory runs once per successful build.
	 */
	public static ExtStroke getCachedItem10G()
	{
		if (SharedItemCache.cachedItem10G == null)
		{
			SharedItemCache.cachedItem10G = new ExtStroke(InstanceFactory.getItem10G().copy());
			SharedItemCache.cachedItem10G.modifiable = false;
		}
		
		return SharedItemCache.cachedItem10G;
	}

	/**
	 * If InstanceFactory.getItem10H(), copy() or the ExtStroke constructor throws, cachedItem10H
	 * stays null.
	 */
	public static ExtStroke getCachedItem10H()
	{
		if (SharedItemCache.cachedItem10H == null)
		{
			SharedItemCache.cachedItem10H = new ExtStroke(InstanceFactory.getItem10H().copy());
			SharedItemCache.cachedItem10H.modifiable = false;
		}
		
		return SharedItemCache.cachedItem10H;
	}

	/**
	 * Every call after the first returns the same cachedItem10I reference.
	 */
	public static ExtStroke getCachedItem10I()
	{
		if (SharedItemCache.cachedItem10I == null)
		{
			SharedItemCache.cachedItem10I = new ExtStroke(InstanceFactory.getItem10I().copy());
			SharedItemCache.cachedItem10I.modifiable = false;
		}
		
		return SharedItemCache.cachedItem10I;
	}

	/**
	 * If InstanceFactory.getItem11A() returns null, copy() throws NullPointerException before
	 * cachedItem11A is assigned.
	 */
	public static ExtStroke getCachedItem11A()
	{
		if (SharedItemCache.cachedItem11A == null)
		{
			SharedItemCache.cachedItem11A = new ExtStroke(InstanceFactory.getItem11A().copy());
			SharedItemCache.cachedItem11A.modifiable = false;
		}
		
		return SharedItemCache.cachedItem11A;
	}

	/**
	 * cachedItem11B has its modifiable flag cleared once, immediately after being stored.
	 */
	public static ExtStroke getCachedItem11B()
	{
		if (SharedItemCache.cachedItem11B == null)
		{
			SharedItemCache.cachedItem11B = new ExtStroke(InstanceFactory.getItem11B().copy());
			SharedItemCache.cachedItem11B.modifiable = false;
		}
		
		return SharedItemCache.cachedItem11B;
	}

	/**
	 * Consults InstanceFactory.getItem11C() only while cachedItem11C is null.
	 */
	public static ExtStroke getCachedItem11C()
	{
		if (SharedItemCache.cachedItem11C == null)
		{
			SharedItemCache.cachedItem11C = new ExtStroke(InstanceFactory.getItem11C().copy());
			SharedItemCache.cachedItem11C.modifiable = false;
		}
		
		return SharedItemCache.cachedItem11C;
	}

	/**
	 * An exception while building cachedItem11D propagates with the field still null, so a later
	 * call tries again.
	 */
	public static ExtStroke getCachedItem11D()
	{
		if (SharedItemCache.cachedItem11D == null)
		{
			SharedItemCache.cachedItem11D = new ExtStroke(InstanceFactory.getItem11D().copy());
			SharedItemCache.cachedItem11D.modifiable = false;
		}
		
		return SharedItemCache.cachedItem11D;
	}

	/**
	 * All calls after the first return the single ExtStroke from cachedItem11E.
	 */
	public static ExtStroke getCachedItem11E()
	{
		if (SharedItemCache.cachedItem11E == null)
		{
			SharedItemCache.cachedItem11E = new ExtStroke(InstanceFactory.getItem11E().copy());
			SharedItemCache.cachedItem11E.modifiable = false;
		}
		
		return SharedItemCache.cachedItem11E;
	}

	/**
	 * A null result from InstanceFactory.getItem11F() causes NullPointerException at copy(), so
	 * cachedItem11F stays null.
	 */
	public static ExtStroke getCachedItem11F()
	{
		if (SharedItemCache.cachedItem11F == null)
		{
			SharedItemCache.cachedItem11F = new ExtStroke(InstanceFactory.getItem11F().copy());
			SharedItemCache.cachedItem11F.modifiable = false;
		}
		
		return SharedItemCache.cachedItem11F;
	}

	/**
	 * Clears the modifiable flag of cachedItem11G after the store and before the return.
	 */
	public static ExtStroke getCachedItem11G()
	{
		if (SharedItemCache.cachedItem11G == null)
		{
			SharedItemCache.cachedItem11G = new ExtStroke(InstanceFactory.getItem11G().copy());
			SharedItemCache.cachedItem11G.modifiable = false;
		}
		
		return SharedItemCache.cachedItem11G;
	}

	/**
	 * Builds cachedItem11H from InstanceFactory.getItem11H() on the first call that finds it null.
	 */
	public static ExtStroke getCachedItem11H()
	{
		if (SharedItemCache.cachedItem11H == null)
		{
			SharedItemCache.cachedItem11H = new ExtStroke(InstanceFactory.getItem11H().copy());
			SharedItemCache.cachedItem11H.modifiable = false;
		}
		
		return SharedItemCache.cachedItem11H;
	}

	/**
	 * If InstanceFactory.getItem11I() or copy() throws, cachedItem11I is not set and the next call
	 * retries.
	 */
	public static ExtStroke getCachedItem11I()
	{
		if (SharedItemCache.cachedItem11I == null)
		{
			SharedItemCache.cachedItem11I = new ExtStroke(InstanceFactory.getItem11I().copy());
			SharedItemCache.cachedItem11I.modifiable = false;
		}
		
		return SharedItemCache.cachedItem11I;
	}

	/**
	 * Once set, cachedItem12A is returned unchanged to every caller.
	 */
	public static ExtStroke getCachedItem12A()
	{
		if (SharedItemCache.cachedItem12A == null)
		{
			SharedItemCache.cachedItem12A = new ExtStroke(InstanceFactory.getItem12A().copy());
			SharedItemCache.cachedItem12A.modifiable = false;
		}
		
		return SharedItemCache.cachedItem12A;
	}

	/**
	 * A null from InstanceFactory.getItem12B() makes copy() throw NullPointerException before
	 * cachedItem12B is written.
	 */
	public static ExtStroke getCachedItem12B()
	{
		if (SharedItemCache.cachedItem12B == null)
		{
			SharedItemCache.cachedItem12B = new ExtStroke(InstanceFactory.getItem12B().copy());
			SharedItemCache.cachedItem12B.modifiable = false;
		}
		
		return SharedItemCache.cachedItem12B;
	}

	/**
	 * The flag on cachedItem12C is cleared right after it is stored and before it is returned.
	 */
	public static ExtStroke getCachedItem12C()
	{
		if (SharedItemCache.cachedItem12C == null)
		{
			SharedItemCache.cachedItem12C = new ExtStroke(InstanceFactory.getItem12C().copy());
			SharedItemCache.cachedItem12C.modifiable = false;
		}
		
		return SharedItemCache.cachedItem12C;
	}

	/**
	 * Consults InstanceFactory.getItem12D() only while cachedItem12D is null; later calls just
	 * read the field.
	 */
	public static ExtStroke getCachedItem12D()
	{
		if (SharedItemCache.cachedItem12D == null)
		{
			SharedItemCache.cachedItem12D = new ExtStroke(InstanceFactory.getItem12D().copy());
			SharedItemCache.cachedItem12D.modifiable = false;
		}
		
		return SharedItemCache.cachedItem12D;
	}

	/**
	 * If the build of cachedItem12E throws, the field stays null and the next call starts the
	 * build again.
	 */
	public static ExtStroke getCachedItem12E()
	{
		if (SharedItemCache.cachedItem12E == null)
		{
			SharedItemCache.cachedItem12E = new ExtStroke(InstanceFactory.getItem12E().copy());
			SharedItemCache.cachedItem12E.modifiable = false;
		}
		
		return SharedItemCache.cachedItem12E;
	}

	/**
	 * Every call after the first returns the same cachedItem12F reference.
	 */
	public static ExtStroke getCachedItem12F()
	{
		if (SharedItemCache.cachedItem12F == null)
		{
			SharedItemCache.cachedItem12F = new ExtStroke(InstanceFactory.getItem12F().copy());
			SharedItemCache.cachedItem12F.modifiable = false;
		}
		
		return SharedItemCache.cachedItem12F;
	}

	/**
	 * If InstanceFactory.getItem12G() gives null, copy() throws NullPointerException and
	 * cachedItem12G is not assigned.
	 */
	public static ExtStroke getCachedItem12G()
	{
		if (SharedItemCache.cachedItem12G == null)
		{
			SharedItemCache.cachedItem12G = new ExtStroke(InstanceFactory.getItem12G().copy());
			SharedItemCache.cachedItem12G.modifiable = false;
		}
		
		return SharedItemCache.cachedItem12G;
	}

	/**
	 * Stores cachedItem12H first and then clears its modifiable flag, before the return.
	 */
	public static ExtStroke getCachedItem12H()
	{
		if (SharedItemCache.cachedItem12H == null)
		{
			SharedItemCache.cachedItem12H = new ExtStroke(InstanceFactory.getItem12H().copy());
			SharedItemCache.cachedItem12H.modifiable = false;
		}
		
		return SharedItemCache.cachedItem12H;
	}

	/**
	 * Builds cachedItem12I from InstanceFactory.getItem12I() only while the field is null.
	 */
	public static ExtStroke getCachedItem12I()
	{
		if (SharedItemCache.cachedItem12I == null)
		{
			SharedItemCache.cachedItem12I = new ExtStroke(InstanceFactory.getItem12I().copy());
			SharedItemCache.cachedItem12I.modifiable = false;
		}
		
		return SharedItemCache.cachedItem12I;
	}

	/**
	 * A failure in InstanceFactory.getItem13A() or copy() leaves cachedItem13A null, so the build
	 * is retried later.
	 */
	public static ExtStroke getCachedItem13A()
	{
		if (SharedItemCache.cachedItem13A == null)
		{
			SharedItemCache.cachedItem13A = new ExtStroke(InstanceFactory.getItem13A().copy());
			SharedItemCache.cachedItem13A.modifiable = false;
		}
		
		return SharedItemCache.cachedItem13A;
	}

	/**
	 * Repeated calls return the one ExtStroke held in cachedItem13B.
	 */
	public static ExtStroke getCachedItem13B()
	{
		if (SharedItemCache.cachedItem13B == null)
		{
			SharedItemCache.cachedItem13B = new ExtStroke(InstanceFactory.getItem13B().copy());
			SharedItemCache.cachedItem13B.modifiable = false;
		}
		
		return SharedItemCache.cachedItem13B;
	}

	/**
	 * A null result from InstanceFactory.getItem13C() triggers NullPointerException at copy()
	 * before cachedItem13C is set.
	 */
	public static ExtStroke getCachedItem13C()
	{
		if (SharedItemCache.cachedItem13C == null)
		{
			SharedItemCache.cachedItem13C = new ExtStroke(InstanceFactory.getItem13C().copy());
			SharedItemCache.cachedItem13C.modifiable = false;
		}
		
		return SharedItemCache.cachedItem13C;
	}

	/**
	 * Clears the modifiable flag of cachedItem13D once, right after the field is set.
	 */
	public static ExtStroke getCachedItem13D()
	{
		if (SharedItemCache.cachedItem13D == null)
		{
			SharedItemCache.cachedItem13D = new ExtStroke(InstanceFactory.getItem13D().copy());
			SharedItemCache.cachedItem13D.modifiable = false;
		}
		
		return SharedItemCache.cachedItem13D;
	}

	/**
	 * Consults InstanceFactory.getItem13E() only on a call that finds cachedItem13E null.
	 */
	public static ExtStroke getCachedItem13E()
	{
		if (SharedItemCache.cachedItem13E == null)
		{
			SharedItemCache.cachedItem13E = new ExtStroke(InstanceFactory.getItem13E().copy());
			SharedItemCache.cachedItem13E.modifiable = false;
		}
		
		return SharedItemCache.cachedItem13E;
	}

	/**
	 * If InstanceFactory.getItem13F() or its copy() throws, cachedItem13F stays null and the next
	 * call tries again.
	 */
	public static ExtStroke getCachedItem13F()
	{
		if (SharedItemCache.cachedItem13F == null)
		{
			SharedItemCache.cachedItem13F = new ExtStroke(InstanceFactory.getItem13F().copy());
			SharedItemCache.cachedItem13F.modifiable = false;
		}
		
		return SharedItemCache.cachedItem13F;
	}

	/**
	 * All later calls return the single cachedItem13G reference, shared by every caller.
	 */
	public static ExtStroke getCachedItem13G()
	{
		if (SharedItemCache.cachedItem13G == null)
		{
			SharedItemCache.cachedItem13G = new ExtStroke(InstanceFactory.getItem13G().copy());
			SharedItemCache.cachedItem13G.modifiable = false;
		}
		
		return SharedItemCache.cachedItem13G;
	}

	/**
	 * If InstanceFactory.getItem13H() returns null, copy() throws NullPointerException before
	 * cachedItem13H is stored.
	 */
	public static ExtStroke getCachedItem13H()
	{
		if (SharedItemCache.cachedItem13H == null)
		{
			SharedItemCache.cachedItem13H = new ExtStroke(InstanceFactory.getItem13H().copy());
			SharedItemCache.cachedItem13H.modifiable = false;
		}
		
		return SharedItemCache.cachedItem13H;
	}

	/**
	 * The flag on cachedItem13I is cleared between the store and the return.
	 */
	public static ExtStroke getCachedItem13I()
	{
		if (SharedItemCache.cachedItem13I == null)
		{
			SharedItemCache.cachedItem13I = new ExtStroke(InstanceFactory.getItem13I().copy());
			SharedItemCache.cachedItem13I.modifiable = false;
		}
		
		return SharedItemCache.cachedItem13I;
	}

	/**
	 * Builds cachedItem14A from InstanceFactory.getItem14A() only while the field is null.
	 */
	public static ExtStroke getCachedItem14A()
	{
		if (SharedItemCache.cachedItem14A == null)
		{
			SharedItemCache.cachedItem14A = new ExtStroke(InstanceFactory.getItem14A().copy());
			SharedItemCache.cachedItem14A.modifiable = false;
		}
		
		return SharedItemCache.cachedItem14A;
	}

	/**
	 * An exception during the build of cachedItem14B leaves the field null, so a later call
	 * repeats it.
	 */
	public static ExtStroke getCachedItem14B()
	{
		if (SharedItemCache.cachedItem14B == null)
		{
			SharedItemCache.cachedItem14B = new ExtStroke(InstanceFactory.getItem14B().copy());
			SharedItemCache.cachedItem14B.modifiable = false;
		}
		
		return SharedItemCache.cachedItem14B;
	}

	/**
	 * Every call after the first returns the same ExtStroke from cachedItem14C.
	 */
	public static ExtStroke getCachedItem14C()
	{
		if (SharedItemCache.cachedItem14C == null)
		{
			SharedItemCache.cachedItem14C = new ExtStroke(InstanceFactory.getItem14C().copy());
			SharedItemCache.cachedItem14C.modifiable = false;
		}
		
		return SharedItemCache.cachedItem14C;
	}

	/**
	 * A null from InstanceFactory.getItem14D() makes copy() throw NullPointerException, so
	 * cachedItem14D stays null.
	 */
	public static ExtStroke getCachedItem14D()
	{
		if (SharedItemCache.cachedItem14D == null)
		{
			SharedItemCache.cachedItem14D = new ExtStroke(InstanceFactory.getItem14D().copy());
			SharedItemCache.cachedItem14D.modifiable = false;
		}
		
		return SharedItemCache.cachedItem14D;
	}

	/**
	 * Clears the modifiable flag of cachedItem14E right after storing it and before returning it.
	 */
	public static ExtStroke getCachedItem14E()
	{
		if (SharedItemCache.cachedItem14E == null)
		{
			SharedItemCache.cachedItem14E = new ExtStroke(InstanceFactory.getItem14E().copy());
			SharedItemCache.cachedItem14E.modifiable = false;
		}
		
		return SharedItemCache.cachedItem14E;
	}

	/**
	 * Consults InstanceFactory.getItem14F() only while cachedItem14F is null.
	 */
	public static ExtStroke getCachedItem14F()
	{
		if (SharedItemCache.cachedItem14F == null)
		{
			SharedItemCache.cachedItem14F = new ExtStroke(InstanceFactory.getItem14F().copy());
			SharedItemCache.cachedItem14F.modifiable = false;
		}
		
		return SharedItemCache.cachedItem14F;
	}

	/**
	 * If InstanceFactory.getItem14G(), copy() or the ExtStroke constructor throws, cachedItem14G
	 * is not set and the next call retries.
	 */
	public static ExtStroke getCachedItem14G()
	{
		if (SharedItemCache.cachedItem14G == null)
		{
			SharedItemCache.cachedItem14G = new ExtStroke(InstanceFactory.getItem14G().copy());
			SharedItemCache.cachedItem14G.modifiable = false;
		}
		
		return SharedItemCache.cachedItem14G;
	}

	/**
	 * Once built, cachedItem14H is the single reference every call returns.
	 */
	public static ExtStroke getCachedItem14H()
	{
		if (SharedItemCache.cachedItem14H == null)
		{
			SharedItemCache.cachedItem14H = new ExtStroke(InstanceFactory.getItem14H().copy());
			SharedItemCache.cachedItem14H.modifiable = false;
		}
		
		return SharedItemCache.cachedItem14H;
	}

	/**
	 * A null result from InstanceFactory.getItem14I() causes NullPointerException at copy() before
	 * cachedItem14I is assigned.
	 */
	public static ExtStroke getCachedItem14I()
	{
		if (SharedItemCache.cachedItem14I == null)
		{
			SharedItemCache.cachedItem14I = new ExtStroke(InstanceFactory.getItem14I().copy());
			SharedItemCache.cachedItem14I.modifiable = false;
		}
		
		return SharedItemCache.cachedItem14I;
	}

	/**
	 * Stores cachedItem15A and then clears its modifiable flag, before handing it back.
	 */
	public static ExtStroke getCachedItem15A()
	{
		if (SharedItemCache.cachedItem15A == null)
		{
			SharedItemCache.cachedItem15A = new ExtStroke(InstanceFactory.getItem15A().copy());
			SharedItemCache.cachedItem15A.modifiable = false;
		}
		
		return SharedItemCache.cachedItem15A;
	}

	/**
	 * Builds cachedItem15B from InstanceFactory.getItem15B() on the first call that finds the
	 * field null.
	 */
	public static ExtStroke getCachedItem15B()
	{
		if (SharedItemCache.cachedItem15B == null)
		{
			SharedItemCache.cachedItem15B = new ExtStroke(InstanceFactory.getItem15B().copy());
			SharedItemCache.cachedItem15B.modifiable = false;
		}
		
		return SharedItemCache.cachedItem15B;
	}

	/**
	 * If InstanceFactory.getItem15C() or copy() throws, cachedItem15C stays null and the build is
	 * tried again on the next call.
	 */
	public static ExtStroke getCachedItem15C()
	{
		if (SharedItemCache.cachedItem15C == null)
		{
			SharedItemCache.cachedItem15C = new ExtStroke(InstanceFactory.getItem15C().copy());
			SharedItemCache.cachedItem15C.modifiable = false;
		}
		
		return SharedItemCache.cachedItem15C;
	}

	/**
	 * Every call after the first returns the same cachedItem15D object.
	 */
	public static ExtStroke getCachedItem15D()
	{
		if (SharedItemCache.cachedItem15D == null)
		{
			SharedItemCache.cachedItem15D = new ExtStroke(InstanceFactory.getItem15D().copy());
			SharedItemCache.cachedItem15D.modifiable = false;
		}
		
		return SharedItemCache.cachedItem15D;
	}

	/**
	 * If InstanceFactory.getItem15E() gives null, copy() throws NullPointerException before
	 * cachedItem15E is written.
	 */
	public static ExtStroke getCachedItem15E()
	{
		if (SharedItemCache.cachedItem15E == null)
		{
			SharedItemCache.cachedItem15E = new ExtStroke(InstanceFactory.getItem15E().copy());
			SharedItemCache.cachedItem15E.modifiable = false;
		}
		
		return SharedItemCache.cachedItem15E;
	}

	/**
	 * The last getter in the class: it clears the modifiable flag of cachedItem15F once, after the
	 * store and before the return, as every other getter does for its own field.
	 */
	public static ExtStroke getCachedItem15F()
	{
		if (SharedItemCache.cachedItem15F == null)
		{
			SharedItemCache.cachedItem15F = new ExtStroke(InstanceFactory.getItem15F().copy());
			SharedItemCache.cachedItem15F.modifiable = false;
		}
		
		return SharedItemCache.cachedItem15F;
	}

	}
