/*
 * Holds one engine call target (object name, method name and message text) tagged with a creation
 * sequence number.
 */
package com.ixtenix.engine;

public class EngineMessageWrapper {

    public final int order;
    private String objectName;
    private String methodName;
    private String message;

    private static int orderGenerator = 0;

    public EngineMessageWrapper(String objectName, String methodName, String message) {

        this.objectName = objectName;
        this.methodName = methodName;
        this.message = message;
        // The static counter gives the first wrapper 0, the next 1, and so on, so order follows
        // construction order.
        this.order = orderGenerator ++;
    }

    public String getMessage() {
        return message;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getObjectName() {
        return objectName;
    }
}
