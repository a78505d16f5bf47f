package com.fennefen.manager.ui.activity.card;

import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;

import com.fennefen.stubs.devices.StandInCard;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

/**
 * Stand-in for the ISO-DEP link to a card held to the phone (the NFC controller's side): every
 * APDU goes to the card in {@link StandInCard}, and its answer comes back; with no card there the
 * tag is lost.
 */
@Implements(IsoDep.class)
public class StandInIsoDep extends ShadowIsoDep {

    @Implementation
    @Override
    protected byte[] transceive(byte[] data) throws TagLostException {
        StandInCard card = StandInCard.current();
        if (card == null) {
            throw new TagLostException();
        }
        return card.transmit(data);
    }
}
