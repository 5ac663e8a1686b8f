/*
 * Builds the default wedding budget as a tree of Budget nodes and holds a static table of
 * cost-range hint strings. create() makes a root labeled "Budget 1", gets a parent node with its
 * leaves from one private method per category, and attaches the nine categories in a fixed order.
 * The root and category nodes come from budgetParent, which gives them a sub entry list, while
 * leaves come from budget(); entry() makes every BudgetEntry. The hint table is filled once when
 * the class loads and stands apart from the tree; each key joins a category label and a leaf label
 * with a dot.
 */
package de.hp24.budget;

import de.hp24.data.Budget;
import de.hp24.data.BudgetEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BudgetBaseData {

    /**
     * Cost-range text looked up by a "Category.Leaf" key. The prefix is needed because leaf labels
     * repeat across categories: "Schuhe" is stored both as "Outfit der Braut.Schuhe" and as
     * "Outfit des Bräutigams.Schuhe", and a HashMap keeps only the last value put under a key. Its
     * iteration order is not defined.
     */
    public static final Map<String, String> PLANNED_COSTS_HINT = new HashMap<String, String>();

    static {
        // Each group of puts shares one prefix; a lookup matches only when both parts are spelled
        // exactly, umlauts, spaces and commas included, as in "Polterabend.Container für
        // Scherben".
        PLANNED_COSTS_HINT.put("Verlobung.Verlobungsringe", "100 - 500 €");
        PLANNED_COSTS_HINT.put("Verlobung.Verlobungsfeier", "20 - 50 €");
        PLANNED_COSTS_HINT.put("Verlobung.Verlobungsanzeige", "bis zu 100 €");

        PLANNED_COSTS_HINT.put("Outfit der Braut.Brautkleid", "300 - 2.000 €");
        PLANNED_COSTS_HINT.put("Outfit der Braut.Unterwäsche", "30 - 150 €");
        PLANNED_COSTS_HINT.put("Outfit der Braut.Schleier", "30 - 200 €");
        PLANNED_COSTS_HINT.put("Outfit der Braut.Accessoires", "50 - 300 €");
        PLANNED_COSTS_HINT.put("Outfit der Braut.Schuhe", "50 - 150 €");
        PLANNED_COSTS_HINT.put("Outfit der Braut.Brautfrisur", "80 - 200 €");
        PLANNED_COSTS_HINT.put("Outfit der Braut.Brautstrauß", "30 - 120 €");

        PLANNED_COSTS_HINT.put("Outfit des Bräutigams.Hochzeitsanzug", "200 - 800 €");
        PLANNED_COSTS_HINT.put("Outfit des Bräutigams.Hemd", "20 - 100 €");
        PLANNED_COSTS_HINT.put("Outfit des Bräutigams.Schuhe", "80 - 150 €");
        PLANNED_COSTS_HINT.put("Outfit des Bräutigams.Hochzeitsanstecker", "10 - 30 €");
        PLANNED_COSTS_HINT.put("Outfit des Bräutigams.Accessoires", "30 - 200 €");

        // Values ending in "pro Gast" are per-guest ranges, unlike the fixed totals in other
        // entries; they are plain text, and no code here parses them.
        PLANNED_COSTS_HINT.put("Polterabend.Snacks", "5 - 30 € pro Gast");
        PLANNED_COSTS_HINT.put("Polterabend.Getränke", "5 - 30 € pro Gast");
        PLANNED_COSTS_HINT.put("Polterabend.Musik", "0 - 500 €");
        PLANNED_COSTS_HINT.put("Polterabend.Miete Location", "0 - 500 €");
        PLANNED_COSTS_HINT.put("Polterabend.Dekoartikel", "0 - 200 €");
        PLANNED_COSTS_HINT.put("Polterabend.Leihgebühr", "0 - 300 €");
        PLANNED_COSTS_HINT.put("Polterabend.Container für Scherben", "50 - 150 €");

        PLANNED_COSTS_HINT.put("Standesamt.Gebühren", "50 - 130 €");
        PLANNED_COSTS_HINT.put("Standesamt.Outfit Braut", "100 - 1.000 €");
        PLANNED_COSTS_HINT.put("Standesamt.Outfit Bräutigam", "100 - 600 €");
        PLANNED_COSTS_HINT.put("Standesamt.Musik", "100 - 300 €");
        PLANNED_COSTS_HINT.put("Standesamt.Blumendeko", "30 - 200 €");

        PLANNED_COSTS_HINT.put("Feier nach dem Standesamt.Sektempfang", "3 - 10 € pro Gast");
        PLANNED_COSTS_HINT.put("Feier nach dem Standesamt.Essen", "10 - 25 € pro Gast");
        PLANNED_COSTS_HINT.put("Feier nach dem Standesamt.Getränke", "5 - 15 € pro Gast");
        PLANNED_COSTS_HINT.put("Feier nach dem Standesamt.Miete Location", "0 - 300 €");
        PLANNED_COSTS_HINT.put("Feier nach dem Standesamt.Tischdeko", "30 - 200 €");

        PLANNED_COSTS_HINT.put("Kirchliche Trauung.Blumendekoration", "100 - 600 €");
        PLANNED_COSTS_HINT.put("Kirchliche Trauung.Spende für Kirche", "100 - 1.000 €");
        PLANNED_COSTS_HINT.put("Kirchliche Trauung.Hochzeitsauto", "200 - 600 €");
        PLANNED_COSTS_HINT.put("Kirchliche Trauung.Antennenschleifen", "30 - 100 €");
        PLANNED_COSTS_HINT.put("Kirchliche Trauung.Autoschmuck", "100 - 250 €");
        PLANNED_COSTS_HINT.put("Kirchliche Trauung.Kirchenheft", "50 - 100 €");
        PLANNED_COSTS_HINT.put("Kirchliche Trauung.Sektempfang", "3 - 10 € pro Gast");
        PLANNED_COSTS_HINT.put("Kirchliche Trauung.Musik", "150 - 500 €");
        PLANNED_COSTS_HINT.put("Kirchliche Trauung.Ringkissen", "10 - 40 €");
        PLANNED_COSTS_HINT.put("Kirchliche Trauung.Hochzeitskerze", "20 - 50 €");

        PLANNED_COSTS_HINT.put("Hochzeitsfeier.Essen", "15 - 45 € pro Gast");
        PLANNED_COSTS_HINT.put("Hochzeitsfeier.Getränke", "10 - 25 € pro Gast");
        PLANNED_COSTS_HINT.put("Hochzeitsfeier.Hochzeitstorte", "50 - 300 €");
        PLANNED_COSTS_HINT.put("Hochzeitsfeier.Musik", "500 - 1.500 €");
        PLANNED_COSTS_HINT.put("Hochzeitsfeier.Dekoration", "150 - 800 €");
        PLANNED_COSTS_HINT.put("Hochzeitsfeier.Miete Location", "0 - 1.000 €");
        PLANNED_COSTS_HINT.put("Hochzeitsfeier.Sonstige Unterhaltung", "0 - 1.000 €");
        PLANNED_COSTS_HINT.put("Hochzeitsfeier.Stühle, Tische, Hussen", "0 - 500 €");
        PLANNED_COSTS_HINT.put("Hochzeitsfeier.Kinderbetreuung", "50 - 200 €");
        PLANNED_COSTS_HINT.put("Hochzeitsfeier.Notfall-Box für Gäste", "25 - 50 €");
        PLANNED_COSTS_HINT.put("Hochzeitsfeier.Tischkarten", "1 - 3 € pro Gast");
        PLANNED_COSTS_HINT.put("Hochzeitsfeier.Gastgeschenke", "1 - 5 € pro Gast");

        PLANNED_COSTS_HINT.put("Hochzeitsfeier.Flitterwochen", "1.000 - 5.000 €");
        PLANNED_COSTS_HINT.put("Hochzeitsfeier.Eheringe", "300 - 2.000 €");
        PLANNED_COSTS_HINT.put("Hochzeitsfeier.Einladungskarten", "20 - 150 €");
        PLANNED_COSTS_HINT.put("Hochzeitsfeier.Danksagungskarten", "40 - 150 €");
        PLANNED_COSTS_HINT.put("Hochzeitsfeier.Fotograf", "500 - 2.200 €");
        PLANNED_COSTS_HINT.put("Hochzeitsfeier.Videograf", "800 - 2.200 €");
        PLANNED_COSTS_HINT.put("Hochzeitsfeier.Hotel Hochzeitsnacht", "80 - 250 €");
        PLANNED_COSTS_HINT.put("Hochzeitsfeier.Weddingplanner", "800 - 1.500 €");
        PLANNED_COSTS_HINT.put("Hochzeitsfeier.Besondere Dankesgeschenke", "50 - 200 €");
        PLANNED_COSTS_HINT.put("Hochzeitsfeier.Hochzeitshomepage", "50 - 200 €");
        PLANNED_COSTS_HINT.put("Hochzeitsfeier.Tanzkurs", "40 - 150 €");
        PLANNED_COSTS_HINT.put("Hochzeitsfeier.Hochzeitsversicherung", "100 - 400 €");
        PLANNED_COSTS_HINT.put("Hochzeitsfeier.Namensänderung", "50 - 100 €");
        PLANNED_COSTS_HINT.put("Hochzeitsfeier.Notargebühr", "");
    }

    /**
     * Builds a new tree on every call, so a caller can change the result without affecting later
     * calls. The root gets nine children, appended to its sub entry list in the order shown, with
     * 68 leaves across all categories.
     */
    public static Budget create() {
        Budget budget = budgetParent("Budget 1");
        addEntry(budget, verlobung());
        addEntry(budget, outfitDerBraut());
        addEntry(budget, outfitDesBraeutigams());
        addEntry(budget, polterabend());
        addEntry(budget, standesamt());
        addEntry(budget, feierNachStandesamt());
        addEntry(budget, kirchlicheTrauung());
        addEntry(budget, hochzeitsfeier());
        addEntry(budget, sonstiges());
        return budget;
    }

    /**
     * Three leaves; only Verlobungsfeier gets a description, and the other two go through the
     * three-argument addEntry, which passes an empty one.
     */
    private static Budget verlobung() {
        Budget budget = budgetParent("Verlobung");
        addEntry(budget, "Verlobungsringe", "100 - 500 €");
        addEntry(budget, "Verlobungsfeier", "20 - 50 €", "Essen & Getränke");
        addEntry(budget, "Verlobungsanzeige", "bis zu 100 €");
        return budget;
    }

    /**
     * Seven leaves, three of them with descriptions: Brautkleid, Accessoires and Brautfrisur.
     */
    private static Budget outfitDerBraut() {
        Budget budget = budgetParent("Outfit der Braut");
        addEntry(budget, "Brautkleid", "300 - 2.000 €", "inkl. Änderungen und Unterrock");
        addEntry(budget, "Unterwäsche", "30 - 150 €");
        addEntry(budget, "Schleier", "30 - 200 €");
        addEntry(budget, "Accessoires", "50 - 300 €", "Kopfschmuck, Tasche, etc.");
        addEntry(budget, "Schuhe", "50 - 150 €");
        addEntry(budget, "Brautfrisur", "80 - 200 €", "und Make-Up");
        addEntry(budget, "Brautstrauß", "30 - 120 €");
        return budget;
    }

    /**
     * Five leaves, with a description only on Accessoires; the labels Schuhe and Accessoires also
     * occur under the bride's outfit, so only the parent node tells these entries apart.
     */
    private static Budget outfitDesBraeutigams() {
        Budget budget = budgetParent("Outfit des Bräutigams");
        addEntry(budget, "Hochzeitsanzug", "200 - 800 €");
        addEntry(budget, "Hemd", "20 - 100 €");
        addEntry(budget, "Schuhe", "80 - 150 €");
        addEntry(budget, "Hochzeitsanstecker", "10 - 30 €");
        addEntry(budget, "Accessoires", "30 - 200 €", "Plastron, Krawatte, etc.");
        return budget;
    }

    /**
     * Seven leaves; the snack and drink entries use per-guest ranges, and Snacks, Musik and
     * Leihgebühr carry descriptions.
     */
    private static Budget polterabend() {
        Budget budget = budgetParent("Polterabend");
        addEntry(budget, "Snacks", "5 - 30 € pro Gast", "oder Buffet");
        addEntry(budget, "Getränke", "5 - 30 € pro Gast");
        addEntry(budget, "Musik", "50 - 500 €", "und Technik");
        addEntry(budget, "Miete Location", "0 - 500 €");
        addEntry(budget, "Dekoartikel", "0 - 200 €");
        addEntry(budget, "Leihgebühr", "0 - 300 €", "für Zelte, Stühle, Tische, etc.");
        addEntry(budget, "Container für Scherben", "50 - 150 €");
        return budget;
    }

    /**
     * Five leaves, with descriptions on Gebühren and Outfit Braut.
     */
    private static Budget standesamt() {
        Budget budget = budgetParent("Standesamt");
        addEntry(budget, "Gebühren", "50 - 130 €", "für Unterlagen etc.");
        addEntry(budget, "Outfit Braut", "100 - 1.000 €", "Brautstrauß, etc.");
        addEntry(budget, "Outfit Bräutigam", "100 - 600 €");
        addEntry(budget, "Musik", "100 - 300 €");
        addEntry(budget, "Blumendeko", "30 - 200 €");
        return budget;
    }

    /**
     * Five leaves; the first three are per-guest ranges, and only Sektempfang has a description.
     */
    private static Budget feierNachStandesamt() {
        Budget budget = budgetParent("Feier nach dem Standesamt");
        addEntry(budget, "Sektempfang", "3 - 10 € pro Gast", "oder Snacks");
        addEntry(budget, "Essen", "10 - 25 € pro Gast");
        addEntry(budget, "Getränke", "5 - 15 € pro Gast");
        addEntry(budget, "Miete Location", "0 - 300 €");
        addEntry(budget, "Tischdeko", "30 - 200 €");
        return budget;
    }

    /**
     * Ten leaves, with descriptions on Spende für Kirche, Sektempfang and Musik; this Sektempfang
     * has the same arguments as the one under Feier nach dem Standesamt but is a separate object.
     */
    private static Budget kirchlicheTrauung() {
        Budget budget = budgetParent("Kirchliche Trauung");
        addEntry(budget, "Blumendekoration", "100 - 600 €");
        addEntry(budget, "Spende für Kirche", "100 - 1.000 €", "oder Gebühr für den freien Redner");
        addEntry(budget, "Hochzeitsauto", "200 - 600 €");
        addEntry(budget, "Antennenschleifen", "30 - 100 €");
        addEntry(budget, "Autoschmuck", "100 - 250 €");
        addEntry(budget, "Kirchenheft", "50 - 100 €");
        addEntry(budget, "Sektempfang", "3 - 10 € pro Gast", "oder Snacks");
        addEntry(budget, "Musik", "150 - 500 €", "Sängerin, Gospelchor, etc.");
        addEntry(budget, "Ringkissen", "10 - 40 €");
        addEntry(budget, "Hochzeitskerze", "20 - 50 €");
        return budget;
    }

    /**
     * Twelve leaves; Essen, Getränke, Tischkarten and Gastgeschenke are per-guest ranges, and four
     * entries carry descriptions.
     */
    private static Budget hochzeitsfeier() {
        Budget budget = budgetParent("Hochzeitsfeier");
        addEntry(budget, "Essen", "15 - 45 € pro Gast", "Menü oder Buffet");
        addEntry(budget, "Getränke", "10 - 25 € pro Gast");
        addEntry(budget, "Hochzeitstorte", "50 - 300 €");
        addEntry(budget, "Musik", "100 - 1.000 €", "und Technik");
        addEntry(budget, "Dekoration", "150 - 800 €", "Blumen, Kerzen, etc.");
        addEntry(budget, "Miete Location", "0 - 1.000 €");
        addEntry(budget, "Sonstige Unterhaltung", "0 - 1.000 €", "z.B. Feuerwerk");
        addEntry(budget, "Stühle, Tische, Hussen", "0 - 500 €");
        addEntry(budget, "Kinderbetreuung", "50 - 200 €");
        addEntry(budget, "Notfall-Box für Gäste", "25 - 50 €");
        addEntry(budget, "Tischkarten", "1 - 3 € pro Gast");
        addEntry(budget, "Gastgeschenke", "1 - 5 € pro Gast");
        return budget;
    }

    /**
     * Fourteen leaves, the most of any category, with descriptions only on Besondere
     * Dankesgeschenke and Notargebühr.
     */
    private static Budget sonstiges() {
        Budget budget = budgetParent("Sonstiges");
        addEntry(budget, "Flitterwochen", "1.000 - 5.000 €");
        addEntry(budget, "Eheringe", "300 - 2.000 €");
        addEntry(budget, "Einladungskarten", "20 - 150 €");
        addEntry(budget, "Danksagungskarten", "40 - 150 €");
        addEntry(budget, "Fotograf", "250 - 1.000 €");
        addEntry(budget, "Videograf", "500 - 1.000 €");
        addEntry(budget, "Hotel Hochzeitsnacht", "80 - 250 €");
        addEntry(budget, "Weddingplanner", "800 - 1.500 €");
        addEntry(budget, "Besondere Dankesgeschenke", "50 - 200 €", "für die Helfer");
        addEntry(budget, "Hochzeitshomepage", "50 - 200 €");
        addEntry(budget, "Tanzkurs", "40 - 150 €");
        addEntry(budget, "Hochzeitsversicherung", "100 - 400 €");
        addEntry(budget, "Namensänderung", "50 - 100 €");
        addEntry(budget, "Notargebühr", "", "falls ein Ehevertrag abgeschlossen wird");
        return budget;
    }

    /**
     * Shorthand for leaves without a description: it passes an empty string so that every leaf
     * takes the same budget() path. The target must be a node made by budgetParent, because only
     * those nodes get a sub entry list here.
     */
    private static void addEntry(Budget budget, String label, String plannedCost) {
        budget.getSubEntries().add(budget(label, plannedCost, ""));
    }

    private static void addEntry(Budget budget, String label, String plannedCost, String description) {
        budget.getSubEntries().add(budget(label, plannedCost, description));
    }

    /**
     * Attaches a whole category subtree as built, with its leaves already in place.
     */
    private static void addEntry(Budget budget, Budget subEntry) {
        budget.getSubEntries().add(subEntry);
    }

    /**
     * A parent node gets an entry holding just its label, with empty range and description
     * strings, plus a new ArrayList; that list is what lets the addEntry overloads append to it.
     */
    private static Budget budgetParent(String label) {
        Budget budget = new Budget(entry(label, "", ""));
        budget.setSubEntries(new ArrayList<Budget>());
        return budget;
    }

    /**
     * Leaf node: wraps the entry and sets no sub entry list.
     */
    private static Budget budget(String label, String plannedCost, String description) {
        return new Budget(entry(label, plannedCost, description));
    }

    /**
     * Creates the entry from the label and the description, with 0L as the third constructor
     * argument.
     */
    private static BudgetEntry entry(String label, String plannedCost, String description) {
        return new BudgetEntry(label, description, 0L);
    }
}
