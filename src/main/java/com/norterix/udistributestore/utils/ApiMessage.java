/*
 * Wraps one API message as a JSON object with a "Head" of string key/value pairs and a free-form
 * "Body". A new message gets a Head filled with paging defaults and values read from Session at
 * that moment, plus an empty Body. parse replaces both from received text, and toJson writes them
 * back out as {"Head":…,"Body":…}. Head keeps every value as a String in a LinkedHashMap, and its
 * many getters and setters are aliases over a handful of keys. Parse and serialize errors are
 * printed and swallowed, leaving the message in whatever state it had reached.
 */
package com.norterix.udistributestore.utils;

import com.norterix.udistributestore.entity.Session;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiMessage {

	/**
	 * Inner (non-static), so a Head can only be created through an ApiMessage instance; every
	 * header value, numbers included, is stored as a string.
	 */
	public class Head {
		private final String version = "1";
		private LinkedHashMap<String, String> fields;

		/**
		 * Each call reads Session again, so a Head built after the session changes carries the new
		 * values; the paging defaults are page 1 of 20 items with no page count yet.
		 */
		public Head() {
			Date d = new Date(System.currentTimeMillis());
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String pt = f.format(d);
			fields = new LinkedHashMap<>();
			fields.put("Version", Session.getInstance().getAppVersion());
			fields.put("PostTime", pt);
			fields.put("APICode", "");
			fields.put("PageNo", "1");
			fields.put("PageSize", String.valueOf(20));
			fields.put("PageCount", "0");
			fields.put("UseGZip", "0");
			fields.put("RspMsg", "");
			fields.put("RspCode", "1");
			fields.put("RspFormat", "1");
			fields.put("DeviceId", Session.getInstance().getReferrer());
			fields.put("IMEI", Session.getInstance().getPlatformId());
			fields.put("MobileOS", "1");
			fields.put("MobileOSVer", Session.getInstance().getScreenParam());
			fields.put("NetworkType", Session.getInstance().getNetworkType());
			fields.put("UserName", Session.getInstance().getUsername());
			fields.put("UserId", Session.getInstance().getLoginUserId());
			fields.put("CityCode", Session.getInstance().getChannelType());
			fields.put("CityId", Session.getInstance().getDeviceUuid());
			fields.put("DistrictId", Session.getInstance().getDistributorId());
			fields.put("UserState", Session.getInstance().getEnvironment());
			fields.put("Token", "");
		}

		public String getPostTime() {
			return fields.get("PostTime");
		}

		public String getRspCode() {
			return fields.get("RspCode");
		}

		public String getUserId() {
			return fields.get("UserId");
		}

		public String getCityCode() {
			return fields.get("CityCode");
		}

		/**
		 * The same rule holds in getPageSize and getPageCount: a missing or empty value gives 0
		 * instead of failing, but any other non-numeric text makes parseInt throw
		 * NumberFormatException.
		 */
		public int getPageNo() {
			String temp = fields.get("PageNo");
			return (temp == null || temp.equals("")) ? 0 : Integer
					.parseInt(temp);
		}

		public int getPageSize() {
			String temp = fields.get("PageSize");
			return (temp == null || temp.equals("")) ? 0 : Integer
					.parseInt(temp);
		}

		public int getPageCount() {
			String temp = fields.get("PageCount");
			return (temp == null || temp.equals("")) ? 0 : Integer
					.parseInt(temp);
		}

		public String getRspMsg() {
			return fields.get("RspMsg");
		}

		public String getToken() {
			return fields.get("Token");
		}

		public String getUserState() {
			return fields.get("UserState");
		}

		/**
		 * setMethod and setCommand both land here, so all three write the same "APICode" key and
		 * the last call wins.
		 */
		public void setApiCode(String value) {
			fields.put("APICode", value);
		}

		public void setMethod(String value) {
			setApiCode(value);
		}

		public void setCommand(String value) {
			setApiCode(value);
		}

		/**
		 * getCode, getResultCode, getState and getStatus are all aliases that return the "RspCode"
		 * value.
		 */
		public String getCode() {
			return getRspCode();
		}

		public String getResultCode() {
			return getRspCode();
		}

		public String getState() {
			return getRspCode();
		}

		public String getStatus() {
			return getRspCode();
		}

		public String getMessage() {
			return getRspMsg();
		}

		/** The session token travels in the Token key. */
		public String getAreaCode() {
			return getToken();
		}

		public void setAreaCode(String value) {
			setToken(value);
		}

		/** The shop's review state ("10" verified, "20" not). */
		public String getEnvironment() {
			return getUserState();
		}

		public String getTime() {
			return getPostTime();
		}

		/**
		 * SiteKey is not among the constructor defaults, so this returns null unless a parsed Head
		 * carried it.
		 */
		public String getSiteKey() {
			return fields.get("SiteKey");
		}

		/**
		 * Unlike getSiteKey, a missing "Detail" comes back as "" rather than null.
		 */
		public String getDetail() {
			String v = fields.get("Detail");
			return v == null ? "" : v;
		}

		/**
		 * Writes the "CityCode" key, the same one that setCityCode and getCityCode use.
		 */
		public void setChannelType(String value) {
			setCityCode(value);
		}

		/**
		 * Adds a "LoadAll" key that the constructor never creates, sent as "1" or "0".
		 */
		public void setLoadAll(boolean value) {
			fields.put("LoadAll", value ? "1" : "0");
		}

		public void setGzip(boolean value) {
			setUseGZip(value);
		}

		public void setUseGZip(boolean value) {
			fields.put("UseGZip", value ? "1" : "0");
		}

		public void setPageNo(int value) {
			fields.put("PageNo", String.valueOf(value));
		}

		public void setPageSize(int value) {
			fields.put("PageSize", String.valueOf(value));
		}

		public void setPageCount(int value) {
			fields.put("PageCount", String.valueOf(value));
		}

		public void setUserName(String value) {
			fields.put("UserName", value);
		}

		public void setUserId(String value) {
			fields.put("UserId", value);
		}

		public void setCityCode(String value) {
			fields.put("CityCode", value);
		}

		public void setToken(String value) {
			fields.put("Token", value);
		}

		public void clear() {
			fields.clear();
		}

		/**
		 * Clearing first drops every constructor default, so after loading only the server's keys
		 * exist, and getters for any others return null (or 0 for the page numbers). optString
		 * turns numbers and booleans into text, so 3 becomes "3".
		 */
		public void loadFromJson(JSONObject json) {
			this.clear();
			Iterator<String> iterator = json.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				String value = json.optString(key);
				fields.put(key, value == null ? "" : value);
			}
		}

		/**
		 * A key whose value is null is left out of the output, because putting null into a
		 * JSONObject removes the key.
		 */
		public JSONObject toJson() throws JSONException {
			JSONObject result = new JSONObject();
			for (String key : fields.keySet()) {
				result.put(key, fields.get(key));
			}
			return result;
		}
	}

	/**
	 * Start as a default Head and an empty JSONObject; body becomes null when a parsed message has
	 * no Body object.
	 */
	private Head head;
	private JSONObject body;

	public Head getHead() {
		return head;
	}

	public Head getHeader() {
		return head;
	}

	public JSONObject getData() {
		return body;
	}

	/** The body as a Map, for callers that hand it to Gson. */
	public Map<String, Object> build() {
		// Copies only the top level, so nested objects and arrays stay JSONObject or JSONArray
		// values; a null body gives an empty map.
		Map<String, Object> map = new LinkedHashMap<>();
		if (body == null) {
			return map;
		}
		for (Iterator<String> keys = body.keys(); keys.hasNext(); ) {
			String key = keys.next();
			map.put(key, body.opt(key));
		}
		return map;
	}

	/**
	 * json格式
	 */
	public void setBody(JSONObject body) {
		this.body = body;
	}

	public JSONObject getBody() {
		return body;
	}

	public ApiMessage() {
		head = new Head();
		body = new JSONObject();
	}

	/**
	 * The default constructor runs first, so if the text fails to parse, the message keeps a
	 * default Head and an empty Body.
	 */
	public ApiMessage(String json) {
		this();
		parse(json);
	}

	/**
	 * Malformed text throws before anything changes. A missing "Head" throws after head has
	 * already become a fresh default Head, leaving body as it was. optJSONObject gives null for a
	 * missing or non-object Body.
	 */
	public void parse(String temp) {
		try {
			JSONObject json = new JSONObject(temp);
			head = new Head();
			head.loadFromJson(json.getJSONObject("Head"));
			body = json.optJSONObject("Body");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** Takes a whole message, or a bare Body (what ApiClient hands an untyped callback). */
	public void parse(JSONObject json) {
		// A whole message is recognised only by a top-level "Head" key, and it goes through a
		// string so its Head loads the same way as received text. Any other object becomes the
		// body, and the current head is kept.
		if (json.has("Head")) {
			parse(json.toString());
		} else {
			body = json;
		}
	}

	public String toJsonString() {
		return toJson();
	}

	/**
	 * Any failure is printed and the partly built object is still returned, so the result can be
	 * "{}"; a null body leaves out the Body key.
	 */
	public String toJson() {
		JSONObject result = new JSONObject();
		try {

			result.put("Head", getHead().toJson());
			result.put("Body", getBody());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result.toString();
	}
}
