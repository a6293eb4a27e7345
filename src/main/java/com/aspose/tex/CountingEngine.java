/*
 * Counts three kinds of renderer events by overriding the TeXRenderer hooks onFirstEvent,
 * onSecondEvent and onThirdEvent, each of which increments its own counter. The four constructors
 * only forward to the matching TeXRenderer constructors. The three accessors read the totals at
 * any time. Counters start at zero and are never reset, so an engine that is reused keeps adding
 * to them.
 */
package com.aspose.tex;

import com.aspose.tex.rendering.Device;

import java.io.InputStream;

class CountingEngine extends TeXRenderer {
	private int firstCount;

	private int secondCount;

	private int thirdCount;

	protected CountingEngine(AbstractSource source, Device device, TeXOptions options) {
		super(source, device, options);
	}

	public CountingEngine(Device device, TeXOptions options) {
		super(device, options);
	}

	public CountingEngine(String source, Device device, TeXOptions options) {
		super(source, device, options);
	}

	public CountingEngine(InputStream source, Device device, TeXOptions options) {
		super(source, device, options);
	}

	int getLfCount() {
		return firstCount;
	}

	int getLiteralCount() {
		return secondCount;
	}

	int parseSelectorString() {
		return thirdCount;
	}

	@Override
	protected void onFirstEvent() {
		++firstCount;
	}

	@Override
	protected void onSecondEvent() {
		++secondCount;
	}

	@Override
	protected void onThirdEvent() {
		++thirdCount;
	}
}
