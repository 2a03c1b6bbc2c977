/*
 * Two static helpers: one adds a line to one path and then draws another path, and the other
 * returns a freshly constructed Message.
 */
package app.ids;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import app.message.Message;
import app.trade.NetworkManager;

public final class ChartUtils {

    public static void drawSegment(float currentX, float standardY, Path pathStage1, float pointX, Canvas canvas, Path pathStage2, Paint fPaint)
    {
        // The point's y is the sum of currentX and standardY, so 10 and 40 put it at 50.
        pathStage1.lineTo(pointX, currentX + standardY);
        canvas.drawPath(pathStage2, fPaint);
    }

    public static Message newRequest(NetworkManager mngr)
    {
        return new Message();
    }
}
