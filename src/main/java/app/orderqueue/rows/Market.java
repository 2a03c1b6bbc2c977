/*
 * Market choices that steer trade log formatting; HK and HKOMD are treated alike.
 */
package app.orderqueue.rows;

public enum Market {
	HK, HKOMD, VN, VNNoChg
}
