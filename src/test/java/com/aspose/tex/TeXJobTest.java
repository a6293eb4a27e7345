package com.aspose.tex;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.aspose.tex.rendering.ObjectModelDevice;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * A job's set-up: the public constructors build the engine's main class through the configuration,
 * its engine kind and the engine's capacities.
 */
class TeXJobTest
{
	@Test
	void constructorsBuildTheObjectTeXDocument()
	{
		TeXOptions options = TeXOptions.consoleAppOptions(TeXConfig.objectIniTeX());
		options.setOutputWorkingDirectory(new FileOutputWorkingDirectory());

		Document fromStream = options.getConfig().getEngine().createDocument(
			new ByteArrayInputStream("\\relax".getBytes(StandardCharsets.US_ASCII)), new ObjectModelDevice(), options);
		assertInstanceOf(PdfTeXJob.class, fromStream);
		assertNotNull(new TeXJob(new ObjectModelDevice(), options));
		assertNotNull(new TeXJob("job.tex", new ObjectModelDevice(), options));
	}
}
