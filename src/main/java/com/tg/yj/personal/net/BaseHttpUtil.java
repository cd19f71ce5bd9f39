/*
 * Static helpers that send HTTP requests and return the response body as a String. They return
 * null when the status is not 200 or when an exception is caught inside the method. GET goes
 * through Apache DefaultHttpClient with the query appended to the URL, while form POST and
 * multipart upload use HttpURLConnection. An upload writes the form fields with writeFormParams,
 * then the file parts with writeFileParts, then endline, all around one boundary created when the
 * class loads, and reads the reply with readStream. HmacSHA1Encrypt stands apart and signs a
 * string with HEX_KEY under the algorithm field.
 */
package com.tg.yj.personal.net;

import com.tg.yj.personal.app.TgApplication;
import com.tg.yj.personal.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class BaseHttpUtil {

    protected static final String OWNER = "tgandroid";
    protected static final String charset = "UTF-8";
    protected static final String lineend = "\n";
    protected static final String prefix = "--";
    /**
     * Generated once per class load, so every multipart request in the process uses the same
     * boundary. endline copies its value when the class initializes, so reassigning boundary later
     * would leave endline holding the old value.
     */
    protected static String boundary = UUID.randomUUID().toString();
    protected static final String endline = "--" + boundary + "--" + lineend;

    /**
     * HmacSHA1Encrypt reads this for both SecretKeySpec and Mac.getInstance. Switching to another
     * Mac name changes the digest length, for example 20 bytes (40 hex chars) for HmacSHA1 and 32
     * bytes (64 hex chars) for HmacSHA256.
     */
    protected static String algorithm = "HmacSHA1";// HmacSHA1、HmacMD5、HmacSHA256

    /**
     * HmacSHA1Encrypt uses the UTF-8 bytes of this string directly as the MAC key; the string is
     * not hex-decoded.
     */
    protected static String HEX_KEY = "YOUR_HMAC_KEY";

    /***
     * HMAC-SHA-1消息摘要算法，HmacMD5、HmacSHA256和此算法同理
     *
     * @param message 为需要加密的字符串，按UTF-8编码
     * @return Hex
     */
    public static String HmacSHA1Encrypt(String message) throws Exception {// 字节数组解码
        byte[] bytesKey = HEX_KEY.getBytes(charset);
        SecretKeySpec secretKey = new SecretKeySpec(bytesKey, algorithm);//
        // 根据提供的密钥对data字节数组生成一个MAC
        Mac mac = Mac.getInstance(algorithm);//
        // 初始化给定的密钥规范
        mac.init(secretKey);//
        // 字节数组编码
        byte[] text = message.getBytes(charset);

        // 完成MAC操作
        byte[] digest = mac.doFinal(text);
        // Hex.encodeHex emits two lowercase hex characters per byte, so a 20-byte HmacSHA1 digest
        // becomes a 40-character string.
        return new String(Hex.encodeHex(digest));
    }


    /**
     * 获取返回值
     */
    private static String readStream(InputStream in) throws IOException {
        // Reads to end of stream in 1024-byte chunks and closes the input stream, so the caller
        // must not read it again. A null stream yields an empty string.
        ByteArrayOutputStream bos = null;
        byte[] data = new byte[1024];
        int len;
        if (in != null) {
            bos = new ByteArrayOutputStream();
            while ((len = in.read(data)) != -1) {
                bos.write(data, 0, len);
            }
            bos.close();
            in.close();
        }
        // Bytes are decoded as UTF-8 only after all chunks are collected, so a multibyte character
        // split across two reads still decodes correctly.
        return null == in ? "" : new String(bos.toByteArray(), charset);
    }

    /**
     * 1.send request for upload file：文件
     */
    private static void writeFileParts(String uploadKey, List<File> files, OutputStream outputStream, boolean isSendFile) throws IOException {

        // 2.send file data：文件Content段
        for (File file : files) {
            // Each file becomes one part: boundary line, Content-Disposition with uploadKey as the
            // field name and the file's own name, a Content-Type line, a blank line, the body,
            // then a newline.
            StringBuilder splitBuilder = new StringBuilder();
            splitBuilder.append(prefix).append(boundary).append(lineend);
            splitBuilder.append("Content-Disposition: form-data;" + "name=\"").append(uploadKey).append("\"; filename=\"").append(file.getName()).append("\"").append(lineend);
            splitBuilder.append("Content-Type: application/octet-stream; charset=").append(charset).append(lineend);
            // 文件描述和数据之间的空行
            splitBuilder.append(lineend);
            // getBytes() with no argument uses the platform default charset, not the charset
            // field, so non-ASCII file names are encoded that way.
            outputStream.write(splitBuilder.toString().getBytes());

            // 3.send file data to DataOutputStream
            if (isSendFile) {
                FileInputStream fileInputStream = new FileInputStream(file);
                BufferedInputStream bufferedInput = new BufferedInputStream(fileInputStream);
                byte[] buffer = new byte[1024];
                int bytesRead;
                // read file data to buffer
                while ((bytesRead = bufferedInput.read(buffer, 0, buffer.length)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                fileInputStream.close();
                bufferedInput.close();
            }
            // 标识块结束
            outputStream.write(lineend.getBytes());
        }
        // Closing delimiter after the last part; with an empty file list only this line is
        // written.
        outputStream.write((prefix + boundary + "--" + lineend).getBytes());
        outputStream.flush();
    }

    /**
     * 1.send request for upload parameter：普通参数 所有
     */
    private static void writeFormParams(Map<String, String> param, OutputStream outputStream) throws IOException {
        // 获得输出流，写入 form fields
        StringBuilder splitBuilder = new StringBuilder();
        // 获取所有参数信息
        for (Map.Entry<String, String> entry : param.entrySet()) {
            // Each entry becomes a part: boundary line, Content-Disposition naming the key, a
            // blank line, then the raw value and a newline. Values are written without escaping.
            splitBuilder.append(prefix).append(boundary).append(lineend);
            splitBuilder.append("Content-Disposition:form-data;name=\"").append(entry.getKey()).append("\"").append(lineend);
            // 数据描述和数据之间的空行
            splitBuilder.append(lineend);
            splitBuilder.append(entry.getValue()).append(lineend);
        }
        PrintWriter writer = new PrintWriter(outputStream);
        writer.print(param);
        writer.print(lineend);
        writer.flush();
        // An empty map builds no parts, so nothing further is written. The parts are encoded with
        // the platform default charset.
        if (splitBuilder.length() > 0) {
            // 输出所有形式字段的值
            outputStream.write(splitBuilder.toString().getBytes());
            outputStream.flush();
        }
    }

    /**
     * GET请求Web服务
     */
    public static String requestGETWebService(String urlPath, String params) {
        // Sends urlPath + "?" + params as a GET and returns the body decoded as UTF-8 on status
        // 200, otherwise null. Protocol, I/O and invalid-URI errors are printed and also leave
        // null.
        LogUtil.d("fromurl -- " + urlPath);
        LogUtil.d("content -- " + params);

        String result = null;
        try {
            // Only spaces are escaped, for example "name=a b" becomes "name=a%20b". Any other
            // reserved characters must already be encoded by the caller.
            params = params.replaceAll(" ", "%20");// 解决传递参数空格的问题
            HttpGet httpGet = new HttpGet(urlPath + "?" + params);
            // 发送一个get请求
            httpGet.getParams().setParameter("http.connection.timeout", 6000);//请求超时
            httpGet.getParams().setParameter("http.socket.timeout", 6000);//读取超时
            // A new DefaultHttpClient is created for every call.
            HttpResponse httpResponse = new DefaultHttpClient().execute(httpGet);
            if ((httpResponse.getStatusLine().getStatusCode()) == 200) {
                // 通过HttpResponse接受服务器段返回的response对象，然后从response中获得结果字符串
                result = EntityUtils.toString(httpResponse.getEntity(), charset);
            } else {
                result = null;
            }
            LogUtil.i("httpResponse.getStatusLine().getStatusCode() : " + httpResponse.getStatusLine().getStatusCode());
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        LogUtil.d("result -- " + result);
        return result;
    }

    /**
     * POST请求Web服务
     */
    public static String requestPOSTWebService(String urlPath, String param) {
        // Posts param as a form-urlencoded body and returns the response lines joined together on
        // status 200, otherwise null. Any exception is printed and leaves null.
        LogUtil.d("fromurl -- " + urlPath);
        LogUtil.d("content -- " + param);

        // Declared outside the try so the finally block can close whichever readers or writers
        // were actually opened.
        PrintWriter printWriter = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;

        String result = null;
        try {
            URL url = new URL(urlPath);
            //如果此时不是http或https请求，则会强转出错。
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            // The body is sent exactly as given, so param must already be urlencoded, for example
            // "a=1&b=2".
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            //设置连接主机超时（单位：毫秒）
            conn.setConnectTimeout(10000);
            //设置从主机读取数据超时（单位：毫秒）
            conn.setReadTimeout(10000);

            printWriter = new PrintWriter(conn.getOutputStream());
            printWriter.print(param);
            printWriter.flush();

            // getResponseCode sends the request and blocks until the status line arrives or the
            // 10000 ms read timeout expires.
            int code = conn.getResponseCode();
            if (code == 200) {
                /** 获取COOKIE **/
                TgApplication.setCookie(conn.getHeaderField("set-cookie"));

                // InputStreamReader with no charset argument decodes the reply in the platform
                // default charset.
                inputStreamReader = new InputStreamReader(conn.getInputStream());
                bufferedReader = new BufferedReader(inputStreamReader);
                String temp = null;
                StringBuffer sb = new StringBuffer();
                // readLine strips line terminators, so a body "a\nb" is returned as "ab".
                while ((temp = bufferedReader.readLine()) != null) {
                    sb.append(temp);
                }
                result = sb.toString();
            }

            // A second getResponseCode call returns the status already read; it does not send
            // another request.
            int responseCode = conn.getResponseCode();
            LogUtil.i("conn.getResponseCode()  :  " + responseCode);

            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != printWriter) {
                    printWriter.close();
                }

                if (null != bufferedReader) {
                    bufferedReader.close();
                }

                if (null != inputStreamReader) {
                    inputStreamReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        LogUtil.d("result -- " + result);
        return result;
    }

    /**
     * 上传文件
     *
     * @param param 普通表单参数
     * @param file  要上传文件的路径--对象
     */
    public static String requestUploadFile(String uploadKey, String urlPath, File file, Map<String, String> param, boolean isSendFile) {
        // Wraps the single file in a list and delegates, so this behaves exactly like the list
        // overload given one element.
        LogUtil.d("filePath -- " + file.getPath());

        List<File> listFile = new ArrayList<File>();
        listFile.add(file);
        return requestUploadFile(uploadKey, urlPath, listFile, param, isSendFile);
    }

    /**
     * 上传文件
     *
     * @param files 要上传的文件--List
     * @param param 普通表单参数
     */
    public static String requestUploadFile(String uploadKey, String urlPath, List<File> files, Map<String, String> param, boolean isSendFile) {
        // Streams a multipart POST made of the form fields followed by the files and returns the
        // body on status 200, otherwise null. Any exception inside the try is logged by message
        // only and leaves null.
        LogUtil.d("fromurl -- " + urlPath);
        // A null param throws here, outside the try, instead of returning null.
        LogUtil.d("content -- " + param.toString());

        String result = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlPath);
            conn = (HttpURLConnection) url.openConnection();
            // Only the read timeout is set, to 60 s; the connect timeout is left unset.
            conn.setReadTimeout(60 * 1000);
            conn.setDoInput(true);// 允许输入流
            conn.setDoOutput(true);// 允许输出流
            // Chunk length 0 selects the default chunk size, so the body is streamed without a
            // Content-Length and is not buffered whole in memory.
            conn.setChunkedStreamingMode(0);
            conn.setUseCaches(false);// 不允许使用缓存
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "keep-alive");// 维持长连接
            conn.setRequestProperty("Charset", charset);
            // Every part reads the same static boundary, so this header and the part delimiters
            // always match.
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

            // 获得输出流
            BufferedOutputStream bufferedOutput = new BufferedOutputStream(conn.getOutputStream());
            DataOutputStream out = new DataOutputStream(bufferedOutput);

            // Form fields must be written before the file parts, because writeFileParts finishes
            // with the closing delimiter.
            writeFormParams(param, out);

            writeFileParts(uploadKey, files, out, isSendFile);

            out.write(endline.getBytes());
            out.flush();

            // Getting the response code completes the chunked body and waits for the server's
            // status.
            int responseCode = conn.getResponseCode();// 服务器的响应码
            LogUtil.i("conn.getResponseCode()  :  " + responseCode);

            if (responseCode == 200) {
                // 该接口调用成功，客户端获取返回内容——并将数据转换成字符串
                result = readStream(conn.getInputStream());
            }
            // Closing out also closes the BufferedOutputStream it wraps, so the second close has
            // no further effect.
            out.close();// 关闭输出流
            bufferedOutput.close();// 关闭输出流
            if (null != conn) {
                conn.disconnect();
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
        LogUtil.d("result -- " + result);
        return result;
    }
}
