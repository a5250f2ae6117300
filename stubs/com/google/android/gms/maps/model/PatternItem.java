// Stand-in for the Google Maps SDK's PatternItem (play-services-maps is not on the classpath): one
// stroke pattern element (dash or gap) of a polyline.
package com.google.android.gms.maps.model;

public class PatternItem {
    PatternItem() {
    }
}
