/*
 * Prepares text for search matching by lower-casing it and replacing accented Czech and Slovak
 * letters with plain ones, so "Žlutý kůň" becomes "zluty kun".
 */
package cz.mivovik.lekarny.util;

public class StringHelper {

    /**
     * The arrays are parallel: inputArr[i] is replaced by outPutArr[i], so both must keep the same
     * length and order.
     */
    static private String[] inputArr = {"ě", "é", "š", "č", "ř", "ž", "ý", "á", "í", "é", "ú", "ů", "ď", "ť", "ň", "ó", "ä", "ĺ", "ŕ", "ô"};
    static private String[] outPutArr = {"e", "e", "s", "c", "r", "z", "y", "a", "i", "e", "u", "u", "d", "t", "n", "o", "a", "l", "r", "o"};

    public static String prepareForSearch(String input) {
        String output;
        // convert to lower case
        output = input.toLowerCase();

        // replace diacritics
        for (int i = 0; i < inputArr.length; i++) {
            output = output.replaceAll(inputArr[i], outPutArr[i]);
        }
        return output;
    }
}
