/*
 * Turns a byte array of packed RGB triples into opaque ARGB_8888 pixels and builds a Bitmap from
 * them.
 */
package com.tg.yj.personal.utils;

import android.graphics.Bitmap;

/**
 * 字节数据生成位图
 */
public class BitmapUtils {

    /**
     * 创建ARGB_8888位图
     */
    public static Bitmap createBitmap(byte[] data, int w, int h){
        // Needs at least w*h colours; empty data gives a null bitmap.
        int[] colors = convertBytetoColor(data);
        if(colors == null){
          return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(colors, w, h,
                Bitmap.Config.ARGB_8888);
        return bitmap;
      }

    /**
     * 字节转指定类型颜色值
     * @param data  1*3 是RGB值
     */
    public static int[] convertBytetoColor(byte[] data){
          int size = data.length;
          if(size == 0){
            return null;
          }
          int tag = 0;
          // A length not divisible by 3 adds one extra pixel: for 7 bytes, 7 / 3 + 1 = 3 pixels,
          // the first two from bytes 0 to 5 and the third opaque black, with byte 6 unused.
          if(size % 3 != 0){
            tag = 1;
          }
          int[] color = new int[size / 3 + tag];
          int r, g, b;

          if(tag == 0){
              int arrayLen = color.length;
              for(int i = 0; i < arrayLen; ++i){
                  r = convertByteToInt(data[i * 3]);
                  g = convertByteToInt(data[i * 3 + 1]);
                  b = convertByteToInt(data[i * 3 + 2]);

                  // Each triple becomes 0xFFRRGGBB: r 0x12, g 0x34, b 0x56 give 0xFF123456.
                  color[i] = (r<<16) | (g <<8) | b | 0xFF000000;
              }
          } else{
              int arrayLen = color.length - 1;
              int startColor = color.length - 1;
              for(int i = 0; i < arrayLen; ++i){
                  r = convertByteToInt(data[i * 3]);
                  g = convertByteToInt(data[i * 3 + 1]);
                  b = convertByteToInt(data[i * 3 + 2]);

                  color[i] = (r<<16) | (g <<8) | b | 0xFF000000;
              }
              color[startColor] = 0xFF000000;
          }
          return color;
      }

    public static int convertByteToInt(byte data) {
        // Returns the byte as an unsigned value from 0 to 255: (byte) 0xC8 is -56, whose high
        // nibble gives 12 and low nibble 8, so 12 * 16 + 8 = 200.
        int heightBit = (int) ((data >> 4) & 0x0F);
        int lowBit = (int) (0x0F & data);
        return heightBit * 16 + lowBit;
    }
}
