/*
 * Holds the user and owner passwords, the permissions value and the RC4 variant for PDF
 * encryption, and converts them into the internal EncryptionSettings used when PdfSaveOptions
 * builds its export options.
 */
package com.aspose.tex.rendering;

import com.aspose.tex.internal.security.EncryptionSettings;

/**
 * 提供对PDF文档进行加密的属性和方法。支持40位和128位RC4加密。该类型由PdfSaveOptions类使用。
 */
public class PdfEncryptionDetails
{
	private PdfEncryptionAlgorithm algorithm;
	/**
	 * Passed through unchanged to EncryptionSettings; no range or bit checks are made here.
	 */
	private int permissions;
	private String userPassword;
	private String ownerPassword;

	/**
	 * 初始化 PdfEncryptionDetails 类的新实例。
	 * 
	 * @param userPassword
	 *            文档的用户密码。
	 * @param ownerPassword
	 *            文档的所有者密码。
	 * @param permissions
	 *            PDF 文档权限。
	 * @param encryptionAlgorithm
	 *            PDF 文档加密算法。
	 */
	public PdfEncryptionDetails(String userPassword, String ownerPassword, int permissions,
			PdfEncryptionAlgorithm encryptionAlgorithm)
	{
		this.userPassword = userPassword;
		this.ownerPassword = ownerPassword;
		this.permissions = permissions;
		this.algorithm = encryptionAlgorithm;
	}

	/**
	 * 文档的用户密码。
	 */
	public String getUserPassword()
	{
		return userPassword;
	}

	/**
	 * 文档的用户密码。
	 */
	public void setUserPassword(String value)
	{
		userPassword = value;
	}

	/**
	 * 文档的所有者密码。
	 */
	public String getOwnerPassword()
	{
		return ownerPassword;
	}

	/**
	 * 文档的所有者密码。
	 */
	public void setOwnerPassword(String value)
	{
		ownerPassword = value;
	}

	/**
	 * 文档权限。
	 */
	public int getPermissions()
	{
		return permissions;
	}

	/**
	 * 文档权限。
	 */
	public void setPermissions(int value)
	{
		permissions = value;
	}

	/**
	 * 文档的加密算法。
	 */
	public PdfEncryptionAlgorithm getEncryptionAlgorithm()
	{
		return algorithm;
	}

	/**
	 * 文档的加密算法。
	 */
	public void setEncryptionAlgorithm(PdfEncryptionAlgorithm value)
	{
		algorithm = value;
	}

	/**
	 * Builds new settings from the current field values on each call, so setter changes after a
	 * conversion affect only later conversions.
	 */
	EncryptionSettings toInternal()
	{
		return new EncryptionSettings(userPassword, ownerPassword, permissions, algorithmCode(algorithm));
	}

	private static int algorithmCode(PdfEncryptionAlgorithm algorithm)
	{
		// RC4_40 maps to 0 and RC4_128 to 1; a null algorithm makes the switch throw
		// NullPointerException.
		switch (algorithm)
		{
		case RC4_40:
			return 0;
		case RC4_128:
			return 1;
		default:
			throw new IllegalArgumentException("Invalid value: PdfEncryptionAlgorithm");
		}
	}
}
