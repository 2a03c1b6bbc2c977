/*
 * Compiles a shader program that draws a texture through a mask texture. The vertex stage
 * transforms positions by uMVPMatrix, negates y and passes texture coordinates on. The fragment
 * stage copies the red channel of u_CircleTexture into all four channels and multiplies that by
 * u_Texture and vColor. Wherever the mask's red is 0, the output is fully transparent.
 */
package app.render;

import android.opengl.GLES20;

public final class CircleTextureProgram extends ShaderProgram
{
  public CircleTextureProgram()
  {
    compileProgram("uniform mat4 uMVPMatrix;" +
                    "attribute vec4 vPosition;" +
                    "attribute vec2 vTexCoord;" +
                    "varying vec2 v_TexCoordinate;" +

                    "void main() {" +
                    "gl_Position = uMVPMatrix * vPosition;" +
                    "gl_Position.y = -gl_Position.y;" +
                    "v_TexCoordinate = vTexCoord;" +
                    "}",

		   "precision mediump float;" +
                    "uniform vec4 vColor;" +
                    "uniform vec4 vRadius;" +
                    "uniform sampler2D u_Texture;" +
                    "uniform sampler2D u_CircleTexture;" +
                    "varying vec2 v_TexCoordinate;" +
  		    "void main() {"  +
                    "gl_FragColor = texture2D(u_CircleTexture, v_TexCoordinate ).rrrr;" +
                    "gl_FragColor *= texture2D(u_Texture, v_TexCoordinate ) * vColor;" +
                    "}");

    GLES20.glGetUniformLocation(this.program, "u_CircleTexture");
  }
}
