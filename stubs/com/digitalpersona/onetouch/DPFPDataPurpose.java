/*
 * Stand-in for the fingerprint SDK's data purpose (the SDK is not served by any registry).
 * The SourceAFIS features made here are the same for both purposes.
 */
package com.digitalpersona.onetouch;

public enum DPFPDataPurpose {
	DATA_PURPOSE_ENROLLMENT, DATA_PURPOSE_VERIFICATION
}
