/*
 * Singleton that adds up pending usage amounts and counts under separate locks. On each addition
 * it decides whether to start a thread that asks MeteringClient to send usage. A report starts
 * when more than 12 hours (43,200,000 ms) have passed since the last one, or when more than 5
 * seconds have passed and the pending total exceeds its threshold (100 for usage, 30 for count).
 * drainUsage and drainCount read and reset the totals under the same locks. The last-report time
 * has its own lock and is stamped after the thread starts.
 */
package com.aspose.tex.internal.metering;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class UsageMeter {
	
	private static final UsageMeter INSTANCE = new UsageMeter();
	/**
	 * Guarded by doubleUsageLock.
	 */
	private double pendingUsage = 0.0;
	/**
	 * Guarded by usageLock.
	 */
	private long pendingCount = 0L;
	private final Lock usageLock = new ReentrantLock();
	private final Lock doubleUsageLock = new ReentrantLock();
	/**
	 * Starts at 0, so the first check sees a gap far above 12 hours and reports at once.
	 */
	private long lastReportTime = 0L;
	private final Lock timeLock = new ReentrantLock();
	private final double doubleThreshold = 100.0D;
	private final long countThreshold = 30L;
	private final long minReportInterval = 5000L;
	private final long maxReportInterval = 43200000L;
	long lastSendTime = -1L;
	int sendCount = 0;
	final Lock sendLock = new ReentrantLock();
	long lastCheckTime = -1L;
	final Lock checkLock = new ReentrantLock();

	public static UsageMeter getInstance() {
		return INSTANCE;
	}
	
	private UsageMeter(){}
	
	private long getLastReportTime() {
		
		timeLock.lock();
		try {			
			return this.lastReportTime;
		} finally {
			timeLock.unlock();
		}		
	}
	
	private void setLastReportTime(long value) {
		
		timeLock.lock();
		try {			
			this.lastReportTime = value;
		} finally {
			timeLock.unlock();
		}		
	}

	public void addUsage(double ammountOfUsage) {
		addUsage(ammountOfUsage, true);
	}

	void addUsage(double ammountOfUsage, boolean checkReport) {
		
		// In mode 0 usage is dropped without being recorded.
		if (MeteringClient.getMode() == 0 ) {
			return;
		}

		double initialUsage = 0.0;
		
		doubleUsageLock.lock();
		try {
			pendingUsage += ammountOfUsage;
			// The snapshot is taken under the lock, so the threshold test includes this addition.
			initialUsage = pendingUsage;
		} finally {
			doubleUsageLock.unlock();
		}

		if (!checkReport) {
			return;
		}
		
		boolean doReport = false;
		long now = System.currentTimeMillis();
		long lastTime = getLastReportTime();
		long deltaTime = now - lastTime;

		// For example, with 150 pending, a last report 10 seconds ago triggers a report, while one
		// 3 seconds ago does not.
		if (deltaTime > this.maxReportInterval) {
			doReport = true;
		} else if (deltaTime > this.minReportInterval) {
			if (initialUsage > this.doubleThreshold) {
				doReport = true;
			}
		}

		if (doReport) {
			new ReportThread().start();
			setLastReportTime(System.currentTimeMillis());
		}
	}
	
	/**
	 * Starts a report regardless of mode, totals or time since the last report.
	 */
	public final void reportNow()
	{
		new ReportThread().start();		
		setLastReportTime(System.currentTimeMillis());
	}

	public void addCount(long ammountOfCount) {
		addCount(ammountOfCount, true);
	}

	public void addCount(long ammountOfCount, boolean checkReport) {
		
		// Counts are dropped only when the mode is 0 and the client is not active; an active
		// client in mode 0 still counts.
		if (MeteringClient.getMode() == 0 &&
				!MeteringClient.isActive()) {

			return;
		}

		long initialCount = 0L;
		
		usageLock.lock();
		try {
			pendingCount += ammountOfCount;
			initialCount = pendingCount;
		} finally {
			usageLock.unlock();
		}

		if (!checkReport) {
			return;
		}
		
		boolean doReport = false;
		long now = System.currentTimeMillis();
		long lastTime = getLastReportTime();
		long deltaTime = now - lastTime;

		if (deltaTime > this.maxReportInterval) {
			doReport = true;
		} else if (deltaTime > this.minReportInterval) {
			// For example, 31 pending counts more than 5 seconds after the last report trigger a
			// report.
			if (initialCount > this.countThreshold) {
				doReport = true;
			}
		}

		if (doReport) {
			new ReportThread().start();
			setLastReportTime(System.currentTimeMillis());
		}
	}

	/**
	 * Returns the total and zeroes it in one locked step, so additions made afterwards go to the
	 * next report.
	 */
	double drainUsage() {
		
		double initialUsage = 0.0D;
		
		doubleUsageLock.lock();
		try {
			initialUsage = pendingUsage;
			pendingUsage = 0.0;
			
		} finally {
			doubleUsageLock.unlock();
		}

		return initialUsage;
	}

	long drainCount() {
		
		long initialCount = 0L;

		usageLock.lock();
		try {
			initialCount = pendingCount;
			pendingCount = 0L;
		} finally {
			usageLock.unlock();
		}

		return initialCount;
	}


	/**
	 * Runs the send on a new thread; it does nothing if MeteringClient.getInstance returns null.
	 */
	private class ReportThread extends Thread {
		
        @Override
        public void run() {
            MeteringClient meteringClient = MeteringClient.getInstance();
            if (meteringClient != null) {
                meteringClient.sendUsage();
            }
        }
    }
}
