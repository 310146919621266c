// Stand-in for the consent SDK's FormError: an error code and message; the stand-in SDK never reports one.
package consent;

public class ConsentFormError {

    private final int errorCode;
    private final String message;

    public ConsentFormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
