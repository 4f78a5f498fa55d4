// Stand-in for the BBPOS EmvSwipe SDK's com.bbpos.emvswipe.CAPK (a certification authority public key entry); the
// stand-in reader never reports one.
package com.bbpos.emvswipe;

public class CAPK {
}
