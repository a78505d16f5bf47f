package com.fennefen.manager.ui.activity.card;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.fennefen.stubs.devices.StandInCard;

import java.util.Arrays;
import java.util.UUID;

/**
 * Stand-in for a Zhexing BLE card reader switched on near the phone: its serial service (a write
 * and a notify characteristic) answers each command written to it, as a notification, from the
 * card in {@link StandInCard}:
 * 63xx reset (the kind of card found: 5 1608, 4 24C, 3 4442, 2 102, 1 CPU; then its answer to reset),
 * 62 CPU reset, 6E power off, 6F + a CPU APDU, 4442 read 30/write 38/verify 33/change key 32,
 * 24C read 22/write 21, 1608 zone select 1A/read 16/write 17/verify key 19/configuration read 18.
 * Reads end with 9000; a refused command answers 6A82.
 */
public final class StandInZhexingReader extends StandInBleReader {

    private static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    private static final byte[] OK = {(byte) 0x90, 0x00};
    private static final byte[] REFUSED = {0x6A, (byte) 0x82};

    private BluetoothGattCharacteristic notify;
    /** The 1608 zone that the last zone select chose. */
    private static int zone1608;

    public StandInZhexingReader(String name, String mac) {
        super(name, mac);
    }

    @Override
    BluetoothGattService[] services() {
        notify = characteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        return new BluetoothGattService[] {service(SERVICE, characteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE), notify)};
    }

    @Override
    void written(BluetoothGatt gatt, BluetoothGattCharacteristic written, BluetoothGattCallback phone) {
        phone.onCharacteristicWrite(gatt, written, BluetoothGatt.GATT_SUCCESS);
        notify.setValue(answer(written.getValue()));
        phone.onCharacteristicChanged(gatt, notify);
    }

    private static byte[] answer(byte[] command) {
        StandInCard card = StandInCard.current();
        int op = command[0] & 0xFF;
        if (op == 0x6E) {
            return OK;
        }
        if (card == null) {
            return op == 0x63 ? new byte[] {0} : REFUSED;
        }
        byte[] data = Arrays.copyOfRange(command, 1, command.length);
        boolean logic = card.kind == StandInCard.Kind.SLE4442;
        boolean memory = card.kind == StandInCard.Kind.AT24C;
        boolean at1608 = card.kind == StandInCard.Kind.AT88SC1608;
        switch (op) {
            case 0x63:
                byte[] reset = new byte[card.atr().length + 1];
                reset[0] = (byte) (at1608 ? 5 : memory ? 4 : logic ? 3 : card.kind == StandInCard.Kind.AT88SC102 ? 2 : card.kind == StandInCard.Kind.CPU ? 1 : 0);
                System.arraycopy(card.atr(), 0, reset, 1, reset.length - 1);
                return reset;
            case 0x62:
                return card.atr();
            case 0x6F:
                return card.transmit(data);
            case 0x30:
            case 0x22:
                byte[] read = (op == 0x30 ? logic : memory) ? card.read(0, data[0] & 0xFF, data[1] & 0xFF) : null;
                return read == null ? REFUSED : concat(read, OK);
            case 0x38:
            case 0x21:
                return (op == 0x38 ? logic : memory) && card.write(0, data[0] & 0xFF, data[1] & 0xFF,
                        Arrays.copyOfRange(data, 2, data.length)) ? OK : REFUSED;
            case 0x33:
                return logic && card.verify(data) ? OK : REFUSED;
            case 0x32:
                return logic && card.changeKey(data) ? OK : REFUSED;
            case 0x1A:
                zone1608 = data[0];
                return at1608 ? OK : REFUSED;
            case 0x16:
            case 0x18:
                byte[] zoneRead = at1608 ? card.read(op == 0x18 ? -1 : zone1608, data[0] & 0xFF, data[1] & 0xFF) : null;
                return zoneRead == null ? REFUSED : concat(zoneRead, OK);
            case 0x17:
                return at1608 && card.write(zone1608, data[0] & 0xFF, data[1] & 0xFF, Arrays.copyOfRange(data, 2, data.length)) ? OK : REFUSED;
            case 0x19:
                return at1608 && card.verifyZoneKey(data[1], data[0] == 0, Arrays.copyOfRange(data, 2, data.length)) ? OK : REFUSED;
            default:
                return REFUSED;
        }
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] both = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, both, a.length, b.length);
        return both;
    }
}
