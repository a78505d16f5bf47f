/*
 * startRecording opens the encoder and AudioRecord on the caller's thread; a worker thread then
 * reads 100 ms blocks, updates the volume, encodes them and appends to the file until
 * stopRecording clears the flag. The worker then flushes and closes the encoder, releases the
 * AudioRecord and passes the file path to the listener on its own thread. Fields both threads
 * touch are volatile, and a new start first waits for the previous worker.
 */
package com.brivinex.eke.activity.common.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the microphone (16 kHz mono) into an MP3 file through the lame encoder (SimpleLame).
 * Where the encoder's native library is missing, startRecording fails with an IOException and
 * nothing is recorded.
 */
public class Mp3Recorder {
    private static final int SAMPLE_RATE = 16000;

    private volatile boolean mIsRecording = false;
    private volatile int mVolume = 0;
    private AudioRecord mAudioRecord;
    private volatile Thread mThread;
    private OnFinishListener mFinishListener;

    public interface OnFinishListener {
        void onFinish(String mp3SavePath);
    }

    public void setFinishListener(OnFinishListener listener) {
        mFinishListener = listener;
    }

    public void startRecording(final File mp3File) throws IOException {
        // A second start while recording is ignored and opens no new file.
        if (mIsRecording) {
            return;
        }
        Thread previous = mThread;
        // Waiting lets the previous worker close the encoder and free its AudioRecord before they
        // are reopened; the self check allows restarting from the finish listener, which runs on
        // that worker.
        if (previous != null && previous != Thread.currentThread()) {
            try {
                previous.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag and reports the wait as a failed start.
                Thread.currentThread().interrupt();
                throw new IOException("interrupted while the previous recording finished", e);
            }
        }
        final int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        boolean encoderOpen = false;
        try {
            SimpleLame.init(SAMPLE_RATE, 1, SAMPLE_RATE, 32);
            // Records that init succeeded, so the catch closes only an encoder that was opened.
            encoderOpen = true;
            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, 2048));
            mAudioRecord.startRecording();
        } catch (Throwable e) {
            if (encoderOpen) {
                SimpleLame.close();
            }
            // The previous worker has ended or is this thread, so release frees the new
            // AudioRecord.
            release();
            throw new IOException("no recorder or mp3 encoder on this device", e);
        }
        mIsRecording = true;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 1600 samples, 100 ms at 16 kHz; the output buffer is 7200 + 1600 × 1.25 = 9200
                // bytes.
                short[] pcm = new short[SAMPLE_RATE / 10];
                byte[] mp3 = new byte[(int) (7200 + pcm.length * 1.25)];
                try (FileOutputStream out = new FileOutputStream(mp3File)) {
                    while (mIsRecording) {
                        int read = mAudioRecord.read(pcm, 0, pcm.length);
                        if (read > 0) {
                            long sum = 0;
                            for (int i = 0; i < read; i++) {
                                sum += pcm[i] * pcm[i];
                            }
                            // Root mean square of the block: samples 300 and -400 give (90000 +
                            // 160000) / 2 = 125000, whose root is about 353.
                            mVolume = (int) Math.sqrt(sum / (double) read);
                            // The same samples go in as both channels for mono.
                            int encoded = SimpleLame.encode(pcm, pcm, read, mp3);
                            if (encoded > 0) {
                                out.write(mp3, 0, encoded);
                            }
                        }
                    }
                    int flushed = SimpleLame.flush(mp3);
                    if (flushed > 0) {
                        out.write(mp3, 0, flushed);
                    }
                } catch (IOException e) {
                    // After a write error the encoder is still closed, and the listener still gets
                    // the path.
                    e.printStackTrace();
                } finally {
                    SimpleLame.close();
                    release();
                }
                // Called last, after the resources are freed, so the listener may start a new
                // recording.
                if (mFinishListener != null) {
                    mFinishListener.onFinish(mp3File.getAbsolutePath());
                }
            }
        }, "mp3-recorder");
        mThread.start();
    }

    /** The loudness of the last samples (root mean square of the 16-bit values). */
    public int getVolume() {
        return mVolume;
    }

    public void stopRecording() throws IOException {
        // Only clears the flag; the worker finishes on its own, and the listener marks the end.
        mIsRecording = false;
    }

    public synchronized void release() {
        mIsRecording = false;
        Thread worker = mThread;
        // While the worker runs, a call from another thread leaves the AudioRecord to the worker's
        // finally block instead of freeing it during a read.
        if (worker != null && worker.isAlive() && worker != Thread.currentThread()) {
            return;
        }
        if (mAudioRecord != null) {
            mAudioRecord.release();
            mAudioRecord = null;
        }
    }
}
