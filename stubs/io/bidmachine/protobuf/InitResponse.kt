// Stand-in for the BidMachine SDK's init response protobuf (the SDK is not served): the value that
// io.bidmachine.C0 holds; no member is called on it.
package io.bidmachine.protobuf

class InitResponse
