package com.melmerio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melmerio.trans.api.PinpadApi;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The PIN pad firmware update as PinpadApi offers it, on a terminal with no PIN pad attached. */
@RunWith(RobolectricTestRunner.class)
public class PPUpdateTest {

    @Test
    public void anUpdateStopsWhenThePinPadGivesNoVersion() {
        final List<String> opened = new ArrayList<>();
        final List<String> shown = new ArrayList<>();
        PPUpdate.UpdateSerialPortAndShowOper oper = showingTo(shown);
        UpdateFileReader.AssetsFileReader.AssetsReader assets = new UpdateFileReader.AssetsFileReader.AssetsReader() {
            public InputStream openAssetsFile(String fileName) {
                opened.add(fileName);
                return new ByteArrayInputStream("[APPNUM]\nappnum=1\n[APP01]\nversion=V10PA0150926\nappname=app.bin\n".getBytes());
            }
        };

        // 1: no PIN pad version could be read, so neither the ini nor the image is opened.
        assertEquals(1, PinpadApi.PPAutoUpdate_Api(oper, assets));
        assertTrue(opened.isEmpty());
        assertTrue(shown.isEmpty());
    }

    @Test
    public void anEmptyImageIsNotSentToThePinPad() {
        final List<String> shown = new ArrayList<>();
        PPUpdate.setiUpdateShowOper(showingTo(shown));
        UpdateFileReader.AssetsFileReader.setAssetsReader(new UpdateFileReader.AssetsFileReader.AssetsReader() {
            public InputStream openAssetsFile(String fileName) {
                return new ByteArrayInputStream(new byte[0]);
            }
        });

        // 3: the image is empty, so the update stops and is not reported done.
        assertEquals(3, PPUpdate.PinPadUpdate_V10pa("app.bin"));
        assertFalse(shown.contains("更新完成"));
    }

    /** A port that keeps at the default baud and notes each line the update shows. */
    private static PPUpdate.UpdateSerialPortAndShowOper showingTo(final List<String> shown) {
        return new PPUpdate.UpdateSerialPortAndShowOper() {
            public void setPortBauds(int baudRate, byte dataBits, byte stopBit, byte parity, byte flowCtrl) {
            }

            public int displayContentCallback(String content) {
                shown.add(content);
                return 0;
            }

            public int getTheOriginalBaud() {
                return 38400;
            }

            public int downloadProgressCallback(String content, int total, int current) {
                return 0;
            }
        };
    }
}
