/*
 * Builds a display label from a user's name or email.
 */
package de.hp24.signin;

import org.springframework.util.StringUtils;

public class WeddianUserDataUtils {

    public static String createUserLabel(WeddianUserData userData) {
        if (StringUtils.hasText(userData.getFamilyName())) {
            return StringUtils.hasText(userData.getGivenName())?userData.getGivenName() + " " + userData.getFamilyName():userData.getFamilyName();
        } else if (StringUtils.hasText(userData.getGivenName())) {
            return userData.getGivenName();
        } else if (StringUtils.hasText(userData.getEmail())) {
            return userData.getEmail().replaceAll("@.+", "");
        }
        return "Anonymer User";
    }
}
