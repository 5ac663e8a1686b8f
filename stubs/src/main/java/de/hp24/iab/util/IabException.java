// Stand-in for the in-app billing v3 helper class IabException (de.hp24.iab.util): a plain
// stand-in for this project, not the real library.
package de.hp24.iab.util;

public class IabException extends Exception {

    private final IabResult result;

    public IabException(IabResult result) {
        super(result.getMessage());
        this.result = result;
    }

    public IabResult getResult() {
        return result;
    }
}
