// Stand-in for the in-app billing v3 helper class IabResult (de.hp24.iab.util): a plain stand-in
// for this project, not the real library. The outcome of a billing call: a billing response code
// (0 = OK) and a message.
package de.hp24.iab.util;

public class IabResult {

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        // The message is kept as given, while IabHelper's IabResult appends the response
        // description.
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
