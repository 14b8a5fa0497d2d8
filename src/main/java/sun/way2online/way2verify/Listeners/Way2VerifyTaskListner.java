/*
 * Callback receiving a finished task's response, result code and four descriptive strings.
 */
package sun.way2online.way2verify.Listeners;

public interface Way2VerifyTaskListner {

    void onTaskfinished1(String response, int resultCode, String className, String methodName, String temp1, String temp2);
}
