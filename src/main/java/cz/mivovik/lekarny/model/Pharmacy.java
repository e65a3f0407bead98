/*
 * Serializable pharmacy record holding contact details, staff, coordinates and opening hours. It
 * also converts its string lists to single database strings and back: pharmacists and business
 * hours are joined with newlines, and each phone is followed by ";;". The from-database setters
 * add to the existing lists instead of replacing them, so they are meant for a fresh instance.
 * getHtmlFormatedPharmacists shows the head's name in bold.
 */
package cz.mivovik.lekarny.model;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Pharmacy implements Serializable {

    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after compatible
     * field changes.
     */
    private static final long serialVersionUID = 8127150548901961847L;

    private Integer id;
    private String title;
    private String address;
    private String email;
    private String www;
    private String professionalRepresentative; //odborny zastupce
    private String head; //vedouci
    /**
     * Primitive fields default to 0.0, so a pharmacy whose coordinates were never set reports
     * position (0, 0).
     */
    private double lat;
    private double lng;
    /**
     * The lists start empty, so the getters and the join methods see an empty list rather than
     * null unless a setter passes null.
     */
    private List<String> phones = new ArrayList<>();
    private List<String> pharmacists = new ArrayList<>();
    private List<String> businessHours = new ArrayList<>();
    private String businessHoursNotes;
    private List<BusinessHour> businessHoursDays = new ArrayList<>();
    private boolean deleted;


    public Pharmacy() {

    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWww() {
        return www;
    }

    public void setWww(String www) {
        this.www = www;
    }

    public String getProfessionalRepresentative() {
        return professionalRepresentative;
    }

    public void setProfessionalRepresentative(String professionalRepresentative) {
        this.professionalRepresentative = professionalRepresentative;
    }

    public String getHead() {
        return head;
    }

    /**
     * Builds a new LatLng from lat and lng on each call; nothing is cached.
     */
    public LatLng getPosition() {
        return new LatLng(lat, lng);
    }

    public void setHead(String head) {
        this.head = head;
    }

    public List<String> getPharmacists() {
        return pharmacists;
    }


    public void setPharmacists(List<String> pharmacists) {
        this.pharmacists = pharmacists;
    }

    public double getLatitude() {
        return lat;
    }

    /**
     * Takes a boxed Double that is unboxed into lat, so passing null throws NullPointerException.
     */
    public void setLatitude(Double latitude) {
        this.lat = latitude;
    }

    public double getLongitude() {
        return lng;
    }

    public void setLongitude(double longitude) {
        this.lng = longitude;
    }

    public List<String> getBusinessHours() {
        return businessHours;
    }

    public void setBusinessHours(List<String> businessHours) {
        this.businessHours = businessHours;
    }


    public String getBusinessHoursNotes() {
        return businessHoursNotes;
    }

    public List<BusinessHour> getBusinessHoursDays() {
        return businessHoursDays;
    }

    public void setBusinessHoursDays(List<BusinessHour> businessHoursDays) {
        this.businessHoursDays = businessHoursDays;
    }

    public void setBusinessHoursNotes(String businessHoursNotes) {
        this.businessHoursNotes = businessHoursNotes;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Return pharmacists formatted for database.
     */
    public String getPharmacistsForDataBase() {
        String ret = "";
        // The separator is added only between entries: ["A", "B"] gives "A\nB", and an empty list
        // gives "".
        for (int i = 0; i < pharmacists.size(); i++) {
            ret += pharmacists.get(i);
            if (i < pharmacists.size() - 1) {
                ret += "\n";
            }
        }
        return ret;
    }

    /**
     * Return pharmacists formatted for list.
     */
    public String getHtmlFormatedPharmacists() {
        String ret = "";
        for (int i = 0; i < pharmacists.size(); i++) {
            // The match is exact; with head null, equals is always false and no name is bolded.
            // ["A", "B"] with head "B" gives "A<br><b>B</b>".
            if (pharmacists.get(i).equals(head)) {
                ret += String.format("<b>%s</b>", pharmacists.get(i));
            } else {
                ret += pharmacists.get(i);
            }
            if (i < pharmacists.size() - 1) {
                ret += "<br>";
            }
        }
        return ret;
    }

    /**
     * Used for restore pharmacists from database.
     */
    public void setPharmacistsFromDataBase(String pharmacists) {
        // "A\nB" adds "A" and "B". An empty string splits into one empty element, so restoring ""
        // adds a single empty entry. Calling this twice duplicates the entries.
        String[] pharmacistsArray = pharmacists.split("\n");
        for (int i = 0; i < pharmacistsArray.length; i++) {
            this.pharmacists.add(pharmacistsArray[i]);
        }
    }

    /**
     * Return business hour formatted for database.
     */
    public String getBusinessHourForDataBase() {
        String ret = "";
        // Same joining as for pharmacists: newline only between entries, "" for an empty list.
        for (int i = 0; i < businessHours.size(); i++) {
            ret += businessHours.get(i);
            if (i < businessHours.size() - 1) {
                ret += "\n";
            }
        }
        return ret;
    }

    /**
     * Used for restore business hours from database.
     */
    public void setBusinessHoursFromDataBase(String businessHours) {
        // Same splitting rules as setPharmacistsFromDataBase: "" adds one empty entry, and the
        // entries are appended to what is already there.
        String[] businessHoursArray = businessHours.split("\n");
        for (int i = 0; i < businessHoursArray.length; i++) {
            this.businessHours.add(businessHoursArray[i]);
        }
    }

    public List<String> getPhones() {
        return phones;
    }

    public void setPhones(List<String> phones) {
        this.phones = phones;
    }

    /**
     * Return phones formatted for database.
     */
    public String getPhonesForDataBase() {
        String ret = "";
        // The separator follows every phone, including the last: ["123", "456"] gives
        // "123;;456;;".
        for (String phone : phones) {
            ret += phone;
            ret += ";;";
        }
        return ret;
    }

    /**
     * Used for restore phones from database.
     */
    public void setPhonesFromDataBase(String phones) {
        // split drops trailing empty strings, so "123;;456;;" restores ["123", "456"]. An empty
        // string still yields one empty entry. The phones are appended to the current list.
        String[] phonesArray = phones.split(";;");
        for (int i = 0; i < phonesArray.length; i++) {
            this.phones.add(phonesArray[i]);
        }
    }
}
