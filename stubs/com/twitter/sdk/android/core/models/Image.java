// Stand-in for the Twitter kit's media image model (not served here): only the type.
package com.twitter.sdk.android.core.models;

public class Image {
}
