package app.trade;

public class NetworkManager {
}
