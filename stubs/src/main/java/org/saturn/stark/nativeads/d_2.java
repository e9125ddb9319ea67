// Stand-in for the ad SDK's ad item type (org.saturn.stark), kept under its obfuscated name.
package org.saturn.stark.nativeads;

public final class d_2 {
    private d_2() {
    }
}
