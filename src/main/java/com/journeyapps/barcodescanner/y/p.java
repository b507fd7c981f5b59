package com.journeyapps.barcodescanner.y;

import com.journeyapps.barcodescanner.w;

public interface p {
    /**
     * Success counterpart of the error callback below, receiving a w instance.
     */
    void a(w data);

    /**
     * Called in the case of an error.
     *
     * @param error the Exception that occurred
     */
    void a(Exception error);
}
