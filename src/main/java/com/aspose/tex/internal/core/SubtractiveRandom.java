/*
 * Generates pseudo-random numbers with a subtractive generator. The constructor fills a 56-slot
 * table from the seed and then mixes it. Each nextSample call subtracts two table entries that are
 * kept 21 slots apart and writes the result back. Every public method draws from nextSample, so
 * the output is fixed by the seed and the order of calls.
 */
package com.aspose.tex.internal.core;

@GeneratorAttribute
public class SubtractiveRandom
{
    private int inext;
    private int inextp;
    private static final int MAX_VALUE = 2147483647;
    private static final int SEED = 161803398;
    private static final int MIN_VALUE = 0;
    /**
     * Slot 0 is never read or written; every index used by the code stays in 1..55.
     */
    private int[] seedArray = new int[56];

    public SubtractiveRandom()
    {
        // The millisecond clock is truncated to an int. Two instances created in the same
        // millisecond produce the same sequence.
        this((int)System.currentTimeMillis());
    }

    public SubtractiveRandom(int Seed)
    {
        // Fill the subtractive generator table from the seed, then mix it
        int num = SEED - Math.abs(Seed);
        seedArray[55] = num;
        int num2 = 1;
        for (int i = 1; i < 55; i++)
        {
            // 21 and 55 share no factor, so over i = 1..54 this visits each of slots 1..54 exactly
            // once: 21, 42, 8, and so on.
            int index = (21 * i) % 55;
            seedArray[index] = num2;
            num2 = num - num2;
            if (num2 < MIN_VALUE)
            {
                num2 += MAX_VALUE;
            }
            num = seedArray[index];
        }
        // Four passes subtract from each slot the entry 31 slots ahead, wrapping within 1..55 (j =
        // 1 reads slot 32, j = 25 reads slot 1). MAX_VALUE is added back whenever a result goes
        // negative.
        for (int i = 1; i < 5; i++)
        {
            for (int j = 1; j < 56; j++)
            {
                seedArray[j] -= seedArray[1 + ((j + 30) % 55)];
                if (seedArray[j] < MIN_VALUE)
                {
                    seedArray[j] += MAX_VALUE;
                }
            }
        }
        // After their first increment these become 1 and 22, so the first sample reads slots 1 and
        // 22.
        inext = 0;
        inextp = 21;

        num2 = 1;
    }

    private double nextSignedDouble()
    {
        int num = nextSample();
        // The sign comes from the parity of a second sample, so each call consumes two samples.
        if ((this.nextSample() % 2) == 0)
        {
            num = -num;
        }
        double num2 = num;
        num2 += 2147483646.0;
        return num2 / 4294967293.0;
    }

    private int nextSample()
    {
        int inext = this.inext;
        int inextp = this.inextp;
        // Both indexes wrap from 55 back to 1, skipping slot 0, so they stay 21 apart.
        if (++inext >= 56)
        {
            inext = 1;
        }
        if (++inextp >= 56)
        {
            inextp = 1;
        }
        int num = seedArray[inext] - seedArray[inextp];
        if (num < MIN_VALUE)
        {
            num += MAX_VALUE;
        }
        seedArray[inext] = num;
        this.inext = inext;
        this.inextp = inextp;
        return num;
    }

    public int next()
    {
        return nextSample();
    }

    public int nextInt(int MaxValue)
    {
        if (MaxValue < 0)
        {
            throw new ArgumentOutOfRangeException("maxValue", "Max value is less than min value.");
        }
        // The product is truncated toward zero, and a MaxValue of 0 returns 0.
        return (int)(sampleDouble() * MaxValue);
    }

    public int nextRange(int MinValue, int MaxValue)
    {
        if (MinValue > MaxValue)
        {
            throw new ArgumentOutOfRangeException("minValue", "Min value is greater than max value.");
        }
        // The span is computed in long. For example, nextRange(Integer.MIN_VALUE,
        // Integer.MAX_VALUE) gives 4294967295, which exceeds MAX_VALUE and takes the signed-double
        // path.
        long num = (long)MaxValue - MinValue;
        if (num <= MAX_VALUE)
        {
            return ((int)(sampleDouble() * num)) + MinValue;
        }
        return ((int)((long)(nextSignedDouble() * num))) + MinValue;
    }

    public void nextBytes(byte[] buffer)
    {
        if (buffer == null)
        {
            throw new ArgumentNullException("buffer");
        }
        for (int i = 0; i < buffer.length; i++)
        {
            // The remainder by 256 followed by the byte cast keeps the sample's low eight bits.
            buffer[i] = (byte)(nextSample() % 256);
        }
    }

    public double nextDouble()
    {
        return sampleDouble();
    }

    protected double sampleDouble()
    {
        return nextSample() * 4.6566128752457969E-10;
    }
}
