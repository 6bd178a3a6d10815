/*
 * Holds one latitude/longitude pair in degrees; the location helpers read its public fields
 * directly.
 */
package lib.location;

import java.io.Serializable;

public class YSLocationParam implements Serializable {

    public double latitude = 0;
    public double longitude = 0;

    public YSLocationParam(double latitude, double longitude)
    {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
