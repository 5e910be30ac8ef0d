/*
 * Spherical moves a fraction of the way along the great circle between two LatLng points. It
 * measures their central angle, weights the two points' unit vectors by sine ratios, and converts
 * the sum back to degrees.
 */
package com.ixrolin.IxroLin.interfaces;

import com.google.android.gms.maps.model.LatLng;

public interface LatLngInterpolator {
    LatLng interpolate(float fraction,LatLng a,LatLng b);

    class Spherical implements LatLngInterpolator {

        @Override
        public LatLng interpolate(float fraction, LatLng from, LatLng to) {
            double fromlat = Math.toRadians(from.latitude);
            double fromLang = Math.toRadians(from.longitude);
            double tolat = Math.toRadians(to.latitude);
            double tolang = Math.toRadians(to.longitude);

            double cosFromLat = Math.cos(fromlat);
            double cosToLat = Math.cos(tolat);

            double angle = computeAngleBetween(fromlat,fromLang,tolat,tolang);
            double sinAngle = Math.sin(angle);
            // When sin(angle) is near zero, the points coincide or are nearly opposite, and the
            // weights would divide by about zero, so the start point is returned instead.
            if(sinAngle<1E-6)
                return  from;
            // Fraction 0 gives a=1, b=0 and yields from. For (0,0) to (0,90) at 0.5, angle is π/2
            // and a=b≈0.707, so x=y≈0.707 and z=0, giving lat 0 and lng 45.
            double a = Math.sin((1-fraction)*angle)/sinAngle;
            double b = Math.sin((fraction*angle))/sinAngle;

            //converting to cartesian coordinates
            double x = a*cosFromLat*Math.cos(fromLang) + b*cosToLat*Math.cos(tolang);
            double y = a*cosFromLat*Math.sin(fromLang) + b*cosToLat*Math.sin(tolang);
            double z = a*Math.sin(fromlat)+b*Math.sin(tolat);

            //now calculating the final steps
            double lat = Math.atan2(z,Math.sqrt(x*x+y*y));
            double lng = Math.atan2(y,x);

            return new LatLng(Math.toDegrees(lat),Math.toDegrees(lng));
        }

        // haversine formula, angles in radians
        private double computeAngleBetween(double fromlat, double fromLang, double tolat, double tolang) {
            double dLat = fromlat -tolat;
            double dLang = fromLang - tolang;

            return 2*Math.asin(Math.sqrt(Math.pow(Math.sin(dLat/2),2)+
                    Math.cos(fromlat)*Math.cos(tolat)*Math.pow(Math.sin(dLang/2),2)));


        }
    }
}
