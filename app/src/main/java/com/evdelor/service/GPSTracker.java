package com.evdelor.service;

/**
 * Location callbacks; Confirm implements LocationGetter.
 */
public class GPSTracker {

    public interface LocationGetter {
        void onLocationReceive();
    }
}
