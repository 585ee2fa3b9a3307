// Stand-in for Digits' SessionListener: no caller implements or adds one, so it has no members.
package com.digits.sdk.android;

public interface SessionListener {
}
