/*
 * Abstract callback type whose parsed result is a JSONObject; it declares no members.
 */
package com.evvivia.hzh.baseact;

import com.zhy.http.okhttp.callback.Callback;

import org.json.JSONObject;

public abstract class MStringCallback extends Callback<JSONObject> {
}
