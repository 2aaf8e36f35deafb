/*
 * Base for entities that serialise themselves with Gson; toJson returns "" if serialising fails.
 */
package com.ixraro.isdk.core.entity;

import com.ixraro.isdk.core.utils.LogUtil;
import com.google.gson.Gson;

public abstract class BaseEntity {

	public BaseEntity() {
	}

	public String toJson() {
		String json = "";
		try {
			Gson gson = new Gson();
			json = gson.toJson(this);
		} catch (Exception e) {
			LogUtil.e(e);
		}
		return json;
	}
}
