/*
 * Holds an InitResponse with a string; E0_2 fills the string with the stored session id.
 */
package io.bidmachine;

import io.bidmachine.protobuf.InitResponse;

public final class C0 {
    public final InitResponse a;
    public final String b;

    public C0(InitResponse initResponse, String str) {
        this.a = initResponse;
        this.b = str;
    }
}
