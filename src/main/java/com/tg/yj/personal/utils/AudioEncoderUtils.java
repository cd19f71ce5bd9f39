/*
 * Records microphone audio as AMR or AAC through MediaRecorder and saves the frames to a file
 * under a folder on external storage. The recorder writes into one end of a local socket pair that
 * the class builds against itself. A background thread reads the other end, finds frame headers
 * and copies each frame into a RandomAccessFile. One shared instance is handed out, and
 * stopRecordAudio closes the file, stops the recorder, closes the sockets and clears that instance
 * so the next request builds a new one. isAudioRecording is set before the reader thread starts
 * and cleared once the recorder is stopped, which ends the thread's loop.
 */
package com.tg.yj.personal.utils;

import android.app.Activity;
import android.media.MediaRecorder;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class AudioEncoderUtils implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {
    /**
     * Shared instance; stopRecordAudio clears it, so each session after a stop gets a new object
     * bound to the Activity passed at that time.
     */
    private static AudioEncoderUtils audioEncoderUtils = null;
    private static final String AUDIOSTREAM = ".audiostream";
    private int AudioType = 2; // 1是AMR语音 2是AAC语音

    private LocalServerSocket lss;
    private MediaRecorder audioRecorder;
    private LocalSocket sender;
    private LocalSocket receiver;
    /**
     * True from just before the reader thread starts until the recorder has been stopped; the
     * reader loops on it, and releaseMediaRecorder only calls stop while it is set.
     */
    private boolean isAudioRecording;

    private Activity activity;

    private RandomAccessFile raf = null;
    /**
     * Six header bytes written at the start of an AMR file and searched for in the recorder stream
     * before frames are copied.
     */
    private final byte[] AMR_HEAD = new byte[] {
            0x23, 0x21, 0x41, 0x4D, 0x52, 0x0A
    };

    /**
     * Creates the output folder up front; the Activity is kept for its package name and storage
     * path.
     */
    private AudioEncoderUtils(Activity activity) {
        super();
        mkDirs(activity, AUDIOSTREAM);
        this.activity = activity;
        this.isAudioRecording = false;
    }

    /**
     * 获取本类对象
     */
    public static AudioEncoderUtils getAudioEncoderUtilsInstance(
            Activity activity) {
        // Only the first caller's Activity is used; later calls get the existing object whatever
        // they pass.
        if (audioEncoderUtils == null) {
            synchronized (AudioEncoderUtils.class) {
                if (audioEncoderUtils == null) {
                    audioEncoderUtils = new AudioEncoderUtils(activity);
                }
            }
        }
        return audioEncoderUtils;
    }

    /**
     * 开始录音
     */
    public void startRecordAudio() {
        try {
            File file = null;
            if (AudioType == 1) {
                file = new File(getRootFolder(activity) + "audiostream.amr");
            } else if (AudioType == 2) {
                file = new File(getRootFolder(activity) + "audiostream.aac");
            }
            // The old file is deleted because opening with "rw" would not truncate it, leaving
            // stale bytes past the new data.
            if (file.exists()) {
                file.delete();
            }
            raf = new RandomAccessFile(file, "rw");
        } catch (Exception ex) {
            // Nothing else has been created yet, so returning without cleanup is enough.
            LogUtil.e("ex = " + ex);
            return;
        }

        // Sockets must exist before the recorder because the recorder's output is the sender's
        // descriptor; a failure in either step tears down whatever was built.
        if (!initLocalSocket()) {
            stopRecordAudio();
            return;
        }
        if (!initAudioRecorder()) {
            stopRecordAudio();
            return;
        }
        // The flag is raised before the thread starts so that the thread's loop does not exit at
        // once.
        isAudioRecording = true;
        startAudioRecording();
    }

    /**
     * 初始化本地套接字
     */
    private boolean initLocalSocket() {
        boolean ret = true;
        try {
            String packageName = activity.getPackageName();
            // The server socket is named after the package, and the receiver connects to that same
            // name within this process.
            lss = new LocalServerSocket(packageName);
            receiver = new LocalSocket();
            receiver.connect(new LocalSocketAddress(packageName));
            receiver.setReceiveBufferSize(500000);
            receiver.setSendBufferSize(500000);
            // The receiver has already connected, so accept returns with the server side of that
            // connection, which becomes the recorder's output.
            sender = lss.accept();
            sender.setReceiveBufferSize(500000);
            sender.setSendBufferSize(500000);
        } catch (IOException e) {
            ret = false;
        }
        return ret;
    }

    /**
     * 初始化录音
     */
    private boolean initAudioRecorder() {
        // Releases any recorder left from an earlier session before a new one is configured.
        if (audioRecorder != null) {
            audioRecorder.reset();
            audioRecorder.release();
        }
        audioRecorder = new MediaRecorder();
        // MediaRecorder needs the source, then the output format, then the encoder, set in this
        // order before prepare.
        audioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        if (AudioType == 1) {
            audioRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            audioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        } else if (AudioType == 2) {
            audioRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            audioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        }
        audioRecorder.setAudioChannels(1);
        audioRecorder.setAudioSamplingRate(8000);
        audioRecorder.setAudioEncodingBitRate(16);
        audioRecorder.setOutputFile(sender.getFileDescriptor());
        boolean ret = true;
        try {
            audioRecorder.setOnInfoListener(this);
            audioRecorder.setOnErrorListener(this);

            audioRecorder.prepare();
            audioRecorder.start();
        } catch (Exception e) {
            // isAudioRecording is still false here, so releaseMediaRecorder skips stop and only
            // resets and releases.
            releaseMediaRecorder();
            ret = false;
        }
        return ret;
    }

    /**
     * 结束录音
     */
    public void stopRecordAudio() {
        // Closing the file first makes any further write by the reader thread throw, and its catch
        // ends the thread; releasing the recorder also clears isAudioRecording.
        try {
            if (raf != null) {
                raf.close();
            }
        } catch (IOException e) {
        }
        releaseMediaRecorder();
        releaseLocalSocket();
        // The next getAudioEncoderUtilsInstance call then builds a fresh object and creates the
        // folder again.
        audioEncoderUtils = null;
    }

    /**
     * 释放录音器
     */
    private void releaseMediaRecorder() {
        if (audioRecorder != null) {
            // stop can throw while the recorder is not ready, so it is retried every 100 ms; after
            // a successful stop a further 100 ms pause comes before the flag is cleared. With the
            // flag already false, stop is skipped.
            while (isAudioRecording) {
                try {
                    // Listeners are removed first so that onError cannot call back into
                    // stopRecordAudio during teardown.
                    audioRecorder.setOnErrorListener(null);
                    audioRecorder.setOnInfoListener(null);
                    audioRecorder.stop();
                } catch (RuntimeException e) {
                    try {
                        Thread.sleep(100);
                    } catch (Exception ex) {
                    }
                    continue;
                }
                try {
                    Thread.sleep(100);
                } catch (Exception ex) {
                }
                isAudioRecording = false;
            }
            audioRecorder.reset();
            audioRecorder.release();
            audioRecorder = null;
        }
    }

    /**
     * 释放本地套接字
     */
    private void releaseLocalSocket() {
        try {
            if (sender != null) {
                sender.close();
                sender = null;
            }
            if (receiver != null) {
                receiver.close();
                receiver = null;
            }
            if (lss != null) {
                lss.close();
                lss = null;
            }
        } catch (IOException e) {
        }
    }

    /**
     * 开始录音并且输出数据流
     */
    private void startAudioRecording() {
        new Thread(new AudioCaptureAndSendThread()).start();
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        // No info codes are handled.
        switch (what) {
            default:
                break;
        }
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        // Only the unknown-error code triggers teardown; other codes are ignored.
        if (what == MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN) {
            // The recorder is in an error state, so stop is skipped and it is only reset and
            // released.
            isAudioRecording = false;
            stopRecordAudio();
        }
    }

    /**
     * 输出数据线程
     */
    private class AudioCaptureAndSendThread implements Runnable {

        @Override
        public void run() {
            try {
                InputStream dataInput = receiver.getInputStream();
                if (AudioType == 1) {
                    // The file gets its own header first; the header the recorder sends is then
                    // skipped by scanning byte by byte until the first header byte is followed by
                    // the other five.
                    raf.write(AMR_HEAD, 0, AMR_HEAD.length);
                    int amrFrameHead = 0;
                    byte[] buffer = new byte[AMR_HEAD.length - 1];
                    while (true) {
                        amrFrameHead = dataInput.read();
                        if (amrFrameHead == AMR_HEAD[0]) {
                            dataInput.read(buffer, 0, AMR_HEAD.length - 1);
                            if (buffer[0] == AMR_HEAD[1]
                                    && buffer[1] == AMR_HEAD[2]
                                    && buffer[2] == AMR_HEAD[3]
                                    && buffer[3] == AMR_HEAD[4]
                                    && buffer[4] == AMR_HEAD[5]) {
                                break;

                            }
                        }
                    }
                    // Payload length in bytes for each frame mode index 0 to 8; one frame-header
                    // byte precedes each payload.
                    final int[] BLOCK_SIZE = new int[] {
                            12, 13, 15, 17, 19, 20, 26, 31, 0
                    };
                    byte[] velocity = new byte[32];
                    while (isAudioRecording) {
                        velocity.clone();
                        dataInput.read(velocity, 0, 1);
                        // Bits 3 to 6 of the frame header give the mode index: a header byte of
                        // 0x3C gives (0x3C >> 3) & 0x0f = 7, so 31 payload bytes follow and 32
                        // bytes are written. An index above 8 falls outside BLOCK_SIZE, throws,
                        // and the outer catch ends the thread.
                        int index = ((velocity[0]) >> 3) & 0x0f;
                        int length = BLOCK_SIZE[index];
                        dataInput.read(velocity, 1, length);
                        raf.write(velocity, 0, length + 1);
                    }
                } else if (AudioType == 2) {
                    byte[] head = new byte[10];
                    byte[] velocity = new byte[256];
                    while (isAudioRecording) {
                        // Reads two bytes at a time until they hold an ADTS sync word: 0xff, then
                        // a byte whose top four bits are set and whose two layer bits are zero;
                        // the mask 0xf6 ignores the ID bit and the protection-absent bit.
                        do {
                            readFully(dataInput, head, 0, 2);
                        } while ((head[0] & 0xff) != 0xff
                                || ((head[1] & 0xf6) != 0xf0));

                        // With the protection-absent bit set the header is 7 bytes; otherwise a
                        // 2-byte CRC follows and it is 9.
                        int headLen = 9;
                        if ((head[1] & 0x01) == 0x01) {
                            headLen = 7;
                        }

                        readFully(dataInput, head, 2, headLen - 2);

                        // The 13-bit frame length, header included, spans the low 2 bits of byte
                        // 3, all of byte 4 and the top 3 bits of byte 5. Bytes 0x80, 0x0F, 0x1F
                        // give 0 | 120 | 0 = 120, leaving 113 payload bytes after a 7-byte header;
                        // the payload must fit the 256-byte velocity buffer.
                        int frameLen = (head[3] & 0x03) << 10
                                | (head[4] & 0xff) << 3
                                | (head[5] & 0xff) >> 5;
                        velocity.clone();

                        // Header and payload are written back to back, so the file holds whole
                        // ADTS frames.
                        raf.write(head, 0, headLen);
                        readFully(dataInput, velocity, 0, frameLen - headLen);
                        raf.write(velocity, 0, frameLen - headLen);
                    }
                }
                dataInput.close();
            } catch (Exception e) {
            }
        }

    }

    /**
     * 创建文件目录
     */
    private void mkDirs(Activity activity, String folder) {
        // The folder is only created when external storage reports "mounted".
        if (Environment.getExternalStorageState().equals("mounted")) {
            File dir = new File(
                    ToolUtils.getSDPath(activity) + "/" + folder);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }

    }

    /**
     * Blocks until exactly len bytes are in buf, since a single read may return fewer; end of
     * stream throws, which ends the reader thread through its catch.
     */
    private static void readFully(InputStream in, byte[] buf, int off, int len) throws IOException {
        while (len > 0) {
            int n = in.read(buf, off, len);
            if (n < 0) {
                throw new IOException("end of stream");
            }
            off += n;
            len -= n;
        }
    }

    /**
     * 获取文件目录
     */
    private static String getRootFolder(Activity activity) {
        // Same folder that mkDirs creates, with a trailing slash so a file name can be appended
        // directly.
        return ToolUtils.getSDPath(activity) + "/"
                + AUDIOSTREAM + "/";
    }
}
