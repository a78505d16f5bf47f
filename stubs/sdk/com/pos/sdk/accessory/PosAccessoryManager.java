package com.pos.sdk.accessory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the WQ/SMPOS terminal SDK (stubs/): the terminal's accessories (beeper, LEDs, printer channel, clock, versions and
 * properties). The printer takes raw commands (02, length, 01, command, data, 03, LRC) and answers
 * each with a frame of that command and status 00 00, like a printer that prints at once and has
 * paper; a listener registers once. Beeper and LED states are kept.
 */
public class PosAccessoryManager {

    public interface EventListener {
        void onError(PosAccessoryManager manager, int what, int extra);

        void onInfo(PosAccessoryManager manager, int what, int extra);

        void onTransmitRawCmdRet(PosAccessoryManager manager, byte[] data);
    }

    private static final PosAccessoryManager INSTANCE = new PosAccessoryManager();

    private final List<EventListener> listeners = new ArrayList<>();
    private final Map<String, String> properties = new HashMap<>();
    private final Map<Integer, Boolean> leds = new HashMap<>();
    private final List<byte[]> printed = new ArrayList<>();
    private long clockOffset;

    public static PosAccessoryManager getDefault() {
        return INSTANCE;
    }

    public synchronized void registerListener(EventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregisterListener(EventListener listener) {
        listeners.remove(listener);
    }

    /** Sends a raw printer command; every listener hears the printer's answer (status at bytes 5 and 6). */
    public void transmitRawCmd(boolean needAck, byte[] cmd, Object extra) {
        byte command = cmd.length > 4 ? cmd[4] : 0;
        List<EventListener> now;
        synchronized (this) {
            printed.add(cmd);
            now = new ArrayList<>(listeners);
        }
        for (EventListener l : now) {
            l.onTransmitRawCmdRet(this, new byte[] {0x02, 0x00, 0x04, 0x01, command, 0x00, 0x00, 0x03, (byte) (0x06 ^ command)});
        }
    }

    /** The raw commands the printer has been sent. */
    public synchronized List<byte[]> getPrintedCommands() {
        return new ArrayList<>(printed);
    }

    public void setBeep(boolean on, int frequency, int timeMs) {
    }

    public synchronized void setLed(int index, boolean on) {
        leds.put(index, on);
    }

    public synchronized void setLedFlash(int index, int onMs, int offMs) {
        leds.put(index, true);
    }

    public synchronized void setProperty(String key, String value) {
        properties.put(key, value);
    }

    /** Version strings: 1 firmware, 3 hardware, 5 SDK, 7 serial number. */
    public String getVersion(int which) {
        switch (which) {
            case 7: return "WQ00000000000001";
            case 5: return "2.0.21";
            default: return "V1.0";
        }
    }

    public String getSpVersion() {
        return "SP-V1.0";
    }

    /** Sets the clock from BCD yyMMddHHmmss (six bytes). */
    public int setDateTime(byte[] bcd) {
        StringBuilder sb = new StringBuilder("20");
        for (byte b : bcd) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        try {
            long t = new java.text.SimpleDateFormat("yyyyMMddHHmmss").parse(sb.toString()).getTime();
            clockOffset = t - System.currentTimeMillis();
            return 0;
        } catch (java.text.ParseException e) {
            return -1;
        }
    }

    /** The clock as BCD yyMMddHHmmss (six bytes). */
    public byte[] getDateTime() {
        String text = new java.text.SimpleDateFormat("yyMMddHHmmss").format(new java.util.Date(System.currentTimeMillis() + clockOffset));
        byte[] out = new byte[6];
        for (int i = 0; i < 6; i++) {
            out[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
