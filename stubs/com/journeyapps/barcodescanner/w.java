package com.journeyapps.barcodescanner;

/**
 * Stand-in for the barcode scanner library's preview frame, which p's callback receives; no member
 * of it is called here.
 */
public class w {
}
