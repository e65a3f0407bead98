/*
 * Turns the JSON arrays from PharmaciesRestClient into Pharmacy and SepecialEvent models. Each
 * method returns null when the parent returns null and an empty list for an empty array. It throws
 * JSONException when a required field of any item is missing or has the wrong type, so one bad
 * item fails the whole batch.
 */
package cz.mivovik.lekarny.ws;

import android.content.Context;

import cz.mivovik.lekarny.AppController;
import cz.mivovik.lekarny.model.BusinessHour;
import cz.mivovik.lekarny.model.Pharmacy;
import cz.mivovik.lekarny.model.SepecialEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PharmaciesRestClientProxy extends PharmaciesRestClient {
    private static String TAG = "cz.mobilesoft.teetime.ws.TeeTimeRestClientProxy";

    /**
     * Scalar fields are required. The four arrays are optional and are left unset on the pharmacy
     * when absent or JSON null.
     */
    public List<Pharmacy> getPharmaciesUpdatedSince(long timeStamp, Context context) throws IOException, JSONException {

        JSONArray arrjson = getPharmaciesJSON(timeStamp);
        List<Pharmacy> pharmacies = new ArrayList<Pharmacy>();
        if (arrjson == null) {
            return null;
        }

        for (int i = 0; i < arrjson.length(); i++) {
            JSONObject jObject = arrjson.getJSONObject(i);  // json object
            Pharmacy phar = new Pharmacy();
            phar.setId(jObject.getInt("id"));
            phar.setTitle(jObject.getString("title"));
            JSONObject address = jObject.getJSONObject("address");
            // The address is joined as "street, zip city", so street "A 1", zip "100" and city "B"
            // give "A 1, 100 B".
            phar.setAddress(address.getString("street") + ", " +address.getString("zip") + " " + address.getString("city"));
            phar.setLatitude(jObject.getDouble("lat"));
            phar.setLongitude(jObject.getDouble("lng"));
            phar.setProfessionalRepresentative(jObject.getString("professionalRepresentative"));
            phar.setHead(jObject.getString("head"));
            phar.setEmail(jObject.getString("email"));
            phar.setWww(jObject.getString("www"));
            phar.setDeleted(jObject.getBoolean("deleted"));

            // isNull is true both for a missing key and for an explicit null, so either case skips
            // the setter.
            if (!jObject.isNull("phone")) {
                JSONArray phones = jObject.getJSONArray("phone");
                List<String> listPhones = new ArrayList<String>();
                for (int j = 0; j < phones.length(); j++) {
                    listPhones.add(phones.getString(j));
                }
                phar.setPhones(listPhones);
            }
            if (!jObject.isNull("pharmacists")) {
                JSONArray pharmacists = jObject.getJSONArray("pharmacists");
                List<String> listpharmacists = new ArrayList<String>();
                for (int j = 0; j < pharmacists.length(); j++) {
                    listpharmacists.add(pharmacists.getString(j));
                }
                phar.setPharmacists(listpharmacists);
            }
            if (!jObject.isNull("businessHours")) {
                JSONArray businessHours = jObject.getJSONArray("businessHours");
                List<String> listbhs = new ArrayList<String>();
                for (int j = 0; j < businessHours.length(); j++) {
                    listbhs.add(businessHours.getString(j));
                }
                phar.setBusinessHours(listbhs);
            }
            if (!jObject.isNull("businessHoursDay")) {
                JSONArray businessHoursDays = jObject.getJSONArray("businessHoursDay");
                List<BusinessHour> listbhds = new ArrayList<BusinessHour>();
                for (int j = 0; j < businessHoursDays.length(); j++) {
                    JSONObject bwd = businessHoursDays.getJSONObject(j);
                    BusinessHour bh = new BusinessHour();
                    bh.setDayId(bwd.getInt("dayId"));
                    // Each opening-hours row takes its pharmacy id from the enclosing pharmacy, so
                    // setId must run before this loop.
                    bh.setPhramacyId(phar.getId());
                    bh.setBreakFrom(bwd.getInt("breakFrom"));
                    bh.setBreakTo(bwd.getInt("breakTo"));
                    bh.setOpenFrom(bwd.getInt("openFrom"));
                    bh.setOpenTo(bwd.getInt("openTo"));
                    listbhds.add(bh);
                }
                phar.setBusinessHoursDays(listbhds);
            }

            pharmacies.add(phar);
        }
        return pharmacies;
    }


    /**
     * Parses events the same way; validFrom and validTo arrive in seconds.
     */
    public List<SepecialEvent> getActions(long timeStamp) throws IOException, JSONException {

        JSONArray arrjson = getActionsJSON(timeStamp);
        List<SepecialEvent> actions = new ArrayList<SepecialEvent>();
        if (arrjson == null) {
            return null;
        }

        for (int i = 0; i < arrjson.length(); i++) {
            JSONObject jObject = arrjson.getJSONObject(i);  // json object
            SepecialEvent action = new SepecialEvent();

            action.setId(jObject.getInt("id"));
            action.setTittle(jObject.getString("title"));
            action.setDescription(jObject.getString("description"));
            action.setWeb(jObject.getString("web"));
            // Seconds are converted to the milliseconds Date expects, so 60 becomes 60000. The
            // multiplication is done on long, so realistic values do not overflow.
            action.setValidFrom(new Date(jObject.getLong("validFrom") * 1000));
            action.setValidTo(new Date(jObject.getLong("validTo") * 1000));
            action.setLogoUrl(jObject.getString("logo"));

            // Only events that carry an ids array are added to the result; an event whose ids are
            // missing or null is parsed and then dropped.
            if(!jObject.isNull("ids")) {
                JSONArray ids = jObject.getJSONArray("ids");
                int numOfIds = ids.length();
                // A set, so a pharmacy id repeated in the array is kept once.
                HashSet<Integer> listids = new HashSet<Integer>();
                for (int j = 0; j < numOfIds; j++) {
                    listids.add(ids.getInt(j));
                }
                action.setPharmacyIds(listids);
                actions.add(action);
            }
        }
        AppController.getInstance().setActions(null);
        return actions;
    }
}
