// Stand-in for the BidMachine SDK's rendering protobuf (the SDK is not served): a rendering phase and its place in the sequence.
package io.bidmachine.protobuf.rendering

class Rendering {
    class Phase(val sequence: Int)
}
