// Stand-in for the BidMachine SDK's entry class (io.bidmachine.BidMachine), not served by the
// registries here: only the privacy setters that the app calls. Each keeps its value for the
// process and prints what the SDK was told ("BidMachine <- setter(value)").
package io.bidmachine;

public class BidMachine {
    private static volatile boolean subjectToGDPR;
    private static volatile boolean coppa;

    public static void setSubjectToGDPR(boolean value) {
        subjectToGDPR = value;
        System.out.println("BidMachine <- setSubjectToGDPR(" + value + ")");
    }

    public static void setCoppa(boolean value) {
        coppa = value;
        System.out.println("BidMachine <- setCoppa(" + value + ")");
    }
}
