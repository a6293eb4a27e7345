/*
 * Builds one Holder per numbered slot the first time it is asked for, keeps it, and hands it out
 * as a PaintSource, for 141 slots in all. Each getCachedN method reads its own static field
 * cachedN. If the field is null, the method calls InstanceFactory.instanceN(), wraps that object's
 * getValue() result in a new Holder, stores the Holder and returns it. Later calls return the
 * stored Holder without touching the factory. The static fields are the only state, and any code
 * that reaches the class shares them. Slots do not depend on each other, so the getters may be
 * called in any order.
 */
package com.aspose.tex.internal.cache;

/// Instance cache.
///

public final class InstanceCache {
/**
 * The constructor is private, so no instance can be made; every member is static and is reached
 * through the class name.
 */
private InstanceCache() {
}
/**
 * This is the first of 141 static slots, cachedN for N from 1 to 141. Each slot starts null and,
 * within this class, only its matching getter fills it. So null means the slot has not been built
 * yet, and a non-null value is the one handed out from then on.
 */
static Holder cached1;
/**
 * The slots are package-private, not private. Any class in this package can read a slot directly,
 * or set it back to null, which makes the next call of the matching getter build a fresh Holder.
 */
static Holder cached2;
/**
 * No slot has an initializer. Loading this class builds nothing and calls no factory method; each
 * Holder is created only when its getter is first called.
 */
static Holder cached3;
static Holder cached4;
static Holder cached5;
static Holder cached6;
static Holder cached7;
static Holder cached8;
static Holder cached9;
static Holder cached10;
static Holder cached11;
static Holder cached12;
static Holder cached13;
static Holder cached14;
static Holder cached15;
static Holder cached16;
static Holder cached17;
static Holder cached18;
static Holder cached19;
static Holder cached20;
static Holder cached21;
static Holder cached22;
static Holder cached23;
static Holder cached24;
static Holder cached25;
static Holder cached26;
static Holder cached27;
static Holder cached28;
static Holder cached29;
static Holder cached30;
static Holder cached31;
static Holder cached32;
static Holder cached33;
static Holder cached34;
static Holder cached35;
static Holder cached36;
static Holder cached37;
static Holder cached38;
static Holder cached39;
static Holder cached40;
static Holder cached41;
static Holder cached42;
static Holder cached43;
static Holder cached44;
static Holder cached45;
static Holder cached46;
static Holder cached47;
static Holder cached48;
static Holder cached49;
static Holder cached50;
static Holder cached51;
static Holder cached52;
static Holder cached53;
static Holder cached54;
static Holder cached55;
static Holder cached56;
static Holder cached57;
static Holder cached58;
static Holder cached59;
static Holder cached60;
static Holder cached61;
static Holder cached62;
static Holder cached63;
static Holder cached64;
static Holder cached65;
static Holder cached66;
static Holder cached67;
static Holder cached68;
static Holder cached69;
static Holder cached70;
/**
 * The number is the only link between a field, its getter and its factory method. For example,
 * cached71 is read and written only by getCached71, which calls instance71, and the same rule
 * holds for every other number.
 */
static Holder cached71;
static Holder cached72;
static Holder cached73;
static Holder cached74;
static Holder cached75;
static Holder cached76;
static Holder cached77;
static Holder cached78;
static Holder cached79;
static Holder cached80;
static Holder cached81;
static Holder cached82;
static Holder cached83;
static Holder cached84;
static Holder cached85;
static Holder cached86;
static Holder cached87;
static Holder cached88;
static Holder cached89;
static Holder cached90;
static Holder cached91;
static Holder cached92;
static Holder cached93;
static Holder cached94;
static Holder cached95;
static Holder cached96;
static Holder cached97;
static Holder cached98;
static Holder cached99;
static Holder cached100;
static Holder cached101;
static Holder cached102;
static Holder cached103;
static Holder cached104;
static Holder cached105;
static Holder cached106;
static Holder cached107;
static Holder cached108;
static Holder cached109;
static Holder cached110;
static Holder cached111;
static Holder cached112;
static Holder cached113;
static Holder cached114;
static Holder cached115;
static Holder cached116;
static Holder cached117;
static Holder cached118;
static Holder cached119;
static Holder cached120;
static Holder cached121;
static Holder cached122;
static Holder cached123;
static Holder cached124;
static Holder cached125;
static Holder cached126;
static Holder cached127;
static Holder cached128;
static Holder cached129;
static Holder cached130;
static Holder cached131;
static Holder cached132;
static Holder cached133;
static Holder cached134;
static Holder cached135;
static Holder cached136;
static Holder cached137;
static Holder cached138;
static Holder cached139;
static Holder cached140;
/**
 * This is the last slot. A new slot 142 would need a field here, a getCached142 getter and an
 * instance142 method on InstanceFactory, all with the same number; a mismatch would silently tie a
 * getter to another slot's value.
 */
static Holder cached141;
/**
 * Returns slot 1 and builds it on first use. On the first call cached1 is null, so instance1()
 * runs, its getValue() result goes into a new Holder, cached1 takes that Holder and the Holder is
 * returned. On the second call cached1 is non-null, so the same object comes back and getCached1()
 * == getCached1() holds from then on.
 */
public static PaintSource getCached1() {
    // The null test is the only guard. A Holder created with new is never null, so once the
    // assignment has run, this branch is skipped until something clears the field.
    if (cached1 == null)
        cached1 = new Holder(InstanceFactory.instance1().getValue());
    // The method returns the field, not a local variable, so the caller gets whatever cached1
    // holds at that moment. Holder is returned through the declared type PaintSource, which
    // compiles only because Holder is a subtype of PaintSource.
    return cached1;
}
/**
 * The Holder wraps the value returned by getValue(), not the object that instance2() returned. The
 * cached result is therefore a new wrapper, and no field of this class stores the factory object
 * itself.
 */
public static PaintSource getCached2() {
    // If instance2() or getValue() throws, the exception leaves the method before the assignment.
    // cached2 then stays null, and the next call runs the factory again from scratch.
    if (cached2 == null)
        cached2 = new Holder(InstanceFactory.instance2().getValue());
    return cached2;
}
/**
 * Whatever getValue() returns is passed to the Holder constructor without any check here. The slot
 * counts as built as soon as a Holder exists, so the factory is never asked for the value again,
 * even if it would now give a different one.
 */
public static PaintSource getCached3() {
    if (cached3 == null)
        cached3 = new Holder(InstanceFactory.instance3().getValue());
    return cached3;
}
public static PaintSource getCached4() {
    if (cached4 == null)
        cached4 = new Holder(InstanceFactory.instance4().getValue());
    return cached4;
}
/**
 * A slot that is never requested is never built. A program that calls only getCached5 creates one
 * Holder and leaves the other 140 fields null.
 */
public static PaintSource getCached5() {
    if (cached5 == null)
        cached5 = new Holder(InstanceFactory.instance5().getValue());
    return cached5;
}
public static PaintSource getCached6() {
    if (cached6 == null)
        cached6 = new Holder(InstanceFactory.instance6().getValue());
    return cached6;
}
public static PaintSource getCached7() {
    if (cached7 == null)
        cached7 = new Holder(InstanceFactory.instance7().getValue());
    return cached7;
}
public static PaintSource getCached8() {
    if (cached8 == null)
        cached8 = new Holder(InstanceFactory.instance8().getValue());
    return cached8;
}
public static PaintSource getCached9() {
    if (cached9 == null)
        cached9 = new Holder(InstanceFactory.instance9().getValue());
    return cached9;
}
public static PaintSource getCached10() {
    if (cached10 == null)
        cached10 = new Holder(InstanceFactory.instance10().getValue());
    return cached10;
}
public static PaintSource getCached11() {
    if (cached11 == null)
        cached11 = new Holder(InstanceFactory.instance11().getValue());
    return cached11;
}
public static PaintSource getCached12() {
    if (cached12 == null)
        cached12 = new Holder(InstanceFactory.instance12().getValue());
    return cached12;
}
public static PaintSource getCached13() {
    if (cached13 == null)
        cached13 = new Holder(InstanceFactory.instance13().getValue());
    return cached13;
}
public static PaintSource getCached14() {
    if (cached14 == null)
        cached14 = new Holder(InstanceFactory.instance14().getValue());
    return cached14;
}
public static PaintSource getCached15() {
    if (cached15 == null)
        cached15 = new Holder(InstanceFactory.instance15().getValue());
    return cached15;
}
public static PaintSource getCached16() {
    if (cached16 == null)
        cached16 = new Holder(InstanceFactory.instance16().getValue());
    return cached16;
}
public static PaintSource getCached17() {
    if (cached17 == null)
        cached17 = new Holder(InstanceFactory.instance17().getValue());
    return cached17;
}
public static PaintSource getCached18() {
    if (cached18 == null)
        cached18 = new Holder(InstanceFactory.instance18().getValue());
    return cached18;
}
public static PaintSource getCached19() {
    if (cached19 == null)
        cached19 = new Holder(InstanceFactory.instance19().getValue());
    return cached19;
}
/**
 * The work done by instance20() and its getValue() runs at most once per successful build. It runs
 * on first demand rather than at startup, so its cost falls on whichever caller asks first.
 */
public static PaintSource getCached20() {
    if (cached20 == null)
        cached20 = new Holder(InstanceFactory.instance20().getValue());
    // Every call after the first reaches this return straight from the null test. The usual cost
    // is one field read and one comparison.
    return cached20;
}
public static PaintSource getCached21() {
    if (cached21 == null)
        cached21 = new Holder(InstanceFactory.instance21().getValue());
    return cached21;
}
public static PaintSource getCached22() {
    if (cached22 == null)
        cached22 = new Holder(InstanceFactory.instance22().getValue());
    return cached22;
}
public static PaintSource getCached23() {
    if (cached23 == null)
        cached23 = new Holder(InstanceFactory.instance23().getValue());
    return cached23;
}
public static PaintSource getCached24() {
    if (cached24 == null)
        cached24 = new Holder(InstanceFactory.instance24().getValue());
    return cached24;
}
public static PaintSource getCached25() {
    if (cached25 == null)
        cached25 = new Holder(InstanceFactory.instance25().getValue());
    return cached25;
}
public static PaintSource getCached26() {
    if (cached26 == null)
        cached26 = new Holder(InstanceFactory.instance26().getValue());
    return cached26;
}
public static PaintSource getCached27() {
    if (cached27 == null)
        cached27 = new Holder(InstanceFactory.instance27().getValue());
    return cached27;
}
public static PaintSource getCached28() {
    if (cached28 == null)
        cached28 = new Holder(InstanceFactory.instance28().getValue());
    return cached28;
}
public static PaintSource getCached29() {
    if (cached29 == null)
        cached29 = new Holder(InstanceFactory.instance29().getValue());
    return cached29;
}
public static PaintSource getCached30() {
    if (cached30 == null)
        cached30 = new Holder(InstanceFactory.instance30().getValue());
    return cached30;
}
public static PaintSource getCached31() {
    if (cached31 == null)
        cached31 = new Holder(InstanceFactory.instance31().getValue());
    return cached31;
}
public static PaintSource getCached32() {
    if (cached32 == null)
        cached32 = new Holder(InstanceFactory.instance32().getValue());
    return cached32;
}
public static PaintSource getCached33() {
    if (cached33 == null)
        cached33 = new Holder(InstanceFactory.instance33().getValue());
    return cached33;
}
public static PaintSource getCached34() {
    if (cached34 == null)
        cached34 = new Holder(InstanceFactory.instance34().getValue());
    return cached34;
}
public static PaintSource getCached35() {
    if (cached35 == null)
        cached35 = new Holder(InstanceFactory.instance35().getValue());
    return cached35;
}
public static PaintSource getCached36() {
    if (cached36 == null)
        cached36 = new Holder(InstanceFactory.instance36().getValue());
    return cached36;
}
public static PaintSource getCached37() {
    if (cached37 == null)
        cached37 = new Holder(InstanceFactory.instance37().getValue());
    return cached37;
}
public static PaintSource getCached38() {
    if (cached38 == null)
        cached38 = new Holder(InstanceFactory.instance38().getValue());
    return cached38;
}
public static PaintSource getCached39() {
    if (cached39 == null)
        cached39 = new Holder(InstanceFactory.instance39().getValue());
    return cached39;
}
public static PaintSource getCached40() {
    if (cached40 == null)
        cached40 = new Holder(InstanceFactory.instance40().getValue());
    return cached40;
}
/**
 * Building slot 41 touches only cached41. Calling getCached40 before or after this method changes
 * nothing here, and no getter reads another getter's field.
 */
public static PaintSource getCached41() {
    if (cached41 == null)
        cached41 = new Holder(InstanceFactory.instance41().getValue());
    // The same Holder instance is returned to every caller. No copy is made in this method, so
    // callers comparing results with == get true.
    return cached41;
}
public static PaintSource getCached42() {
    if (cached42 == null)
        cached42 = new Holder(InstanceFactory.instance42().getValue());
    return cached42;
}
public static PaintSource getCached43() {
    if (cached43 == null)
        cached43 = new Holder(InstanceFactory.instance43().getValue());
    return cached43;
}
public static PaintSource getCached44() {
    if (cached44 == null)
        cached44 = new Holder(InstanceFactory.instance44().getValue());
    return cached44;
}
public static PaintSource getCached45() {
    if (cached45 == null)
        cached45 = new Holder(InstanceFactory.instance45().getValue());
    return cached45;
}
public static PaintSource getCached46() {
    if (cached46 == null)
        cached46 = new Holder(InstanceFactory.instance46().getValue());
    return cached46;
}
public static PaintSource getCached47() {
    if (cached47 == null)
        cached47 = new Holder(InstanceFactory.instance47().getValue());
    return cached47;
}
public static PaintSource getCached48() {
    if (cached48 == null)
        cached48 = new Holder(InstanceFactory.instance48().getValue());
    return cached48;
}
public static PaintSource getCached49() {
    if (cached49 == null)
        cached49 = new Holder(InstanceFactory.instance49().getValue());
    return cached49;
}
public static PaintSource getCached50() {
    if (cached50 == null)
        cached50 = new Holder(InstanceFactory.instance50().getValue());
    return cached50;
}
public static PaintSource getCached51() {
    if (cached51 == null)
        cached51 = new Holder(InstanceFactory.instance51().getValue());
    return cached51;
}
public static PaintSource getCached52() {
    if (cached52 == null)
        cached52 = new Holder(InstanceFactory.instance52().getValue());
    return cached52;
}
public static PaintSource getCached53() {
    if (cached53 == null)
        cached53 = new Holder(InstanceFactory.instance53().getValue());
    return cached53;
}
public static PaintSource getCached54() {
    if (cached54 == null)
        cached54 = new Holder(InstanceFactory.instance54().getValue());
    return cached54;
}
public static PaintSource getCached55() {
    if (cached55 == null)
        cached55 = new Holder(InstanceFactory.instance55().getValue());
    return cached55;
}
public static PaintSource getCached56() {
    if (cached56 == null)
        cached56 = new Holder(InstanceFactory.instance56().getValue());
    return cached56;
}
public static PaintSource getCached57() {
    if (cached57 == null)
        cached57 = new Holder(InstanceFactory.instance57().getValue());
    return cached57;
}
public static PaintSource getCached58() {
    if (cached58 == null)
        cached58 = new Holder(InstanceFactory.instance58().getValue());
    return cached58;
}
public static PaintSource getCached59() {
    if (cached59 == null)
        cached59 = new Holder(InstanceFactory.instance59().getValue());
    return cached59;
}
public static PaintSource getCached60() {
    if (cached60 == null)
        cached60 = new Holder(InstanceFactory.instance60().getValue());
    return cached60;
}
/**
 * The slot can be reset. After a package class sets cached61 to null, the next getCached61 call
 * runs instance61() again and stores a new Holder. A caller holding the old result keeps the old
 * object, which the cache no longer refers to.
 */
public static PaintSource getCached61() {
    // A reset through the field is seen only at this test. Callers are not notified; they see the
    // new Holder only when they call the getter again.
    if (cached61 == null)
        cached61 = new Holder(InstanceFactory.instance61().getValue());
    return cached61;
}
public static PaintSource getCached62() {
    if (cached62 == null)
        cached62 = new Holder(InstanceFactory.instance62().getValue());
    return cached62;
}
public static PaintSource getCached63() {
    if (cached63 == null)
        cached63 = new Holder(InstanceFactory.instance63().getValue());
    return cached63;
}
public static PaintSource getCached64() {
    if (cached64 == null)
        cached64 = new Holder(InstanceFactory.instance64().getValue());
    return cached64;
}
public static PaintSource getCached65() {
    if (cached65 == null)
        cached65 = new Holder(InstanceFactory.instance65().getValue());
    return cached65;
}
public static PaintSource getCached66() {
    if (cached66 == null)
        cached66 = new Holder(InstanceFactory.instance66().getValue());
    return cached66;
}
public static PaintSource getCached67() {
    if (cached67 == null)
        cached67 = new Holder(InstanceFactory.instance67().getValue());
    return cached67;
}
public static PaintSource getCached68() {
    if (cached68 == null)
        cached68 = new Holder(InstanceFactory.instance68().getValue());
    return cached68;
}
public static PaintSource getCached69() {
    if (cached69 == null)
        cached69 = new Holder(InstanceFactory.instance69().getValue());
    return cached69;
}
public static PaintSource getCached70() {
    if (cached70 == null)
        cached70 = new Holder(InstanceFactory.instance70().getValue());
    return cached70;
}
public static PaintSource getCached71() {
    if (cached71 == null)
        cached71 = new Holder(InstanceFactory.instance71().getValue());
    return cached71;
}
public static PaintSource getCached72() {
    if (cached72 == null)
        cached72 = new Holder(InstanceFactory.instance72().getValue());
    return cached72;
}
public static PaintSource getCached73() {
    if (cached73 == null)
        cached73 = new Holder(InstanceFactory.instance73().getValue());
    return cached73;
}
public static PaintSource getCached74() {
    if (cached74 == null)
        cached74 = new Holder(InstanceFactory.instance74().getValue());
    return cached74;
}
public static PaintSource getCached75() {
    if (cached75 == null)
        cached75 = new Holder(InstanceFactory.instance75().getValue());
    return cached75;
}
public static PaintSource getCached76() {
    if (cached76 == null)
        cached76 = new Holder(InstanceFactory.instance76().getValue());
    return cached76;
}
public static PaintSource getCached77() {
    if (cached77 == null)
        cached77 = new Holder(InstanceFactory.instance77().getValue());
    return cached77;
}
public static PaintSource getCached78() {
    if (cached78 == null)
        cached78 = new Holder(InstanceFactory.instance78().getValue());
    return cached78;
}
public static PaintSource getCached79() {
    if (cached79 == null)
        cached79 = new Holder(InstanceFactory.instance79().getValue());
    return cached79;
}
/**
 * All callers of this getter share one Holder. If Holder's state can change, a change made through
 * one caller's reference is seen by every other caller of getCached80.
 */
public static PaintSource getCached80() {
    if (cached80 == null)
        cached80 = new Holder(InstanceFactory.instance80().getValue());
    // The returned reference points into shared static state, so the cache gives no per-caller
    // ownership. Any caller that needs a private version must make its own.
    return cached80;
}
public static PaintSource getCached81() {
    if (cached81 == null)
        cached81 = new Holder(InstanceFactory.instance81().getValue());
    return cached81;
}
public static PaintSource getCached82() {
    if (cached82 == null)
        cached82 = new Holder(InstanceFactory.instance82().getValue());
    return cached82;
}
public static PaintSource getCached83() {
    if (cached83 == null)
        cached83 = new Holder(InstanceFactory.instance83().getValue());
    return cached83;
}
public static PaintSource getCached84() {
    if (cached84 == null)
        cached84 = new Holder(InstanceFactory.instance84().getValue());
    return cached84;
}
public static PaintSource getCached85() {
    if (cached85 == null)
        cached85 = new Holder(InstanceFactory.instance85().getValue());
    return cached85;
}
public static PaintSource getCached86() {
    if (cached86 == null)
        cached86 = new Holder(InstanceFactory.instance86().getValue());
    return cached86;
}
public static PaintSource getCached87() {
    if (cached87 == null)
        cached87 = new Holder(InstanceFactory.instance87().getValue());
    return cached87;
}
public static PaintSource getCached88() {
    if (cached88 == null)
        cached88 = new Holder(InstanceFactory.instance88().getValue());
    return cached88;
}
public static PaintSource getCached89() {
    if (cached89 == null)
        cached89 = new Holder(InstanceFactory.instance89().getValue());
    return cached89;
}
public static PaintSource getCached90() {
    if (cached90 == null)
        cached90 = new Holder(InstanceFactory.instance90().getValue());
    return cached90;
}
public static PaintSource getCached91() {
    if (cached91 == null)
        cached91 = new Holder(InstanceFactory.instance91().getValue());
    return cached91;
}
public static PaintSource getCached92() {
    if (cached92 == null)
        cached92 = new Holder(InstanceFactory.instance92().getValue());
    return cached92;
}
public static PaintSource getCached93() {
    if (cached93 == null)
        cached93 = new Holder(InstanceFactory.instance93().getValue());
    return cached93;
}
public static PaintSource getCached94() {
    if (cached94 == null)
        cached94 = new Holder(InstanceFactory.instance94().getValue());
    return cached94;
}
public static PaintSource getCached95() {
    if (cached95 == null)
        cached95 = new Holder(InstanceFactory.instance95().getValue());
    return cached95;
}
public static PaintSource getCached96() {
    if (cached96 == null)
        cached96 = new Holder(InstanceFactory.instance96().getValue());
    return cached96;
}
public static PaintSource getCached97() {
    if (cached97 == null)
        cached97 = new Holder(InstanceFactory.instance97().getValue());
    return cached97;
}
public static PaintSource getCached98() {
    if (cached98 == null)
        cached98 = new Holder(InstanceFactory.instance98().getValue());
    return cached98;
}
public static PaintSource getCached99() {
    if (cached99 == null)
        cached99 = new Holder(InstanceFactory.instance99().getValue());
    return cached99;
}
/**
 * Callers see only the PaintSource type. Code that needs Holder's own members must cast the result
 * or read cached100 directly from inside this package.
 */
public static PaintSource getCached100() {
    // The test compares against null only, never against the value inside the Holder. A Holder
    // wrapping any value, whatever it is, counts as a built slot.
    if (cached100 == null)
        cached100 = new Holder(InstanceFactory.instance100().getValue());
    return cached100;
}
public static PaintSource getCached101() {
    if (cached101 == null)
        cached101 = new Holder(InstanceFactory.instance101().getValue());
    return cached101;
}
public static PaintSource getCached102() {
    if (cached102 == null)
        cached102 = new Holder(InstanceFactory.instance102().getValue());
    return cached102;
}
public static PaintSource getCached103() {
    if (cached103 == null)
        cached103 = new Holder(InstanceFactory.instance103().getValue());
    return cached103;
}
public static PaintSource getCached104() {
    if (cached104 == null)
        cached104 = new Holder(InstanceFactory.instance104().getValue());
    return cached104;
}
public static PaintSource getCached105() {
    if (cached105 == null)
        cached105 = new Holder(InstanceFactory.instance105().getValue());
    return cached105;
}
public static PaintSource getCached106() {
    if (cached106 == null)
        cached106 = new Holder(InstanceFactory.instance106().getValue());
    return cached106;
}
public static PaintSource getCached107() {
    if (cached107 == null)
        cached107 = new Holder(InstanceFactory.instance107().getValue());
    return cached107;
}
public static PaintSource getCached108() {
    if (cached108 == null)
        cached108 = new Holder(InstanceFactory.instance108().getValue());
    return cached108;
}
public static PaintSource getCached109() {
    if (cached109 == null)
        cached109 = new Holder(InstanceFactory.instance109().getValue());
    return cached109;
}
public static PaintSource getCached110() {
    if (cached110 == null)
        cached110 = new Holder(InstanceFactory.instance110().getValue());
    return cached110;
}
public static PaintSource getCached111() {
    if (cached111 == null)
        cached111 = new Holder(InstanceFactory.instance111().getValue());
    return cached111;
}
public static PaintSource getCached112() {
    if (cached112 == null)
        cached112 = new Holder(InstanceFactory.instance112().getValue());
    return cached112;
}
public static PaintSource getCached113() {
    if (cached113 == null)
        cached113 = new Holder(InstanceFactory.instance113().getValue());
    return cached113;
}
public static PaintSource getCached114() {
    if (cached114 == null)
        cached114 = new Holder(InstanceFactory.instance114().getValue());
    return cached114;
}
public static PaintSource getCached115() {
    if (cached115 == null)
        cached115 = new Holder(InstanceFactory.instance115().getValue());
    return cached115;
}
public static PaintSource getCached116() {
    if (cached116 == null)
        cached116 = new Holder(InstanceFactory.instance116().getValue());
    return cached116;
}
public static PaintSource getCached117() {
    if (cached117 == null)
        cached117 = new Holder(InstanceFactory.instance117().getValue());
    return cached117;
}
public static PaintSource getCached118() {
    if (cached118 == null)
        cached118 = new Holder(InstanceFactory.instance118().getValue());
    return cached118;
}
/**
 * Calling the factory method and then getValue() is a two-step read. Both steps must succeed
 * before cached119 changes, so a failure in either step leaves the slot unbuilt.
 */
public static PaintSource getCached119() {
    if (cached119 == null)
        cached119 = new Holder(InstanceFactory.instance119().getValue());
    return cached119;
}
public static PaintSource getCached120() {
    if (cached120 == null)
        cached120 = new Holder(InstanceFactory.instance120().getValue());
    return cached120;
}
public static PaintSource getCached121() {
    if (cached121 == null)
        cached121 = new Holder(InstanceFactory.instance121().getValue());
    return cached121;
}
public static PaintSource getCached122() {
    if (cached122 == null)
        cached122 = new Holder(InstanceFactory.instance122().getValue());
    return cached122;
}
public static PaintSource getCached123() {
    if (cached123 == null)
        cached123 = new Holder(InstanceFactory.instance123().getValue());
    return cached123;
}
public static PaintSource getCached124() {
    if (cached124 == null)
        cached124 = new Holder(InstanceFactory.instance124().getValue());
    return cached124;
}
public static PaintSource getCached125() {
    if (cached125 == null)
        cached125 = new Holder(InstanceFactory.instance125().getValue());
    return cached125;
}
public static PaintSource getCached126() {
    if (cached126 == null)
        cached126 = new Holder(InstanceFactory.instance126().getValue());
    return cached126;
}
public static PaintSource getCached127() {
    if (cached127 == null)
        cached127 = new Holder(InstanceFactory.instance127().getValue());
    return cached127;
}
public static PaintSource getCached128() {
    if (cached128 == null)
        cached128 = new Holder(InstanceFactory.instance128().getValue());
    return cached128;
}
public static PaintSource getCached129() {
    if (cached129 == null)
        cached129 = new Holder(InstanceFactory.instance129().getValue());
    return cached129;
}
public static PaintSource getCached130() {
    if (cached130 == null)
        cached130 = new Holder(InstanceFactory.instance130().getValue());
    return cached130;
}
/**
 * The body follows the same check, build, store, return order as every other getter. Storing
 * before returning means a second call finds the Holder even if the first caller throws the result
 * away.
 */
public static PaintSource getCached131() {
    if (cached131 == null)
        cached131 = new Holder(InstanceFactory.instance131().getValue());
    // This returns the stored field rather than the freshly built local object. Both paths, first
    // call and later calls, therefore hand back the same reference.
    return cached131;
}
public static PaintSource getCached132() {
    if (cached132 == null)
        cached132 = new Holder(InstanceFactory.instance132().getValue());
    return cached132;
}
public static PaintSource getCached133() {
    if (cached133 == null)
        cached133 = new Holder(InstanceFactory.instance133().getValue());
    return cached133;
}
public static PaintSource getCached134() {
    if (cached134 == null)
        cached134 = new Holder(InstanceFactory.instance134().getValue());
    return cached134;
}
public static PaintSource getCached135() {
    if (cached135 == null)
        cached135 = new Holder(InstanceFactory.instance135().getValue());
    return cached135;
}
public static PaintSource getCached136() {
    if (cached136 == null)
        cached136 = new Holder(InstanceFactory.instance136().getValue());
    return cached136;
}
public static PaintSource getCached137() {
    if (cached137 == null)
        cached137 = new Holder(InstanceFactory.instance137().getValue());
    return cached137;
}
public static PaintSource getCached138() {
    if (cached138 == null)
        cached138 = new Holder(InstanceFactory.instance138().getValue());
    return cached138;
}
public static PaintSource getCached139() {
    if (cached139 == null)
        cached139 = new Holder(InstanceFactory.instance139().getValue());
    return cached139;
}
public static PaintSource getCached140() {
    if (cached140 == null)
        cached140 = new Holder(InstanceFactory.instance140().getValue());
    return cached140;
}
/**
 * This is the last getter and pairs with the last slot, cached141, and with instance141 on
 * InstanceFactory. It behaves exactly like the other getters: built once on first success, retried
 * after a failure, and rebuilt if the field is set back to null.
 */
public static PaintSource getCached141() {
    // The same rule applies here as in every getter: a null field means build now. Nothing records
    // whether an earlier attempt failed, so each call after a failure tries the factory again.
    if (cached141 == null)
        cached141 = new Holder(InstanceFactory.instance141().getValue());
    // Once cached141 is set, every later call returns here with the same object. This holds for
    // the rest of the run unless package code replaces the field.
    return cached141;
}
}
