package cz.mivovik.lekarny.model;

/**
 * Sources a Recipe can come from. fromInt maps a stored ordinal back to its constant, so
 * reordering the constants changes what stored numbers mean.
 */
public enum RecipeType {
    SMS, MANUALLY, QR_CODE, BAR_CODE;

    public static RecipeType fromInt(int type) {
        for (RecipeType t : values()) {
            if (t.ordinal() == type) return t;
        }
        // Out-of-range numbers, such as -1 or 4, fall back to MANUALLY.
        return MANUALLY;
    }
}
