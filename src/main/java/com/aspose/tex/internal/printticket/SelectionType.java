package com.aspose.tex.internal.printticket;

/** 
  <b>psf:SelectionType</b>
  <br><p/>
*/
public final class SelectionType extends Property
{
	/**
	 * Only the two shared instances below exist. Features insert these same objects at index 0 of
	 * their children.
	 */
	private SelectionType(TypedValue value)
	{
		super("psf:SelectionType", value); 
	}

	/** 
	  <b>psk:PickOne</b>
	  <br><p/>	  
	  <b>pickOne</b>
	  *static*
	*/
	public static final SelectionType pickOne = new SelectionType(new StringValue("psk:PickOne"));

	/** 
	  <b>psk:PickMany</b>
	  <br><p/>	  
	  <b>pickMany</b>
	  *static*
	*/
	public static final SelectionType pickMany = new SelectionType(new StringValue("psk:PickMany"));

} //SelectionType
