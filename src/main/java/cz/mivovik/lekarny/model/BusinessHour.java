package cz.mivovik.lekarny.model;

/**
 * Opening hours of one pharmacy on one day; times are minutes since midnight.
 */
public class BusinessHour {
    // null until stored, so the database assigns bh_id
    private Integer id;
    private int dayId;
    private int phramacyId;
    private int breakFrom;
    private int breakTo;
    private int openFrom;
    private int openTo;

    public Integer getId() {
        return id;
    }

    public int getDayId() {
        return dayId;
    }

    public void setDayId(int dayId) {
        this.dayId = dayId;
    }

    public int getPhramacyId() {
        return phramacyId;
    }

    public void setPhramacyId(int phramacyId) {
        this.phramacyId = phramacyId;
    }

    public int getBreakFrom() {
        return breakFrom;
    }

    public void setBreakFrom(int breakFrom) {
        this.breakFrom = breakFrom;
    }

    public int getBreakTo() {
        return breakTo;
    }

    public void setBreakTo(int breakTo) {
        this.breakTo = breakTo;
    }

    public int getOpenFrom() {
        return openFrom;
    }

    public void setOpenFrom(int openFrom) {
        this.openFrom = openFrom;
    }

    public int getOpenTo() {
        return openTo;
    }

    public void setOpenTo(int openTo) {
        this.openTo = openTo;
    }
}
