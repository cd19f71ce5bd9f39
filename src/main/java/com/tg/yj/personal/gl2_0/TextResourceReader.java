/*
 * Reads a raw Android resource into one string, such as shader source text, line by line with the
 * platform default charset.
 */
package com.tg.yj.personal.gl2_0;

import android.content.Context;
import android.support.annotation.RawRes;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TextResourceReader {
    /**
     * Falls back to "\n" when the property is unset, and is appended after every line, including
     * the last.
     */
    public static final String lineSeparator = System.getProperty("line.separator", "\n");

    /**
     * 从资源中读取文件
     *
     * @param context    上下文
     * @param resourceid 资源id
     * @return 文件文本内容
     */
    public static String readTextFileFromResource(Context context, @RawRes int resourceid) {
        StringBuilder stringBuilder = new StringBuilder();
        InputStream inputStream;
        try {
            inputStream = context.getResources().openRawResource(resourceid);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            // readLine strips line endings, so each line gets lineSeparator added back, and null
            // marks the end of the stream. On IOException the text read so far is returned, which
            // is empty if the resource never opened.
            while (true) {
                String nextLine = bufferedReader.readLine();
                if (nextLine == null) {
                    return stringBuilder.toString();
                }
                stringBuilder.append(nextLine).append(lineSeparator);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
}
