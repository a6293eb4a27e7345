package com.aspose.tex.internal.metering;

class MeteringException extends java.lang.RuntimeException {
	
	/**
	 * Default constructor for the MeteringException class.
	 */
	public MeteringException() { }
	
	/**
	 * Instantiates a new MeteringException with the given message.
	 * 
	 * @param message the given message of this exception.
	 */
	public MeteringException(String message) {
		super(message);
	}
	
	/**
	 * Instantiates a new MeteringException with the given code.
	 * 
	 * @param code the status code of this exception.
	 */
	public MeteringException(int code) {
		this.code = code;
	}

	/**
     * Instantiates a new MeteringException with the given cause and message and the given code.
     * 
     * @param code the given code of this exception.
     * @param message the given detail message of this exception.
     * @param cause the cause of this exception.
     */
	public MeteringException(int code, String message, Throwable cause) {
		super(message, cause);
		this.message = message;
		this.code = code;
	}
	
	/**
	 * Instantiates a new MeteringException with the given cause and message, arguments and the given code.
	 * 
	 * @param code the given code of this exception.
	 * @param args the current arguments.
	 * @param message the given detail message of this exception.
	 * @param cause the cause of this exception.
	 */
	public MeteringException(int code, String[] args, String message, Throwable cause) {
		super(message, cause);
		this.message = message;
		this.code = code;
		this.args = args;
	}

	/**
	 * Instantiates a new MeteringException with the given message and code.
	 * 
	 * @param code the given code of this exception.
	 * @param message the given detail message of this exception.
	 */
	public MeteringException(int code, String message) {
		super(message);
		this.message = message;
		this.code = code;
	}

	/**
	 * Instantiates a new MeteringException with the given message, code and arguments.
	 * 
	 * @param code the given code of this exception.
	 * @param args the current arguments.
	 * @param message the given detail message of this exception.
	 */
	public MeteringException(int code, String[] args, String message) {
		super(message);
		this.message = message;
		this.code = code;
		this.args = args;
	}

	/**
	 * Instantiates a new MeteringException with the given code and arguments.
	 * 
	 * @param code the given code of this exception.
	 * @param args the current arguments.
	 */
	public MeteringException(int code, String[] args) {
		this.code = code;
		this.args = args;
	}
	
	@Override
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	private String message;
	
	private int code;	
	private String[] args;
}
