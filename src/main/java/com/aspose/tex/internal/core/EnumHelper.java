/*
 * Maps enum-like classes to registered descriptors that hold value-to-name tables and convert
 * between numbers and names. Each class registers an EnumDescriptor subclass through register,
 * keyed by its Class. Every static query goes through getDescriptor, which loads the class if no
 * descriptor is found yet. ValueDescriptor formats a value as one name or a number, and
 * FlagsDescriptor as a comma-separated list of flag names. formatEnum, parseFlags and the
 * EnumFlagValue operators all work on top of these tables.
 */
package com.aspose.tex.internal.core;

import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import com.aspose.tex.internal.lang.ArrayFactory;

/**
 * EnumHelper wrapper class.
 */
public abstract class EnumHelper extends ObjectBase {
    /**
     * Token separators for parseFlags; only commas split a flag list, and spaces around tokens are
     * trimmed later.
     */
    public static final char[] separators = { ',' };

    /**
     * Maps each enum class to its descriptor; reads and writes go through synchronized methods of
     * this class.
     */
    private static transient volatile DescriptorRegistry registry = new DescriptorRegistry();

    /**
     * A later registration for the same class replaces the earlier descriptor.
     */
    public static synchronized void register(EnumDescriptor descriptor) {
        registry.put(descriptor.getType(), descriptor);
    }

    /**
     * On a miss, Class.forName loads and initialises the type, so a static initialiser that calls
     * register can run before the second lookup. Loading errors are ignored here; if the
     * descriptor is still missing, IllegalStateException is thrown.
     */
    private static EnumDescriptor getDescriptor(Class<?> type) {
        EnumDescriptor descriptor = lookup(type);
        if (descriptor == null) {
            try {
                Class.forName(type.getName());
            } catch (Exception e) {
            }

            descriptor = lookup(type);
            if (descriptor == null) {
                throw new IllegalStateException();
            }
        }
        return descriptor;
    }

    private static synchronized EnumDescriptor lookup(Class<?> type) {
        return registry.get(type);
    }

    /**
     * Narrows by plain cast, keeping only the low bits: with a byte underlying type, 0x1FF becomes
     * (byte) -1. Any other type leaves the value as a Long.
     */
    private static Object toUnderlying(Class<? extends Number> type, long value) {
        if (type == Integer.class || type == int.class)
            return (int) value;
        if (type == Short.class || type == short.class)
            return (short) value;
        if (type == Byte.class || type == byte.class)
            return (byte) value;
        return value;
    }

    private static EnumDescriptor.ValueMap getValueMap(Class<?> type) {
        return getDescriptor(type).values;
    }

    /**
     * The text depends on the descriptor subclass: a ValueDescriptor gives one name or the number,
     * and a FlagsDescriptor may give a comma-separated list.
     */
    public static String nameOf(Class<?> type, long value) {
        return getDescriptor(type).formatValue(value);
    }

    /**
     * Exact match against registered names only; a numeric string is not parsed, and an unknown
     * name throws ArgumentException2.
     */
    public static long valueOf(Class<?> type, String name) {
        return getDescriptor(type).parseName(name, false);
    }

    /**
     * Subclasses such as EnumFlagValue override getValue and getName; the base versions always
     * throw.
     */
    public long getValue() {
        throw new ApsException("should be overrided");
    }

    public String getName() {
        throw new ApsException("should be overrided");
    }

    /**
     * @return all possible names of given Enum type
     */
    public static Collection<String> getNames(Class<?> type) {
        // A live view of the descriptor's map, ordered by ascending value rather than by
        // registration order.
        return getValueMap(type).values();
    }

    /**
     * @return all possible names of given Enum type
     */
    public static String[] getAllNames(TypeInfo enumType) {
        return getValueMap(enumType.getType()).values().toArray(new String[0]);
    }

    /*
     * GetValues/Names functions
     */
    public static ArrayUtil getValueArray(TypeInfo enumType) {
        // Values come out in ascending order, boxed as Long whatever the underlying type.
        Set<Long> values = getValueMap(enumType.getType()).keySet();
        return ArrayUtil.of((Object) values.toArray(new Long[values.size()]));
    }

    @Deprecated
    public static boolean isDefined(Class<?> type, long value) {
        return getValueMap(type).containsKey(value);
    }

    public static boolean isDefined(TypeInfo enumType, long value) {
        return isDefined(enumType.getType(), value);
    }

    public static boolean isDefinedName(TypeInfo enumType, String value) {
        return getValueMap(enumType.getType()).containsValue(value);
    }

    /**
     * Integer, Short and Byte values are widened to long before lookup; a String checks names, and
     * any other type gives false.
     */
    public static boolean isDefinedValue(TypeInfo enumType, Object value) {
        if (value instanceof String)
            return isDefinedName(enumType, (String) value);
        else if (value instanceof Long)
            return isDefined(enumType, (Long) value);
        else if (value instanceof Integer)
            return isDefined(enumType, (Integer) value);
        else if (value instanceof Short)
            return isDefined(enumType, (Short) value);
        else if (value instanceof Byte)
            return isDefined(enumType, (Byte) value);
        return false;
    }

    /*
     * Format functions
     */
    public static String format(Class<?> enumType, long value, String format) {
        throw new NotImplementedException();
    }

    /**
     * Resolves value to a long, then formats it by a one-letter code. Arguments are checked in
     * order: null type, non-enum type, null value, null format.
     */
    public static String formatEnum(TypeInfo enumType, Object value, String format) {
        if (enumType == null)
            throw new ArgumentNullException("enumType");
        if (!enumType.isEnum())
            throw new ArgumentException2("Type provided must be an Enum.", "enumType");
        if (value == null)
            throw new ArgumentNullException("value");
        if (format == null)
            throw new ArgumentNullException("format");
        
        TypeInfo objType = ArrayFactory.typeOf(value.getClass());
        TypeInfo underlyingType = getUnderlyingType(enumType);
        long longValue = 0;
        
        // An enum-typed value must be exactly enumType. Its long comes from getValue for
        // EnumFlagValue, from the Long itself, or from a name lookup for a String.
        if (objType.isEnum()) {
            if (objType != enumType)
                throw new ArgumentException2(StringUtils.format("Object must be the same type as the enum. The type passed in was '{0}'; the enum type was '{1}'.", objType.toString(), enumType.toString()));
            if (objType.getBaseType().isAssignableFrom(ArrayFactory.typeOf(EnumFlagValue.class)))
                longValue = ((EnumFlagValue) value).getValue();
            else if (objType.isAssignableFrom(ArrayFactory.typeOf(Long.class)) || objType.isAssignableFrom(ArrayFactory.typeOf(long.class)))
                longValue = ((Long) value).longValue();
            else if (objType.isAssignableFrom(ArrayFactory.typeOf(String.class)))
                longValue = valueOf(enumType.getType(), (String) value);
        } else if (objType == underlyingType) {
            // A plain number is accepted only when its type is exactly the enum's underlying type;
            // an Integer for a long-based enum is rejected.
            longValue = NumberConverter.toLong(value);
        } else {
            throw new ArgumentException2(StringUtils.format("Enum underlying type and the object must be same type or object. Type passed in was '{0}'; the enum underlying type was '{1}'.", objType.toString(), underlyingType.toString()));
        }
        
        // Only single-letter codes pass; "GG" or an empty string throw FormatException before the
        // switch.
        if (format.length() != 1)
            throw new FormatException("Format String can be only \"G\", \"g\", \"X\", \"x\", \"F\", \"f\", \"D\" or \"d\".");
        
        switch (format.charAt(0)) {
        // F and G give the same registered name text, so for a flags type both may produce a
        // comma-separated list.
        case 'F':
        case 'f':
        case 'G':
        case 'g':
            return nameOf(enumType.getType(), longValue);
        case 'X':
        case 'x':
            // longValue is boxed to the underlying type, so formatHex dispatches on its type code.
            return formatHex(toUnderlying(getUnderlyingNumberType(enumType.getType()), longValue));
        case 'D':
        case 'd':
            // Decimal text of the widened long, whatever the underlying type.
            return LongFormatter.format(longValue);
        default:
            throw new FormatException("Format String can be only \"G\", \"g\", \"X\", \"x\", \"F\", \"f\", \"D\" or \"d\".");
        }
    }

    /**
     * Picks a formatter and a fixed hex format string from the boxed type's code; any code outside
     * the listed cases throws ApsException.
     */
    private static String formatHex(Object value) {
        TypeInfo enumType = ArrayFactory.typeOf(value.getClass());
        
        // dispatch on the numeric type code of the boxed value
        switch (TypeInfo.getTypeCode(enumType)) {
        case 5:
            return SByteHelper.format(((Byte) value).byteValue(), "X2", null);
        case 6:
            return SignedByteFormatter.format(((Byte) value).byteValue(), "X2", null);
        case 7:
            return ShortFormatter.format((Short) value, "X4", null);
        case 8:
            return IntFormatter.format((Integer) value, "X4", null);
        case 9:
            return IntHexFormatter.format((Integer) value, "X8", null);
        case 10:
            return LongHexFormatter.format((Long) value, "X8", null);
        case 11:
            return LongFormatter.format((Long) value, "X16", null);
        case 12:
            return LongWideHexFormatter.format((Long) value, "X16", null);
        }
        
        throw new ApsException("Unknown enum type.");
    }

    /*
     * Parse functions
     */
    public static long parseValue(Class<?> type, String value) {
        // Case-sensitive form of parseFlags.
        return parseFlags(type, value, false);
    }

    /**
     * A single token that parses as a number is returned directly, before any descriptor lookup.
     * It must fit in an int, so "5" gives 5 while "3000000000" throws OverflowException. Otherwise
     * every token is trimmed and matched by name.
     */
    public static long parseFlags(Class<?> type, String value, Boolean ignorecase) {
        String[] values = StringUtils.split(value, separators);

        if (values.length == 1) {
            long[] result = new long[1];
            if (LongFormatter.tryParse(value, 7, null, result)) {
                if (result[0] <= Integer.MAX_VALUE && result[0] >= Integer.MIN_VALUE) {
                    return result[0];
                } else {
                    throw new OverflowException();
                }
            }
        }

        EnumDescriptor descr = getDescriptor(type);
        long result = 0;
        for (String item : values) {
            // Values are OR-ed. With A=1 and B=2, "A, B" gives 3, and "A, A" gives 1. A
            // numeric token inside a list is looked up as a name.
            result |= descr.parseName(item.trim(), ignorecase);
        }

        return result;
    }

    public static long parseValue(TypeInfo enumType, String value) {
        return parseValue(enumType.getType(), value);
    }

    public static long parseFlags(TypeInfo enumType, String value, Boolean ignorecase) {
        return parseFlags(enumType.getType(), value, ignorecase);
    }

    /*
     * Getters
     */
    public static Class<? extends Number> getUnderlyingNumberType(Class<?> type) {
        // Comes from the registered descriptor, not from reflection on the type.
        return getDescriptor(type).getUnderlyingType();
    }

    public static TypeInfo getUnderlyingType(TypeInfo enumType) {
        Class<? extends Number> type = getUnderlyingNumberType(enumType.getType());
        return ArrayFactory.typeOf(type);
    }

    /*
     * Other functions
     */
    public static Object convert(TypeInfo enumType, Object value) {
        throw new NotImplementedException();
    }

    public void assign(EnumHelper other) {
    }

    public EnumHelper asEnum(){
        return this;
    }
    
    @Override
    public Object toObject() {
        return asEnum();
    }
    
    @Override
    public void assign(Object other) {
        assign((EnumHelper) other);
    }

    protected static class DescriptorRegistry extends HashMap<Class<?>, EnumDescriptor> {
    }

    /**
     * Enum value backed by a numeric value and a name, supporting bitwise combination.
     */
    public abstract static class EnumFlagValue extends EnumHelper {
        /**
         * Fixed at construction; or, xor and and return new instances rather than changing these.
         */
        private long value;
        private String name;

        protected EnumFlagValue(long value, String name) {
            this.value = value;
            this.name = name;
        }

        @Override
        public final long getValue() {
            return value;
        }

        @Override
        public final String getName() {
            return name;
        }

        /**
         * Takes the name from the registered descriptor, so for a flags type with A=1, B=2 and no
         * entry for 3, create(type, 3) gets the name "A, B". The class must have a public (long,
         * String) constructor; any reflection failure becomes ApsException.
         */
        @SuppressWarnings("unchecked")
        public static <T extends EnumFlagValue> T create(Class<T> type, long value) {
            String name = EnumHelper.nameOf(type, value);

            try {
                Constructor<?> ctor = type.getConstructor(new Class[] { long.class, String.class });
                return (T) ctor.newInstance(value, name);
            } catch (Exception e) {
                throw new ApsException();
            }
        }

        /**
         * The result is created with the runtime class of this, not of bitfield.
         */
        public <T extends EnumFlagValue> T or(T bitfield) {
            return create((Class<T>) this.getClass(), this.getValue() | bitfield.getValue());
        }

        public <T extends EnumFlagValue> T xor(T bitfield) {
            return create((Class<T>) this.getClass(), this.getValue() ^ bitfield.getValue());
        }

        public <T extends EnumFlagValue> T and(T bitfield) {
            return create((Class<T>) this.getClass(), this.getValue() & bitfield.getValue());
        }

        /**
         * Truncates to the low 32 bits, so values differing only in the high bits share a hash;
         * equals still tells them apart.
         */
        @Override
        public int hashCode() {
            return (int) value;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof EnumFlagValue) {
                EnumFlagValue val = (EnumFlagValue) obj;
                // Two values are equal only when both number and name match; their classes may
                // differ.
                return val.value == this.value && StringUtils.equals(val.name, this.name);
            }
            return false;
        }
        
        @Override
        public Object toObject() {
            return super.asEnum();
        }
    }

    /**
     * Holds one enum type's value-to-name table and turns values into text in ways that depend on
     * the subclass.
     */
    public static abstract class EnumDescriptor {
        /**
         * Sorted by value, so iteration in parseName, getNames and FlagsDescriptor runs in
         * ascending numeric order.
         */
        protected static class ValueMap extends TreeMap<Long, String> {
        }

        private final Class<?> type;
        private final Class<? extends Number> underlyingType;

        protected final ValueMap values;

        protected EnumDescriptor(Class<?> type, Class<? extends Number> underlyingType) {
            this.type = type;
            this.underlyingType = underlyingType;

            this.values = new ValueMap();
        }

        /**
         * Keyed by value: registering a second name for the same value replaces the first, so only
         * the last name can be parsed or printed.
         */
        protected final void put(String name, long value) {
            values.put(value, name);
        }

        /**
         * addConstant, add, addValue and putItem are all aliases of put.
         */
        protected final void addConstant(String name, long value) {
            put(name, value);
        }

        protected final void add(String name, long value) {
            put(name, value);
        }

        protected final void addValue(String name, long value) {
            put(name, value);
        }

        protected final void putItem(String name, long value) {
            put(name, value);
        }

        public final Class<?> getType() {
            return type;
        }

        public final Class<? extends Number> getUnderlyingType() {
            return underlyingType;
        }

        protected abstract String formatValue(long value);

        /**
         * Linear scan in ascending value order where the first name that compares equal wins, so
         * with ignorecase two names differing only in case resolve to the lower value.
         */
        public final long parseName(String name, boolean ignorecase) {
            Iterator<Map.Entry<Long, String>> iterator = values.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Long, String> entry = iterator.next();

                if (StringUtils.compare(entry.getValue(), name, ignorecase) == 0) {
                    return entry.getKey();
                }
            }

            throw new ArgumentException2(StringUtils.format("Requested value '{0}' was not found.", name));
        }
    }

    public static abstract class ValueDescriptor extends EnumDescriptor {
        protected ValueDescriptor(Class<?> type, Class<? extends Number> underlyingType) {
            super(type, underlyingType);
        }

        /**
         * An unregistered value prints as its decimal number, so 7 becomes "7".
         */
        @Override
        protected String formatValue(long value) {
            return values.containsKey(value) ? values.get(value) : Long.toString(value);
        }
    }

    public static abstract class FlagsDescriptor extends EnumDescriptor {
        protected FlagsDescriptor(Class<?> type, Class<? extends Number> underlyingType) {
            super(type, underlyingType);
        }

        @Override
        protected String formatValue(long value) {
            // Zero never matches a flag, so it prints as the name registered for 0 or as "0"; an
            // exact registered value prints its single name.
            if (value == 0) {
                return values.containsKey(value) ? values.get(value) : Long.toString(value);
            } else if (values.containsKey(value)) {
                return values.get(value);
            }

            // LinkedHashSet keeps names in the order added and drops duplicate names.
            Set<String> results = new LinkedHashSet<String>();

            Set<Long> matched = new TreeSet<Long>();
            Iterator<Map.Entry<Long, String>> iterator = values.descendingMap().entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Long, String> entry = iterator.next();

                Long key = entry.getKey();

                // Keys are consumed greedily in descending order, so a composite name is taken
                // before the smaller flags it contains.
                if (key != 0 && (value & key) == key) {
                    matched.add(key);
                    value ^= key;
                }
            }
            // Names are emitted in ascending key order, whatever order the greedy pass matched
            // them in. With A=1, B=2, C=4 and value 11, the pass matches B and then A, leaving 8,
            // and the text becomes "A, B, 8".
            for (Long key : matched) {
                results.add(values.get(key));
            }

            // Bits that no registered flag covers are appended as a single decimal number.
            if (value != 0)
                results.add(Long.toString(value));

            // Joins with ", " and leaves no trailing separator.
            StringBuilder builder = new StringBuilder();

            Iterator<String> str_it = results.iterator();
            while (str_it.hasNext()) {
                builder.append(str_it.next());
                if (!str_it.hasNext()) {
                    break;
                }
                builder.append(", ");
            }

            return builder.toString();
        }
    }
}
