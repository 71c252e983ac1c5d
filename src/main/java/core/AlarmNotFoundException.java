/*
 * Unchecked error for an alarm missing from a list; constructors are package-private.
 */
package core;

public class AlarmNotFoundException extends RuntimeException {
    AlarmNotFoundException() {
        super();
    }

    AlarmNotFoundException(String message) {
        super(message);
    }
    
}
