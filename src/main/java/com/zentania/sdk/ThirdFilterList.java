/*
 * An AppFilterList that adds nothing but its type, THIRD_FILTER_LIST.
 */
package com.zentania.sdk;

class ThirdFilterList extends AppFilterList {
	private static final long serialVersionUID = 1L;

	ThirdFilterList() {
		filterListType = FilterListType.THIRD_FILTER_LIST;
	}
}
