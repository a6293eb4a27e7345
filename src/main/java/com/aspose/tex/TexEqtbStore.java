/*
 * Keeps the table of equivalents for a TeX-style interpreter. It is an EqtbTable split into
 * regions (undefined control sequences, glue, parameter shapes, boxes, integers, character codes
 * and others), and initIntParams derives each region's start code from the host's capacities and
 * stores it in intParams under small integer keys. Names map to codes in both directions through
 * nameToCs and csToName, and names not yet known take codes from hashPointer, which walks down the
 * hash region. Local assignments pass through eqDefineAtFlag, which pushes the displaced entry
 * onto a position-keyed save stack. popGroup then pops that stack back to the boundary written by
 * pushGroupLevel, putting back each saved entry unless the current one is marked global, while a
 * second undo path, saveGroupEntry with restoreUndoStack, snapshots TokenNode values per group
 * level and rolls them back.
 */
package com.aspose.tex;

import com.aspose.tex.internal.collections.Dictionary;
import com.aspose.tex.internal.collections.KeyValuePair;
import com.aspose.tex.internal.collections.NodeList;
import com.aspose.tex.internal.core.DateTimeValue;
import com.aspose.tex.internal.system.InvalidOperationException;
import com.aspose.tex.internal.core.StringUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class TexEqtbStore
{
    static final byte LEVEL_SIMPLE = 0;
    static final byte LEVEL_GLOBAL = 1;
    static final int ACTIVE_CHAR_BASE = 28672;
    /**
     * checkSaveSize raises a capacity error once the save stack's high-water mark exceeds this
     * limit minus 6, that is when saveTop first reaches 5995, and it reports the limit itself,
     * 6000, in the message.
     */
    static final int SAVE_SIZE_LIMIT = 6000;
    static final byte CAT_ESCAPE = 0;
    static final byte CAT_LETTER_BASE = 16;
    static final byte CAT_SPACE = 32;
    /**
     * Used as the saved value of InsertToken save entries, which carry their data in the code
     * field instead.
     */
    static final int ZERO_OFFSET = 0;

    private static final char NULL_CHAR = (char)0;
    private static final char CARRIAGE_RETURN_CHAR = (char)13;
    private static final char DELETE_CHAR = (char)127;
    private final boolean debugChecks = false;
    private final TeXCapacities host;
    /**
     * Region start codes and related layout numbers, keyed by small integers and filled by
     * initIntParams; keys 41 to 44 exist only when the host supplies enough font descriptors,
     * which is why their getters fall back to -1.
     */
    private final Dictionary<Integer, Integer> intParams = new Dictionary<>();
    private final boolean enabled = true;
    private final EqtbTable eqtb;
    /**
     * The save stack, keyed by position instead of held in a list: saveTop is the next free key,
     * pushes write at saveTop before incrementing it, and popGroup removes each key it pops.
     */
    private final Map<Integer, SaveEntry> saveStack = new HashMap<>();
    /**
     * Entries registered by defineCsPrimitive under the same code they get in eqtb; since
     * eqDefineAtFlag replaces eqtb slots rather than editing entries, later redefinitions leave
     * the entry stored here unchanged.
     */
    private final Map<Integer, ParamEntry> controlSeqEntries = new HashMap<>();
    /**
     * Lookup by name must give one code, while csToName may hold the same name under several
     * codes, because initPrimitives copies some names to fixed slots and loadHashTable restores
     * only the name-to-code pairs that were flagged as resolving back.
     */
    private final Dictionary<String, Integer> nameToCs = new Dictionary<>();
    private final Dictionary<Integer, String> csToName = new Dictionary<>();
    private final int singleBase;
    private final int nullBase;
    private final int frozenBase;
    /**
     * Receives every TokenNode handled by restoreUndoStack, whether its value was put back or
     * retained.
     */
    final MarkTable registers = new MarkTable();
    private boolean initFormat = true;
    private boolean isExtended = false;
    /**
     * While true, lookupOrInternName answers unknown names with the undefined slot at param
     * nineteen instead of creating them; initPrimitives clears it for the duration of its
     * definitions.
     */
    private boolean preparing = true;
    /**
     * Lowest code handed out in the hash region so far; starts at param five and drops by one for
     * each interned name, failing once it reaches param four.
     */
    private int hashPointer;
    /**
     * Number of interned names; internNewName adds one per name, dumpHashTable recounts it and
     * loadHashTable replaces it.
     */
    private int csCount = 0;
    /**
     * High-water mark of saveTop, raised only by checkSaveSize and compared there against the save
     * size limit.
     */
    private int maxLevel = 0;
    /**
     * Current group nesting level; 1 is the outermost level and also the level value
     * eqDefineAtFlag stamps on global definitions, so entries at level 1 are retained by popGroup.
     */
    private byte groupLevel = TexEqtbStore.LEVEL_GLOBAL;
    private int saveTop = 0;
    /**
     * Value stored in each new group boundary: pushGroupLevel sets it to the group type, and
     * popGroup restores the enclosing group's value from the boundary entry.
     */
    private int curSaveValue = 0;
    /**
     * Save-stack position of the innermost group boundary; each boundary entry records the
     * previous one in its index, so the boundaries form a chain down the stack.
     */
    private int lastGroupStart = 0;
    /**
     * Group level at which savedEntries was last started; saveGroupEntry pushes a RestoreSa entry
     * whenever the current level differs from it.
     */
    private int lastSavedLevel = 0;
    /**
     * Snapshots taken by saveGroupEntry for the current level; restoreUndoStack replays them in
     * reverse and clears the list.
     */
    private NodeList<TokenNode> savedEntries = new NodeList<>();
    private int parCode;
    private int parLoc;
    private int writeLoc;

    /**
     * initIntParams must run before anything else here, because hashPointer, the three bases and
     * every region accessor read intParams; the eqtb size comes from the host on its own, and
     * table entries are filled here only for an initial format.
     */
    TexEqtbStore(TeXCapacities host, boolean initFormat)
    {
        this.initFormat = initFormat;
        this.host = host;
        // Extended mode is fixed at construction by whether the host is an ETeXExtension instance.
        this.isExtended = this.host instanceof ETeXExtension;
        this.initIntParams();
        // Interning starts at the top of the hash region and moves downward.
        this.hashPointer = this.getParamFive();
        this.singleBase = 4095 + this.getParamEleven();
        this.nullBase = 4095 + this.getParamEleven();
        this.frozenBase = 4095 + this.getParamFourteen();
        this.eqtb = new EqtbTable(this.host.getEqtbSize());
        if (this.initFormat) { this.initEqtbEntries(); }
    }

    boolean isInitFormat()
    {
        return this.initFormat;
    }

    void setInitFormat(boolean initFormat)
    {
        this.initFormat = initFormat;
    }

    boolean isShowing()
    {
        return this.enabled;
    }

    /**
     * The debugging switch (off): hlist_out then shows each glue as it is set.
     */
    boolean getFinishJobFlag()
    {
        return this.debugChecks;
    }

    Date currentTime()
    {
        return new Date();
    }

    boolean isExtendedMode()
    {
        return this.isExtended;
    }

    /**
     * Getters and private setters from here through getParamFiftyNine each read or write one
     * intParams key; names with a number match that key, and the named ones read keys 1, 2, 3, 21,
     * 22, 39, 55 and 58.
     */
    int getActiveCharBase()
    {
        return this.intParams.get(1).intValue();
    }

    private void setActiveCharBase(int value)
    {
        this.intParams.set(1, value);
    }

    int getCsCharBase()
    {
        return this.intParams.get(2).intValue();
    }

    private void setParamTwo(int value)
    {
        this.intParams.set(2, value);
    }

    int getCsNameCode()
    {
        return this.intParams.get(3).intValue();
    }

    private void setParamThree(int value)
    {
        this.intParams.set(3, value);
    }

    int getParamFour()
    {
        return this.intParams.get(4).intValue();
    }

    private void setParamFour(int value)
    {
        this.intParams.set(4, value);
    }

    int getParamFive()
    {
        return this.intParams.get(5).intValue();
    }

    private void setParamFive(int value)
    {
        this.intParams.set(5, value);
    }

    int getParamSix()
    {
        return this.intParams.get(6).intValue();
    }

    int getParamSeven()
    {
        return this.intParams.get(7).intValue();
    }

    int getParamEight()
    {
        return this.intParams.get(8).intValue();
    }

    int getParamNine()
    {
        return this.intParams.get(9).intValue();
    }

    int getParamTen()
    {
        return this.intParams.get(10).intValue();
    }

    int getParamEleven()
    {
        return this.intParams.get(11).intValue();
    }

    int getParamTwelve()
    {
        return this.intParams.get(12).intValue();
    }

    int getParamThirteen()
    {
        return this.intParams.get(13).intValue();
    }

    int getParamFourteen()
    {
        return this.intParams.get(14).intValue();
    }

    int getParamFifteen()
    {
        return this.intParams.get(15).intValue();
    }

    int getParamSeventeen()
    {
        return this.intParams.get(17).intValue();
    }

    int getParamSixteen()
    {
        return this.intParams.get(16).intValue();
    }

    int getParamEighteen()
    {
        return this.intParams.get(18).intValue();
    }

    private void setParamEighteen(int value)
    {
        this.intParams.set(18, value);
    }

    int getParamNineteen()
    {
        return this.intParams.get(19).intValue();
    }

    private void setParamNineteen(int value)
    {
        this.intParams.set(19, value);
    }

    int getParamTwenty()
    {
        return this.intParams.get(20).intValue();
    }

    private void setParamTwenty(int value)
    {
        this.intParams.set(20, value);
    }

    int getSkipBase()
    {
        return this.intParams.get(21).intValue();
    }

    private void setParamTwentyOne(int value)
    {
        this.intParams.set(21, value);
    }

    int getMuskipBase()
    {
        return this.intParams.get(22).intValue();
    }

    private void setParamTwentyTwo(int value)
    {
        this.intParams.set(22, value);
    }

    int getParamTwentyThree()
    {
        return this.intParams.get(23).intValue();
    }

    private void setParamTwentyThree(int value)
    {
        this.intParams.set(23, value);
    }

    int getParamTwentyFour()
    {
        return this.intParams.get(24).intValue();
    }

    private void setParamTwentyFour(int value)
    {
        this.intParams.set(24, value);
    }

    int getParamTwentyFive()
    {
        return this.intParams.get(25).intValue();
    }

    private void setParamTwentyFive(int value)
    {
        this.intParams.set(25, value);
    }

    int getParamTwentySix()
    {
        return this.intParams.get(26).intValue();
    }

    private void setParamTwentySix(int value)
    {
        this.intParams.set(26, value);
    }

    int getParamTwentySeven()
    {
        return this.intParams.get(27).intValue();
    }

    private void setParamTwentySeven(int value)
    {
        this.intParams.set(27, value);
    }

    int getParamTwentyEight()
    {
        return this.intParams.get(28).intValue();
    }

    private void setParamTwentyEight(int value)
    {
        this.intParams.set(28, value);
    }

    int getParamTwentyNine()
    {
        return this.intParams.get(29).intValue();
    }

    private void setParamTwentyNine(int value)
    {
        this.intParams.set(29, value);
    }

    int getParamThirty()
    {
        return this.intParams.get(30).intValue();
    }

    private void setParamThirty(int value)
    {
        this.intParams.set(30, value);
    }

    int getParamThirtyOne()
    {
        return this.intParams.get(31).intValue();
    }

    private void setParamThirtyOne(int value)
    {
        this.intParams.set(31, value);
    }

    int getParamThirtyTwo()
    {
        return this.intParams.get(32).intValue();
    }

    private void setParamThirtyTwo(int value)
    {
        this.intParams.set(32, value);
    }

    int getParamThirtyThree()
    {
        return this.intParams.get(33).intValue();
    }

    private void setParamThirtyThree(int value)
    {
        this.intParams.set(33, value);
    }

    int getParamThirtyFour()
    {
        return this.intParams.get(34).intValue();
    }

    private void setParamThirtyFour(int value)
    {
        this.intParams.set(34, value);
    }

    int getParamThirtyFive()
    {
        return this.intParams.get(35).intValue();
    }

    private void setParamThirtyFive(int value)
    {
        this.intParams.set(35, value);
    }

    int getParamThirtySix()
    {
        return this.intParams.get(36).intValue();
    }

    private void setParamThirtySix(int value)
    {
        this.intParams.set(36, value);
    }

    int getParamThirtySeven()
    {
        return this.intParams.get(37).intValue();
    }

    private void setParamThirtySeven(int value)
    {
        this.intParams.set(37, value);
    }

    int getParamThirtyEight()
    {
        return this.intParams.get(38).intValue();
    }

    private void setParamThirtyEight(int value)
    {
        this.intParams.set(38, value);
    }

    int getTokenRegBase()
    {
        return this.intParams.get(39).intValue();
    }

    private void setParamThirtyNine(int value)
    {
        this.intParams.set(39, value);
    }

    int getParamForty()
    {
        return this.intParams.get(40).intValue();
    }

    private void setParamForty(int value)
    {
        this.intParams.set(40, value);
    }

    /**
     * Key 41 is set only when the host lists at least one font descriptor; without it this returns
     * -1 and getInterLinePenalties returns null, and keys 42 to 44 likewise need two to four
     * descriptors.
     */
    int getOptionalParamFortyOne()
    {
        return this.intParams.containsKey(41) ? this.intParams.get(41).intValue() : -1;
    }

    private void setParamFortyOne(int value)
    {
        this.intParams.set(41, value);
    }

    int getOptionalParamFortyTwo()
    {
        return this.intParams.containsKey(42) ? this.intParams.get(42).intValue() : -1;
    }

    private void setParamFortyTwo(int value)
    {
        this.intParams.set(42, value);
    }

    int getOptionalParamFortyThree()
    {
        return this.intParams.containsKey(43) ? this.intParams.get(43).intValue() : -1;
    }

    private void setParamFortyThree(int value)
    {
        this.intParams.set(43, value);
    }

    int getOptionalParamFortyFour()
    {
        return this.intParams.containsKey(44) ? this.intParams.get(44).intValue() : -1;
    }

    private void setParamFortyFour(int value)
    {
        this.intParams.set(44, value);
    }

    int getParamFortyFive()
    {
        return this.intParams.get(45).intValue();
    }

    private void setParamFortyFive(int value)
    {
        this.intParams.set(45, value);
    }

    int getParamFortySix()
    {
        return this.intParams.get(46).intValue();
    }

    private void setParamFortySix(int value)
    {
        this.intParams.set(46, value);
    }

    int getParamFortySeven()
    {
        return this.intParams.get(47).intValue();
    }

    private void setParamFortySeven(int value)
    {
        this.intParams.set(47, value);
    }

    int getParamFortyEight()
    {
        return this.intParams.get(48).intValue();
    }

    private void setParamFortyEight(int value)
    {
        this.intParams.set(48, value);
    }

    int getParamFortyNine()
    {
        return this.intParams.get(49).intValue();
    }

    private void setParamFortyNine(int value)
    {
        this.intParams.set(49, value);
    }

    int getParamFifty()
    {
        return this.intParams.get(50).intValue();
    }

    private void setParamFifty(int value)
    {
        this.intParams.set(50, value);
    }

    int getParamFiftyOne()
    {
        return this.intParams.get(51).intValue();
    }

    private void setParamFiftyOne(int value)
    {
        this.intParams.set(51, value);
    }

    int getParamFiftyTwo()
    {
        return this.intParams.get(52).intValue();
    }

    private void setParamFiftyTwo(int value)
    {
        this.intParams.set(52, value);
    }

    int getParamFiftyThree()
    {
        return this.intParams.get(53).intValue();
    }

    private void setParamFiftyThree(int value)
    {
        this.intParams.set(53, value);
    }

    int getParamFiftyFour()
    {
        return this.intParams.get(54).intValue();
    }

    private void setParamFiftyFour(int value)
    {
        this.intParams.set(54, value);
    }

    int getCountBase()
    {
        return this.intParams.get(55).intValue();
    }

    private void setParamFiftyFive(int value)
    {
        this.intParams.set(55, value);
    }

    int getParamFiftySix()
    {
        return this.intParams.get(56).intValue();
    }

    private void setParamFiftySix(int value)
    {
        this.intParams.set(56, value);
    }

    int getParamFiftySeven()
    {
        return this.intParams.get(57).intValue();
    }

    private void setParamFiftySeven(int value)
    {
        this.intParams.set(57, value);
    }

    int getDimenRegEnd()
    {
        return this.intParams.get(58).intValue();
    }

    private void setParamFiftyEight(int value)
    {
        this.intParams.set(58, value);
    }

    int getParamFiftyNine()
    {
        return this.intParams.get(59).intValue();
    }

    private void setParamFiftyNine(int value)
    {
        this.intParams.set(59, value);
    }

    /**
     * Reads the integer entry at param forty-seven, which initEqtbEntries starts at zero.
     */
    int getCurFont()
    {
        return this.getIntValue(this.getParamFortySeven());
    }

    /**
     * True once hashPointer has come down to param four, the bottom of the hash region, so
     * internNewName can place no further name.
     */
    private boolean isAtTopLevel()
    {
        return this.hashPointer == this.getParamFour();
    }

    int getLevelBase()
    {
        // Returns csCount, the number of interned names.
        return this.csCount;
    }

    boolean isPreparing()
    {
        return this.preparing;
    }

    /**
     * Passing true blocks interning in lookupOrInternName; false lets unknown names be created.
     */
    void setNoNewControlSequence(boolean preparing)
    {
        this.preparing = preparing;
    }

    int getSaveDepth()
    {
        return this.saveTop;
    }

    void setSaveDepth(int saveDepth)
    {
        // Moves the stack top without touching stored entries; keys above the new top stay in
        // saveStack until overwritten.
        this.saveTop = saveDepth;
    }

    int getMaxLevel()
    {
        return this.maxLevel;
    }

    byte getGroupLevel()
    {
        return this.groupLevel;
    }

    void setGroupLevel(byte groupLevel)
    {
        this.groupLevel = groupLevel;
    }

    int getCurSaveValue()
    {
        return this.curSaveValue;
    }

    void setCurSaveValue(int curSaveValue)
    {
        this.curSaveValue = curSaveValue;
    }

    int getLastGroupStart()
    {
        return this.lastGroupStart;
    }

    int getParCode()
    {
        return this.parCode;
    }

    int getParLoc()
    {
        return this.parLoc;
    }

    int getSingleBase()
    {
        return this.singleBase;
    }

    int getNullBase()
    {
        return this.nullBase;
    }

    void throwCapacityError(String name, int value)
    {
        // For example throwCapacityError("save size", 6000) throws with the message "TeX capacity
        // exceeds, sorry [save size=6000]"; both helpers always throw, so callers never continue
        // past them.
        throw new InvalidOperationException(StringUtils.format("TeX capacity exceeds, sorry [{0}={1}]", new Object[] { name, value }));
    }

    void throwInternalError(String what)
    {
        throw new InvalidOperationException(StringUtils.format("This can't happen ({0})", new Object[] { what }));
    }

    String getCsName(int index)
    {
        // Uses the array-out form of tryGetValue; codes with no name give an empty string, whereas
        // getCharName reads with a plain get.
        String[] result = { null };
        boolean ok = this.csToName.tryGetValue(index, result);
        String name = result[0];
        return ok ? name : StringUtils.EMPTY;
    }

    // Computes the start offsets of the eqtb regions from the host's capacities.
    private void initIntParams()
    {
        this.setActiveCharBase(1);
        // Each region begins where the previous one ends: with box and count register counts of
        // 256 each, param two is 1 + 256 = 257, param three is 257 + 256 = 513, and param four,
        // the start of the hash region, is 514.
        this.setParamTwo(this.getActiveCharBase() + this.host.getBoxRegisterCount());
        this.setParamThree(this.getCsCharBase() + this.host.getCountRegisterCount());
        this.setParamFour(this.getCsNameCode() + 1);
        // The hash region covers getHashSize codes, from param four up to just below param five.
        this.setParamFive(this.getParamFour() + this.host.getHashSize());
        // Keys from 6 upward hold param five plus each primitive's offset, key 6 + i for primitive
        // i; param seventeen, read on the next step, is set only by this loop, so the host must
        // list at least twelve primitives.
        for (int index = 0; index < this.host.getPrimitives().size(); ++index)
        {
            this.intParams.set(5 + index + 1, this.getParamFive() + this.host.getPrimitives().get(index).getOffset());
        }

        this.setParamEighteen(this.getParamSeventeen() - 0);
        // Param nineteen, param seventeen plus the hash prime, is the undefined slot that
        // lookupOrInternName returns while preparing and that popGroup puts back for RestoreZero
        // entries.
        this.setParamNineteen(this.getParamSeventeen() + this.host.getHashPrime());
        this.setParamTwenty(this.getParamNineteen() + 1);
        this.setParamTwentyOne(this.getParamTwenty() + this.host.getSpecialCommands().size());
        this.setParamTwentyTwo(this.getSkipBase() + this.host.getDimenRegisterCount());
        this.setParamTwentyThree(this.getMuskipBase() + this.host.getSkipRegisterCount());
        // Param twenty-four, where the parshape entry lives, equals param twenty-three; the loop
        // then fills keys 25 up to 24 + n for n string pools, each being the pool's offset added
        // to param twenty-three.
        this.setParamTwentyFour(this.getParamTwentyThree());
        for (int index = 1; index <= this.host.getStringPools().size(); ++index)
        {
            this.intParams.set(24 + index, this.getParamTwentyThree() + this.host.getStringPools().get(index - 1).getOffset());
        }

        // The token register base sits one slot past the string-pool count above param
        // twenty-three.
        this.setParamThirtyNine(this.getParamTwentyThree() + this.host.getStringPools().size() + 1);
        this.setParamForty(this.getTokenRegBase() + this.host.getMuSkipRegisterCount());
        // Keys 41 up to 40 + n hold the font descriptors' codes, which is where the optional
        // getters find their values.
        for (int index = 1; index <= this.host.getFontDescriptors().size(); ++index)
        {
            this.intParams.set(40 + index, this.getParamForty() + this.host.getFontDescriptors().get(index - 1).getOffset());
        }

        this.setParamFortyFive(this.getParamForty() + this.host.getFontDescriptors().size());
        this.setParamFortySix(this.getParamFortyFive());
        this.setParamFortySeven(this.getParamFortySix() + this.host.getToksRegisterCount());
        this.setParamFortyEight(this.getParamFortySeven() + 1);
        this.setParamFortyNine(this.getParamFortyEight() + this.host.getMathFontCount());
        this.setParamFifty(this.getParamFortyNine() + this.host.getCatCodeCount());
        this.setParamFiftyOne(this.getParamFifty() + this.host.getLcCodeCount());
        this.setParamFiftyTwo(this.getParamFiftyOne() + this.host.getUcCodeCount());
        this.setParamFiftyThree(this.getParamFiftyTwo() + this.host.getSfCodeCount());
        this.setParamFiftyFour(this.getParamFiftyThree() + this.host.getMathCodeCount());
        this.setParamFiftyFive(this.getParamFiftyFour() + this.host.getIntParams().size());
        this.setParamFiftySix(this.getCountBase() + this.host.getDelCodeCount());
        this.setParamFiftySeven(this.getParamFiftySix() + this.host.getIntRegisterCount());
        this.setParamFiftyEight(this.getParamFiftySeven() + this.host.getDimenParams().size());
        // Param fifty-nine is the last code in use, one below the end of the character-class
        // range, and initEqtbEntries fills up to and including it.
        this.setParamFiftyNine(this.getDimenRegEnd() + this.host.getCharClassCount() - 1);
    }

    private void initEqtbEntries()
    {
        // The undefined entry at param nineteen is set first, then every code from the active
        // character base up to just below it receives that same object.
        this.eqtb.set(this.getParamNineteen(), ParamEntry.UNDEFINED);
        for (int index = this.getActiveCharBase(); index <= this.getParamNineteen() - 1; ++index)
        {
            this.eqtb.set(index, ParamEntry.UNDEFINED);
        }

        // Each slot in this range gets its own node. eqDefineAtFlag swaps in a new node per slot,
        // while setEqtbDirect changes the node it finds in place.
        GlueNode emptyGlue = new GlueNode(117, GlueSpec.ZERO, LEVEL_GLOBAL);
        this.eqtb.set(this.getParamTwenty(), emptyGlue);
        for (int index = this.getParamTwenty() + 1; index <= this.getParamTwentyThree() - 1; ++index)
        {
            this.eqtb.set(index, new GlueNode(117, GlueSpec.ZERO, LEVEL_GLOBAL));
        }

        // Param twenty-four and the range from param forty up to param forty-five share one
        // KernEntry; setParamGlueFlag always installs a new KernEntry, so that path never edits
        // the shared one.
        KernEntry emptyKern = new KernEntry(118, LEVEL_GLOBAL, null);
        this.eqtb.set(this.getParamTwentyFour(), emptyKern);
        for (int index = this.getParamForty(); index <= this.getParamFortyFive() - 1; ++index)
        {
            this.eqtb.set(index, emptyKern);
        }

        // Codes from param twenty-five up to just below param forty start undefined.
        for (int index = this.getParamTwentyFive(); index <= this.getParamForty() - 1; ++index)
        {
            this.eqtb.set(index, ParamEntry.UNDEFINED);
        }

        // Box slots each get their own NullableNode because setBox edits the node it finds, and a
        // shared node would change every box at once.
        this.eqtb.set(this.getParamFortySix(), new NullableNode(119, null, LEVEL_GLOBAL));
        for (int index = this.getParamFortySix() + 1; index <= this.getParamFortySeven() - 1; ++index)
        {
            this.eqtb.set(index, new NullableNode(119, null, LEVEL_GLOBAL));
        }

        // Param forty-seven and the range from forty-eight to just below fifty start out sharing
        // one zero CountEntry; initCatcodes, called next, replaces the slots for characters 0 to
        // 255 from param forty-nine upward with entries of their own.
        CountEntry emptyInt = new CountEntry(120, 0, LEVEL_GLOBAL);
        this.eqtb.set(this.getParamFortySeven(), emptyInt);
        for (int index = this.getParamFortyEight(); index <= this.getParamFifty() - 1; ++index)
        {
            this.eqtb.set(index, emptyInt);
        }

        this.initCatcodes();
        // This range gets a separate CountEntry per code because setIntParam changes the entry in
        // place, so the setIntParam calls below must follow this loop.
        this.eqtb.set(this.getParamFiftyFour(), new CountEntry(0));
        for (int index = this.getParamFiftyFour() + 1; index <= this.getParamFiftySix() - 1; ++index)
        {
            this.eqtb.set(index, new CountEntry(0));
        }

        this.setIntParam(IntParam.MAG, 1000);
        this.setIntParam(IntParam.TOLERANCE, 10000);
        this.setIntParam(IntParam.HANGAFTER, 1);
        this.setIntParam(IntParam.MAXDEADCYCLES, 25);
        this.setIntParam(IntParam.ESCAPECHAR, 92);
        this.setIntParam(IntParam.ENDLINECHAR, 13);
        // Every code from param fifty-six up to just below fifty-seven starts at -1, after which
        // the code at offset 46 in that range is reset to 0.
        for (int index = this.getParamFiftySix(); index <= this.getParamFiftySeven() - 1; ++index)
        {
            this.eqtb.set(index, new CountEntry(-1));
        }

        this.eqtb.set(this.getParamFiftySix() + 46, new CountEntry(0));
        this.eqtb.set(this.getParamFiftySeven(), new CountEntry(0));
        // Codes from param fifty-seven up to and including fifty-nine start at zero, each with its
        // own entry.
        for (int index = this.getParamFiftySeven() + 1; index <= this.getParamFiftyNine(); ++index)
        {
            this.eqtb.set(index, new CountEntry(0));
        }

        // This entry carries its own code as its modifier and is registered by name in both maps.
        this.eqtb.set(this.getParamFifteen(), new ParamEntry(116, this.getParamFifteen()));
        this.nameToCs.set("notexpanded:", this.getParamFifteen());
        this.csToName.set(this.getParamFifteen(), "notexpanded:");
        // Only csToName learns this name, so a lookup by name never resolves to param sixteen.
        this.eqtb.set(this.getParamSixteen(), new ParamEntry(39, LEVEL_GLOBAL, 1));
        this.csToName.set(this.getParamSixteen(), "objPrimitive");
        // Param six gets a name in both maps but no table entry here.
        this.nameToCs.set("inaccessible", this.getParamSix());
        this.csToName.set(this.getParamSix(), "inaccessible");
        this.nameToCs.set("endwrite", this.getParamFourteen());
        this.csToName.set(this.getParamFourteen(), "endwrite");
        this.eqtb.set(this.getParamFourteen(), new ParamEntry(113, LEVEL_GLOBAL, -1));
    }

    void restoreGroupWithUndo()
    {
        this.unwindGroup(true);
    }

    /**
     * Reads the save entry at saveTop itself, not the one below it, and jumps saveTop to that
     * entry's index; for a boundary written by pushGroupLevel that index is the previous group
     * start. No entry is removed from saveStack and no table entry is restored; popLevel only
     * decides whether groupLevel drops by one.
     */
    void unwindGroup(boolean popLevel)
    {
        SaveEntry saveWord = this.saveStack.get(this.saveTop);
        this.curSaveValue = saveWord.savedValue;
        this.saveTop = saveWord.index;
        if (popLevel) { this.groupLevel = (byte)(this.groupLevel - 1); }
    }

    Token getEqtbEntry(int index)
    {
        return this.eqtb.get(index);
    }

    void setEqtbEntry(int index, Token token)
    {
        this.eqtb.set(index, token);
    }

    /**
     * HashMap.get gives null for a code that neither defineCsPrimitive nor setControlSeqEntry
     * stored.
     */
    ParamEntry getParamEntry(int index)
    {
        return this.controlSeqEntries.get(index);
    }

    void setControlSeqEntry(int index, ParamEntry entry)
    {
        this.controlSeqEntries.put(index, entry);
    }

    private GlueNode glueNodeAt(int index)
    {
        // Casts without checking, so a slot holding another entry type throws ClassCastException,
        // while a null slot passes through as null.
        return(GlueNode)this.getEqtbEntry(index);
    }

    private void setEqtbDirect(int index, GlueSpec glue)
    {
        this.glueNodeAt(index).setGlue(glue);
    }

    void setEqtbWithSave(int index, GlueSpec glue)
    {
        this.setEqtbWithSaveFlag(index, glue, false);
    }

    /**
     * A fresh GlueNode is built on each call so that the node saved by eqDefineAtFlag stays
     * unchanged for popGroup to put back.
     */
    void setEqtbWithSaveFlag(int index, GlueSpec glue, boolean global)
    {
        this.eqDefineAtFlag(index, new GlueNode(117, glue), global);
    }

    GlueSpec getSkipValue(int index)
    {
        // A null slot reads as zero glue instead of failing.
        GlueNode node = this.glueNodeAt(index);
        return(node == null) ? GlueSpec.ZERO : node.getGlue();
    }

    GlueSpec getSkipValueOffset(int offset)
    {
        // Offsets are relative to the skip base, so getSkipValueOffset(3) reads the entry at skip
        // base + 3; getGlueValueOffset does the same from the muskip base.
        return this.getSkipValue(this.getSkipBase() + offset);
    }

    GlueSpec getGlueValueOffset(int offset)
    {
        return this.getSkipValue(this.getMuskipBase() + offset);
    }

    GlueSpec getIntParamLookup(GlueKind GlueKind)
    {
        // Reads the glue of a glue parameter at param twenty plus the kind's offset, the same code
        // that setGlueParam and setGlueParamFlag write.
        return this.getSkipValue(this.getParamTwenty() + GlueKind.getOffset());
    }

    void setGlueParam(GlueKind GlueKind, GlueSpec glue)
    {
        // Makes no save-stack entry, so popGroup does not undo this change unless an earlier save
        // holds the displaced node.
        this.setEqtbDirect(this.getParamTwenty() + GlueKind.getOffset(), glue);
    }

    void setGlueParamNoSave(GlueKind GlueKind, GlueSpec glue)
    {
        this.setGlueParamFlag(GlueKind, glue, false);
    }

    void setGlueParamFlag(GlueKind GlueKind, GlueSpec glue, boolean global)
    {
        this.setEqtbWithSaveFlag(this.getParamTwenty() + GlueKind.getOffset(), glue, global);
    }

    private void initGlueParams()
    {
        // Registers each special command's name with its own command code at param twenty plus its
        // offset; it is called from initPrimitives while interning is allowed.
        Iterator iterator = this.host.getSpecialCommands().iterator();
        while (iterator.hasNext())
        {
            GlueKind kind = (GlueKind)iterator.next();
            this.defineCsPrimitive(kind.getName(), kind.getCommand(), this.getParamTwenty() + kind.getOffset());
        }

    }

    PairList getParShape()
    {
        // Casts the entry at param twenty-four to KernEntry, which initEqtbEntries and
        // setParamGlueFlag keep there.
        return((KernEntry)this.getEqtbEntry(this.getParamTwentyFour())).getPairs();
    }

    void setParamGlue(int index, PairList list)
    {
        this.setParamGlueFlag(index, list, false);
    }

    void setParamGlueFlag(int index, PairList list, boolean global)
    {
        this.eqDefineAtFlag(index, new KernEntry(118, list), global);
    }

    private IntListNode getSkipNodeOrNull(int index)
    {
        // The instanceof test lets this accept any entry type, returning null for anything that is
        // not an IntListNode, including an empty slot.
        return(this.getEqtbEntry(index) instanceof IntListNode) ? (IntListNode)this.getEqtbEntry(index) : null;
    }

    NodeList<Integer> getParameterList(int index)
    {
        IntListNode node = this.getSkipNodeOrNull(index);
        return(node == null) ? null : node.getItems();
    }

    PairList getInterLinePenalties()
    {
        // Each penalty getter returns null when the host supplied too few font descriptors for its
        // key, and otherwise casts the entry at that code to KernEntry.
        return this.getOptionalParamFortyOne() == -1 ? null : ((KernEntry)this.getEqtbEntry(this.getOptionalParamFortyOne())).getPairs();
    }

    PairList getClubPenalties()
    {
        return this.getOptionalParamFortyTwo() == -1 ? null : ((KernEntry)this.getEqtbEntry(this.getOptionalParamFortyTwo())).getPairs();
    }

    PairList getWidowPenalties()
    {
        return this.getOptionalParamFortyThree() == -1 ? null : ((KernEntry)this.getEqtbEntry(this.getOptionalParamFortyThree())).getPairs();
    }

    PairList getDisplayWidowPenalties()
    {
        return this.getOptionalParamFortyFour() == -1 ? null : ((KernEntry)this.getEqtbEntry(this.getOptionalParamFortyFour())).getPairs();
    }

    private NullableNode getBoxNodeAt(int index)
    {
        return(NullableNode)this.getEqtbEntry(index);
    }

    private void setBoxNode(int index, BoxBase box)
    {
        // Edits the node in place without a save entry, relying on each box slot having its own
        // node.
        this.getBoxNodeAt(index).setTarget(box);
    }

    private void setBoxNodeFlag(int index, BoxBase box, boolean global)
    {
        // Builds a new NullableNode so the displaced one can be saved and restored intact.
        this.eqDefineAtFlag(index, new NullableNode(119, box), global);
    }

    BoxBase getBox(int index)
    {
        // Box numbers are offsets from param forty-six, so getBox(5) reads the node at param
        // forty-six + 5; a null slot gives a null box.
        NullableNode node = this.getBoxNodeAt(this.getParamFortySix() + index);
        return(node == null) ? null : node.getTarget();
    }

    void setBox(int index, BoxBase box)
    {
        this.setBoxNode(this.getParamFortySix() + index, box);
    }

    void setBoxContentNoSave(int index, BoxBase box)
    {
        this.setBoxContentFlag(index, box, false);
    }

    void setBoxContentFlag(int index, BoxBase box, boolean global)
    {
        this.setBoxNodeFlag(this.getParamFortySix() + index, box, global);
    }

    CountEntry getIntCell(int index)
    {
        return(CountEntry)this.getEqtbEntry(index);
    }

    private void setIntCell(int index, int value)
    {
        // Edits in place with no save; slots that share one CountEntry all change together.
        this.getIntCell(index).setValue(value);
    }

    void setIntCellNoSave(int index, int value)
    {
        this.setIntCellFlag(index, value, false);
    }

    void setIntCellFlag(int index, int value, boolean global)
    {
        // A new CountEntry per call, so eqDefineAtFlag can save the displaced entry unchanged.
        this.eqDefineAtFlag(index, new CountEntry(value), global);
    }

    int getIntValue(int index)
    {
        CountEntry cell = this.getIntCell(index);
        // A null slot reads as zero.
        return(cell == null) ? 0 : cell.getValue();
    }

    int getFontInfoWord(int offset)
    {
        return this.getIntValue(this.getParamFortyEight() + offset);
    }

    int getIntParam14(int offset)
    {
        return this.getIntValue(this.getCountBase() + offset);
    }

    int getLcCode(int offset)
    {
        return this.getIntValue(this.getParamFifty() + offset);
    }

    int getUccodeValue(int offset)
    {
        return this.getIntValue(this.getParamFiftyOne() + offset);
    }

    int getMathCodeValue(int offset)
    {
        return this.getIntValue(this.getParamFiftyThree() + offset);
    }

    private void initCountRegs()
    {
        Iterator iterator = this.host.getStringPools().iterator();
        while (iterator.hasNext())
        {
            TokenListParam param = (TokenListParam)iterator.next();
            // Names each string-pool entry with command 72 and its code above param twenty-three,
            // matching the keys set in initIntParams.
            this.defineCsPrimitive(param.getName(), 72, this.getParamTwentyThree() + param.getOffset());
        }

    }

    private void initDimenRegs()
    {
        Iterator iterator = this.host.getFontDescriptors().iterator();
        while (iterator.hasNext())
        {
            FontDescriptor desc = (FontDescriptor)iterator.next();
            // Names each font descriptor with command 84 at param forty plus its offset; parshape,
            // defined later with the same command, points at param twenty-four.
            this.defineCsPrimitive(desc.getName(), 84, this.getParamForty() + desc.getOffset());
        }

    }

    // Default category, case, space factor and math codes for the first 256 characters.
    private void initCatcodes()
    {
        for (int item = 0; item <= 255; item++)
        {
            char ch = (char)item;
            // Defaults before the switch: category 12, zero case codes, space factor 1000 and a
            // math code equal to the character.
            int cat = 12;
            int lc = 0;
            int uc = 0;
            int sf = 1000;
            int mathcode = item;
            switch (ch)
            {
                case NULL_CHAR:
                    cat = 9;
                    break;
                case CARRIAGE_RETURN_CHAR:
                    cat = 5;
                    break;
                case ' ':
                    cat = 10;
                    break;
                case '%':
                    cat = 14;
                    break;
                case '\\':
                    cat = 0;
                    break;
                case DELETE_CHAR:
                    cat = 15;
                    break;
                default:
                    // Letters get category 11 and a math code shifted by 28672 + 256; for 'B' (66)
                    // that is 28994, with lc 66 + 32 = 98, uc 66 and space factor 999.
                    if (ch >= 'A' && ch <= 'Z' || ch >= 'a' && ch <= 'z') { cat = 11; mathcode = item + 28672 + 256; }
                    if (ch >= 'A' && ch <= 'Z') { lc = item + 97 - 65; uc = item; sf = 999; }
                    // For 'b' (98), lc stays 98, uc is 98 - 32 = 66, and the space factor keeps
                    // 1000.
                    if (ch >= 'a' && ch <= 'z') { lc = item; uc = item - 97 + 65; }
                    break;
            }

            // Each of the five code regions is indexed by the character, so 'B' lands at param
            // forty-nine + 66 for its category and at offset 66 in the other four regions.
            this.eqtb.set(this.getParamFortyNine() + ch, new CountEntry(cat));
            this.eqtb.set(this.getParamFifty() + ch, new CountEntry(lc));
            this.eqtb.set(this.getParamFiftyOne() + ch, new CountEntry(uc));
            this.eqtb.set(this.getParamFiftyTwo() + ch, new CountEntry(sf));
            this.eqtb.set(this.getParamFiftyThree() + ch, new CountEntry(mathcode));
        }

    }

    int catcodeOf(int offset)
    {
        return this.getIntValue(this.getParamFortyNine() + offset);
    }

    int getSfcodeValue(int offset)
    {
        return this.getIntValue(this.getParamFiftyTwo() + offset);
    }

    int getIntParam(IntParam dimen)
    {
        return this.getIntValue(this.getParamFiftyFour() + dimen.getOffset());
    }

    void setIntParam(IntParam dimen, int value)
    {
        // Writes in place through setIntCell, so no save entry is made; the group-aware path is
        // setIntParamFlag.
        this.setIntCell(this.getParamFiftyFour() + dimen.getOffset(), value);
    }

    void setIntParamNoSave(IntParam dimen, int value)
    {
        this.setIntParamFlag(dimen, value, false);
    }

    void setIntParamFlag(IntParam dimen, int value, boolean global)
    {
        this.setIntCellFlag(this.getParamFiftyFour() + dimen.getOffset(), value, global);
    }

    protected int getMathFontSlot(int offset)
    {
        // Reads from param fifty-four plus 64 plus the offset, so these slots lie inside the
        // integer-parameter region's codes.
        return this.getIntValue(this.getParamFiftyFour() + 64 + offset);
    }

    private void initTokenRegs()
    {
        Iterator iterator = this.host.getIntParams().iterator();
        while (iterator.hasNext())
        {
            IntParam param = (IntParam)iterator.next();
            // Registers each integer parameter name with command 73 at the same code that
            // getIntParam reads.
            this.defineCsPrimitive(param.getName(), 73, this.getParamFiftyFour() + param.getOffset());
        }

    }

    void setTimeParams()
    {
        Date now = this.currentTime();
        DateTimeValue time = DateTimeValue.fromDate(now);
        // Time is stored as seconds since midnight, so 14:30:15 gives 14 * 3600 + 30 * 60 + 15 =
        // 52215; these calls edit entries in place, so the integer-parameter entries must already
        // exist.
        this.setIntParam(IntParam.TIME, time.getHour() * 60 * 60 + time.getMinute() * 60 + time.getSecond());
        this.setIntParam(IntParam.DAY, time.getDay());
        this.setIntParam(IntParam.MONTH, time.getMonth());
        this.setIntParam(IntParam.YEAR, time.getYear());
    }

    int getBoxDimenValue(int offset)
    {
        return this.getIntValue(this.getDimenRegEnd() + offset);
    }

    int getMathFamilyValue(DimenParam dimen)
    {
        // Family values live at param fifty-seven plus the DimenParam offset; the plain, NoSave
        // and Flag variants mirror the integer-parameter setters.
        return this.getIntValue(this.getParamFiftySeven() + dimen.getOffset());
    }

    void setMathFamilyValue(DimenParam dimen, int value)
    {
        this.setIntCell(this.getParamFiftySeven() + dimen.getOffset(), value);
    }

    void setMathFamilyValueNoSave(DimenParam dimen, int value)
    {
        this.setMathFamilyValueFlag(dimen, value, false);
    }

    void setMathFamilyValueFlag(DimenParam dimen, int value, boolean global)
    {
        this.setIntCellFlag(this.getParamFiftySeven() + dimen.getOffset(), value, global);
    }

    private void initMathFamilies()
    {
        Iterator iterator = this.host.getDimenParams().iterator();
        while (iterator.hasNext())
        {
            DimenParam param = (DimenParam)iterator.next();
            // Registers each dimension parameter name with command 74 at the code that
            // getMathFamilyValue reads.
            this.defineCsPrimitive(param.getName(), 74, this.getParamFiftySeven() + param.getOffset());
        }

    }

    ParamEntry getEqEntryAsInt(int index)
    {
        return(ParamEntry)this.getEqtbEntry(index);
    }

    String getCharName(int index)
    {
        // Character names live at param eighteen plus the index and are read with a plain get,
        // unlike getCsName.
        return this.csToName.get(this.getParamEighteen() + index);
    }

    void setStringByIndex(int index, String value)
    {
        this.csToName.set(this.getParamEighteen() + index, value);
    }

    int lookupOrInternName(String name)
    {
        // A known name returns its code; while preparing is true, an unknown name yields the
        // undefined slot at param nineteen and nothing is stored; otherwise the name is interned.
        Integer[] intBox = { 0 };
        boolean ok = this.nameToCs.tryGetValue(name, intBox);
        int value = intBox[0];
        if (ok) { return value; }
        if (this.preparing) { return this.getParamNineteen(); }
        return this.internNewName(name);
    }

    private int internNewName(String name)
    {
        // With param four at 514 and a hash size of 3, hashPointer starts at 517, and the first
        // three calls return 516, 515 and 514; the fourth finds hashPointer equal to param four
        // and throws a capacity error naming the hash size.
        if (this.isAtTopLevel()) { this.throwCapacityError("hash size", this.host.getHashSize()); }
        --this.hashPointer;
        this.nameToCs.add(name, this.hashPointer);
        ++this.csCount;
        this.csToName.add(this.hashPointer, name);
        return this.hashPointer;
    }

    private int defineCsPrimitive(String value, int code, int trap)
    {
        // Single characters below 256 live in the single-character region; other names are hashed.
        int index = (value.length() == 1) && (value.charAt(0) < 256) ? this.getCsCharBase() + value.charAt(0) : this.lookupOrInternName(value);
        // The entry is stamped global and the trap value becomes its modifier; the same object
        // goes into eqtb and controlSeqEntries, and the code is returned so callers can copy the
        // entry to a fixed slot.
        ParamEntry entry = new ParamEntry(code, LEVEL_GLOBAL, trap);
        this.eqtb.set(index, entry);
        this.controlSeqEntries.put(index, entry);
        return index;
    }

    private void checkSaveSize()
    {
        // Only a new high-water mark is checked, so pushes at depths already reached cost a single
        // comparison.
        if (this.saveTop <= this.maxLevel) { return; }
        this.maxLevel = this.saveTop;
        // With the limit at 6000, the error fires when saveTop first reaches 5995.
        if (this.maxLevel > SAVE_SIZE_LIMIT - 6) { this.throwCapacityError("save size", SAVE_SIZE_LIMIT); }
    }

    int getSaveEntryValue(int offset)
    {
        // Reads the index field of the entry at saveTop plus offset; entries written by
        // setSaveEntryValue keep their value there and have no kind.
        return this.saveStack.get(this.saveTop + offset).index;
    }

    void setSaveEntryValue(int offset, int value)
    {
        this.saveStack.put(this.saveTop + offset, new SaveEntry(value));
    }

    void pushGroupLevel(int groupType)
    {
        // The size check comes before the boundary is written at saveTop, and the boundary keeps
        // the enclosing group's curSaveValue and start so that popGroup can restore them.
        this.checkSaveSize();
        this.onGroupStart();
        this.saveStack.put(this.saveTop, new SaveEntry(SaveKind.LevelBoundary, this.curSaveValue, this.lastGroupStart));
        // The level is capped at Byte.MAX_VALUE (127) because groupLevel is a byte; the check runs
        // before the increment, so the byte never wraps.
        if (this.groupLevel == Byte.MAX_VALUE) { this.throwCapacityError("grouping levels", Byte.MAX_VALUE); }
        this.lastGroupStart = this.saveTop;
        this.curSaveValue = groupType;
        this.onGroupEnd();
        this.groupLevel = (byte)(this.groupLevel + 1);
        ++this.saveTop;
    }

    void onEqtbEntryChanged(Token token) {}

    void saveEqtbEntry(int index)
    {
        this.checkSaveSize();
        Token word = this.eqtb.get(index);
        // A non-zero flags word means the old entry is a real definition, so the token itself is
        // pushed first; the RestoreOldValue entry above it lets popGroup step down one more slot
        // to fetch it.
        if (word.getFlags() != 0)
        {
            this.saveStack.put(this.saveTop, new SaveEntry(word));
            ++this.saveTop;
        }

        // Copies of the shared prototypes are taken because the next lines overwrite savedValue
        // and index, which would otherwise change the static entries; a zero flags word pushes
        // only a RestoreZero entry, and popGroup then puts back the undefined entry from param
        // nineteen.
        SaveEntry saveWord = (word.getFlags() == 0) ? SaveEntry.ZERO_ENTRY.copy() : SaveEntry.OLD_VALUE_ENTRY.copy();
        this.saveStack.put(this.saveTop, saveWord);
        saveWord.savedValue = word.getFlags();
        saveWord.index = index;
        ++this.saveTop;
    }

    protected void saveGroupEntry(TokenNode node)
    {
        // On the first snapshot at a new group level, the current list and the level it belongs to
        // are pushed as a RestoreSa entry and a fresh list is started, so popGroup can reinstate
        // the outer level's list after undoing this one.
        if (this.getGroupLevel() != this.lastSavedLevel)
        {
            this.checkSaveSize();
            SaveEntry saveEntry = SaveEntry.SA_ENTRY.copy();
            this.saveStack.put(this.saveTop, saveEntry);
            saveEntry.savedValue = this.lastSavedLevel;
            saveEntry.savedEntries = this.savedEntries;
            ++this.saveTop;
            this.savedEntries = new NodeList<>();
            this.lastSavedLevel = this.getGroupLevel();
        }

        TokenNode copy;
        int code = node.getIndex();
        // The node index picks the value type to copy: 0 and 1 an integer, 2 and 3 glue, 5 an
        // integer list, and anything else a box reference; the copy holds the old value and links
        // to the live node through setNext.
        switch (code)
        {
            case 0:
            case 1:
                copy = new TokenNode(code, new CountEntry(((CountEntry)node.getToken()).getValue()));
                break;
            case 2:
            case 3:
                copy = new TokenNode(code, new GlueNode(117, ((GlueNode)node.getToken()).getGlue()));
                break;
            case 5:
                copy = new TokenNode(code, new IntListNode(71, ((IntListNode)node.getToken()).getItems()));
            break;
            default:
                copy = new TokenNode(code, new NullableNode(119, ((NullableNode)node.getToken()).getTarget()));
            break;
        }

        copy.setNext(node);
        copy.setFlags(node.getFlags());
        this.savedEntries.add(copy);
        // increment is called on the live node only after its snapshot has been queued.
        node.increment();
    }

    void eqDefineAt(int index, Token target)
    {
        this.eqDefineAtFlag(index, target, false);
    }

    void eqDefineAtFlag(int index, Token target, boolean global)
    {
        // A true answer from shouldSkipDefine returns before any save or store.
        if (this.shouldSkipDefine(index, target, global)) { return; }
        // The low byte of the flags is the entry's level. A global definition, or one at the level
        // the entry already has, needs no save: at group level 3, redefining an entry from level 1
        // saves it once, and a second definition in the same group finds level 3 and saves
        // nothing, so the group end restores the value from before the first change.
        if (global || ((this.eqtb.get(index).getFlags() & 255) == this.groupLevel))
        {
            this.onEqtbEntryChanged(this.eqtb.get(index));
        }
        else if (this.groupLevel > LEVEL_GLOBAL) { this.saveEqtbEntry(index); }
        // The new entry is stamped with level 1 when global and otherwise with the current group
        // level; the caller's target object becomes the table entry itself.
        target.setFlags(global ? LEVEL_GLOBAL : this.groupLevel);
        this.eqtb.set(index, target);
        this.onSaved(index);
    }

    void pushInsertToken(int code)
    {
        // Outside any group there is nothing to pop, so no entry is pushed.
        if (this.groupLevel <= LEVEL_GLOBAL)
        {
            return;
        }

        this.checkSaveSize();
        // The code goes into the entry's code field, which popGroup passes to onInsertToken.
        this.saveStack.put(this.saveTop, new SaveEntry(SaveKind.InsertToken, ZERO_OFFSET, code, true));
        ++this.saveTop;
    }

    void popGroup()
    {
        // One flag array is shared by every InsertToken entry popped in this call, so
        // onInsertToken can carry a decision from one entry to the next.
        boolean[] skipInsertion = { false };
        // Popping at the outermost level is reported as an internal error; otherwise the level
        // drops before any entry is popped.
        if (this.groupLevel <= LEVEL_GLOBAL) { this.throwInternalError("curlevel"); }
        this.groupLevel = (byte)(this.groupLevel - 1);
        while (true)
        {
            SaveEntry saveWord;
            Token oldValue;
            --this.saveTop;
            saveWord = this.saveStack.get(this.saveTop);
            this.saveStack.remove(this.saveTop);
            // The boundary ends the pop, and the enclosing group's save value and start come back
            // from the boundary entry.
            if (saveWord.kind == SaveKind.LevelBoundary)
            {
                this.onSaveEntry(saveWord);
                this.curSaveValue = saveWord.savedValue;
                this.lastGroupStart = saveWord.index;
                return;
            }

            if (saveWord.kind == SaveKind.InsertToken)
            {
                this.onInsertToken(saveWord.code, skipInsertion);
                continue;
            }

            if (saveWord.kind == SaveKind.RestoreSa)
            {
                // Undoes the inner level's snapshots first, then reinstates the outer level's list
                // and level from the RestoreSa entry.
                this.restoreUndoStack();
                this.savedEntries = saveWord.savedEntries;
                this.lastSavedLevel = saveWord.savedValue;
                continue;
            }

            // An old value is stored in the slot just below its restore entry.
            if (saveWord.kind == SaveKind.RestoreOldValue) { --this.saveTop; }
                // RestoreZero entries restore the undefined entry from param nineteen.
                oldValue = (saveWord.kind == SaveKind.RestoreOldValue)
                ? this.saveStack.get(this.saveTop).token
                : this.eqtb.get(this.getParamNineteen());
            this.saveStack.remove(this.saveTop);
            // An entry currently marked global keeps its value; otherwise the saved entry replaces
            // it.
            if (this.eqtb.get(saveWord.index).getFlags() == LEVEL_GLOBAL)
            {
                this.traceRestore(saveWord.index, "retaining");
            }
            else
            {
                this.eqtb.set(saveWord.index, oldValue);
                this.traceRestore(saveWord.index, "restoring");
            }
        }
    }

    protected void onInsertToken(int code, boolean[] skip) {}

    protected void traceRestore(int index, String action) {}

    void restoreUndoStack()
    {
        // Walks the snapshots newest first, so when one node was saved several times the oldest
        // value is applied last and wins.
        for (int i = this.savedEntries.size() - 1; i >= 0; --i)
        {
            TokenNode node = this.savedEntries.get(i).getNext();
            // getNext gives the live node the snapshot was taken from; a node now marked global
            // keeps its current value.
            if (node.getFlags() == LEVEL_GLOBAL)
            {
                this.traceUndoSave(node, "retaining");
            }
            else
            {
                switch (node.getIndex())
                {
                    case 0:
                    case 1:
                        ((CountEntry)node.getToken()).setValue(((CountEntry)this.savedEntries.get(i).getToken()).getValue());
                        break;
                    case 2:
                    case 3:
                        ((GlueNode)node.getToken()).setGlue(((GlueNode)this.savedEntries.get(i).getToken()).getGlue());
                        break;
                    case 5:
                        ((IntListNode)node.getToken()).setItems(((IntListNode)this.savedEntries.get(i).getToken()).getItems());
                        break;
                    default:
                        ((NullableNode)node.getToken()).setTarget(((NullableNode)this.savedEntries.get(i).getToken()).getTarget());
                        break;
                }

                // The node's flags go back to those recorded at snapshot time.
                node.setFlags(this.savedEntries.get(i).getFlags());
                this.traceUndoRestore(node, "restoring");
            }

            // Every processed node, retained or restored, is added to registers.
            this.registers.add(node);
        }

        this.savedEntries.clear();
    }

    protected void traceUndoRestore(TokenNode node, String action) {}

    protected void traceUndoSave(TokenNode node, String action) {}

    /**
     * onGroupStart and onGroupEnd run inside pushGroupLevel, before and after the boundary is
     * recorded and before the level rises; both are empty here.
     */
    protected void onGroupStart() {}

    protected void onGroupEnd() {}

    /**
     * Returning true cancels the definition in eqDefineAtFlag before any save takes place.
     */
    protected boolean shouldSkipDefine(int index, Token target, boolean global)
    {
        return false;
    }

    /**
     * Runs after a definition has been stored, with its code; empty here.
     */
    protected void onSaved(int index) {}

    protected void onSaveEntry(SaveEntry entry) {}

    protected void initPrimitives()
    {
        // Interning is switched on for the whole run of definitions and switched back off at the
        // end; without it every new name would resolve to the undefined slot.
        this.preparing = false;
        this.initGlueParams();
        this.initCountRegs();
        this.initDimenRegs();
        this.initTokenRegs();
        this.initMathFamilies();
        // Single-character names such as " " and "/" go to the single-character region, so "/"
        // (47) lands at the cs char base + 47.
        this.defineCsPrimitive(" ", 64, 0);
        this.defineCsPrimitive("/", 44, 0);
        this.defineCsPrimitive("accent", 45, 0);
        this.defineCsPrimitive("advance", 90, 0);
        this.defineCsPrimitive("afterassignment", 40, 0);
        this.defineCsPrimitive("aftergroup", 41, 0);
        this.defineCsPrimitive("begingroup", 61, 0);
        this.defineCsPrimitive("char", 16, 0);
        this.defineCsPrimitive("csname", 107, 0);
        this.defineCsPrimitive("delimiter", 15, 0);
        this.defineCsPrimitive("divide", 92, 0);
        this.defineCsPrimitive("endcsname", 67, 0);
        int eqtb = this.defineCsPrimitive("endgroup", 62, 0);
        // The endgroup entry is also copied to the fixed code at param eight under the same name;
        // since both slots hold one object, a later eqDefineAtFlag on the hashed name replaces
        // only the hashed slot. The same pattern follows for relax, fi, nullfont, cr and right.
        this.csToName.set(this.getParamEight(), "endgroup");
        this.eqtb.set(this.getParamEight(), this.eqtb.get(eqtb));
        this.defineCsPrimitive("expandafter", 102, 0);
        this.defineCsPrimitive("font", 88, 0);
        this.defineCsPrimitive("fontdimen", 77, 0);
        this.defineCsPrimitive("halign", 32, 0);
        this.defineCsPrimitive("hrule", 36, 0);
        this.defineCsPrimitive("ignorespaces", 39, 0);
        this.defineCsPrimitive("insert", 37, 0);
        this.defineCsPrimitive("mark", 18, 0);
        this.defineCsPrimitive("mathaccent", 46, 0);
        this.defineCsPrimitive("mathchar", 17, 0);
        this.defineCsPrimitive("mathchoice", 54, 0);
        this.defineCsPrimitive("multiply", 91, 0);
        this.defineCsPrimitive("noalign", 34, 0);
        this.defineCsPrimitive("noboundary", 65, 0);
        this.defineCsPrimitive("noexpand", 103, 0);
        this.defineCsPrimitive("nonscript", 55, 0);
        this.defineCsPrimitive("omit", 63, 0);
        this.defineCsPrimitive("parshape", 84, this.getParamTwentyFour());
        this.defineCsPrimitive("penalty", 42, 0);
        this.defineCsPrimitive("prevgraf", 80, 0);
        this.defineCsPrimitive("radical", 66, 0);
        this.defineCsPrimitive("read", 96, 0);
        eqtb = this.defineCsPrimitive("relax", 0, 256);
        this.csToName.set(this.getParamThirteen(), "relax");
        this.eqtb.set(this.getParamThirteen(), this.eqtb.get(eqtb));
        this.defineCsPrimitive("setbox", 98, 0);
        this.defineCsPrimitive("the", 109, 0);
        this.defineCsPrimitive("toks", 71, 0);
        this.defineCsPrimitive("vadjust", 38, 0);
        this.defineCsPrimitive("valign", 33, 0);
        this.defineCsPrimitive("vcenter", 56, 0);
        this.defineCsPrimitive("vrule", 35, 0);
        this.parCode = this.defineCsPrimitive("par", 13, 256);
        // parLoc uses the same 4095 shift as the bases in the constructor, and readFormatState
        // derives it the same way.
        this.parLoc = 4095 + this.parCode;
        this.defineCsPrimitive("input", 104, 0);
        this.defineCsPrimitive("endinput", 104, 1);
        this.defineCsPrimitive("topmark", 110, 0);
        this.defineCsPrimitive("firstmark", 110, 1);
        this.defineCsPrimitive("botmark", 110, 2);
        this.defineCsPrimitive("splitfirstmark", 110, 3);
        this.defineCsPrimitive("splitbotmark", 110, 4);
        this.defineCsPrimitive("count", 89, 0);
        this.defineCsPrimitive("dimen", 89, 1);
        this.defineCsPrimitive("skip", 89, 2);
        this.defineCsPrimitive("muskip", 89, 3);
        this.defineCsPrimitive("spacefactor", 79, 102);
        this.defineCsPrimitive("prevdepth", 79, 1);
        this.defineCsPrimitive("deadcycles", 82, 0);
        this.defineCsPrimitive("insertpenalties", 82, 1);
        this.defineCsPrimitive("wd", 83, 1);
        this.defineCsPrimitive("ht", 83, 2);
        this.defineCsPrimitive("dp", 83, 3);
        this.defineCsPrimitive("lastpenalty", 70, 0);
        this.defineCsPrimitive("lastkern", 70, 1);
        this.defineCsPrimitive("lastskip", 70, 2);
        this.defineCsPrimitive("inputlineno", 70, 4);
        this.defineCsPrimitive("badness", 70, 5);
        this.defineCsPrimitive("number", 108, 0);
        this.defineCsPrimitive("romannumeral", 108, 1);
        this.defineCsPrimitive("string", 108, 2);
        this.defineCsPrimitive("meaning", 108, 3);
        this.defineCsPrimitive("fontname", 108, 4);
        this.defineCsPrimitive("jobname", 108, 33);
        this.defineCsPrimitive("if", 105, 0);
        this.defineCsPrimitive("ifcat", 105, 1);
        this.defineCsPrimitive("ifnum", 105, 2);
        this.defineCsPrimitive("ifdim", 105, 3);
        this.defineCsPrimitive("ifodd", 105, 4);
        this.defineCsPrimitive("ifvmode", 105, 5);
        this.defineCsPrimitive("ifhmode", 105, 6);
        this.defineCsPrimitive("ifmmode", 105, 7);
        this.defineCsPrimitive("ifinner", 105, 8);
        this.defineCsPrimitive("ifvoid", 105, 9);
        this.defineCsPrimitive("ifhbox", 105, 10);
        this.defineCsPrimitive("ifvbox", 105, 11);
        this.defineCsPrimitive("ifx", 105, 12);
        this.defineCsPrimitive("ifeof", 105, 13);
        this.defineCsPrimitive("iftrue", 105, 14);
        this.defineCsPrimitive("iffalse", 105, 15);
        this.defineCsPrimitive("ifcase", 105, 16);
        eqtb = this.defineCsPrimitive("fi", 106, 2);
        this.csToName.set(this.getParamTen(), "fi");
        this.eqtb.set(this.getParamTen(), this.eqtb.get(eqtb));
        this.defineCsPrimitive("or", 106, 4);
        this.defineCsPrimitive("else", 106, 3);
        eqtb = this.defineCsPrimitive("nullfont", 87, 0);
        this.csToName.set(this.getParamSeventeen(), "nullfont");
        this.eqtb.set(this.getParamSeventeen(), this.eqtb.get(eqtb));
        this.defineCsPrimitive("span", 4, 256);
        eqtb = this.defineCsPrimitive("cr", 5, 257);
        this.csToName.set(this.getParamSeven(), "cr");
        this.eqtb.set(this.getParamSeven(), this.eqtb.get(eqtb));
        this.defineCsPrimitive("crcr", 5, 258);
        // Two fixed codes share the name "endtemplate" but get distinct entries and no name
        // lookup.
        this.csToName.set(this.getParamTwelve(), "endtemplate");
        this.csToName.set(this.getParamEleven(), "endtemplate");
        this.eqtb.set(this.getParamTwelve(), new ParamEntry(9, LEVEL_GLOBAL, 0));
        this.eqtb.set(this.getParamEleven(), new ParamEntry(115, LEVEL_GLOBAL, 0));
        this.defineCsPrimitive("pagegoal", 81, 0);
        this.defineCsPrimitive("pagetotal", 81, 1);
        this.defineCsPrimitive("pagestretch", 81, 2);
        this.defineCsPrimitive("pagefilstretch", 81, 3);
        this.defineCsPrimitive("pagefillstretch", 81, 4);
        this.defineCsPrimitive("pagefilllstretch", 81, 5);
        this.defineCsPrimitive("pageshrink", 81, 6);
        this.defineCsPrimitive("pagedepth", 81, 7);
        this.defineCsPrimitive("end", 14, 0);
        this.defineCsPrimitive("dump", 14, 1);
        this.defineCsPrimitive("hskip", 26, 4);
        this.defineCsPrimitive("hfil", 26, 0);
        this.defineCsPrimitive("hfill", 26, 1);
        this.defineCsPrimitive("hss", 26, 2);
        this.defineCsPrimitive("hfilneg", 26, 3);
        this.defineCsPrimitive("vskip", 27, 4);
        this.defineCsPrimitive("vfil", 27, 0);
        this.defineCsPrimitive("vfill", 27, 1);
        this.defineCsPrimitive("vss", 27, 2);
        this.defineCsPrimitive("vfilneg", 27, 3);
        this.defineCsPrimitive("mskip", 28, 5);
        this.defineCsPrimitive("kern", 29, 1);
        this.defineCsPrimitive("mkern", 30, 3);
        this.defineCsPrimitive("moveleft", 21, 1);
        this.defineCsPrimitive("moveright", 21, 0);
        this.defineCsPrimitive("raise", 22, 1);
        this.defineCsPrimitive("lower", 22, 0);
        this.defineCsPrimitive("box", 20, 0);
        this.defineCsPrimitive("copy", 20, 1);
        this.defineCsPrimitive("lastbox", 20, 2);
        this.defineCsPrimitive("vsplit", 20, 3);
        this.defineCsPrimitive("vtop", 20, 4);
        this.defineCsPrimitive("vbox", 20, 5);
        this.defineCsPrimitive("hbox", 20, 106);
        this.defineCsPrimitive("shipout", 31, 99);
        this.defineCsPrimitive("leaders", 31, 100);
        this.defineCsPrimitive("cleaders", 31, 101);
        this.defineCsPrimitive("xleaders", 31, 102);
        this.defineCsPrimitive("indent", 43, 1);
        this.defineCsPrimitive("noindent", 43, 0);
        this.defineCsPrimitive("unpenalty", 25, 12);
        this.defineCsPrimitive("unkern", 25, 11);
        this.defineCsPrimitive("unskip", 25, 10);
        this.defineCsPrimitive("unhbox", 23, 0);
        this.defineCsPrimitive("unhcopy", 23, 1);
        this.defineCsPrimitive("unvbox", 24, 0);
        this.defineCsPrimitive("unvcopy", 24, 1);
        this.defineCsPrimitive("-", 47, 1);
        this.defineCsPrimitive("discretionary", 47, 0);
        this.defineCsPrimitive("eqno", 48, 0);
        this.defineCsPrimitive("leqno", 48, 1);
        this.defineCsPrimitive("mathord", 50, 16);
        this.defineCsPrimitive("mathop", 50, 17);
        this.defineCsPrimitive("mathbin", 50, 18);
        this.defineCsPrimitive("mathrel", 50, 19);
        this.defineCsPrimitive("mathopen", 50, 20);
        this.defineCsPrimitive("mathclose", 50, 21);
        this.defineCsPrimitive("mathpunct", 50, 22);
        this.defineCsPrimitive("mathinner", 50, 23);
        this.defineCsPrimitive("underline", 50, 26);
        this.defineCsPrimitive("overline", 50, 27);
        this.defineCsPrimitive("displaylimits", 51, 0);
        this.defineCsPrimitive("limits", 51, 1);
        this.defineCsPrimitive("nolimits", 51, 2);
        this.defineCsPrimitive("displaystyle", 53, 0);
        this.defineCsPrimitive("textstyle", 53, 2);
        this.defineCsPrimitive("scriptstyle", 53, 4);
        this.defineCsPrimitive("scriptscriptstyle", 53, 6);
        this.defineCsPrimitive("above", 52, 0);
        this.defineCsPrimitive("over", 52, 1);
        this.defineCsPrimitive("atop", 52, 2);
        this.defineCsPrimitive("abovewithdelims", 52, 3);
        this.defineCsPrimitive("overwithdelims", 52, 4);
        this.defineCsPrimitive("atopwithdelims", 52, 5);
        this.defineCsPrimitive("left", 49, 30);
        eqtb = this.defineCsPrimitive("right", 49, 31);
        this.csToName.set(this.getParamNine(), "right");
        this.eqtb.set(this.getParamNine(), this.eqtb.get(eqtb));
        this.defineCsPrimitive("long", 93, 1);
        this.defineCsPrimitive("outer", 93, 2);
        this.defineCsPrimitive("global", 93, 4);
        this.defineCsPrimitive("def", 97, 0);
        this.defineCsPrimitive("gdef", 97, 1);
        this.defineCsPrimitive("edef", 97, 2);
        this.defineCsPrimitive("xdef", 97, 3);
        this.defineCsPrimitive("let", 94, 0);
        this.defineCsPrimitive("futurelet", 94, 1);
        this.defineCsPrimitive("chardef", 95, 0);
        this.defineCsPrimitive("mathchardef", 95, 1);
        this.defineCsPrimitive("countdef", 95, 2);
        this.defineCsPrimitive("dimendef", 95, 3);
        this.defineCsPrimitive("skipdef", 95, 4);
        this.defineCsPrimitive("muskipdef", 95, 5);
        this.defineCsPrimitive("toksdef", 95, 6);
        this.defineCsPrimitive("catcode", 85, this.getParamFortyNine());
        this.defineCsPrimitive("mathcode", 85, this.getParamFiftyThree());
        this.defineCsPrimitive("lccode", 85, this.getParamFifty());
        this.defineCsPrimitive("uccode", 85, this.getParamFiftyOne());
        this.defineCsPrimitive("sfcode", 85, this.getParamFiftyTwo());
        this.defineCsPrimitive("delcode", 85, this.getParamFiftySix());
        this.defineCsPrimitive("textfont", 86, this.getParamFortyEight());
        this.defineCsPrimitive("scriptfont", 86, this.getParamFortyEight() + 16);
        this.defineCsPrimitive("scriptscriptfont", 86, this.getParamFortyEight() + 32);
        this.defineCsPrimitive("hyphenation", 99, 0);
        this.defineCsPrimitive("patterns", 99, 1);
        this.defineCsPrimitive("hyphenchar", 78, 0);
        this.defineCsPrimitive("skewchar", 78, 1);
        this.defineCsPrimitive("batchmode", 100, Interaction.BatchMode.ordinal());
        this.defineCsPrimitive("nonstopmode", 100, Interaction.NonstopMode.ordinal());
        this.defineCsPrimitive("scrollmode", 100, Interaction.ScrollMode.ordinal());
        this.defineCsPrimitive("errorstopmode", 100, Interaction.ErrorStopMode.ordinal());
        this.defineCsPrimitive("openin", 60, 1);
        this.defineCsPrimitive("closein", 60, 0);
        this.defineCsPrimitive("message", 58, 0);
        this.defineCsPrimitive("errmessage", 58, 1);
        this.defineCsPrimitive("lowercase", 57, this.getParamFifty());
        this.defineCsPrimitive("uppercase", 57, this.getParamFiftyOne());
        this.defineCsPrimitive("show", 19, 0);
        this.defineCsPrimitive("showbox", 19, 1);
        this.defineCsPrimitive("showthe", 19, 2);
        this.defineCsPrimitive("showlists", 19, 3);
        this.defineCsPrimitive("openout", 59, 0);
        // writeLoc is kept so that writeFormatState can store it alongside parCode.
        this.writeLoc = this.defineCsPrimitive("write", 59, 1);
        this.defineCsPrimitive("closeout", 59, 2);
        this.defineCsPrimitive("special", 59, 3);
        this.defineCsPrimitive("immediate", 59, 4);
        this.defineCsPrimitive("setlanguage", 59, 5);
        Iterator iterator = this.host.getPdfOperators().iterator();
        while (iterator.hasNext())
        {
            PdfOperators op = (PdfOperators)iterator.next();
            // Each PDF operator is registered with its argument count as the command and its
            // precision as the modifier.
            this.defineCsPrimitive(op.getOperator(), op.getArgCount(), op.getPrecision());
        }

        this.preparing = true;
    }

    String getNameForCode(int index)
    {
        // Delegates to the host's integer parameter names; getHelpForCode delegates to its
        // dimension parameter names.
        return this.host.getIntParamName(index);
    }

    String getHelpForCode(int index)
    {
        return this.host.getDimenParamName(index);
    }

    protected void flushEqtb()
    {
        // Delegates to the table's printStats.
        this.eqtb.printStats();
    }

    protected void writeFormatState(TfmWriter tfm)
    {
        // readFormatState reads these two values back in this order.
        tfm.writeInt(this.parCode);
        tfm.writeInt(this.writeLoc);
    }

    protected void readFormatState(TfmReader tfm)
    {
        // Both codes must fall in the hash region's range; parLoc is recomputed rather than
        // stored.
        this.parCode = tfm.readIntInRange(this.getParamFour(), this.getParamFive());
        this.parLoc = 4095 + this.getParCode();
        this.writeLoc = tfm.readIntInRange(this.getParamFour(), this.getParamFive());
    }

    protected void dumpHashTable(TfmWriter tfm)
    {
        // Layout: hashPointer, the name count, then for each name its code, the name and a flag
        // byte, and finally csCount; loadHashTable reads in the same order.
        tfm.writeInt(this.hashPointer);
        // csCount is recounted as the codes used from hashPointer up to param five, plus the named
        // codes between param four and hashPointer.
        this.csCount = this.getParamFive() - this.hashPointer;
        for (int index = this.getParamFour(); index < this.hashPointer; ++index)
        {
            if (this.csToName.containsKey(index)) { ++this.csCount; }
        }

        tfm.writeInt(this.csToName.size());
        Iterator iterator = this.csToName.iterator();
        while (iterator.hasNext())
        {
            KeyValuePair entry = (KeyValuePair)iterator.next();
            tfm.writeInt(((Integer)entry.getKey()).intValue());
            tfm.writeString((String)entry.getValue());
            Integer[] intBox = { null };
            // Marks whether the name still resolves to this same code.
            tfm.writeByte(!this.nameToCs.tryGetValue((String)entry.getValue(), intBox) ? (byte)0
                    : (byte)(intBox[0].intValue() == ((Integer)entry.getKey()).intValue() ? 1 : 0));
        }

        tfm.writeInt(this.csCount);
    }

    void loadHashTable(TfmReader tfm)
    {
        // hashPointer must lie in the hash region's range.
        this.hashPointer = tfm.readIntInRange(this.getParamFour(), this.getParamFive());
        int count = tfm.readInt();
        for (int index = 0; index < count; ++index)
        {
            int number = tfm.readInt();
            String value = tfm.readLengthPrefixedString();
            this.csToName.add(number, value);
            // Only names flagged 1 enter nameToCs, so fixed-slot aliases such as endgroup at param
            // eight stay printable without taking over lookup by name.
            if (tfm.readByte() == 1)
            {
                this.nameToCs.add(value, number);
            }
        }

        // The stored count replaces whatever csCount held before.
        this.csCount = tfm.readInt();
    }

    int getWriteLoc()
    {
        return this.writeLoc;
    }

    int getFrozenBase()
    {
        return this.frozenBase;
    }

    /**
     * One save-stack slot whose fields are used according to its kind. A LevelBoundary keeps the
     * enclosing save value in savedValue and the previous group start in index; RestoreOldValue
     * and RestoreZero keep the old flags and the table code; RestoreSa keeps the previous snapshot
     * list and level; InsertToken keeps code; and entries without a kind hold either an old token
     * or a plain integer in index.
     */
    static class SaveEntry
    {
        /**
         * Prototypes copied by saveEqtbEntry and saveGroupEntry; they are never pushed themselves.
         */
        static final TexEqtbStore.SaveEntry OLD_VALUE_ENTRY = new TexEqtbStore.SaveEntry(SaveKind.RestoreOldValue);
        static final TexEqtbStore.SaveEntry ZERO_ENTRY = new TexEqtbStore.SaveEntry(SaveKind.RestoreZero);
        static final TexEqtbStore.SaveEntry SA_ENTRY = new TexEqtbStore.SaveEntry(SaveKind.RestoreSa);
        TexEqtbStore.SaveKind kind;
        int savedValue;
        int index;
        Token token;
        int code;
        NodeList<TokenNode> savedEntries;

        SaveEntry(int slot)
        {
            this.index = slot;
        }

        SaveEntry(TexEqtbStore.SaveKind kind, int savedValue, int index)
        {
            this.kind = kind;
            this.savedValue = savedValue;
            this.index = index;
        }

        /**
         * The third argument is stored in code rather than index, which stays zero; the boolean
         * only selects this overload.
         */
        SaveEntry(TexEqtbStore.SaveKind kind, int savedValue, int index, boolean exact)
        {
            this.kind = kind;
            this.savedValue = savedValue;
            this.code = index;
        }

        private SaveEntry(TexEqtbStore.SaveKind kind)
        {
            this.kind = kind;
        }

        SaveEntry(Token token)
        {
            this.token = token;
        }

        /**
         * The copy carries kind, savedValue, index, token and code but not savedEntries, which
         * saveGroupEntry sets afterwards.
         */
        TexEqtbStore.SaveEntry copy()
        {
            TexEqtbStore.SaveEntry result = new TexEqtbStore.SaveEntry(this.kind, this.savedValue, this.index);
            result.token = this.token;
            result.code = this.code;
            return result;
        }
    }

    /**
     * popGroup treats LevelBoundary, InsertToken and RestoreSa specially and handles every other
     * kind, RestoreZero included, as a table restore.
     */
    enum SaveKind
    {
        RestoreOldValue,
        RestoreZero,
        InsertToken,
        LevelBoundary,
        RestoreSa;

        public static SaveKind[] all()
        {
            return values().clone();
        }

        public static SaveKind parse(String name)
        {
            // Enum.valueOf matches names case-sensitively and throws IllegalArgumentException for
            // a name that is not a constant.
            return Enum.valueOf(SaveKind.class, name);
        }
    }
}
