package tw.jalvelio.reindeer.web;

import java.util.HashMap;

import net.sf.json.JSONObject;

/**
 * What a handler answers through HttpReqRes.writeJson/writeJsonP: named values, written as one
 * JSON object.
 */
public class Result extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	public static Result getResult() {
		return new Result();
	}

	@Override
	public String toString() {
		return JSONObject.fromObject(this).toString();
	}
}
