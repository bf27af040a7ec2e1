// Stand-in for the legacy AdMob SDK's AdRequest: holds nothing.
package com.google.ads;

public class AdRequest {
}
