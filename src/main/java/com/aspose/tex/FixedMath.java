package com.aspose.tex;

import com.aspose.tex.internal.core.HexConverter;
import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.crypto.HashAlgorithm;
import com.aspose.tex.internal.io.OutputFile;

/**
 * Utility class for performing arithmetic operations on fixed-point numbers.
 */
class FixedMath
{
   /** Represents the unity (1.0) value. */
    static final int ONE = 65536;

    /** Represents the value of two. */
    static final int TWO = 131072;

    /** Base value used for scaling factors. */
    static final int SCALE_BASE = 10000;

    /** Maximum integer value supported. */
    static final int MAX_INT = 2147483647;

    static final byte MAX_DIGITS = 63;

    /** 2<superscript>27</superscript>. */
    static final int HALF_LARGE = 134217728;

    /** 2<superscript>28</superscript>. */
    static final int LARGE_UNIT = 268435456;

    /** 2<superscript>30</superscript>. */
    static final int HALF_MAX = 1073741824;

    /** Maximum value for an int in fixed-point operations. */
    static final int MAX_VALUE = 2147483647;

    /**
     * Checks if a number is odd.
     *
     * @param val The integer to check.
     * @return True if the number is odd, false otherwise.
     */
    static boolean isOdd(int val)
    {
        // Uses %, so a negative odd value gives -1 and still counts as odd.
        return val % 2 != 0;
    }

    /**
     * Divides an integer by two and rounds appropriately.
     *
     * @param val The integer to be halved.
     * @return The half of the input, rounded appropriately.
     */
    static int halfRounded(int val)
    {
        // Odd values move up by one before halving, so 5 gives 3 and -5 gives -2, since Java
        // division truncates toward zero.
        return isOdd(val) ? (val + 1) / 2 : val / 2;
    }

    /**
     * Calculates a scaled sum of selected elements in the input array.
     *
     * @param arr Array of integer values.
     * @param count Number of elements to include.
     * @return The scaled sum, rounded.
     */
    static int scaledSum(Integer[] arr, byte count)
    {
        // Reads arr[count-1] down to arr[0] as decimal digits after the point and returns the
        // value in ONE units. For {5} the loop gives 65536, then (65536 + 1) / 2 = 32768, one
        // half. Working at 2^17 and halving at the end rounds the last bit. count must not exceed
        // arr.length, and no element may be null.
        int sum = 0;
        while (count > 0)
        {
            count--;
            sum = (sum + arr[count] * (TWO)) / 10;
        }

        return (sum + 1) / 2;
    }

    /**
     * Performs a multiplication and addition with checking for overflow.
     *
     * @param firstVal The first fixed-point value.
     * @param secVal The second fixed-point value.
     * @param thirdVal The third fixed-point value.
     * @param over Overflow status.
     * @return The result of the fixed-point operation.
     */
    static int checkedMulAdd(int firstVal, int secVal, int thirdVal, boolean[] over)
    {
        // The result must stay within plus or minus 2^30 - 1.
        return boundedMulAdd(firstVal, secVal, thirdVal, 1073741823, over);
    }

    /**
     * Performs a multiplication with checking for overflow.
     *
     * @param first The first fixed-point value.
     * @param second The second fixed-point value.
     * @param over Overflow status.
     * @return The result of the fixed-point operation.
     */
    static int multiply(int first, int second, boolean[] over)
    {
        return boundedMulAdd(first, second, 0, Integer.MAX_VALUE, over);
    }

    /**
     * Performs a multiplication and addition with specified bounds.
     *
     * @param firstVal The first fixed-point value.
     * @param secVal The second fixed-point value.
     * @param thirdVal The third fixed-point value.
     * @param limBound The upper bound limit for the operation.
     * @param over Overflow status.
     * @return The result of the operation within the bounds.
     */
    private static int boundedMulAdd(int firstVal, int secVal, int thirdVal, int limBound, boolean[] over)
    {
        // A zero multiplier returns thirdVal without any bound check.
        if (firstVal == 0)
        {
            return thirdVal;
        }

        if (firstVal < 0)
        {
            secVal = -secVal;
            firstVal = -firstVal;
        }

        // Both bounds are tested by division, so an overflowing product is never formed. On
        // failure over[0] is set and 0 is returned. over[0] is never cleared here, so one flag can
        // collect overflow from several calls.
        if (secVal <= (limBound - thirdVal) / firstVal && -secVal <= (limBound + thirdVal) / firstVal)
        {
            return firstVal * secVal + thirdVal;
        }

        over[0] = true;

        return 0;
    }

    /**
     * Adds or subtracts two fixed-point numbers with checking for overflow.
     *
     * @param firstVal The first fixed-point value.
     * @param secVal The second fixed-point value.
     * @param thirdVal The limit value for the check.
     * @param sub True if subtraction, false if addition.
     * @param over Overflow status.
     * @return The result of the addition or subtraction.
     */
    static int addOrSubtract(int firstVal, int secVal, int thirdVal, boolean sub, boolean[] over)
    {
        // thirdVal limits the magnitude of the result, which must stay within plus or minus
        // thirdVal.
        if (sub)
        {
            secVal = -secVal;
        }

        if (firstVal >= 0)
        {
            // Comparing with thirdVal - firstVal avoids forming the sum. With limit 100, 60 + 50
            // fails because 50 > 40.
            if (secVal <= thirdVal - firstVal)
            {
                return firstVal + secVal;
            }
            else
            {
                over[0] = true;
                return 0;
            }
        }
        else if (secVal >= -thirdVal - firstVal)
        {
            return firstVal + secVal;
        }
        else
        {
            over[0] = true;
            return 0;
        }
    }

    /**
     * Performs a division and computes the remainder.
     *
     * @param firstVal The dividend.
     * @param secVal The divisor.
     * @param over Overflow status.
     * @param rem An array to hold the remainder; the remainder is stored in the first element.
     * @return The quotient of the division.
     */
    static int divMod(int firstVal, int secVal, boolean[] over, int[] rem)
    {
        // A zero divisor sets over[0], returns 0 and leaves the whole dividend as the remainder.
        if (secVal == 0)
        {
            over[0] = true;
            rem[0] = firstVal;
            return 0;
        }

        // The quotient truncates toward zero, so -7 by 2 gives -3.
        boolean neg = secVal < 0;
        if (neg)
        {
            firstVal = -firstVal;
            secVal = -secVal;
        }

        if (firstVal >= 0)
        {
            rem[0] = neg ? -firstVal % secVal : firstVal % secVal;
            return firstVal / secVal;
        }

        rem[0] = neg ? -firstVal % secVal : -(-firstVal % secVal);
        return -(-firstVal / secVal);
    }

    /**
     * Performs a fixed-point multiplication followed by a division and returns the remainder.
     *
     * @param firstVal The first fixed-point value.
     * @param secVal The second fixed-point value.
     * @param thirdVal The divisor.
     * @param over Overflow status.
     * @param rem An array to hold the remainder; the remainder is stored in the first element.
     * @return The truncated result of the operation.
     */
    static int mulDivRemainder(int firstVal, int secVal, int thirdVal, boolean[] over, int[] rem)
     {
         // neg is true when firstVal is non-negative, and the sign is put back on the quotient and
         // remainder at the end.
         boolean neg = firstVal >= 0;
         if (!neg)
         {
             firstVal = -firstVal;
         }

         // Splits firstVal at 2^15 so no partial product holds the full firstVal * secVal. With
         // 65536, 3 and 2 the high part is 6 and the quotient 32768 * 3 + 0 = 98304, remainder 0.
         // thirdVal must not be 0.
         int getMax = (firstVal % 32768) * secVal;
         int getRnd = (firstVal / 32768) * secVal + getMax / 32768;
         int getVal = (getRnd % thirdVal) * 32768 + getMax % 32768;

         // A high quotient of 2^15 or more cannot be scaled by 32768 within int, so overflow is
         // flagged.
         if (getRnd / thirdVal >= 32768)
             over[0] = true;
         else
             getRnd = 32768 * (getRnd / thirdVal) + getVal / thirdVal;

         if (neg)
         {
             rem[0] = getVal % thirdVal;
             return getRnd;
         }

         rem[0] = -(getVal % thirdVal);
         return -getRnd;
     }

    /**
     * Calculates a scaling factor based on input values.
     *
     * @param fUnit The first value.
     * @param mUnit The second value.
     * @return The scaling factor as an integer.
     */
    static int scaleFactor(int fUnit, int mUnit)
    {
        // fUnit 0 gives 0 even when mUnit is not positive.
        if (fUnit == 0)
        {
            return 0;
        }
        if (mUnit <= 0)
        {
            return SCALE_BASE;
        }
        int getVal;
        // 7230584 * 297 = 2147483448 is the largest such product that fits in int, so up to this
        // value multiplying first keeps precision.
        if (fUnit <= 7230584)
        {
            getVal = fUnit * 297 / mUnit;
        }
        else if (mUnit >= 1663497)
        {
            getVal = fUnit / (mUnit / 297);
        }
        else
        {
            getVal = fUnit;
        }
        // 1290^3 = 2146689000 still fits in int but 1291^3 does not, so larger values return
        // SCALE_BASE.
        if (getVal > 1290)
            return SCALE_BASE;
        // The cube is divided by 2^18 with halves rounding up, so 64 gives (262144 + 131072) /
        // 262144 = 1.
        return (getVal * getVal * getVal + 131072) / 262144;
    }

    /**
     * Generates a hash string from samples of the specified file contents.
     *
     * @param file The file for which the hash is to be generated.
     * @return A hash string representing the file contents.
     */
    static String digestOf(OutputFile file)
    {
        // Hashes ten evenly spaced chunks that together cover 10% of files over 50000 bytes and
        // 50% of smaller ones. A 1000-byte file gives 50-byte chunks at 0, 100, ..., 900. Buffer
        // bytes beyond ten whole chunks stay zero.
        long getLen = file.getLength();
        float getMgn = getLen > 50000L ? 0.1F : 0.5F;
        int getNum = 10;
        int getLim = (int) (getLen * getMgn);
        int getInt = getLim / getNum;
        byte[] dataBuffer = new byte[getLim];

        for (int count = 0; count < getNum; count++)
        {
            file.seek(count * (getLen / getNum));
            file.read(dataBuffer, count * getInt, getInt);
        }
        return StringUtils.normalize(HexConverter.toHex(HashAlgorithm.create().computeHash(dataBuffer)).replace("-", ""));
    }

    /**
     * Divides two integers and rounds the quotient to the nearest integer, halves away from zero.
     *
     * @param firstVal The dividend.
     * @param secVal The divisor.
     * @param over Set when the divisor is zero, cleared otherwise.
     * @return The rounded quotient.
     */
    static int quotient(int firstVal, int secVal, boolean[] over)
    {
        if (secVal == 0)
        {
            over[0] = true;
            return 0;
        }

        // Unlike the other methods, success clears over[0], so an earlier overflow held in the
        // same flag is lost.
        over[0] = false;
        boolean neg = secVal < 0;
        if (neg)
        {
            secVal = -secVal;
        }

        if (firstVal < 0)
        {
            firstVal = -firstVal;
            neg = !neg;
        }

        int getRem = firstVal / secVal;
        int getRnd = firstVal - getRem * secVal;
        // getRem holds the quotient and getRnd the remainder. The result rounds up when twice the
        // remainder reaches the divisor, written as rem - d + rem so nothing is doubled. For 7 by
        // 2 that is 3 rem 1, and 1 - 2 + 1 = 0, so the result is 4. Negative results round away
        // from zero.
        if (getRnd - secVal + getRnd >= 0)
            getRem += 1;

        if (neg)
        {
            getRem = -getRem;
        }

        return getRem;
    }

    /**
     * Performs a fixed-point multiplication and then a division with strict checks for overflow.
     *
     * @param firstVal The first fixed-point value for multiplication.
     * @param secVal The second fixed-point value for multiplication.
     * @param thirdVal The divisor.
     * @param fourthVal The limit for multiplication to avoid overflow.
     * @param over Overflow status.
     * @return The result of the multiplication and division, rounded.
     */
    static int fraction(int firstVal, int secVal, int thirdVal, int fourthVal, boolean[] over)
    {
        // Computes firstVal * secVal / thirdVal rounded to nearest without forming the product,
        // and fourthVal bounds the magnitude. For 3, 5 and 4 the exact value is 15 / 4 = 3.75,
        // returned as 4.
        if (thirdVal == 0)
        {
            over[0] = true;
            return 0;
        }

        boolean neg = thirdVal < 0;
        if (neg)
        {
            thirdVal = -thirdVal;
        }

        // A zero factor returns 0 without touching over[0], but only after a zero divisor has been
        // rejected.
        if (firstVal == 0)
        {
            return 0;
        }
        if (firstVal < 0)
        {
            firstVal = -firstVal;
            neg = !neg;
        }

        if (secVal < 0)
        {
            secVal = -secVal;
            neg = !neg;
        }

        // Since secVal = acc * thirdVal + getDiv, the result is acc * firstVal plus firstVal *
        // getDiv / thirdVal, which is built in parts below.
        int acc = secVal / thirdVal;
        if (acc > fourthVal / firstVal)
        {
            over[0] = true;
            return 0;
        }

        int getRem = acc * firstVal;
        int getDiv = secVal - acc * thirdVal;
        if (getDiv != 0)
        {
            int getLoc = firstVal / thirdVal;
            if (getLoc > (fourthVal - getRem) / getDiv)
            {
                over[0] = true;
                return 0;
            }

            getRem += getLoc * getDiv;
            getLoc = firstVal - getLoc * thirdVal;
            if (getLoc != 0)
            {
                // Swaps so getDiv is the smaller factor, which bounds the loop passes by its bit
                // length.
                if (getLoc < getDiv)
                {
                    int getVal = getLoc;
                    getLoc = getDiv;
                    getDiv = getVal;
                }

                int getSum = 0;
                // The loop multiplies getLoc by getDiv bit by bit, keeps getLoc below thirdVal and
                // counts whole divisors in getSum. getVal starts at thirdVal / 2 - thirdVal so the
                // leftover fraction rounds to nearest.
                int getVal = thirdVal / 2 - thirdVal;
                int getThr = -getVal;

                while (true)
                {
                    if (isOdd(getDiv))
                    {
                        getVal += getLoc;
                        if (getVal >= 0)
                        {
                            getVal -= thirdVal;
                            getSum += 1;
                        }
                    }

                    getDiv /= 2;
                    if (getDiv == 0)
                        break;
                    if (getLoc < getThr)
                    {
                        getLoc += getLoc;
                    }
                    else
                    {
                        getLoc = getLoc - thirdVal + getLoc;
                        getSum += getDiv;
                        if (getLoc >= getDiv)
                            continue;
                        if (getLoc == 0)
                            break;
                        int getVar = getLoc;
                        getLoc = getDiv;
                        getDiv = getVar;
                    }
                }

                // Compares against fourthVal - getRem so the final sum is never formed past the
                // limit.
                if (getSum > fourthVal - getRem)
                {
                    over[0] = true;
                    return 0;
                }

                getRem += getSum;
            }
        }

        if (neg)
        {
            getRem = -getRem;
        }

        return getRem;
    }


    /**
     * Clamps a given value within a specified range.
     *
     * @param val The value to clamp.
     * @param minVal The minimum value of the range.
     * @param maxVal The maximum value of the range.
     * @return The clamped value.
     */
    static int clamp(int val, int minVal, int maxVal)
    {
        return val < minVal ? minVal : val > maxVal ? maxVal : val;
    }

    /**
     * Performs a fixed-point multiplication followed by a division and then rounds to the nearest integer.
     *
     * @param firstVal The first fixed-point value.
     * @param secVal The second fixed-point value.
     * @param thirdVal The third fixed-point value.
     * @param over Overflow status.
     * @return The result of the fixed-point operation, rounded to the nearest integer.
     */
    static int mulDivRounded(int firstVal, int secVal, int thirdVal, boolean[] over)
    {
        boolean neg = firstVal >= 0;
        if (!neg)
        {
            firstVal = -firstVal;
        }

        // Uses the same 2^15 split as mulDivRemainder, so the full product is never formed.
        int getMax = (firstVal % 32768) * secVal;
        int getRnd = (firstVal / 32768) * secVal + getMax / 32768;
        int getVal = (getRnd % thirdVal) * 32768 + getMax % 32768;

        if (getRnd / thirdVal >= 32768)
        {
            over[0] = true;
        }
        else
        {
            getRnd = 32768 * (getRnd / thirdVal) + getVal / thirdVal;
        }

        // Rounds up when twice the remainder reaches thirdVal. For 5, 1 and 2 this gives 2 then 3,
        // and -5 gives -3.
        if (2 * (getVal % thirdVal) >= thirdVal)
        {
            getRnd += 1;
        }

        return neg ? getRnd : -getRnd;
    }

    /**
     * Divides one fixed-point number by another, rounding the result.
     *
     * @param firstVal The dividend as a fixed-point number.
     * @param secVal The divisor as a fixed-point number.
     * @param over Overflow status.
     * @return The result of the division, rounded.
     */
    static int divideFixed(int firstVal, int secVal, boolean[] over)
    {
        // Returns firstVal / secVal in units of 2^28, so 1 by 2 gives 134217728, HALF_LARGE. A
        // quotient of 8 or more would reach 2^31, so it saturates at plus or minus MAX_VALUE with
        // over[0] set. secVal must not be 0, or the division throws.
        boolean neg = firstVal < 0;
        if (neg)
        {
            firstVal = -firstVal;
        }

        if (secVal <= 0)
        {
            secVal = -secVal;
            neg = !neg;
        }

        int getTmp = 1;
        int getRem = firstVal / secVal;
        int getDiv = firstVal % secVal;
        int getVal;

        if (getRem >= 8)
        {
            over[0] = true;
            getVal = neg ? -MAX_VALUE : MAX_VALUE;
        }
        else
        {
            // getTmp starts at 1 and gains one quotient bit per pass until it reaches 2^28. That
            // leading bit is the one taken off here by using getRem - 1.
            getVal = (getRem - 1) * LARGE_UNIT;

            do
            {
                getDiv += getDiv - secVal;

                if (getDiv >= 0)
                {
                    getTmp = getTmp + getTmp + 1;
                }
                else
                {
                    getTmp += getTmp;
                    getDiv += secVal;
                }
            }
            while (getTmp < LARGE_UNIT);

            // Rounds the last bit when twice the remainder reaches secVal.
            if (getDiv - secVal + getDiv >= 0)
            {
                getTmp += 1;
            }

            getVal += getTmp;

            if (neg)
            {
                getVal = -getVal;
            }
        }

        return getVal;
    }

    /**
     * Multiplies two fixed-point numbers with rounding.
     *
     * @param firstVal The first fixed-point value.
     * @param secVal The second fixed-point value.
     * @param over Overflow status.
     * @return The result of the multiplication, rounded.
     */
    static int multiplyFixed(int firstVal, int secVal, boolean[] over)
    {
        // Returns firstVal * secVal / 2^28, rounded, with secVal in units of 2^28. For example,
        // 100 times 134217728, which is one half, gives 50.
        boolean neg = secVal < 0;
        if (neg)
        {
            secVal = -secVal;
        }

        if (firstVal < 0)
        {
            firstVal = -firstVal;
            neg = !neg;
        }

        int getTot;
        if (secVal < LARGE_UNIT)
        {
            getTot = 0;
        }
        else
        {
            // The whole part of secVal is multiplied directly, and only its 28 fractional bits go
            // through the loop below.
            int getTmp = secVal / LARGE_UNIT;
            secVal %= LARGE_UNIT;
            if (firstVal <= MAX_VALUE / getTmp)
            {
                getTot = getTmp * firstVal;
            }
            else
            {
                over[0] = true;
                getTot = MAX_VALUE;
            }
        }

        // Adding 2^28 puts a sentinel bit above the fraction, so the loop stops after exactly 28
        // bits. getRem starts at 2^27, which the 28 halvings turn into the rounding half.
        int getDiv = secVal + LARGE_UNIT;
        int getRem = HALF_LARGE;

        if (firstVal < HALF_MAX)
        {
            do
            {
                getRem = isOdd(getDiv) ? (getRem + firstVal) / 2 : getRem / 2;
                getDiv /= 2;
            }
            while (getDiv != 1);
        }
        else
        {
            // For firstVal of 2^30 or more, getRem + firstVal could overflow, so the midpoint is
            // taken as getRem + (firstVal - getRem) / 2.
            do
            {
                getRem = isOdd(getDiv) ? getRem + (firstVal - getRem) / 2 : getRem / 2;
                getDiv /= 2;
            }
            while (getDiv != 1);
        }

        // Tests the sum without forming it, and on overflow the result is held at MAX_VALUE.
        if (getTot - MAX_VALUE + getRem > 0)
        {
            over[0] = true;
            getTot = MAX_VALUE - getRem;
        }

        getTot += getRem;

        if (neg)
        {
            getTot = -getTot;
        }

        return getTot;
    }
}
