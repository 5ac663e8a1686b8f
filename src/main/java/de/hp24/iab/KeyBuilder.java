/*
 * Joins six string resources, in array order, into one string. SimpleHzaInventory passes the
 * result to IabHelper as the base64 public key, so changing the order of keyParts changes the key
 * that is built.
 */
package de.hp24.iab;

import android.content.res.Resources;

import de.teldalia.hp24.R;

public class KeyBuilder {
    private int[] keyParts = {
            R.string.key_part1,
            R.string.key_part2,
            R.string.key_part3,
            R.string.key_part4,
            R.string.key_part5,
            R.string.key_part6
    };
    private Resources resources;

    public KeyBuilder(Resources resources) {
        this.resources = resources;
    }

    public String build() {
        StringBuilder sb = new StringBuilder();
        for (int keyId : keyParts) {
            sb.append(resources.getString(keyId));
        }
        return sb.toString();
    }
}
