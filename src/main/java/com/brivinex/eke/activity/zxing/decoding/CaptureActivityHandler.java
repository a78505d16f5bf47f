/*
 * Runs on the main looper and drives ZXing barcode scanning for a screen. Preview frames from
 * CameraManager go to a separate decode thread. Each decode result comes back to this handler as a
 * success or failure message. A failure asks for the next frame while scanning is on, so frames
 * are decoded one at a time until a code is found. Auto-focus repeats through a message loop for
 * as long as scanning stays on.
 */
package com.brivinex.eke.activity.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.brivinex.eke.activity.zxing.camera.CameraManager;
import com.brivinex.eke.activity.zxing.camera.ZxingCaptureInterface;
import com.fennefen.xls.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Drives a scanner screen: starts the preview, has each preview frame decoded on a worker thread
 * and keeps asking for frames until one holds a code, which goes to the screen's handleDecode.
 * R.id.restart_preview starts scanning again after a result.
 */
public final class CaptureActivityHandler extends Handler {

    private final ZxingCaptureInterface mActivity;
    private final HandlerThread mDecodeThread;
    private final Handler mDecodeHandler;
    private final MultiFormatReader mReader = new MultiFormatReader();
    /**
     * True while frames and focus should keep being requested. Success and quitSynchronously clear
     * it, and restartPreviewAndDecode sets it again.
     */
    private boolean mScanning;

    public CaptureActivityHandler(ZxingCaptureInterface activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        mActivity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Hints are added only when given, so the reader otherwise tries all the formats it
        // supports and its default charset.
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        mReader.setHints(hints);
        mDecodeThread = new HandlerThread("zxing-decode");
        mDecodeThread.start();
        // Decoding runs on this thread's looper, which keeps the heavy work off the main thread.
        // Only the decode and quit messages are handled here.
        mDecodeHandler = new Handler(mDecodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == R.id.decode) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                } else if (message.what == R.id.quit) {
                    Looper.myLooper().quit();
                }
            }
        };
        // The preview must be started first, because CameraManager ignores frame and focus
        // requests while not previewing.
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.auto_focus) {
            if (mScanning) {
                // CameraManager sends this message 1.5 s after each focus completes, so focusing
                // repeats about every 1.5 s until scanning stops.
                CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
            }
        } else if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
            mScanning = false;
            // Scanning is turned off first, so later failure or focus messages stop the loops.
            mActivity.handleDecode((Result) message.obj, null);
        } else if (message.what == R.id.decode_failed) {
            if (mScanning) {
                CameraManager.get().requestPreviewFrame(mDecodeHandler, R.id.decode);
            }
        }
    }

    private void restartPreviewAndDecode() {
        mScanning = true;
        CameraManager.get().requestPreviewFrame(mDecodeHandler, R.id.decode);
        CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
        mActivity.drawViewfinder();
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            // Uses the whole frame as the crop, without mirroring. A size that does not fit the
            // data throws IllegalArgumentException, which is treated like a frame with no code.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            // no code in this frame
        } finally {
            // Clears the reader's state after every attempt, whether it succeeded or failed.
            mReader.reset();
        }
        if (result != null) {
            // Posts to this handler, so the result reaches the screen on the main thread.
            obtainMessage(R.id.decode_succeeded, result).sendToTarget();
        } else {
            sendEmptyMessage(R.id.decode_failed);
        }
    }

    /** Stops the preview and the decoding thread; no message reaches the screen afterwards. */
    public void quitSynchronously() {
        mScanning = false;
        CameraManager.get().stopPreview();
        // The quit message stops the decode looper after any decode already queued ahead of it.
        mDecodeHandler.obtainMessage(R.id.quit).sendToTarget();
        try {
            // Waits at most 500 ms for the decode thread to end, then continues regardless.
            mDecodeThread.join(500);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see it.
            Thread.currentThread().interrupt();
        }
        // Drops results and focus requests already queued but not yet handled.
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
        removeMessages(R.id.auto_focus);
    }
}
