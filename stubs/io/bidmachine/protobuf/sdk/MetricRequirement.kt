// Stand-in for the BidMachine SDK's metric requirement protobuf (the SDK is not served): the index of the measurement it asks for.
package io.bidmachine.protobuf.sdk

class MetricRequirement(val measurementIndex: Int)
