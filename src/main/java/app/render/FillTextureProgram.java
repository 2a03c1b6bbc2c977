/*
 * Base for programs that sample a fill texture: after compiling, it looks up vFillTexCoord and
 * u_FillTexture, whose handles are -1 if the shaders don't declare them.
 */
package app.render;

import android.opengl.GLES20;

public abstract class FillTextureProgram extends ShaderProgram
{
  public final int fillTexCoordHandle;
  public final int fillTextureHandle;

  public FillTextureProgram(String vertexShader, String fragmentShader)
  {
    compileProgram(vertexShader, fragmentShader);
    fillTexCoordHandle = GLES20.glGetAttribLocation(program, "vFillTexCoord");
    fillTextureHandle = GLES20.glGetUniformLocation(program, "u_FillTexture");
  }
}
