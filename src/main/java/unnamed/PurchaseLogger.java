package unnamed;

/**
 * Purchase log hook. Nothing is sent or stored, and no purchase is ever recorded as paid.
 */
public class PurchaseLogger {

    public void logPurchase(String orderId, String productName, String price, String currency,
                            String purchaseToken, String purchaseDate, String packageName) {
    }
}
