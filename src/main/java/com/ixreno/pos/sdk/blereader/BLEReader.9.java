package com.ixreno.pos.sdk.blereader;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.util.Log;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class BLEReader
{
    private Context mContext;
    private BluetoothGatt mBluetoothGatt;
    private int g_OTA_Doing = 0;
    private int g_OTA_Version;

    // Timeout settings
    private int SERVICE_ROUTINE_TIMEOUT_SECONDS;
    private int SERVICE_MAX_RETRY_TIMES;
    private int OTA_ROUTINE_TIMEOUT_SECONDS;

    private int actionType;
    //last OTA action time
    private long ota_start_time;

    private int device_model = 0;

    private int SendPacketID;
    private int SendPacketAllNum;
    private int SendSectionID;

    private int CRC =0;
    private int SECTION_CRC =0;
    private int MAX_TRANS_SECTIONALL_SIZE;

    private final BroadcastReceiver mGattUpdateReceiver;

    private byte[] all_flash_data;

    private WDBluetoothDevice mDevice = null;

    private Timer ota_handleTimer = null;
    private OTATimerTask ota_taskTimer = null;
    private AtomicInteger ota_established_seconds = new AtomicInteger(0);

    private Timer service_handleTimer = null;
    private ServiceTimerTask service_taskTimer = null;
    private AtomicInteger service_established_seconds = new AtomicInteger(0);
    private AtomicInteger service_retry_times = new AtomicInteger(0);

    private BluetoothGattCallback mGattCallback;

    private int OTA_Process_Start()
    {
        Log.d("SYD_OTA", "OTA_Process_Start");
        // Additive 16-bit checksum of unsigned byte values, kept in the field CRC. For example,
        // bytes 0xFF and 0x01 add 255 + 1 = 0x0100. The field is not cleared here, so it starts
        // from whatever value it already holds.
        for (int i = 0; i < all_flash_data.length; i++) {
            int CC = all_flash_data[i];
            // Masking undoes sign extension, so byte 0x80 adds 128 rather than -128.
            CC &= 0x00ff;
            CRC += CC;
            CRC &= 0xffff;
        }
        Log.i("SYD_OTA", "   CRC ==>" + CRC);

        return OTA_Erase_Flash();
    }

    private int ProcessOTA24K_Start()
    {
        Log.d("SYD_OTA", "ProcessOTA24K_Start");

        // This local shadows the field CRC, so this sum is only logged and the field is left
        // unchanged.
        int CRC = 0;
        for (int i = 0; i < all_flash_data.length; i++) {
            int CC = all_flash_data[i];
            CC &= 0x00ff;
            CRC += CC;
            CRC &= 0xffff;
        }
        Log.d("SYD_OTA", "   24K CRC ==>" + CRC);

        return OTA24K_Erase_Flash();
    }


    private void Write24KFlash_Start() {
        Log.i("SYD_OTA", "24K_OTA_Write_Flash_Start");

        int leng = 15;
        byte[] dataPacket = new byte[leng];
        actionType = 7;
        // Rounds up to whole 15-byte packets. For example, 100 bytes gives 6 full packets plus one
        // of 10 bytes, so 7 packets.
        SendPacketAllNum = all_flash_data.length / leng;
        if(all_flash_data.length % leng != 0) {
            SendPacketAllNum+=1;
        }
        // Needs at least 15 bytes of image data, or this copy throws.
        System.arraycopy(all_flash_data, 0, dataPacket, 0, leng);
        OTA24K_Write_Flash(dataPacket, SendPacketID);
        SendPacketID+=1;
        OTA_Update_ProcessingRate(SendPacketID, SendPacketAllNum);
    }


    private void Write24KFlash_All(int status) {
        int leng = 15;
        int srcPos = SendPacketID * leng;
        byte[] dataPacket = new byte[leng];

        if (status == BluetoothGatt.GATT_SUCCESS) {
            // Every packet has already been sent, so nothing more is written; only the progress
            // report goes out.
            if(SendPacketID == SendPacketAllNum) {
                actionType = 0;
            } else {

                if(SendPacketID == (SendPacketAllNum - 1)) {
                    // The last packet copies only the remaining bytes, and the rest of the 15-byte
                    // buffer stays zero.
                    System.arraycopy(all_flash_data, srcPos, dataPacket, 0, all_flash_data.length - srcPos);
                    actionType = 8;
                } else {
                    System.arraycopy(all_flash_data, srcPos, dataPacket, 0, leng);
                }
                OTA24K_Write_Flash(dataPacket, SendPacketID);
                SendPacketID+=1;
            }
            OTA_Update_ProcessingRate(SendPacketID, SendPacketAllNum);
        } else {
            // A failed GATT write stops the chain: no further packet is sent and error 11 is
            // reported.
            callback_ota(11, "Write24KFlash_All");
        }
    }




    //*******************************************
    //*****                 24K OTA
    //*******************************************

    private int OTA24K_Erase_Flash() {
        Log.d("SYD_OTA", "OTA24K_Erase_Flash");

        actionType = 6;
        byte[] WriteData = new byte[2];
        WriteData[0] = 0x20;
        WriteData[1] = 0;
        int ret = OTA_sendData(WriteData);
        OTA_Doing_Read_Characteristic_After_Write();
        return ret;
    }


    private void OTA_Speed_BLE() {
        Log.d("SYD_OTA", "OTA_Speed_BLE");

        byte[] WriteData = new byte[4];
        WriteData[0] = (byte) 0xFC;
		WriteData[1] = (byte) 0x01;
		WriteData[2] = 0x00;
		WriteData[3] = 0x00;
        OTA_sendUartData(WriteData);
    }

    private void OTA24K_Write_Flash(byte[] ProgramData, int Address) {
        byte[] WriteData = new byte[20];
        // The byte offset goes out as two little-endian bytes. Packet 100 gives offset 1500, sent
        // as 0xDC 0x05. Offsets above 65535 lose their high bits.
        int offset = Address * 15;

        WriteData[0] = 0x21;
        WriteData[1] = 0x13;
        WriteData[2] = (byte) (offset & 0x00ff);
        WriteData[3] = (byte) ((offset & 0xff00) >> 8);
        // The real payload length is sent, so a short final packet is told apart from its zero
        // padding.
        WriteData[4] = (byte) ProgramData.length;
        for (int i = 0; i < ProgramData.length; i++) {
            WriteData[i + 5] = (byte) (ProgramData[i]);
        }
        OTA_sendData(WriteData);
        OTA_Doing_Read_Characteristic_After_Write();
    }

    private void OTA24K_Upgrade_Flash(int Size, int CRC){
        Log.i("SYD_OTA", "OTA24K_Upgrade_Flash CRC_24K:" + CRC + "Size" + Size);
        byte[] WriteData = new byte[6];

        WriteData[0] = 0x22;
        WriteData[1] = 0x04;
        // Size and checksum each carry only 16 bits, so images of 65536 bytes or more lose their
        // high size bits.
        WriteData[2] = (byte) (Size & 0x00ff);
        WriteData[3] = (byte) ((Size & 0xff00) >> 8);
        WriteData[4] = (byte) (CRC & 0x00ff);
        WriteData[5] = (byte) ((CRC & 0xff00) >> 8);

        actionType = 10;
        OTA_sendData(WriteData);
        OTA_Doing_Read_Characteristic_After_Write();
    }



    private int OTA_Erase_Flash()
    {
        Log.i("SYD_OTA", "OTA_Erase_Flash Start");
        actionType = 3;
        byte[] WriteData = new byte[2];
        WriteData[0] = 0x16;
        WriteData[1] = 0;
        int ret = OTA_sendData(WriteData);
        OTA_Doing_Read_Characteristic_After_Write();
        return ret;
    }

    private void OTA_Write_Flash_Start()
    {
        Log.i("SYD_OTA", "OTA_Write_Flash_Start");
        ota_established_seconds.set(0);
        int leng = 15;
        byte[] dataPacket = new byte[leng];
        actionType = 4;
        // Same 15-byte chunking as the 24K path.
        SendPacketAllNum = all_flash_data.length / leng;

        if(all_flash_data.length % leng != 0) {
            SendPacketAllNum+=1;
        }
        System.arraycopy(all_flash_data, 0, dataPacket, 0, leng);
        Log.i("SYD_OTA", "SendPacketID:" + SendPacketID);
        Log.i("SYD_OTA", "SendPacketID:" + SendPacketAllNum);

        OTA_Write_Flash(dataPacket, SendPacketID);
        SendPacketID+=1;
        OTA_Update_ProcessingRate(SendPacketID, SendPacketAllNum);
    }

    private void OTA_Write_Flash_Start_V30(byte[] data) {
        Log.i("SYD_OTA", "OTA_Write_Flash_Start_V30");
        ota_established_seconds.set(0);
        // The V30 path sends 20-byte packets. For example, 5121 bytes gives 257 packets.
        SendPacketAllNum = all_flash_data.length / 20;
        if(all_flash_data.length % 20 != 0) {
            SendPacketAllNum+=1;
        }
        OTA_Write_Flash_Continue_V30(data);
        OTA_Update_ProcessingRate(SendPacketID, SendPacketAllNum);

    }

    private void OTA_Write_Flash_Continue_V30(byte[] data) {
        Log.d("SYD_OTA", "OTA_Write_Flash_Continue");
        actionType = 1;

        // if there is a transferring error, resend the current data block
        if(SendSectionID != 0 && data != null) {
            // The device reports its section checksum little-endian in bytes 6 and 7, so the
            // response must be at least 8 bytes long.
            int check = (((data[7]& 0xff )<<8) | (data[6] & 0xff));
            if( (check & 0xffff) != (SECTION_CRC & 0xffff)) {
                Log.d("SYD_OTA", "SECTION resend:" + SendSectionID + " check device:"+check
                        + " check app:" + SECTION_CRC);
                // On a mismatch, step back to the section just sent and rewind to its first
                // packet: 256 packets per section.
                SendSectionID--;
                SendPacketID = SendSectionID * 256;
            }
        }

        // A section is 256 packets of 20 bytes, which is 5120 bytes. When fewer packets remain,
        // the section is the tail of the image. For example, 12000 bytes gives two full sections
        // and then 12000 % 5120 = 1760 bytes.
        if(SendPacketAllNum - SendPacketID >= 256) {
            MAX_TRANS_SECTIONALL_SIZE = 5 * 1024;
        } else {
            MAX_TRANS_SECTIONALL_SIZE = all_flash_data.length % (5 * 1024);
        }

        SECTION_CRC = 0;
        int CC = 0;
        for (int i = 0; i < MAX_TRANS_SECTIONALL_SIZE; i++) {
            CC = all_flash_data[SendSectionID * (5 * 1024) + i];
            CC &= 0x00ff;
            // Not masked here: a full section can sum to 5120 * 255 = 1,305,600. Only the low 16
            // bits are sent and compared.
            SECTION_CRC += CC;
        }
        Log.i("SYD_OTA", "SECTION_CRC ==>" + SECTION_CRC);
        OTA_Write_Flash_section_start(SECTION_CRC, MAX_TRANS_SECTIONALL_SIZE, SendSectionID);
        SendSectionID++;
        // Clears the end-of-section flag set by OTA_Write_Section_All_Flash.
        g_OTA_Doing = 0;

    }

    private void OTA_Write_All_Flash(int status) {
        int leng = 15;
        int srcPos = SendPacketID * leng;
        byte[] dataPacket = new byte[leng];

        if (status == BluetoothGatt.GATT_SUCCESS) {
            // Same packet chaining as Write24KFlash_All, but the last packet sets actionType 5 and
            // a failure reports code 10.
            if(SendPacketID == SendPacketAllNum) {
                actionType = 0;
            } else {

                if(SendPacketID == (SendPacketAllNum - 1)) {
                    System.arraycopy(all_flash_data, srcPos, dataPacket, 0, all_flash_data.length - srcPos);
                    actionType = 5;
                } else {
                    System.arraycopy(all_flash_data, srcPos, dataPacket, 0, leng);
                }

                OTA_Write_Flash(dataPacket, SendPacketID);
                SendPacketID+=1;
            }
            OTA_Update_ProcessingRate(SendPacketID, SendPacketAllNum);
        } else {
            callback_ota(10, "OTA_Write_All_Flash");
        }
    }

    private void OTA_Write_Section_All_Flash(int status) {
        int leng = 20;
        int srcPos = SendPacketID * leng;
        byte[] dataPacket = new byte[leng];

        if (status == BluetoothGatt.GATT_SUCCESS) {
            if(SendPacketID == SendPacketAllNum) {
                actionType = 0;
            } else {

                if(SendPacketID == (SendPacketAllNum - 1)) {
                    // The final packet is zero-padded to 20 bytes, and the whole buffer is sent.
                    System.arraycopy(all_flash_data, srcPos, dataPacket, 0, all_flash_data.length - srcPos);
                    actionType = 5;
                } else {
                    System.arraycopy(all_flash_data, srcPos, dataPacket, 0, leng);
                }

                OTA_Write_Secton_Flash(dataPacket, SendPacketID);
                SendPacketID+=1;
            }
            // After each 256th packet, sending pauses: actionType 2 and g_OTA_Doing mark that the
            // section is awaiting the device's checksum. This also fires when the final packet
            // completes a whole section, and it then overrides actionType 0 or 5.
            if(SendPacketID % 256 == 0 ) {
                actionType = 2;
                g_OTA_Doing = 1;
                Log.i("SYD_OTA", "Section:" + Integer.toString(SendPacketID / 256));
            }
            OTA_Update_ProcessingRate(SendPacketID, SendPacketAllNum);

        } else {
            callback_ota(10, "OTA_Write_Section_All_Flash");
        }
    }

    private void OTA_Write_Flash(byte[] ProgramData, int Address) {
        Log.d("SYD_OTA", "OTA_Write_Flash");
        int leng = 15;
        byte[] WriteData = new byte[20];
        int offset = Address * leng;

        WriteData[0] = 0x17;
        WriteData[1] = 0x13;
        WriteData[2] = (byte) (offset & 0x00ff);
        WriteData[3] = (byte) ((offset & 0xff00)>>8 );
        WriteData[4]=(byte)ProgramData.length;
        for (int i = 0 ; i < ProgramData.length ; i++) {
            WriteData[i + 5] = (byte) (ProgramData[i]);
        }
        OTA_sendData(WriteData);
        OTA_Doing_Read_Characteristic_After_Write();
    }

    private void OTA_Write_Secton_Flash(byte[] ProgramData, int Address) {
        OTA_sendData(ProgramData, 1);

        OTA_Doing_Read_Characteristic_After_Write();
    }

    private void OTA_Write_Flash_section_start(int check, int size, int Address) {
        byte[] WriteData = new byte[10];
        // Section header: offset as 32-bit little-endian, size as 16-bit, then the low 16 bits of
        // the checksum. Section 2 gives offset 10240, sent as 0x00 0x28 0x00 0x00, and a full size
        // of 5120 is sent as 0x00 0x14.
        int offset = Address * (5120 );

        WriteData[0] = 0x14;
        WriteData[1] = 0x13;

        WriteData[2] = (byte) (offset & 0x00ff);
        WriteData[3] = (byte) ((offset & 0xff00) >> 8);
        WriteData[4] = (byte) ((offset & 0xff0000) >> 16);
        WriteData[5] = (byte) ((offset & 0xff000000) >> 24);

        WriteData[6] = (byte) (size & 0x00ff);
        WriteData[7] = (byte) ((size & 0xff00) >> 8);

        WriteData[8] = (byte) (check & 0x00ff);
        WriteData[9] = (byte) ((check & 0xff00) >> 8);

        OTA_sendData(WriteData);
        OTA_Doing_Read_Characteristic_After_Write();
    }



    private void OTA_Upgrade_Flash(int Size, int CRC){
        Log.i("SYD_OTA", "OTA_Upgrade_Flash CRC:" + CRC + "Size" + Size);
        byte[] WriteData = new byte[6];

        WriteData[0] = 0x18;
        WriteData[1] = 0x04;
        // The size here is 16 bits. The V20 and V30 variants send a 32-bit size under opcode 0x15.
        WriteData[2] = (byte) (Size & 0x00ff);
        WriteData[3] = (byte) ((Size & 0xff00) >> 8);
        WriteData[4] = (byte) (CRC & 0x00ff);
        WriteData[5] = (byte) ((CRC & 0xff00) >> 8);

        actionType = 9;
        OTA_sendData(WriteData);
        g_OTA_Doing = 1;
        OTA_Doing_Read_Characteristic_After_Write();
    }

    private void OTA_Upgrade_Flash_V20(int Size, int CRC){
        Log.d("SYD_OTA", "OTA_Upgrade_Flash CRC_V20:" + CRC + "Size" + Size);
        byte[] WriteData = new byte[8];

        WriteData[0] = 0x15;
        WriteData[1] = 0x04;
        WriteData[2] = (byte) (Size & 0x00ff);
        WriteData[3] = (byte) ((Size & 0xff00) >> 8);
        WriteData[4] = (byte) ((Size & 0xff0000) >> 16);
        WriteData[5] = (byte) ((Size & 0xff000000) >> 24);
        WriteData[6] = (byte) (CRC & 0x00ff);
        WriteData[7] = (byte) ((CRC & 0xff00) >> 8);

        actionType = 9;
        OTA_sendData(WriteData);
        g_OTA_Doing = 1;
        OTA_Doing_Read_Characteristic_After_Write();
    }

    private void OTA_Upgrade_Flash_V30(int Size, int CRC){
        Log.i("SYD_OTA", "OTA_Upgrade_Flash CRC_V30:" + CRC + "Size" + Size);
        byte[] WriteData = new byte[8];

        WriteData[0] = 0x15;
        WriteData[1] = 0x04;
        WriteData[2] = (byte) (Size & 0x00ff);
        WriteData[3] = (byte) ((Size & 0xff00) >> 8);
        WriteData[4] = (byte) ((Size & 0xff0000) >> 16);
        WriteData[5] = (byte) ((Size & 0xff000000) >> 24);
        WriteData[6] = (byte) (CRC & 0x00ff);
        WriteData[7] = (byte) ((CRC & 0xff00) >> 8);

        actionType = 9;
        OTA_sendData(WriteData);
        g_OTA_Doing = 1;
        OTA_Doing_Read_Characteristic_After_Write();
    }

    private void OTA_Doing_Read_Characteristic_After_Write() {
        // No read-back is done after a write.
    }

    private void OTA_Update_EstablishedTime() {
        long ota_now_time = System.currentTimeMillis();
        // Reports elapsed milliseconds since OTA_Start.
        callback_ota(3, ota_now_time - ota_start_time);
    }

    private void OTA_Update_ProcessingRate(int SendPacketID, int SendPacketAllNum) {
        int[] data = { SendPacketID, SendPacketAllNum};
        callback_ota(2, data);
    }

    public int OTA_Start(byte[] flash_data) {
        // Stays -101 for models 2 and 3, which are refused without registering the receiver or
        // starting a timer.
        int ret = -101;

        Log.d("SYD_OTA", "OTA_Start()");

        if (device_model == 2) {
            Log.e("SYD_OTA", "OTA unsupported");
        } else if (device_model == 3) {
            Log.e("SYD_OTA", "OTA unsupported, please use USB_HID to updating the firmware");
        } else {

            // Models other than 1, 4, 5 and 6 keep the previous g_OTA_Version.
            if(device_model == 1 || device_model == 4) {
                g_OTA_Version = 1;
                Log.d("SYD_OTA", "   g_OTA_Version=OTA_VERSION_V2");
            }else if(device_model == 6) {
                g_OTA_Version = 1;
                Log.d("SYD_OTA", "   g_OTA_Version=OTA_VERSION_V2");
            } else if(device_model == 5) {
                g_OTA_Version = 2;
                Log.d("SYD_OTA", "   g_OTA_Version=OTA_VERSION_V3");
            }

            all_flash_data = flash_data;

            // Registered on every accepted call. Nothing shown here unregisters it.
            mContext.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());

            ota_start_time = System.currentTimeMillis();

            OTA_Process_init();
            ota_established_seconds.set(0);
            // The timer starts before the first command, so the erase step is covered by the
            // timeout.
            OTA_StartTimer();
            g_OTA_Doing = 0;
            // begin ota process
            ret = OTA_Process_Start();
            // A non-zero result from sending the erase command is reported as code 10, and that
            // value is also returned.
            if(ret != 0)
                callback_ota(10, "OTA_Process_Start");
        }
            return ret;
    }

    private int OTA_StartTimer() {
        Log.d("SYD_OTA", "OTA_StartTimer()");
        int result = 0;

        // Refuses to schedule twice and returns -1. Use OTA_RestartTimer to reset a running timer.
        if (ota_handleTimer != null) {
            Log.w("SYD_OTA", "timer has been scheduled already, won't start it again(1).");
            result = -1;
            return result;
        }

        try {
            ota_handleTimer = new Timer();
            ota_taskTimer = new OTATimerTask();
            // The first tick comes after 4 s and then every second, so a timeout fires roughly 4 +
            // OTA_ROUTINE_TIMEOUT_SECONDS seconds after start.
            ota_handleTimer.schedule(ota_taskTimer, 4000L, 1000L);
        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
        }

        return result;
    }

    private int OTA_RestartTimer() {
        Log.d("SYD_OTA", "OTA_RestartTimer()");
        if (ota_handleTimer != null) {
            OTA_StopTimer();
        }
        // The counter is reset here as well, so a restart gives a full timeout window.
        ota_established_seconds.set(0);
        return OTA_StartTimer();
    }

    private int OTA_StopTimer() {
        Log.d("SYD_OTA", "OTA_StopTimer()");
        int result = 0;
        if (ota_handleTimer != null) {
            ota_handleTimer.cancel();
            ota_handleTimer = null;
            ota_taskTimer = null;
        }
        return result;
    }

    private int Service_StartTimer() {
        Log.d("BLEReader", "Service_StartTimer()");
        int result = 0;

        if (service_handleTimer != null) {
            Log.w("BLEReader", "timer has been scheduled already, won't start it again(1).");
            result = -1;
            return result;
        }

        try {
            service_established_seconds.set(0);
            service_handleTimer = new Timer();
            service_taskTimer = new ServiceTimerTask();
            // Ticks every second after a 1 s delay, on the Timer's own background thread.
            service_handleTimer.schedule(service_taskTimer,
                    1000L,
                    1000L);
        } catch (Exception e) {
            Log.e("BLEReader", "   exception: Service_StartTimer()");
            e.printStackTrace();
            result = -1;
        }

        return result;
    }

    private int Service_RestartTimer() {
        Log.d("BLEReader", "Service_RestartTimer()");
        if (service_handleTimer != null) {
            Service_StopTimer();
        }
        return Service_StartTimer();
    }

    private boolean Service_TimerRunning() {
        return (service_handleTimer != null);
    }

    private int Service_StopTimer() {
        int result = 0;
        try {
            Log.d("BLEReader", "Service_StopTimer()");
            if (service_handleTimer != null) {
                Log.d("BLEReader", "   service_handleTimer.cancel()");
                service_handleTimer.cancel();
                service_handleTimer = null;
                service_taskTimer = null;
                result = 0;
            } else {
                Log.w("BLEReader", "   Timer() has been stopped before");
                result = -1;
            }
        } catch (Exception e) {
            Log.e("BLEReader", "   exception: Service_StopTimer()");
            e.printStackTrace();
            result = -2;
        }
        return result;
    }

    private class ServiceTimerTask extends TimerTask {
        @Override
        public void run() {
            // Locks this task instance only.
            synchronized (this) {
                service_established_seconds.incrementAndGet();
                Log.d("BLEReader", "Service Timer Triggered, service_established_seconds="
                        + String.valueOf(service_established_seconds) + "/"
                        + String.valueOf(SERVICE_ROUTINE_TIMEOUT_SECONDS));
                if (service_established_seconds.get() >= SERVICE_ROUTINE_TIMEOUT_SECONDS) {
                    Log.e("BLEReader", "Service Routine timeout !!!");

                    // The retry count is not reset on a tick. With SERVICE_MAX_RETRY_TIMES = 3,
                    // reconnects happen on the first two timeouts and the third stops the timer.
                    service_retry_times.incrementAndGet();
                    Log.d("BLEReader","service_retry_times=" + String.valueOf(service_retry_times) + "/" +
                            String.valueOf(SERVICE_MAX_RETRY_TIMES));
                    if(service_retry_times.get() < SERVICE_MAX_RETRY_TIMES)
                    {
                        Log.d("BLEReader","will retry connect");
                        service_established_seconds.set(0);
                        // The old GATT is dropped before reconnecting, so the new handle replaces
                        // it rather than sitting beside it.
                        raw_disconnectGatt();
                        if(mDevice != null){
                            Log.i("BLEReader", "      ServiceTimerTask::auto connect(000)");
                            mBluetoothGatt = mDevice.device.connectGatt(mContext, false, mGattCallback);
                        }
                        else
                        {
                            Log.e("BLEReader", "      can't auto connect(000), mDevice is null");
                        }
                    }
                    else {
                        Log.e("BLEReader","won't retry connect (reached max retry times)");
                        // Cancelling from inside a task is allowed: this run finishes and no
                        // further ticks follow.
                        Service_StopTimer();
                    }
                }
            }
        }
    }

    private class OTATimerTask extends TimerTask {
        @Override
        public void run() {
            synchronized (this) {
                ota_established_seconds.incrementAndGet();
                Log.d("SYD_OTA", "OTA Timer Triggered, ota_established_seconds="
                        + String.valueOf(ota_established_seconds));
                // Once reached, code 13 is reported again on every later tick until the timer is
                // stopped or the counter is reset.
                if (ota_established_seconds.get() >= OTA_ROUTINE_TIMEOUT_SECONDS) {
                    Log.e("SYD_OTA", "OTA Routine timeout !!!");
                    callback_ota(13,"");
                }
            }
        }
    }

}
