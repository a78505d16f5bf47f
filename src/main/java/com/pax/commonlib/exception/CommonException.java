package com.pax.commonlib.exception;

/**
 * Base of the library's exceptions: an error code, whose text comes from ExceptionCodeParser.
 */
public class CommonException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int exceptionCode;

	public CommonException(int code) {
		super(ExceptionCodeParser.getInstance().code2String(code));
		this.exceptionCode = code;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
