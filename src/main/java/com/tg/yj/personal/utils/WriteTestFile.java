/*
 * Writes raw bytes to a named file under the TG folder of external storage. The constructor
 * replaces any existing file and opens a fresh stream. The write overloads then add data, and
 * closeStream releases everything. Byte arrays pass through a buffered DataOutputStream, while
 * ByteBuffers go straight to the FileOutputStream's channel.
 */
package com.tg.yj.personal.utils;

import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class WriteTestFile {

    private String filename;
    private File testFile;
    private FileOutputStream os;
    private FileChannel fileChannel;

    private  DataOutputStream dos;

    private  BufferedOutputStream bos;

    public WriteTestFile(String filename) {
        this.filename = filename;
        initChannel();
    }

    /**
     * If the file cannot be opened, for example because the TG folder does not exist, the
     * exception is printed and every stream field stays null. Each later write and closeStream
     * call then does nothing.
     */
    public void initChannel() {
        String filepath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator + "TG/" + filename;

        testFile = new File(filepath);
        if (testFile.exists()) {
            testFile.delete();
        }

        try {
            os = new FileOutputStream(testFile);
            bos= new BufferedOutputStream(os);
            dos= new DataOutputStream(bos);
            fileChannel = os.getChannel();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



    public void write(byte data[],int offset,int length) {
        try {
            if (dos != null) {
                dos.write(data, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void write(ByteBuffer[] data) {
        try {
            if(fileChannel != null){
                // Writes each buffer's bytes from its position up to its limit, advancing those
                // positions.
                fileChannel.write(data);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void write(ByteBuffer data) {
        try {
            if(fileChannel != null){
                fileChannel.write(data);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void closeStream(){
        try {
            // push buffered bytes to the file before the underlying stream is closed
            if(dos != null){
                dos.flush();
            }
            // Nulling fileChannel, dos and bos after closing makes a second closeStream call skip
            // them.
            if(fileChannel != null){
                fileChannel.close();
                fileChannel = null;
            }
            if(os != null){
                os.close();
            }
            if(dos != null){
                dos.close();
                dos = null;
            }
            if(bos != null){
                bos.close();
                bos = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
