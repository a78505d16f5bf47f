package com.fennefen.stubs.devices;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Stand-in for the Hangtian (jiaohang) BLE card reader (stubs/): the reader at the other end of
 * the GATT link, with the card of {@link StandInCard} in its slot. Its GATT table is the reader
 * service with a write and an indicate characteristic; it gathers the 20-byte writes into a
 * command frame (5A 5B, length, command, CRC-16 CCITT), runs the command on the card and
 * indicates the answer frame (5B 5A, length, data, status word, CRC) in 20-byte pieces, a few
 * milliseconds later on the main looper, as the Bluetooth stack delivers them. It knows card activation (the card's type and
 * answer to reset; 6F06 with no card), deactivation and the 24C reads and writes; other commands
 * answer 6D00. A frame with a wrong CRC gets no answer.
 */
public final class StandInJiaohangReader {

    public static final UUID SERVICE = UUID.fromString("49535343-FE7D-4AE5-8FA9-9FAFD205E455");
    public static final UUID WRITE = UUID.fromString("49535343-8841-43F4-A8D4-ECBE34729BB3");
    public static final UUID INDICATE = UUID.fromString("49535343-1E4D-4BD9-BA61-23C647249616");
    private static final long ANSWER_MILLIS = 5;
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic indicate;
    private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
    private final Handler air = new Handler(Looper.getMainLooper());

    public StandInJiaohangReader() {
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        indicate = new BluetoothGattCharacteristic(INDICATE, BluetoothGattCharacteristic.PROPERTY_INDICATE,
                BluetoothGattCharacteristic.PERMISSION_READ);
        indicate.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(indicate);
    }

    /** The reader's GATT service, as a client discovers it. */
    public BluetoothGattService service() {
        return service;
    }

    /**
     * The link between the reader and an app's GATT callback: the callbacks reach the app as they
     * come, and what the app writes to the write characteristic reaches the reader first.
     */
    public BluetoothGattCallback link(final BluetoothGattCallback app) {
        return new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                app.onConnectionStateChange(gatt, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                app.onServicesDiscovered(gatt, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(gatt, descriptor, status);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                app.onCharacteristicChanged(gatt, characteristic);
            }

            @Override
            public void onCharacteristicWrite(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                if (WRITE.equals(characteristic.getUuid())) {
                    final byte[] answer = receive(characteristic.getValue());
                    if (answer != null) {
                        air.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < answer.length; i += 20) {
                                    indicate.setValue(Arrays.copyOfRange(answer, i, Math.min(answer.length, i + 20)));
                                    app.onCharacteristicChanged(gatt, indicate);
                                }
                            }
                        }, ANSWER_MILLIS);
                    }
                }
                app.onCharacteristicWrite(gatt, characteristic, status);
            }
        };
    }

    /** One written piece; the answer frame once a whole command frame has come, else null. */
    synchronized byte[] receive(byte[] piece) {
        if (frame.size() == 0 && (piece.length < 4 || piece[0] != 0x5A || piece[1] != 0x5B)) {
            return null;
        }
        frame.write(piece, 0, piece.length);
        byte[] in = frame.toByteArray();
        int total = (((in[3] & 0x0F) << 8) | (in[2] & 0xFF)) + 4;
        if (in.length < total) {
            return null;
        }
        frame.reset();
        byte[] body = Arrays.copyOf(in, total - 2);
        byte[] crc = crc(body);
        if (in[total - 1] != crc[0] || in[total - 2] != crc[1]) {
            return null;
        }
        return frame(run(Arrays.copyOfRange(body, 4, body.length)));
    }

    private static byte[] run(byte[] command) {
        StandInCard card = StandInCard.current();
        if (command.length < 4) {
            return sw(0x6F03);
        }
        int cla = command[0] & 0xFF;
        int ins = command[1] & 0xFF;
        int p1 = command[2] & 0xFF;
        if (cla == 0xF1 && ins == 0x00) {
            if (p1 == 0x01) {
                return sw(0x9000);
            }
            if (card == null) {
                return sw(0x6F06);
            }
            byte type = (byte) (card.kind == StandInCard.Kind.CPU ? 0x01 : card.kind == StandInCard.Kind.AT88SC102 ? 0x02
                    : card.kind == StandInCard.Kind.SLE4442 ? 0x03 : card.kind == StandInCard.Kind.AT88SC1608 ? 0x04 : 0x05);
            int asked = command[3] & 0xFF;
            if (asked != 0 && asked != type) {
                return sw(0x6F06);
            }
            return join(join(new byte[] {type}, card.atr()), sw(0x9000));
        }
        if (cla == 0xF1 && ins == 0x05 && command.length >= 6) {
            if (card == null || card.kind != StandInCard.Kind.AT24C) {
                return sw(0x6F06);
            }
            int address = ((command[4] & 0xFF) << 8) | (command[5] & 0xFF);
            if (p1 == 0x00 && command.length >= 8) {
                byte[] data = card.read(0, address, ((command[6] & 0xFF) << 8) | (command[7] & 0xFF));
                return data == null ? sw(0x6F03) : join(data, sw(0x9000));
            }
            byte[] data = Arrays.copyOfRange(command, 6, command.length);
            return sw(p1 == 0x01 && card.write(0, address, data.length, data) ? 0x9000 : 0x6F03);
        }
        return sw(0x6D00);
    }

    private static byte[] frame(byte[] answer) {
        int length = answer.length + 2;
        byte[] out = join(new byte[] {0x5B, 0x5A, (byte) length, (byte) (0x80 | (length >> 8))}, answer);
        byte[] crc = crc(out);
        return join(out, new byte[] {crc[1], crc[0]});
    }

    /** CRC-16 CCITT (polynomial 1021, start FFFF), high byte first. */
    private static byte[] crc(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return new byte[] {(byte) (crc >> 8), (byte) crc};
    }

    private static byte[] sw(int sw) {
        return new byte[] {(byte) (sw >> 8), (byte) sw};
    }

    private static byte[] join(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
