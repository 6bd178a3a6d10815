// Stand-in for Google Play services' LocationRequest (see LocationServices).
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private int mPriority;
    private long mInterval;
    private long mFastestInterval;

    /**
     * Every field starts at zero here, while Play services gives a new request its own defaults.
     */
    public static LocationRequest create() {
        return new LocationRequest();
    }

    public int getPriority() {
        return mPriority;
    }

    public void setPriority(int priority) {
        mPriority = priority;
    }

    public long getInterval() {
        return mInterval;
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }

    public long getFastestInterval() {
        return mFastestInterval;
    }

    public void setFastestInterval(long fastestInterval) {
        mFastestInterval = fastestInterval;
    }
}
