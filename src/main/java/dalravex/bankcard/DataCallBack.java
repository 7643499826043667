package dalravex.bankcard;

/**
 * Receives the outcome of BankManager.recognize on the screen that started it.
 */
public interface DataCallBack {
    void onBankCardDetected(boolean success);

    void onCameraDenied();
}
