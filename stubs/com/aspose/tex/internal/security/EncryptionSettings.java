package com.aspose.tex.internal.security;

/**
 * Stand-in for the encryption settings of the PDF engine, which is not part of this project:
 * user and owner passwords, the permission bits and the algorithm code (0 RC4 40-bit, 1 RC4
 * 128-bit).
 */
public class EncryptionSettings
{
	private final String userPassword;
	private final String ownerPassword;
	private final int permissions;
	private final int algorithm;
	
	public EncryptionSettings(String userPassword, String ownerPassword, int permissions, int algorithm)
	{
		this.userPassword = userPassword;
		this.ownerPassword = ownerPassword;
		this.permissions = permissions;
		this.algorithm = algorithm;
	}
	
	public String getUserPassword()
	{
		return userPassword;
	}
	
	public String getOwnerPassword()
	{
		return ownerPassword;
	}
	
	public int getPermissions()
	{
		return permissions;
	}
	
	public int getAlgorithm()
	{
		return algorithm;
	}
}
