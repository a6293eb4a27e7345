package com.aspose.tex.internal.metering;

/**
 * Stand-in for the client of the metering licence server. It never opens a connection: the
 * server is taken to refuse every report, so the client is never active and the usage counted by
 * {@link UsageMeter} stays there, counted locally.
 */
final class MeteringClient
{
    private static final MeteringClient INSTANCE = new MeteringClient();

    private MeteringClient()
    {
    }

    /**
     * Gets the metering mode; 1 keeps {@link UsageMeter} counting.
     * @return Always 1
     */
    static int getMode()
    {
        return 1;
    }

    /**
     * Tells whether the server has accepted the client.
     * @return Always false
     */
    static boolean isActive()
    {
        return false;
    }

    static MeteringClient getInstance()
    {
        return INSTANCE;
    }

    /**
     * Reports the pending usage. The stand-in server refuses it, so nothing is sent and the
     * usage is not drained.
     * @return Always false (refused)
     */
    boolean sendUsage()
    {
        return false;
    }
}
