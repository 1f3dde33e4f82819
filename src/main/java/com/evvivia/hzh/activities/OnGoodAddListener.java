/*
 * Callback that reports that a Good was added, along with the View involved.
 */
package com.evvivia.hzh.activities;

import android.view.View;

import com.evvivia.hzh.entities.Good;

public interface OnGoodAddListener {

	public void onGoodAdd(Good good, View view);
}
