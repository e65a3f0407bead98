/*
 * Model of a recipe code with validity dates, a note and the source it came from. The constructors
 * build it from a stored row, from SMS text, from scanned QR or barcode content, or from raw text.
 * The parsing paths leave the code null when nothing fits. equals compares only the codes, and
 * compareTo orders recipes by validFrom, latest first.
 */
package cz.mivovik.lekarny.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Recipe implements Serializable, Comparable {

    /**
     * Matches three groups of four characters from A-Z and 2-9, separated by single spaces and
     * standing alone as a word, in the form "ABCD 2345 WXYZ".
     */
    private static final String E_RECIPE_SMS_REGEX =
            "\\b([A-Z2-9]{4} [A-Z2-9]{4} [A-Z2-9]{4})\\b";
    /**
     * Matches day.month.year with an optional space after each dot. The day is 1-31 and the month
     * 1-12, either with an optional leading zero. The year is four digits starting 19 to 24.
     */
    private static final String DATE_REGEX =
            "(3[01]|[12][0-9]|0?[1-9])\\. ?(1[012]|0?[1-9])\\. ?((?:19|20|21|22|23|24|25)\\d{2})";
    /**
     * Takes the text between "i=" and "&d"; the greedy .* reaches the last "&d" if there are
     * several.
     */
    private static final String E_RECIPE_QR_CODE_REGEX =
            "(?<=i=)(.*)(?=&d)";
    /**
     * Takes everything after "&d=" up to the end of the line.
     */
    private static final String E_RECIPE_QR_DATE_REGEX =
            "(?<=&d=)(.*)";

    private long id;
    private String eRecipe;
    /**
     * Defaults to "" for the parsing constructors; the full constructor assigns whatever note it
     * is given.
     */
    private String note = "";
    private Calendar validFrom;
    private Calendar validTill;
    private RecipeType type;

    public Recipe(long id, String eRecipe, Calendar validFrom, Calendar validTill, String note, int type) {
        this.id = id;
        this.eRecipe = eRecipe;
        this.validFrom = validFrom;
        this.validTill = validTill;
        this.note = note;
        // Unknown type numbers fall back to MANUALLY inside fromInt.
        this.type = RecipeType.fromInt(type);
    }

    /**
     * recipe parsed from sms text
     */
    public Recipe(String smsText) {
        this.type = RecipeType.SMS;

        Pattern pattern = Pattern.compile(E_RECIPE_SMS_REGEX);
        Matcher matcher = pattern.matcher(smsText);
        if (matcher.find()) {
            // With no match, eRecipe stays null, and isSmsRecipeValid then returns false.
            eRecipe = matcher.group(1);
        }

        pattern = Pattern.compile(DATE_REGEX);
        matcher = pattern.matcher(smsText);

        Calendar calendarFirst = null;
        if (matcher.find()) {
            // Calendar.getInstance carries the current time of day, and set(year, month, day)
            // changes only the date fields. Calendar is lenient, so a day 31 in a 30-day month
            // rolls into the next month.
            calendarFirst = Calendar.getInstance();
            int year = Integer.parseInt(matcher.group(3));
            int month = Integer.parseInt(matcher.group(2)) - 1; // month is 0 based
            int day = Integer.parseInt(matcher.group(1));
            calendarFirst.set(year, month, day);
        }

        Calendar calendarSecond = null;
        // The same matcher continues after the first match, so this finds the second date in the
        // text.
        if (matcher.find()) {
            calendarSecond = Calendar.getInstance();
            int year = Integer.parseInt(matcher.group(3));
            int month = Integer.parseInt(matcher.group(2)) - 1; // month is 0 based
            int day = Integer.parseInt(matcher.group(1));
            calendarSecond.set(year, month, day);
            // Calendar.HOUR is the 12-hour field, so this sets 11 o'clock within the current AM or
            // PM half of the day.
            calendarSecond.set(Calendar.HOUR, 11);
        }

        // Two dates give validFrom and validTill in text order. A single date becomes validTill
        // only. With no date, both stay null.
        if (calendarFirst != null && calendarSecond != null) {
            validFrom = calendarFirst;
            validTill = calendarSecond;
        } else if (calendarFirst != null) {
            validTill = calendarFirst;
        }
    }

    /**
     * recipe parsed from scanned text of bar or qrcode
     */
    public Recipe(String type, String code) {
        // Any type string other than "QR_CODE", including unexpected values, is treated as
        // BAR_CODE.
        this.type = type.equals("QR_CODE") ? RecipeType.QR_CODE : RecipeType.BAR_CODE;
        if (this.type == RecipeType.QR_CODE) {
            // If the "i=" part is missing, the regex helper returns null, which formatCode passes
            // through as a null code.
            eRecipe = formatCode(getCodeFromQR(code));
            validTill = getExpirationFromQR(code);
        } else {
            // The whole scanned text must be exactly 12 characters, or the code becomes null.
            eRecipe = formatCode(code);
        }
    }

    /**
     * Create recipe from text
     *
     * @param recipeText
     * @param type
     */
    public Recipe(String recipeText, RecipeType type) {
        this.eRecipe = recipeText;
        this.type = type;
    }

    private String getCodeFromQR(String code) {
        return getStringFromRegex(E_RECIPE_QR_CODE_REGEX, code);
    }

    private Calendar getExpirationFromQR(String code) {
        String expirationString = getStringFromRegex(E_RECIPE_QR_DATE_REGEX, code);
        Calendar expirationCal = null;

        // Convert expiration string to Calendar format
        if ((expirationString != null) && (expirationString.length() == 8)) {
            String expirationPattern = "yyyyMMdd";
            SimpleDateFormat sdf = new SimpleDateFormat(expirationPattern, Locale.ENGLISH);
            try {
                Date expirationDate = sdf.parse(expirationString);

                expirationCal = Calendar.getInstance();
                expirationCal.setTime(expirationDate);
            } catch (final ParseException ignored) {
            }
        }

        return expirationCal;
    }

    private String getStringFromRegex(String regex, String code) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(code);
        if (matcher.find()) {
            // group() returns the whole match; the lookarounds match no characters, so only the
            // text between the markers is returned.
            return matcher.group();
        }
        return null;
    }

    private String formatCode(String code) {
        // Put space in format XXXX XXXX XXXX
        if (code != null && code.length() == 12) {
            StringBuilder sb = new StringBuilder(code);
            // The second insert is at index 9 because the first space shifts everything after it
            // by one: "ABCD2345WXYZ" becomes "ABCD 2345 WXYZ".
            code = sb.insert(4, " ").insert(9, " ").toString();
        } else {
            // Any length other than 12 also gives null, so callers get either a formatted code or
            // null.
            code = null;
        }
        return code;
    }

    public boolean isSmsRecipeValid() {
        // Despite the name, this checks any recipe; it is true only when the code is non-null and
        // non-empty.
        return !TextUtils.isEmpty(eRecipe);
    }

    public static boolean isRecipeOk(String recipeText) {
        // Uses the same pattern as SMS parsing, so it returns true exactly when the SMS
        // constructor would find a code in this text.
        Pattern pattern = Pattern.compile(E_RECIPE_SMS_REGEX);
        Matcher matcher = pattern.matcher(recipeText);
        String retVal = "";
        if (matcher.find()) {
            retVal = matcher.group(1);
        }

        return !TextUtils.isEmpty(retVal);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Recipe) {
            Recipe recipe = (Recipe) o;
            // Only the code decides equality; id, dates, note and type are ignored.
            return recipe.geteRecipe().equals(eRecipe);
        }
        return false;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String geteRecipe() {
        return eRecipe;
    }

    public void seteRecipe(String eRecipe) {
        this.eRecipe = eRecipe;
    }

    public Calendar getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(Calendar validFrom) {
        this.validFrom = validFrom;
    }

    public Calendar getValidTill() {
        return validTill;
    }

    public void setValidTill(Calendar validTill) {
        this.validTill = validTill;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public RecipeType getType() {
        return type;
    }

    public void setType(RecipeType type) {
        this.type = type;
    }

    @Override
    public int compareTo(Object o) {
        // Later validFrom sorts first; recipes without validFrom (only the SMS path with two dates
        // and the full constructor set it) come last.
        Calendar otherFrom = ((Recipe) o).validFrom;
        if (validFrom == null || otherFrom == null) {
            // A recipe without validFrom returns 1 against one that has it, so it sorts after it;
            // two recipes without validFrom compare as 0.
            return validFrom == otherFrom ? 0 : validFrom == null ? 1 : -1;
        }
        return otherFrom.compareTo(validFrom);
    }
}
