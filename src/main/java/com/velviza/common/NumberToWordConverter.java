/*
 * Spells a whole number out in English words. convertINR uses the Indian grouping of thousand,
 * lakh and crore and puts "and" after hundreds, while convertUSD uses three-digit groups with
 * thousand, million and larger scales. convertINR works by recursion: each range divides by its
 * place value, names the quotient with a recursive call and appends the named remainder when it is
 * non-zero. convertUSD loops over three-digit groups from the lowest, names each one through
 * convertLessThanOneThousandUSD and prepends it with its scale word. Zero gives "Zero" in both
 * methods.
 */
package com.velviza.common;

import java.math.BigInteger;

/**
 * This Class is used to convert the given currency to words.
 */

public class NumberToWordConverter {

    /**
     * Words for 0 to 19 with no leading space, used by convertINR; index 0 is empty, so a zero
     * remainder adds nothing.
     */
    protected static final String[] units = {"", "One", "Two", "Three", "Four",
            "Five", "Six", "Seven", "Eight", "Nine", "Ten", "Eleven",
            "Twelve", "Thirteen", "Fourteen", "Fifteen", "Sixteen",
            "Seventeen", "Eighteen", "Nineteen"};
    /**
     * Indexed by the tens digit; the first two entries are empty because numbers below 20 are
     * named from units.
     */
    private static final String[] tens = { "", "", "Twenty", "Thirty",
            "Forty", "Fifty", "Sixty", "Seventy", "Eighty", "Ninety" };
    /**
     * Scale word for each three-digit group, indexed by the group's position counted from the
     * lowest.
     */
    private static final String[] SPECIALNAMESUSD = {"", " Thousand", " Million",
            " Billion", " Trillion", " Quadrillion",
            " Quintillion"};
    private static final String[] TENSNAMES = {"", " Ten", " Twenty", " Thirty", " Forty",
            " Fifty", " Sixty", " Seventy", " Eighty",
            " Ninety"};

    /**
     * Leading spaces let convertUSD's pieces join with single spaces; the final trim removes the
     * first one.
     */
    private static final String[] NUMBERNAMES = { "", " One", " Two", " Three", " Four", " Five",
            " Six", " Seven", " Eight", " Nine", " Ten", " Eleven", " Twelve",
            " Thirteen", " Fourteen", " Fifteen", " Sixteen",
            " Seventeen", " Eighteen", " Nineteen" };

    /**
     * <p>
     * <b>convertINR</b> This method is used to convert INR to Words.
     * </p>
     * @param n
     *                   number input to convert
     * @return converted String for the given input.
     */
    public String convertINR(BigInteger n) {

        if (n.equals(BigInteger.valueOf(0))) {
            return "Zero";
        }

        if (n.compareTo(BigInteger.valueOf(20)) < 0) {
            return units[n.intValue()];
        }

        // For example, 45 gives tens[4] "Forty", a space and units[5] "Five"; 40 gives just
        // "Forty", since a zero remainder adds no space.
        if (n.compareTo(BigInteger.valueOf(100)) < 0) {
            String space = "";
            if (!n.mod(BigInteger.valueOf(10)).equals(
                    BigInteger.valueOf(0))) {
                space = " ";
            }
            return tens[n.divide(BigInteger.valueOf(10)).intValue()] + space
                    + units[n.mod(BigInteger.valueOf(10)).intValue()];
        }

        // For example, 105 gives "One Hundred", then " and ", then convertINR(5), which makes "One
        // Hundred and Five"; 300 stops at "Three Hundred".
        if (n.compareTo(BigInteger.valueOf(1000)) < 0) {
            String space = "";
            if (!n.mod(BigInteger.valueOf(100)).equals(
                    BigInteger.valueOf(0))) {
                space = " ";
            }
            String converString = units[n.divide(BigInteger.valueOf(100)).intValue()]
                    + " Hundred";

            if (!n.mod(BigInteger.valueOf(100)).equals(
                    BigInteger.valueOf(0))) {
                converString = converString
                        + space
                        + "and "
                        + convertINR((n.mod(BigInteger
                        .valueOf(100))));
            }
            return converString;
        }

        if (n.compareTo(BigInteger.valueOf(100000)) < 0) {
            // The space after the scale word is added only when a remainder follows, so round
            // values end without a trailing space.
            String space = "";
            if (!n.mod(BigInteger.valueOf(1000)).equals(
                    BigInteger.valueOf(0))) {
                space = " ";
            }
            String converString = convertINR(n.divide((BigInteger.valueOf(1000)))) + " Thousand" + space;
            if(!n.mod(BigInteger.valueOf(1000)).equals(
                    BigInteger.valueOf(0))) {
                converString = converString
                        + convertINR(n.mod(BigInteger
                        .valueOf(1000)));
            }
            return converString;
        }

        // For example, 150000 gives convertINR(1) + " Lakh ", then convertINR(50000), which is
        // "Fifty Thousand", so the result is "One Lakh Fifty Thousand".
        if (n.compareTo(BigInteger.valueOf(10000000)) < 0) {
            String space = "";
            if (!n.mod(BigInteger.valueOf(100000)).equals(
                    BigInteger.valueOf(0))) {
                space = " ";
            }
            String converString = convertINR(n.divide(BigInteger.valueOf(100000))) + " Lakh" + space;

            if(!n.mod(BigInteger.valueOf(100000)).equals(
                    BigInteger.valueOf(0))) {
                converString = converString + convertINR(n.mod(BigInteger.valueOf(100000)));
            }
            return converString;

        }
        if (n.compareTo(BigInteger.valueOf(1000000000)) < 0) {
            String space = "";
            if (!n.mod(BigInteger.valueOf(10000000)).equals(
                    BigInteger.valueOf(0))) {
                space = " ";
            }
            String converString = convertINR(n.divide(BigInteger.valueOf(10000000))) + " Crore" + space;
            if(!n.mod(BigInteger.valueOf(10000000)).equals(
                    BigInteger.valueOf(0))) {
                converString = converString + convertINR(n.mod(BigInteger.valueOf(10000000)));
            }
            return converString;
        }
        // Above the crore range, each step uses a place value a hundred times the one before:
        // Billion divides by 10^9, Trillion by 10^11, Quadrillion by 10^13 and Quintillion by
        // 10^15.
        if (n.compareTo(BigInteger.valueOf(100000000000L)) < 0) {
            String space = "";
            if (!n.mod(BigInteger.valueOf(1000000000)).equals(
                    BigInteger.valueOf(0))) {
                space = " ";
            }
            String converString = convertINR(n.divide(BigInteger.valueOf(1000000000))) + " Billion" + space;
            if(!n.mod(BigInteger.valueOf(1000000000)).equals(
                    BigInteger.valueOf(0))) {
                converString = converString + convertINR(n.mod(BigInteger.valueOf(1000000000)));
            }
            return converString;
        }
        if (n.compareTo(BigInteger.valueOf(10000000000000L)) < 0) {
            String space = "";
            if (!n.mod(BigInteger.valueOf(100000000000L)).equals(
                    BigInteger.valueOf(0))) {
                space = " ";
            }
            String converString = convertINR(n.divide(BigInteger.valueOf(100000000000L))) + " Trillion" + space;
            if(!n.mod(BigInteger.valueOf(100000000000L)).equals(
                    BigInteger.valueOf(0))) {
                converString = converString + convertINR(n.mod(BigInteger.valueOf(100000000000L)));
            }
            return converString;
        }
        if (n.compareTo(BigInteger.valueOf(1000000000000000L)) < 0) {
            String space = "";
            if (!n.mod(BigInteger.valueOf(10000000000000L)).equals(
                    BigInteger.valueOf(0))) {
                space = " ";
            }
            String converString = convertINR(n.divide(BigInteger.valueOf(10000000000000L))) + " Quadrillion" + space;
            if(!n.mod(BigInteger.valueOf(10000000000000L)).equals(
                    BigInteger.valueOf(0))) {
                converString = converString + convertINR(n.mod(BigInteger.valueOf(10000000000000L)));
            }
            return converString;
        }
        if (n.compareTo(BigInteger.valueOf(100000000000000000L)) < 0) {
            String space = "";
            if (!n.mod(BigInteger.valueOf(1000000000000000L)).equals(
                    BigInteger.valueOf(0))) {
                space = " ";
            }
            String converString = convertINR(n.divide(BigInteger.valueOf(1000000000000000L))) + " Quintillion" + space;
            if(!n.mod(BigInteger.valueOf(1000000000000000L)).equals(
                    BigInteger.valueOf(0))) {
                converString = converString + convertINR(n.mod(BigInteger.valueOf(1000000000000000L)));
            }
            return converString;
        }

        // Values of 10^17 and above keep 10^15 as the divisor and name the quotient recursively,
        // so the part before " Quintillion" can itself contain scale words.
        String converString;
           converString =
                    convertINR(n.divide((BigInteger.valueOf(1000000000000000L)))) + " Quintillion";
        if (!n.mod(BigInteger.valueOf(1000000000000000L)).equals(
                BigInteger.valueOf(0))) {

            try {
                converString += " " + convertINR((n
                        .mod(BigInteger.valueOf(1000000000000000L))));
            } finally {
                converString += "";
            }

        }
        return converString;
    }

    /**
     * Names a value from 0 to 999, with a space before each word and no "and". The last two digits
     * are named together when below 20, otherwise as tens plus ones. For example, 342 gives "
     * Three Hundred Forty Two" and 210 gives " Two Hundred Ten".
     */
    private String convertLessThanOneThousandUSD(BigInteger n) {
        String current;
 		if (n.mod(BigInteger.valueOf(100)).compareTo(BigInteger.valueOf(20)) < 0) {
			current = NUMBERNAMES[n.mod(BigInteger.valueOf(100)).intValue()];
			n = n.divide(BigInteger.valueOf(100));
		} else {
			BigInteger n1 = n.mod(BigInteger.valueOf(10));
			String s1 = NUMBERNAMES[n1.intValue()];
			n = n.divide(BigInteger.valueOf(10));

			n1 = n.mod(BigInteger.valueOf(10));
			String s2 = TENSNAMES[n1.intValue()];
			current = (s2 + s1);
			n = n.divide(BigInteger.valueOf(10));
		}

 		// With no hundreds digit, only the tens and ones part is returned; for 0 this part is
 		// empty.
 		if (n.equals(BigInteger.valueOf(0))) {
			return "" + current;
		}
        return NUMBERNAMES[n.intValue()] + " Hundred" + current;
 	}

    /**
     * <p>
     * <b>convertUSD</b> This method is used to convert USD to Words.
     * </p>
     * @param n
     *                    number input to convert
     * @return converted String for the given input.
     */
     public String convertUSD(BigInteger n) {
		String returnString = "";
		String sign = "";

        if (n.equals(BigInteger.valueOf(0))) {
            return "Zero";
        }

        // Negatives are converted by magnitude and given a leading "-", which stays followed by
        // the first word's space, so -5 gives "- Five".
        if (n.compareTo(BigInteger.valueOf(0)) < 0) {
			n = n.negate();
 			sign = "-";
		}
        // Index of the current three-digit group into SPECIALNAMESUSD.
        int count = 0;
        do {
             BigInteger n1 = n.mod(BigInteger.valueOf(1000));

            // Zero groups are skipped entirely, so 1000005 gives " One Million" + " Five" with no
            // " Thousand", which trims to "One Million Five".
            if (!n1.equals(BigInteger.valueOf(0))) {
                String s1 = convertLessThanOneThousandUSD(n1);
                returnString = s1 + SPECIALNAMESUSD[count] + returnString;
             }
            n = n.divide(BigInteger.valueOf(1000));
            count++;
        }while (n.compareTo(BigInteger.valueOf(0)) > 0);


		return (sign + returnString).trim();
	}

}
