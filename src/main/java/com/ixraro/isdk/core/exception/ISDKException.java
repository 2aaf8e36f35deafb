/*
 * Unchecked SDK exception carrying an integer error code with its message.
 */
package com.ixraro.isdk.core.exception;

public class ISDKException extends RuntimeException {

	/**
	 * Leaves errCode at 0 and the message null.
	 */
	public ISDKException() {
		super();
	}

	public ISDKException(int errCode, String detailMessage) {
		super(detailMessage);
		this.errCode = errCode;
	}

	public ISDKException(int errCode, String formatString, Object... args) {
		// A format string that does not match args throws from String.format before this exception
		// is built.
		this(errCode, String.format(formatString, args));
	}

	public ISDKException(int errCode, String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		this.errCode = errCode;
	}

	public ISDKException(int errCode, Throwable throwable) {
		super(throwable);
		this.errCode = errCode;
	}

	@Override
	public String toString() {
		// Gives only the message, without the class name.
		return getMessage();
	}

	private int errCode;

	public int getErrCode() {
		return this.errCode;
	}
}
