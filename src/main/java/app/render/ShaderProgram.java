package app.render;

import android.opengl.GLES20;

/**
 * An OpenGL ES 2 program built from a vertex and a fragment shader; program is its GL handle.
 */
public abstract class ShaderProgram
{
  public int program;

  /**
   * Compiles both shaders and links them into program; must run on the GL thread.
   */
  public final void compileProgram(String vertexShader, String fragmentShader)
  {
    int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexShader);
    int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);

    program = GLES20.glCreateProgram();
    GLES20.glAttachShader(program, vertex);
    GLES20.glAttachShader(program, fragment);
    GLES20.glLinkProgram(program);
    GLES20.glDeleteShader(vertex);
    GLES20.glDeleteShader(fragment);
  }

  public static int loadShader(int type, String source)
  {
    int shader = GLES20.glCreateShader(type);
    GLES20.glShaderSource(shader, source);
    GLES20.glCompileShader(shader);
    return shader;
  }
}
