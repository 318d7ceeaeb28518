// Stand-in for the UC game SDK's float button exception: the SDK can't be had here.
package cn.uc.gamesdk;

public class UCFloatButtonCreateException extends Exception {
    public UCFloatButtonCreateException(String message) {
        super(message);
    }
}
