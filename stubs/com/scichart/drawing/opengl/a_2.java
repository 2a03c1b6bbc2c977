// Stand-in for the outside charting library (com.scichart), written from the program's callers.
package com.scichart.drawing.opengl;

/**
 * The OpenGL drawer a renderer is made for. The program only names the type (app.render's empty
 * renderer takes one and ignores it), so it has no members.
 */
public class a_2 {
}
