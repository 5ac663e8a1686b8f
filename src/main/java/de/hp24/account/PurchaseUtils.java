/*
 * Records a purchase's order id under the plusPaket child of the signed-in user's database node; a
 * null purchase clears the value, and a null user does nothing.
 */
package de.hp24.account;

import android.text.TextUtils;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import de.hp24.iab.util.Purchase;

public class PurchaseUtils {

    public static void savePlusPaket(FirebaseUser firebaseUser, Purchase purchase) {
        if (firebaseUser != null) {
            final FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
            final DatabaseReference userRoot = firebaseDatabase.getReferenceFromUrl("https://folder-db.example/users").child(firebaseUser.getUid());
            userRoot.child("plusPaket").setValue(purchase != null ? getOrderId(purchase) : null);
        }
    }

    public static String getOrderId(Purchase purchase) {
        // A null or empty order id is replaced by a fixed label, so a value is still written for
        // purchases without one.
        return TextUtils.isEmpty(purchase.getOrderId()) ? "via Gutschein-Code" : purchase.getOrderId();
    }
}
