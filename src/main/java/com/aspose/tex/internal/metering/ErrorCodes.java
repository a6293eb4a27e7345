/*
 * Integer result codes: zero for success, and consecutive values from 1000 for failure kinds.
 */
package com.aspose.tex.internal.metering;

/**
 * Codes of metering errors.
 */
interface ErrorCodes {

	int STATUS_OK = 0;

	int ERROR_UNAUTHORIZED = 1000;
	int ERROR_NOT_FOUND = 1001;
	int ERROR_CONFLICT = 1002;
	int ERROR_RATE_LIMITED = 1003;
	
	int ERROR_SERVER = 1004;
	int ERROR_TIMEOUT = 1005;
	int ERROR_BAD_SIGNATURE = 1006;
	int ERROR_UNKNOWN = 1007;
}
