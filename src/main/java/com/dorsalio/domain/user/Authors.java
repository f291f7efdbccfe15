/*
 * Wraps an ordered list of Author parsed from a JSON array; fromJson is the only filler since add
 * is private, and iteration returns the list's own iterator.
 */
package com.dorsalio.domain.user;

import com.dorsalio.util.io.JArray;
import com.dorsalio.util.io.JObject;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

public class Authors implements Iterable<Author>, Serializable {
	/**
	 * LinkedList keeps insertion order, which is the JSON array order.
	 */
	private List<Author> authors = new LinkedList<Author>();

	private void add (Author author) {
		authors.add(author);
	}

	public int size () {
		return authors.size();
	}

	public boolean isEmpty () {
		return authors.isEmpty();
	}

	@Override
	public Iterator<Author> iterator () {
		return authors.iterator();
	}

	public static Authors fromJson (JArray objs) throws JSONException {
		Authors authors = new Authors();
		for (JObject obj : objs) authors.add(Author.fromJson(obj));
		return authors;
	}
}
