package com.aspose.tex.internal.xmp;

import com.aspose.tex.internal.core.ArgumentException2;
import com.aspose.tex.internal.core.ArrayUtil;
import com.aspose.tex.internal.core.DateTimeValue;
import com.aspose.tex.internal.core.DoubleHelper;
import com.aspose.tex.internal.core.FormatOptions;
import com.aspose.tex.internal.core.IntHexFormatter;
import com.aspose.tex.internal.core.NumberConverter;
import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.globalization.CultureInfo;
import com.aspose.tex.internal.rawxmp.XmpRawNode;
import com.aspose.tex.internal.runtime.ArrayFactory;

import java.util.AbstractMap;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * XMP value representation.
 */
public class XmpValue
{
    /**
     * A single instance can hold several representations at once. The String constructor keeps the
     * text and may also set int, double and date from it. The has* methods report which ones are
     * set.
     */
    private String text;

    // value cache
    private int intValue;

    private double doubleValue;

    /**
     * Allocated up front so that every date path writes into this instance's own object rather
     * than keeping the caller's reference.
     */
    private DateTimeValue dateValue = new DateTimeValue();

    private XmpNode node;

    private Entry<String, XmpValue> entry;

    private XmpNode[] nodes;

    private XmpValue[] items;

    private Map<String, XmpValue> map = null;

    private XmpRawNode rawValue;

    private boolean intSet = false;

    private boolean doubleSet = false;

    private boolean dateSet = false;

    private boolean entrySet = false;

    /**
     * Creates an instance with the specified text value.
     *
     * @param text The text value.
     */
    public XmpValue(String text)
    {
        // try to parse as int, double and date
        this.text = text;
        // The three parse attempts are independent. For example, "42" can set int and double
        // together while text is still kept.
        parse(text);
    }

    private void parse(String text)
    {
        // Single-element array used as an out-parameter. The field takes whatever the parser left
        // in it, and only intSet records success, so check hasInt() before getInt().
        int[] intRef = new int[] { this.intValue };

        if (IntHexFormatter.tryParse(text, intRef))
        {
            this.intSet = true;
        }
        this.intValue = intRef[0];

        double[] douRef = new double[] { this.doubleValue };

        if (DoubleHelper.tryParse(text, 511, CultureInfo.getInvariantCulture(), douRef))
        {
            this.doubleSet = true;
        }
        this.doubleValue = douRef[0];

        DateTimeValue[] dateRef = new DateTimeValue[] { this.dateValue };

        if (DateTimeValue.tryParse(text, CultureInfo.getInvariantCulture(), 0, dateRef))
        {
            this.dateSet = true;
        }

        // Writes into the existing dateValue instead of replacing the reference, so getDateTime()
        // keeps returning the same object.
        dateRef[0].copyTo(this.dateValue);
    }

    /**
     * Creates an instance with the specified integer value.
     *
     * @param value The value.
     */
    public XmpValue(int value)
    {
        this.intValue = value;
        this.intSet = true;
    }

    /**
     * Creates an instance with the specified double value.
     *
     * @param value The value.
     */
    public XmpValue(double value)
    {
        this.doubleValue = value;
        this.doubleSet = true;
    }

    XmpValue(XmpRawNode value)
    {
        this.rawValue = value;
    }

    /**
     * Creates an instance with the specified date value.
     *
     * @param value The value.
     */
    public XmpValue(Date value)
    {
        this(DateTimeValue.fromDate(value));
    }

    XmpValue(DateTimeValue value)
    {
        // Fills this instance's own dateValue; the argument object is not stored.
        value.copyTo(this.dateValue);
        this.dateSet = true;
    }

    /**
     * Creates an instance with the specified array value.
     *
     * @param values The array value.
     */
    public XmpValue(XmpValue[] values)
    {
        // The array is stored as given, so later changes the caller makes to its elements are
        // visible here.
        this.items = values;
    }

    XmpValue(XmpNode value)
    {
        this.node = value;
    }

    XmpValue(XmpNode[] value)
    {
        this.nodes = value;
    }

    XmpValue(Entry<String, XmpValue> value)
    {
        this.entry = value;
        this.entrySet = true;
    }

    XmpValue(Entry<String, XmpValue>[] value)
    {
        fillEntries(value);
    }

    private void fillEntries(Entry[] values)
    {
        // Duplicate keys keep the last value because HashMap.put overwrites. The input order is
        // not kept.
        this.map = new HashMap<String, XmpValue>();
        for (Entry<String, XmpValue> entry : values)
        {
            this.map.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Creates an instance with the specified value.
     *
     * @param value The value.
     */
    public XmpValue(Object value)
    {
        // The order of checks matters: Integer[] and String[] must come before Object[], which
        // would also match them. Unlike the String constructor, text arriving here is not parsed,
        // so "42" gives hasInt() false. Unsupported types throw.
        if (ArrayFactory.isInstance(value, String.class))
        {
            this.text = (String) ArrayFactory.as(value, String.class);
        }
        else if (ArrayFactory.isInstance(value, Integer.class))
        {
            this.intValue = (Integer) ArrayFactory.unbox(value, int.class);
            this.intSet = true;
        }
        else if (ArrayFactory.isInstance(value, Double.class))
        {
            this.doubleValue = (Double) ArrayFactory.unbox(value, double.class);
            this.doubleSet = true;
        }
        else if (ArrayFactory.isInstance(value, DateTimeValue.class))
        {
            ((DateTimeValue) ArrayFactory.unbox(value, DateTimeValue.class)).copyTo(this.dateValue);
            this.dateSet = true;
        }
        else if (ArrayFactory.isInstance(value, XmpNode.class))
        {
            this.node = (XmpNode) value;
        }
        else if (ArrayFactory.isInstance(value, XmpNode[].class))
        {
            this.nodes = ArrayFactory.cast(value, XmpNode[].class);
        }
        else if (ArrayFactory.isInstance(value, Entry.class))
        {
            this.entry = (Entry<String, XmpValue>) ArrayFactory.unbox(value, Entry.class);
            this.entrySet = true;
        }
        else if (ArrayFactory.isInstance(value, Entry[].class))
        {
            fillEntries((Entry[]) ArrayFactory.cast(value, Entry[].class));
        }
        else if (ArrayFactory.isInstance(value, int[].class))
        {
            // int[] is not an Object[], so primitive arrays need their own branch.
            fillInts((int[]) value);
        }
        else if (ArrayFactory.isInstance(value, Integer[].class))
        {
            fillArray((Object[]) ArrayFactory.as(value, Integer[].class));
        }
        else if (ArrayFactory.isInstance(value, String[].class))
        {
            fillArray((Object[]) ArrayFactory.as(value, String[].class));
        }
        else if (ArrayFactory.isInstance(value, Object[].class))
        {
            fillArray((Object[]) ArrayFactory.as(value, Object[].class));
        }
        else if (ArrayFactory.isInstance(value, ArrayUtil.class))
        {
            ArrayUtil array = (ArrayUtil) ArrayFactory.as(value, ArrayUtil.class);
            this.items = new XmpValue[array.getLength()];
            for (int i = 0; i < array.getLength(); i++)
            {
                // Each element goes back through this constructor, so nested arrays become nested
                // items.
                this.items[i] = new XmpValue(array.getValue(i));
            }
        }
        else
        {
            throw new ArgumentException2("Invalid XMP value type");
        }
    }

    private void fillInts(int[] values)
    {
        this.items = new XmpValue[values.length];
        for (int i = 0; i < values.length; i++)
        {
            // An Integer argument selects the Object constructor, because overload resolution
            // prefers widening over unboxing. Either path sets intSet.
            this.items[i] = new XmpValue(Integer.valueOf(values[i]));
        }
    }

    private <T> void fillArray(T[] values)
    {
        this.items = new XmpValue[values.length];
        for (int i = 0; i < values.length; i++)
        {
            // Each element must be one of the types accepted by the Object constructor, or
            // construction throws.
            this.items[i] = new XmpValue(ArrayFactory.box(values[i]));
        }
    }

    /**
     * Determines whether this instance has a text value.
     */
    public boolean hasText()
    {
        return (this.text) != (null);
    }

    /**
     * Determines whether this instance has an integer value.
     */
    public boolean hasInt()
    {
        return intSet;
    }

    /**
     * Determines whether this instance has a double value.
     */
    public boolean hasDouble()
    {
        return doubleSet;
    }

    /**
     * Determines whether this instance has a date value.
     */
    public boolean hasDate()
    {
        return dateSet;
    }

    /**
     * Determines whether this instance has a node value.
     */
    public boolean hasNode()
    {
        return (node) != (null);
    }

    /**
     * Determines whether this instance has a key-value pair.
     */
    public boolean hasEntry()
    {
        return entrySet;
    }

    final boolean hasRaw()
    {
        return rawValue != null;
    }

    /**
     * Determines whether this instance has a key-value map.
     */
    public boolean hasMap()
    {
        return (map) != (null);
    }

    /**
     * Determines whether this instance has nodes.
     */
    public boolean hasNodes()
    {
        return (nodes) != (null);
    }

    /**
     * Determines whether this instance has an array value.
     */
    public boolean hasItems()
    {
        return (this.items) != (null);
    }

    /**
     * Gets value of this instance as text.
     */
    public String getText()
    {
        return this.text;
    }

    /**
     * Gets value of this instance as integer.
     */
    public int getInt()
    {
        return this.intValue;
    }

    /**
     * Gets value of this instance as double.
     */
    public double getDouble()
    {
        return this.doubleValue;
    }

    /**
     * Gets value of this instance as date.
     */
    public Date getDate()
    {
        return DateTimeValue.toDate(getDateTime());
    }

    DateTimeValue getDateTime()
    {
        return this.dateValue;
    }

    /**
     * Gets value of this instance as array.
     */
    public XmpValue[] getItems()
    {
        // Returns the internal array, not a copy, and null when no items are set.
        return this.items;
    }

    final XmpRawNode getRaw()
    {
        return this.rawValue;
    }

    /**
     * Gets value of this instance as nodes.
     */
    public XmpNode[] getNodes()
    {
        return this.nodes;
    }

    /**
     * Gets value of this instance as node.
     */
    public XmpNode getNode()
    {
        return this.node;
    }

    /**
     * Gets value of this instance as key-value map.
     *
     * @return The key-value map copy.
     */
    public HashMap<String, XmpValue> getEntryMap()
    {
        // Built from the single entry, not from the map. Requires hasEntry(); otherwise entry is
        // null and this throws NullPointerException.
        HashMap<String, XmpValue> copy = new HashMap<String, XmpValue>();
        copy.put(entry.getKey(), entry.getValue());

        return copy;
    }

    Entry<String, XmpValue> getEntry()
    {
        return this.entry;
    }

    /**
     * Shallow copy: the keys and XmpValue objects are shared with this instance. Returns null when
     * no map is set.
     */
    public HashMap<String, XmpValue> copyMap()
    {
        if (this.map == null)
        {
            return null;
        }

        int i = 0;
        HashMap<String, XmpValue> copy = new HashMap<String, XmpValue>();

        for (Entry<String, XmpValue> x : this.map.entrySet())
        {
            copy.put(x.getKey(), x.getValue());
        }

        return copy;
    }

    /**
     * Array order follows HashMap iteration order, not insertion order. The entries are new
     * SimpleEntry objects, so setValue on them does not change the map.
     */
    Entry<String, XmpValue>[] getEntries()
    {
        if (this.map == null)
        {
            return null;
        }

        int i = 0;
        Entry<String, XmpValue>[] copy = new Entry[this.map.size()];

        for (Entry<String, XmpValue> x : this.map.entrySet())
        {
            copy[i++] = new AbstractMap.SimpleEntry<String, XmpValue>(x.getKey(), x.getValue());
        }

        return copy;
    }

    /**
     * Live map, not a copy, and null when no map is set.
     */
    public final Map<String, XmpValue> getMapView()
    {
        return map;
    }

    /**
     * Debug-style rendering with the same priority as toString: text, int, double, date, nodes,
     * entry, map, items. Unlike toString, it renders whole collections, so items "a","b" give "[a,
     * b]".
     */
    final String valueString()
    {
        if (hasText())
        {
            return this.text;
        }
        if (hasInt())
        {
            return IntHexFormatter.format(this.intValue);
        }
        if (hasDouble())
        {
            return DoubleHelper.format(this.doubleValue);
        }
        if (hasDate())
        {
            return this.dateValue.toString();
        }
        if (hasNodes())
        {
            return (String) ((ArrayUtil) ArrayUtil.wrap((Object) getNodes())).toString();
        }
        if (hasEntry())
        {
            return joinEntries(new Entry[] { getEntry() });
        }
        if (hasMap())
        {
            return joinEntries(getEntries());
        }
        if (hasItems())
        {
            return joinItems(getItems());
        }

        // Reached when only a node or a raw value is set, or nothing at all, since hasNode() and
        // hasRaw() are not checked.
        return super.toString();
    }

    /**
     * Returns a string that represents the current object.
     *
     * @return A string that represents the current object.
     */
    @Override
    public String toString()
    {
        // Text wins over parsed numbers because the String constructor keeps it. Collections yield
        // only their first element, and an empty collection yields an empty string.
        if (hasText())
        {
            return this.text;
        }
        if (hasInt())
        {
            return IntHexFormatter.format(this.intValue);
        }
        if (hasDouble())
        {
            return DoubleHelper.format(this.doubleValue);
        }
        if (hasDate())
        {
            return this.dateValue.toString();
        }
        if (hasNodes())
        {
            return (String) ((ArrayUtil) ArrayUtil.wrap((Object) getNodes())).toString();
        }
        if (hasEntry())
        {
            return ((XmpValue) getEntry().getValue()).toString();
        }
        if (hasMap())
        {
            // The map copy is used only to test for emptiness.
            if (copyMap().size() > 0)
            {
                // Which entry comes "first" depends on HashMap iteration order.
                return ((XmpValue) getEntries()[0].getValue()).toString();
            }
            return StringUtils.EMPTY;
        }
        if (hasItems())
        {
            if (getItems().length > 0)
            {
                return getItems()[0].toString();
            }

            return StringUtils.EMPTY;
        }

        return super.toString();
    }

    private String joinItems(XmpValue[] items)
    {
        // Example: items "a","b" give "[a, b]", and an empty array gives "[]". Items use
        // valueString, so nested arrays expand recursively.
        String result = "[";

        for (int i = 0; i < items.length; i++)
        {
            if (i > 0)
            {
                result = StringUtils.concat(result, ", ");
            }

            result = StringUtils.concat(result, items[i].valueString());
        }

        result = StringUtils.concat(result, "]");

        return result;
    }

    private String joinEntries(Entry<String, XmpValue>[] entries)
    {
        String result = "[";

        for (int i = 0; i < entries.length; i++)
        {
            if (i > 0)
            {
                result = StringUtils.concat(result, ", ");
            }

            result = StringUtils.concat(result, entryToString(entries[i]));
        }

        result = StringUtils.concat(result, "]");

        return result;
    }

    private String entryToString(Entry<String, XmpValue> x)
    {
        // Example: key "k" with text value "v" gives "k => v".
        return StringUtils.concatArray(new String[] { x.getKey(), " => " }) + x.getValue().valueString();
    }

    /**
     * Returns a string that represents the current object.
     *
     * @param options The format options.
     * @return A string that represents the current object.
     */
    public String format(FormatOptions options)
    {
        // Same priority as toString. Only the first map entry or first item is formatted, and an
        // empty collection yields an empty string.
        if (hasText())
        {
            return NumberConverter.toText(this.text, options);
        }
        if (hasInt())
        {
            return NumberConverter.toString(Integer.valueOf(this.intValue), options);
        }
        if (hasDouble())
        {
            return NumberConverter.toString(Double.valueOf(this.doubleValue), options);
        }
        if (hasDate())
        {
            // A copy is passed so the formatter cannot change this instance's date.
            return NumberConverter.toString(this.dateValue.copy(), options);
        }
        if (hasNodes())
        {
            return (String) ((ArrayUtil) ArrayUtil.wrap((Object) getNodes())).toString();
        }
        if (hasEntry())
        {
            return ((XmpValue) getEntry().getValue()).format(options);
        }
        if (hasMap())
        {
            if (copyMap().size() > 0)
            {
                return ((XmpValue) getEntries()[0].getValue()).format(options);
            }
            return StringUtils.EMPTY;
        }
        if (hasItems())
        {
            if (getItems().length > 0)
            {
                return getItems()[0].format(options);
            }
            return StringUtils.EMPTY;
        }

        return super.toString();
    }

    /**
     * Initializes a new instance of the XmpValue class with String value.
     *
     * @param value The value.
     * @return XmpValue instance.
     */
    public static XmpValue of(String value)
    {
        return new XmpValue(value);
    }

    /**
     * Initializes a new instance of the XmpValue class with integer value.
     *
     * @param value The value.
     * @return XmpValue instance.
     */
    public static XmpValue of(int value)
    {
        return new XmpValue(value);
    }

    /**
     * Initializes a new instance of the XmpValue class with double value.
     *
     * @param value The value.
     * @return XmpValue instance.
     */
    static XmpValue of(double value)
    {
        return new XmpValue(value);
    }

    /**
     * Initializes a new instance of the XmpValue class with date value.
     *
     * @param value The value.
     * @return XmpValue instance.
     */
    static XmpValue of(DateTimeValue value)
    {
        // The copy is taken before the constructor writes it into this instance's own dateValue.
        return new XmpValue(value.copy());
    }

    /**
     * Initializes a new instance of the XmpValue class with date value.
     *
     * @param value The value.
     * @return XmpValue instance.
     */
    static XmpValue of(Date value)
    {
        return new XmpValue(value);
    }

    /**
     * Initializes a new instance of the XmpValue class with array value.
     *
     * @param value The value.
     * @return XmpValue instance.
     */
    @SuppressWarnings("rawtypes")
    static XmpValue of(Object[] value)
    {
        // The wrapped array goes through the Object constructor, and each element becomes its own
        // XmpValue.
        return new XmpValue(ArrayUtil.wrap((Object) value));
    }

    /**
     * Returns null for a null value, the same as itemsOf.
     */
    static XmpValue[] itemArray(XmpValue value)
    {
        if (value == null)
        {
            return null;
        }

        return value.getItems();
    }

    /**
     * Gets items of value.
     *
     * @param value The value.
     * @return Items.
     */
    public static XmpValue[] itemsOf(XmpValue value)
    {
        if (value == null)
        {
            return null;
        }

        return value.getItems();
    }

    /**
     * Gets text of value.
     *
     * @param value The value.
     * @return String.
     */
    public static String stringOf(XmpValue value)
    {
        if (value == null)
        {
            return null;
        }

        return value.getText();
    }

    /**
     * Gets entry of value.
     *
     * @param value Value.
     * @return Entry.
     */
    public static Entry<String, XmpValue> entryOf(XmpValue value)
    {
        // Unlike the other *Of helpers, a null value throws instead of returning null.
        if (value == null)
        {
            throw new ArgumentException2("value");
        }

        return value.getEntry();
    }

    /**
     * Gets entries of value.
     *
     * @param value Value.
     * @return Entry array.
     */
    public static Entry<String, XmpValue>[] entriesOf(XmpValue value)
    {
        if (value == null)
        {
            return null;
        }

        return value.getEntries();
    }
}
