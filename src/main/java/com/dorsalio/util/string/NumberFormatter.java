/*
 * Shortens counts for display with K and M suffixes, truncating rather than rounding and keeping
 * one decimal only below ten of a unit.
 */
package com.dorsalio.util.string;

public class NumberFormatter {

	/**
	 * Expects x in 1000..9999 and keeps one decimal: 1100 gives f=11, printed as 1.1, and 9999
	 * gives 9.9.
	 */
	private static String shortenThousands(long x) {
		long f = x/100L;
		return f/10 + "." + f%10;
	}

	/**
	 * Drops the last three digits: 11000 becomes 11 and 999999 becomes 999.
	 */
	private static String shortenTenThousands(long x) {
		return String.valueOf(x/1000);
	}

	public static String shorten(long x) {
		// Millions reuse the thousand helpers on x/1000, so 1100000 becomes 1.1M and 10000001
		// becomes 10M; values below 1000, negatives included, print unchanged.
		return x >= 10000000 ? shortenTenThousands(x / 1000) + "M"
				: x >= 1000000 ? shortenThousands(x / 1000) + "M"
				: x >= 10000 ? shortenTenThousands(x) + "K"
				: x >= 1000 ? shortenThousands(x) + "K"
				: String.valueOf(x);
	}
	
	//TEST
	public final static void main(String[] args) {
		
		System.out.println(shorten(0));
		System.out.println(shorten(1));
		System.out.println(shorten(100));
		System.out.println(shorten(999));
		
		System.out.println(shorten(1000));
		System.out.println(shorten(1001));
		System.out.println(shorten(1100));
		System.out.println(shorten(9999));
		
		System.out.println(shorten(10000));
		System.out.println(shorten(10001));
		System.out.println(shorten(11000));
		System.out.println(shorten(99999));
		
		System.out.println(shorten(100000));
		System.out.println(shorten(999999));

		System.out.println(shorten(1000000));
		System.out.println(shorten(1000001));
		System.out.println(shorten(1100000));
		System.out.println(shorten(9999999));
		
		System.out.println(shorten(10000000));
		System.out.println(shorten(10000001));
		System.out.println(shorten(11000000));
		System.out.println(shorten(99999999));
	}
}
