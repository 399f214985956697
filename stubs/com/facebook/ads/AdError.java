// Stand-in for Facebook's ad service (see README).
package com.facebook.ads;

public class AdError {
}
