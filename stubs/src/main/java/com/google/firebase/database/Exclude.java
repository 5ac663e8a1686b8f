// Stand-in for the Firebase Realtime Database, written for this project (in-process, no network).
// Marks a getter or field that the stand-in's bean mapping (Values) leaves out when writing and
// reading beans.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface Exclude {
}
