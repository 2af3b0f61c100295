// Stand-in for the Tencent QQ SDK's com.tencent.tauth.UiError: a failed QQ request (the callers
// read nothing from it).
package com.tencent.tauth;

/**
 * Fieldless, unlike SDK's.
 */
public class UiError {
}
