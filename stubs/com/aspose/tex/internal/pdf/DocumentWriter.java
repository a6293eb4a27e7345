package com.aspose.tex.internal.pdf;

import com.aspose.tex.internal.core.DateTimeValue;
import com.aspose.tex.internal.io.OutputFile;
import com.aspose.tex.internal.security.EncryptionSettings;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Calendar;

/**
 * Stand-in for the document writer of the maker's PDF engine, which is not part of this project:
 * an Apache PDFBox document that a {@link PageSink} fills page by page and then saves to the
 * output file with the document info and, when the options carry it, RC4 encryption (algorithm
 * code 0 is 40-bit, 1 is 128-bit). The text and image compression codes, JPEG quality, compliance
 * and outline settings of the options are not applied: PDFBox compresses its streams with Flate.
 */
public class DocumentWriter
{
	private final OutputFile output;
	private final ExportOptions options;
	private final int pageCount;
	private final PDDocument document = new PDDocument();
	private final DocumentInfo documentInfo = new DocumentInfo();
	
	/**
	 * @param pageCount the number of pages the sink will add; saving checks it.
	 */
	public DocumentWriter(OutputFile output, ExportOptions options, int pageCount)
	{
		this.output = output;
		this.options = options;
		this.pageCount = pageCount;
	}
	
	public DocumentInfo getDocumentInfo()
	{
		return documentInfo;
	}
	
	PDDocument getDocument()
	{
		return document;
	}
	
	/**
	 * Writes the info and encryption into the document and saves it to the output file, which stays
	 * open.
	 */
	void save()
	{
		if (document.getNumberOfPages() != pageCount)
		{
			throw new IllegalStateException("Expected " + pageCount + " pages, got " + document.getNumberOfPages() + ".");
		}
		
		PDDocumentInformation info = document.getDocumentInformation();
		info.setProducer(documentInfo.producer);
		if (documentInfo.creationDate != null)
		{
			Calendar date = Calendar.getInstance();
			date.setTime(DateTimeValue.toDate(documentInfo.creationDate));
			info.setCreationDate(date);
		}
		
		try
		{
			EncryptionSettings encryption = options.getEncryption();
			if (encryption != null)
			{
				StandardProtectionPolicy policy = new StandardProtectionPolicy(nonNull(encryption.getOwnerPassword()),
					nonNull(encryption.getUserPassword()), new AccessPermission(encryption.getPermissions()));
				policy.setEncryptionKeyLength(encryption.getAlgorithm() == 0 ? 40 : 128);
				policy.setPreferAES(false);
				document.protect(policy);
			}
			document.save(output.getOutputStream());
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
	
	/**
	 * Releases the document; the output file is the caller's.
	 */
	void close()
	{
		try
		{
			document.close();
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
	
	private static String nonNull(String value)
	{
		return value == null ? "" : value;
	}
	
	/**
	 * The producer and creation date written into the document's info dictionary.
	 */
	public static class DocumentInfo
	{
		private String producer;
		private DateTimeValue creationDate;
		
		public void setProducer(String value)
		{
			producer = value;
		}
		
		public void setCreationDate(DateTimeValue value)
		{
			creationDate = value;
		}
	}
}
