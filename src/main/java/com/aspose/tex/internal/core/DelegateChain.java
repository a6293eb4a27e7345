/*
 * Base for combinable delegates: the static helpers combine and remove chains once both sides
 * share a DelegateHelper type, then defer to combineWith and removeOne, which subclasses override
 * to build or shrink chains. Null acts as the empty chain throughout. Each instance also carries a
 * result, argument values and a captured exception, which subclasses set through the protected
 * setters and callers read back afterwards.
 */
package com.aspose.tex.internal.core;

public abstract class DelegateChain {
    private Object result;
    private RuntimeException exception;
    private Object[] values;

    public DelegateChain[] getInvocationList() {
        return new DelegateChain[] { this };
    }

    /**
     * Null is the empty chain: either side null returns the other unchanged, two nulls give null,
     * and only two non-null chains reach the type check and combineWith.
     */
    public static DelegateChain combine(DelegateChain a, DelegateChain b) {
        if (a == null) {
            if (b == null)
                return null;
            return b;
        }

        if (b == null)
            return a;

        if (DelegateHelper.typeOf(a) != DelegateHelper.typeOf(b))
            throw new ArgumentException2(StringUtils.format("Incompatible Delegate Types. First is {0} second is {1}.", DelegateHelper.typeOf(a).getName(), DelegateHelper.typeOf(b).getName()));

        return a.combineWith(b);
    }

    /**
     * Folds left through the array with the two-argument combine, so null entries are skipped; for
     * example combine(null, x, null, y) ends as x.combineWith(y). A null array gives null.
     */
    public static DelegateChain combine(DelegateChain... a) {
        if (a == null)
            return null;

        DelegateChain c = null;
        for (DelegateChain item : a) {
            c = combine(c, item);
        }

        return c;
    }

    /**
     * The base throws NotSupportedException, so combining two non-null chains only works for
     * subclasses that override this.
     */
    protected DelegateChain combineWith(DelegateChain value) {
        throw new NotSupportedException(StringUtils.MESSAGE);
    }

    /**
     * A null value leaves source as is and a null source stays null; otherwise the types must
     * match before removeOne runs.
     */
    public static DelegateChain remove(DelegateChain source, DelegateChain value) {
        if (source == null)
            return null;

        if (value == null)
            return source;

        if (DelegateHelper.typeOf(source) != DelegateHelper.typeOf(value))
            throw new ArgumentException2(StringUtils.format("Incompatible Delegate Types. First is {0} second is {1}.", DelegateHelper.typeOf(source).getName(), DelegateHelper.typeOf(value).getName()));

        return source.removeOne(value);
    }

    /**
     * Repeats remove until a pass returns a chain equal to the previous one. With the base
     * removeOne and source equal to value, the first pass gives null, the second also gives null,
     * and the loop stops and returns null.
     */
    public static DelegateChain removeAll(DelegateChain source, DelegateChain value) {
        DelegateChain p = source;

        while (notEqual(source = remove(source, value), p))
            p = source;

        return p;
    }

    /**
     * Default for a single node: removing an equal delegate empties it to null, and anything else
     * leaves it unchanged.
     */
    protected DelegateChain removeOne(DelegateChain value) {
        if (equals(value))
            return null;

        return this;
    }

    public DelegateChain() {
    }

    protected void setResult(Object result) {
        this.result = result;
    }

    protected void setValues(Object... values) {
        this.values = values;
    }

    public Object getValue(int index) {
        return values[index];
    }

    public Object getResult() {
        return this.result;
    }

    public void setException(RuntimeException exception) {
        this.exception = exception;
    }

    /**
     * Throws the exception captured by setException, if any; otherwise returns without effect.
     */
    public void rethrowException() {
        if (this.exception != null)
            throw this.exception;
    }
    
    /**
     * Null-safe equality: two nulls are equal, one null is unequal, and otherwise a.equals(b)
     * decides.
     */
    public static boolean equal(DelegateChain a, DelegateChain b) {
        if (a == null) {
            if (b == null)
                return true;
            return false;
        }

        if (b == null)
            return false;

        return a.equals(b);
    }

    public static boolean notEqual(DelegateChain a, DelegateChain b) {
        return !equal(a, b);
    }
}
