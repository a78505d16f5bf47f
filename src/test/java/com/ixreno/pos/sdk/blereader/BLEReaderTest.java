/*
 * Exercises the WQ, Zhexing and Hangtian BLE readers under Robolectric, playing the remote side
 * through the shadow adapter, device and GATT objects. Each test invokes the registered scan
 * callbacks or the GATT callback itself, then idles the main looper so the reader's posted reports
 * reach the recording IBLEReader_Callback and its lists. Before each test, setup grants the
 * Bluetooth permissions, switches the adapter and the BLE feature on, and hands the BLEReader
 * singleton the application and callback before Entrance initialises the WQ BLE device. After each
 * test, teardown disconnects that singleton. Blocking Hangtian calls run on a worker thread
 * through onWorker while the main looper is pumped.
 */
package com.ixreno.pos.sdk.blereader;

import com.fennefen.manager.ManagerScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.lantafen.utils.Entrance;
import com.lantafen.utilsEnum.EnumFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The BLE readers as the card screens join them: the WQ reader (scan, connect, no firmware update unconnected)
 * the Zhexing reader (scan, connect) and the Hangtian reader (connect, card read).
 */
@RunWith(RobolectricTestRunner.class)
public class BLEReaderTest {

    /**
     * The address the WQ tests scan and connect to; connectGatt accepts it, while "not-a-mac" is
     * refused.
     */
    private static final String MAC = "00:11:22:33:44:55";

    /**
     * Robolectric's application: its shadow grants the permissions, and the OTA test sends its
     * broadcast through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Addresses of the latest scan report only, because onLeScan clears the list before refilling
     * it.
     */
    private final List<String> seen = new ArrayList<>();
    /**
     * The status of each onConnectGatt call, in order, so index 0 is the first connection report.
     */
    private final List<Integer> states = new ArrayList<>();
    /**
     * The data of each onConnectGatt call, cast to String, so a payload of another type would
     * throw ClassCastException inside the callback.
     */
    private final List<String> names = new ArrayList<>();
    /**
     * Statuses passed to onOTA, in order; the OTA tests compare the whole list.
     */
    private final List<Integer> ota = new ArrayList<>();
    /**
     * Set in bluetoothOn from the application's BluetoothManager; its shadow holds the scan
     * callbacks the reader registers.
     */
    private BluetoothAdapter adapter;

    /**
     * Records only scan, connection and OTA reports; the other callbacks do nothing, and
     * onChangeBLEParameter returns 0.
     */
    private final IBLEReader_Callback callback = new IBLEReader_Callback() {
        public void onLeScan(List<WDBluetoothDevice> lists) {
            seen.clear();
            for (WDBluetoothDevice d : lists) {
                seen.add(d.device.getAddress());
            }
        }

        public void onConnectGatt(int status, Object data) {
            states.add(status);
            names.add((String) data);
        }

        public void onServicesDiscovered(int status, Object data) {
        }

        public void onCharacteristicChanged(int status, Object data) {
        }

        public void onReadRemoteRssi(int rssi) {
        }

        public int onChangeBLEParameter() {
            return 0;
        }

        public void onOTA(int status, Object data) {
            ota.add(status);
        }
    };

    @Before
    public void bluetoothOn() throws InterruptedException {
        ManagerScreens.startLookedUp();
        // The granted permissions, the enabled adapter and the BLE feature give the reader a
        // working Bluetooth before it is set up.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // As LeBaseSupportActivity's WQ reader object does it.
        BLEReader.getInstance().setApplication(app);
        // JUnit makes a new test instance per test, so setting the callback again points the
        // singleton's reports at this instance's lists.
        BLEReader.getInstance().set_callback(callback);
        // A false from DeviceInit for the WQ BLE factory fails every test here before its body
        // runs.
        assertTrue(Entrance.DeviceInit(EnumFactory.FTY_WQBLE, app));
    }

    @After
    public void disconnect() {
        // BLEReader is a singleton, so without this disconnect one test's connection would still
        // be open in the next.
        BLEReader.getInstance().disconnectGatt();
    }

    @Test
    public void scansForReadersAndConnectsToTheChosenOne() {
        BLEReader reader = BLEReader.getInstance();
        assertTrue(reader.isBLEnabled());
        // startLeScan must leave a callback on the shadow adapter; the loop below feeds the device
        // to each one with RSSI -60 and an empty scan record.
        assertTrue(reader.startLeScan());
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        // This name is what onConnectGatt later reports as its data.
        shadowOf(device).setName("W1982L");
        for (BluetoothAdapter.LeScanCallback scan : shadowOf(adapter).getLeScanCallbacks()) {
            scan.onLeScan(device, -60, new byte[0]);
        }
        reader.stopLeScan();
        assertEquals(MAC, seen.get(0));

        // connectGatt returns 0 for a valid address, and the shadow device then records the
        // BluetoothGatt it opened.
        assertEquals(0, reader.connectGatt(MAC));
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        // notifyConnection plays the connected event into the GATT callback; the idle then runs
        // what the reader posted, without which states would still be empty.
        shadowOf(gatt).notifyConnection(MAC);
        shadowOf(Looper.getMainLooper()).idle();
        // As LeBaseSupportActivity and LeUpdateActivityWQ read it: 0 connected, with the reader's name.
        assertEquals(Integer.valueOf(0), states.get(0));
        assertEquals("W1982L", names.get(0));
    }

    /**
     * Builds a primary service whose characteristics can be written and can notify, each carrying
     * the standard 0x2902 client characteristic configuration descriptor that notification set-up
     * writes to.
     */
    private static BluetoothGattService service(String uuid, String... characteristics) {
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(uuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (String c : characteristics) {
            BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(UUID.fromString(c),
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_WRITE);
            ch.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                    BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(ch);
        }
        return service;
    }

    @Test
    public void anOtaWithNoReaderConnectedFailsAtOnce() {
        // With no reader connected, OTA_Start returns -11 and reports exactly one onOTA status,
        // 10.
        assertEquals(-11, BLEReader.getInstance().OTA_Start(new byte[1024]));
        assertEquals(Arrays.asList(10), ota);
    }

    @Test
    public void anOtaAnswerBroadcastByAnotherAppDoesNotDriveTheUpdate() {
        BLEReader reader = BLEReader.getInstance();
        assertEquals(0, reader.connectGatt(MAC));
        BluetoothGatt gatt = shadowOf(adapter.getRemoteDevice(MAC)).getBluetoothGatts().get(0);
        // Offers two services: the 6e400001 one with two characteristics, and the ff00 one whose
        // ff01 characteristic carries the reader's update answers.
        shadowOf(gatt).addDiscoverableService(service("6e400001-b5a3-f393-e0a9-e50e24dcca9e",
                "6e400002-b5a3-f393-e0a9-e50e24dcca9e", "6e400003-b5a3-f393-e0a9-e50e24dcca9e"));
        shadowOf(gatt).addDiscoverableService(service("0000ff00-0000-1000-8000-00805f9b34fb", "0000ff01-0000-1000-8000-00805f9b34fb"));
        shadowOf(gatt).notifyConnection(MAC);
        // The idle after the connection lets the reader discover these services before the update
        // starts.
        shadowOf(Looper.getMainLooper()).idle();
        // OTA_Start returns 0 once connected; the idle runs its first steps, and the clear drops
        // the statuses they reported so that only later ones are checked.
        assertEquals(0, reader.OTA_Start(new byte[1024]));
        shadowOf(Looper.getMainLooper()).idle();
        ota.clear();

        // A broadcast with this action and a four-byte value goes through the application; after
        // the idle delivers it, the empty ota list shows it drove nothing.
        app.sendBroadcast(new android.content.Intent("com.bluetooth.ble.ACTION_DATA_CHANGED").putExtra("value", new byte[4]));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(), ota);
        // The reader's own answer to the erase still moves the update on (1: erased).
        BluetoothGattCharacteristic update = gatt.getService(UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb"))
                .getCharacteristic(UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb"));
        // Calls the GATT callback directly, as if the reader notified on ff01; this is the path
        // that must move the update on.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, update);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(1), ota.get(0));
    }

    @Test
    public void aConnectionToAnAddressThatIsNoMacIsRefused() {
        // A string that is no MAC address is refused with -16.
        assertEquals(-16, BLEReader.getInstance().connectGatt("not-a-mac"));
    }

    @Test
    public void scansForAZhexingReaderAndConnectsToIt() throws Exception {
        List<com.sollanex.tkb.btjar.bean.ScanDeviceBean> found = new ArrayList<>();
        List<String> connected = new ArrayList<>();
        // Records each device the scan reports; the list and exception arguments are ignored.
        com.sollanex.tkb.btjar.base.IScanBlueTooth scan = new com.sollanex.tkb.btjar.base.IScanBlueTooth() {
            public void scanBlueTooth(List<com.sollanex.tkb.btjar.bean.ScanDeviceBean> devs,
                    com.sollanex.tkb.btjar.bean.ScanDeviceBean dev, com.sollanex.tkb.btjar.exception.BTException e) {
                found.add(dev);
            }

            public void scanTimeCallBack(int time) {
            }
        };
        // Only gattConnect is recorded, by the device's address; bonding, disconnect and error
        // reports are ignored.
        com.sollanex.tkb.btjar.base.IConnectCallBack link = new com.sollanex.tkb.btjar.base.IConnectCallBack() {
            public void gattConnect(com.sollanex.tkb.btjar.bean.ScanDeviceBean dev) {
                connected.add(dev.getDevice().getAddress());
            }

            public void gattDisconnect(com.sollanex.tkb.btjar.bean.ScanDeviceBean dev) {
            }

            public void connectError(com.sollanex.tkb.btjar.exception.BTException e) {
            }

            public void devBondNone(com.sollanex.tkb.btjar.bean.ScanDeviceBean dev) {
            }

            public void devBonding(com.sollanex.tkb.btjar.bean.ScanDeviceBean dev) {
            }

            public void devBonded(com.sollanex.tkb.btjar.bean.ScanDeviceBean dev) {
            }

            public void writeDescriptorStatus(boolean status) {
            }
        };
        // As LeBaseSupportActivity's Zhexing reader object does it.
        android.app.Activity screen = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // The helper is built on a running Activity and stored in DeviceOfZXBLE's static field
        // before DeviceInit, in the screen's order.
        com.sollanex.tkb.btjar.helper.BlueToothHelper helper = com.sollanex.tkb.btjar.helper.BlueToothHelper.getInstrance()
                .build(screen, scan, link);
        com.lantafen.BaseDevice.DeviceOfZXBLE.bthHelper = helper;
        assertTrue(Entrance.DeviceInit(EnumFactory.FTY_ZHEXING, app));

        // scan(10) starts the helper's scan; the idle runs whatever part of it was posted to the
        // main looper.
        helper.scan(10);
        shadowOf(Looper.getMainLooper()).idle();
        // The scan starts once Bluetooth is found on, off the main thread.
        for (int i = 0; i < 100 && shadowOf(adapter).getLeScanCallbacks().isEmpty(); i++) {
            Thread.sleep(20);
        }
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
            callback.onLeScan(device, -60, new byte[0]);
        }
        shadowOf(Looper.getMainLooper()).idle();
        helper.stopScan();
        assertEquals(MAC, found.get(0).getDevice().getAddress());

        // The same 2 s poll waits for the shadow device to record a gatt, so get(0) below does not
        // fail on an empty list.
        helper.connect(found.get(0));
        for (int i = 0; i < 100 && shadowOf(device).getBluetoothGatts().isEmpty(); i++) {
            Thread.sleep(20);
        }
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        // The fff0 service with its fff1 characteristic is offered before the connection event, so
        // discovery after that event finds it.
        shadowOf(gatt).addDiscoverableService(service("0000fff0-0000-1000-8000-00805f9b34fb", "0000fff1-0000-1000-8000-00805f9b34fb"));
        shadowOf(gatt).notifyConnection(MAC);
        shadowOf(Looper.getMainLooper()).idle();
        // The list must hold exactly one address, so a second gattConnect report for this
        // connection would fail the test.
        assertEquals(Arrays.asList(MAC), connected);
        assertTrue(helper.isConnected());
        helper.disConnected();
    }

    /**
     * Runs a blocking reader call on its own thread, as the card screens do, and lets the main
     * looper deliver the reader's answers each time the call waits for one.
     */
    private static void onWorker(Runnable call) throws InterruptedException {
        Thread worker = new Thread(call);
        worker.start();
        // Up to 6000 rounds of 5 ms, about 30 s; only while the worker is WAITING does the main
        // looper run 5 ms of its time, so the answer the call waits for is delivered. A RUNNABLE
        // or TIMED_WAITING worker is left alone.
        for (int i = 0; i < 6000 && worker.isAlive(); i++) {
            if (worker.getState() == Thread.State.WAITING) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(5));
            }
            Thread.sleep(5);
        }
        // Fails the test when the call has not returned within those rounds, instead of hanging.
        assertFalse(worker.isAlive());
    }

    @Test
    public void connectsAHangtianReaderAndReadsA24cCardThroughIt() throws Exception {
        // As LeBaseSupportActivity's Hangtian reader object does it.
        assertTrue(Entrance.DeviceInit(EnumFactory.FTY_HANGTIANXINXI, app));
        // The proxy is read from DeviceOfHTXX's static field only after DeviceInit for the
        // Hangtian factory.
        com.quavovik.shoushua.jiaohang.PeripheralProxy proxy = com.lantafen.BaseDevice.DeviceOfHTXX.mPeripheralProxy;
        String mac = "00:11:22:33:44:66";
        com.fennefen.stubs.devices.StandInJiaohangReader reader = new com.fennefen.stubs.devices.StandInJiaohangReader();
        // The interceptor runs when a GATT connection to this address opens. It offers the
        // reader's service, lets notifications on its INDICATE characteristic through, and wraps
        // the GATT callback with reader.link so the StandInJiaohangReader takes part in the
        // traffic. Only then does it report the connection.
        shadowOf(adapter.getRemoteDevice(mac)).setGattConnectionInterceptor(gatt -> {
            shadowOf(gatt).addDiscoverableService(reader.service());
            shadowOf(gatt).allowCharacteristicNotification(
                    reader.service().getCharacteristic(com.fennefen.stubs.devices.StandInJiaohangReader.INDICATE));
            shadowOf(gatt).setGattCallback(reader.link(shadowOf(gatt).getGattCallback()));
            shadowOf(gatt).notifyConnection(mac);
        });
        boolean[] connected = new boolean[1];
        // ConnectDevice blocks until it has an answer, so it runs through onWorker; the
        // one-element array carries the result out of the lambda.
        onWorker(() -> connected[0] = proxy.ConnectDevice(mac));
        assertTrue(connected[0]);
        assertTrue(proxy.isConnected());

        com.fennefen.stubs.devices.StandInCard card = com.fennefen.stubs.devices.StandInCard.insert(com.fennefen.stubs.devices.StandInCard.Kind.AT24C);
        // Seven bytes, the 14 hex digits of the card number, go into zone 0 from byte 81; ReadCard
        // for type 2 must return them as the card number.
        System.arraycopy(com.lantafen.BasePBOC.Hex.toByteArray("36410000246810"), 0, card.zone(0), 81, 7);
        com.lantafen.utils.ReadCardResultBean[] read = new com.lantafen.utils.ReadCardResultBean[1];
        boolean[] tested = new boolean[1];
        // CardTesting and then ReadCard both block on the reader's answers, so they run together
        // on one worker, in that order.
        onWorker(() -> {
            tested[0] = Entrance.getCardOperation().CardTesting();
            read[0] = com.lantafen.utils.ReadCardUtils.ReadCard("2", "3641", "");
        });
        // The card is taken out before the assertions, so a failing assertion does not leave it
        // inserted.
        com.fennefen.stubs.devices.StandInCard.remove();
        assertTrue(tested[0]);
        assertEquals("36410000246810", read[0].getCardNo());
        proxy.disConnectDevice();
    }
}
