package com.evritro.common.journeystats;

/** Kind of a recorded journey. The edit dialog's tabs follow this order. */
public enum JourneyType {
	DUTY,
	PRIVATE
}
