/*
 * An AppFilterList that adds nothing but its type, FOURTH_FILTER_LIST.
 */
package com.zentania.sdk;

class FourthFilterList extends AppFilterList {
	private static final long serialVersionUID = 1L;

	FourthFilterList() {
		filterListType = FilterListType.FOURTH_FILTER_LIST;
	}
}
