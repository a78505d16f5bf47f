package com.fennefen.manager.ui.activity.card;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.fennefen.stubs.devices.StandInCard;

import java.util.Arrays;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Stand-in for a Zhexing BLE card reader switched on near the phone (the device side of the GATT
 * link that Robolectric's Bluetooth leaves open): it advertises its name to the LE scans running,
 * takes a GATT connection with its serial service (a write and a notify characteristic), and
 * answers each command written to it, as a notification, from the card in {@link StandInCard}:
 * 63xx reset (the kind of card found: 4 24C, 3 4442, 2 102, 1 CPU; then its answer to reset),
 * 62 CPU reset, 6E power off, 6F + a CPU APDU, 4442 read 30/write 38/verify 33/change key 32,
 * 24C read 22/write 21. Reads end with 9000; a refused command answers 6A82.
 */
final class StandInZhexingReader {

    private static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final byte[] OK = {(byte) 0x90, 0x00};
    private static final byte[] REFUSED = {0x6A, (byte) 0x82};

    final BluetoothDevice device;

    /** The reader NAME at MAC, in range of a phone whose Bluetooth is on and whose app may use it. */
    StandInZhexingReader(String name, String mac) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    /** One advertisement, heard by the LE scans running now. */
    void advertise() {
        for (BluetoothAdapter.LeScanCallback scan : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            scan.onLeScan(device, -55, new byte[0]);
        }
    }

    private void accept(BluetoothGatt gatt) {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        ShadowBluetoothGatt link = shadowOf(gatt);
        link.addDiscoverableService(service);
        BluetoothGattCallback phone = link.getGattCallback();
        link.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                phone.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                phone.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                phone.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic written, int status) {
                phone.onCharacteristicWrite(g, written, status);
                notify.setValue(answer(written.getValue()));
                phone.onCharacteristicChanged(g, notify);
            }
        });
        link.notifyConnection(device.getAddress());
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
        switch (op) {
            case 0x63:
                byte[] reset = new byte[card.atr().length + 1];
                reset[0] = (byte) (memory ? 4 : logic ? 3 : card.kind == StandInCard.Kind.AT88SC102 ? 2 : card.kind == StandInCard.Kind.CPU ? 1 : 0);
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
