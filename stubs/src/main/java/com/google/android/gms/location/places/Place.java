// Stand-in for com.google.android.gms.location.places.Place (Google Places): a plain stand-in for
// this project, not the real library.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {

    String getId();

    CharSequence getName();

    CharSequence getAddress();

    LatLng getLatLng();
}
