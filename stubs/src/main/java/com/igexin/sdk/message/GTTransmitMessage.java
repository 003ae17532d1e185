// Stand-in for the Getui push SDK's pass-through message (no Getui SDK here; the app ignores it).
package com.igexin.sdk.message;

public class GTTransmitMessage {
}
