/*
 * Holds the fixed developer payload sent with a purchase and checks that a returned purchase
 * carries exactly that string.
 */
package de.hp24.iab;

import de.hp24.iab.util.Purchase;

public class SecurityPayload {
    private static final String SECURITY_PAYLOAD = "security-payload";

    static String getPayload() {
        return SECURITY_PAYLOAD;
    }

    static boolean verifyDeveloperPayload(Purchase purchase) {
        return purchase.getDeveloperPayload().equals(SECURITY_PAYLOAD);
    }
}
