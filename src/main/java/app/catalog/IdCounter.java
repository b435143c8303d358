/*
 * One static AtomicInteger, starting at zero, shared by every class in the process.
 */
package app.catalog;

import java.util.concurrent.atomic.AtomicInteger;

public class IdCounter {
    public static final AtomicInteger counter = new AtomicInteger(0);
}
