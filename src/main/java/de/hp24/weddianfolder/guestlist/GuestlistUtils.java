/*
 * Static helpers: one turns a guest into a map of its name and type, and the others read integers
 * with a fallback value.
 */
package de.hp24.weddianfolder.guestlist;

import android.widget.EditText;

import com.google.firebase.database.DataSnapshot;

import java.util.HashMap;
import java.util.Map;

/**
 * Statische Helfer Methoden.
 *
 */
public class GuestlistUtils {
    /**
     * Holds only the name and guest type. The converter copies this map into each invitation and
     * then adds the invitation's own fields.
     */
    public static Map<String, Object> toMap(Guest guest) {
        Map<String, Object> data = new HashMap<>();
        data.put("firstName", guest.getFirstName());
        data.put("lastName", guest.getLastName());
        data.put("guestType", guest.getGuestType());
        return data;
    }

    public static int getValueSafe(String name, int defaultValue, DataSnapshot snapshot) {
        // A missing child yields null and so returns the default.
        final Integer value = snapshot.child(name).getValue(Integer.class);
        return value != null ? value : defaultValue;
    }

    /**
     * Text that is not a number, such as an empty field or "abc", gives the default; "12" gives
     * 12. The result is never null.
     */
    public static Integer getValueSafe(EditText editText, int defaultValue) {
        Integer number;
        try {
            number = Integer.valueOf(editText.getText().toString());
        } catch (NumberFormatException e) {
            number = defaultValue;
        }
        return number;
    }
}
