package com.dorsalio.util.string;

import java.math.BigInteger;
import java.util.Locale;

/**
 * Base58 with the Bitcoin alphabet, which leaves out 0, O, I and l.
 */
public final class Base58 {
    private static final String ALPHABET = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";
    private static final BigInteger BASE = BigInteger.valueOf(58);

    private Base58() {}

    /**
     * Throws IllegalArgumentException for a character outside the alphabet.
     */
    public static BigInteger decodeToBigInteger(String s) {
        BigInteger result = BigInteger.ZERO;
        for (int i = 0; i < s.length(); i++) {
            int digit = ALPHABET.indexOf(s.charAt(i));
            if (digit < 0) {
                throw new IllegalArgumentException("Not a Base58 character: " + s.charAt(i));
            }
            result = result.multiply(BASE).add(BigInteger.valueOf(digit));
        }
        return result;
    }

    private static String encode(long value) {
        StringBuilder result = new StringBuilder();
        BigInteger rest = BigInteger.valueOf(value);
        do {
            BigInteger[] qr = rest.divideAndRemainder(BASE);
            result.insert(0, ALPHABET.charAt(qr[1].intValue()));
            rest = qr[0];
        } while (rest.signum() > 0);
        return result.toString();
    }

    /**
     * The name in lower case with every run of other characters turned into one hyphen, then a
     * hyphen and the Base58 id: "Jane Doe" and 100 give "jane-doe-2j". Without a usable name only
     * the Base58 id is left.
     */
    public static String toSlug(String fullName, long id) {
        String name = fullName == null ? "" : fullName.toLowerCase(Locale.US)
                .replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
        return name.isEmpty() ? encode(id) : name + "-" + encode(id);
    }
}
