// Stand-in for Twitter's TwitterAuthConfig: the app's consumer keys. The stand-in signs with
// none, so it holds nothing.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
}
