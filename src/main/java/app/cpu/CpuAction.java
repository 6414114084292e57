/*
 * Five plain constants with no fields or behavior of their own.
 */
package app.cpu;

public enum CpuAction {
	SAVECPUHISTORY,
	SAVECPUFAVORITE,
	DELETECPUHISTORY,
	DELETECPUFAVORITE,
	GETCPUTOP
}
