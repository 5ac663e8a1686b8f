/*
 * Holds planned and actual cost totals, either of which may be null, and adds other totals into
 * them field by field.
 */
package de.hp24.data;

public class Costs {
    private Integer planned;
    private Integer actual;

    public Costs(Integer planned, Integer actual) {
        this.planned = planned;
        this.actual = actual;
    }

    public void add(Costs costs) {
        this.planned = sumNullable(this.planned, costs.getPlanned());
        this.actual = sumNullable(this.actual, costs.getActual());
    }

    /**
     * Null counts as absent: null plus 5 gives 5, 3 plus null gives 3, and two nulls stay null.
     */
    private Integer sumNullable(Integer left, Integer right) {
        if (left != null) {
            if (right == null) {
                right = left;
            } else {
                right = left + right;
            }
        }
        return right;
    }

    public Integer getPlanned() {
        return planned;
    }

    public Integer getActual() {
        return actual;
    }

    /**
     * Returns actual divided by planned, so 150 over 200 gives 0.75. It returns 0 when either
     * value is null or planned is 0.
     */
    public double getRatio() {
        if (planned == null || actual == null || planned == 0) {
            return 0;
        } else {
            return ((double) actual) / ((double) planned);
        }
    }
}
