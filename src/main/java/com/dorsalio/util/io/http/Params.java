/*
 * Collects request parameters in a HashMap of String or String[] values, converting numbers and
 * images before they are stored. Each put returns the same instance, so calls chain. The static
 * factories start from an empty map and add the device id; credential() also adds the stored
 * session email and password. Conversion to and from ImmutableParams goes through constructors
 * that copy the map.
 */
package com.dorsalio.util.io.http;

import com.dorsalio.app.App;
import com.dorsalio.common.image.model.Image;
import com.dorsalio.domain.user.Credential;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Params implements Serializable
{
	private Map<String, Object> paramMap;
	
	Params()
	{
		this(new HashMap<String, Object>());
	}
	
	/**
	 * Copies the entries into a new HashMap, so later puts never reach the caller's map; the copy
	 * is shallow, so a stored String[] is still shared.
	 */
	Params(Map<String, Object> paramMap)
	{
		this.paramMap = new HashMap<String, Object>();
		this.paramMap.putAll(paramMap);
	}

	public Params put(String key, String value)
	{
		paramMap.put(key, value);
		return this;
	}
	
	private String nullSafeString(Object v) {
		return v == null ? null : v.toString();
	}

	/**
	 * A null value stays null rather than becoming "null", because nullSafeString only calls
	 * toString on non-null values.
	 */
	public Params put(String key, Long value)
	{
		return put(key, nullSafeString(value));
	}
	
	public Params put(String key, Integer value)
	{
		return put(key, nullSafeString(value));
	}
	
	public Params put(String key, String[] value) {
		paramMap.put(key, value);
		return this;
	}

	public Params put(String key, Image value) {
		return put(key, value == null ? null : value.getKey());
	}

	public Object get(String key)
	{
		return paramMap.get(key);
	}

	public Params copy()
	{
		return new Params(this.paramMap);
	}

	public int size()
	{
		return paramMap.size();
	}

	/**
	 * Returns the live map, so changes made through it show up in this Params.
	 */
	public Map<String, Object> asMap()
	{
		return paramMap;
	}
	
	public static Params create()
	{
		return new Params();
	}

	public static Params notification()
	{
		return create()
			.put("android_push_setting[device_id]", App.getAndroidId());
	}
	
	public static Params authentication()
	{
		return notification();
	}
	
	public static Params credential()
	{
		Credential cachedCredential = Credential.getInstance();
		// Returns null when no credential is stored, so callers must check before chaining further
		// puts.
		return !cachedCredential.exists() ? null : authentication()
			.put("session[email]", cachedCredential.getEmail())
			.put("session[password]", cachedCredential.getPassword());
	}
	
	public ImmutableParams toImmutable()
	{
		return new ImmutableParams(paramMap);
	}

	public static Params fromNullable(ImmutableParams immutableParams)
	{
		return immutableParams == null ? create() : immutableParams.toMutable();
	}
}
