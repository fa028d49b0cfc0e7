package com.zentania.sdk;

/**
 * A filter list of application packages that apps can build.
 */
public class ZentaniaApplicationFilterList extends AppFilterList {
	private static final long serialVersionUID = 1L;

	@Override
	public void addFilter(String filter) {
		// Public so that apps can add package names.
		super.addFilter(filter);
	}

	/**
	 * The mini app shows only over the listed applications.
	 */
	public static class WhiteList extends ZentaniaApplicationFilterList {
		private static final long serialVersionUID = 1L;

		public WhiteList() {
			// The list type is all that tells a white list from a black list.
			filterListType = FilterListType.WHITE_LIST;
		}
	}

	/**
	 * The mini app shows over every application but the listed ones.
	 */
	public static class BlackList extends ZentaniaApplicationFilterList {
		private static final long serialVersionUID = 1L;

		public BlackList() {
			filterListType = FilterListType.BLACK_LIST;
		}
	}
}
