/*
 * Holds the global switch for which lamp protocol the build uses; it is a mutable static and
 * defaults to CHERRY.
 */
package com.drasanex.common;

/** Which lamp protocol this build speaks: BLUE_PRO (text commands) or CHERRY (hex packets). */
public class CommonConfiguration {

	public enum BuildType {
		BLUE_PRO, CHERRY
	}

	public static BuildType buildType = BuildType.CHERRY;
}
