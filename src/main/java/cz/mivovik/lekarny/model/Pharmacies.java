/*
 * Serializable container for a set of pharmacies. The set starts empty, and the setter replaces it
 * entirely.
 */
package cz.mivovik.lekarny.model;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class Pharmacies implements Serializable {

    private Set<Pharmacy> lekarna = new HashSet<>();

    public Set<Pharmacy> getLekarna() {
        return lekarna;
    }

    public void setLekarna(Set<Pharmacy> lekarna) {
        this.lekarna = lekarna;
    }

}
