/*
 * Wraps a Java Class as a TypeInfo so reflection-style questions can be answered about it: its
 * base type, array rank and element type, generics, modifiers, attributes and members. Member
 * lookups all follow one path. parseMemberName turns the requested name into a match kind and an
 * optional prefix. The lazily built MemberCache supplies candidate records for that kind and name.
 * The find* helpers then filter those records by the bitmask in bindingAttr and by matchesMethod,
 * matchesMember or matchesName. Single-result getters either pick one candidate, hand the
 * candidates to a binder, or throw AmbiguousMatchException. A primitive class is kept as its
 * wrapper in resolvedClass; getJavaClass, getFullName and getName still use the raw class.
 */
package com.aspose.tex.internal.reflection;

import com.aspose.tex.internal.core.ArgumentException2;
import com.aspose.tex.internal.core.ArgumentNullException;
import com.aspose.tex.internal.core.ArrayUtil;
import com.aspose.tex.internal.core.Cached;
import com.aspose.tex.internal.core.GeneratorAttribute;
import com.aspose.tex.internal.core.NotImplementedException;
import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.core.TypeInfo;

import java.lang.annotation.Annotation;
import java.lang.reflect.Modifier;

/**
 * The constructor sets every field except memberCache. getCache creates memberCache on the first
 * member query, and every later lookup on this instance reuses it.
 */
@GeneratorAttribute
class ReflectedType extends TypeInfo {
    /**
     * Reads resolvedClass, so a primitive answers with its wrapper's superclass. Java gives no
     * superclass for Object or for interfaces, so those return null.
     */
    @Override
    public TypeInfo getBaseType() {
        if (resolvedClass.getSuperclass() != null) {
            return com.aspose.tex.internal.runtime.ArrayFactory.<TypeInfo>typeOf(resolvedClass.getSuperclass());
        }
        return null;
    }


    /**
     * Counts both real Java arrays and any class assignable to ArrayUtil. getElementType and
     * getArrayRank test only Class.isArray, so for an ArrayUtil subtype they give null and throw
     * ArgumentException2 respectively.
     */
    @Override
    protected boolean isArrayImpl() {
        return resolvedClass.isArray() || ArrayUtil.class.isAssignableFrom(resolvedClass);
    }

    /**
     * True only for classes that declare type parameters themselves. A class that extends a
     * parameterized type without declaring its own parameters, such as one extending a list of
     * strings, reports false.
     */
    @Override
    public boolean isGenericType() {
        return resolvedClass.getTypeParameters().length > 0;
    }

    @Override
    public TypeInfo[] getGenericArguments() {
        return super.getGenericArguments();
    }

    /**
     * Returns the component type one level down. For int[][] this gives the TypeInfo of int[]; for
     * a non-array class it gives null.
     */
    @Override
    public TypeInfo getElementType() {
        if (resolvedClass.isArray()) {
            return com.aspose.tex.internal.runtime.ArrayFactory.<TypeInfo>typeOf(resolvedClass.getComponentType());
        }
        return null;
    }

    /**
     * Counts nesting by walking component types until a non-array is reached. For String[][][] the
     * loop runs three times and returns 3. A non-array class throws ArgumentException2 instead of
     * returning 0.
     */
    @Override
    public int getArrayRank() {
        if (resolvedClass.isArray()) {
            int rank = 0;
            Class c = resolvedClass;
            while (c.isArray()) {
                rank++;
                c = c.getComponentType();
            }
            return rank;
        }
        throw new ArgumentException2();
    }

    /**
     * Returns the bit set that computeModifiers built once in the constructor.
     */
    @Override
    protected int getAttributeFlagsImpl() {
        return modifiers;
    }

    /**
     * Uses the TypeInfo of Object as the attribute-type filter for AttributeHelper. This is the
     * same argument slot that the overload below fills with the caller's type.
     */
    @Override
    public Object[] getCustomAttributes(boolean includeInherited) {
        return AttributeHelper.getCustomAttributes(this, com.aspose.tex.internal.runtime.ArrayFactory.<TypeInfo>typeOf(Object.class), includeInherited);
    }

    /**
     * The requested type is first mapped through getUnderlyingSystemType, and only a ReflectedType
     * result is accepted. Any other non-null TypeInfo implementation is rejected with
     * ArgumentException2 before AttributeHelper is called.
     */
    @Override
    public Object[] getCustomAttributes(TypeInfo attributeType, boolean includeInherited) {
        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        }
        ReflectedType reflectedAttributeType = com.aspose.tex.internal.runtime.ArrayFactory.<ReflectedType>safeCast(
                attributeType.getUnderlyingSystemType(), ReflectedType.class);
        if (reflectedAttributeType == null) {
            throw new ArgumentException2("Argument must be a Type", "attributeType");
        }
        return AttributeHelper.getCustomAttributes(this, reflectedAttributeType, includeInherited);
    }

    /**
     * Returns Java annotations straight from resolvedClass, so a primitive reports its wrapper's
     * annotations. This path bypasses AttributeHelper and has no includeInherited choice.
     */
    @Override
    public Annotation[] getAnnotations() {
        return resolvedClass.getAnnotations();
    }

    /**
     * A type counts as a value type exactly when PrimitiveTypes.toPrimitiveClass finds a primitive
     * for resolvedClass. isAssignableFrom consults this result before its class shortcut.
     */
    @Override
    protected boolean isValueTypeImpl() {
        return com.aspose.tex.internal.primitives.PrimitiveTypes.toPrimitiveClass(resolvedClass) != null;
    }

    /**
     * Validates exactly as getCustomAttributes(TypeInfo, boolean) does. A null type throws
     * ArgumentNullException, and an underlying type that is not a ReflectedType throws
     * ArgumentException2; only then is AttributeHelper.isDefined asked.
     */
    @Override
    public boolean isDefined(TypeInfo attributeType, boolean includeInherited) {
        if (attributeType == null) {
            throw new ArgumentNullException("attributeType");
        }
        ReflectedType reflectedAttributeType = com.aspose.tex.internal.runtime.ArrayFactory.<ReflectedType>safeCast(attributeType.getUnderlyingSystemType(), ReflectedType.class);
        if (reflectedAttributeType == null) {
            throw new ArgumentException2("Type must be a type provided by the runtime.", "attributeType");
        }
        return AttributeHelper.isDefined(this, reflectedAttributeType, includeInherited);
    }

    /**
     * Reports that an element type exists for arrays, by-reference types and pointers. Each case
     * is judged by the superclass's isArray, isByRef and isPointer.
     */
    @Override
    protected boolean hasElementTypeImpl() {
        if (!super.isArray() && !super.isByRef()) {
            return super.isPointer();
        }
        return true;
    }

    /**
     * Passes a null name, so parseMemberName picks match kind 0 and no name filter applies. The
     * value 3 given as calling convention makes matchesMethod skip its calling-convention test,
     * and false turns off wildcard parsing. The six lists are concatenated in a fixed order:
     * methods, constructors, events, properties, fields, then nested types.
     */
    @Override
    public MemberInfo[] getMembers(int bindingAttr) {
        MethodInfo[] methods = findMethods(null, bindingAttr, 3, null, false);
        ConstructorInfo[] ctors = findConstructors(null, bindingAttr, 3, null, false);
        EventInfo[] events = findEvents(null, bindingAttr, null, false);
        PropertyInfo[] props = findProperties(null, bindingAttr, false);
        FieldInfo[] fields = findFields(null, bindingAttr, false);
        TypeInfo[] nestedTypes = findNestedTypes(null, bindingAttr, false);
        // The array is sized exactly to the six lists, so index ends equal to res.length and no
        // slot is left null.
        MemberInfo[] res = new MemberInfo[methods.length + ctors.length + events.length + props.length + fields.length + nestedTypes.length];
        int index = 0;
        System.arraycopy(methods, 0, res, index, methods.length);
        index += methods.length;
        System.arraycopy(ctors, 0, res, index, ctors.length);
        index += ctors.length;
        System.arraycopy(events, 0, res, index, events.length);
        index += events.length;
        System.arraycopy(props, 0, res, index, props.length);
        index += props.length;
        System.arraycopy(fields, 0, res, index, fields.length);
        index += fields.length;
        System.arraycopy(nestedTypes, 0, res, index, nestedTypes.length);
        index += nestedTypes.length;
        return res;
    }

    // member kinds: 1 constructor, 2 property, 4 field, 8 method, 16 event, 32 and 128 type
    @Override
    public MemberInfo[] getMember(String name, int memberType, int bindingAttr) {
        // A null name is rejected before any lookup. Each kind bit set in memberType runs its own
        // find with wildcards enabled, so a name ending in '*' matches by prefix. Kinds whose bit
        // is clear stay empty arrays.
        if (name == null)
            throw new ArgumentNullException();

        MethodInfo[] methods = new MethodInfo[0];
        ConstructorInfo[] ctors = new ConstructorInfo[0];
        EventInfo[] events = new EventInfo[0];
        PropertyInfo[] props = new PropertyInfo[0];
        FieldInfo[] fields = new FieldInfo[0];
        TypeInfo[] nestedTypes = new TypeInfo[0];
        if ((memberType & 8) != 0)
            methods = findMethods(name, bindingAttr, 3,
                    null, true);
        if ((memberType & 1) != 0)
            ctors = findConstructors(name, bindingAttr, 3, null, true);
        if ((memberType & 0x10) != 0)
            events = findEvents(name, bindingAttr, null, true);
        if ((memberType & 2) != 0)
            props = findProperties(name, bindingAttr, true);
        if ((memberType & 4) != 0)
            fields = findFields(name, bindingAttr, true);
        // Either type kind selects nested types, because 0xa0 is 32 plus 128.
        if ((memberType & 0xa0) != 0)
            nestedTypes = findNestedTypes(name, bindingAttr, true);
        MemberInfo[] res = null;
        // The switch tests the whole memberType value, not single bits. A value naming exactly one
        // kind returns that list as is. The value 9 (method plus constructor) returns both lists
        // in one MethodBase array. Any other combination, such as 6 for properties and fields,
        // falls to default and concatenates all six lists; the unrequested ones are empty.
        switch (memberType) {
            case 8:
                res = methods;
                break;
            case 1:
                res = ctors;
                break;
            case 16:
                res = events;
                break;
            case 2:
                res = props;
                break;
            case 4:
                res = fields;
                break;
            case 128:
                res = nestedTypes;
                break;
            case 32:
                res = nestedTypes;
                break;
            // Methods come first and constructors follow them. With 2 methods and 1 constructor,
            // the constructor lands at index 2.
            case 9:
                MethodBase[] methodsAndCtors = new MethodBase[methods.length
                        + ctors.length];
                System.arraycopy(methods, 0, methodsAndCtors, 0, methods.length);
                System.arraycopy(ctors, 0, methodsAndCtors, methods.length, ctors.length);
                res = methodsAndCtors;
                break;
            // Copies the lists in the same order getMembers uses. index advances by each list's
            // length even when that list was empty, so later lists start at the correct offset.
            default:
                res = new MemberInfo[methods.length + ctors.length + events.length + props.length
                        + fields.length + nestedTypes.length];
                int index = 0;
                if (methods.length > 0) {
                    System.arraycopy(methods, 0, res, index, methods.length);
                }
                index += methods.length;
                if (ctors.length > 0) {
                    System.arraycopy(ctors, 0, res, index, ctors.length);
                }
                index += ctors.length;
                if (events.length > 0) {
                    System.arraycopy(events, 0, res, index, events.length);
                }
                index += events.length;
                if (props.length > 0) {
                    System.arraycopy(props, 0, res, index, props.length);
                }
                index += props.length;
                if (fields.length > 0) {
                    System.arraycopy(fields, 0, res, index, fields.length);
                }
                index += fields.length;
                if (nestedTypes.length > 0) {
                    System.arraycopy(nestedTypes, 0, res, index, nestedTypes.length);
                }
                index += nestedTypes.length;
                break;
        }
        return res;
    }

    /**
     * Builds a bindingAttr mask in the form matchesMember reads. 16 accepts public members and 32
     * non-public ones, 2 restricts to declared members, 8 enables static members and 4 instance
     * members, and 0x40 lets inherited statics through. Example: publicOnly, declaredOnly and
     * isStatic all true give 16 | 2 | 0x48 = 0x5A. All three false give 32 | 4 = 0x24.
     */
    static int packFlags(boolean publicOnly, boolean declaredOnly, boolean isStatic) {
        int res = publicOnly ? 16 : 32;
        if (declaredOnly) {
            res |= 2;
            if (isStatic)
                res |= 0x48;
            else
                res |= 4;
        } else {
            if (isStatic)
                res |= 8;
            else
                res |= 4;
        }
        return res;
    }

    /**
     * A null name and calling convention 3 return every constructor whose record flags are all
     * present in the mask.
     */
    @Override
    public ConstructorInfo[] getConstructors(int bindingAttr) {
        return findConstructors(null, bindingAttr, 3, null, false);
    }

    /**
     * Steps run in this order. First, candidates are filtered by bindingAttr and, through
     * matchesMethod, by types. An empty list returns null. An empty types array with a single
     * parameterless candidate returns that candidate without any binder. Bit 0x10000 sends the
     * choice to BinderHelper.exactBinding. Otherwise the given binder, or the default binder when
     * none is given, selects among the candidates.
     */
    @Override
    protected ConstructorInfo getConstructorImpl(int bindingAttr, Binder binder,
                                  int callConvention, TypeInfo[] types,
                                  ParameterModifier[] modifiers) {
        ConstructorInfo[] infos = findConstructors(null, bindingAttr,
                3, types, false);
        if (binder == null)
            binder = TypeInfo.getDefaultBinder();
        if (infos.length == 0)
            return null;
        if (types.length == 0 && infos.length == 1) {
            ParameterInfo[] params = infos[0].getParameters();
            if (params == null || params.length == 0)
                return infos[0];
        }
        if ((bindingAttr & 0x10000) != 0)
            return com.aspose.tex.internal.runtime.ArrayFactory.<ConstructorInfo>safeCast
                    (BinderHelper.exactBinding(infos, types, modifiers), ConstructorInfo.class);
        return com.aspose.tex.internal.runtime.ArrayFactory.<ConstructorInfo>safeCast
                (binder.selectMethod(bindingAttr, infos, types, modifiers), ConstructorInfo.class);
    }

    /**
     * Unlike the constructor lookup, the name is used and wildcards are off. With no argument
     * types, a single candidate wins outright. With types null and several candidates, all must
     * share the first one's signature as BinderHelper.hasSameSignature judges, and
     * BinderHelper.findMostDerivedMethod then picks one. An empty but non-null types array with
     * several candidates goes to the binder like any typed query.
     */
    @Override
    protected MethodInfo getMethodImpl(String name, int bindingAttr, Binder binder,
                             int callConvention, TypeInfo[] types, ParameterModifier[] modifiers) {
        MethodInfo[] infos = findMethods(name, bindingAttr,
                callConvention, types, false);
        if (infos.length == 0)
            return null;
        if (types == null || types.length == 0) {
            if (infos.length == 1)
                return infos[0];
            if (types == null) {
                // Each later candidate is compared only with the first. If hasSameSignature tells
                // f() and f(int) apart, asking for f with null types throws
                // AmbiguousMatchException, because matchesMethod does not filter by parameters
                // when types is null.
                for (int currentMethod = 1; currentMethod < infos.length; currentMethod++) {
                    MethodInfo method2 = infos[currentMethod];
                    if (!BinderHelper.hasSameSignature(method2, infos[0])) {
                        throw new AmbiguousMatchException("Ambiguous match found.");
                    }
                }
                return com.aspose.tex.internal.runtime.ArrayFactory.<MethodInfo>safeCast(
                        BinderHelper.findMostDerivedMethod(infos, infos.length), MethodInfo.class);
            }
        }
        if (binder == null)
            binder = TypeInfo.getDefaultBinder();
        return com.aspose.tex.internal.runtime.ArrayFactory.<MethodInfo>safeCast
                (binder.selectMethod(bindingAttr, infos, types, modifiers),
                        MethodInfo.class);
    }

    /**
     * A null name and calling convention 3 return every method whose record flags are all present
     * in the mask.
     */
    @Override
    public MethodInfo[] getMethods(int bindingAttr) {
        return findMethods(null, bindingAttr, 3, null, false);
    }

    /**
     * Toggles bit 2 of bindingAttr, then looks up the exact name, or the lower-cased name when bit
     * 1 is set. Among records whose flags all appear in the mask, a later record replaces the
     * current pick when it is declared in a subclass of the pick's declaring type, or when the
     * pick is interface-declared. So a field in a derived class wins over a field of the same name
     * in its base.
     */
    @Override
    public FieldInfo getField(String name, int bindingAttr) {
        int match = 0;
        FieldInfo fi = null;
        if (name == null)
            throw new ArgumentNullException();
        boolean mustBeCaseSensitive = false;
        String actualName = name;
        int nameMatch = 0;
        bindingAttr = bindingAttr ^ 2;
        String tmp1[] = {actualName};
        boolean tmp2[] = {mustBeCaseSensitive};
        int tmp3[] = {nameMatch};
        parseMemberNameSimple(bindingAttr, tmp1, tmp2, tmp3);
        actualName = tmp1[0];
        mustBeCaseSensitive = tmp2[0];
        nameMatch = tmp3[0];
        com.aspose.tex.internal.collections.NodeList<FieldRecord> cached = this.getCache().getFields(nameMatch, actualName);
        boolean privatesLoaded = false;
        for (int i = 0; i < cached.size(); i++) {
            FieldRecord rec = cached.getItem(i);
            if ((bindingAttr & rec.getBindingFlags()) != rec.getBindingFlags())
                continue;
            // Two matches from the same declaring type throw at once. Two interface-declared
            // matches only set privatesLoaded, which throws after the loop if the final pick is
            // still interface-declared. If a class-declared field later replaces the pick, no
            // error is raised.
            if (fi != null) {
                if (rec.getDeclaringType() == fi.getDeclaringType())
                    throw new AmbiguousMatchException("Ambiguous match found.");
                else if (fi.getDeclaringType().isInterface() && rec.getDeclaringType().isInterface())
                    privatesLoaded = true;
            }
            if (fi == null || rec.getDeclaringType().isSubclassOf(fi.getDeclaringType())
                    || fi.getDeclaringType().isInterface())
                fi = rec;
        }
        if (privatesLoaded && fi.getDeclaringType().isInterface())
            throw new AmbiguousMatchException("Ambiguous match found.");
        return fi;
    }

    /**
     * Returns every field that passes the flag test, with no name filter.
     */
    @Override
    public FieldInfo[] getFields(int bindingAttr) {
        return findFields(null, bindingAttr, false);
    }

    /**
     * findEvents narrows events by name and, when types is non-null, by index-parameter count.
     * Without argument types, a single candidate is returned only when type is null or is the very
     * same TypeInfo as its event type; otherwise null is returned. Several candidates with no type
     * given are ambiguous. In every other case, bit 0x10000 chooses
     * BinderHelper.exactEventBinding, and the binder (the default one if none is given) handles
     * the rest.
     */
    @Override
    protected EventInfo getEventImpl(String name, int bindingAttr, Binder binder,
                           TypeInfo type, TypeInfo[] types, ParameterModifier[] modifiers) {
        if (name == null)
            throw new ArgumentNullException();
        EventInfo[] events = findEvents(name, bindingAttr, types, false);
        if (binder == null)
            binder = TypeInfo.getDefaultBinder();
        if (events.length == 0)
            return null;
        if (types == null || types.length == 0) {
            if (events.length == 1) {
                if (type == null || type == events[0].getEventType())
                    return events[0];
                return null;
            }
            if (type == null)
                throw new AmbiguousMatchException("Ambiguous match found.");
        }
        if ((bindingAttr & 0x10000) != 0) {
            return BinderHelper.exactEventBinding(events, type, types, modifiers);
        }
        return binder.selectEvent(bindingAttr, events, type, types, modifiers);
    }

    /**
     * Returns all events that pass the flag test, with no name or parameter-count filter.
     */
    @Override
    public EventInfo[] getEvents(int bindingAttr) {
        return findEvents(null, bindingAttr, null, false);
    }

    // Name match kinds: 0 any or prefix, 1 exact, 2 exact ignoring case.
    private static void parseMemberName(int bindingAttr,
                                        String[] name, boolean canUseWildcards, boolean[] hasWildcard,
                                        boolean[] mustBeCaseSensitive, int[] nameMatch) {
        // Results come back through the one-element arrays. For a non-null name, bit 1 of
        // bindingAttr lower-cases it with the invariant culture and sets match kind 2; otherwise
        // the kind is 1. The boolean named mustBeCaseSensitive is set exactly in the lower-casing
        // case, and callers pass it to matchesName as its invariant flag.
        hasWildcard[0] = false;
        mustBeCaseSensitive[0] = false;
        if (name[0] != null) {
            if ((bindingAttr & 1) != 0) {
                name[0] = StringUtils.toLower(name[0],
                        com.aspose.tex.internal.globalization.CultureInfo.getInvariantCulture());
                mustBeCaseSensitive[0] = true;
                nameMatch[0] = 2;
            } else
                nameMatch[0] = 1;
            // A trailing '*' counts only when the caller allows wildcards. It is cut off,
            // hasWildcard is set, and the kind drops to 0, so matchesName applies the prefix
            // later. Example: "Get*" with bit 1 becomes "get" with kind 0. A null name also gives
            // kind 0, with no wildcard.
            if (canUseWildcards && StringUtils.endsWith(name[0], "*", (short) 4)) {
                name[0] = StringUtils.substring(name[0], 0, name[0].length() - 1);
                hasWildcard[0] = true;
                nameMatch[0] = 0;
            }
        } else
            nameMatch[0] = 0;
    }

    /**
     * Wildcards are always off here, and the hasWildcard result goes to a throwaway array. A
     * trailing '*' therefore stays part of the exact name.
     */
    private static void parseMemberNameSimple(int bindingAttr,
                                              String[] name, boolean[] mustBeCaseSensitive,
                                              int[] nameMatch) {
        parseMemberName(bindingAttr, name, false, new boolean[1],
                mustBeCaseSensitive, nameMatch);
    }

    /**
     * Passes the type to matchesMember with its public or nested-public status as the visibility
     * and with static always false. When ns is non-null, the type's namespace must then equal ns
     * exactly. For a ReflectedType, getReflectedType returns the declaring type, so matchesMember
     * never sees it as inherited.
     */
    private static boolean matchesType(TypeInfo t, int bindingAttr, String name, boolean canUseWildcards, String ns) {
        if (!matchesMember(t, bindingAttr, t.isPublic() || t.isNestedPublic(), t.isNested(), false,
                name, canUseWildcards))
            return false;
        if (ns != null) {
            if (!t.getNamespace().equals(ns))
                return false;
        }
        return true;
    }

    /**
     * Checks run in order: visibility (0x10 for public or 0x20 for non-public must be set),
     * declared-only bit 2 against inheritance, static and instance bits for non-type members, the
     * optional name prefix, and a final rule for nested classes. A member is inherited when its
     * declaring type differs from its reflected type. Inherited statics need 0x40 as well as 8,
     * and instance members need 4. Types, kinds 32 and 128, skip the static and instance checks.
     */
    private static boolean matchesMember(MemberInfo m, int bindingAttr, boolean isPublic, boolean isNestedClass, boolean isStatic, String name, boolean canUseWildcards) {
        if (isPublic) {
            if ((bindingAttr & 0x10) == 0)
                return false;
        } else {
            if ((bindingAttr & 0x20) == 0)
                return false;
        }
        boolean isInherited = m.getDeclaringType() != m.getReflectedType();
        if ((bindingAttr & 2) != 0 && isInherited)
            return false;
        // member kinds 32 and 128 are types
        if (m.getMemberType() != 32 && m.getMemberType() != 128) {
            if (isStatic) {
                if ((bindingAttr & 0x40) == 0 && isInherited)
                    return false;
                if ((bindingAttr & 8) == 0)
                    return false;
            } else {
                if ((bindingAttr & 4) == 0)
                    return false;
            }
        }
        if (canUseWildcards) {
            if (!matchesName(m, name, (bindingAttr & 1) != 0))
                return false;
        }
        // This rule applies when inherited members are allowed, and the member is inherited, on a
        // nested class, and searched as a non-public instance member. Only virtual or abstract
        // methods pass; any non-method member, or any other method, is rejected.
        if ((bindingAttr & 2) == 0 && isInherited && isNestedClass &&
                ((bindingAttr & 0x20) != 0) && !isStatic &&
                ((bindingAttr & 4) != 0)) {
            MethodInfo method = com.aspose.tex.internal.runtime.ArrayFactory.<MethodInfo>safeCast(
                    m, MethodInfo.class);
            if (method == null)
                return false;
            if (!method.isVirtual() && !method.isAbstract())
                return false;
        }
        return true;
    }

    /**
     * With types null, only the calling-convention step applies, and a convention of 3 skips even
     * that. With types given and equal counts, a match passes unless bit 0x10000 is set without
     * 0x100. In that case every non-null entry must be the identical TypeInfo of its parameter,
     * while null entries match any parameter.
     */
    private static boolean matchesMethod(MethodBase m, int bindingAttr,
                                         int callingConvention, TypeInfo[] types) {
        if ((callingConvention & 3) == 0) {
            if ((callingConvention & 2) != 0 &&
                    (m.getCallingConvention() & 2) == 0)
                return false;
            if ((callingConvention & 1) != 0 &&
                    (m.getCallingConvention() & 1) == 0)
                return false;
        }
        if (types != null) {
            ParameterInfo[] pis = m.getParameters();
            // A count mismatch is rejected unless a bit in 0x3300 is set. The match then passes
            // only in two cases: more types than parameters are given and the method's calling
            // convention has bit 2; or fewer are given, bit 0x40000 is set, and the first missing
            // parameter is optional. Example: two types against three parameters pass only when
            // the third parameter is optional and 0x40000 is set.
            if (types.length != pis.length) {
                if ((bindingAttr & 0x3300) == 0)
                    return false;
                boolean match = false;
                if (types.length > pis.length) {
                    if ((m.getCallingConvention() & 2) == 0)
                        match = true;
                } else {
                    if ((bindingAttr & 0x40000) == 0)
                        match = true;
                    else if (!pis[types.length].isOptional())
                        match = true;
                }
                if (match) {
                    if (pis.length != 0) {
                        if (types.length < pis.length - 1)
                            return false;
                        if (!pis[pis.length - 1].getParameterType().isArray())
                            return false;
                    }
                    return false;
                }
            } else if ((bindingAttr & 0x10000) != 0 && (bindingAttr & 0x100) == 0) {
                for (int i = 0; i < pis.length; i++)
                    if (types[i] != null) {
                        if (pis[i].getParameterType() != types[i])
                            return false;
                    }
            }
        }
        return true;
    }

    @Override
    public Object invokeMember(String name, int invokeAttr, Binder binder,
                      Object target, Object[] args, ParameterModifier[] modifiers,
                      com.aspose.tex.internal.globalization.CultureInfo culture,
                      String[] namedParameters) {
        throw new NotImplementedException();
    }

    /**
     * Prefix test used after parseMemberName has stripped a trailing '*'. With useInvariant, the
     * member name is first lower-cased with the invariant culture to match the already-lowered
     * pattern. So the pattern "get" matches a member named GetValue.
     */
    private static boolean matchesName(MemberInfo m, String name, boolean useInvariant) {
        if (useInvariant) {
            String memberName = StringUtils.toLower(m.getName(), com.aspose.tex.internal.globalization.CultureInfo.getInvariantCulture());

            if (!StringUtils.startsWith(memberName, name, (short) 4))
                return false;
        } else {
            if (!StringUtils.startsWith(m.getName(), name, (short) 4))
                return false;
        }
        return true;
    }

    /**
     * Builds the MemberCache from resolvedClass on first use, so a primitive's members are those
     * of its wrapper class. Later calls return the same cache.
     */
    private MemberCache getCache() {
        if (memberCache == null) {
            memberCache = new MemberCache(resolvedClass);
        }
        return memberCache;
    }

    /**
     * All find* helpers follow the same steps: parse the name, fetch candidates for that match
     * kind and name from the cache, toggle bit 2, and keep each record whose flags are all present
     * in bindingAttr. Example: a record with flags 0x14 survives a request of 0x34 but not one of
     * 0x24. Here useMemberConnections is the wildcard switch, and memberConnections becomes
     * matchesMethod's calling convention.
     */
    private ConstructorInfo[] findConstructors(String name, int bindingAttr, int memberConnections, TypeInfo[] types, boolean useMemberConnections) {
        int match = 0;
        String actualName = name;
        boolean mustBeCaseSensitive = false;
        int nameMatch = 0;
        boolean hasWildcard = false;
        String tmp1[] = {actualName};
        boolean tmp2[] = {hasWildcard};
        boolean tmp3[] = {mustBeCaseSensitive};
        int tmp4[] = {nameMatch};
        parseMemberName(bindingAttr, tmp1, useMemberConnections, tmp2, tmp3, tmp4);
        actualName = tmp1[0];
        hasWildcard = tmp2[0];
        mustBeCaseSensitive = tmp3[0];
        nameMatch = tmp4[0];
        com.aspose.tex.internal.collections.NodeList<ConstructorInfo> finded = new com.aspose.tex.internal.collections.NodeList<ConstructorInfo>();
        com.aspose.tex.internal.collections.NodeList<ConstructorRecord> cached = this.getCache().getConstructors(nameMatch, actualName);
        bindingAttr = bindingAttr ^ 2;
        for (int i = 0; i < cached.size(); i++) {
            ConstructorRecord rec = cached.getItem(i);
            if ((bindingAttr & rec.getBindingFlags()) != rec.getBindingFlags())
                continue;
            if (!matchesMethod(rec, bindingAttr, memberConnections, types))
                continue;
            // A wildcard query reached the cache as kind 0, so this prefix check is what limits
            // the result to names starting with the pattern.
            if (hasWildcard && !matchesName(rec, actualName, mustBeCaseSensitive)) {
                continue;
            }
            finded.addItem(rec);
        }
        return (ConstructorInfo[]) finded.toArray(new ConstructorInfo[0]);
    }

    /**
     * Same steps as findConstructors. getMember turns wildcards on here, while getMethodImpl turns
     * them off and passes its caller's calling convention.
     */
    private MethodInfo[] findMethods(String name, int bindingAttr, int callingConvention,
                                     TypeInfo[] types, boolean useCallingConvention) {
        int match = 0;
        String actualName = name;
        boolean mustBeCaseSensitive = false;
        int nameMatch = 0;
        boolean hasWildcard = false;
        String tmp1[] = {actualName};
        boolean tmp2[] = {hasWildcard};
        boolean tmp3[] = {mustBeCaseSensitive};
        int tmp4[] = {nameMatch};
        parseMemberName(bindingAttr, tmp1, useCallingConvention, tmp2, tmp3, tmp4);
        actualName = tmp1[0];
        hasWildcard = tmp2[0];
        mustBeCaseSensitive = tmp3[0];
        nameMatch = tmp4[0];
        com.aspose.tex.internal.collections.NodeList<MethodInfo> finded = new com.aspose.tex.internal.collections.NodeList<MethodInfo>();
        com.aspose.tex.internal.collections.NodeList<MethodRecord> cached = this.getCache().getMethods(nameMatch, actualName);
        bindingAttr = bindingAttr ^ 2;
        for (int i = 0; i < cached.size(); i++) {
            MethodRecord rec = cached.getItem(i);
            if ((bindingAttr & rec.getBindingFlags()) != rec.getBindingFlags())
                continue;
            if (!matchesMethod(rec, bindingAttr, callingConvention, types))
                continue;
            if (hasWildcard && !matchesName(rec, actualName, mustBeCaseSensitive)) {
                continue;
            }
            finded.addItem(rec);
        }
        return (MethodInfo[]) finded.toArray(new MethodInfo[0]);
    }

    /**
     * Fields skip matchesMethod, so only the record-flag test and the optional wildcard prefix
     * apply.
     */
    private FieldInfo[] findFields(String name, int bindingAttr, boolean useWildcards) {
        int match = 0;
        String actualName = name;
        boolean mustBeCaseSensitive = false;
        int nameMatch = 0;
        boolean hasWildcard = false;
        String tmp1[] = {actualName};
        boolean tmp2[] = {hasWildcard};
        boolean tmp3[] = {mustBeCaseSensitive};
        int tmp4[] = {nameMatch};
        parseMemberName(bindingAttr, tmp1, useWildcards, tmp2, tmp3, tmp4);
        actualName = tmp1[0];
        hasWildcard = tmp2[0];
        mustBeCaseSensitive = tmp3[0];
        nameMatch = tmp4[0];
        com.aspose.tex.internal.collections.NodeList<FieldInfo> finded = new com.aspose.tex.internal.collections.NodeList<FieldInfo>();
        com.aspose.tex.internal.collections.NodeList<FieldRecord> cached = this.getCache().getFields(nameMatch, actualName);
        bindingAttr = bindingAttr ^ 2;
        for (int i = 0; i < cached.size(); i++) {
            FieldRecord rec = cached.getItem(i);
            if ((bindingAttr & rec.getBindingFlags()) != rec.getBindingFlags())
                continue;
            if (hasWildcard && !matchesName(rec, actualName, mustBeCaseSensitive)) {
                continue;
            }
            finded.addItem(rec);
        }
        return (FieldInfo[]) finded.toArray(new FieldInfo[0]);
    }

    /**
     * Besides the flag and prefix tests, a non-null types array keeps only events whose
     * index-parameter count equals its length. getMember and getEvents pass null, so the count is
     * not checked there.
     */
    private EventInfo[] findEvents(String name, int bindingAttr,
                                   TypeInfo[] types, boolean canUseWildcards) {
        int match = 0;
        String actualName = name;
        boolean mustBeCaseSensitive = false;
        int nameMatch = 0;
        boolean hasWildcard = false;
        String tmp1[] = {actualName};
        boolean tmp2[] = {hasWildcard};
        boolean tmp3[] = {mustBeCaseSensitive};
        int tmp4[] = {nameMatch};
        parseMemberName(bindingAttr, tmp1, canUseWildcards, tmp2, tmp3, tmp4);
        actualName = tmp1[0];
        hasWildcard = tmp2[0];
        mustBeCaseSensitive = tmp3[0];
        nameMatch = tmp4[0];
        com.aspose.tex.internal.collections.NodeList<EventInfo> finded = new com.aspose.tex.internal.collections.NodeList<EventInfo>();
        com.aspose.tex.internal.collections.NodeList<EventRecord> cached = this.getCache().getEvents(nameMatch, actualName);
        bindingAttr = bindingAttr ^ 2;
        for (int i = 0; i < cached.size(); i++) {
            EventRecord rec = cached.getItem(i);
            if ((bindingAttr & rec.getBindingFlags()) != rec.getBindingFlags())
                continue;
            if (hasWildcard && !matchesName(rec, actualName, mustBeCaseSensitive)) {
                continue;
            }
            if (types != null) {
                if (rec.getIndexParameters().length != types.length) {
                    continue;
                }
            }
            finded.addItem(rec);
        }
        return (EventInfo[]) finded.toArray(new EventInfo[0]);
    }

    /**
     * Works like findFields: there is no signature test, only the flag test and the optional
     * prefix.
     */
    private PropertyInfo[] findProperties(String name, int bindingAttr,
                               boolean useWildcards) {
        int match = 0;
        String actualName = name;
        boolean mustBeCaseSensitive = false;
        int nameMatch = 0;
        boolean hasWildcard = false;
        String tmp1[] = {actualName};
        boolean tmp2[] = {hasWildcard};
        boolean tmp3[] = {mustBeCaseSensitive};
        int tmp4[] = {nameMatch};
        parseMemberName(bindingAttr, tmp1, useWildcards, tmp2, tmp3, tmp4);
        actualName = tmp1[0];
        hasWildcard = tmp2[0];
        mustBeCaseSensitive = tmp3[0];
        nameMatch = tmp4[0];
        com.aspose.tex.internal.collections.NodeList<PropertyInfo> finded = new com.aspose.tex.internal.collections.NodeList<PropertyInfo>();
        com.aspose.tex.internal.collections.NodeList<PropertyRecord> cached = this.getCache().getProperties(nameMatch, actualName);
        bindingAttr = bindingAttr ^ 2;
        for (int i = 0; i < cached.size(); i++) {
            PropertyRecord rec = cached.getItem(i);
            if ((bindingAttr & rec.getBindingFlags()) != rec.getBindingFlags())
                continue;
            if (hasWildcard && !matchesName(rec, actualName, mustBeCaseSensitive)) {
                continue;
            }
            finded.addItem(rec);
        }
        return (PropertyInfo[]) finded.toArray(new PropertyInfo[0]);
    }

    /**
     * Unlike getField, this method has no base-versus-derived preference. After bit 2 is toggled
     * and the exact or lower-cased name is looked up, any second record that passes the flag test
     * throws AmbiguousMatchException, even when the two come from a base and a subclass.
     */
    @Override
    public PropertyInfo getProperty(String name, int bindingAttr) {
        int match = 0;
        PropertyInfo fi = null;
        if (name == null)
            throw new ArgumentNullException();
        boolean mustBeCaseSensitive = false;
        String actualName = name;
        int nameMatch = 0;
        bindingAttr = bindingAttr ^ 2;
        String tmp1[] = {actualName};
        boolean tmp2[] = {mustBeCaseSensitive};
        int tmp3[] = {nameMatch};
        parseMemberNameSimple(bindingAttr, tmp1, tmp2, tmp3);
        actualName = tmp1[0];
        mustBeCaseSensitive = tmp2[0];
        nameMatch = tmp3[0];
        com.aspose.tex.internal.collections.NodeList<PropertyRecord> cached = this.getCache().getProperties(nameMatch, actualName);
        for (int i = 0; i < cached.size(); i++) {
            PropertyRecord rec = cached.getItem(i);
            if ((bindingAttr & rec.getBindingFlags()) != rec.getBindingFlags())
                continue;
            if (fi != null) {
                throw new AmbiguousMatchException("Ambiguous match found.");
            }
            fi = rec;
        }
        return fi;
    }

    @Override
    public PropertyInfo[] getProperties(int bindingAttr) {
        return findProperties(null, bindingAttr, false);
    }

    /**
     * Clears bit 8, then splits the name at its last '.' into a namespace and a type name. Only
     * the type name goes through parseMemberName. Candidates are filtered by matchesType rather
     * than by the record-flag test the other finders use, and the namespace is checked only when
     * the name contained a dot.
     */
    private TypeInfo[] findNestedTypes(String name, int bindingAttr, boolean checkWildcards) {
        int match = 0;
        String actualName = name;
        boolean mustBeCaseSensitive = false;
        int nameMatch = 0;
        boolean hasWildcard = false;
        String nsPiece = "";
        String namePiece = "";
        bindingAttr = bindingAttr & ~8;
        String tmp1[] = {namePiece};
        String tmp2[] = {nsPiece};
        splitQualifiedName(actualName, tmp1, tmp2);
        String ns = tmp2[0];
        String typeName = tmp1[0];
        boolean tmp3[] = {hasWildcard};
        boolean tmp4[] = {mustBeCaseSensitive};
        int tmp5[] = {nameMatch};
        parseMemberName(bindingAttr, tmp1, checkWildcards, tmp3, tmp4, tmp5);
        typeName = tmp1[0];
        hasWildcard = tmp3[0];
        mustBeCaseSensitive = tmp4[0];
        nameMatch = tmp5[0];
        com.aspose.tex.internal.collections.NodeList<TypeInfo> finded = new com.aspose.tex.internal.collections.NodeList<TypeInfo>();
        com.aspose.tex.internal.collections.NodeList<ReflectedType> cached = this.getCache().getNestedTypes(nameMatch, typeName);
        for (int i = 0; i < cached.size(); i++) {
            ReflectedType rec = cached.getItem(i);
            if (!matchesType(rec, bindingAttr, typeName, hasWildcard, ns))
                continue;
            finded.addItem(rec);
        }
        return (TypeInfo[]) finded.toArray(new TypeInfo[0]);
    }

    /**
     * A null name leaves both the type name and the namespace null, so only visibility and the
     * declared-only rule in matchesMember filter the list.
     */
    @Override
    public TypeInfo[] getNestedTypes(int bindingAttr) {
        return findNestedTypes(null, bindingAttr, false);
    }

    /**
     * Searches both public and non-public interfaces (0x10 | 0x20) and adds bit 1 when ignoreCase
     * is true. The name is split at its last '.', and the type-name part is looked up through the
     * cache. matchesType then checks visibility and, if a dot was present, the namespace. A second
     * match throws AmbiguousMatchException.
     */
    @Override
    public TypeInfo getInterface(String name, boolean ignoreCase) {
        int match = 0;
        TypeInfo fi = null;
        if (name == null)
            throw new ArgumentNullException();
        int bindingAttr = 0x10 | 0x20;
        bindingAttr = bindingAttr & ~8;
        if (ignoreCase)
            bindingAttr = bindingAttr | 1;
        String namePiece = "";
        String nsPiece = "";
        String actualName = name;
        int nameMatch = 0;
        String tmp1[] = {namePiece};
        String tmp2[] = {nsPiece};
        splitQualifiedName(actualName, tmp1, tmp2);
        String typeName = tmp1[0];
        String ns = tmp2[0];
        boolean tmp3[] = {ignoreCase};
        int tmp4[] = {nameMatch};
        parseMemberNameSimple(bindingAttr, tmp1, tmp3, tmp4);
        nameMatch = tmp4[0];
        actualName = tmp1[0];
        ignoreCase = tmp3[0];
        com.aspose.tex.internal.collections.NodeList<ReflectedType> cached = this.getCache().getInterfaces(nameMatch, actualName);
        for (int i = 0; i < cached.size(); i++) {
            ReflectedType rec = cached.getItem(i);
            if (!matchesType(rec, bindingAttr, actualName, false, ns))
                continue;
            if (fi != null)
                throw new AmbiguousMatchException("Ambiguous match found.");
            fi = rec;
        }
        return fi;
    }

    /**
     * Kind 0 with a null name asks the cache for every interface. They are copied in cache order
     * with no visibility filter.
     */
    @Override
    public TypeInfo[] getInterfaces() {
        com.aspose.tex.internal.collections.NodeList<ReflectedType> cached = this.getCache().getInterfaces(0, null);
        TypeInfo[] result = new TypeInfo[cached.size()];

        for (int i = 0; i < cached.size(); i++) {
            result[i] = cached.getItem(i);
        }
        return result;
    }

    /**
     * For value types, a direct class match returns true at once. The test compares this type's
     * resolvedClass, the wrapper class, against the other type's getJavaClass. So a TypeInfo whose
     * raw class is the wrapper matches, while one whose raw class is the primitive falls through
     * to the superclass check.
     */
    @Override
    public boolean isAssignableFrom(TypeInfo type) {
        if (this.isValueType()) {
            if (this.resolvedClass.equals(type.getJavaClass())) {
                return true;
            }
            return super.isAssignableFrom(type);
        }
        return super.isAssignableFrom(type);
    }

    /**
     * The Class passed to the constructor, left unchanged; getJavaClass, getFullName and getName
     * read it.
     */
    private final Class rawClass;
    /**
     * rawClass with any primitive replaced by its wrapper class. Structural and member queries
     * read this field.
     */
    private final Class resolvedClass;
    /**
     * Returned by getUnderlyingSystemType: the wrapper's TypeInfo for a primitive, otherwise this
     * instance. The attribute methods require it to be a ReflectedType.
     */
    private final TypeInfo boxedType;
    /**
     * TypeInfo of the enclosing class, or null for a top-level class. getReflectedType returns it
     * as well.
     */
    private final TypeInfo declaringType;
    private final int modifiers;

    /**
     * The only non-final field. getCache fills it on the first member query.
     */
    @Cached
    private MemberCache memberCache;

    /**
     * For a primitive, resolvedClass becomes the wrapper and boxedType is that wrapper's TypeInfo
     * from ArrayFactory.typeOf; for any other class, boxedType is this. computeModifiers reads
     * resolvedClass, so it must run after that field is assigned.
     */
    public ReflectedType(Class tClass) {
        rawClass = tClass;
        final boolean isPrimitive = tClass.isPrimitive();
        resolvedClass = isPrimitive ? com.aspose.tex.internal.primitives.PrimitiveTypes.toWrapperClass(tClass) : tClass;
        boxedType = isPrimitive ? com.aspose.tex.internal.runtime.ArrayFactory.<TypeInfo>typeOf(resolvedClass) : this;
        modifiers = computeModifiers();
        declaringType = tClass.getDeclaringClass() != null
                ? com.aspose.tex.internal.runtime.ArrayFactory.<TypeInfo>typeOf(tClass.getDeclaringClass()) : null;
    }

    /**
     * Visibility is stored in the low bits as one code, not as separate flags. A top-level public
     * class gives 1. A nested class gives 2 if public, 3 if private, 4 if protected, or 5 if
     * package-private. A top-level non-public class gives 0. Example: a nested public final class
     * yields 0x100 | 2 = 0x102, and a top-level public interface yields 0x20 | 1 = 0x21 because
     * the abstract bit 0x80 is not set for interfaces.
     */
    private int computeModifiers() {
        int res = 0;
        int mod = resolvedClass.getModifiers();
        if (resolvedClass.isInterface())
            res |= 0x20;
        if (Modifier.isAbstract(mod) && !resolvedClass.isInterface())
            res |= 0x80;
        if (Modifier.isFinal(mod))
            res |= 0x100;
        if (resolvedClass.getDeclaringClass() != null) {
            if (Modifier.isPublic(mod))
                res |= 2;
            else if (Modifier.isPrivate(mod))
                res |= 3;
            else if (Modifier.isProtected(mod))
                res |= 4;
            else
                res |= 5;
        } else if (Modifier.isPublic(mod))
            res |= 1;
        return res;
    }

    @Override
    public java.lang.Class getJavaClass() {
        return rawClass;
    }

    @Override
    public AssemblyInfo getAssembly() {
        return AssemblyInfo.getInstance();
    }

    /**
     * Uses the raw Java class name, so a primitive reports "int" and a nested class appears as
     * Outer$Inner. getNamespace, by contrast, reports the wrapper's package.
     */
    @Override
    public String getFullName() {
        return getJavaClass().getName();
    }

    /**
     * Reads the package of resolvedClass. matchesType compares this string with the namespace
     * split off a queried name.
     */
    @Override
    public String getNamespace() {
        return resolvedClass.getPackage().getName();
    }

    @Override
    public ModuleInfo getModule() {
        return null;
    }

    /**
     * Simple name of the raw class, for example "Inner" for a nested class or "int[]" for an int
     * array.
     */
    @Override
    public String getName() {
        return getJavaClass().getSimpleName();

    }

    /**
     * Returns the same value as getDeclaringType, so matchesMember never treats a ReflectedType as
     * inherited.
     */
    @Override
    public TypeInfo getReflectedType() {
        return getDeclaringType();
    }

    /**
     * Results are written to the one-element arrays. A name without a dot becomes the whole type
     * name with a null namespace.
     */
    private static void splitQualifiedName(String name, String[] typeName, String[] ns) {
        typeName[0] = null;
        ns[0] = null;
        if (name != null) {
            // Only the last '.' splits, so the namespace is everything before it. A name ending
            // in the dot, like "pkg.", gives namespace "pkg" and an empty type name. A null name
            // leaves both null, so no namespace filter applies.
            int index = name.lastIndexOf('.');
            if (index != -1) {
                ns[0] = StringUtils.substring(name, 0, index);
                int finalLength = name.length() - ns[0].length() - 1;
                if (finalLength != 0)
                    typeName[0] = StringUtils.substring(name, index + 1, finalLength);
                else
                    typeName[0] = "";
            } else
                typeName[0] = name;
        }
    }

    @Override
    public TypeInfo getDeclaringType() {
        return declaringType;
    }

    /**
     * For a primitive this is the wrapper's TypeInfo; for any other class it is this instance.
     */
    @Override
    public TypeInfo getUnderlyingSystemType() {
        return boxedType;
    }

    /**
     * Works like getInterface, but searches nested types using the caller's bindingAttr with bit 8
     * cleared. A null name throws before the lookup. The name is split at its last '.', and the
     * type-name part is looked up. matchesType checks visibility and the optional namespace with
     * wildcards off. A second match throws AmbiguousMatchException.
     */
    @Override
    public TypeInfo getNestedType(String name, int bindingAttr) {
        int match = 0;
        TypeInfo fi = null;
        if (name == null)
            throw new ArgumentNullException();
        String namePiece = "";
        String nsPiece = "";
        boolean mustBeCaseSensitive = false;
        String actualName = name;
        int nameMatch = 0;
        bindingAttr = bindingAttr & ~8;
        String tmp1[] = {namePiece};
        String tmp2[] = {nsPiece};
        splitQualifiedName(actualName, tmp1, tmp2);
        String ns = tmp2[0];
        String typeName = tmp1[0];
        boolean tmp3[] = {mustBeCaseSensitive};
        int tmp4[] = {nameMatch};
        parseMemberNameSimple(bindingAttr, tmp1, tmp3, tmp4);
        nameMatch = tmp4[0];
        actualName = tmp1[0];
        mustBeCaseSensitive = tmp3[0];
        com.aspose.tex.internal.collections.NodeList<ReflectedType> cached = this.getCache().getNestedTypes(nameMatch, actualName);
        for (int i = 0; i < cached.size(); i++) {
            ReflectedType rec = cached.getItem(i);
            if (!matchesType(rec, bindingAttr, actualName, false, ns))
                continue;
            if (fi != null) {
                throw new AmbiguousMatchException("Ambiguous match found.");
            } else
                fi = rec;
        }
        return fi;
    }

}
