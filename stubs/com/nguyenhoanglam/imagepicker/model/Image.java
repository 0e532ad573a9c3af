// Stand-in for nguyenhoanglam ImagePicker's Image model (not served here); the app only declares lists of it.
package com.nguyenhoanglam.imagepicker.model;

public class Image {
}
