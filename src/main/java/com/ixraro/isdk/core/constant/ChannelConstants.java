/*
 * Channel identifiers, kept as strings of digits.
 */
package com.ixraro.isdk.core.constant;

public class ChannelConstants {

	public static final String CHANNEL_GOOGLE_PLAY = "4001";
	public static final String CHANNEL_ONESTORE = "5001";
	public static final String CHANNEL_AMAZONE = "6001";
}
