/*
 * Compiles GLSL vertex and fragment source into shader objects, links a vertex and fragment pair
 * into a program, and checks a program's validate status, all through static GLES 2.0 calls that
 * need a current GL context on the calling thread. Compiling and linking use 0 as the failure
 * value: a failed create returns 0 at once, and a failed compile or link logs an error, deletes
 * the object and returns 0. Callers should therefore pass compile results to linkProgram only when
 * both are non-zero. The GL info log is written at debug level whether or not the step succeeded.
 */
package com.tg.yj.personal.gl2_0;

import com.tg.yj.personal.utils.LogUtil;

import static android.opengl.GLES20.*;
import static java.util.Locale.getDefault;

public class ShaderHelper {
    private static final String TAG = "GL/OpenGL2.0";

    /**
     * 编译顶点着色器
     *
     * @param shadercode 着色器源码
     * @return 着色器对象id，失败时为0
     */
    public static int compileVertexShader(String shadercode) {
        return compileShader(GL_VERTEX_SHADER, shadercode);
    }

    /**
     * 编译碎片着色器
     *
     * @param shadercode 着色器源码
     * @return 着色器对象id，失败时为0
     */
    public static int compileFragmentShader(String shadercode) {
        return compileShader(GL_FRAGMENT_SHADER, shadercode);
    }

    /**
     * Shared by both public compile methods, with type choosing the stage. The info log is read
     * before the status check, so the compiler's messages are still logged for a shader that is
     * deleted a few lines later.
     */
    private static int compileShader(int type, String shadercode) {
        final int shaderObjectId = glCreateShader(type);
        // status starts as the created id, so a 0 from glCreateShader goes straight to the return
        // without touching GL again.
        int status = shaderObjectId;
        if (status == 0) {
            LogUtil.e(TAG, "Could not create new shader.");
        } else {
            glShaderSource(shaderObjectId, shadercode);
            glCompileShader(shaderObjectId);
            final int[] compileStatus = new int[1];
            glGetShaderiv(shaderObjectId, GL_COMPILE_STATUS, compileStatus, 0);
            LogUtil.d(TAG, String.format(getDefault(),
                    "编译着色器shader resource ==> \n %s \n 着色器信息 ==>%s", shadercode, glGetShaderInfoLog(shaderObjectId)));
            status = shaderObjectId;
            // A zero compile status means failure, and the object is deleted so that a broken
            // shader id is never handed back to the caller.
            if (compileStatus[0] == 0) {
                glDeleteShader(shaderObjectId);
                LogUtil.e(TAG, "编译着色器对象失败");
                status = 0;
            }
        }
        return status;
    }

    /**
     * 连接着色器对象
     *
     * @param vertexshaderid   顶点着色器的对象id
     * @param fragmentshaderid 片段着色器的对象id
     * @return program对象id，失败时为0
     */
    public static int linkProgram(int vertexshaderid, int fragmentshaderid) {
        final int programObjectId = glCreateProgram();
        int status = programObjectId;
        if (status == 0) {
            LogUtil.e(TAG, "创建 OpenGL Program 失败");
        } else {
            glAttachShader(programObjectId, vertexshaderid);
            glAttachShader(programObjectId, fragmentshaderid);
            glLinkProgram(programObjectId);
            int[] linkStatus = {0};
            glGetProgramiv(programObjectId, GL_LINK_STATUS, linkStatus, 0);
            // The link log is read here because a failed link deletes the program just below,
            // after which its log can no longer be read.
            LogUtil.d(TAG, String.format(getDefault(),
                    "连接着色器到程序对象信息 ==> \n %s ", glGetProgramInfoLog(programObjectId)));
            status = programObjectId;
            if (linkStatus[0] == 0) {
                glDeleteProgram(programObjectId);
                LogUtil.e(TAG, "着色器链接到程序失败");
                status = 0;
            }
        }
        return status;
    }

    /**
     * 验证program对象
     *
     * @param programobjectid program对象id
     * @return 验证通过返回true，否则false
     */
    public static boolean validateProgram(int programobjectid) {
        // Validation judges the program against the current GL state, such as which textures the
        // samplers point at, so the answer can change with when this is called.
        glValidateProgram(programobjectid);
        int[] validateStatus = {0};
        glGetProgramiv(programobjectid, GL_VALIDATE_STATUS, validateStatus, 0);
        LogUtil.d(TAG, String.format(getDefault(),
                "验证此program对象 ==> \n %s ", glGetProgramInfoLog(programobjectid)));
        return validateStatus[0] != 0;
    }
}
