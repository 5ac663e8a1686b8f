/*
 * Stores a user record, merges a sign-in's fields into it with updateChildren and reads it back as
 * WeddianUserData. The test then checks which fields were kept and how the chat label is built
 * from given name, family name and e-mail.
 */
package de.hp24.signin;

import static org.junit.Assert.assertEquals;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import de.hp24.AppTest;
import de.hp24.utils.IgnoreOnCancelledListener;

/** The profile under users/{uid} that a sign-in updates and the chat shows. */
public class SignInDataTest extends AppTest {

    @Test
    public void signInUpdatesOnlyTheFieldsItKnowsAndTheChatLabelFallsBack() {
        DatabaseReference user = FirebaseDatabase.getInstance().getReference("users").child("u1");
        Map<String, Object> stored = new HashMap<>();
        stored.put("weddianFolderId", "f1");
        stored.put("familyName", "Berger");
        stored.put("email", "alt@example.org");
        // Starting values: the folder id and family name must survive the sign-in, and the old
        // e-mail must be replaced.
        user.setValue(stored);
        idle();

        SignInData signIn = new SignInData();
        signIn.setGivenName("Anna");
        signIn.setEmail("anna@example.org");
        user.updateChildren(signIn.toMap());
        idle();

        // One-element array so the anonymous listener can hand the read value out.
        final WeddianUserData[] read = new WeddianUserData[1];
        user.addListenerForSingleValueEvent(new IgnoreOnCancelledListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                read[0] = dataSnapshot.getValue(WeddianUserData.class);
            }
        });
        idle();
        assertEquals("f1", read[0].getWeddianFolderId());
        assertEquals("anna@example.org", read[0].getEmail());
        assertEquals("Anna Berger", WeddianUserDataUtils.createUserLabel(read[0]));

        // A blank given name is left out of the label; without a family name the label falls back
        // to the part of the e-mail before '@', and without an e-mail to a fixed text.
        read[0].setGivenName(" ");
        assertEquals("Berger", WeddianUserDataUtils.createUserLabel(read[0]));
        read[0].setFamilyName(null);
        assertEquals("anna", WeddianUserDataUtils.createUserLabel(read[0]));
        read[0].setEmail(null);
        assertEquals("Anonymer User", WeddianUserDataUtils.createUserLabel(read[0]));
    }
}
