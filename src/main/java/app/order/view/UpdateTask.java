/*
 * A Runnable whose run method does nothing.
 */
package app.order.view;

public class UpdateTask  implements Runnable {

    @Override
    public void run() {

    }
}
