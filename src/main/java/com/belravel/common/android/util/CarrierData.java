/*
 * Classifies the device's wireless carrier by matching lowercase substrings of the network
 * operator's name. init stores the result in a static field, and getCarrier returns that field
 * until init runs again; before any init it is UNKNOWN.
 */
package com.belravel.common.android.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/** The wireless carrier of the device, from the network operator's name. */
public class CarrierData {
	public enum WirelessCarrier {
		VZW, U, ATT, TMOBILE, SPRINT, UNKNOWN;

		public static String fullCarrierName(WirelessCarrier carrier) {
			switch (carrier) {
				case VZW: return "Verizon Wireless";
				case U: return "U.S. Cellular";
				case ATT: return "AT&T";
				case TMOBILE: return "T-Mobile";
				case SPRINT: return "Sprint";
				// UNKNOWN, and any other value, falls back to a phrase rather than a carrier name.
				default: return "your carrier's";
			}
		}
	}

	private static WirelessCarrier carrier = WirelessCarrier.UNKNOWN;

	public static void init(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// A missing TelephonyManager or operator name becomes the empty string, which matches no
		// check below and so gives UNKNOWN.
		String name = tm == null || tm.getNetworkOperatorName() == null ? "" : tm.getNetworkOperatorName().toLowerCase();
		// Checks run in this order and the first match wins, so any name containing "cellular"
		// maps to U, whatever else it contains.
		if (name.contains("verizon")) carrier = WirelessCarrier.VZW;
		else if (name.contains("cellular")) carrier = WirelessCarrier.U;
		else if (name.contains("at&t")) carrier = WirelessCarrier.ATT;
		else if (name.contains("t-mobile")) carrier = WirelessCarrier.TMOBILE;
		else if (name.contains("sprint")) carrier = WirelessCarrier.SPRINT;
		else carrier = WirelessCarrier.UNKNOWN;
	}

	public static WirelessCarrier getCarrier() {
		return carrier;
	}
}
