package com.aspose.tex;

/**
 * The random-number generator behind \objRandomSeed, \objSetRandomSeed, \objUniformDeviate and
 * \objNormalDeviate: the lagged-Fibonacci generator of pdfTeX (init_randoms, unif_rand, norm_rand)
 * on 28-bit fractions, with its fixed-point helpers. The flag arrays carry arith_error.
 */
class RandomDeviates {
    private static final int FRACTION_HALF = 0x8000000;
    private static final int FRACTION_ONE = 0x10000000;
    private static final int FRACTION_FOUR = 0x40000000;
    private static final int EL_GORDO = Integer.MAX_VALUE;
    private static final int UNITY = 65536;
    /** 2^27 ln(1/(1 - 2^-k)) for k = 1..28, rounded; index 0 is unused. */
    private static final int[] SPEC_LOG = new int[29];

    static {
        int[] first = { 93032640, 38612034, 17922280, 8662214, 4261238, 2113709, 1052693, 525315,
            262400, 131136, 65552, 32772, 16385 };
        System.arraycopy(first, 0, SPEC_LOG, 1, first.length);
        for (int k = 14; k <= 27; k++) {
            SPEC_LOG[k] = 1 << (27 - k);
        }
        SPEC_LOG[28] = 1;
    }

    private final TeXEngine engine;
    /** The last 55 random fractions generated. */
    private final int[] randoms = new int[55];
    /** The number of unused entries of randoms. */
    private int jRandom;

    public RandomDeviates(TeXEngine engine) {
        this.engine = engine;
    }

    /** Seeds the generator (init_randoms). */
    public void setDocumentId(int seed) {
        int j = Math.abs(seed);
        while (j >= FRACTION_ONE || j < 0) {
            j = j >>> 1;
        }
        int k = 1;
        for (int i = 0; i <= 54; i++) {
            int jj = k;
            k = j - k;
            j = jj;
            if (k < 0) {
                k += FRACTION_ONE;
            }
            randoms[(i * 21) % 55] = j;
        }
        newRandoms();
        newRandoms();
        newRandoms();
    }

    /** Returns a uniform deviate between 0 and x, x excluded (unif_rand). */
    public int getDescent(int x, boolean[] arithError) {
        nextRandom();
        int y = takeFrac(Math.abs(x), randoms[jRandom], arithError);
        if (y == Math.abs(x)) {
            return 0;
        }
        return x > 0 ? y : -y;
    }

    /** Returns a normal deviate with mean 0 and standard deviation 1.0 in scaled points (norm_rand). */
    public int getPoints(boolean[] arithError) {
        int x;
        int u;
        int l;
        do {
            do {
                nextRandom();
                // 2^16 sqrt(8/e) is about 112428.83
                x = takeFrac(112429, randoms[jRandom] - FRACTION_HALF, arithError);
                nextRandom();
                u = randoms[jRandom];
            } while (Math.abs(x) >= u);
            x = makeFrac(x, u, arithError);
            // 2^24 * 12 ln 2 is about 139548959.6
            l = 139548960 - mLog(u);
        } while (abVsCd(1024, l, x, x) < 0);
        return x;
    }

    private void nextRandom() {
        if (jRandom == 0) {
            newRandoms();
        } else {
            jRandom--;
        }
    }

    private void newRandoms() {
        for (int k = 0; k <= 23; k++) {
            int x = randoms[k] - randoms[k + 31];
            if (x < 0) {
                x += FRACTION_ONE;
            }
            randoms[k] = x;
        }
        for (int k = 24; k <= 54; k++) {
            int x = randoms[k] - randoms[k - 24];
            if (x < 0) {
                x += FRACTION_ONE;
            }
            randoms[k] = x;
        }
        jRandom = 54;
    }

    /** floor(q * f / 2^28 + 1/2) with the sign of q * f; overflow sets the flag. */
    private static int takeFrac(int q, int f, boolean[] arithError) {
        boolean negative = (q < 0) != (f < 0);
        long r = (Math.abs((long) q) * Math.abs((long) f) + FRACTION_HALF) >> 28;
        if (r > EL_GORDO) {
            arithError[0] = true;
            r = EL_GORDO;
        }
        return negative ? (int) -r : (int) r;
    }

    /** floor(2^28 * p / q + 1/2) with the sign of p / q; a result of 2^31 or more sets the flag. */
    private static int makeFrac(int p, int q, boolean[] arithError) {
        if (q == 0) {
            throw new ArithmeticException("make_frac: division by zero");
        }
        boolean negative = (p < 0) != (q < 0);
        long ap = Math.abs((long) p);
        long aq = Math.abs((long) q);
        if (ap / aq >= 8) {
            arithError[0] = true;
            return negative ? -EL_GORDO : EL_GORDO;
        }
        long r = ((ap << 29) + aq) / (2 * aq);
        if (r > EL_GORDO) {
            arithError[0] = true;
            r = EL_GORDO;
        }
        return negative ? (int) -r : (int) r;
    }

    /** 2^8 times the natural logarithm of a scaled value (m_log). */
    private int mLog(int x) {
        if (x <= 0) {
            engine.printErrorHeader("Logarithm of ").printScaled(x).printRawString(" has been replaced by 0");
            engine.addHelpLine("Since I don't take logs of non-positive numbers,", true)
                .errorWithHelp("I'm zeroing this one. Proceed, with fingers crossed.");
            engine.reportError();
            return 0;
        }
        // 14 * 2^27 ln 2 and 2^16 * .421063
        int y = 1302456956 + 4 - 100;
        int z = 27595 + 6553600;
        while (x < FRACTION_FOUR) {
            x += x;
            y -= 93032639;
            z -= 48782;
        }
        y += z / UNITY;
        int k = 2;
        while (x > FRACTION_FOUR + 4) {
            // z = ceil(x / 2^k)
            z = ((x - 1) >> k) + 1;
            while (x < FRACTION_FOUR + z) {
                z = (z + 1) >>> 1;
                k++;
            }
            y += SPEC_LOG[k];
            x -= z;
        }
        return y / 8;
    }

    /** The sign of a * b - c * d. */
    private static int abVsCd(int a, int b, int c, int d) {
        return Long.signum((long) a * b - (long) c * d);
    }
}
