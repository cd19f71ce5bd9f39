/*
 * Draws one planar YUV video frame as a full-screen quad with OpenGL ES 2.0. The Y, U and V planes
 * go into three single-channel luminance textures, and a fragment shader turns them into RGB. On
 * the GL thread the calls run in this order: the constructor fills direct vertex and index
 * buffers, then buildProgram compiles through ShaderHelper and looks up attribute and sampler
 * locations. Next, buildTextures points the attributes at the vertex data and creates the
 * textures, using those locations. After that, each frame goes through setBuffer and then
 * drawFrame, which uploads and draws. The shader variable names must match the strings looked up
 * in buildProgram.
 */
package com.tg.yj.personal.gl2_0;

import android.opengl.GLES20;

import com.tg.yj.personal.utils.LogUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import static android.opengl.GLES20.*;
import static java.util.Locale.CHINESE;

public class VideoGlProgram {
    /**
     * 一个 float 所占的字节数
     */
    private static final int FLOAT_SIZE_BYTES = 4;
    /**
     * 一个 short 所占的字节数
     */
    private static final int SHORT_SIZE_BYTES = 2;
    /**
     * 三角形顶点数据含顶点以及纹理坐标，这个变量表示顶点在数组中的起始位置
     */
    private static final int TRIANGLE_VERTICES_DATA_POS_OFFSET = 0;
    /**
     * 三角形顶点数据含顶点以及纹理坐标，这个变量表示 U 维纹理坐标在数组中的起始位置
     */
    private static final int TRIANGLE_VERTICES_DATA_UV_OFFSET = 3;
    /**
     * 顶点数和纹理坐标组进行计算所需要的跨距字节数
     */
    private static final int TRIANGLE_VERTICES_DATA_STRIDE_BYTES = (FLOAT_SIZE_BYTES * TRIANGLE_VERTICES_DATA_UV_OFFSET) + (FLOAT_SIZE_BYTES * 2);

    /**
     * Must stay declared above the two shader source fields, because static fields initialize in
     * text order and the source builders read this one while those fields are being set.
     */
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * 顶点着色源码字符串
     */
    private static final String VERTEX_SHADER_SOURCE = getVertexShaderSource();

    /**
     * 片段着色源码字符串
     */
    private static final String FRAGMENT_SHADER_SOURCE = getFragmentShaderSource();

    /**
     * 三角形顶点数据,三角形顶点数据含顶点以及纹理坐标
     */
    private static final float[] TRIANFLE_VERTICES_DATA = {
            // X, Y, Z, U, V
            1.0f, -1.0f, 0, 1.f, 1.f,
            1.0f, 1.0f, 0, 1.f, 0.f,
            -1.0f, 1.0f, 0, 0.f, 0.f,
            -1.0f, -1.0f, 0, 0.f, 1.f
    };

    /**
     * 顶点引索
     */
    private static final short[] INDICES_DATA = {0, 1, 2, 2, 3, 0};

    /**
     * 纹理单元存储用于存放视频帧数据 buffer
     */
    private ByteBuffer mBuffer;
    /**
     * 三角形顶点数组
     */
    private FloatBuffer mTriangleVertices;
    /**
     * 顶点引索数组
     */
    private ShortBuffer mIndices;

    /**
     * Y 纹理对象id
     */
    private int[] mTextureY = new int[1];
    /**
     * U 纹理对象id
     */
    private int[] mTextureU = new int[1];
    /**
     * V 纹理对象id
     */
    private int[] mTextureV = new int[1];

    /**
     * Y buffer的宽度
     */
    private int mBufferWidthY;
    /**
     * Y buffer的高度
     */
    private int mBufferHeightY;
    /**
     * U、V buffer的宽度
     */
    private int mBufferWidthUV;
    /**
     * U、V buffer的高度
     */
    private int mBufferHeightUV;

    /**
     * Y 纹理位置
     */
    private int mBufferPositionY;
    /**
     * U 纹理位置
     */
    private int mBufferPositionU;
    /**
     * V 纹理位置
     */
    private int mBufferPositionV;

    /**
     * Y 纹理对应的句柄
     */
    private int muSamplerYHandle;
    /**
     * U 纹理对应的句柄
     */
    private int muSamplerUHandle;
    /**
     * V 纹理对应的句柄
     */
    private int muSamplerVHandle;

    /**
     * 程序对象id
     */
    private int programObjectId;

    /**
     * 顶点位置句柄
     */
    private int maPositionHandle;
    /**
     * 纹理位置句柄
     */
    private int maTextureHandle;

    /**
     * 是否构建过program
     */
    private boolean isProgramBuilt = false;

    /**
     * 输出日志的标识
     */
    private static final String TAG = "GL/OpenGL2.0";

    /**
     * Becomes true only after buildProgram has found every attribute and sampler location, and
     * nothing here sets it back to false.
     */
    public boolean isProgramBuild() {
        return isProgramBuilt;
    }

    /**
     * Expects the planes packed back to back: Y at full size, then U, then V, each at half width
     * and half height. For 640x480 the chroma planes are 320x240, U starts at 307200, V at 307200
     * + 76800 = 384000, and the texture uploads read through byte 460799. A shift by one rounds
     * odd sizes down, so a width of 641 gives 320.
     */
    public void setBuffer(ByteBuffer buffer, int bufferWidth, int bufferHeight) {
        this.mBuffer = buffer;
        this.mBufferWidthY = bufferWidth;
        this.mBufferHeightY = bufferHeight;
        this.mBufferWidthUV = mBufferWidthY >> 1;
        this.mBufferHeightUV = mBufferHeightY >> 1;
        this.mBufferPositionY = 0;
        this.mBufferPositionU = mBufferWidthY * mBufferHeightY;
        this.mBufferPositionV = mBufferPositionU + (mBufferWidthUV * mBufferHeightUV);
    }

    /**
     * GL reads vertex data from native memory, so the quad and index arrays are copied into direct
     * buffers in native byte order.
     */
    public VideoGlProgram() {
        mTriangleVertices = ByteBuffer.allocateDirect(TRIANFLE_VERTICES_DATA.length
                * FLOAT_SIZE_BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // put leaves the position at the end of the data, and rewinding to 0 makes GL read from
        // the first element.
        mTriangleVertices.put(TRIANFLE_VERTICES_DATA).position(0);

        mIndices = ByteBuffer.allocateDirect(INDICES_DATA.length * SHORT_SIZE_BYTES)
                .order(ByteOrder.nativeOrder()).asShortBuffer();
        mIndices.put(INDICES_DATA).position(0);
    }

    /**
     * Uploads the current frame, if one is set, into the three textures and then draws the quad.
     * With no buffer set it redraws whatever the textures last held. Each glTexImage2D reads from
     * the buffer's current position, so the position is moved to each plane's start before each
     * upload. clear() then puts the position back to 0 and the limit to capacity.
     */
    public void drawFrame() {

        //使用program对象
        glUseProgram(programObjectId);
        checkGlError("drawFrame ==> glUseProgram");
        //buffer不为空，那么传送新的buffer给Y、U、V纹理
        if (mBuffer != null) {
            // The planes' rows are packed, so each row may be any number of bytes wide.
            glPixelStorei(GL_UNPACK_ALIGNMENT, 1);
            //指定携带Y平面数据的纹理
            glActiveTexture(GL_TEXTURE0);
            // Texture unit 0 carries Y, unit 1 carries U and unit 2 carries V, and each sampler
            // uniform is set to its matching unit number.
            glBindTexture(GL_TEXTURE_2D, mTextureY[0]);
            //新buffer赋值给Y纹理
            glTexImage2D(GL_TEXTURE_2D, 0, GL_LUMINANCE, mBufferWidthY, mBufferHeightY, 0, GL_LUMINANCE,
                    GL_UNSIGNED_BYTE, mBuffer.position(mBufferPositionY));
            //Y纹理显示在0号纹理单元中
            glUniform1i(muSamplerYHandle, 0);

            //指定携带U平面数据的纹理
            glActiveTexture(GL_TEXTURE1);
            // The chroma planes use the halved sizes from setBuffer and are read from offsets
            // mBufferPositionU and mBufferPositionV.
            glBindTexture(GL_TEXTURE_2D, mTextureU[0]);
            //新buffer赋值给U纹理
            glTexImage2D(GL_TEXTURE_2D, 0, GL_LUMINANCE, mBufferWidthUV, mBufferHeightUV, 0, GL_LUMINANCE,
                    GL_UNSIGNED_BYTE, mBuffer.position(mBufferPositionU));
            //U纹理显示在1号纹理单元中
            glUniform1i(muSamplerUHandle, 1);

            //指定携带V平面数据的纹理
            glActiveTexture(GL_TEXTURE2);
            glBindTexture(GL_TEXTURE_2D, mTextureV[0]);
            //新buffer赋值给V纹理
            glTexImage2D(GL_TEXTURE_2D, 0, GL_LUMINANCE, mBufferWidthUV, mBufferHeightUV, 0, GL_LUMINANCE,
                    GL_UNSIGNED_BYTE, mBuffer.position(mBufferPositionV));
            //V纹理显示在2号纹理单元中
            glUniform1i(muSamplerVHandle, 2);

            //重置buffer的位置和界限
            mBuffer.clear();
        }
        //开始渲染
        glDrawElements(GL_TRIANGLES, INDICES_DATA.length, GLES20.GL_UNSIGNED_SHORT, mIndices);
        // Blocks until GL has finished every queued command, including the draw of six indices as
        // triangles (0,1,2) and (2,3,0), which together cover all four quad corners.
        glFinish();
    }

    /**
     * 构建GL 程序
     */
    public void buildProgram() {
        //创建program对象，并链接着色器
        if (programObjectId <= 0) {
            // A program is created only when no positive id is held, so an id given through
            // setProgramObjectId is used as it is. A failed creation leaves 0.
            programObjectId = createAndLinkProgram();
        }
        // With id 0 the lookups are skipped and isProgramBuilt stays false, with no exception
        // thrown. A missing attribute or sampler, on the other hand, throws.
        if (programObjectId != 0) {
            //获取Program对象中的顶点着色器aPosition参数位置
            maPositionHandle = glGetAttribLocation(programObjectId, "aPosition");
            checkGlError("glGetAttribLocation aPosition");
            // -1 means the name is not an active attribute of the linked program, for example when
            // the shader source renames it or never uses it.
            if (maPositionHandle == -1) {
                throw new RuntimeException("Could not get attrib location for aPosition");
            }
            //获取Program对象中的顶点着色器aTextureCoord参数位置
            maTextureHandle = glGetAttribLocation(programObjectId, "aTextureCoord");
            checkGlError("glGetAttribLocation aTextureCoord");
            if (maTextureHandle == -1) {
                throw new RuntimeException("Could not get attrib location for aTextureCoord");
            }
            //获取Program对象中的片段着色器Y纹理采样器位置
            muSamplerYHandle = glGetUniformLocation(programObjectId, "SamplerY");
            // Uniform lookups are followed by no checkGlError call, so -1 is the only failure they
            // check for.
            if (muSamplerYHandle == -1) {
                throw new RuntimeException("Could not get uniform location for SamplerY");
            }
            ///获取Program对象中的片段着色器U纹理采样器位置
            muSamplerUHandle = glGetUniformLocation(programObjectId, "SamplerU");
            if (muSamplerUHandle == -1) {
                throw new RuntimeException("Could not get uniform location for SamplerU");
            }
            ///获取Program对象中的片段着色器V纹理采样器位置
            muSamplerVHandle = glGetUniformLocation(programObjectId, "SamplerV");
            if (muSamplerVHandle == -1) {
                throw new RuntimeException("Could not get uniform location for SamplerV");
            }
            isProgramBuilt = true;
        }
    }

    /**
     * 构建三个纹理对象：Y、U、V 纹理对象
     */
    public void buildTextures() {

        // Uses the attribute handles set by buildProgram, so it must run after that method, on the
        // thread that holds the GL context.
        glEnable(GL_BLEND);
        glDisable(GL_DEPTH_TEST);
        glDisable(GL_DITHER);
        glDisable(GL_STENCIL_TEST);
        glDisable(GL_DITHER);

        //顶点位置指针从0开始
        mTriangleVertices.position(TRIANGLE_VERTICES_DATA_POS_OFFSET);
        //指定program对象中顶点位置属性的数据
        glVertexAttribPointer(maPositionHandle, 3, GL_FLOAT, false,
                TRIANGLE_VERTICES_DATA_STRIDE_BYTES, mTriangleVertices);
        // The position pointer above was taken with the buffer at float 0. The stride is 3*4 + 2*4
        // = 20 bytes, which is one X,Y,Z,U,V vertex, so vertex n's position starts at byte 20n.
        checkGlError("glVertexAttribPointer maPosition");
        //纹理坐标指针从3开始
        mTriangleVertices.position(TRIANGLE_VERTICES_DATA_UV_OFFSET);
        //启用program对象中的顶点位置的顶点数组
        glEnableVertexAttribArray(maPositionHandle);
        checkGlError("glEnableVertexAttribArray maPositionHandle");
        //启用program对象中的纹理坐标中的纹理数组进行操作
        glVertexAttribPointer(maTextureHandle, 2, GL_FLOAT, false,
                TRIANGLE_VERTICES_DATA_STRIDE_BYTES, mTriangleVertices);
        // The texture-coordinate pointer was taken after moving the position to float 3, so it
        // starts 12 bytes in, at U, and also steps 20 bytes per vertex. Vertices at Y = 1 have V =
        // 0, so the frame's first row is drawn at the top.
        checkGlError("glVertexAttribPointer maTextureHandle");
        glEnableVertexAttribArray(maTextureHandle);
        checkGlError("glEnableVertexAttribArray maTextureHandle");

        //创建纹理对象
        glGenTextures(1, mTextureY, 0);
        // Each texture gets linear filtering without mipmaps and clamp-to-edge wrapping, which
        // lets ES 2.0 sample frame sizes that are not powers of two. No storage is allocated here,
        // because drawFrame's glTexImage2D sizes each texture every frame.
        glBindTexture(GL_TEXTURE_2D, mTextureY[0]);
        //缩小时线性插值
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        //放大时线性插值
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        //S坐标超出范围执行钳制指令
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        //T坐标超出范围执行钳制指令
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);

        //创建纹理对象
        glGenTextures(1, mTextureU, 0);
        // These parameters apply to whichever texture is currently bound, which is why each
        // texture is bound before it is set up.
        glBindTexture(GL_TEXTURE_2D, mTextureU[0]);
        //缩小时线性插值
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        //放大时线性插值
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        //S坐标超出范围执行钳制指令
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        //T坐标超出范围执行钳制指令
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);

        //创建纹理对象
        glGenTextures(1, mTextureV, 0);
        glBindTexture(GL_TEXTURE_2D, mTextureV[0]);
        //缩小时线性插值
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
        //放大时线性插值
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        //S坐标超出范围执行钳制指令
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
        //T坐标超出范围执行钳制指令
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
    }

    /**
     * 创建着色器并链接创建program对象
     *
     * @return program对象id，失败时为0
     */
    private int createAndLinkProgram() {
        // If either compile returns 0 the link is skipped and 0 is returned, which buildProgram
        // treats as a program that was not built.
        int vertexShaderId = ShaderHelper.compileVertexShader(VERTEX_SHADER_SOURCE);
        int fragmentShaderId = ShaderHelper.compileFragmentShader(FRAGMENT_SHADER_SOURCE);
        int programObjectId = 0;
        if (vertexShaderId != 0 && fragmentShaderId != 0) {
            programObjectId = ShaderHelper.linkProgram(vertexShaderId, fragmentShaderId);
        }
        return programObjectId;
    }

    /**
     * 获取程序对象id
     *
     * @return 程序对象id
     */
    public int getProgramObjectId() {
        return programObjectId;
    }

    /**
     * 设置程序对象id
     *
     * @param programObjectId 程序对象id
     */
    public void setProgramObjectId(int programObjectId) {
        // Replaces the held id without any check. A positive value makes buildProgram skip
        // compiling and look up locations on that id instead.
        this.programObjectId = programObjectId;
    }

    /**
     * 检查创建GL 失败时，打印出失败信息
     *
     * @param op 出错时所执行的操作描述
     */
    private void checkGlError(String op) {
        // Reads GL's error flag after a call. On the first non-zero code it logs the operation
        // name, the error name and the number, then throws, so the loop body runs at most once per
        // call.
        int error;
        while ((error = glGetError()) != GL_NO_ERROR) {
            String errorType;
            switch (error) {
                case GL_INVALID_ENUM:
                    errorType = "GL_INVALID_ENUM";
                    break;
                case GL_INVALID_VALUE:
                    errorType = "GL_INVALID_VALUE";
                    break;
                case GL_INVALID_OPERATION:
                    errorType = "GL_INVALID_OPERATION";
                    break;
                case 1283:
                    errorType = "GL_STACK_OVERFLOW";
                    break;
                case 1284:
                    errorType = "GL_STACK_UNDERFLOW";
                    break;
                case GL_OUT_OF_MEMORY:
                    errorType = "GL_OUT_OF_MEMORY";
                    break;
                case GL_INVALID_FRAMEBUFFER_OPERATION:
                    errorType = "GL_INVALID_FRAMEBUFFER_OPERATION";
                    break;
                default:
                    errorType = "Unknown GL Error Type";
                    break;
            }
            String msg = String.format(CHINESE, "%s glError ===>%s[%d]", op, errorType, error);
            LogUtil.e("GL/Error", msg);
            throw new RuntimeException(msg);
        }
    }


    /**
     * Builds a pass-through vertex shader that sends the clip-space position straight to
     * gl_Position and passes the texture coordinate on as vTextureCoord.
     */
    private static String getVertexShaderSource() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("attribute vec4 aPosition;").append(LINE_SEPARATOR)
                .append("attribute vec2 aTextureCoord;").append(LINE_SEPARATOR)
                .append("varying vec2 vTextureCoord;").append(LINE_SEPARATOR)
                .append("void main() {").append(LINE_SEPARATOR)
                .append("  gl_Position = aPosition;").append(LINE_SEPARATOR)
                .append("  vTextureCoord = aTextureCoord;").append(LINE_SEPARATOR)
                .append("}").append(LINE_SEPARATOR);
        return strBuilder.toString();
    }

    /**
     * 获取片段着色器 string源码
     *
     * @return String
     */
    private static String getFragmentShaderSource() {
        // Samples all three textures at the same coordinate and reads only the red channel, which
        // a GL_LUMINANCE texture fills with its byte scaled to 0..1. Y is offset by 0.0625 and
        // scaled by 1.1643, and U and V are centred by subtracting 0.5. mat3 fills columns and yuv
        // * yuv2rgb takes a dot product with each one, giving R = Y + 1.2802V, G = Y - 0.214821U -
        // 0.380589V and B = Y + 2.127982U, with alpha 1. The three texture2D pieces are appended
        // without separators, so they form one statement.
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("precision mediump float;").append(LINE_SEPARATOR)
                .append("varying vec2 vTextureCoord;").append(LINE_SEPARATOR)
                .append("uniform sampler2D SamplerY;").append(LINE_SEPARATOR)
                .append("uniform sampler2D SamplerU;").append(LINE_SEPARATOR)
                .append("uniform sampler2D SamplerV;").append(LINE_SEPARATOR)
                .append("const mat3 yuv2rgb = mat3(1, 0, 1.2802,"
                        + "1, -0.214821, -0.380589,"
                        + "1, 2.127982, 0);")
                .append(LINE_SEPARATOR)
                .append("void main() {").append(LINE_SEPARATOR)
                .append("  vec3 yuv = vec3(1.1643 * (texture2D(SamplerY, vTextureCoord).r - 0.0625),")
                .append("  texture2D(SamplerU, vTextureCoord).r - 0.5,")
                .append("texture2D(SamplerV, vTextureCoord).r - 0.5);")
                .append(LINE_SEPARATOR)
                .append("  vec3 rgb = yuv * yuv2rgb;  ").append(LINE_SEPARATOR)
                .append(" gl_FragColor = vec4(rgb, 1.0);").append(LINE_SEPARATOR)
                .append("}");
        return strBuilder.toString();
    }
}
