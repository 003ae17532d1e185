/*
 * Single-method callback contract for passing one string message outward.
 */
package com.galbevel.sdk;

public interface UnityCallbackInterface {
	void SendMessageToUnity(String pszMessage);
}
