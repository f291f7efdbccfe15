/*
 * Maps each gender to a string resource for display and to a value string used as a parameter,
 * with lookups in both directions.
 */
package com.dorsalio.domain.user;

import com.dorsalio.R;
import com.dorsalio.app.Ui;

public enum Gender {
	UNSPECIFIED (R.string.option_gender_unspecified, "unspecified_gender"),
	MALE (R.string.option_gender_male, "male"),
	FEMALE (R.string.option_gender_female, "female");

	private int labelResId;
	private String value;
	
	private Gender (int labelResId, String value) {
		this.labelResId = labelResId;
		this.value = value;
	}

	public int getLabelResId() {
		return labelResId;
	}

	public String getLabel() {
		return Ui.str(labelResId);
	}
	
	public String getValue() {
		return value;
	}
	
	public String getParamValue() {
		return value;
	}

	public static Gender fromLabelResId (int labelResId) {
		for (Gender gender : values()) {
			if (gender.getLabelResId() == labelResId) {
				return gender;
			}
		}
		
		// Unknown resource ids throw, whereas fromValue below falls back to UNSPECIFIED.
		throw new IllegalArgumentException("Cannot find a Gender matching labelResId: " + labelResId);
	}
	
	public static Gender fromValue (String value) {
		for (Gender gender : values()) {
			// Calling equals on the constant's value means a null or unknown input matches nothing
			// and returns UNSPECIFIED.
			if (gender.getParamValue().equals(value)) {
				return gender;
			}
		}
		
		return UNSPECIFIED;
	}


}
