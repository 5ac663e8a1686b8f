/*
 * Builds a fixed catalogue of budget template rows, grouped by category, once when the class loads
 * and exposes it as one shared static map. The static block calls createEntry for each row.
 * createEntry turns the string arguments into typed values, wraps them in an Entry and appends it
 * to its category's list, creating that list on first use. Categories iterate in sorted key order
 * because the map is a TreeMap, while entries inside a category keep the order of the calls.
 * Numbers that fail to parse become null through convertSafe and do not stop class loading.
 */
package de.hp24.weddianfolder.budget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BudgetData {

    /**
     * Keys sort by String natural order regardless of call order, e.g. "Fotograf" comes before
     * "Hochzeitsfeier" and "Sonstiges" before "Standesamt" ('o' sorts before 't'). Each value list
     * is only ever appended to.
     */
    private static final Map<String, List<Entry>> categoryMap = new TreeMap<>();

    static {
        // The arguments are category, label, description, per-guest marker ("ja" or empty), lower
        // and upper estimate as decimal strings, and a slug that may be empty. Because rows append
        // in call order, this row stays first in the "Sonstiges" list and the later "Sonstiges"
        // rows follow it.
        createEntry("Sonstiges", "Verlobungsfeier", "Essen & Getränke", "ja", "20", "50", "");
        createEntry("Outfit der Braut", "Brautkleid", "inkl. Änderungen und Unterrock", "", "500", "2000", "brautkleid");
        createEntry("Outfit der Braut", "Unterwäsche", "", "", "30", "150", "brautkleid");
        createEntry("Outfit der Braut", "Schleier", "", "", "30", "200", "brautkleid");
        createEntry("Outfit der Braut", "Accessoires", "Kopfschmuck, Tasche, etc.", "", "50", "300", "brautkleid");
        createEntry("Outfit der Braut", "Schuhe", "", "", "50", "150", "brautkleid");
        createEntry("Outfit der Braut", "Brautfrisur", "und Make-Up", "", "100", "300", "hochzeitsfrisuren");
        createEntry("Outfit der Braut", "Brautstrauß", "", "", "50", "120", "blumen-deko");
        createEntry("Outfit des Bräutigams", "Hochzeitsanzug", "", "", "200", "800", "braeutigam");
        createEntry("Outfit des Bräutigams", "Hemd", "", "", "40", "100", "braeutigam");
        createEntry("Outfit des Bräutigams", "Schuhe", "", "", "80", "200", "braeutigam");
        createEntry("Outfit des Bräutigams", "Hochzeitsanstecker", "", "", "15", "30", "blumen-deko");
        createEntry("Outfit des Bräutigams", "Accessoires", "Plastron, Krawatte, Manschettenknöpfe, etc.", "", "30", "200", "braeutigam");
        createEntry("Polterabend", "Snacks", "oder Buffet", "ja", "10", "35", "catering");
        createEntry("Polterabend", "Getränke", "", "ja", "10", "30", "catering");
        createEntry("Polterabend", "Musik", "und Technik", "", "150", "500", "djs-bands");
        createEntry("Polterabend", "Miete Location", "", "", "0", "1000", "hochzeitslocations");
        createEntry("Polterabend", "Dekoartikel", "", "", "100", "200", "");
        createEntry("Polterabend", "Leihgebühr", "für Stühle, Tische, etc.", "", "0", "400", "");
        createEntry("Polterabend", "Container für Scherben", "", "", "50", "150", "");
        createEntry("Standesamt", "Gebühren", "für Unterlagen etc.", "", "80", "130", "");
        createEntry("Standesamt", "Outfit Braut", "inkl. Brautstrauß, Schmuck, etc.", "", "200", "1000", "brautkleid");
        createEntry("Standesamt", "Outfit Bräutigam", "", "", "100", "600", "braeutigam");
        createEntry("Standesamt", "Musikalische Begleitung", "", "", "200", "300", "djs-bands");
        createEntry("Standesamt", "Blumendeko", "", "", "0", "200", "blumen-deko");
        createEntry("Feier nach dem Standesamt", "Sektempfang", "inkl. Snacks", "ja", "5", "12", "");
        createEntry("Feier nach dem Standesamt", "Essen", "", "ja", "15", "25", "");
        createEntry("Feier nach dem Standesamt", "Getränke", "", "ja", "5", "15", "");
        createEntry("Feier nach dem Standesamt", "Tischdeko", "", "", "50", "150", "blumen-deko");
        createEntry("Kirchliche Trauung", "Blumendekoration", "", "", "150", "600", "blumen-deko");
        createEntry("Kirchliche Trauung", "Spende für Kirche", "", "", "100", "200", "");
        createEntry("Kirchliche Trauung", "Freier Redner", "", "", "500", "1000", "freie-redner");
        createEntry("Kirchliche Trauung", "Hochzeitsauto", "", "", "250", "600", "hochzeitsautos");
        createEntry("Kirchliche Trauung", "Antennenschleifen", "", "", "30", "60", "blumen-deko");
        createEntry("Kirchliche Trauung", "Autoschmuck", "", "", "100", "250", "blumen-deko");
        createEntry("Kirchliche Trauung", "Kirchenheft", "", "", "50", "150", "einladungskarten");
        createEntry("Kirchliche Trauung", "Sektempfang", "oder Snacks", "ja", "5", "12", "catering");
        createEntry("Kirchliche Trauung", "Musik", "Sängerin, Gospelchor, etc.", "", "200", "500", "djs-bands");
        createEntry("Kirchliche Trauung", "Ringkissen", "", "", "15", "50", "sonstiges");
        createEntry("Kirchliche Trauung", "Hochzeitskerze", "", "", "20", "50", "sonstiges");
        createEntry("Hochzeitsfeier", "Essen", "Menü oder Buffet", "ja", "30", "120", "catering");
        createEntry("Hochzeitsfeier", "Getränke", "", "ja", "15", "40", "catering");
        createEntry("Hochzeitsfeier", "Hochzeitstorte", "", "ja", "3", "8", "hochzeitstorte");
        createEntry("Hochzeitsfeier", "Musik", "inkl. Technik", "", "400", "1500", "djs-bands");
        createEntry("Hochzeitsfeier", "Dekoration", "Blumen, Kerzen, etc.", "", "200", "800", "blumen-deko");
        createEntry("Hochzeitsfeier", "Miete Location", "", "", "0", "3000", "hochzeitslocations");
        createEntry("Hochzeitsfeier", "Sonstige Unterhaltung", "z.B. Feuerwerk", "", "0", "1000", "sonstiges");
        createEntry("Hochzeitsfeier", "Stühle, Tische, Hussen", "", "ja", "15", "25", "");
        createEntry("Hochzeitsfeier", "Kinderbetreuung", "inkl. Kinderspielzeug", "", "100", "300", "sonstiges");
        createEntry("Hochzeitsfeier", "Notfall-Box für Gäste", "", "", "50", "80", "");
        createEntry("Hochzeitsfeier", "Tischkarten", "", "ja", "1", "3", "einladungskarten");
        createEntry("Hochzeitsfeier", "Gastgeschenke", "", "ja", "1", "5", "sonstiges");
        createEntry("Hochzeitsfeier", "Fotobooth", "", "", "300", "900", "");
        createEntry("Hochzeitsfeier", "Candybar", "", "", "250", "800", "");
        createEntry("Sonstiges", "Flitterwochen", "", "", "1500", "5000", "");
        createEntry("Sonstiges", "Eheringe", "", "", "500", "2500", "trauringe");
        createEntry("Sonstiges", "Einladungskarten", "", "", "40", "200", "einladungskarten");
        createEntry("Sonstiges", "Danksagungskarten", "", "", "50", "200", "einladungskarten");
        createEntry("Fotograf", "Verlobungsshooting", "", "", "200", "500", "hochzeitsfotograf");
        createEntry("Fotograf", "Standesamt", "", "", "300", "600", "hochzeitsfotograf");
        createEntry("Fotograf", "Hochzeitsreportage", "", "", "1200", "2200", "hochzeitsfotograf");
        createEntry("Fotograf", "After Wedding Shooting", "", "", "200", "500", "hochzeitsfotograf");
        createEntry("Videograf", "Videograf", "Hochzeitsreportage", "", "1500", "2500", "hochzeitsfotograf");
        createEntry("Sonstiges", "Hotel Hochzeitsnacht", "", "", "80", "250", "");
        createEntry("Sonstiges", "Weddingplaner", "", "", "800", "2000", "wedding-planer");
        createEntry("Sonstiges", "Besondere Dankesgeschenke", "für die Helfer", "", "50", "200", "sonstiges");
        createEntry("Sonstiges", "Hochzeitshomepage", "", "", "50", "200", "sonstiges");
        createEntry("Sonstiges", "Tanzkurs", "", "", "80", "160", "sonstiges");
        createEntry("Sonstiges", "Hochzeitsversicherung", "Haftpflicht-, Ausfall- oder Regenversicherung", "", "100", "500", "sonstiges");
        createEntry("Sonstiges", "Namensänderung", "Dokumente, Ausweis, Reisepass, etc.", "", "50", "150", "");
        createEntry("Sonstiges", "Ehevertrag", "Notar-/Anwaltsgebühr evtl. abhängig vom Vermögen", "", "200", "1500", "");
    }

    /**
     * Returns the very map the static block filled, not a copy, so a change any caller makes to it
     * or to one of its lists is seen by every later caller. The map is complete before this can
     * return because the class initializer finishes before a static method is run from outside it.
     */
    public static Map<String, List<Entry>> getCategoryMap() {
        return categoryMap;
    }

    /**
     * Only the static block calls this, and it discards the returned Entry because the append to
     * categoryMap is the effect that matters. Labels may repeat across categories, e.g. "Schuhe"
     * under both outfit categories, and nothing here checks for duplicates.
     */
    private static Entry createEntry(String category, String label, String desc, String perGuest, String from, String to, String slug) {
        // Only "ja", in any letter case, gives true; the empty string used by most rows, or any
        // other text, gives false.
        boolean perGuestValue = "ja".equalsIgnoreCase(perGuest);
        Integer estimatedFrom = convertSafe(from);
        Integer estimatedTo = convertSafe(to);
        Entry entry = new Entry(category, label, desc, perGuestValue, estimatedFrom, estimatedTo, slug);
        // The first call for a category finds no list and stores a new one; later calls with the
        // same category reuse it.
        List<Entry> categoryEntries = categoryMap.get(category);
        if (categoryEntries == null) {
            categoryEntries = new ArrayList<>();
            categoryMap.put(category, categoryEntries);
        }
        categoryEntries.add(entry);
        return entry;
    }

    /**
     * Integer.valueOf accepts only a decimal int. Null, an empty or non-numeric string, or a
     * number outside the int range throws inside the try and leaves null, so "20" gives 20 while
     * "2.5" gives null.
     */
    private static Integer convertSafe(String value) {
        Integer i = null;
        try {
            i = Integer.valueOf(value);
        } catch (Exception e) {
            // ignore
        }
        return i;
    }

    /**
     * One template row, holding the category, label, description and slug exactly as passed, a
     * per-guest flag and two estimates. It has no setters, so its values are fixed once
     * constructed.
     */
    public static class Entry {
        private String category;
        private String label;
        private String desc;
        private boolean perGuest;
        /**
         * Both bounds may be null if parsing failed. Nothing checks that the lower bound is not
         * above the upper one, though every row in the static block keeps from at most to, and
         * several start at 0, e.g. the location rents.
         */
        private Integer estimatedFrom;
        private Integer estimatedTo;
        private String serviceProviderSlug;

        public Entry(String category, String label, String desc, boolean perGuest, Integer estimatedFrom, Integer estimatedTo, String serviceProviderSlug) {
            this.category = category;
            this.label = label;
            this.desc = desc;
            this.perGuest = perGuest;
            this.estimatedFrom = estimatedFrom;
            this.estimatedTo = estimatedTo;
            this.serviceProviderSlug = serviceProviderSlug;
        }

        public String getCategory() {
            return category;
        }

        public String getLabel() {
            return label;
        }

        public String getDesc() {
            return desc;
        }

        public boolean isPerGuest() {
            return perGuest;
        }

        public Integer getEstimatedFrom() {
            return estimatedFrom;
        }

        public Integer getEstimatedTo() {
            return estimatedTo;
        }

        public String getServiceProviderSlug() {
            return serviceProviderSlug;
        }
    }
}
