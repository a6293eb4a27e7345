package com.aspose.tex;

import com.aspose.tex.internal.collections.Enumerator;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A token-list parameter of the eqtb (\output, \everypar, ...): offset from the local base and
 * primitive name. TeX's own are offsets 1 to 9; extensions create theirs above.
 */
class TokenListParam {
    /**
     * Every parameter created so far, by offset, so that nameOf also knows extension parameters.
     */
    private static final Map<Integer, TokenListParam> BY_OFFSET = new HashMap<Integer, TokenListParam>();

    static final TokenListParam OUTPUT = new TokenListParam(1, "output");
    static final TokenListParam EVERYPAR = new TokenListParam(2, "everypar");
    static final TokenListParam EVERYMATH = new TokenListParam(3, "everymath");
    static final TokenListParam EVERYDISPLAY = new TokenListParam(4, "everydisplay");
    static final TokenListParam EVERYHBOX = new TokenListParam(5, "everyhbox");
    static final TokenListParam EVERYVBOX = new TokenListParam(6, "everyvbox");
    static final TokenListParam EVERYJOB = new TokenListParam(7, "everyjob");
    static final TokenListParam EVERYCR = new TokenListParam(8, "everycr");
    static final TokenListParam ERRHELP = new TokenListParam(9, "errhelp");

    private static final List<TokenListParam> TEX = Arrays.asList(OUTPUT, EVERYPAR, EVERYMATH,
            EVERYDISPLAY, EVERYHBOX, EVERYVBOX, EVERYJOB, EVERYCR, ERRHELP);

    private final int offset;
    private final String name;

    TokenListParam(int offset, String name) {
        this.offset = offset;
        this.name = name;
        synchronized (BY_OFFSET) {
            BY_OFFSET.put(offset, this);
        }
    }

    int getOffset() {
        return offset;
    }

    String getName() {
        return name;
    }

    /**
     * The primitive name for an offset, or "errhelp" for an unknown one, as TeX's print_cmd_chr
     * falls through to it.
     */
    static String nameOf(int offset) {
        TokenListParam param;
        synchronized (BY_OFFSET) {
            param = BY_OFFSET.get(offset);
        }
        return param != null ? param.name : ERRHELP.name;
    }

    /**
     * TeX's own token-list parameters in offset order.
     */
    static Enumerator<TokenListParam> iterator() {
        final Iterator<TokenListParam> it = TEX.iterator();
        return new Enumerator<TokenListParam>() {
            @Override
            public boolean hasNext() {
                return it.hasNext();
            }

            @Override
            public TokenListParam next() {
                return it.next();
            }
        };
    }
}
