/*
 * Declares two callbacks, onYes and onNO, which take no arguments and return nothing.
 */
package com.evvivia.hzh.ui;

public interface MDialogListener {
    void onYes();
    void onNO();
}
