package com.fennefen.manager.ui.activity.card;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.fennefen.stubs.devices.StandInCard;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Stand-in for a Woqi W1982 BLE card reader switched on near the phone. Its UART service (write
 * 6e400002, notify 6e400003) gathers the phone's frames from 20-byte writes (NAD 12 and a two-byte
 * length, or the length alone) and answers each whole frame by notifications: a system command
 * (FE 10 battery, firmware version and MAC; FE 11 protocol version, FE 12 link parameters; FE 13
 * the reset of the card in {@link StandInCard}, 9FFF for none) with its bare answer, a CPU APDU
 * (a frame of the length alone) with the card's answer framed the same way, what it doesn't know
 * with 6D00. Its OTA service (ff00/ff01) is its bootloader:
 * erase 16, write 17 (offset, length, bytes), upgrade 15 / 18 (the image's size and 16-bit byte
 * sum), after which the image written is its firmware; the phone reads each command's result back
 * from ff01 (0E 02, the command, 00 done / 01 failed).
 */
final class StandInWoqiReader extends StandInBleReader {

    private static final UUID UART = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID WRITE = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID NOTIFY = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID OTA = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    private static final UUID OTA_COMMAND = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    private static final byte[] OK = {(byte) 0x90, 0x00};
    private static final byte[] UNKNOWN = {0x6D, 0x00};
    private static final byte[] NO_CARD = {(byte) 0x9F, (byte) 0xFF};

    private final int version;
    private final byte[] flash = new byte[0x10000];
    private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
    private byte[] firmware = new byte[0];
    private BluetoothGattCharacteristic notify;

    /** The reader NAME at MAC, running firmware VERSION. */
    StandInWoqiReader(String name, String mac, int version) {
        super(name, mac);
        this.version = version;
    }

    /** The firmware image the reader was last upgraded to. */
    byte[] firmware() {
        return firmware;
    }

    @Override
    BluetoothGattService[] services() {
        notify = characteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        return new BluetoothGattService[] {
                service(UART, characteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE), notify),
                service(OTA, characteristic(OTA_COMMAND, BluetoothGattCharacteristic.PROPERTY_READ
                        | BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY))};
    }

    @Override
    void written(BluetoothGatt gatt, BluetoothGattCharacteristic written, BluetoothGattCallback phone) {
        if (written.getUuid().equals(OTA_COMMAND)) {
            written.setValue(bootloader(written.getValue()));
            phone.onCharacteristicWrite(gatt, written, BluetoothGatt.GATT_SUCCESS);
            return;
        }
        phone.onCharacteristicWrite(gatt, written, BluetoothGatt.GATT_SUCCESS);
        frame.write(written.getValue(), 0, written.getValue().length);
        byte[] got = frame.toByteArray();
        int header = got[0] == 0x12 ? 3 : 2;
        if (got.length < header || got.length < header + length(got, header - 2)) {
            return;
        }
        frame.reset();
        byte[] command = Arrays.copyOfRange(got, header, got.length);
        byte[] answer = header == 2 ? framed(apdu(command), 0) : answer(command);
        for (int at = 0; at < answer.length; at += 20) {
            notify.setValue(Arrays.copyOfRange(answer, at, Math.min(answer.length, at + 20)));
            phone.onCharacteristicChanged(gatt, notify);
        }
    }

    private static int length(byte[] frame, int at) {
        return ((frame[at] & 0xFF) << 8) | (frame[at + 1] & 0xFF);
    }

    /** LENGTH's two bytes, after a NAD unless it is 0, then LENGTH. */
    private static byte[] framed(byte[] content, int nad) {
        int at = nad == 0 ? 2 : 3;
        byte[] frame = new byte[at + content.length];
        frame[0] = (byte) nad;
        frame[at - 2] = (byte) (content.length >> 8);
        frame[at - 1] = (byte) content.length;
        System.arraycopy(content, 0, frame, at, content.length);
        return frame;
    }

    /** The card's answer to a CPU APDU and its status word; no card: 9FFF. */
    private static byte[] apdu(byte[] command) {
        StandInCard card = StandInCard.current();
        return card == null ? NO_CARD : card.kind == StandInCard.Kind.CPU ? card.transmit(command) : UNKNOWN;
    }

    private byte[] answer(byte[] command) {
        if ((command[0] & 0xFF) != 0xFE) {
            return UNKNOWN;
        }
        switch (command[1]) {
            case 0x13:
                StandInCard card = StandInCard.current();
                if (card == null) {
                    return NO_CARD;
                }
                byte[] reset = Arrays.copyOf(card.atr(), card.atr().length + 2);
                System.arraycopy(OK, 0, reset, reset.length - 2, 2);
                // A memory card's reset comes framed by the reader's NAD 21.
                return card.kind == StandInCard.Kind.CPU ? reset : framed(reset, 0x21);
            case 0x10:
                byte[] info = new byte[10];
                info[0] = 80;
                info[1] = (byte) version;
                String[] mac = device.getAddress().split(":");
                for (int i = 0; i < 6; i++) {
                    info[2 + i] = (byte) Integer.parseInt(mac[i], 16);
                }
                System.arraycopy(OK, 0, info, 8, 2);
                return info;
            case 0x11:
            case 0x12:
                return OK;
            default:
                return UNKNOWN;
        }
    }

    private byte[] bootloader(byte[] command) {
        int op = command[0] & 0xFF;
        boolean done = true;
        if (op == 0x16) {
            Arrays.fill(flash, (byte) 0xFF);
        } else if (op == 0x17) {
            System.arraycopy(command, 5, flash, (command[2] & 0xFF) | (command[3] & 0xFF) << 8, command[4] & 0xFF);
        } else if (op == 0x15 || op == 0x18) {
            int size = (command[2] & 0xFF) | (command[3] & 0xFF) << 8 | (op == 0x15 ? (command[4] & 0xFF) << 16 : 0);
            int at = op == 0x15 ? 6 : 4;
            int sum = 0;
            for (int i = 0; i < size; i++) {
                sum += flash[i] & 0xFF;
            }
            done = (sum & 0xFFFF) == ((command[at] & 0xFF) | (command[at + 1] & 0xFF) << 8);
            if (done) {
                firmware = Arrays.copyOf(flash, size);
            }
        } else {
            done = false;
        }
        return new byte[] {0x0E, 0x02, (byte) op, (byte) (done ? 0 : 1)};
    }
}
