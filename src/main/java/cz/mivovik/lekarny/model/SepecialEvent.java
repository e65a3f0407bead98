/*
 * A plain data holder for an event that runs for a period and is tied to a set of pharmacy ids,
 * filled from the web service or from a database row. The id set has two forms: an in-memory
 * HashSet and a comma-separated text. getPharmacyIdsForDatabase writes the text form, and
 * setIdsFromDataBase reads it back into the set.
 */
package cz.mivovik.lekarny.model;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

public class SepecialEvent {
    private int id;
    private String tittle;
    private String description;
    private Date validFrom;
    private Date validTo;
    /**
     * Null until set. isPharmacyInvolved treats null as no pharmacies, while
     * getPharmacyIdsForDatabase needs it non-null.
     */
    private HashSet<Integer> pharmacyIds;
    private String web;
    private String logoUrl;
    /**
     * Set and read on its own; nothing in this class parses it into pharmacyIds or builds it from
     * them.
     */
    private String pharmacyIdsString;

    public SepecialEvent() {
    }

    public SepecialEvent(int id, String tiitle) {
        this.id = id;
        this.tittle = tiitle;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTittle() {
        return tittle;
    }

    public void setTittle(String tittle) {
        this.tittle = tittle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public HashSet<Integer> getPharmacyIds() {
        return pharmacyIds;
    }

    public void setPharmacyIds(HashSet<Integer> pharmacyIds) {
        this.pharmacyIds = pharmacyIds;
    }

    public String getWeb() {
        return web;
    }

    public void setWeb(String web) {
        this.web = web;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
    }

    public Date getValidTo() {
        return validTo;
    }

    public void setValidTo(Date validTo) {
        this.validTo = validTo;
    }

    public boolean isPharmacyInvolved(Integer pharmacyId) {
        if (pharmacyIds != null)
            return pharmacyIds.contains(pharmacyId);
        else
            return false;
    }

    /**
     * Each id is followed by a comma, so a set of 34 and 13 gives "34,13," in HashSet iteration
     * order, and an empty set gives an empty string.
     */
    public String getPharmacyIdsForDatabase() {
        Iterator<Integer> it = pharmacyIds.iterator();
        String ids = "";
        while (it.hasNext()) {
            Integer id = it.next();
            ids += id + ",";
        }
        return ids;
    }

    public void setPharmacyIdsString(
            String pharmacyIdsString) {
        this.pharmacyIdsString = pharmacyIdsString;
    }

    public String getPharmacyIdsString() {
        return pharmacyIdsString;
    }

    /**
     *
     * @param idsFromDataBase Example: 34,13,15
     */
    public void setIdsFromDataBase(String idsFromDataBase) {
        // String.split drops trailing empty parts, so "34,13," splits to "34" and "13". An empty
        // input splits to one empty part, which fails to parse below and adds nothing. The input
        // must not be null.
        String[] ids = idsFromDataBase.split(",");
        // Ids are added to any set already held rather than replacing it, so earlier ids stay and
        // repeats collapse.
        if (pharmacyIds == null){
            pharmacyIds = new HashSet<Integer>();
        }
        for(int i = 0 ; i < ids.length; i++){
            try {
                // A part such as "x" or " 13" with a space throws NumberFormatException and is
                // skipped, so one bad entry does not lose the others.
                pharmacyIds.add(Integer.valueOf(ids[i]));
            } catch (NumberFormatException e){
                // invalid integer parsed - ignore it!
            }
        }
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }
}
