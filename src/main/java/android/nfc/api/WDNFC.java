/*
 * Lets an Activity exchange APDU commands with an ISO-DEP tag by using NFC foreground dispatch.
 * setNfc(1) turns on dispatch, and connect() does the same directly. The Activity then hands each
 * new intent to commEnd, which records a discovered tag and sets the static connect flag. SendAPDU
 * then goes through writeTag, which opens an IsoDep connection the first time, keeps it in dep and
 * reuses it until commEnd sees another tag. Status codes come back as return values or through
 * ret[0].
 */
package android.nfc.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;

public class WDNFC {

    private Tag detectedTag;
    /**
     * IsoDep connection to the current tag, opened lazily by writeTag and closed and cleared by
     * commEnd, so the next SendAPDU connects to the newly discovered tag.
     */
    private IsoDep dep;
    private Activity activity;

    private PendingIntent mNfcPendingIntent;
    NfcAdapter mNfcAdapter;
    private boolean mWriteMode = false;
    IntentFilter[] mWriteTagFilters;
    /**
     * Becomes false when the device has no adapter or the adapter is disabled at construction;
     * SendAPDU then reports NOOPENNFC until commEnd sets it back to true.
     */
    private boolean isHaveNFC = true;
    /**
     * Static, so every instance shares it; commEnd sets it on a tag in write mode and clears it on
     * any other intent.
     */
    private static boolean connect = false;
    private boolean isSameLevel = true;

    /**
     * Status codes placed in ret[0] by SendAPDU or returned by commEnd and connect.
     */
    private final int SUCCESS = 0;
    private final int NOCENNECT = -1;
    private final int DATANULL = 1;
    private final int NOCARD = 2;
    private final int NOOPENNFC = 3;

    public WDNFC(Activity activity) {

        this.activity = activity;
        // FLAG_ACTIVITY_SINGLE_TOP on an intent for the same activity class delivers discovered
        // tags to the running instance instead of starting a new one.
        mNfcPendingIntent = PendingIntent.getActivity(activity, 0, new Intent(
                activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        mNfcAdapter = NfcAdapter.getDefaultAdapter(activity);
        if (mNfcAdapter == null || !mNfcAdapter.isEnabled()) {
            isHaveNFC = false;
        }

    }

    private void enableNdefExchangeMode() {
        IntentFilter ndefDetected = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        try {
            ndefDetected.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
        }

        IntentFilter[] mExchangeFilters = new IntentFilter[]{ndefDetected};
        mNfcAdapter.enableForegroundNdefPush(activity, getNoteAsNdef());
        mNfcAdapter.enableForegroundDispatch(activity, mNfcPendingIntent, mExchangeFilters, null);
    }

    private void enableTagWriteMode() {

        mWriteMode = true;

        IntentFilter tagDetected = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);

        mWriteTagFilters = new IntentFilter[]{tagDetected};

        mNfcAdapter.enableForegroundDispatch(activity, mNfcPendingIntent, mWriteTagFilters, null);
    }

    /**
     * Returns null for any action other than tag or NDEF discovered; with no NDEF extra it returns
     * one message with a single empty TNF_UNKNOWN record, so msgs[0] exists in both discovered
     * cases.
     */
    private NdefMessage[] getNdefMessages(Intent intent) {
        NdefMessage[] msgs = null;
        String action = intent.getAction();
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
            Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            if (rawMsgs != null) {
                msgs = new NdefMessage[rawMsgs.length];
                for (int i = 0; i < rawMsgs.length; i++) {
                    msgs[i] = (NdefMessage) rawMsgs[i];
                }
            } else {
                // Unknown tag type
                byte[] empty = new byte[]{};
                NdefRecord record = new NdefRecord(NdefRecord.TNF_UNKNOWN, empty, empty, empty);
                NdefMessage msg = new NdefMessage(new NdefRecord[]{record});
                msgs = new NdefMessage[]{msg};
            }
        } else {
            Log.d("", "Unknown intent.");
        }

        return msgs;
    }

    private NdefMessage getNoteAsNdef() {

        byte[] textBytes = "123".getBytes();
        NdefRecord textRecord = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, "text/plain".getBytes(), new byte[]{}, textBytes);

        return new NdefMessage(new NdefRecord[]{textRecord});
    }

    private NdefMessage getNoteAsNdef(byte[] textBytes) {

        NdefRecord textRecord = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, "text/plain".getBytes(), new byte[]{}, textBytes);

        return new NdefMessage(new NdefRecord[]{textRecord});
    }

    private void toast(String txt) {
        Toast.makeText(activity, txt, Toast.LENGTH_SHORT).show();
    }

    /**
     * Checks run in order: adapter, null data, connection, transceive. For example, non-null data
     * before any tag gives ret[0] = -1 and a null result; ret must have at least one element.
     */
    public byte[] SendAPDU(byte[] data, int[] ret) {

        byte[] result = null;
        if (!isHaveNFC) {
            ret[0] = NOOPENNFC;
        } else {
            if (data == null) {
                ret[0] = DATANULL;
            } else if (connect == false) {
                ret[0] = NOCENNECT;
            } else {
                result = writeTag(data, detectedTag, ret);
                // writeTag returns null on any exception, which is reported as NOCARD.
                if (result == null) {
                    ret[0] = NOCARD;
                } else {
                    ret[0] = SUCCESS;
                }
            }
        }
        return result;
    }

    /**
     * Only a TAG_DISCOVERED intent in write mode yields SUCCESS. The else belongs to the second
     * if, so an NDEF intent is read and still ends with connect false and -1.
     */
    public int commEnd(Intent intent) {
        int result = NOCENNECT;
        isHaveNFC = true;
        if (!mWriteMode && NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
            NdefMessage[] msgs = getNdefMessages(intent);

            String reader = new String(msgs[0].getRecords()[0].getPayload());
        }
        if (mWriteMode && NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
            detectedTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

            // Closing the old connection makes writeTag reconnect, this time using the tag just
            // stored.
            if (dep != null) {
                try {
                    dep.close();
                    dep = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            result = SUCCESS;
            connect = true;
        }else {
        	connect = false;
            result = NOCENNECT;
        }
        return result;

    }

    public int connect() {
        enableTagWriteMode();
        return SUCCESS;
    }


    /**
     * Any value other than 1 disables: it clears connect and stops the NDEF push.
     */
    public void setNfc(int isConnect) {
        if (1 == isConnect) {
            if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(activity.getIntent().getAction())) {
                NdefMessage[] msgs = getNdefMessages(activity.getIntent());

                msgs[0].getRecords()[0].getPayload();
                // Replacing the launch intent keeps the same NDEF intent from being read again on
                // a later call.
                activity.setIntent(new Intent());
            }

            if (mNfcAdapter != null) {
                enableNdefExchangeMode();
                connect();
            }
        } else {
            if (mNfcAdapter != null) {
                connect = false;
                mNfcAdapter.disableForegroundNdefPush(activity);
            }
        }
    }


    /**
     * dataPart is used only when no connection is cached. On later calls the existing dep is
     * reused and the tag argument is ignored.
     */
    byte[] writeTag(byte[] data, Tag dataPart, int[] ret) {
        byte[] rev = null;
        try {
            if (dep == null) {
                IsoDep tagDep = IsoDep.get(dataPart);
                tagDep.connect();
                dep = tagDep;
            }
            rev = dep.transceive(data);

            return rev;
        } catch (Exception e) {
            Log.e("send_error", "send_error" + e.getMessage());
            return null;
        }
    }

}
