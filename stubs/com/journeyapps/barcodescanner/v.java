package com.journeyapps.barcodescanner;

/**
 * Stand-in for the barcode scanner library's size: width a and height b.
 */
public class v {
    public final int a;
    public final int b;

    public v(int width, int height) {
        this.a = width;
        this.b = height;
    }

    /** The same size with width and height swapped. */
    public v a() {
        return new v(b, a);
    }

    /** Scaled with its aspect ratio kept until it covers into: one side equal, the other at least as large. */
    public v b(v into) {
        if (a * into.b <= into.a * b) {
            return new v(into.a, b * into.a / a);
        }
        return new v(a * into.b / b, into.b);
    }

    /** Scaled with its aspect ratio kept until it fits inside into: one side equal, the other at most as large. */
    public v c(v into) {
        if (a * into.b <= into.a * b) {
            return new v(a * into.b / b, into.b);
        }
        return new v(into.a, b * into.a / a);
    }

    @Override
    public String toString() {
        return a + "x" + b;
    }
}
