/*
 * Writes each card value as an extra of the shared result Intent under a fixed key, so the caller
 * reads them from that Intent; only the PAN has a getter here.
 */
package com.tormerix.define;

import android.content.Intent;

/**
 * A swiped magnetic card's data, kept in the result Intent: PAN (and its masked form), expiry,
 * service code and tracks.
 */
public class OutputMagCardInfo extends OutputCardInfoData {

    public OutputMagCardInfo(Intent intent) {
        super(intent);
    }

    public void setPAN(String pan) {
        intent.putExtra("PAN", pan);
    }

    /**
     * Returns null if no PAN was set on this Intent.
     */
    public String getPAN() {
        return intent.getStringExtra("PAN");
    }

    public void setMaskedPAN(String pan) {
        intent.putExtra("MASKED_PAN", pan);
    }

    public void setExpiredDate(String date) {
        intent.putExtra("EXPIRED_DATE", date);
    }

    public void setServiceCode(String code) {
        intent.putExtra("SERVICE_CODE", code);
    }

    /**
     * Tracks and their presence flags are separate arrays; nothing here checks that their lengths
     * match.
     */
    public void setTracks(String[] tracks) {
        intent.putExtra("TRACKS", tracks);
    }

    public void setHasTracks(boolean[] has) {
        intent.putExtra("HAS_TRACKS", has);
    }

    public void setTrack2HexString(String track) {
        intent.putExtra("TRACK2_HEX", track);
    }

    public void setTrack3HexString(String track) {
        intent.putExtra("TRACK3_HEX", track);
    }
}
