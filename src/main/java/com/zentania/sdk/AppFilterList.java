package com.zentania.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds a list of application package filters together with the type of the list.
 */
class AppFilterList implements Serializable {
	private static final long serialVersionUID = -6924074784356070269L;
	ArrayList<String> filters;
	int filterListType;
	static final ArrayList<String> DEFAULT_BROWSERS = new ArrayList<String>(Arrays.asList("com.android.chrome", "com.android.browser"));
	
	class FilterListType {
		static final int WHITE_LIST = 1;
		static final int BLACK_LIST = 2;
		static final int THIRD_FILTER_LIST = 3;
		static final int FOURTH_FILTER_LIST = 4;
	}

	/**
	 * filters always starts out non-null, so addFilter and clearFilters are safe on an instance
	 * made this way.
	 */
	AppFilterList() {
		filters = new ArrayList<String>();
	}

	/**
	 * When src is null, filters stays null and the type stays 0, so a later addFilter or
	 * clearFilters throws.
	 */
	AppFilterList(AppFilterList src) {
		if (src != null) {
			filters = new ArrayList<String>(src.filters);
			filterListType = src.filterListType;
		}
	}


	/**
	 * Adds a filter to the list.
	 * 
	 * @param filter
	 *            Application package to add.
	 */
	
	void addFilter(String filter) {
		this.filters.add(filter);
	}

	public void clearFilters() {
		this.filters.clear();
	}
}
