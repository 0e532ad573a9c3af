/*
 * A fixed table maps ISO country codes to calling codes. The static block loads it once into a
 * HashMap, and lookups upper-case the input, so the case of the code does not matter.
 */
package unnamed;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * International calling codes by ISO 3166 country code (a table of common countries).
 */
public class CountryCodeUtils {
    private static final Map<String, String> CODES = new HashMap<String, String>();

    static {
        // A flat list of pairs, ISO code then calling code; the loop below needs an even length.
        // CA and US both map to "1".
        String[] table = {
                "AE", "971", "AR", "54", "AT", "43", "AU", "61", "BD", "880", "BE", "32", "BR", "55",
                "CA", "1", "CH", "41", "CL", "56", "CN", "86", "CO", "57", "CZ", "420", "DE", "49",
                "DK", "45", "EG", "20", "ES", "34", "FI", "358", "FR", "33", "GB", "44", "GR", "30",
                "HK", "852", "ID", "62", "IE", "353", "IL", "972", "IN", "91", "IT", "39", "JP", "81",
                "KE", "254", "KR", "82", "KW", "965", "LK", "94", "MX", "52", "MY", "60", "NG", "234",
                "NL", "31", "NO", "47", "NP", "977", "NZ", "64", "OM", "968", "PH", "63", "PK", "92",
                "PL", "48", "PT", "351", "QA", "974", "RO", "40", "RU", "7", "SA", "966", "SE", "46",
                "SG", "65", "TH", "66", "TR", "90", "UA", "380", "US", "1", "VN", "84", "ZA", "27"};
        for (int i = 0; i < table.length; i += 2)
            CODES.put(table[i], table[i + 1]);
    }

    /**
     * The calling code without "+" for an ISO country code in either case; "0" when unknown.
     */
    public static String getCountryCode(String iso) {
        // Locale.US keeps the upper-casing independent of the device language: "in" becomes "IN"
        // and gives "91". A null iso throws a NullPointerException.
        String code = CODES.get(iso.toUpperCase(Locale.US));
        // An unknown code returns "0" instead of null.
        return code == null ? "0" : code;
    }
}
