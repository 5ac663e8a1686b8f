// Stand-in for com.google.android.gms.location.places.ui.PlacePicker (Google Places): a plain
// stand-in for this project, not the real library.
//
// IntentBuilder.build() gives an intent with the action
// "com.google.android.gms.location.places.ui.PICK_PLACE" (a map to pick a place on; nothing on the
// device answers it, so whoever plays the picker returns the result). getPlace(context, data) reads
// the place from these extras of the result intent:
//   "placeId"       place id (String)
//   "placeName"     name (String; required, else there is no place)
//   "placeAddress"  address (String)
//   "latitude", "longitude"  position (double)
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public class PlacePicker {

    private static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";

    private PlacePicker() {
    }

    /** The picked place, or null when the intent holds none. */
    public static Place getPlace(Context context, Intent data) {
        if (data == null || data.getStringExtra("placeName") == null) {
            return null;
        }
        final String id = data.getStringExtra("placeId");
        final String name = data.getStringExtra("placeName");
        final String address = data.getStringExtra("placeAddress");
        final LatLng latLng = new LatLng(data.getDoubleExtra("latitude", 0), data.getDoubleExtra("longitude", 0));
        return new Place() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public CharSequence getName() {
                return name;
            }

            @Override
            public CharSequence getAddress() {
                return address != null ? address : "";
            }

            @Override
            public LatLng getLatLng() {
                return latLng;
            }
        };
    }

    public static class IntentBuilder {

        public IntentBuilder() {
        }

        /** Declares the exceptions of the real picker; the stand-in never throws them. */
        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(ACTION_PICK_PLACE);
        }
    }
}
