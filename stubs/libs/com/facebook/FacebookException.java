// Stand-in for Facebook's FacebookException: why a Facebook call failed.
package com.facebook;

public class FacebookException extends RuntimeException {
}
