package com.syrerio.twg.libs;

import java.util.Locale;

/**
* This class provides methods for getting encodings from Locales.
*/
public class NLSEncoding {

    /**
     * Gets the appropriate String encoding for Locales.
     * @param loc   Locale for which the appropriate encoding will be returned.
     * @return appropriate encoding as a String.
     */
    public static String getEncoding(Locale loc) {
        // Japanese is chosen by language alone. The platform check picks between the two
        // encodings.
        if (Locale.JAPANESE.getLanguage().equals(loc.getLanguage())) {
            if (TWGEnvironment.isUNIX())
                return "EUC-JP";
            else
                return "Shift_JIS";
        }
        else if (Locale.KOREAN.getLanguage().equals(loc.getLanguage())) {
            return "EUC-KR";
        }
        else if (Locale.SIMPLIFIED_CHINESE.getLanguage().equals(loc.getLanguage()) &&
            Locale.CHINA.getCountry().equals(loc.getCountry())) {
            return "GB2312";
        }
        else if (Locale.TRADITIONAL_CHINESE.getLanguage().equals(loc.getLanguage()) &&
              Locale.TAIWAN.getCountry().equals(loc.getCountry())) {
            return "Big5";
        }
        else {
            return "iso-8859-1";
        }

    }

}
