/*
 * Prints the size that one m picks from SIZES under each of n, l and o, for rotation 90 and a
 * desired size of 1080x720, with what its a(best) returns, then the pick of an m built with no
 * desired size. The same m is reused with only its strategy swapped, so each line depends on the
 * strategy set just before it. Nothing is asserted; PreviewSizingTest holds the checks.
 */
package com.velvirix.flutter_groupon_merchant;

import com.journeyapps.barcodescanner.v;
import com.journeyapps.barcodescanner.y.l;
import com.journeyapps.barcodescanner.y.m;
import com.journeyapps.barcodescanner.y.n;
import com.journeyapps.barcodescanner.y.o;
import com.journeyapps.barcodescanner.y.q;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Builds an m from a rotation and a desired (viewfinder) size, sets each strategy in turn and
 * prints the preview size it picks from a list of camera sizes, with its framing rectangle.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewSizing {
    private static final List<v> SIZES = Arrays.asList(
            new v(640, 480), new v(1280, 720), new v(1920, 1080), new v(3264, 2448), new v(800, 600));

    @Test
    public void run() {
        v desired = new v(1080, 720);
        System.out.println("rotation 90, desired " + desired + ", sizes " + SIZES);
        m sizing = new m(90, desired);
        for (q strategy : new q[]{new n(), new l(), new o()}) {
            sizing.a(strategy);
            // Each pick gets a fresh copy of SIZES, so whatever a does to the list does not carry
            // into the next round.
            v best = sizing.a(new ArrayList<>(SIZES), false);
            System.out.println(strategy.getClass().getSimpleName() + ": best " + best + ", framing " + sizing.a(best));
        }
        v first = new m(90, null).a(new ArrayList<>(SIZES), false);
        System.out.println("no desired size: " + first);
    }
}
