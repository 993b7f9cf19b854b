package com.ez.workspace.model.saplink;

/**
 * This enum defines all the available server category that can appear in the
 * SAP configuration page
 *
 */
public enum ServerCategory {
	/**
	 * toString gives the label shown on the configuration page, which differs from name(), so
	 * store and parse with one of them consistently.
	 */
	OTHERS {
		@Override
		public String toString() {
			return "others";
		}
	},

	CATEGORY_4_7 {
		@Override
		public String toString() {
			return "4.7";
		}
	},
	CATEGORY_4_6 {
		@Override
		public String toString() {
			return "4.6";
		}
	},
	CATEGORY_ECC6 {
		@Override
		public String toString() {
			return "ECC6";
		}
	},
	CATEGORY_CRM {
		@Override
		public String toString() {
			return "CRM";
		}
	},

}
