/*
 * Stand-in for the lib_zxing QR scanner library (com.uuzuche.lib_zxing), written for this project
 * from its callers; it contacts no outside host.
 */
package com.uuzuche.lib_zxing.activity;

/** Keys and values of the scan result that CaptureActivity returns in its result intent's extras. */
public class CodeUtils {

    /** int extra: RESULT_SUCCESS or RESULT_FAILED. */
    public static final String RESULT_TYPE = "result_type";
    /** String extra: the code's text ("" when failed). */
    public static final String RESULT_STRING = "result_string";
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;
}
