// Stand-in for the UC game SDK's exception for a missing listener: the SDK can't be had here.
package cn.uc.gamesdk;

public class UCCallbackListenerNullException extends RuntimeException {
    public UCCallbackListenerNullException(String message) {
        super(message);
    }
}
